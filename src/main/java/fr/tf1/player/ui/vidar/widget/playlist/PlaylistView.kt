/*
 * Shows a source list with one entry selected; hide dismisses it.
 */
package fr.tf1.player.ui.vidar.widget.playlist

import fr.tf1.player.api.source.MediaSource

interface PlaylistView {
    var actionListener: PlaylistActionListener?

    fun show(playlistSource: List<MediaSource>, selectedItem: Int)
    fun hide()
}
