/*
 * Opens the settings and track selection menus of a LokiPlayerView, picks entries by their French
 * labels and checks the choice reaches the player or the model. setUp turns on the settings
 * control through UIControlsFeature and waits for both PLAYING and the model's settingsButton
 * flag, so the button is available before any test. The menus are dialogs: dialogRoot takes the
 * newest one from ShadowDialog, findText searches its view tree depth first for an exact text, and
 * tap clicks the nearest clickable ancestor of that text.
 */
package fr.tf1.player.ui.loki

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.media3.common.C
import fr.tf1.player.MainController
import fr.tf1.player.api.PlayerConfiguration
import fr.tf1.player.api.PlayerSource
import fr.tf1.player.api.feature.Feature
import fr.tf1.player.api.feature.UIControlsFeature
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.model.VideoRendition
import fr.tf1.player.api.option.VodOption
import fr.tf1.player.api.playbackspeed.PlaybackSpeed
import fr.tf1.player.api.plugin.PluginSet
import fr.tf1.player.api.source.MediaSource
import fr.tf1.player.api.source.VideoSource
import fr.tf1.player.runMainLooperUntil
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.startPlayerActivity
import fr.tf1.player.startPlayerStandIn
import fr.tf1.player.stopPlayerStandIn
import fr.tf1.player.visible.Player
import fr.tf1.player.visible.PlayerFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class LokiSettingsTest {
    private lateinit var server: StandInServer
    private lateinit var player: Player
    private lateinit var view: LokiPlayerView
    private lateinit var viewModel: UISkinViewModel

    @Before
    fun setUp() {
        server = startPlayerStandIn()
        val activity = startPlayerActivity()
        // Without settings = true in UIControlsFeature the wait in setUp would not end.
        val feature = Feature().apply { uiControls = UIControlsFeature(settings = true) }
        player = PlayerFactory.create(PlayerConfiguration(feature, PluginSet()), activity)
        view = LokiPlayerView(activity)
        activity.setContentView(view)
        // The handler ignores requests; the side-sheet test needs only the view's own fullscreen
        // mode.
        view.setFullscreenHandler { _, _ -> }
        viewModel = UISkinViewModel(player)
        view.setUiSkinViewModel(viewModel)
        player.load(PlayerSource.VOD(MediaSource(videoSource = VideoSource.watID("13589633")), VodOption(true)))
        runUntil { player.content.state is PlayerState.PLAYING && viewModel.skinModel.settingsButton }
    }

    @After
    fun tearDown() {
        viewModel.reset()
        player.release()
        stopPlayerStandIn(server)
    }

    private fun runUntil(condition: () -> Boolean) =
        runMainLooperUntil(20_000, { "state ${player.content.state}" }, condition)

    /**
     * Reads the newest dialog on each call, so taps made after the menu changes look in the dialog
     * shown now.
     */
    private fun dialogRoot(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * Depth first, returns the first TextView whose text equals text exactly, or null if there is
     * none.
     */
    private fun findText(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { findText(root.getChildAt(it), text) }
        else -> null
    }

    /** Taps the row (or radio button) that shows [text] in the open dialog. */
    private fun tap(text: String) {
        // Waits for the text, since a page can fill in only after the looper runs.
        runUntil { findText(dialogRoot(), text) != null }
        // Walks up from the TextView through its parents to the first with a click listener or
        // that is clickable; first throws if there is none.
        generateSequence(findText(dialogRoot(), text)) { it.parent as? View }
            .first { it.hasOnClickListeners() || it.isClickable }.performClick()
    }

    @Test
    fun `the settings button opens the menu in a bottom sheet, and a speed chosen there reaches the player`() {
        view.onSettingsButtonClicked()
        // BOTTOM gravity is the bottom sheet used outside fullscreen.
        assertEquals(Gravity.BOTTOM, ShadowDialog.getLatestDialog().window!!.attributes.gravity)

        tap("Vitesse de lecture")
        // The speed label uses the French decimal comma.
        tap("1,5x")

        runUntil { viewModel.playbackSpeed == PlaybackSpeed.SPEED_1_5 }
    }

    @Test
    fun `quality opens the rendition page, with the eco message of the remote conf, and a rendition chosen reaches the player`() {
        view.onSettingsButtonClicked()
        tap("Qualité vidéo")
        // The eco message must be shown before a rendition is chosen.
        runUntil { findText(dialogRoot(), "Mode éco")?.isShown == true }

        tap("Éco")

        // The rendition is checked at once, with no wait.
        assertEquals(VideoRendition.ECO, player.content.tracksInfo.currentVideoRendition)
    }

    @Test
    fun `in fullscreen the track selection opens in a side sheet, and a subtitle chosen reaches the player`() {
        // The stand-in clip has subtitles (fr, en) but no audio track, so only subtitles are offered.
        runUntil { player.content.tracksInfo.subtitleTracks?.size == 2 }
        // English is picked by language, since its label may be null.
        val english = player.content.tracksInfo.subtitleTracks!!.first { it.language == "en" }
        // The cast reaches the media3 player, whose track groups show what is really selected.
        val exoPlayer = (player as MainController).playbackController.player
        // Language of the only selected text group, or null when none or more than one is
        // selected.
        val selectedText = {
            exoPlayer.currentTracks.groups.singleOrNull { it.type == C.TRACK_TYPE_TEXT && it.isSelected }?.getTrackFormat(0)?.language
        }
        // Fullscreen must be on for the track selection button and the side sheet.
        view.setFullscreen(true)
        assertTrue(viewModel.skinModel.trackSelectionButton)

        view.onTrackSelectionButtonClicked()
        // END gravity is the side sheet used in fullscreen.
        assertEquals(Gravity.END, ShadowDialog.getLatestDialog().window!!.attributes.gravity)
        // Falls back to the language code when the track has no label.
        tap(english.label ?: "en")

        runUntil { selectedText() == "en" }
    }
}
