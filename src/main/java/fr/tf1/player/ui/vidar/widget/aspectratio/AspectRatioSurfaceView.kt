/*
 * A SurfaceView that shrinks one measured dimension so its shape matches aspectRatio, and skips
 * the change when the mismatch is within one percent.
 */
package fr.tf1.player.ui.vidar.widget.aspectratio

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import kotlin.properties.Delegates

internal class AspectRatioSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SurfaceView(context, attrs, defStyleAttr), AspectRatioView {

    /**
     * Resize the view if the surface deformation is more than 1%.
     */
    companion object {
        private const val MAX_ASPECT_RATIO_DEFORMATION_FRACTION = 0.01f
    }

    /**
     * Any assignment, even of an unchanged value, triggers a new layout pass, and a value of 0 or
     * less turns resizing off.
     */
    override var aspectRatio: Float by Delegates.observable(0.0f) { _, _, _ -> requestLayout() }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (aspectRatio <= 0f) {
            return
        }

        var width = measuredWidth
        var height = measuredHeight
        val viewAspectRatio = width.toFloat() / height
        // Example: a target of 16/9, about 1.778, in a 1000x1000 slot gives 0.778, which is above
        // 0.01, so the height becomes 562.
        val aspectDeformation = aspectRatio / viewAspectRatio - 1
        if (Math.abs(aspectDeformation) <= MAX_ASPECT_RATIO_DEFORMATION_FRACTION) {
            return
        }

        // A positive value means the target is wider than the view, so the height shrinks;
        // otherwise the width shrinks, and either way the result stays inside the first
        // measurement.
        if (aspectDeformation > 0) {
            height = (width / aspectRatio).toInt()
        } else {
            width = (height * aspectRatio).toInt()
        }

        // Measuring again with EXACTLY specs fixes the corrected size.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }
}
