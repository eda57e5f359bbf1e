package fr.tf1.player.ui.vidar.widget.comingnext

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import fr.tf1.player.skin.model.UISkinComingNextState
import fr.tf1.player.ui.loki.widget.comingnext.ComingNextListener
import fr.tf1.player.ui.vidar.R
import fr.tf1.player.ui.vidar.util.AnimationUtils
import fr.tf1.player.ui.vidar.util.bindView
import fr.tf1.player.util.ImageLoader
import fr.tf1.player.util.ImageLoaderRequest

import kotlin.properties.Delegates

/**
 * View to display the Coming Next.
 */
internal class ComingNextViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ComingNextView {

    /**
     * Listener for Coming Next events.
     */
    override var comingNextListener: ComingNextListener? = null

    /**
     * Duration of the animations.
     */
    override var animDuration: Long = 0

    /**
     * Animation duration, for the removal of the next video player.
     */
    private val shortAnimDuration get() = animDuration / 2

    /**
     * View components.
     */
    private val image: ImageView by bindView(R.id.tf1_player_coming_next_image)
    private val duration: TextView by bindView(R.id.tf1_player_coming_next_duration)
    private val title: TextView by bindView(R.id.tf1_player_coming_next_title)
    private val description: TextView by bindView(R.id.tf1_player_coming_next_desc)
    private val progress: ProgressBar by bindView(R.id.tf1_player_coming_next_progress)
    private val nextVideo: FrameLayout by bindView(R.id.tf1_player_coming_next_next_video_container)
    private val hide: TextView by bindView(R.id.tf1_player_coming_next_hide)

    /**
     * Other View components.
     */
    private val comingNextContainer: ConstraintLayout by bindView(R.id.tf1_player_coming_next_container)
    private val comingNextBackground: FrameLayout by bindView(R.id.tf1_player_coming_next_background)

    /**
     * Keep track of the fact that data are already filled.
     */
    private var isDataFilled: Boolean = false

    /**
     * Keep track of the fact that the next video was clicked, to remove player.
     */
    private var isNextClicked: Boolean = false

    /**
     * Object to handle progress animation ( progress bar ).
     */
    private lateinit var progressAnimation: ObjectAnimator

    init {
        inflate(context, R.layout.tf1_player_vidar_coming_next_view, this)
        // Starts hidden to match the initial GONE state; only a VISIBLE state makes it visible.
        visibility = GONE
        hide.setOnClickListener {
            // Clearing the flag lets the next show refill data and restart the progress animation.
            isDataFilled = false
            comingNextListener?.onHideClicked()
            hide()
        }
        // A click on this view outside children that handle their own clicks acts as hide.
        setOnClickListener {
            isDataFilled = false
            comingNextListener?.onHideClicked()
            hide()
        }
        nextVideo.setOnClickListener {
            // Must be set before hideAnimationAndRun so the slide-out uses the shorter duration.
            // currentState stays as is; reset() sets it back to GONE.
            isNextClicked = true
            comingNextListener?.onNextVideoClicked()
            hideAnimationAndRun()
        }
    }

    /**
     * Converts the duration ([Long]) from seconds to text ( for example : 1h30m ).
     */
    private fun convertDurationToText(duration: Long): String {
        // Example: 5400 s gives 1h30m, 150 s gives 2m, 45 s gives 45s.
        val hours = duration / HOUR_IN_S
        val secondsAfterHours = duration % HOUR_IN_S
        return when {
            duration >= HOUR_IN_S -> "${hours}h${(if (secondsAfterHours > 0) "${secondsAfterHours/ HOUR_IN_M}m" else "")}"
            (duration > MINUTE_IN_S && duration < HOUR_IN_S) -> "${duration / MINUTE_IN_S}m"
            else -> "${duration}s"
        }
    }

    /**
     * Fill the different views with Coming Next data.
     */
    private fun fillData(state: UISkinComingNextState.VISIBLE) {
        if (state.cardImageUrl.isEmpty()) {
            image.setBackgroundColor(ContextCompat.getColor(context, R.color.tf1_player_grey))
        } else {
            ImageLoader.with(context)
                .loadToImageView(
                    ImageLoaderRequest.Builder()
                        .url(state.cardImageUrl)
                        .build(),
                    image
                )
        }
        if (state.durationInS > 0) {
            duration.visibility = View.VISIBLE
            duration.text = convertDurationToText(state.durationInS)
        } else {
            duration.visibility = View.GONE
        }
        title.text = state.title
        description.text = state.description
        progress.max = PROGRESS_MAX
        // A card hidden or reset before its progress ended still has its animator running.
        if (::progressAnimation.isInitialized) progressAnimation.cancel()
        progress.progress =
            ((state.cardVisibilityProgress.toFloat() / state.cardVisibilityDuration.toFloat()) * PROGRESS_MAX).toInt()
        progressAnimation = ObjectAnimator.ofInt(progress, "progress", progress.progress, PROGRESS_MAX).apply {
            interpolator = LinearInterpolator()
            // Only the remaining time is animated, scaled by playback speed: (10 - 3) * 1000 / 2 =
            // 3500 ms at double speed.
            duration = (((state.cardVisibilityDuration - state.cardVisibilityProgress) * SECOND_IN_MS) / state.playbackSpeed).toLong()
        }
        progressAnimation.start()
        isDataFilled = true
    }

    /**
     * Start a fade out + y translation animation, only for Coming Next, and notify the listener when finished.
     */
    private fun hideAnimationAndRun() {
        AnimationUtils.startFadeOutAnimation(comingNextBackground, animDuration)
        startYTranslateAnimation(0f, 1f, AccelerateInterpolator(), comingNextContainer) {
            // GONE is set only after the slide-out ends so the animation stays visible; the
            // listener is notified afterwards.
            visibility = View.GONE
            comingNextListener?.onNextAnimationFinished()
        }
    }

    /**
     * Start a fade in + y translation animation, only for Coming Next.
     */
    private fun showAnimation() {
        AnimationUtils.startFadeInAnimation(comingNextBackground, animDuration)
        startYTranslateAnimation(1f, 0f, AccelerateDecelerateInterpolator(), comingNextContainer)
    }

    /**
     * Start a fade out + y translation animation, only for Coming Next.
     */
    private fun hideAnimation() {
        AnimationUtils.startFadeOutAnimation(comingNextBackground, animDuration)
        startYTranslateAnimation(0f, 1f, AccelerateInterpolator(), comingNextContainer) {
            visibility = View.GONE
        }
    }

    /**
     * Start Y translation animation.
     * Animation duration changes depending on the 'isNextClicked' value, to handle a short duration when the video is removed.
     */
    private fun startYTranslateAnimation(
        fromY: Float,
        toY: Float,
        interpolator: Interpolator,
        view: View,
        onAnimationEnd: (() -> Unit?)? = null
    ) {
        // Halves the slide duration once the next video was clicked, e.g. 400 becomes 200.
        val animDuration = if (isNextClicked) shortAnimDuration else animDuration
        AnimationUtils.startYTranslateAnimation(
            fromY,
            toY,
            interpolator,
            view,
            animDuration,
            onAnimationEnd
        )
    }

    override fun show(state: UISkinComingNextState.VISIBLE) {
        currentState = state
        // Data is filled once per showing, so repeated show calls do not restart the progress
        // animation.
        if (!isDataFilled) fillData(state)
    }

    override fun hide() {
        // Only a real change fires the observer, which runs the hide animation.
        if (currentState != UISkinComingNextState.GONE) currentState = UISkinComingNextState.GONE
    }

    override fun reset() {
        hide()
        // Clearing both flags makes the next show refill data and use the full animation duration.
        isDataFilled = false
        isNextClicked = false
    }

    /**
     * Current State of the Coming Next
     */
    private var currentState: UISkinComingNextState by Delegates.observable(
        initialValue = UISkinComingNextState.GONE,
        onChange = { _, oldValue, newValue ->
            if (newValue != oldValue && (newValue !is UISkinComingNextState.VISIBLE || oldValue !is UISkinComingNextState.VISIBLE)) {
                // Made visible before animating so the slide-in can be seen. A VISIBLE state that
                // follows another one is only kept: the card is already shown.
                if (newValue is UISkinComingNextState.VISIBLE) {
                    visibility = View.VISIBLE
                    showAnimation()
                } else {
                    hideAnimation()
                }
            }
        }
    )

    companion object {
        // 10000 steps give finer progress increments than a 0 to 100 scale.
        private const val PROGRESS_MAX = 10000

        private const val HOUR_IN_S = 3600
        private const val HOUR_IN_M = 60
        private const val MINUTE_IN_S = 60
        private const val SECOND_IN_MS = 1000
    }
}
