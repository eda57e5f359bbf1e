/*
 * Renders the player's top control bar in Compose: an optional edito block at the start, a
 * right-aligned row of icon buttons each drawn only when its params report isVisible, and a
 * trailing digital marker. The HD CTA, cast CTA, weak connection and marker slots are wrapped in
 * tooltip boxes driven by persistent BasicTooltipState objects, and clicks launch show() in one
 * coroutine scope remembered for the whole bar. When the HD CTA, cast CTA or marker is hidden, its
 * tooltip state is dismissed so the tooltip does not stay open. The weak connection button also
 * keeps a timer job that closes its tooltip after the configured timeout.
 */
package fr.tf1.player.ui.common.views.top

import android.view.View
import android.widget.TextView
import androidx.compose.foundation.BasicTooltipState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberBasicTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.tooling.preview.PreviewScreenSizes
import androidx.compose.ui.viewinterop.AndroidView
import fr.tf1.player.ui.common.R
import fr.tf1.player.ui.common.theme.LocalPlayerTopControlTestTags
import fr.tf1.player.ui.common.theme.PlayerUiTheme
import fr.tf1.player.ui.common.widgets.buttons.icons.IconWithBackground
import fr.tf1.player.ui.common.widgets.edito.EditoParams
import fr.tf1.player.ui.common.widgets.edito.EditoWidget
import fr.tf1.player.ui.common.widgets.markers.DigitalMarkerWidget
import fr.tf1.player.ui.common.widgets.markers.models.DigitalMarkerParam
import fr.tf1.player.ui.common.widgets.markers.models.DigitalMarkerType
import fr.tf1.player.ui.common.widgets.tooltip.TooltipBox
import fr.tf1.player.ui.common.widgets.tooltip.TooltipParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Composable function to display the top control view of the TF1 Player.
 *
 * @param topControlParams The parameters for the top control view.
 * @param editoParams The parameters for the edito view.
 * @param digitalMarkerParamState The state parameters for the digital marker.
 * @param castButton The cast button view.
 */
@Composable
@OptIn(ExperimentalFoundationApi::class, ExperimentalComposeUiApi::class)
fun TopControlView(
    topControlParams: TopControlParams,
    editoParams: EditoParams,
    digitalMarkerParamState: DigitalMarkerParam,
    castButton: View,
) {
    // Test tags come from a composition local and are applied only to the HD CTA, track and
    // settings buttons.
    val tags = LocalPlayerTopControlTestTags.current
    // Edito view - Always on top start
    Row(
        modifier = Modifier.padding(horizontal = PlayerUiTheme.dimens.topControlsPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The scope follows this composition, so tooltip and timer coroutines launched from clicks
        // are cancelled when the bar leaves the screen.
        val scope = rememberCoroutineScope()
        if (editoParams.isVisible) {
            // weight(1f, true) makes the edito fill whatever width is left after the button row
            // and marker are measured, pushing them to the end edge.
            EditoWidget(data = editoParams, modifier = Modifier.padding(horizontal = PlayerUiTheme.dimens.topControlsPadding).weight(1f, true))
        }

        // Top end menu buttons
        Row(
            horizontalArrangement = Arrangement.spacedBy(PlayerUiTheme.dimens.topControlsPadding, Alignment.End),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.padding(end = PlayerUiTheme.dimens.topControlsPadding),
        ) {
            // HD CTA Button
            val hdCtaTooltipBoxState = rememberBasicTooltipState(isPersistent = true)
            // The HD tooltip state is remembered before this condition, so the same state survives
            // visibility changes and can be dismissed in the else branch.
            if (topControlParams.hdButtonCtaParams.isVisible) {
                // A visible HD CTA requires non-null tooltipParams; a null value throws at this
                // point.
                TooltipBox(
                    params = topControlParams.hdButtonCtaParams.tooltipParams!!,
                    tooltipBoxState = hdCtaTooltipBoxState,
                ) {
                    // show() is only launched, so the button's onClick runs without waiting for
                    // the tooltip to appear.
                    IconWithBackground(
                        R.drawable.tf1_player_ui_ic_hd,
                        stringResource(R.string.tf1_player_ui_accessibility_hd_button),
                        modifier = Modifier.testTag(tags.hdCtaTestTag),
                        onClick = {
                            handleTooltipVisibility(hdCtaTooltipBoxState, scope)
                            topControlParams.hdButtonCtaParams.onClick()
                        },
                    )
                }
            } else {
                // This runs on every composition while the CTA is hidden, which keeps its
                // persistent tooltip closed until the button comes back.
                hdCtaTooltipBoxState.dismiss()
            }

            // Track selection button
            if (topControlParams.trackButtonParams.isVisible) {
                // Unlike the CTA buttons, the track button has no tooltip and passes its onClick
                // through unchanged.
                IconWithBackground(
                    R.drawable.tf1_player_ui_ic_track_selection,
                    stringResource(R.string.tf1_player_ui_accessibility_tracks_button),
                    modifier = Modifier.testTag(tags.trackButton),
                    onClick = topControlParams.trackButtonParams.onClick,
                )
            }
            // Cast CTA Button
            val castCtaTooltipBoxState = rememberBasicTooltipState(isPersistent = true)
            // The cast CTA uses the same pattern as the HD CTA: state remembered outside the
            // condition and tooltipParams required when visible.
            if (topControlParams.castButtonCtaParams.isVisible) {
                TooltipBox(
                    params = topControlParams.castButtonCtaParams.tooltipParams!!,
                    tooltipBoxState = castCtaTooltipBoxState,
                ) {
                    // Same click order as the HD CTA: the tooltip show is launched, then the CTA
                    // callback is called directly.
                    IconWithBackground(
                        R.drawable.tf1_player_ui_ic_cast_off,
                        stringResource(R.string.tf1_player_ui_accessibility_cast_cta_button),
                        onClick = {
                            handleTooltipVisibility(castCtaTooltipBoxState, scope)
                            topControlParams.castButtonCtaParams.onClick()
                        },
                    )
                }
            } else {
                // Hiding the cast CTA closes its tooltip, as for the HD CTA.
                castCtaTooltipBoxState.dismiss()
            }

            // Cast button
            if (topControlParams.castButtonParams.isVisible) {
                // The native cast view is centred over the shared round background image so it
                // lines up with the Compose icon buttons.
                Box(contentAlignment = Alignment.Center) {
                    Image(
                        painterResource(id = R.drawable.tf1_player_ui_top_icon_background),
                        contentDescription = "",
                    )
                    // The factory returns the caller's View instance and update does nothing, so
                    // recomposition never reconfigures it; as with any Android View, it can have
                    // only one parent at a time.
                    AndroidView(factory = { castButton }, update = {})
                }
            }

            // Settings button
            if (topControlParams.settingsButtonParams.isVisible) {
                // testTagsAsResourceId exposes the settings test tag as a view resource id for
                // tests that read the Android view hierarchy.
                IconWithBackground(
                    R.drawable.tf1_player_ui_ic_settings,
                    stringResource(R.string.tf1_player_ui_accessibility_settings_button),
                    modifier = Modifier.testTag(tags.settingsButton).semantics { testTagsAsResourceId = true },
                    onClick = topControlParams.settingsButtonParams.onClick,
                )
            }

            // Zapping button
            if (topControlParams.zappingButtonParams.isVisible) {
                // The zapping button has no tooltip and no test tag.
                IconWithBackground(
                    R.drawable.tf1_player_ui_ic_zapping,
                    stringResource(R.string.tf1_player_ui_accessibility_zapping),
                    onClick = topControlParams.zappingButtonParams.onClick,
                )
            }

            // Playlist button
            if (topControlParams.playlistButtonParams.isVisible) {
                // The playlist button has no tooltip and no test tag.
                IconWithBackground(
                    R.drawable.tf1_player_ui_ic_playlist,
                    stringResource(R.string.tf1_player_ui_accessibility_playlist_button),
                    onClick = topControlParams.playlistButtonParams.onClick,
                )
            }

            // Weak connection button
            if (topControlParams.weakConnectionButtonParams.isVisible) {
                // This state is remembered inside the visibility check, so it is discarded when
                // the button is hidden and a fresh one is created when it reappears.
                val weakConnectionTooltipBoxState = rememberBasicTooltipState(isPersistent = true)
                // Job dismissing the tooltip once its timeout is over, cancelled on each new click
                var autoHideTooltip by remember { mutableStateOf<Job?>(null) }

                // The dismiss callback uses a safe cast: only WeakConnectionButtonParamsImpl
                // instances are told false, and other implementations get no notification.
                // tooltipParams must be non-null here.
                TooltipBox(
                    params = topControlParams.weakConnectionButtonParams.tooltipParams!!,
                    tooltipBoxState = weakConnectionTooltipBoxState,
                    onDismissRequest = {
                        (topControlParams.weakConnectionButtonParams as? WeakConnectionButtonParamsImpl)?.onClick?.invoke(false)
                    },
                ) {
                    // The tooltip message also serves as the button's accessibility description.
                    IconWithBackground(
                        R.drawable.tf1_player_ui_ic_weak_connection_plain,
                        topControlParams.weakConnectionButtonParams.tooltipParams?.message ?: "",
                        onClick = {
                            autoHideTooltip?.cancel()
                            topControlParams.weakConnectionButtonParams.tooltipParams?.timeout?.let {
                                // A previous timer is cancelled first, so each click restarts the
                                // countdown. For example, with a 5000 ms timeout, clicks at 0 and
                                // 3000 ms close the tooltip at 8000 ms. With no timeout, the
                                // tooltip stays until it is dismissed some other way.
                                autoHideTooltip = scope.launch {
                                    delay(it)
                                    weakConnectionTooltipBoxState.dismiss()
                                }
                            }
                            scope.launch {
                                (topControlParams.weakConnectionButtonParams as? WeakConnectionButtonParamsImpl)?.onClick?.invoke(true)
                                // The click is reported as true before show() is called, inside
                                // the same coroutine.
                                weakConnectionTooltipBoxState.show()
                            }
                        },
                    )
                }
            }
        }

        // Digital Marker
        val digitalMarkerTooltipBoxState = rememberBasicTooltipState(isPersistent = true)
        // Both branches of let end in Unit, which is non-null, so the elvis dismissal runs only
        // when digitalMarkerType is null.
        digitalMarkerParamState.digitalMarkerType?.let { digitalMarkerType ->
            if (digitalMarkerParamState.tooltipParams == null) {
                // Without tooltipParams, the marker is drawn plainly and its onClick is passed
                // through without touching the tooltip state.
                DigitalMarkerWidget(
                    digitalMarkerType = digitalMarkerType,
                    onClick = digitalMarkerParamState.onClick,
                    modifier = Modifier.padding(end = PlayerUiTheme.dimens.topControlsPadding),
                )
            } else {
                // TooltipBox takes its margin in whole pixels, so the dp padding is converted with
                // the current density.
                val density = LocalDensity.current
                // roundToPx rounds to the nearest pixel; for example, 8.dp at density 2.75 gives
                // 22.
                val controlsPaddingPx: Int = with(density) {
                    PlayerUiTheme.dimens.controlsPadding.roundToPx()
                }
                // The marker's tooltip is spaced from its anchor by controlsPaddingPx.
                TooltipBox(
                    params = digitalMarkerParamState.tooltipParams,
                    tooltipBoxState = digitalMarkerTooltipBoxState,
                    margin = controlsPaddingPx,
                ) {
                    // A marker click launches the tooltip show, then forwards the clicked value to
                    // the caller's onClick.
                    DigitalMarkerWidget(
                        digitalMarkerType = digitalMarkerType,
                        onClick = {
                            handleTooltipVisibility(digitalMarkerTooltipBoxState, scope)
                            digitalMarkerParamState.onClick(it)
                        },
                        modifier = Modifier.padding(end = PlayerUiTheme.dimens.topControlsPadding),
                    )
                }
            }
        } ?: digitalMarkerTooltipBoxState.dismiss()
    }
}

/**
 * Builds a fully visible bar with sample data for light/dark and screen-size previews.
 */
@OptIn(ExperimentalFoundationApi::class)
@PreviewLightDark
@PreviewScreenSizes
@Composable
fun TopControlViewPreview() {
    // The long title checks how the weighted edito block handles text wider than its space.
    val editoParams = EditoParams(
        isVisible = true,
        programName = "Program Name",
        programTitle = "Program Title kejflkzjefklzndfmjlzndfzjlfnzljnfzkjefnzljefnlzjefnmljfnlzjnfzljfn",
    )
    // The CTA params include tooltipParams, because TopControlView requires them whenever a CTA is
    // visible.
    val hdCtaParams = TopControlButtonParams(
        isVisible = true,
        onClick = {},
        tooltipParams = TooltipParams(message = "HD tooltip message", buttonText = "HD tooltip button", clickAction = {}),
    )
    val castCtaParams = TopControlButtonParams(
        isVisible = true,
        onClick = {},
        tooltipParams = TooltipParams(message = "Cast tooltip message", buttonText = "Cast tooltip button", clickAction = {}),
    )
    // The cast button's onClick is never read by TopControlView, which draws the supplied View
    // instead.
    val castButtonParams = TopControlButtonParams(
        isVisible = true,
        onClick = {},
    )
    val trackButtonParams = TopControlButtonParams(
        isVisible = true,
        onClick = {}
        )
    val settingsButtonParams = TopControlButtonParams(
        isVisible = true,
        onClick = {},
        )
    val zappingButtonParams = TopControlButtonParams(
        isVisible = true,
        onClick = {},
        )
    val playlistParams = TopControlButtonParams(
        isVisible = true,
        onClick = {},
        )
    // This anonymous implementation is not a WeakConnectionButtonParamsImpl, so clicks and
    // dismissals in the preview report nothing. The 5000 ms timeout does still auto-hide the
    // tooltip.
    val weakConnectionButtonParams = object : ITopControlButtonParams {
        override val isVisible: Boolean = true
        override val tooltipParams = TooltipParams(
            message = "Weak connection tooltip message",
            buttonText = "Weak connection tooltip button",
            clickAction = {},
            timeout = 5000,
        )
    }
    // Every button is visible, so every branch of the end row renders.
    val topControlParams = TopControlParams(
        hdButtonCtaParams = hdCtaParams,
        trackButtonParams = trackButtonParams,
        castButtonCtaParams = castCtaParams,
        castButtonParams = castButtonParams,
        settingsButtonParams = settingsButtonParams,
        zappingButtonParams = zappingButtonParams,
        playlistButtonParams = playlistParams,
        weakConnectionButtonParams = weakConnectionButtonParams,
    )
    // The marker is given a type, so the digital marker slot is filled.
    val digitalMarkerParam = DigitalMarkerParam(digitalMarkerType = DigitalMarkerType.GD("Générique début", 0))

    // The black background makes the light icons readable in the preview.
    Box(modifier = Modifier.background(Color.Black), contentAlignment = Alignment.TopStart) {
        // A plain TextView fills the cast view slot, since AndroidView accepts any View.
        TopControlView(
            topControlParams,
            editoParams,
            digitalMarkerParam,
            TextView(
                LocalContext.current,
            ),
        )
    }
}

/**
 * Shared by the HD CTA, cast CTA and marker click handlers.
 */
@OptIn(ExperimentalFoundationApi::class)
private fun handleTooltipVisibility(tooltipBoxState: BasicTooltipState, scope: CoroutineScope) {
    // show() is a suspend call, so it is launched rather than awaited, which keeps the click
    // handler from blocking. The coroutine ends when the scope is cancelled.
    scope.launch {
        tooltipBoxState.show()
    }
}
