package fr.tf1.player.api.seek

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * A seek bar that marks one position of its track (in pixels from its left edge), e.g. where the
 * program starts on a live window; null draws no mark.
 */
class SeekBarWithIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatSeekBar(context, attrs) {

    private val indicatorPaint = Paint().apply {
        color = Color.WHITE
        strokeWidth = 3 * resources.displayMetrics.density
    }

    var indicatorPosition: Int? = null
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        indicatorPosition?.let { x ->
            val centerY = height / 2f
            val halfLength = height / 4f
            canvas.drawLine(x.toFloat(), centerY - halfLength, x.toFloat(), centerY + halfLength, indicatorPaint)
        }
    }
}
