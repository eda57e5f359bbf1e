package fr.tf1.player.api.ad

import android.view.View

/**
 * A view on screen that may obstruct the user's view of the ad/video.
 */
class AdObstructionView(
    /**
     * The view that may obstruct the view.
     */
    val view: View,
    /**
     * An enum detailing the reason why the view obstructs the view.
     */
    @Suppress("unused")
    val reason: AdObstructionReason,
    /**
     * A string description why not part of the measurement of the ad's view.
     */
    val detailedReason: String,
    /**
     * A list of SDKs enums that will be notified at warning for this obstruction.
     *
     * This can be covered by [AdObstructionViewTargetSdk.all] if the obstruction is relevant to all targeted SDK.
     * Views that concern only a specific module can use a specific [AdObstructionViewTargetSdk] target if needed.
     */
    val targetAdSdks: List<AdObstructionViewTargetSdk>
)
