/*
 * Carries the text, artwork, media type and skip-button state shown by a cast mini controller, and
 * its companion turns optional Markers into a list of marker types.
 */
package fr.tf1.player.api.cast

import fr.tf1.player.api.markers.MarkerType
import fr.tf1.player.api.markers.UISkinSkipButtonState
import fr.tf1.player.api.model.Markers

data class MiniControllerData(
    val title: String,
    val subtitle: String?,
    val channel: String?,
    val coverUrl: String?,
    val mediaType: CastMediaType,
    val skipButtonState: UISkinSkipButtonState
) {

    companion object {

        /**
         * Adds IN/OUT pairs in a fixed order (resume, then GD, then GF), each pair only when its
         * availability flag is set; with only resume and GF available, the list holds four
         * entries.
         */
        fun getMarkerTypeList(markers: Markers?): MutableList<MarkerType> {
            val markerList = mutableListOf<MarkerType>()
            // Null markers give an empty mutable list, never null.
            markers ?: return markerList
            if (markers.isResumeMarkerAvailable) {
                markerList.add(MarkerType.IN_RESUME(markers.inResume))
                markerList.add(MarkerType.OUT_RESUME(markers.outResume))
            }
            if (markers.isGDMarkerAvailable) {
                markerList.add(MarkerType.IN_GD(markers.inGD))
                markerList.add(MarkerType.OUT_GD(markers.outGD))
            }
            if (markers.isGFMarkerAvailable) {
                markerList.add(MarkerType.IN_GF(markers.inGF))
                markerList.add(MarkerType.OUT_GF(markers.outGF))
            }
            return markerList
        }
    }
}
