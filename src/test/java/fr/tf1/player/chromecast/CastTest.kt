/*
 * Runs the player against StandInServer and a StandInCastDevice under Robolectric to check the
 * Cast flow end to end. It covers the handover of a playing VOD to the remote media client,
 * control of that media from ExpandedControlsActivity, and local resumption at the remote position
 * when the session ends. It also covers end-of-media detection and the device chooser's callbacks.
 * setUp initialises PlayerInitializer and PlayerFactory before creating the player, and records
 * listener callbacks into lists and counters the tests assert on. tearDown disconnects the device
 * before releasing the player, then resets the global MediaRouter.
 */
package fr.tf1.player.chromecast

import android.app.Activity
import android.os.Looper
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import fr.tf1.player.R
import fr.tf1.player.api.PlayerConfiguration
import fr.tf1.player.api.PlayerListener
import fr.tf1.player.api.PlayerSource
import fr.tf1.player.api.cast.ChromecastManager
import fr.tf1.player.api.environment.Environment
import fr.tf1.player.api.feature.Feature
import fr.tf1.player.api.model.PlayPauseReason
import fr.tf1.player.api.model.PlayerContent
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.option.VodOption
import fr.tf1.player.api.plugin.PluginSet
import fr.tf1.player.api.source.MediaSource
import fr.tf1.player.api.source.VideoSource
import fr.tf1.player.chromecast.ui.controller.dialog.CustomMediaRouteChooserDialogFragment
import fr.tf1.player.chromecast.ui.controller.expanded.ExpandedControlsActivity
import fr.tf1.player.runMainLooperUntil
import fr.tf1.player.startPlayerStandIn
import fr.tf1.player.stopPlayerStandIn
import fr.tf1.player.visible.Player
import fr.tf1.player.visible.PlayerFactory
import fr.tf1.player.visible.PlayerInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInCastDevice
import standin.StandInServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CastTest {
    private lateinit var server: StandInServer
    private lateinit var activity: Activity
    private lateinit var player: Player
    private lateinit var device: StandInCastDevice
    /**
     * Every PlayerState the player reports, in order; runUntil prints it when it times out.
     */
    private val states = mutableListOf<PlayerState>()
    /**
     * The end position of each seek, used to check where local playback resumes after casting.
     */
    private val seeks = mutableListOf<Long>()
    /**
     * States reported through onCastPlaybackStateChanged, kept apart from the local ones.
     */
    private val castStates = mutableListOf<PlayerState>()
    /**
     * Counted separately from castsStarting, so the chooser test can tell a plain close from a
     * pick.
     */
    private var dialogsClosed = 0
    private var castsStarting = 0

    @Before
    fun setUp() {
        server = startPlayerStandIn()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PlayerInitializer.init(activity, Environment())
        PlayerFactory.init(activity)
        player = PlayerFactory.create(PlayerConfiguration(Feature(), PluginSet()), activity)
        player.addListener(object : PlayerListener {
            override fun onPlayerStateChanged(content: PlayerContent) {
                states.add(content.state)
            }

            override fun onPlayerSeek(start: Long, end: Long) {
                seeks.add(end)
            }

            override fun onPlayerCastDialogClosed() {
                dialogsClosed++
            }

            override fun onPlayerCastStarting() {
                castsStarting++
            }

            override fun onCastPlaybackStateChanged(playbackState: PlayerState) {
                castStates.add(playbackState)
            }
        })
        // A device named "TV"; connect() returns the session whose remoteMediaClient the tests
        // drive.
        device = StandInCastDevice(activity, "TV")
    }

    @After
    fun tearDown() {
        // The device is disconnected while the player is still alive, so the session ends before
        // the player is released.
        device.disconnect()
        player.release()
        // The media router outlives a test, the platform router under it doesn't.
        MediaRouter.resetGlobalRouter()
        stopPlayerStandIn(server)
    }


    /** Runs the main looper, and the clock of every looper with it, until the condition holds. */
    private fun runUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) =
        runMainLooperUntil(timeoutMs, { "states $states" }, condition)

    @Test
    fun `a cast session takes the media over, the expanded controls act on the remote media, and its end resumes the local playback there`() {
        // The test waits for PLAYING without calling play, so here loading alone starts playback.
        player.load(PlayerSource.VOD(MediaSource(videoSource = VideoSource.watID("13589641")), VodOption(true)))
        runUntil { states.lastOrNull() is PlayerState.PLAYING }

        // Connecting hands the media over: the player goes to CASTING, and the remote loads the
        // same delivery URL as its contentId and is already playing.
        val remote = device.connect().remoteMediaClient!!
        assertEquals(PlayerState.CASTING, player.content.state)
        assertEquals(player.content.mediaInfo?.delivery?.url, remote.mediaInfo?.contentId)
        assertTrue(remote.isPlaying)
        // After a second of main-looper time, the state must still be CASTING.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(PlayerState.CASTING, player.content.state)

        // Built while the session is up, so its buttons act on the remote media.
        val screen = Robolectric.buildActivity(ExpandedControlsActivity::class.java).setup().get()
        assertEquals("Mire longue", screen.findViewById<Toolbar>(R.id.toolbar).title)
        screen.findViewById<ImageButton>(R.id.button_play_pause_toggle).performClick()
        assertTrue(remote.isPaused)
        val pausedAt = remote.approximateStreamPosition
        // Button 2 skips forward and button 1 back: paused at p, forward gives p + 10 000 and back
        // returns to p.
        screen.getButtonImageViewAt(2).performClick()
        assertEquals(pausedAt + 10_000, remote.approximateStreamPosition)
        screen.getButtonImageViewAt(1).performClick()
        assertEquals(pausedAt, remote.approximateStreamPosition)

        // Button 0 ends the session. The activity finishes, the player leaves CASTING and seeks
        // locally to the remote's last position (pausedAt), then resumes with reason CASTING.
        screen.getButtonImageViewAt(0).performClick()
        assertTrue(screen.isFinishing)
        assertFalse(player.content.state == PlayerState.CASTING)
        assertEquals(pausedAt, seeks.last())
        runUntil { states.lastOrNull() == PlayerState.PLAYING(PlayPauseReason.CASTING) }
    }

    @Test
    fun `a cast media played to its end is seen as finished by the player`() {
        player.load(PlayerSource.VOD(MediaSource(videoSource = VideoSource.watID("13589632")), VodOption(true)))
        runUntil { states.lastOrNull() is PlayerState.PLAYING }

        device.connect()
        // Connecting first reports PLAYING with reason CASTING through the cast callback, then the
        // remote plays the media to ENDED.
        assertEquals(PlayerState.PLAYING(PlayPauseReason.CASTING), castStates.last())
        runUntil { castStates.last() == PlayerState.ENDED }
        // Once ENDED arrives, the global ChromecastManager reports the media as finished.
        assertTrue(ChromecastManager.isMediaFinished())
    }

    @Test
    fun `closing the cast device chooser tells the player, and only a device picked starts casting`() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Each call shows a fresh chooser with an empty selector, so no route is listed. It then
        // idles the looper so the dialog exists.
        fun openChooser() = CustomMediaRouteChooserDialogFragment().also {
            it.routeSelector = MediaRouteSelector.EMPTY
            it.show(host.supportFragmentManager, null)
            shadowOf(Looper.getMainLooper()).idle()
        }

        @Suppress("DEPRECATION")
        openChooser().dialog!!.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, dialogsClosed)
        assertEquals(0, castsStarting)

        // A dismiss that is not a cancel, as after picking a device, reports both a close and a
        // cast starting. The counters carry over from the back press, hence 2 and 1.
        openChooser().dialog!!.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, dialogsClosed)
        assertEquals(1, castsStarting)
    }
}
