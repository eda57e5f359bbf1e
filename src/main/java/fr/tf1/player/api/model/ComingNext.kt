/*
 * Holds the data of the next video's card and the callbacks that play it or hide the offer.
 */
package fr.tf1.player.api.model

import fr.tf1.player.api.source.CSA

/**
 * The video offered after the current one.
 */
class ComingNext(
    val programName: String,
    val shortTitle: String,
    val durationInS: Long,
    val cardImageUrl: String,
    val partnerLogoUrl: String?,
    val isRecent: Boolean,
    val remainingDays: Int,
    csa: CSA?,
    val isPremium: Boolean,
    val nextCallback: () -> Unit,
    val hideCallback: () -> Unit
) {
    /**
     * A null rating from the constructor falls back to CSA_ALL, so this property is never null.
     */
    val csa: CSA = csa ?: CSA.CSA_ALL
}
