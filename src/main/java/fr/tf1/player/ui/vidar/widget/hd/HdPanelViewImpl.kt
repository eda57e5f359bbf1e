/*
 * Inflates the panel layout into this frame and wires its button so that a click notifies
 * hdListener and then hides the panel. Visibility switches between VISIBLE and GONE, so a hidden
 * panel takes no layout space. The arrow's end margin is set from outside so that the arrow's
 * centre lines up with a given position.
 */
package fr.tf1.player.ui.vidar.widget.hd

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import fr.tf1.player.ui.vidar.R
import fr.tf1.player.ui.vidar.util.bindView

class HdPanelViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), HdPanelView {

    private val hdPanelButton: Button by bindView(R.id.tf1_player_hd_panel_button)
    private val hdPanelArrow: ImageView by bindView(R.id.tf1_player_hd_panel_arrow)

    override var hdListener: HdPanelListener? = null

    init {
        FrameLayout.inflate(context, R.layout.tf1_player_vidar_hd_panel, this)

        hdPanelButton.setOnClickListener {
            hdListener?.onMyTF1MaxButtonClicked()
            // The panel hides after the listener returns, even if the listener called show().
            hide()
        }
    }


    override fun hide() {
        visibility = View.GONE
    }


    override fun setArrowMargin(margin: Int) {
        val buttonOffset: Int = context.resources.getDimensionPixelSize(R.dimen.tf1_player_hd_panel_arrow_width)
        val layoutParams = hdPanelArrow.layoutParams as ConstraintLayout.LayoutParams
        // Subtracting half the arrow width centres the arrow on margin. For example, margin 100
        // with a 24 px arrow gives marginEnd 88.
        layoutParams.marginEnd = margin - (buttonOffset / 2)
        hdPanelArrow.layoutParams = layoutParams
    }

    override fun show() {
        visibility = View.VISIBLE
    }

}
