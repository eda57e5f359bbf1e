/*
 * A side panel that slides its content in from the right and closes on a tap left of the content,
 * a drag of the content's left edge, or a fast rightward fling. onTouchEvent passes touches to a
 * gesture detector whose callbacks are this class. The first onDown records the content's resting
 * x, which drags, show() and finger release all rely on. show() and hide() flip isDisplayed and
 * run the matching animation, and hide() also notifies dialogClosedListener.
 */
package fr.tf1.player.ui.vidar.widget.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat
import fr.tf1.player.ui.vidar.R
import fr.tf1.player.ui.vidar.util.AnimationUtils
import fr.tf1.player.ui.vidar.util.bindView
import kotlin.math.max

class SideDialog : ConstraintLayout, GestureDetector.OnGestureListener, DialogListener {

    val contentLayout: ConstraintLayout by bindView(R.id.tf1_player_dialog_content_layout)
    val rootLayout: ConstraintLayout by bindView(R.id.tf1_player_dialog_root_layout)

    /**
     * Widths on each side of the content's left edge; a press inside this band starts a drag
     * instead of closing the dialog.
     */
    private val sensitiveBorderLeft = this.context.resources.getDimension(R.dimen.tf1_player_vidar_side_dialog_sensitive_border_left)
    private val sensitiveBorderRight = this.context.resources.getDimension(R.dimen.tf1_player_vidar_side_dialog_sensitive_border_right)
    /**
     * Fling speed above which a rightward fling closes the dialog, read in pixels like the
     * velocity GestureDetector reports.
     */
    private val closeMinVelocity = this.context.resources.getDimension(R.dimen.tf1_player_vidar_side_dialog_close_min_velocity)
    private var isRefValInitialized = false
    /**
     * Resting x of contentLayout, captured on the first press; stays UNSET until then.
     */
    private var contentLayoutInitialPosition = SideDialog.UNSET
    private var isDisplayed: Boolean = false
    private var mDetector: GestureDetectorCompat
    private var isClickStartedOnBorder = false
    var child: DialogChildView? = null

    /**
     * Listener to be notified of dialog closed event
     */
    var dialogClosedListener: DialogClosedListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @Suppress("LEAKING_THIS")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr) {
        ConstraintLayout.inflate(context, R.layout.tf1_player_vidar_side_dialog, this)
        mDetector = GestureDetectorCompat(context, this)
    }

    override fun close(withAnimation: Boolean) {
        hide(withAnimation)
    }

    fun hide(withAnimation: Boolean = true) {
        // Repeated calls do nothing, so the listener hears once per showing.
        if (!isDisplayed) return
        isDisplayed = false
        if (withAnimation) {
            hideAnimation()
        } else {
            visibility = View.GONE
        }
        // Called right away, before any hide animation ends.
        dialogClosedListener?.onDialogClosed()
    }

    override fun onDown(motionEvent: MotionEvent?): Boolean {
        // Read on the first press, not in the constructor, where contentLayout has only been
        // inflated and not yet laid out.
        if (!isRefValInitialized) {
            initRefValues()
        }
        if (motionEvent != null) {
            // Example: content at x = 600 with both borders 40 gives a band of 560..640; a press
            // at 620 starts a drag, one at 300 closes, one at 700 does neither.
            val left = contentLayout.x - sensitiveBorderLeft
            val right = contentLayout.x + sensitiveBorderRight
            isClickStartedOnBorder = motionEvent.x in left..right
            if (!isClickStartedOnBorder && motionEvent.x < contentLayoutInitialPosition) {
                hide()
            }
        }
        return true
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        // Positive velocityX means rightward. Returning false lets onTouchEvent handle ACTION_UP,
        // where isDisplayed is already false after a hide, so no snap-back.
        if (velocityX > closeMinVelocity) hide()
        return false
    }

    private fun hideAnimation() {
        AnimationUtils.startFadeOutAnimation(contentLayout, ANIMATION_DURATION_MS)
        AnimationUtils.startXTranslateAnimation(0f, 1f, AccelerateInterpolator(), contentLayout, ANIMATION_DURATION_MS) {
            visibility = View.GONE
        }
    }

    private fun initRefValues() {
        contentLayoutInitialPosition = contentLayout.x
        isRefValInitialized = true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        e2?.apply {
            when (action) {
                MotionEvent.ACTION_MOVE -> {
                    if (isClickStartedOnBorder) {
                        // max keeps the content at or right of its resting x, so it follows the
                        // finger only rightward.
                        contentLayout.x = max(contentLayoutInitialPosition, e2.x)
                    }
                    return true
                }
            }
        }
        return false
    }

    override fun onShowPress(e: MotionEvent?) {
    }

    override fun onSingleTapUp(e: MotionEvent?) = true

    override fun onLongPress(e: MotionEvent?) {
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // onDown returns true, so every ACTION_DOWN is consumed here, as is a tap's ACTION_UP
        // through onSingleTapUp.
        if (mDetector.onTouchEvent(event)) {
            return true
        }
        if (event == null) {
            throw NullPointerException()
        }
        when (event.action) {
            // An ACTION_UP the detector left unconsumed, such as the end of a slow drag, snaps the
            // content back unless a fling hid the dialog.
            MotionEvent.ACTION_UP -> {
                if (isDisplayed) {
                    contentLayout.x = contentLayoutInitialPosition
                }
            }
        }
        return super.onTouchEvent(event)
    }

    @Suppress("UNUSED")
    fun show() {
        if (isDisplayed) return
        visibility = View.VISIBLE
        isDisplayed = true
        // Undoes any leftover drag offset before animating in; skipped until a press has captured
        // the resting x.
        if (contentLayoutInitialPosition != UNSET) {
            contentLayout.x = contentLayoutInitialPosition
        }
        showAnimation()
    }

    private fun showAnimation() {
        AnimationUtils.startFadeInAnimation(contentLayout, ANIMATION_DURATION_MS)
        AnimationUtils.startXTranslateAnimation(1f, 0f, AccelerateDecelerateInterpolator(), contentLayout, ANIMATION_DURATION_MS)
    }

    @Suppress("UNUSED")
    fun updateView(view: DialogChildView) {
        this.child = view
        // Gives the child a reference back to this dialog.
        child?.dialog = this
        contentLayout.removeAllViews()
        contentLayout.addView(child)
        // Set after addView so the child fills the whole content area.
        child?.layoutParams = LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
    }

    companion object {
        const val ANIMATION_DURATION_MS = 400L
        /**
         * Marks contentLayoutInitialPosition as not yet captured.
         */
        const val UNSET = -1f
    }
}
