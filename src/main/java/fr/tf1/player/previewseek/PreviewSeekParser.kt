/*
 * Turns a WebVTT storyboard text into PlayerSeekPreviewImage entries. The text is fed cue by cue
 * to media3's WebvttCueParser until no further cue is found. The text of each cue gives both the
 * image URL, placed under the fixed base URL, and the crop rectangle, while the cue timing becomes
 * whole seconds.
 */
package fr.tf1.player.previewseek

import androidx.media3.common.util.ParsableByteArray
import androidx.media3.extractor.text.webvtt.WebvttCueInfo
import androidx.media3.extractor.text.webvtt.WebvttCueParser
import fr.tf1.player.api.model.PlayerSeekPreviewImage
import fr.tf1.player.api.util.UriParser

class PreviewSeekParser() {

    companion object {
        private const val baseUrl = "https://video-storyboards.example"

    }

    fun parse(file: String): List<PlayerSeekPreviewImage> {
        // Only the first newline character is removed before parsing.
        return file.removeNewlines()
            .toByteArray()
            .let { fileByteArray ->
                val cueData = ParsableByteArray(fileByteArray)
                val seekImages: MutableList<PlayerSeekPreviewImage> = mutableListOf()
                var cueInfo: WebvttCueInfo?
                do {
                    // parseCue returns null when no further cue can be read, which ends the loop;
                    // input with no cues yields an empty list.
                    cueInfo = WebvttCueParser.parseCue(cueData, emptyList())
                    if (cueInfo != null) {
                        seekImages.add(cueInfo.toPreviewImage())
                    }

                } while (cueInfo != null)
                seekImages
            }
    }

    private fun String.removeNewlines(): String {
        return this.replaceFirst("\n", "")
    }

    private fun String.parseCoords(): PreviewImageData {
        // Finds the first run of comma-separated digits. For text ending in 10,20,30,40, the crop
        // is x 10, y 20, width 30 and height 40. Without such a run, all four values are 0.
        val coordText = "(([0-9])+,)+([0-9])+".toRegex().find(this)?.value
        return if (coordText == null) PreviewImageData() else {
            val coords = coordText.split(",")
            PreviewImageData(coords[0], coords[1], coords[2], coords[3])
        }
    }

    private fun String.normalizeUrl(): String {
        val uri = UriParser.parse(this@normalizeUrl)
        // Only the scheme, host and path reported by UriParser are kept, so any query or fragment
        // in the cue text is left out of the URL.
        return "${uri.scheme}://${uri.host}${uri.path}"
    }

    private fun WebvttCueInfo.toPreviewImage(): PlayerSeekPreviewImage {
        val previewCoords = (cue.text.toString().parseCoords())
        val url = "$baseUrl/${cue.text.toString().removePrefix("/")}".normalizeUrl()
        val coordx = previewCoords.getCoordx()
        val coordy = previewCoords.getCoordy()
        val width = previewCoords.getWidth()
        val height = previewCoords.getHeight()
        // Microseconds become whole seconds by truncation; for example, 12_900_000 becomes 12.
        val startTime = startTimeUs / 1000 / 1000
        val endTime = endTimeUs / 1000 / 1000

        return PlayerSeekPreviewImage(
            url = url,
            positionX = coordx,
            positionY = coordy,
            startTime = startTime,
            endTime = endTime, width = width, height = height
        )
    }

    private data class PreviewImageData(
        private val coordx: String = "0",
        private val coordy: String = "0",
        private val width: String = "0",
        private val height: String = "0"
    ) {
        fun getHeight(): Int {
            return height.toInt()
        }

        fun getCoordx(): Int {
            return coordx.toInt()
        }

        fun getCoordy(): Int {
            return coordy.toInt()
        }

        fun getWidth(): Int {
            return width.toInt()
        }
    }
}
