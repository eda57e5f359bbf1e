/*
 * Shows the cover only when the skin model is a VOD model whose posterView is true; any other
 * model type, or a null flag, hides it. hide also clears the image so the view no longer holds its
 * drawable.
 */
package fr.tf1.player.ui.loki.widget.cover

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import fr.tf1.player.skin.model.UISkinModelVOD
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.ui.loki.databinding.CoverViewBinding

/**
 * The poster over the player while a video shows as a poster only.
 */
class CoverViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = CoverViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun updateUiSkinModel(model: UISkinViewModel) {
        isVisible = (model.skinModel as? UISkinModelVOD)?.posterView == true
    }

    fun hide() {
        isVisible = false
        binding.coverImage.setImageDrawable(null)
    }
}
