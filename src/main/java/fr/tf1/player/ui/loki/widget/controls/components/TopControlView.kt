/*
 * Drives the player's top control bar. A classic view hosts a Compose top bar and turns each
 * UI-skin model update into new parameter snapshots kept in Compose mutable state. Each step
 * copies the current TopControlParams, changes one group of buttons and writes the copy back
 * through updateTopScreenParams, so the next step in updateUiSkinModel builds on what the previous
 * one wrote. Button, tooltip and skip-marker clicks are forwarded to controlActionListener and
 * dropped while it is null. The cast button is a separate classic view, handed both to the
 * listener and to the composable.
 */
package fr.tf1.player.ui.loki.widget.controls.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import fr.tf1.player.api.markers.MarkerType
import fr.tf1.player.api.markers.UISkinSkipButtonState
import fr.tf1.player.skin.model.UISkinCastButtonState
import fr.tf1.player.skin.model.UISkinModelVOD
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.ui.common.views.top.TopControlParams
import fr.tf1.player.ui.common.views.top.TopControlView as TopControlComposable
import fr.tf1.player.ui.common.views.top.WeakConnectionButtonParamsImpl
import fr.tf1.player.ui.common.widgets.edito.EditoParams
import fr.tf1.player.ui.common.widgets.markers.models.DigitalMarkerParam
import fr.tf1.player.ui.common.widgets.markers.models.DigitalMarkerType
import fr.tf1.player.ui.common.widgets.tooltip.TooltipParams
import fr.tf1.player.ui.loki.R
import fr.tf1.player.ui.loki.databinding.TopControlsViewBinding
import fr.tf1.player.ui.loki.widget.ControlActionListener
import fr.tf1.player.ui.loki.widget.cast.CastViewImpl
import fr.tf1.player.ui.loki.widget.markers.SkipButtonListener
import fr.tf1.player.ui.loki.widget.tooltip.TooltipListener
import fr.tf1.player.ui.loki.widget.tooltip.TooltipType
import fr.tf1.player.ui.loki.widget.weak_connection.WeakConnectionListener

class TopControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseControlComponentView(context, attrs, defStyleAttr), WeakConnectionListener, TooltipListener,
    SkipButtonListener {

    companion object {
        /**
         * Timeout given to the weak-connection tooltip built in init.
         */
        private const val THREE_SECONDS_IN_MS = 3000L
    }

    var controlActionListener: ControlActionListener? = null
        set(value) {
            // The cast button is only attached to the first listener set
            if (field == null && value != null) {
                // If the listener is set to null and then to a new one, field is null again, so
                // the new listener also receives castView.
                value.addCastButtonTo(castView)
            }
            field = value
        }

    var isFullscreen: Boolean = false
        set(value) {
            field = value
            // Leaving fullscreen hides the HD CTA, cast CTA, zapping and playlist buttons.
            // Entering fullscreen does not show them again; they reappear only on the next
            // updateUiSkinModel, through applyCastVisibility and updateFullscreenControls.
            if (!isFullscreen) {
                with(topControlParamState.value) {
                    updateTopScreenParams(
                        copy(
                            hdButtonCtaParams = hdButtonCtaParams.copy(isVisible = false),
                            castButtonCtaParams = castButtonCtaParams.copy(isVisible = false),
                            zappingButtonParams = zappingButtonParams.copy(isVisible = false),
                            playlistButtonParams = playlistButtonParams.copy(isVisible = false)
                        )
                    )
                }
            }
        }

    private var uiSkinViewModel: UISkinViewModel? = null
    /**
     * Inflating with this as the parent attaches the layout, including the ComposeView, directly
     * to this view.
     */
    private val binding = TopControlsViewBinding.inflate(LayoutInflater.from(context), this)
    private val castView = CastViewImpl(context)
    private val topControlsView: ComposeView = binding.composeView
    /**
     * After init, this value is only replaced with copies, never changed in place, so Compose sees
     * each new snapshot and recomposes the bar.
     */
    private var topControlParamState = mutableStateOf(TopControlParams())
    private var editoParamState = mutableStateOf(EditoParams())
    /**
     * The click maps the displayed marker kind back to an outgoing MarkerType and forwards its
     * position converted with toInt(). The AD case builds OUT_AD() with no seek position taken
     * from the marker.
     */
    private var digitalMarkerParamState = mutableStateOf(
        DigitalMarkerParam(
            onClick = {
                val markerType: MarkerType = when (it) {
                    is DigitalMarkerType.GD -> MarkerType.OUT_GD(it.seekToPosition)
                    is DigitalMarkerType.GF -> MarkerType.OUT_GF(it.seekToPosition)
                    is DigitalMarkerType.RESUME -> MarkerType.OUT_RESUME(it.seekToPosition)
                    is DigitalMarkerType.AD -> MarkerType.OUT_AD()
                }
                onSkipButtonClicked(markerType, markerType.position.toInt())
            }
        )
    )

    init {
        // Clicks on the classic cast view reach the listener only once one is set.
        castView.setCastingClickAction {
            controlActionListener?.onCastButtonClicked()
        }

        // Changes the initial instance in place before setContent, so the first composition
        // already has the click lambdas. Later copy() calls keep these lambdas because they only
        // replace the fields they name.
        topControlParamState.value.apply {
            trackButtonParams = trackButtonParams.copy(
                onClick = { controlActionListener?.onTrackSelectionButtonClicked() }
            )
            castButtonCtaParams = castButtonCtaParams.copy(
                onClick = { controlActionListener?.onCastCtaClicked() }
            )
            settingsButtonParams = settingsButtonParams.copy(
                onClick = { controlActionListener?.onSettingsButtonClicked() }
            )
            zappingButtonParams = zappingButtonParams.copy(
                onClick = { controlActionListener?.onZappingButtonClicked() }
            )
            playlistButtonParams = playlistButtonParams.copy(
                onClick = { controlActionListener?.onPlaylistButtonClicked() }
            )
            // The default weakConnectionButtonParams must be a WeakConnectionButtonParamsImpl, or
            // this cast throws. onStartLoadVideo and updateUiSkinModel rely on the same cast.
            with(weakConnectionButtonParams as WeakConnectionButtonParamsImpl) {
                weakConnectionButtonParams = copy(
                    onClick = { isVisible -> onWeakConnectionClicked(isVisible) },
                    tooltipParams = TooltipParams(
                        visible = true,
                        message = resources.getString(R.string.tf1_player_loki_weak_connection_label),
                        clickAction = {},
                        timeout = THREE_SECONDS_IN_MS
                    )
                )
            }
        }

        // The state values are read inside the composition, so each later assignment to any of the
        // three states recomposes the bar.
        topControlsView.setContent {
            TopControlComposable(
                topControlParams = topControlParamState.value,
                editoParams = editoParamState.value,
                digitalMarkerParamState = digitalMarkerParamState.value,
                castButton = castView
            )
        }
    }

    /**
     * Time-shifted playback hides both cast controls whatever castState says. Otherwise
     * CAST_BUTTON shows the classic button once a model exists, and CAST_CTA shows the CTA only in
     * fullscreen. For example, CAST_CTA outside fullscreen hides both.
     */
    private fun applyCastVisibility(castState: UISkinCastButtonState) {
        if (uiSkinViewModel?.isTimeShifted == true) {
            with(topControlParamState.value) {
                updateTopScreenParams(
                    copy(
                        castButtonCtaParams = castButtonCtaParams.copy(isVisible = false),
                        castButtonParams = castButtonParams.copy(isVisible = false)
                    )
                )
            }
            return
        }

        val showCastCta: Boolean
        val showCastButton: Boolean

        when {
            castState is UISkinCastButtonState.CAST_BUTTON -> {
                showCastButton = uiSkinViewModel != null && uiSkinViewModel?.isTimeShifted != true
                showCastCta = false
            }

            castState is UISkinCastButtonState.CAST_CTA -> {
                showCastCta = isFullscreen
                showCastButton = false
            }

            castState is UISkinCastButtonState.GONE -> {
                showCastCta = false
                showCastButton = false
            }

            else -> {
                showCastCta = false
                showCastButton = false
            }
        }

        with(topControlParamState.value) {
            updateTopScreenParams(
                copy(
                    castButtonCtaParams = castButtonCtaParams.copy(isVisible = showCastCta),
                    castButtonParams = castButtonParams.copy(isVisible = showCastButton)
                )
            )
        }
    }

    /**
     * The track button shows only outside fullscreen, when the skin enables it and the content is
     * not a poster VOD. For example, a VOD with posterView true stays hidden even when
     * trackSelectionButton is true.
     */
    private fun checkTrackButtonVisibility(model: UISkinViewModel) {
        val isPoster = model.skinModel is UISkinModelVOD &&
            (model.skinModel as UISkinModelVOD).posterView

        val shouldShowTrackButton =
            model.skinModel.trackSelectionButton && !isPoster

        with(topControlParamState.value) {
            updateTopScreenParams(
                copy(
                    trackButtonParams = trackButtonParams.copy(
                        isVisible = !isFullscreen && shouldShowTrackButton
                    )
                )
            )
        }
    }

    private fun isSeeking(): Boolean {
        return uiSkinViewModel?.isSeeking == true
    }

    private fun isSeekingBrightness(): Boolean {
        return uiSkinViewModel?.isSeekingBrightness == true
    }

    private fun needToShowWeakConnection(model: UISkinViewModel): Boolean {
        return model.shouldDisplayWeakConnectionIndicator || (model.shouldDisplayWeakConnectionIndicator && !model.isControlsHidden)
    }

    /**
     * Sets only the tooltip contents of the HD and cast CTAs. Their visibility is set elsewhere,
     * by applyCastVisibility, updateFullscreenControls and the isFullscreen setter.
     */
    private fun updateCTAs(model: UISkinViewModel) {
        with(topControlParamState.value) {

            val hdTooltipParamsCTA = TooltipParams(
                message = model.player.remoteConf.cta.hd.message,
                buttonText = resources.getString(R.string.tf1_player_loki_hd_tooltip_button_text),
                clickAction = { onTooltipButtonClicked(TooltipType.HD) }
            )

            val castTooltipParamsCTA = TooltipParams(
                message = model.player.remoteConf.cta.chromecast.message,
                buttonText = resources.getString(R.string.tf1_player_loki_hd_tooltip_button_text),
                clickAction = { onTooltipButtonClicked(TooltipType.CHROMECAST) }
            )

            updateTopScreenParams(
                copy(
                    hdButtonCtaParams = hdButtonCtaParams.copy(tooltipParams = hdTooltipParamsCTA),
                    castButtonCtaParams = castButtonCtaParams.copy(tooltipParams = castTooltipParamsCTA)
                )
            )
        }
    }

    /**
     * The widget shows a marker when a skip ad button or GD button is displayable and either the
     * advert allows it or the skip button state is VISIBLE. Without a VISIBLE state there is no
     * marker type, so the marker is hidden.
     */
    private fun updateDigitalMarkerWidget(model: UISkinViewModel) {
        val isMarkerVisible = model.skipButtonState is UISkinSkipButtonState.VISIBLE
        if (((model.shouldDisplaySkipAdButton ||
                model.skinModel.isSkipGDButtonDisplayable)
                    && (model.shouldDisplaySkipAdButtonDuringAdvert ||
                isMarkerVisible))
        ) {
            val markerVisibleState = model.skipButtonState as? UISkinSkipButtonState.VISIBLE
            val markerType = markerVisibleState?.markerType

            val digitalMarkerType: DigitalMarkerType?
            var tooltipParams: TooltipParams? = null

            // A markerType of IN_RESUME or IN_GD can only come from a VISIBLE state, so
            // markerVisibleState is non-null in those branches. Any other type gives a null
            // marker, which hides it.
            if (markerType is MarkerType.IN_RESUME) {
                digitalMarkerType = DigitalMarkerType.RESUME(
                    label = resources.getString(R.string.tf1_player_skip_resume_button_label),
                    seekToPosition = markerVisibleState!!.skipEndInMs
                )
            } else if (markerType is MarkerType.IN_GD) {
                digitalMarkerType = DigitalMarkerType.GD(
                    label = resources.getString(R.string.tf1_player_skip_gd_button_label),
                    seekToPosition = markerVisibleState!!.skipEndInMs
                )
            } else if (markerType is MarkerType.IN_AD) {
                // Only the AD marker has a tooltip. The other branches leave tooltipParams null,
                // which clears any AD tooltip left in the state.
                tooltipParams = TooltipParams(
                    message = model.player.remoteConf.cta.ad.popupMessage,
                    buttonText = model.player.remoteConf.cta.ad.popupButtonLabel,
                    clickAction = { onTooltipButtonClicked(TooltipType.AD) }
                )
                digitalMarkerType = DigitalMarkerType.AD(model.player.remoteConf.cta.ad.buttonLabel)
            } else {
                digitalMarkerType = null
            }

            // Writing the copy back triggers recomposition of the marker widget. Its onClick
            // lambda is kept from the initial state.
            digitalMarkerParamState.value = digitalMarkerParamState.value.copy(
                digitalMarkerType = digitalMarkerType,
                tooltipParams = tooltipParams
            )

        } else {
            // Clears only the marker type. The tooltipParams from the last shown marker stay in
            // the state.
            digitalMarkerParamState.value = digitalMarkerParamState.value.copy(
                digitalMarkerType = null
            )
        }
    }

    private fun updateEditoScreenParams(params: EditoParams) {
        editoParamState.value = params
    }

    /**
     * Called only from updateUiSkinModel while in fullscreen. It runs updateDigitalMarkerWidget a
     * second time with the same model, then shows the HD CTA according to isHdDisplayable.
     */
    private fun updateFullscreenControls(model: UISkinViewModel) {
        updateDigitalMarkerWidget(model)

        with(topControlParamState.value) {
            updateTopScreenParams(
                copy(
                    hdButtonCtaParams = hdButtonCtaParams.copy(isVisible = model.skinModel.isHdDisplayable)
                )
            )
        }

        // Both helpers read the stored uiSkinViewModel, not the model parameter. This works only
        // because updateUiSkinModel stores the model before calling them.
        updatePlaylistVisibility()
        updateZappingButtonVisibility()
    }

    private fun updatePlaylistVisibility() {
        // Does nothing before the first model arrives, so the playlist button keeps its current
        // visibility.
        uiSkinViewModel?.let {
            with(topControlParamState.value) {
                updateTopScreenParams(
                    copy(
                        playlistButtonParams = playlistButtonParams.copy(
                            isVisible = it.skinModel.playlistButton
                        )
                    )
                )
            }
        }
    }

    /**
     * The single place where the top bar snapshot is replaced. Each caller builds its copy from
     * the current value, so each update is applied on top of the previous one.
     */
    private fun updateTopScreenParams(params: TopControlParams) {
        topControlParamState.value = params
    }

    private fun updateZappingButtonVisibility() {
        // With no model yet, the zapping button is hidden.
        with(topControlParamState.value) {
            updateTopScreenParams(
                copy(
                    zappingButtonParams = zappingButtonParams.copy(
                        isVisible = uiSkinViewModel?.skinModel?.zappingButton ?: false
                    )
                )
            )
        }
    }

    override fun onSkipButtonClicked(markerType: MarkerType, skipEndInMs: Int) {
        controlActionListener?.onSkipButtonClicked(markerType, skipEndInMs)
    }

    /**
     * Hides the weak-connection indicator when a new video starts loading. It stays hidden until
     * the next updateUiSkinModel recomputes it.
     */
    fun onStartLoadVideo() {
        with(topControlParamState.value) {
            val weakConnectionParams = weakConnectionButtonParams as WeakConnectionButtonParamsImpl

            updateTopScreenParams(
                copy(
                    weakConnectionButtonParams = weakConnectionParams.copy(
                        isVisible = false
                    )
                )
            )
        }
    }

    override fun onTooltipButtonClicked(tooltipType: TooltipType) {
        controlActionListener?.onTooltipButtonClicked(tooltipType)
    }

    fun onUiSkinViewModelReset() {
        castView.reset()
    }

    override fun onWeakConnectionClicked(isVisible: Boolean) {
        // Restarting the controls timer while they are shown keeps the bar on screen after the
        // indicator is tapped.
        if (uiSkinViewModel?.isControlsHidden == false) {
            uiSkinViewModel?.scheduleTimerForControls()
        }
        controlActionListener?.onWeakConnectionClicked(isVisible)
    }

    fun updateUiSkinModel(model: UISkinViewModel) {
        // updateCTAs uses only the model it is passed, so it can run before the field is assigned.
        updateCTAs(model)

        // Must come before applyCastVisibility, the marker update and the fullscreen helpers,
        // which read the stored field.
        uiSkinViewModel = model

        val showWeakConnection = needToShowWeakConnection(model)
        with(topControlParamState.value) {
            val settingsButtonParams = settingsButtonParams.copy(
                isVisible = model.skinModel.settingsButton
            )
            val weakConnectionParams = weakConnectionButtonParams as WeakConnectionButtonParamsImpl
            // Applies the settings button visibility and the weak-connection indicator in one
            // copy, so both go into a single snapshot.
            updateTopScreenParams(
                copy(
                    settingsButtonParams = settingsButtonParams,
                    weakConnectionButtonParams = weakConnectionParams.copy(
                        isVisible = showWeakConnection
                    )
                )
            )
        }

        // castView gets the model before its visibility is set from model.skinModel.castButton.
        castView.updateUiSkinModel(model)
        applyCastVisibility(model.skinModel.castButton)
        checkTrackButtonVisibility(model)
        updateDigitalMarkerWidget(model)

        // Fullscreen-only buttons are refreshed only while in fullscreen; outside it, the
        // isFullscreen setter keeps them hidden.
        if (isFullscreen) {
            updateFullscreenControls(model)
        }

        // When programName and shortTitle are equal, the second line is dropped. For example, both
        // "News" gives topTitle "News" and bottomTitle null. When both are null they also count as
        // equal.
        val isShortTitleAndProgramNameTheSame =
            model.player.content.mediaInfo?.media?.programName == model.player.content.mediaInfo?.media?.shortTitle
        val topTitle =
            model.player.content.mediaInfo?.media?.programName
        val bottomTitle = if (isShortTitleAndProgramNameTheSame) {
            null
        } else {
            model.player.content.mediaInfo?.media?.shortTitle
        }
        // Content in error hides the edito block whatever the skin's editoView flag says.
        val isEditoVisible =
            if (model.player.content.isInError) false else model.skinModel.editoView
        updateEditoScreenParams(
            editoParamState.value.copy(isVisible = isEditoVisible, topTitle, bottomTitle)
        )
    }
}
