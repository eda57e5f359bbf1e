/*
 * Covers the main behaviour of LokiPlayerView over a UISkinViewModel: playing a VOD, tapping to
 * hide and show the controls and their auto-hide, play-pause and mute, fullscreen through a host
 * handler, and the error screen's retry. Every UI event the view sends goes through uiEvents into
 * actions in the order sent, and every fullscreen request goes into fullscreenAsked as a pair of
 * the fullscreen flag and the requested ActivityInfo orientation. Tests compare these lists whole,
 * so extra or reordered events fail them. tearDown resets the model before releasing the player
 * and stopping the server.
 */
package fr.tf1.player.ui.loki

import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import fr.tf1.player.api.PlayerConfiguration
import fr.tf1.player.api.PlayerSource
import fr.tf1.player.api.feature.Feature
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.option.VodOption
import fr.tf1.player.api.plugin.PluginSet
import fr.tf1.player.api.skin.PlayerActionFailed
import fr.tf1.player.api.skin.PlayerButton
import fr.tf1.player.api.skin.PlayerGesture
import fr.tf1.player.api.skin.PlayerOrientation
import fr.tf1.player.api.skin.PlayerRemote
import fr.tf1.player.api.skin.UiEventListener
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LokiPlayerViewTest {
    private lateinit var server: StandInServer
    private lateinit var player: Player
    private lateinit var view: LokiPlayerView
    private lateinit var viewModel: UISkinViewModel
    /**
     * Holds PlayerButton, PlayerGesture, PlayerOrientation, PlayerActionFailed and PlayerRemote
     * values in one list, so order across kinds can be asserted.
     */
    private val actions = mutableListOf<Any>()
    /**
     * Each pair is (fullscreen wanted, ActivityInfo orientation requested).
     */
    private val fullscreenAsked = mutableListOf<Pair<Boolean, Int>>()

    private val uiEvents = object : UiEventListener {
        override fun onButtonEvent(button: PlayerButton) {
            actions.add(button)
        }

        override fun onGestureEvent(gesture: PlayerGesture) {
            actions.add(gesture)
        }

        override fun onOrientationEvent(orientation: PlayerOrientation) {
            actions.add(orientation)
        }

        override fun onLoadErrorEvent(error: PlayerActionFailed) {
            actions.add(error)
        }

        override fun onRemoteEvent(remote: PlayerRemote) {
            actions.add(remote)
        }
    }

    @Before
    fun setUp() {
        server = startPlayerStandIn()
        val activity = startPlayerActivity()
        player = PlayerFactory.create(PlayerConfiguration(Feature(), PluginSet()), activity)
        view = LokiPlayerView(activity)
        activity.setContentView(view)
        view.addUiEventListener(uiEvents)
        // The handler only records; it does not rotate the activity, so tests check the request
        // and the view's own mode.
        view.setFullscreenHandler { isFullScreen, orientation -> fullscreenAsked.add(isFullScreen to orientation) }
        viewModel = UISkinViewModel(player)
        view.setUiSkinViewModel(viewModel)
    }

    @After
    fun tearDown() {
        viewModel.reset()
        player.release()
        stopPlayerStandIn(server)
    }


    /**
     * Polls the main looper for up to timeoutMs, 20 000 by default, reporting the player's state
     * if the wait fails.
     */
    private fun runUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) =
        runMainLooperUntil(timeoutMs, { "state ${player.content.state}" }, condition)

    /**
     * Loads the VOD and returns only once it is PLAYING.
     */
    private fun playVod() {
        player.load(PlayerSource.VOD(MediaSource(videoSource = VideoSource.watID("13589632")), VodOption(true)))
        runUntil { player.content.state is PlayerState.PLAYING }
    }

    private val portraitControls: View
        get() = view.findViewById<View>(R.id.tf1_player_loki_control_view_portrait)!!

    private val landscapeControls: View
        get() = view.findViewById<View>(R.id.tf1_player_loki_control_view_landscape)!!

    @Test
    fun `a VOD plays in the view, a tap hides then shows the controls, which hide again while it plays`() {
        playVod()

        // The video view is placed inside adView, not directly in the player view.
        assertSame(view.adView, view.videoView.parent)
        assertTrue(portraitControls.isShown)
        assertFalse(viewModel.isControlsHidden)

        // Each tap on the portrait controls toggles isControlsHidden in the model.
        portraitControls.performClick()
        assertTrue(viewModel.isControlsHidden)
        portraitControls.performClick()
        assertFalse(viewModel.isControlsHidden)

        // Idling exactly CONTROLS_HIDE_DELAY_MS after the controls are shown again during playback
        // is enough for them to hide on their own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UISkinViewModel.CONTROLS_HIDE_DELAY_MS))
        assertTrue(viewModel.isControlsHidden)
    }

    @Test
    fun `play-pause and mute reach the player and are reported`() {
        playVod()

        // Each call toggles playback; the waits check that the player itself changes state.
        view.performPlayPause()
        runUntil { player.content.state is PlayerState.PAUSED }
        view.performPlayPause()
        runUntil { player.content.state is PlayerState.PLAYING }
        view.onMuteButtonClicked()

        // Mute reaches both the player and the skin model.
        assertTrue(player.isMuted())
        assertTrue(viewModel.skinModel.isMuted)
        // Pause and play are reported as separate buttons, and MUTE carries the new muted state.
        assertEquals(listOf(PlayerButton.PAUSE, PlayerButton.PLAY, PlayerButton.MUTE(true)), actions)
    }

    @Test
    fun `fullscreen enters and leaves through the handler, with the landscape controls and orientation events`() {
        // No video is loaded; fullscreen does not need playback.
        view.onFullScreenButtonClicked()

        // Entering asks for sensor landscape; leaving asks for portrait.
        assertEquals(listOf(true to ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE), fullscreenAsked)
        assertTrue(landscapeControls.isShown)
        assertFalse(portraitControls.isShown)
        assertTrue(viewModel.isLandscapeMode)

        view.onFullScreenButtonClicked()

        assertEquals(false to ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, fullscreenAsked.last())
        assertTrue(portraitControls.isShown)
        // On each toggle the orientation event comes before the button event.
        assertEquals(
            listOf(PlayerOrientation.FULLSCREEN_ENTER, PlayerButton.FULLSCREEN(true), PlayerOrientation.FULLSCREEN_EXIT, PlayerButton.FULLSCREEN(false)),
            actions
        )
    }

    @Test
    fun `a video that fails shows the error screen, and retry loads it again`() {
        // The test waits for this source to reach ERROR, so the error screen shows.
        player.load(PlayerSource.VOD(MediaSource(videoSource = VideoSource.watID("00000000")), VodOption(true)))
        runUntil { player.content.state is PlayerState.ERROR }

        assertTrue(view.findViewById<View>(R.id.tf1_player_loki_portrait_error_view)!!.isShown)
        // Requests counted before retry; the wait passes only when retry makes a new one.
        val requests = server.requests("/player/mediainfo.player.example/mediainfocombo/00000000").size

        view.onRetryButtonClicked()
        runUntil { server.requests("/player/mediainfo.player.example/mediainfocombo/00000000").size > requests }
        // The retry is reported as the last event.
        assertEquals(PlayerButton.RETRY, actions.last())
    }
}
