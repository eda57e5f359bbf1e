/*
 * Shows a label button, a POI count and a back-to-live-edge button, all driven by the skin state
 * passed to updateUiSkinModel. A VISIBLE state is stored, its label and count are written, and the
 * view is shown. Any other state blanks both texts and hides the view. The isDisplayed flag makes
 * show and hide run only when the state changes. Clicks are forwarded to poiButtonPresenter, and
 * the label click carries the poiInfo of the last VISIBLE state.
 */
package fr.tf1.player.ui.vidar.widget.poi

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import fr.tf1.player.skin.model.UISkinModelPOI
import fr.tf1.player.skin.model.UISkinPoiState
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.ui.vidar.R
import fr.tf1.player.ui.vidar.util.bindView

class PoiButtonImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr), PoiButton {

    val labelButton by bindView<Button>(R.id.tf1_player_poi_button)
    val poiNumber by bindView<TextView>(R.id.tf1_player_poi_number)
    val backToLiveEdgeButton by bindView<Button>(R.id.tf1_player_poi_live_edge_button)

    override var poiButtonPresenter: PoiButtonPresenter? = null

    /**
     * Tracks whether update or clearView last showed or hid this view; outside calls to show() or
     * hide() do not change it.
     */
    private var isDisplayed: Boolean = false
    /**
     * Last VISIBLE state received; clearView leaves it unchanged, so it keeps the previous value
     * after the view is cleared.
     */
    private var poiState: UISkinPoiState.VISIBLE? = null

    init {
        FrameLayout.inflate(context, R.layout.tf1_player_vidar_poi_button, this)
        labelButton.setOnClickListener {
            // Sends the poiInfo of the most recent VISIBLE state stored by updateUiSkinModel.
            poiButtonPresenter?.onPoiButtonClicked(poiState!!.poiInfo)
        }

        backToLiveEdgeButton.setOnClickListener {
            poiButtonPresenter?.onLiveEdgeButtonClicked()
        }
    }

    private fun clearView() {
        labelButton.text = ""
        poiNumber.text = ""
        if (isDisplayed) {
            hide()
            isDisplayed = false
        }
    }

    private fun update(poiState: UISkinPoiState.VISIBLE) {
        labelButton.text = poiState.poiInfo.openLabel
        // A null pois list is shown as a count of 0.
        poiNumber.text = (poiState.poiInfo.pois?.size ?: 0).toString()
        if (!isDisplayed) {
            show()
            isDisplayed = true
        }
    }

    override fun hide() {
        visibility = GONE
    }

    override fun onOrientationChanged(isFullscreen: Boolean) {
        // Fullscreen takes the landscape text; any other case takes the portrait text.
        backToLiveEdgeButton.text = if (isFullscreen) {
            resources.getString(R.string.tf1_player_poi_back_to_live_edge_landscape_text)
        } else {
            resources.getString(R.string.tf1_player_poi_back_to_live_edge_portrait_text)
        }
    }

    override fun show() {
        visibility = View.VISIBLE
    }

    override fun updateUiSkinModel(model: UISkinViewModel) {
        val newState = model.poiButtonState
        if (newState is UISkinPoiState.VISIBLE) {
            // Stored before update so the label click handler reads the same state that is being
            // displayed.
            poiState = newState
            update(newState)
            // Checked on every VISIBLE update: the back-to-live-edge button shows only when the
            // skin model is a UISkinModelPOI.
            if (model.skinModel is UISkinModelPOI) {
                backToLiveEdgeButton.visibility = View.VISIBLE
            } else {
                backToLiveEdgeButton.visibility = View.GONE
            }
        } else {
            // No change is made to backToLiveEdgeButton here, because hiding the whole view
            // already covers it.
            clearView()
        }
    }
}
