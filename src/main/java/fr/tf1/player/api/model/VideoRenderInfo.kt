package fr.tf1.player.api.model

/**
 * The video being rendered: size, bitrate (kbps), codecs and the URL it came from.
 */
class VideoRenderInfo(
    val width: Int,
    val height: Int,
    val bitrate: Long?,
    val codec: String?,
    val bufferInfo: BufferInfo = BufferInfo()
) {
    constructor(width: Int, height: Int, bitrate: Int, codec: String?) : this(width, height, bitrate.toLong(), codec)

    var url: String? = null
}
