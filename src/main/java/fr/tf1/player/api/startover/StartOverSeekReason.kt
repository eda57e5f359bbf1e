package fr.tf1.player.api.startover

/**
 * Why a live seek is made: to start the program over, or to go back to the live edge.
 */
enum class StartOverSeekReason {
    START_OVER,
    BACK_TO_LIVE
}
