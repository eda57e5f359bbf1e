/*
 * Plays L_TMC as a live and as a stream through a LokiPlayerView and checks the start-over and
 * back-to-live buttons against the host's StartOverFeature and the remote conf. play builds a
 * fresh player and view for each source, restores the server's playlist, waits for PLAYING, then
 * serves a playlist moved on by one segment so the player learns its window; only then are the
 * controls shown. Listener callbacks collect progress, start-over dates and back-to-live counts,
 * which tests wait on. setUp joins any remote conf fetch first, so the tests do not race it.
 */
package fr.tf1.player.ui.loki

import androidx.appcompat.app.AppCompatActivity
import fr.tf1.player.api.PlayerConfiguration
import fr.tf1.player.api.PlayerListener
import fr.tf1.player.api.PlayerSource
import fr.tf1.player.api.feature.Feature
import fr.tf1.player.api.feature.StartOverFeature
import fr.tf1.player.api.model.PlayerItem
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.option.LiveOption
import fr.tf1.player.api.plugin.PluginSet
import fr.tf1.player.api.source.MediaSource
import fr.tf1.player.api.source.VideoSource
import fr.tf1.player.remoteconf.RemoteConfManager
import fr.tf1.player.runMainLooperUntil
import fr.tf1.player.skin.model.isStartOverAvailable
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.startPlayerActivity
import fr.tf1.player.startPlayerStandIn
import fr.tf1.player.stopPlayerStandIn
import fr.tf1.player.util.DateParser
import fr.tf1.player.visible.Player
import fr.tf1.player.visible.PlayerFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import java.io.File
import java.util.Date
import kotlinx.coroutines.runBlocking

/**
 * Start-over through the player view, on the stand-in live L_TMC: a 16 s window from 12:00:00
 * whose programme starts at 12:00:04 (media info startDate), with the stand-in remote conf's
 * start-over on for lives (not for streams) past 5 s of window.
 */
@RunWith(RobolectricTestRunner::class)
class LokiStartOverTest {
    private lateinit var server: StandInServer
    private lateinit var activity: AppCompatActivity
    /**
     * Nullable so that tearDown and a second play release only a player that exists.
     */
    private var player: Player? = null
    private lateinit var view: LokiPlayerView
    private lateinit var viewModel: UISkinViewModel
    /**
     * Start dates from onStartedOver, in call order.
     */
    private val startedOver = mutableListOf<Date>()
    private var backToLive = 0
    private var progressMs = -1L

    @Before
    fun setUp() {
        server = startPlayerStandIn()
        activity = startPlayerActivity()
        // Joining the fetch before any player is built means the start-over rules come from the
        // remote conf, not from a fetch still running.
        runBlocking { RemoteConfManager.currentFetchRemoteJob?.join() }
    }

    @After
    fun tearDown() {
        player?.release()
        stopPlayerStandIn(server)
    }

    private fun runUntil(condition: () -> Boolean) =
        runMainLooperUntil(40_000, { "state ${player?.content?.state}, progress $progressMs" }, condition)

    /**
     * Plays the source in a new player view; once it plays, the live moves on by a segment, as a
     * live's window does, and the player knows its window. The controls then show.
     */
    private fun play(source: PlayerSource, startOverOn: Boolean) {
        // Releases the player of an earlier play in the same test.
        player?.release()
        // Each play starts from the original playlist, not the one a previous play served.
        server.reset(PLAYLIST)
        val player = PlayerFactory.create(
            PlayerConfiguration(Feature().apply { startOverFeature = StartOverFeature(startOverOn) }, PluginSet()), activity
        )
        this.player = player
        player.addListener(object : PlayerListener {
            override fun onPlayerItemProgress(item: PlayerItem, progressInMs: Long) {
                progressMs = progressInMs
            }

            override fun onStartedOver(startDate: Date) {
                startedOver.add(startDate)
            }

            override fun onStartOverBackToLive() {
                backToLive++
            }
        })
        view = LokiPlayerView(activity)
        activity.setContentView(view)
        viewModel = UISkinViewModel(player)
        view.setUiSkinViewModel(viewModel)
        player.load(source)
        runUntil { player.content.state is PlayerState.PLAYING }
        // The playlist is read from the stub file on disk, then rewritten.
        val playlist = File("stubs/server-data$PLAYLIST").readText()
        // The new playlist bumps the media sequence from 0 to 1, moves the time 12:00:00 to
        // 12:00:02, drops the first 2 s segment and appends one after a discontinuity, so the
        // window slides by one segment.
        server.respond(
            PLAYLIST, 200,
            playlist.replace("SEQUENCE:0", "SEQUENCE:1").replace("12:00:00", "12:00:02")
                .replaceFirst("#EXTINF:2.000000,\n../vod/seg0.ts\n", "") + "#EXT-X-DISCONTINUITY\n#EXTINF:2.000000,\n../vod/seg0.ts\n"
        )
        // The buttons depend on the window, so the controls are shown only once it is known.
        runUntil { player.isWindowReady() }
        viewModel.toggleControls(true)
    }

    @Test
    fun `start-over goes to the programme's start, back-to-live to the live edge`() {
        play(PlayerSource.LIVE("L_TMC", LiveOption()), startOverOn = true)
        assertTrue(viewModel.skinModel.startOverButton)
        assertTrue(viewModel.skinModel.programStartIndicator)
        // The same player without features offers none.
        assertFalse(isStartOverAvailable(object : Player by player!! { override val feature: Feature? = null }))
        assertFalse(viewModel.isTimeShifted)
        // Live edge captured before start-over, used as the bound for both checks of progress.
        val edgeMs = player!!.edgeMs

        // The view reports the click through the player, whose onStartedOver gives the date
        // checked below.
        view.onStartOverButtonClicked()

        runUntil { startedOver.isNotEmpty() }
        // The expected date is the programme start, 4 s into the window.
        val programStart = DateParser.parseIso8601("2026-01-01T12:00:04.000Z")!!
        assertEquals(programStart, startedOver.single())
        assertTrue(viewModel.isTimeShifted)
        // Progress on this live is in epoch ms: after start-over it must be at or past the
        // programme start and at least 2 s before the edge.
        runUntil { progressMs in programStart.time until edgeMs - 2000 }

        view.onStartOverBackToLiveButtonClicked()

        // Exactly one back-to-live callback, after which the model is no longer time-shifted.
        runUntil { backToLive == 1 }
        assertFalse(viewModel.isTimeShifted)
        // Progress reaching the edge captured earlier shows playback returned to live.
        runUntil { progressMs >= edgeMs }
    }

    @Test
    fun `neither start-over button shows without the host's feature, nor on a stream the remote conf leaves out`() {
        play(PlayerSource.LIVE("L_TMC", LiveOption()), startOverOn = false)
        assertFalse(viewModel.skinModel.startOverButton)
        assertFalse(viewModel.skinModel.programStartIndicator)

        play(PlayerSource.STREAM(MediaSource(videoSource = VideoSource.watID("L_TMC")), LiveOption()), startOverOn = true)
        // The stream still shows its central controls, so the missing buttons come from the remote
        // conf, not from hidden controls.
        assertTrue(viewModel.skinModel.centralControls)
        assertFalse(viewModel.skinModel.startOverButton)
        assertFalse(viewModel.skinModel.programStartIndicator)
    }

    private companion object {
        /**
         * Server path of the live playlist that play restores and then rewrites.
         */
        const val PLAYLIST = "/player/stream.player.example/live/startover.m3u8"
    }
}
