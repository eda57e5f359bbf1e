package fr.tf1.player.api.ad

/**
 * Type to indicate which SDK is the target of the configuration for viewability / friendly obstructions.
 *
 * Use [all] to have a one-size-fits-all solution for the obstruction.
 */
enum class AdObstructionViewTargetSdk {
    GOOGLE_DARKSIDE,
    GOOGLE_IMA,
    FREEWHEEL,
    BROADPEAK;

    companion object {
        /**
         * This must list every constant, so a new SDK needs adding here too. Each call returns a
         * new list.
         */
        fun all() = listOf(
            GOOGLE_DARKSIDE,
            GOOGLE_IMA,
            FREEWHEEL,
            BROADPEAK
        )
    }
}
