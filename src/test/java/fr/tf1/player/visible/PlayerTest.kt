/*
 * Exercises the Player from PlayerFactory end to end under Robolectric, against the server's media
 * info, params and video paths. setUp initialises PlayerInitializer, waits for the remote conf
 * fetch and initialises the factory. It then notes how many JWTToken listeners exist, creates the
 * player and registers Events, which keeps what each callback heard, in order. Tests load a VOD or
 * a live, run the main looper until a condition on those lists holds, then assert on them, on
 * server.requests, or on the MainController's playback controller and its ExoPlayer. tearDown
 * releases the player unless the test already did, clears the static JWT token and stops the
 * server.
 */
package fr.tf1.player.visible

import android.app.Activity
import android.os.Looper
import android.net.ConnectivityManager
import android.content.Context
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import fr.tf1.player.api.PlayerConfiguration
import fr.tf1.player.api.PlayerCustomException
import fr.tf1.player.api.PlayerError
import fr.tf1.player.api.PlayerListener
import fr.tf1.player.api.PlayerSource
import fr.tf1.player.api.environment.DeviceType
import fr.tf1.player.api.environment.Environment
import fr.tf1.player.api.feature.Feature
import fr.tf1.player.api.feature.Track
import fr.tf1.player.api.model.ItemChangedReason
import fr.tf1.player.api.model.PlayerContent
import fr.tf1.player.api.model.PlayerItem
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.model.PlayPauseReason
import fr.tf1.player.api.option.LiveOption
import fr.tf1.player.api.option.VodOption
import fr.tf1.player.api.playbackspeed.PlaybackSpeed
import fr.tf1.player.api.security.JWTToken
import fr.tf1.player.listeners.pip.PipUpdateListenerImpl
import fr.tf1.player.mediainfo.FetchOptions
import fr.tf1.player.mediainfo.MediaInfoFetcherImpl
import fr.tf1.player.mediainfo.MediaInfoFetcherConfig
import fr.tf1.player.api.plugin.PluginSet
import fr.tf1.player.api.source.MediaSource
import fr.tf1.player.api.source.VideoSource
import fr.tf1.player.remoteconf.RemoteConfManager
import fr.tf1.player.runMainLooperUntil
import fr.tf1.player.startPlayerStandIn
import fr.tf1.player.stopPlayerStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.time.Duration
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    private lateinit var server: StandInServer
    private lateinit var player: Player
    private val events = Events()
    /**
     * JWTToken.listeners is shared by every player; the count before this one is created lets the
     * release test check that it returns to that count.
     */
    private var jwtListenersBefore = 0
    /**
     * Set by the release test so that tearDown does not release a second time.
     */
    private var released = false

    /** What the listeners heard, in order. */
    class Events : PlayerListener {
        val states = mutableListOf<PlayerState>()
        val progress = mutableListOf<Long>()
        val thresholds = mutableListOf<Float>()
        val ended = mutableListOf<PlayerItem>()
        val mediaInfoIds = mutableListOf<String?>()
        val errors = mutableListOf<String>()
        val pausedByUser = mutableListOf<PlayerState>()
        val seeks = mutableListOf<Pair<Long, Long>>()
        val mutes = mutableListOf<Boolean>()
        val speeds = mutableListOf<Float>()
        var stopped = 0
        var jwtExpired = 0

        override fun onJwtTokenExpired() {
            jwtExpired++
        }

        override fun onPlayerPausedByUser(content: PlayerContent) {
            pausedByUser.add(content.state)
        }

        override fun onPlayerSeek(start: Long, end: Long) {
            seeks.add(start to end)
        }

        override fun onPlayerMuteChanged(isMuted: Boolean) {
            mutes.add(isMuted)
        }

        override fun onPlaybackSpeedChanged(speed: Float) {
            speeds.add(speed)
        }

        override fun onPlayerStop() {
            stopped++
        }

        override fun onPlayerStateChanged(content: PlayerContent) {
            states.add(content.state)
        }

        override fun onPlayerItemProgress(item: PlayerItem, progressInMs: Long) {
            progress.add(progressInMs)
        }

        override fun onPlayerThresholdReached(thresholds: List<Float>) {
            this.thresholds.addAll(thresholds)
        }

        override fun onPlayerItemEnded(item: PlayerItem) {
            ended.add(item)
        }

        override fun onPlayerMediaInfoChanged(content: PlayerContent) {
            mediaInfoIds.add(content.mediaInfo?.media?.id)
        }

        override fun onError(errorMessage: String) {
            errors.add(errorMessage)
        }
    }

    @Before
    fun setUp() {
        server = startPlayerStandIn()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PlayerInitializer.init(activity, Environment())
        runBlocking { RemoteConfManager.currentFetchRemoteJob?.join() }
        PlayerFactory.init(activity)
        // Taken before create, so the count leaves out the listeners this player will add.
        jwtListenersBefore = JWTToken.listeners.size
        player = PlayerFactory.create(PlayerConfiguration(Feature(), PluginSet()), activity)
        player.addListener(events)
    }

    @After
    fun tearDown() {
        if (!released) player.release()
        // The token is static, so an expired token from one test must not reach the next.
        JWTToken.token = ""
        stopPlayerStandIn(server)
    }


    /** Runs the main looper, and the clock of every looper with it, until the condition holds. */
    private fun runUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) =
        runMainLooperUntil(timeoutMs, { "states ${events.states}" }, condition)

    /**
     * The error of the last state only; null whenever the last state is not ERROR.
     */
    private val lastError: PlayerError?
        get() = (events.states.lastOrNull() as? PlayerState.ERROR)?.error

    /**
     * Autoplay is on by default, so load alone starts playback.
     */
    private fun vod(id: String, autoplay: Boolean = true) =
        PlayerSource.VOD(MediaSource(videoSource = VideoSource.watID(id)), VodOption(autoplay))

    @Test
    fun `a VOD with autoplay plays to its end, with progress and each threshold once`() {
        player.load(vod("13589632"))

        runUntil { events.states.lastOrNull() == PlayerState.ENDED }

        assertEquals(listOf<String?>("13589632"), events.mediaInfoIds)
        assertTrue(server.requests("/player/mediainfo.player.example/mediainfocombo/13589632").isNotEmpty())
        assertTrue(events.states.toString(), events.states.contains(PlayerState.PLAYING(fr.tf1.player.api.model.PlayPauseReason.CONTENT_START)))
        // Progress must increase at least once and reach 3000 ms.
        assertTrue(events.progress.toString(), events.progress.zipWithNext().any { (a, b) -> b > a } && events.progress.max() >= 3000)
        // Each threshold is heard exactly once, in increasing order.
        assertEquals(listOf(0.25f, 0.5f, 0.75f, 0.95f), events.thresholds)
        assertEquals(1, events.ended.size)
    }

    @Test
    fun `a live with a timeshift plays, and its media info is refreshed at the remote conf's interval`() {
        // The params path was already fetched during setUp's wait for the remote conf.
        assertTrue(server.requests("/player/api.player.example/params/player-v1").isNotEmpty())

        // The last LiveOption argument, 30, shows up as offset=30 in the media info combo request.
        player.load(PlayerSource.LIVE("L_TF1", LiveOption(true, null, null, null, 30)))

        // Live positions are wall clock, from the playlist's program date, once its window is known.
        val positions = { events.progress.filter { it > 0 } }
        runUntil { events.states.lastOrNull() is PlayerState.PLAYING && positions().size >= 3 }
        assertTrue(player.content.isTimeShifted)
        assertEquals("offset=30", server.requests("/player/mediainfo.player.example/mediainfocombo/L_TF1").single().query.split("&").single { it.startsWith("offset=") })
        // Positions increase and start at or above the given epoch milliseconds.
        assertTrue(events.progress.toString(), positions().last() > positions().first() && positions().first() >= 1767268800000)
        // A second request to the plain media info path shows that the periodic refresh ran.
        runUntil { server.requests("/player/mediainfo.player.example/mediainfo/L_TF1").size >= 2 }
    }

    @Test
    fun `pause and play with a reason, seek, mute and speed reach the listeners`() {
        player.load(vod("13589632"))
        runUntil { events.states.lastOrNull() is PlayerState.PLAYING }

        player.pause(PlayPauseReason.USER)
        runUntil { events.states.last() == PlayerState.PAUSED(PlayPauseReason.USER) }
        // A USER pause is also reported through onPlayerPausedByUser, once.
        assertEquals(1, events.pausedByUser.size)
        assertFalse(player.isPlaying)

        player.seekTo(2500)
        runUntil { events.seeks.isNotEmpty() }
        // The seek ends near the 2500 ms asked for, somewhere between 2000 and 2600.
        assertTrue(events.seeks.toString(), events.seeks.single().second in 2000..2600)

        player.play(PlayPauseReason.USER)
        runUntil { events.states.last() == PlayerState.PLAYING(PlayPauseReason.USER) }

        player.toggleMute()
        // toggleMute from an unmuted player reports true, once.
        assertEquals(listOf(true), events.mutes)
        assertTrue(player.isMuted())

        player.setPlaybackSpeed(PlaybackSpeed.SPEED_1_5)
        runUntil { events.speeds.isNotEmpty() }
        assertEquals(listOf(1.5f), events.speeds)
    }

    @Test
    fun `release stops the listeners and lets go of the JWT`() {
        player.load(vod("13589632"))
        runUntil { events.states.lastOrNull() is PlayerState.PLAYING }
        // Loading adds two JWT listeners.
        assertEquals(jwtListenersBefore + 2, JWTToken.listeners.size)

        player.release()
        released = true
        val heard = events.states.size
        // For 2 s of idle after release, no new state arrives, and onPlayerStop has been called
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertEquals(1, events.stopped)
        assertEquals(heard, events.states.size)
        assertEquals(jwtListenersBefore, JWTToken.listeners.size)
    }

    @Test
    fun `an unknown video, a media info error code and an unreachable server each end in their player error`() {
        // The server answers 404 for this id, which is wrapped as
        // MEDIAINFOCOMBO_ERROR(NETWORK_ERROR("404")).
        player.load(vod("00000000"))
        runUntil { lastError != null }
        assertEquals(PlayerError.MEDIAINFOCOMBO_ERROR(PlayerError.NETWORK_ERROR("404")), lastError)

        // This id's answer gives a geolocation error, whose message also goes to onError.
        player.load(vod("99999999"))
        runUntil { events.states.count { it is PlayerState.ERROR } == 2 }
        assertEquals(PlayerError.MEDIAINFOCOMBO_ERROR(PlayerError.GEOLOCATION_ERROR()), lastError)
        assertEquals(lastError!!.errorMessage, events.errors.last())

        // With the server stopped, the network error carries no HTTP code.
        server.stop()
        player.load(vod("13589632"))
        runUntil { events.states.count { it is PlayerState.ERROR } == 3 }
        assertTrue(lastError.toString(), (lastError as PlayerError.MEDIAINFOCOMBO_ERROR).associatedError.let { it is PlayerError.NETWORK_ERROR && it.httpCode == null })
        assertTrue(player.content.isInError)
    }

    @Test
    fun `a media info refresh that can't reach the server is the media info network error`() {
        server.stop()
        // A fetcher built directly, against the remote conf's media info base URL.
        val fetcher = MediaInfoFetcherImpl(MediaInfoFetcherConfig(RemoteConfManager.getLast().mediainfo.baseUrl, Environment(), DeviceType.PHONE))
        val error = runCatching { runBlocking { fetcher.fetchMediaInfo(FetchOptions("L_TF1", DeviceType.PHONE)) } }.exceptionOrNull()
        // The fetcher is taken out of the shared JWT listener list so that it does not outlive the
        // test there.
        JWTToken.listeners.remove(fetcher)

        // The failure comes as a PlayerCustomException; for a refresh it is MEDIAINFO_ERROR, not
        // the combo error.
        val playerError = (error as PlayerCustomException).playerError
        assertTrue(playerError.toString(), (playerError as PlayerError.MEDIAINFO_ERROR).associatedError.let { it is PlayerError.NETWORK_ERROR && it.httpCode == null })
    }

    @Test
    fun `back on the network, a content in error is loaded again`() {
        // A 500 answer for this video's combo request.
        server.respond("/player/mediainfo.player.example/mediainfocombo/13589632", 500, "")
        player.load(vod("13589632"))
        runUntil { lastError != null }
        assertEquals(PlayerError.MEDIAINFOCOMBO_ERROR(PlayerError.NETWORK_ERROR("500")), lastError)

        // The normal answer is restored before the network comes back.
        server.reset("/player/mediainfo.player.example/mediainfocombo/13589632")
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetwork!!
        // Through Robolectric's network callbacks: losing the network keeps the content in error,
        // and its return loads the content again.
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(network) }
        assertTrue(player.content.isInError)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network) }

        runUntil { events.states.last() is PlayerState.PLAYING }
    }

    @Test
    fun `pausing switches the video renderer back on after it was switched off`() {
        player.load(vod("13589632"))
        runUntil { events.states.lastOrNull() is PlayerState.PLAYING }
        val controller = (player as fr.tf1.player.MainController).playbackController
        // Index of the video renderer within the ExoPlayer.
        val video = (0 until controller.player.rendererCount).first { controller.player.getRendererType(it) == androidx.media3.common.C.TRACK_TYPE_VIDEO }
        val selector = controller.player.trackSelector as DefaultTrackSelector

        controller.disableVideoRenderer()
        runUntil { controller.player.getRenderer(video).state == Renderer.STATE_DISABLED }
        controller.pauseIfPlaying(PlayPauseReason.USER)

        // After the pause, the track selector no longer has the video renderer disabled.
        assertFalse(selector.parameters.getRendererDisabled(video))
    }

    @Test
    fun `picture-in-picture changes reach the player's listener`() {
        val pip = player.onPipUpdateEventListener as PipUpdateListenerImpl

        pip.onPipModeChanged(true)
        assertTrue(pip.pipActive)
        pip.onPipModeChanged(false)
        assertFalse(pip.pipActive)
    }

    @Test
    fun `a JWT that expires while paused leaves the player waiting for a new one`() {
        player.load(vod("13589632"))
        runUntil { events.states.lastOrNull() is PlayerState.PLAYING }
        val encoder = Base64.getUrlEncoder().withoutPadding()
        // An unsigned token whose exp of 1 is long past: the header and payload are
        // Base64url-encoded and joined by dots, with an empty signature.
        player.setSecurityToken(listOf("""{"alg":"none"}""", """{"exp":1}""").joinToString(".") { encoder.encodeToString(it.toByteArray()) } + ".")

        player.pause(PlayPauseReason.USER)

        // Once paused, the state becomes WAITING_JWT_REFRESH, onJwtTokenExpired fires once, and
        // the expiry message reaches onError.
        runUntil { events.states.last() is PlayerState.WAITING_JWT_REFRESH }
        assertEquals(1, events.jwtExpired)
        assertEquals(PlayerError.JWT_EXPIRED_TOKEN_ERROR().errorMessage, events.errors.single())
    }

    @Test
    fun `the subtitle track changes to the one asked for`() {
        player.load(vod("13589633"))
        // Waits for playback and for both subtitle tracks to be known.
        runUntil { events.states.lastOrNull() is PlayerState.PLAYING && player.content.tracksInfo.subtitleTracks?.size == 2 }
        assertEquals(listOf("fr", "en"), player.content.tracksInfo.subtitleTracks?.map { it.language })
        val exoPlayer = (player as fr.tf1.player.MainController).playbackController.player
        // Language of the selected text track; null when no text group, or more than one, is
        // selected.
        val selectedText = { exoPlayer.currentTracks.groups.singleOrNull { it.type == androidx.media3.common.C.TRACK_TYPE_TEXT && it.isSelected }?.getTrackFormat(0)?.language }

        player.changeSubtitleTrack(Track(language = "en"))

        runUntil { selectedText() == "en" }
    }
}
