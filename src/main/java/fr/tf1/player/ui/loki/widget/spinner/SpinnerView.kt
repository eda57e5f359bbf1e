package fr.tf1.player.ui.loki.widget.spinner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import fr.tf1.player.ui.loki.R

/**
 * Custom Spinner.
 */
class SpinnerView : View {

    companion object {
        private const val DURATION_MS = 800f
        private const val FPS = 40
        private const val START_ANGLE = 5f
        private const val END_ANGLE = 140f
    }

    /**
     * Interpolator used for the sweep angle of the arc
     */
    val angleInterpolator = AccelerateInterpolator(0.5f)

    /**
     * Interpolator used for rotating the spinner
     */
    val globalRotationInterpolator = AccelerateInterpolator(0.5f)

    /**
     * Duration of the animation
     */
    val duration = DURATION_MS

    /**
     * Frame rate of the animation
     */
    val fps = FPS

    /**
     * Start time of the animation
     */
    var startTime = duration.toLong()

    /**
     * Current progression percentage from 0 to 1
     */
    var currentPercent = 0f

    val strokeWidth = resources.getDimension(R.dimen.tf1_player_loki_spinner_stroke)
    /**
     * The stroke is centered on the path, so subtracting one stroke width keeps the ring inside
     * the dimension.
     */
    val size = resources.getDimension(R.dimen.tf1_player_loki_spinner_dimension) - strokeWidth

    val drawPaint = Paint()
    val oval = RectF(-size / 2, -size / 2, size / 2, size / 2)

    val path = Path()

    init {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        drawPaint.strokeWidth = strokeWidth
        drawPaint.style = Paint.Style.STROKE
        drawPaint.strokeCap = Paint.Cap.ROUND
        drawPaint.color = Color.WHITE
        drawPaint.isAntiAlias = true
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        canvas.translate((width / 2).toFloat(), (height / 2).toFloat())

        var currentTime = System.currentTimeMillis() - startTime

        // startTime begins at 800 ms after the epoch, so the first frame always restarts the
        // cycle.
        if (currentTime >= duration) {
            startTime = System.currentTimeMillis()
            currentTime = 0
        }

        currentPercent = currentTime * 1f / duration

        val angle = angleInterpolator.getInterpolation(currentPercent)

        val globalRotation = globalRotationInterpolator.getInterpolation(currentPercent)

        // Build the arc as a path
        path.reset()
        // Starts at the arc's 0 degree point so arcTo adds no connecting line.
        path.moveTo(oval.right, 0f)

        // Fold the interpolated value so the arc grows then shrinks
        val percent = if (angle > 0.5) {
            // Mirrors around 0.5, e.g. 0.8 becomes 0.2, so the arc shrinks back.
            0.5f - (angle - 0.5f)
        } else {
            angle
        }

        // Percent is at most 0.5, doubled so the sweep reaches END_ANGLE
        val sweepAngle = percent * (END_ANGLE - START_ANGLE) * 2 + START_ANGLE
        // The sweep runs from 5 degrees at percent 0 to 0.5 * 135 * 2 + 5 = 140 at percent 0.5.
        path.arcTo(oval, 0f, sweepAngle)

        // Draw the path twice, the second one mirrored, under the global rotation
        canvas.rotate(360 * globalRotation)

        canvas.drawPath(path, drawPaint)

        // Acts as a 180 degree rotation, placing the second arc opposite the first.
        canvas.scale(-1f, -1f)

        canvas.rotate(-START_ANGLE)

        canvas.drawPath(path, drawPaint)

        invalidate()

        // 1000 / 40 gives 25 ms between frames.
        postInvalidateDelayed((1000 / fps).toLong())
    }
}
