/*
 * Shows the zapping panel, which stays hidden until show is called. show picks the one view that
 * matches the request state: the shimmer while loading, the error text on failure, or the channel
 * list on success. On success it also stores the channels, then re-applies the current tab through
 * selectType. selectType turns each channel into its now, next or tonight entry and refreshes the
 * adapter. A tab click goes through selectType before the listener hears of it. hide puts the tab
 * back to NOW, so each new show opens on NOW.
 */
package fr.tf1.player.ui.loki.widget.zapping

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.tf1.player.api.zapping.Zapping
import fr.tf1.player.api.zapping.ZappingType
import fr.tf1.player.api.zapping.models.RequestError
import fr.tf1.player.api.zapping.models.RequestLoading
import fr.tf1.player.api.zapping.models.RequestState
import fr.tf1.player.api.zapping.models.RequestSuccess
import fr.tf1.player.ui.loki.R
import fr.tf1.player.zapping.ZappingDataManager

/**
 * The zapping panel: placeholders while the channels load, then the channels of the now, next or
 * tonight tab, or the load error. Its tabs, a click on a NOW channel and its close button go to
 * [zappingListener] and [onClose].
 */
internal class ZappingViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), ZappingView {

    /**
     * Told of tab and item clicks; while it is null, tab clicks still switch the list but nobody
     * is told.
     */
    var zappingListener: ZappingListener? = null
    var onClose: () -> Unit = {}

    /**
     * Only a RequestSuccess replaces this list, so during a later load or error it still holds the
     * last channels received.
     */
    private var zappingList: List<Zapping> = emptyList()
    /**
     * Set by each show; the adapter uses it to mark the current item, and the click callback uses
     * it to detect a click on the playing channel.
     */
    private var currentMediaId: String? = null
    private var selectedType: ZappingType = ZappingType.NOW
    /**
     * isSameItem compares the stream id taken from the current media id with the item's streamId;
     * with no media id the left side is null.
     */
    private val adapter = ZappingMobileAdapter { item, isAuthorized ->
        val isSameItem = currentMediaId?.let(ZappingDataManager::getStreamIdFromMediaId) == item.streamId
        zappingListener?.onZappingItemClick(item, isSameItem, isAuthorized)
    }

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so the layout must
     * be inflated here before the requireViewById calls below, which throw on a missing id.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.tf1_player_loki_zapping_view, this, true)
        visibility = GONE
    }

    private val channelList = ViewCompat.requireViewById<RecyclerView>(this, R.id.tf1_player_loki_channel_list)
    private val shimmer = ViewCompat.requireViewById<View>(this, R.id.tf1_player_loki_shimmer_container)
    private val tabs = listOf(
        ZappingType.NOW to ViewCompat.requireViewById<View>(this, R.id.tf1_player_loki_zapping_now),
        ZappingType.NEXT to ViewCompat.requireViewById(this, R.id.tf1_player_loki_zapping_next),
        ZappingType.TONIGHT to ViewCompat.requireViewById(this, R.id.tf1_player_loki_zapping_tonight),
    )
    /**
     * The error message is built in code from a title and a message joined by a newline;
     * setPadding takes raw pixels.
     */
    private val errorText = TextView(context).apply {
        text = "${context.getString(R.string.tf1_player_loki_zapping_load_error_title)}\n" +
            context.getString(R.string.tf1_player_loki_zapping_load_error_message)
        setTextColor(context.getColor(R.color.tf1_player_loki_white))
        setPadding(32, 32, 32, 32)
        // Added to the list's container, so it occupies the area the list uses; show toggles its
        // visibility.
        ViewCompat.requireViewById<FrameLayout>(this@ZappingViewImpl, R.id.tf1_player_loki_channel_list_container).addView(this)
    }

    init {
        channelList.layoutManager = LinearLayoutManager(context)
        channelList.adapter = adapter
        // hide runs before onClose, so the tab is already reset to NOW when the callback runs.
        ViewCompat.requireViewById<Toolbar>(this, R.id.tf1_player_zapping_top_bar).setNavigationOnClickListener {
            hide()
            onClose()
        }
        tabs.forEach { (type, tab) ->
            tab.setOnClickListener {
                // The list switches before the listener is told of the new type.
                selectType(type)
                zappingListener?.onZappingTypeSelected(type)
            }
        }
    }

    private fun selectType(type: ZappingType) {
        selectedType = type
        tabs.forEach { (tabType, tab) -> tab.isSelected = tabType == type }
        val items = when (type) {
            ZappingType.NOW -> zappingList.map { it.now }
            ZappingType.NEXT -> zappingList.map { it.next }
            // TONIGHT drops channels that have no tonight entry, so three channels with one
            // missing tonight give two items; NOW and NEXT keep one item per channel.
            ZappingType.TONIGHT -> zappingList.mapNotNull { it.tonight }
        }
        adapter.refresh(items, currentMediaId, type)
    }

    override fun show(channelsRequestState: RequestState, currentMediaId: String?) {
        this.currentMediaId = currentMediaId
        visibility = VISIBLE
        // If the state is none of these three kinds, the shimmer, the error and the list all end
        // up hidden.
        shimmer.isVisible = channelsRequestState == RequestLoading
        errorText.isVisible = channelsRequestState is RequestError
        channelList.isVisible = channelsRequestState is RequestSuccess
        // A null zappingList in the success is stored as an empty list.
        if (channelsRequestState is RequestSuccess) zappingList = channelsRequestState.zappingList.orEmpty()
        // Re-applies the tab already chosen, so a refresh while NEXT is open stays on NEXT.
        selectType(selectedType)
    }

    override fun hide() {
        visibility = GONE
        selectedType = ZappingType.NOW
    }
}
