/*
 * Checks the two QoS plugins the remote configuration can turn on: the metrics uploader and Mux
 * monitoring. createPlayer must run first in each test. It patches and serves the configuration,
 * points the example hosts at the server, waits for the remote conf fetch, then creates the player
 * and records its states. The metrics test follows stored hits through a refused upload and a
 * later accepted one. The Mux test reads the monitor the Mux SDK keeps in
 * MuxStatsSdkMedia3.monitors, which tearDown clears along with the global JWT token.
 */
package fr.tf1.player.qos

import android.app.Activity
import android.util.Base64
import android.view.SurfaceView
import com.google.gson.JsonParser
import com.mux.stats.sdk.muxstats.MuxStatsSdkMedia3
import fr.tf1.player.MainController
import fr.tf1.player.addH264Decoder
import fr.tf1.player.api.PlayerConfiguration
import fr.tf1.player.api.PlayerListener
import fr.tf1.player.api.PlayerSource
import fr.tf1.player.api.environment.Environment
import fr.tf1.player.api.feature.Feature
import fr.tf1.player.api.model.PlayPauseReason
import fr.tf1.player.api.model.PlayerContent
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.network.HttpClientFactory
import fr.tf1.player.api.option.VodOption
import fr.tf1.player.api.plugin.PluginSet
import fr.tf1.player.api.security.JWTToken
import fr.tf1.player.api.source.MediaSource
import fr.tf1.player.api.source.VideoSource
import fr.tf1.player.qos.metrologie.db.RequestFileManager
import fr.tf1.player.remoteconf.RemoteConfManager
import fr.tf1.player.runMainLooperUntil
import fr.tf1.player.stopPlayerStandIn
import fr.tf1.player.visible.PlayerFactory
import fr.tf1.player.visible.PlayerInitializer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import java.io.File
import java.util.UUID

/**
 * The QoS plugins the remote conf turns on, as the player registers and feeds them, through the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class QosPluginsTest {
    /**
     * Started at construction, and JUnit makes a new instance per test, so each test gets its own
     * server.
     */
    private val server = StandInServer.start()
    private lateinit var activity: Activity
    private lateinit var player: MainController
    private val states = mutableListOf<PlayerState>()
    /**
     * Path of the metrics upload endpoint on the server; tests set its answer and read the
     * requests it received.
     */
    private val events = "/player/metrics-broker.prod.videoplayer.example/events"

    /** A player made after the stand-in served a remote conf with these plugins on or off. */
    private fun createPlayer(metrics: Boolean, mux: Boolean) {
        // The replacements only take effect if the file holds both flags written exactly as false
        // with this spacing; otherwise each plugin keeps the file's value.
        val conf = File("stubs/server-data/player/api.player.example/params/player-v1").readText()
            .replace("\"metrics\": {\"enabled\": false}", "\"metrics\": {\"enabled\": $metrics}")
            .replace("\"mux\": {\"enabled\": false}", "\"mux\": {\"enabled\": $mux}")
        server.respond("/player/api.player.example/params/player-v1", 200, conf)
        // Sends the example hosts to paths under /player on the server, which matches the paths
        // served above.
        System.setProperty(HttpClientFactory.EXAMPLE_HOSTS, server.url() + "player")
        addH264Decoder()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PlayerInitializer.init(activity, Environment())
        // Joins the remote conf fetch that init started, so the player is created with the flags
        // just served. A null job means no fetch is pending.
        runBlocking { RemoteConfManager.currentFetchRemoteJob?.join() }
        PlayerFactory.init(activity)
        // Cast to MainController so the Mux test can reach playbackController.
        player = PlayerFactory.create(PlayerConfiguration(Feature(), PluginSet()), activity) as MainController
        player.addListener(object : PlayerListener {
            override fun onPlayerStateChanged(content: PlayerContent) {
                states.add(content.state)
            }
        })
    }

    @After
    fun tearDown() {
        player.release()
        // monitors is global to the Mux SDK. Left as is, the next test would see this monitor and
        // fail its single() or isEmpty() check.
        MuxStatsSdkMedia3.monitors.clear()
        JWTToken.token = ""
        stopPlayerStandIn(server)
    }

    private fun runUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) =
        runMainLooperUntil(timeoutMs, { "states $states; requests ${server.requests()}" }, condition)

    private fun vod() = PlayerSource.VOD(MediaSource(videoSource = VideoSource.watID("13589632")), VodOption(true))

    @Test
    fun `metrics on, Mux off - the session's hits go on the flush, and refused ones stay and go with the next one`() {
        createPlayer(metrics = true, mux = false)
        // Every upload is refused with 503 until the reset below, so the hits stay stored.
        server.respond(events, 503, "")

        player.load(vod())
        // Three hits are stored once playback starts: joinTime, videoInfo and videoStart, as the
        // payload check below shows.
        runUntil { RequestFileManager.pendingRequestCount == 3 }
        // Pausing sends what is stored at once: refused, it stays.
        player.pause(PlayPauseReason.USER)
        runUntil { server.requests(events).isNotEmpty() }
        // single(): exactly one upload has been made, the one the pause triggered.
        val refused = server.requests(events).single()
        val hits = JsonParser.parseString(refused.body).asJsonArray.map { it.asJsonObject }
        assertEquals(listOf("joinTime", "videoInfo", "videoStart"), hits.map { it["eventType"].asString }.sorted())
        hits.forEach {
            assertEquals("13589632", it["videoId"].asString)
            assertEquals("vod", it["playerSourceType"].asString)
            // fromString throws on a malformed id, which fails the test.
            UUID.fromString(it["videoPlayId"].asString)
            // time is an ISO-8601 string in UTC: four-digit year, dashes, a T, and a trailing Z.
            assertTrue(it.toString(), it["time"].asString.matches(Regex("\\d{4}-\\d\\d-\\d\\dT.*Z")))
        }
        // All hits of one playback share a single videoPlayId.
        assertEquals(1, hits.map { it["videoPlayId"] }.distinct().size)

        // Clears the 503 answer only. The refused request stays recorded, so the next upload is
        // the second entry.
        server.reset(events)
        player.play(PlayPauseReason.USER)
        runUntil { states.last() == PlayerState.ENDED }
        // The next flush comes 20 s after the play.
        runUntil(30_000) { server.requests(events).size == 2 }
        val sent = JsonParser.parseString(server.requests(events)[1].body).asJsonArray.map { it.asJsonObject }
        // The refused hits are sent again, together with the pause and play hits recorded since.
        assertTrue(sent.toString(), sent.containsAll(hits))
        assertEquals(listOf("pausePlayer", "playPlayer"), (sent - hits.toSet()).map { it["eventType"].asString }.sorted())
        // Once an upload is accepted, the store empties.
        runUntil { RequestFileManager.pendingRequestCount == 0 }
        // With Mux off, no monitor was created.
        assertTrue(MuxStatsSdkMedia3.monitors.isEmpty())
    }

    @Test
    fun `Mux on, metrics off - the Mux monitor gets the customer data, the player, the view and the play, pause and end`() {
        createPlayer(metrics = false, mux = true)
        // Only the middle segment of the token, the claims, matters below: its sub becomes the Mux
        // viewer user id.
        val claims = Base64.encodeToString("""{"sub":"user-42"}""".toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        player.setSecurityToken("e30.$claims.sig")
        val view = SurfaceView(activity)
        // This view is the one the monitor must report as playerView.
        player.setVideoView(view)

        player.load(vod())
        runUntil { states.lastOrNull() is PlayerState.PLAYING }
        player.pause(PlayPauseReason.USER)
        runUntil { states.last() is PlayerState.PAUSED }
        player.play(PlayPauseReason.USER)
        runUntil { states.last() == PlayerState.ENDED }

        val mux = MuxStatsSdkMedia3.monitors.single()
        // The monitor watches the same Media3 player that the playback controller holds.
        assertSame(player.playbackController.player, mux.player)
        assertSame(view, mux.playerView)
        // envKey is the API environment name of a default Environment, the same kind of
        // Environment given to init.
        assertEquals(Environment().apiEnvironment.name, mux.envKey)
        val data = mux.customerData
        assertEquals("androidPhone", data.getCustomerPlayerData()!!.getPlayerName())
        assertEquals("user-42", data.getCustomerPlayerData()!!.getViewerUserId())
        // The A/B segment comes from the remote conf and is passed to Mux as the experiment name.
        assertNotNull(RemoteConfManager.abTestSegment)
        assertEquals(RemoteConfManager.abTestSegment, data.getCustomerPlayerData()!!.getExperimentName())
        UUID.fromString(data.getCustomerViewData()!!.getViewSessionId())
        assertEquals("13589632", data.getCustomerVideoData()!!.getVideoId())
        assertEquals("vod", data.getCustomerVideoData()!!.getVideoStreamType())
        // The pause and the play add a PauseEvent and a second PlayingEvent between the first
        // PlayingEvent and the EndedEvent.
        assertEquals(
            listOf("PlayEvent", "PlayingEvent", "PauseEvent", "PlayingEvent", "EndedEvent"),
            mux.events.map { it.type }
        )
        // Metrics is off: the pause's upload of the stored hits never happened.
        assertTrue(server.requests(events).isEmpty())
    }
}
