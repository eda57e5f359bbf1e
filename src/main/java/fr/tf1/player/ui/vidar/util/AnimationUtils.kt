/*
 * Helpers that run view tween animations. Each fade or translate entry point builds an Animation
 * and hands it to one shared setup. That setup sets the duration, an optional interpolator and an
 * end callback, then starts the animation on the view. These animations change only how the view
 * is drawn, so callers such as SkipButtonImpl set visibility themselves, for example in the end
 * callback.
 */
package fr.tf1.player.ui.vidar.util

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.TranslateAnimation

internal object AnimationUtils {

    /**
     * Replaces any listener on the animation with one that forwards only the end event. A null
     * interpolator keeps the Animation's default.
     */
    private fun setUpAndStartAnimation(
        anim: Animation,
        view: View,
        duration: Long,
        interpolator: Interpolator?,
        onAnimationEnd: (() -> Unit)?
    ) {
        anim.duration = duration
        if (interpolator != null) anim.interpolator = interpolator
        anim.setAnimationListener(object : AnimationCallback() {
            override fun onAnimationEnd(animation: Animation?) {
                onAnimationEnd?.invoke()
            }
        })
        view.startAnimation(anim)
    }

    private fun startFadeAnimation(
        view: View,
        fromAlpha: Float,
        toAlpha: Float,
        duration: Long,
        onAnimationEnd: (() -> Unit)?
    ) {
        val alphaAnim = AlphaAnimation(fromAlpha, toAlpha)
        // No interpolator is passed, so fades use the Animation default.
        val interpolator = null
        setUpAndStartAnimation(alphaAnim, view, duration, interpolator, onAnimationEnd)
    }

    fun startFadeInAnimation(view: View, duration: Long, onAnimationEnd: (() -> Unit)? = null) {
        startFadeAnimation(view, 0f, 1f, duration, onAnimationEnd)
    }

    fun startFadeOutAnimation(view: View, duration: Long, onAnimationEnd: (() -> Unit)? = null) {
        startFadeAnimation(view, 1f, 0f, duration, onAnimationEnd)
    }

    fun startXTranslateAnimation(
        fromXDelta: Float,
        toXDelta: Float,
        interpolator: Interpolator,
        viewToAnimate: View,
        duration: Long,
        onAnimationEnd: (() -> Unit)? = null
    ) {
        // X moves by fractions of the view's own width (1f means one width), while Y stays at 0
        // pixels.
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, fromXDelta,
            Animation.RELATIVE_TO_SELF, toXDelta,
            Animation.ABSOLUTE, 0F,
            Animation.ABSOLUTE, 0F,
        )
        setUpAndStartAnimation(translateAnimation, viewToAnimate, duration, interpolator, onAnimationEnd)
    }

    fun startYTranslateAnimation(
        fromYDelta: Float,
        toYDelta: Float,
        interpolator: Interpolator,
        viewToAnimate: View,
        duration: Long,
        onAnimationEnd: (() -> Unit)? = null
    ) {
        // Mirror of the X case: Y moves in fractions of the view's height, and X stays fixed at 0
        // pixels.
        val translateAnimation = TranslateAnimation(
            Animation.ABSOLUTE, 0F,
            Animation.ABSOLUTE, 0F,
            Animation.RELATIVE_TO_SELF, fromYDelta,
            Animation.RELATIVE_TO_SELF, toYDelta
        )
        setUpAndStartAnimation(translateAnimation, viewToAnimate, duration, interpolator, onAnimationEnd)
    }

    /**
     * Empty start and repeat handlers, so subclasses only override onAnimationEnd.
     */
    private abstract class AnimationCallback : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationRepeat(animation: Animation?) {}
    }

}
