package fr.tf1.player.api.ad

/**
 * Reasons why an obstruction to the ad view has been detected.
 */
enum class AdObstructionReason {
    /**
     * The friendly obstruction is the player controls.
     */
    VIDEO_CONTROLS,

    /**
     * The obstruction is a close button on the ad that is not part of the player controls.
     */
    CLOSE_AD,

    /**
     * The view is not visibly on the screen.
     */
    NOT_VISIBLE,

    /**
     * The obstruction doesn't fall under any other categories.
     */
    OTHER
}
