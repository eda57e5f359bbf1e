/*
 * A dialog child view that lists the POIs of a PoiInfo. show stores the PoiInfo, sets the title
 * and the play-all label, refreshes the adapter with the selected index, and scrolls to that
 * index. The close button, the play-all button and row taps forward to actionListener, and
 * play-all sends the stored list. hide closes the dialog that hosts this view.
 */
package fr.tf1.player.ui.vidar.widget.poi

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import fr.tf1.player.api.model.Poi
import fr.tf1.player.api.model.PoiInfo
import fr.tf1.player.ui.vidar.R
import fr.tf1.player.ui.vidar.util.bindView
import fr.tf1.player.ui.vidar.widget.dialog.DialogChildView

/**
 * Default implementation of the [PoiListView]
 */
class PoiListViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    DialogChildView(context, attrs, defStyleAttr), PoiListView {

    val closeButton: ImageView by bindView(R.id.close_imageview)
    val titleTextView: TextView by bindView(R.id.title)
    val btnPlayAll: Button by bindView(R.id.poi_play_all_button)
    val poiRecyclerView: RecyclerView by bindView(R.id.poi_list)

    override var actionListener: PoiActionListener? = null
    /**
     * Set by show so the play-all button sends the list that is on screen; it stays null until the
     * first show.
     */
    private var displayedPoiInfo: PoiInfo? = null

    val poiListAdapter = PoiListAdapter()

    init {
        ConstraintLayout.inflate(context, R.layout.tf1_player_vidar_poilist_view, this)
        // A clickable view consumes the touches that land on it, so taps on empty parts of the
        // panel stop here.
        isClickable = true
        closeButton.setOnClickListener {
            actionListener?.onPoiListViewCloseButtonClicked()
        }

        btnPlayAll.setOnClickListener {
            onPlayAllBtnClicked()
        }

        // Row taps reach the listener through the adapter callback as onPoiSelected.
        poiListAdapter.poiSelectCallback = { poi: Poi -> actionListener?.onPoiSelected(poi) }
        poiRecyclerView.layoutManager = LinearLayoutManager(context)
        poiRecyclerView.adapter = poiListAdapter
    }

    private fun onPlayAllBtnClicked() {
        // Nothing is sent if show was never called or the stored pois list is null.
        displayedPoiInfo?.let { poiInfo ->
            poiInfo.pois?.let { pois ->
                actionListener?.onPoiListViewPlayAllClicked(pois)
            }
        }
    }

    private fun updateBtnPlayAllText(numberOfItems: Int) {
        val playAllPrefix = resources.getString(R.string.tf1_player_poi_view_play_all_button_prefix)
        // The plural form is chosen by numberOfItems, and the same number is formatted into the
        // label.
        val playBtnLabel = resources.getQuantityString(
            R.plurals.tf1_player_poi_view_play_all_button_label,
            numberOfItems, numberOfItems
        )
        SpannableString(playBtnLabel).apply {
            val boldTypeFaceSpan = TypefaceSpan("opensans_bold.ttf")
            // Bolds the label's first playAllPrefix.length characters, so the label is expected to
            // begin with the prefix text; for example, an 8-character prefix bolds characters 0 to
            // 7.
            setSpan(boldTypeFaceSpan, 0, playAllPrefix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            btnPlayAll.text = this
        }
    }

    override fun show(poiInfo: PoiInfo, withAnimation: Boolean, selectedIndex: Int?) {
        displayedPoiInfo = poiInfo
        titleTextView.text = poiInfo.title
        // When pois is null, only the title is updated, and the button text and list keep their
        // previous content.
        poiInfo.pois?.let { pois ->
            updateBtnPlayAllText(pois.size)
            poiListAdapter.refresh(pois, selectedIndex)
            // For example, a selectedIndex of 5 scrolls so that row 5 comes into view.
            selectedIndex?.let { poiRecyclerView.smoothScrollToPosition(it) }
        }
    }

    override fun hide(withAnimation: Boolean) {
        // Does nothing when no dialog hosts this view.
        dialog?.close(withAnimation)
    }
}
