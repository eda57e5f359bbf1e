/*
 * Backs a RecyclerView of media rows, copying the given sources into its own list and marking one
 * position as selected. refresh replaces the items and the selected index together, then redraws
 * every row. Each bound row shows a title, a duration and a thumbnail, and a click hands that
 * row's source to videoSelectedCallback. The row at the selected index shows a cover and the other
 * rows hide it.
 */
package fr.tf1.player.ui.vidar.widget.playlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import fr.tf1.player.api.source.MediaSource
import fr.tf1.player.ui.vidar.R
import fr.tf1.player.util.DateParser
import fr.tf1.player.util.ImageLoader
import fr.tf1.player.util.ImageLoaderRequest

class PlaylistAdapter : RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder>() {

    /**
     * Only the row at this position shows its cover. An index outside the items marks no row, and
     * the default of 0 marks the first row until refresh is called.
     */
    private var selectItemIndex: Int = 0

    var videoSelectedCallback: ((clickedItem: MediaSource) -> Unit)? = null
    val items: MutableList<MediaSource> = mutableListOf()

    override fun getItemCount(): Int = items.size

    class PlaylistViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleTextView: TextView = itemView.findViewById(R.id.tf1_player_video_cell_title)
        var durationTextView: TextView = itemView.findViewById(R.id.tf1_player_video_cell_duration)
        var imageView: ImageView = itemView.findViewById(R.id.tf1_player_video_cell_image)
        var selectedCover: TextView = itemView.findViewById(R.id.tf1_player_selected_video)
    }

    fun refresh(newItems: List<MediaSource>, selectedIndex: Int) {
        selectItemIndex = selectedIndex
        items.clear()
        items.addAll(newItems)
        // The whole list is redrawn because both the contents and the selected row may have
        // changed.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int) {
        val item = items[position]

        holder.titleTextView.text = item.title

        // A missing duration counts as 0. Integer division drops the remaining milliseconds, so
        // 65999 ms gives 65 s.
        val durationInSeconds = (item.durationInMs ?: 0L) / 1000
        val formattedDuration = DateParser.formatDuration(durationInSeconds)
        holder.durationTextView.text = formattedDuration

        // A recycled row drops its previous image first. A null thumb then sets neither a colour
        // nor an image, while a blank one gets the grey background.
        holder.imageView.setImageDrawable(null)
        item.thumb?.let {
            // Inside let the thumb is non-null. A non-blank value is loaded as a URL, and only
            // when the view has a context.
            if (item.thumb?.isBlank() == true) {
                holder.imageView.setBackgroundColor(ContextCompat.getColor(holder.imageView.context, R.color.tf1_player_grey))
            } else {
                holder.imageView.context?.let { context ->
                    ImageLoader.with(context).loadToImageView(
                            ImageLoaderRequest.Builder().url(it).build(),
                            holder.imageView
                    )
                }
            }
        }

        // The listener captures this row's item, so rebinding a recycled view replaces the item it
        // reports.
        holder.itemView.setOnClickListener {
            videoSelectedCallback?.invoke(item)
        }

        // Both branches set visibility because a recycled view keeps whatever visibility it had
        // before.
        if (position == selectItemIndex) {
            holder.selectedCover.visibility = View.VISIBLE
        } else {
            holder.selectedCover.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tf1_player_vidar_videolist_view_playlist_item, parent, false)
        return PlaylistViewHolder(view)
    }
}
