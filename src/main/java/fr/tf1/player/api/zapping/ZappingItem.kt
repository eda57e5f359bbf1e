/*
 * Holds the texts, image strings, timing numbers, stream id, category and CSA rating for one
 * program shown in zapping. Only setPassOnlyMessages is mutable, and because it is a constructor
 * property it takes part in equals, hashCode and copy.
 */
package fr.tf1.player.api.zapping

import android.widget.Button
import android.widget.TextView
import fr.tf1.player.api.source.CSA

/**
 * Program item model used in player zapping.
 */
data class ZappingItem(
    val channelName: String,
    val programName: String,
    val programLogo: String,
    val programDescription: String,
    val programInfoType: ZappingProgramType,
    val progress: Int,
    val duration: Int,
    val label: String,
    val schedule: String,
    val smallLogo: String,
    val smallBackGround: String,
    val bigLogo: String,
    val bigBackground: String,
    val thumbnail: String,
    val streamId: String,
    val category: Category,
    val isMaxOnly: Boolean,
    val authEnabled: Boolean,
    val startAt: String,
    val endAt: String,
    val csa: CSA,
    val programSquareLogo: String? = null,
    var setPassOnlyMessages: ((TextView, Button) -> Unit)? = null,
) {

    /**
     * Computed on every read, so it follows programInfoType; it is true only for STREAM, which
     * from() returns for the string "DIGITAL".
     */
    val isStream: Boolean
        get() = programInfoType == ZappingProgramType.STREAM
}
