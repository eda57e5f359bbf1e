/*
 * Holds a portrait and a landscape control view and shows only one of them, forwarding the
 * Controls API to them. The active view answers queries and receives per-playback events. Setters
 * and content-level events go to both views, so the hidden one is already up to date when the mode
 * flips. Switching goes through isLandscapeMode, which toggles visibility, notifies the skin model
 * and requests a new layout. A separate set remembers each view that has been active, so each one
 * can be stopped later.
 */
package fr.tf1.player.ui.loki.widget.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import fr.tf1.player.api.model.PlayerItem
import fr.tf1.player.api.model.PreviewSeekInfo
import fr.tf1.player.api.zapping.ZappingItem
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.ui.loki.R
import fr.tf1.player.ui.loki.databinding.ControlViewSwitcherBinding
import fr.tf1.player.ui.loki.widget.ControlActionListener

internal class ControlViewSwitcher @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Controls {
    private val binding: ControlViewSwitcherBinding =
        ControlViewSwitcherBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The view currently shown. It starts as portrait and is replaced only in toggleControls.
     */
    private var controls: BaseControlView = binding.controlViewPortrait

    /**
     * Holds the views that have been active at some point. Its initializer reads controls, so it
     * must stay declared after it. It is used only by onActivityStop, so a view swapped out after
     * starting still gets stopped.
     */
    private val availableControls = mutableSetOf<BaseControlView>(controls)

    private val children: List<BaseControlView> = listOf(
        binding.controlViewPortrait,
        binding.controlViewLand
    )


    init {
        toggleControls(isFullscreen = false)
    }

    /**
     * Assigns controls before reading uiSkinViewModel, whose getter reads the newly active view.
     * The ?. skips the skin call while no model is set.
     */
    private fun toggleControls(isFullscreen: Boolean) {
        (if (isFullscreen) {
            binding.controlViewLand
        } else {
            binding.controlViewPortrait
        }).also {
            controls = it
            availableControls.add(it)
            binding.controlViewLand.isVisible = isFullscreen
            binding.controlViewPortrait.isVisible = !isFullscreen
            uiSkinViewModel?.setLandscapeMode(isFullscreen)
        }
        requestLayout()
    }

    /**
     * Only the active view is started; a view made active later does not get this call from here.
     */
    override fun onActivityStart() {
        super<Controls>.onActivityStart()
        controls.onActivityStart()
    }

    override fun onActivityStop() {
        super<Controls>.onActivityStop()
        // Example: start in portrait, switch to landscape, then stop; the set now holds both
        // views, so both receive onActivityStop.
        availableControls.forEach { it.onActivityStop() }
    }

    override var minUnseekableMs: Int
        get() = controls.minUnseekableMs
        set(value) {
            children.forEach { it.minUnseekableMs = value }
        }

    override fun isLiveOrStream(): Boolean = controls.isLiveOrStream()

    override var controlActionListener: ControlActionListener?
        get() = controls.controlActionListener
        set(value) {
            children.forEach {
                it.controlActionListener = value
            }
        }

    override fun onAdvertCountdown(
        currentSpotNumber: Int,
        totalSpotNumber: Int,
        countdownInMinute: Int,
        countdownInSecond: Int
    ) = controls.onAdvertCountdown(
        currentSpotNumber,
        totalSpotNumber,
        countdownInMinute,
        countdownInSecond
    )

    override fun onCastVolumeChanged(volume: Double, isMute: Boolean) =
        controls.onCastVolumeChanged(volume, isMute)

    override fun onPlayerItemProgress(item: PlayerItem, progressInMs: Long) =
        controls.onPlayerItemProgress(item, progressInMs)

    override fun onPlayerNewContentStartLoading(model: UISkinViewModel) =
        children.forEach { it.onPlayerNewContentStartLoading(model) }

    override fun onPreviewSeekInfoChanged(previewSeekInfo: PreviewSeekInfo) =
        children.forEach { it.onPreviewSeekInfoChanged(previewSeekInfo) }

    override fun onTimeShiftChanged(isTimeShifted: Boolean) =
        children.forEach { it.onTimeShiftChanged(isTimeShifted) }

    override fun onUiSkinViewModelReset() =
        children.forEach { it.onUiSkinViewModelReset() }

    override fun onZappingError(item: ZappingItem) =
        children.forEach { it.onZappingError(item) }

    override fun seekInProgress() = controls.seekInProgress()

    override var uiSkinViewModel: UISkinViewModel?
        get() = controls.uiSkinViewModel
        set(value) {
            children.forEach { it.uiSkinViewModel = value }
        }

    /**
     * The property setter stores the model on both views, but only the active one runs its update.
     */
    override fun updateUiSkinModel(model: UISkinViewModel) {
        uiSkinViewModel = model
        controls.updateUiSkinModel(model)
    }

    override var isLandscapeMode: Boolean
        set(value) {
            // Only switch when the requested mode differs from the active view
            when {
                // Compares view ids, so requesting the mode already in use does nothing and
                // triggers no relayout.
                value && controls.id == R.id.tf1_player_loki_control_view_portrait -> {
                    toggleControls(isFullscreen = true)
                }

                !value && controls.id == R.id.tf1_player_loki_control_view_landscape -> {
                    toggleControls(isFullscreen = false)
                }
            }
        }
        get() = controls.isFullscreen()
}
