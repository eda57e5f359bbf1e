package fr.tf1.player.api.model

/**
 * Why the current item changed: a start (automatic or not), a resume after ads, the end of an ad
 * pause.
 */
sealed class ItemChangedReason {
    data class START(val isAutomatic: Boolean) : ItemChangedReason()
    data object RESUME : ItemChangedReason()
    data object ADPAUSE_END : ItemChangedReason()
}
