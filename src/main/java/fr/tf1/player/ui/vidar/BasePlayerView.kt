/*
 * Implements a player view that owns a surface video view and passes UI actions on to the
 * listeners registered with it. Assigning uiSkinViewModel unbinds the old view model and then
 * binds the new one. Unbinding stops its callbacks, clears this view from its player and detaches
 * the surface. Binding hands this view to the player, registers it as a listener and configures
 * subtitles. updateUiSkinModel assigns the model first and then adds or removes the surface in
 * adView depending on the display mode. adView and subtitleView are bound to the video_frame and
 * subtitle_view ids, so the concrete subclass's layout must provide both.
 */
package fr.tf1.player.ui.vidar

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.exoplayer2.text.CaptionStyleCompat
import com.google.android.exoplayer2.ui.SubtitleView

import fr.tf1.player.api.logging.PlayerLogger
import fr.tf1.player.api.model.ConnectionState
import fr.tf1.player.api.model.ItemChangedReason
import fr.tf1.player.api.model.PlayerItem
import fr.tf1.player.api.model.PreviewSeekInfo
import fr.tf1.player.api.skin.PlayerAction
import fr.tf1.player.api.skin.PlayerActionFailed
import fr.tf1.player.api.skin.PlayerButton
import fr.tf1.player.api.skin.PlayerGesture
import fr.tf1.player.api.skin.PlayerRemote
import fr.tf1.player.api.skin.PlayerSkinView
import fr.tf1.player.api.skin.UiEventListener
import fr.tf1.player.api.source.MediaSource
import fr.tf1.player.skin.model.UISkinDisplayMode
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.skin.uiskin.UISkinViewModelListener
import fr.tf1.player.ui.vidar.util.bindView
import fr.tf1.player.ui.vidar.widget.aspectratio.AspectRatioSurfaceView
import fr.tf1.player.visible.Player

import java.util.concurrent.CopyOnWriteArraySet

import kotlin.properties.Delegates

/**
 * Base class for video players.
 */
abstract class BasePlayerView : ConstraintLayout, UISkinViewModelListener, PlayerSkinView {

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Built in the property initializer, before any subclass init block runs, so it exists from
     * construction with centered MATCH_PARENT params but has no parent until it is inserted into
     * adView.
     */
    override val videoView: AspectRatioSurfaceView = createVideoView()

    override val adView: FrameLayout by bindView(R.id.video_frame)

    protected open val subtitleView: SubtitleView by bindView(R.id.subtitle_view)

    // Swapping the view model unbinds the previous one and binds the new one
    var uiSkinViewModel: UISkinViewModel? by Delegates.observable<UISkinViewModel?>(null) { _, oldSkinVM, newSkinVM ->
        if (oldSkinVM !== newSkinVM) {
            // The identity check makes reassigning the same instance a no-op. Assigning null only
            // unbinds the old model.
            injectSkinViewModel(oldSkinVM, newSkinVM)
        }
    }

    /**
     * The set ignores duplicate registrations. It also lets fireUiEvent iterate over a snapshot,
     * so listeners added or removed during dispatch do not disturb the loop.
     */
    override val uiEventListeners: CopyOnWriteArraySet<UiEventListener> =
        CopyOnWriteArraySet<UiEventListener>()

    private fun createVideoView(): AspectRatioSurfaceView {
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        params.gravity = Gravity.CENTER
        val view = AspectRatioSurfaceView(context)
        view.layoutParams = params
        return view
    }

    private fun injectSkinViewModel(
        oldSkinVM: UISkinViewModel?,
        newSkinVM: UISkinViewModel?
    ) {
        PlayerLogger.i("[START] injectSkinViewModel")
        oldSkinVM?.let { unBind(it) }
        newSkinVM?.let { bind(it) }
        PlayerLogger.i("[END] injectSkinViewModel")
    }

    override fun addUiEventListener(uiEventListener: UiEventListener) {
        uiEventListeners.add(uiEventListener)
    }

    /**
     * Each subtype goes to its own callback on every listener. An action of any other subtype
     * reaches no listener, because the when has no else branch.
     */
    override fun fireUiEvent(playerAction: PlayerAction) {
        when (playerAction) {
            is PlayerButton -> {
                for (listener in uiEventListeners) {
                    listener.onButtonEvent(playerAction)
                }
            }
            is PlayerGesture -> {
                for (listener in uiEventListeners) {
                    listener.onGestureEvent(playerAction)
                }
            }
            is PlayerRemote -> {
                for (listener in uiEventListeners) {
                    listener.onRemoteEvent(playerAction)
                }
            }
            is PlayerActionFailed -> {
                for (listener in uiEventListeners) {
                    listener.onLoadErrorEvent(playerAction)
                }
            }
        }
    }

    /**
     * Delegates.observable runs its handler after storing the new value, so during bind this
     * already returns the new view model's player. It is null when no view model is set.
     */
    val player: Player?
        get() = uiSkinViewModel?.player

    /**
     * Applies the text size and caption style to the subtitle view and hands it to the player.
     */
    private fun initSubtitleView() {
        val value = TypedValue()
        // The value is read unresolved, taken as a raw float and then applied in dip units.
        resources.getValue(R.dimen.tf1_player_subtitleview_textsize, value, false)
        val textSize = value.float
        subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        // The text is opaque white, with a fully transparent background and window, no edge, and a
        // null typeface.
        val captionStyleCompat = CaptionStyleCompat(
            0xFFFFFFFF.toInt(), // foregroundColor
            0x00000000,         // backgroundColor
            0x00000000,         // windowColor
            CaptionStyleCompat.EDGE_TYPE_NONE,
            0xFFFFFFFF.toInt(), // edgeColor
            null
        )
        subtitleView.setStyle(captionStyleCompat)
        player?.setSubtitleView(subtitleView)
    }

    internal open fun bind(
        skinVMToBind: UISkinViewModel
    ) {
        // The order matters: the player gets its rendering views first, and initSubtitleView then
        // reaches the same player through the player property.
        skinVMToBind.player.setRenderingViews(this)
        skinVMToBind.addListener(this)
        initSubtitleView()
    }

    /**
     * The parent check keeps repeated calls from re-adding the view, because Android throws when a
     * view that already has a parent is added. Index 0 draws the surface beneath the frame's other
     * children.
     */
    protected open fun insertVideoViewIntoVideoFrameIfNeeded() {
        if (videoView.parent != null) {
            // already inserted
            return
        }
        // Inserted as the first child of the frame
        adView.addView(videoView, 0)
    }

    /**
     * These default callbacks are empty, so subclasses override only the ones they need.
     */
    override fun onPlayerConnectionStateChanged(connectionState: ConnectionState) {
    }

    override fun onPlayerItemChanged(item: PlayerItem, reason: ItemChangedReason) {
    }

    override fun onPlayerItemProgress(item: PlayerItem, progressInMs: Long) {
    }

    override fun onPlayerNewContentStartLoading(model: UISkinViewModel) {
    }

    override fun onStartLoadVideo(mediaSource: MediaSource) {
    }

    override fun onVideoAspectRatioChanged(widthHeightRatio: Float) {
    }

    override fun removeUiEventListener(listener: UiEventListener) {
        uiEventListeners.remove(listener)
    }

    protected open fun removeVideoViewFromVideoFrame() {
        // Removing a view that is not a child of adView is a no-op, so ADVERT mode can call this
        // repeatedly.
        adView.removeView(videoView)
    }

    /**
     * Callbacks from the old view model stop first, then this view is cleared from its player,
     * then the surface leaves the frame.
     */
    internal open fun unBind(
        skinVMUnBind: UISkinViewModel
    ) {
        skinVMUnBind.removeListener(this)
        skinVMUnBind.player.clearVideoView(this)
        removeVideoViewFromVideoFrame()
    }

    /**
     * The assignment triggers unbind and bind through the observable before the display mode is
     * applied. For example, passing the same model again skips rebinding but still moves the
     * surface. ADVERT removes it, VIDEO inserts it once, and any other mode leaves it where it is.
     */
    override fun updateUiSkinModel(model: UISkinViewModel) {
        uiSkinViewModel = model
        when (model.skinModel.displayMode) {
            UISkinDisplayMode.ADVERT -> {
                removeVideoViewFromVideoFrame()
            }
            UISkinDisplayMode.VIDEO -> {
                insertVideoViewIntoVideoFrameIfNeeded()
            }
            else -> {
            }
        }
    }
}
