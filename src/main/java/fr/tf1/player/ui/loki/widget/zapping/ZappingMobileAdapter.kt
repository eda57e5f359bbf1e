/*
 * Feeds ZappingItemView rows to a RecyclerView from a list the adapter owns, which refresh
 * replaces as a whole. The current media id and selected type are stored next to the list and
 * applied on each bind. Taps report the item and its playback authorization through the
 * constructor callback.
 */
package fr.tf1.player.ui.loki.widget.zapping

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import fr.tf1.player.api.zapping.ZappingItem
import fr.tf1.player.api.zapping.ZappingType
import fr.tf1.player.zapping.ZappingDataManager

internal class ZappingMobileAdapter(
    private val onItemClicked: (ZappingItem, Boolean) -> Unit,
) : RecyclerView.Adapter<ZappingMobileAdapter.ViewHolder>() {

    inner class ViewHolder(view: ZappingItemView) : RecyclerView.ViewHolder(view)

    /**
     * Filled by copying from refresh, so later changes to the caller's list object do not alter
     * the rows.
     */
    private val zappingItems = ArrayList<ZappingItem>()
    private var currentMediaId: String? = null
    private var selectedZappingType: ZappingType = ZappingType.NOW

    override fun getItemCount() = zappingItems.size

    fun refresh(newItems: List<ZappingItem>?, currentMediaId: String?, selectedZappingType: ZappingType) {
        this.currentMediaId = currentMediaId
        this.selectedZappingType = selectedZappingType
        // A null list keeps the old items and skips notifyDataSetChanged. The new id and type then
        // only appear on rows bound later.
        newItems?.let {
            zappingItems.clear()
            zappingItems.addAll(it)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = zappingItems[position]
        val zappingItemView = (holder.itemView as ZappingItemView)

        item?.let {
            // Clicks are ignored unless the type is NOW at the moment of the click. Authorization
            // is checked again at click time rather than taken from the bind.
            holder.itemView.setOnClickListener {
                if (selectedZappingType == ZappingType.NOW) {
                    onItemClicked(item, ZappingDataManager.isPlaybackAuthorized(item))
                }
            }

            zappingItemView.setData(item, currentMediaId, selectedZappingType, ZappingDataManager.isPlaybackAuthorized(item))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(ZappingItemView(parent.context))
}
