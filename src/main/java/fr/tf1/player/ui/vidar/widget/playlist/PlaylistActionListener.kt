/*
 * Receives the close click and the media source the user picked.
 */
package fr.tf1.player.ui.vidar.widget.playlist

import fr.tf1.player.api.source.MediaSource

interface PlaylistActionListener {
    fun onPlaylistViewCloseButtonClicked()
    fun onPlaylistItemSelected(mediaSource: MediaSource)
}
