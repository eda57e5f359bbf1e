/*
 * Displays a list of POIs as rows with a label, formatted duration, thumbnail and selection cover.
 * refresh replaces the whole list and the selected index, then rebinds every row. Each row tap
 * passes its Poi to poiSelectCallback, which the owning view sets.
 */
package fr.tf1.player.ui.vidar.widget.poi

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import fr.tf1.player.api.model.Poi
import fr.tf1.player.ui.vidar.R
import fr.tf1.player.util.DateParser
import fr.tf1.player.util.ImageLoader
import fr.tf1.player.util.ImageLoaderRequest

/**
 * Adapter displaying a list of [Poi] in a [RecyclerView]
 */
class PoiListAdapter : RecyclerView.Adapter<PoiListAdapter.PoiListViewHolder>() {

    /**
     * Owned by the adapter; only refresh replaces its contents, by clearing and refilling it in
     * one step.
     */
    val items = mutableListOf<Poi>()
    /**
     * Position in items of the row to mark as selected; null marks no row.
     */
    var selectPoiIndex: Int? = null
    var poiSelectCallback: ((Poi) -> Unit)? = null
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Refresh the list of item with [newItems] and [poiSelectedIndex]
     */
    fun refresh(newItems: List<Poi>, poiSelectedIndex: Int? = null) {
        // Set before notifyDataSetChanged so the rebinding rows read the new index.
        selectPoiIndex = poiSelectedIndex
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: PoiListViewHolder, position: Int) {
        val poi = items[position]
        holder.titleTextView.text = poi.label
        val formatDuration = DateParser.formatDuration(poi.duration)
        holder.durationTextView.text = formatDuration
        // When thumbnail is null, no image load is started and the image view is not touched.
        poi.thumbnail?.let {
            ImageLoader
                .with(holder.imageView.context)
                .loadToImageView(ImageLoaderRequest.Builder().url(it).build(), holder.imageView)
        }
        // The listener captures the Poi bound at this position and is replaced on each bind.
        holder.itemView.setOnClickListener {
            poiSelectCallback?.invoke(poi)
        }
        // With selectPoiIndex = 2, only position 2 shows the cover. GONE is set explicitly because
        // recycled holders may still show the cover from an earlier row.
        if (selectPoiIndex == null || position != selectPoiIndex) {
            holder.selectedCover.visibility = View.GONE
        } else {
            holder.selectedCover.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoiListViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.tf1_player_vidar_videolist_view_playlist_item, parent, false)
        return PoiListViewHolder(view)
    }

    /**
     * Looks up the row's child views once, when the holder is created.
     */
    class PoiListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleTextView: TextView = itemView.findViewById(R.id.tf1_player_video_cell_title)
        var durationTextView: TextView = itemView.findViewById(R.id.tf1_player_video_cell_duration)
        var imageView: ImageView = itemView.findViewById(R.id.tf1_player_video_cell_image)
        var selectedCover: TextView = itemView.findViewById(R.id.tf1_player_selected_video)
    }
}
