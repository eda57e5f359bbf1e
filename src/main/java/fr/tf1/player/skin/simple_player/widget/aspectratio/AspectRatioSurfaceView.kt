package fr.tf1.player.skin.simple_player.widget.aspectratio

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import kotlin.math.abs
import kotlin.properties.Delegates

/**
 * Extension of [SurfaceView] to play videos keeping a correct aspect ratio.
 *
 * @param context The context.
 * @param attrs The XML attributes from the layout, or `null`.
 * @param defStyleAttr Styling attributes to be used for this view.
 *
 */
class AspectRatioSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SurfaceView(context, attrs, defStyleAttr), AspectRatioView {
    /**
     * Every assignment requests a layout, even one that sets the same value.
     */
    override var aspectRatio: Float by Delegates.observable(ASPECT_RATIO_NOT_SET) { _, _, _ ->
        // Request a layout to apply the new aspect ratio.
        requestLayout()
    }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Zero (ASPECT_RATIO_NOT_SET) or a negative ratio keeps the default measurement.
        if (aspectRatio <= 0) {
            // ignore ar
            return
        }
        var width = measuredWidth
        var height = measuredHeight
        val viewAspectRatio: Float = width / height.toFloat()
        // Relative gap between the target and measured ratios. A 1000x1000 view with target 16/9
        // (about 1.778) gives 1.778 / 1.0 - 1 = 0.778.
        val aspectDeformation = aspectRatio / viewAspectRatio - 1
        // A gap within 1% keeps the first measurement, so rounding alone does not cause a resize.
        if (abs(aspectDeformation) <= MAX_ASPECT_RATIO_DEFORMATION_FRACTION) {
            return
        }

        // A positive gap means the target is wider than the view, so the height shrinks (1000 /
        // 1.778 = 562). Otherwise the width shrinks. Neither side grows past the first
        // measurement.
        if (aspectDeformation > 0) {
            height = (width / aspectRatio).toInt()
        } else {
            width = (height * aspectRatio).toInt()
        }

        // Measure again with EXACTLY specs so the measured size becomes the corrected width and
        // height.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }

    companion object {
        /**
         * The aspect ratio is not set or could not be computed.
         */
        const val ASPECT_RATIO_NOT_SET = 0f

        /**
         * The maximum fraction by which the target aspect ratio can differ from the actual aspect
         * ratio before we change the output view's bounds. If the fraction is below the threshold,
         * the measured bounds are kept as they are.
         */
        private const val MAX_ASPECT_RATIO_DEFORMATION_FRACTION = 0.01f
    }
}
