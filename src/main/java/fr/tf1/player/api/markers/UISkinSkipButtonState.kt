package fr.tf1.player.api.markers

/**
 * The skip button of a digital marker: gone, or shown for [markerType], skipping to
 * [skipEndInMs].
 */
sealed class UISkinSkipButtonState {
    object GONE : UISkinSkipButtonState()
    data class VISIBLE(val markerType: MarkerType, val skipEndInMs: Int) : UISkinSkipButtonState()
}
