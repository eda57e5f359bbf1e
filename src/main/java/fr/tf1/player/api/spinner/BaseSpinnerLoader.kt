package fr.tf1.player.api.spinner

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout

internal abstract class BaseSpinnerLoader : FrameLayout {
    private lateinit var itemXCorArr: Array<Float?>
    private lateinit var itemYCorArr: Array<Float?>
    private var spinnerItemColor = DEFAULT_COLOR
    protected var spinnerItemCount = DEFAULT_ITEMS_COUNT

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr)

    /**
     * Always reports 180 × 180 raw pixels, whatever the parent allows. Unlike the item
     * coordinates, this size is not scaled by density.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(180, 180)
    }

    protected open fun initView(
        context: Context?,
        attrs: AttributeSet?,
        itemCount: Int = DEFAULT_ITEMS_COUNT,
        color: Int = DEFAULT_COLOR,
    ) {
        spinnerItemColor = color
        spinnerItemCount = itemCount

        // Must run before addSpinnerItem, which reads the coordinates.
        initCoordinates()
        // set background color
        setBackgroundColor(Color.TRANSPARENT)
        // Clears earlier items so that calling initView again rebuilds them rather than stacking
        // them.
        removeAllViews()
        addSpinnerItem()
    }

    private fun addSpinnerItem() {
        val spinnerItemParams = LayoutParams(48, 48)
        // Each item is rotated by index × 45°, matching its clockwise slot from the top. Items past
        // the eighth take the slots again from the top.
        repeat(spinnerItemCount) { index ->
            val spinnerItemView =
                SpinnerItemView(context, index * DEFAULT_DEGREE)
            // create the internal linear layout in order to add the view and position it.
            val linearLayoutSpinner =
                LinearLayout(context).apply {
                    x = itemXCorArr[index % DEFAULT_ITEMS_COUNT]!! // is set in initCoordinates
                    y = itemYCorArr[index % DEFAULT_ITEMS_COUNT]!! // is set in initCoordinates
                    gravity = Gravity.CENTER
                    addView(spinnerItemView)
                }
            addView(linearLayoutSpinner, spinnerItemParams)
        }
    }

    private fun initCoordinates() {
        // values in pixels
        val radiusIntern = dpToPx(RADIUS_INTERN_DP)
        val height = dpToPx(ITEMS_HEIGHT_DP)

        // The eight slots are set whatever the item count; fewer items leave the last slots free.
        itemXCorArr = arrayOfNulls(DEFAULT_ITEMS_COUNT)
        itemYCorArr = arrayOfNulls(DEFAULT_ITEMS_COUNT)
        // Slots 0, 2, 4 and 6 sit at the top, right, bottom and left of a point (height +
        // radiusIntern) from each edge. At density 2 this gives (48, 12), (84, 48), (48, 84) and
        // (12, 48).
        itemXCorArr[0] = height + radiusIntern
        itemYCorArr[0] = radiusIntern / 2f
        itemXCorArr[1] = height + radiusIntern + (height + radiusIntern / 2f) * SIN_45
        itemYCorArr[1] = height + radiusIntern - (height + radiusIntern / 2f) * SIN_45
        itemXCorArr[2] = 2 * height + radiusIntern + radiusIntern / 2f
        itemYCorArr[2] = height + radiusIntern
        itemXCorArr[3] = itemXCorArr[1]
        itemYCorArr[3] = itemXCorArr[3]
        itemXCorArr[4] = itemXCorArr[0]
        itemYCorArr[4] = 2 * height + radiusIntern + radiusIntern / 2f
        itemXCorArr[5] = height + radiusIntern - (height + radiusIntern / 2f) * SIN_45
        itemYCorArr[5] = itemXCorArr[1]
        itemXCorArr[6] = radiusIntern / 2f
        itemYCorArr[6] = height + radiusIntern
        itemXCorArr[7] = itemXCorArr[5]
        itemYCorArr[7] = itemYCorArr[1]
    }

    private fun dpToPx(dp: Int): Float {
        return dp * resources.displayMetrics.density
    }

    companion object {
        const val DEFAULT_ITEMS_COUNT = 8
        const val DEFAULT_DURATION = 800L
        val DEFAULT_COLOR = Color.parseColor("#FAFBFF")
        private const val RADIUS_INTERN_DP = 12
        private const val ITEMS_HEIGHT_DP = 12

        /**
         * Derived from the default count, not spinnerItemCount: 360 / 8 = 45.
         */
        private const val DEFAULT_DEGREE = 360 / DEFAULT_ITEMS_COUNT

        const val SIN_45 =
            0.7071f
    }
}
