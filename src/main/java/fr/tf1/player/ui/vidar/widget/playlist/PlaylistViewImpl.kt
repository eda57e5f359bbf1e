/*
 * Hosts a vertical list of media sources with a close button inside a dialog child view. Clicks on
 * the close button and on rows are forwarded to actionListener, which is read at click time and so
 * can be set after construction. show refills the adapter and scrolls to the selected entry, and
 * hide closes the enclosing dialog if there is one.
 */
package fr.tf1.player.ui.vidar.widget.playlist

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import fr.tf1.player.api.source.MediaSource
import fr.tf1.player.ui.vidar.R
import fr.tf1.player.ui.vidar.util.bindView
import fr.tf1.player.ui.vidar.widget.dialog.DialogChildView

class PlaylistViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : DialogChildView(context, attrs, defStyle), PlaylistView {

    val closeButton: ImageView by bindView(R.id.playlist_close_button)
    val playlistRecyclerView: RecyclerView by bindView(R.id.playlist_list)

    override var actionListener: PlaylistActionListener? = null
    val playlistAdapter = PlaylistAdapter()

    init {
        inflate(context, R.layout.tf1_player_vidar_playlist_view, this)
        // Being clickable, the view consumes touches on its empty areas, so they do not reach
        // views beneath it.
        isClickable = true

        closeButton.setOnClickListener {
            actionListener?.onPlaylistViewCloseButtonClicked()
        }

        playlistAdapter.videoSelectedCallback = {
            actionListener?.onPlaylistItemSelected(it)
        }

        playlistRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = playlistAdapter
        }
    }

    override fun show(playlistSource: List<MediaSource>, selectedItem: Int) {
        playlistAdapter.refresh(playlistSource, selectedItem)
        // Scrolling happens after refresh so that the position exists in the new data.
        playlistRecyclerView.scrollToPosition(selectedItem)
    }

    override fun hide() {
        dialog?.close()
    }
}
