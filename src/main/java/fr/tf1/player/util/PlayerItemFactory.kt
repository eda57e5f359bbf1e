/*
 * Maps each PlayerSource variant to its PlayerItem wrapper. VOD and PLAYLIST wrap a VodItem that
 * also needs the preview controller and context. LIVE and STREAM both wrap a LiveItem. EMPTY
 * returns the shared EMPTY item. For playlists, a known last index takes priority over the
 * configured start position, and the result is clamped to the content's videos.
 */
package fr.tf1.player.util

import android.content.Context
import fr.tf1.player.MainController
import fr.tf1.player.api.PlayerSource
import fr.tf1.player.api.model.PlayerItem
import fr.tf1.player.api.model.item.PlaylistItem
import fr.tf1.player.previewseek.PreviewSeekController
import fr.tf1.player.visible.VideoItemImpl

internal object PlayerItemFactory {

    fun createPlayerItem(
        source: PlayerSource,
        mainController: MainController,
        previewManager: PreviewSeekController,
        context: Context,
        lastKnownMediaItemIndex: Int?,
    ): PlayerItem {
        return when (source) {
            is PlayerSource.VOD -> PlayerItem.VOD(VideoItemImpl.VodItem(mainController, previewManager, context))
            is PlayerSource.LIVE -> {
                // LIVE and STREAM share the same LiveItem type, which needs only the controller.
                PlayerItem.LIVE(VideoItemImpl.LiveItem(mainController))
            }
            is PlayerSource.STREAM -> {
                PlayerItem.STREAM(VideoItemImpl.LiveItem(mainController))
            }
            is PlayerSource.PLAYLIST -> {
                // This value is used to override the "default" start position in the playlist.
                val initPlaylistPosition = lastKnownMediaItemIndex ?: source.option.startPositionInPlaylist

                // Falls back to the first video when the index is out of range. With 3 videos,
                // indices.last is 2: an index of 2 stays, while 5 or -1 become 0. With no videos,
                // indices.last is -1, so every index becomes 0.
                val playlistPosition = if (initPlaylistPosition < 0 || initPlaylistPosition > mainController.content.videos.indices.last) {
                    0
                } else {
                    initPlaylistPosition
                }

                val playlist = PlaylistItem(playlistPosition, VideoItemImpl.VodItem(mainController, previewManager, context))
                PlayerItem.PLAYLIST(playlist)
            }
            is PlayerSource.EMPTY -> {
                PlayerItem.EMPTY
            }
        }
    }
}
