/*
 * Starts fade and single-axis slide animations on Android Views. Each public method builds an
 * Animation and hands it to one shared helper, which sets the duration, an optional interpolator
 * and a listener that runs an optional end callback, then starts it on the view. Fades go through
 * a private alpha wrapper, and slides keep the other axis fixed at zero.
 */
package fr.tf1.player.ui.loki.util

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.TranslateAnimation

object AnimationUtils {

    /**
     * The passed interpolator replaces the animation's own only when non-null, and the callback
     * runs only once the framework reports the animation's end.
     */
    private fun setUpAndStartAnimation(
        animation: Animation,
        viewToAnimate: View,
        durationMs: Long,
        interpolator: Interpolator? = null,
        onAnimationEnd: (() -> Unit)? = null
    ) {
        with(animation) {
            setDuration(durationMs)
            interpolator?.let { this.interpolator = it }
            // Animation holds a single listener, so this replaces any listener set earlier on the
            // same Animation object.
            setAnimationListener(object : AnimationCallback() {
                override fun onAnimationEnd(animation: Animation) {
                    onAnimationEnd?.invoke()
                }
            })
        }
        viewToAnimate.startAnimation(animation)
    }

    private fun startFadeAnimation(
        view: View,
        from: Float,
        to: Float,
        durationMs: Long,
        onAnimationEnd: (() -> Unit)? = null
    ) {
        // A null interpolator is passed, so the AlphaAnimation keeps its default one.
        setUpAndStartAnimation(AlphaAnimation(from, to), view, durationMs, null, onAnimationEnd)
    }

    fun startFadeInAnimation(view: View, durationMs: Long, onAnimationEnd: (() -> Unit)? = null) {
        startFadeAnimation(view, 0f, 1f, durationMs, onAnimationEnd)
    }

    fun startFadeOutAnimation(view: View, durationMs: Long, onAnimationEnd: (() -> Unit)? = null) {
        startFadeAnimation(view, 1f, 0f, durationMs, onAnimationEnd)
    }

    fun startXTranslateAnimation(
        from: Float,
        to: Float,
        interpolator: Interpolator,
        viewToAnimate: View,
        durationMs: Long,
        onAnimationEnd: (() -> Unit)? = null
    ) {
        // The from and to values are fractions of the view's own width, so 0f to -1f slides it one
        // full width left; the vertical delta stays at 0.
        setUpAndStartAnimation(
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF, from,
                Animation.RELATIVE_TO_SELF, to,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f
            ),
            viewToAnimate,
            durationMs,
            interpolator,
            onAnimationEnd
        )
    }

    fun startYTranslateAnimation(
        from: Float,
        to: Float,
        interpolator: Interpolator,
        viewToAnimate: View,
        durationMs: Long,
        onAnimationEnd: (() -> Unit)? = null
    ) {
        // The from and to values are fractions of the view's own height, so 1f to 0f slides it up
        // into place from one height below; x stays at 0.
        setUpAndStartAnimation(
            TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_SELF, from,
                Animation.RELATIVE_TO_SELF, to
            ),
            viewToAnimate,
            durationMs,
            interpolator,
            onAnimationEnd
        )
    }

    /**
     * Empty start and repeat handlers let subclasses override only onAnimationEnd.
     */
    private abstract class AnimationCallback : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) {
        }

        override fun onAnimationStart(animation: Animation) {}
    }
}
