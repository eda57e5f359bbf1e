package fr.tf1.player.zapping

import android.app.Activity
import fr.tf1.player.InternalPlayer
import fr.tf1.player.api.PlayerConfiguration
import fr.tf1.player.api.PlayerError
import fr.tf1.player.api.PlayerListener
import fr.tf1.player.api.PlayerSource
import fr.tf1.player.api.environment.Environment
import fr.tf1.player.api.feature.Feature
import fr.tf1.player.api.network.HttpClientFactory
import fr.tf1.player.api.plugin.PluginSet
import fr.tf1.player.api.zapping.Category
import fr.tf1.player.api.zapping.Zapping
import fr.tf1.player.api.zapping.ZappingItem
import fr.tf1.player.api.zapping.models.RequestError
import fr.tf1.player.api.zapping.models.RequestLoading
import fr.tf1.player.api.zapping.models.RequestState
import fr.tf1.player.api.zapping.models.RequestSuccess
import fr.tf1.player.remoteconf.RemoteConfManager
import fr.tf1.player.runMainLooperUntil
import fr.tf1.player.stopPlayerStandIn
import fr.tf1.player.visible.PlayerFactory
import fr.tf1.player.visible.PlayerInitializer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * The zapping jobs, called on the player as its zapping panel calls them.
 */
@RunWith(RobolectricTestRunner::class)
class ZappingTest {
    private lateinit var server: StandInServer
    private lateinit var player: InternalPlayer
    /**
     * Null entries are possible, as the callback takes a nullable state.
     */
    private val states = mutableListOf<RequestState?>()
    private val selected = mutableListOf<String>()
    private val refused = mutableListOf<ZappingItem>()
    private val graphql = "/player/api.example/graphql/android"

    @Before
    fun setUp() {
        server = StandInServer.start()
        System.setProperty(HttpClientFactory.EXAMPLE_HOSTS, server.url() + "player")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PlayerInitializer.init(activity, Environment())
        runBlocking { RemoteConfManager.currentFetchRemoteJob?.join() }
        PlayerFactory.init(activity)
        // The cast fails if the factory returns another Player type.
        player = PlayerFactory.create(PlayerConfiguration(Feature(), PluginSet()), activity) as InternalPlayer
        player.addListener(object : PlayerListener {
            override fun onZappingRequestState(state: RequestState?) {
                states.add(state)
            }

            override fun onZappingItemSelected(streamId: String) {
                selected.add(streamId)
            }

            override fun onZappingPlaybackUnauthorized(selectedItem: ZappingItem) {
                refused.add(selectedItem)
            }
        })
    }

    @After
    fun tearDown() {
        player.release()
        stopPlayerStandIn(server)
    }

    private fun runUntil(condition: () -> Boolean) =
        runMainLooperUntil(20_000, { "states $states" }, condition)

    /** Opens the panel and waits for the answer that follows the loading state. */
    private fun open(): RequestState? {
        val heard = states.size
        player.onMobileZappingPanelOpen()
        // Counting from the size before opening, this waits for two new states and reads only
        // those: the loading one, then the answer.
        runUntil { states.size >= heard + 2 }
        assertEquals(RequestLoading, states[heard])
        return states[heard + 1]
    }

    /**
     * Fails the test if the answer is not a success or carries no list.
     */
    private fun channels(): List<Zapping> = (open() as RequestSuccess).zappingList!!

    /**
     * Parses an ISO time as UTC and prints it as HH:mm in the JVM's default zone, as the expected
     * schedule is; with a UTC default zone, 19:00:00Z prints 19:00.
     */
    private fun time(iso: String) = SimpleDateFormat("HH:mm", Locale.FRENCH).format(
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(iso)!!
    )

    @Test
    fun `opening the panel gives the channels of the conf's types for now, next and tonight, then the cache for a minute`() {
        val channels = channels()

        val query = URLDecoder.decode(server.requests(graphql).single().query, "UTF-8")
        assertTrue(query, query.startsWith("id=25ba3223f8790fc426e539f5976a7918244b9385&"))
        assertTrue(query, query.contains(""""ofChannelTypes":["TV","DIGITAL"]""") && query.contains(""""limit":10"""))
        assertEquals(listOf("TF1", "TFX", "LCI", "Cuisine non-stop"), channels.map { it.now.label })
        val tf1 = channels.first()
        assertEquals(listOf("Le journal", "Météo", "Le film"), listOf(tf1.now, tf1.next, tf1.tonight!!).map { it.programName })
        assertEquals("${time("2026-12-17T19:00:00Z")} - ${time("2026-12-17T20:30:00Z")}", tf1.now.schedule)
        assertEquals("LCI en direct", channels[2].next.programName)
        assertEquals(listOf("Chaînes TV", "Chaînes TV", "Chaînes TV", "Cuisine").map(::Category), channels.map { it.now.category })
        // Only the last channel, under the Cuisine category, is pass-only.
        assertEquals(listOf(false, false, false, true), channels.map { it.now.isMaxOnly })

        // A second opening answers an equal list without a new GraphQL request, so it comes from
        // the cache.
        assertEquals(channels, channels())
        assertEquals(1, server.requests(graphql).size)
    }

    @Test
    fun `clicking a channel loads it, and a pass-only channel without a pass is refused`() {
        val channels = channels()

        player.onZappingItemClicked(channels[1].now)
        // Selection and the switch to the LIVE source are checked without waiting, so the click
        // takes effect synchronously; only the media info request is awaited.
        assertEquals(listOf("L_TFX"), selected)
        assertEquals("L_TFX", (player.content.source as PlayerSource.LIVE).channel)
        runUntil { server.requests("/player/mediainfo.player.example/mediainfocombo/L_TFX").isNotEmpty() }

        // No pass is set up in this test, so the pass-only channel is refused: the item is
        // reported and neither selection nor source changes.
        player.onZappingItemClicked(channels[3].now)
        assertEquals(listOf(channels[3].now), refused)
        assertEquals(listOf("L_TFX"), selected)
        assertEquals("L_TFX", (player.content.source as PlayerSource.LIVE).channel)
    }

    @Test
    fun `a GraphQL error gives the zapping error state, unless it is on tonight`() {
        server.respond(graphql, 200, """{"data": {"now": {"total": 0, "items": []}, "next": {"total": 0, "items": []}}, "errors": [{"message": "boom", "path": ["now"]}]}""")
        assertEquals(RequestError(PlayerError.getPlayerError(10, 3, null)), open())

        // The error answer was not cached: the second opening fetches again, and with the error
        // only on tonight and no items elsewhere it succeeds with an empty list.
        server.respond(graphql, 200, """{"data": {"now": {"total": 0, "items": []}, "next": {"total": 0, "items": []}, "tonight": null}, "errors": [{"message": "late", "path": ["tonight"]}]}""")
        assertEquals(RequestSuccess(emptyList()), open())
    }
}
