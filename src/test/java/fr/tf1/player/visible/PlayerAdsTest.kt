/*
 * Plays VODs and one live through a player given the plugins of AdvertisingPluginFactory with ads
 * enabled, and checks what its listener hears. setUp waits for the remote conf fetch before
 * creating the player, sets extra ad key-values and registers Events. Events records items,
 * states, ad errors, ad pauses and resumes, progress, splice ids and marker types in the order
 * they arrive. Each test loads a source, drives the main looper with runUntil or idleFor, then
 * asserts on those lists or on the server's recorded requests. adContext reads the plugin's
 * private FreeWheel context by reflection to check its volume, video state and obstructions.
 */
package fr.tf1.player.visible

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import fr.tf1.player.advertisingplugin.ads.api.AdvertisingPluginFactory
import fr.tf1.player.api.PlayerConfiguration
import fr.tf1.player.api.PlayerListener
import fr.tf1.player.api.PlayerSource
import fr.tf1.player.api.ad.AdObstructionReason
import fr.tf1.player.api.ad.AdObstructionView
import fr.tf1.player.api.ad.AdObstructionViewTargetSdk
import fr.tf1.player.api.ad.AdSlotType
import fr.tf1.player.api.feature.AdParam
import fr.tf1.player.api.feature.AdvertFeature
import fr.tf1.player.api.feature.AdvertServer
import fr.tf1.player.api.feature.Feature
import fr.tf1.player.api.markers.Marker
import fr.tf1.player.api.markers.MarkerType
import fr.tf1.player.api.markers.UISkinSkipButtonState
import fr.tf1.player.api.model.BufferingReason
import fr.tf1.player.api.model.ItemChangedReason
import fr.tf1.player.api.model.PlayPauseReason
import fr.tf1.player.api.model.PlayerContent
import fr.tf1.player.api.model.PlayerItem
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.model.SpliceEvent
import fr.tf1.player.api.option.LiveOption
import fr.tf1.player.api.option.VodOption
import fr.tf1.player.api.plugin.PluginSet
import fr.tf1.player.api.source.MediaSource
import fr.tf1.player.api.source.VideoSource
import fr.tf1.player.api.util.AdvertError
import fr.tf1.player.remoteconf.RemoteConfManager
import fr.tf1.player.runMainLooperUntil
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.startPlayerActivity
import fr.tf1.player.startPlayerStandIn
import fr.tf1.player.stopPlayerStandIn
import fr.tf1.player.ui.loki.LokiPlayerView
import fr.tf1.player.ui.loki.R
import fr.tf1.player.ui.loki.widget.controls.components.TopControlView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import tv.freewheel.ad.AdContext
import tv.freewheel.ad.interfaces.IConstants.VideoState
import tv.freewheel.extension.openmeasurement.FWOMSDKFriendlyObstructionConfiguration
import java.time.Duration

/**
 * FreeWheel ads of a VOD, through the player as the host makes it (the FreeWheel stand-in asks the
 * stand-in server's ad server, whose answer has a preroll of 2 ads and a midroll at 2 s).
 */
@RunWith(RobolectricTestRunner::class)
class PlayerAdsTest {
    private lateinit var server: StandInServer
    private lateinit var activity: AppCompatActivity
    private lateinit var player: Player
    /**
     * A new plugin set per test instance; adContext and the obstruction test call single() on its
     * plugins, which throws unless there is exactly one.
     */
    private val plugins = PluginSet().apply { advertisingPlugins = AdvertisingPluginFactory.createAdPlugins() }
    private val events = Events()
    /**
     * Path whose recorded requests hold the ad call's query; server.respond on it replaces the
     * answer for a test.
     */
    private val adServer = "/player/ads.player.example/ad/g/1"

    class Events : PlayerListener {
        val items = mutableListOf<PlayerItem>()
        val states = mutableListOf<PlayerState>()
        val adErrors = mutableListOf<AdvertError>()
        val adPauses = mutableListOf<String>()
        val progress = mutableListOf<Long>()
        val splices = mutableListOf<String>()
        val markers = mutableListOf<MarkerType>()

        override fun onDigitalMarkersChanged(markerList: List<Marker>) {
            markerList.forEach { markers.add(it.type) }
        }

        override fun onPlayerSplicesReceived(spliceEventList: List<SpliceEvent>) {
            spliceEventList.forEach { splices.add(it.id) }
        }

        override fun onPlayerItemChanged(item: PlayerItem, reason: ItemChangedReason) {
            // An ad spot that comes back with reason RESUME after a pause is not added again, so
            // each spot appears once; every other item is always added.
            if (reason != ItemChangedReason.RESUME || item !is PlayerItem.ADSPOT) items.add(item)
        }

        override fun onPlayerStateChanged(content: PlayerContent) {
            states.add(content.state)
        }

        override fun onPlayerAdError(error: AdvertError) {
            adErrors.add(error)
        }

        override fun onAdPaused() {
            adPauses.add("paused")
        }

        override fun onAdResumed() {
            adPauses.add("resumed")
        }

        override fun onPlayerItemProgress(item: PlayerItem, progressInMs: Long) {
            progress.add(progressInMs)
        }
    }

    @Before
    fun setUp() {
        server = startPlayerStandIn()
        activity = startPlayerActivity()
        // Waits for the remote conf fetch in progress, if there is one, so that the player is
        // created after it.
        runBlocking { RemoteConfManager.currentFetchRemoteJob?.join() }
        // As the host does: the plugins of the factory, ads on, the source's segments and ad id.
        val feature = Feature().apply { advertFeature = AdvertFeature(isAdvertEnabled = true, googleAdvertisingId = "gaid-1") }
        player = PlayerFactory.create(PlayerConfiguration(feature, plugins), activity)
        // Both params go to every ad server; the first test finds them both in the ad request's
        // query.
        player.setAdExtraParams(listOf(AdParam("sport", "Y", AdvertServer.ALL), AdParam("_fw_did_google_advertising_id", "ad-42", AdvertServer.ALL)))
        player.addListener(events)
    }

    @After
    fun tearDown() {
        player.release()
        stopPlayerStandIn(server)
    }

    /**
     * On timeout, the message lists the items and states heard so far.
     */
    private fun runUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) =
        runMainLooperUntil(timeoutMs, { "items ${events.items}, states ${events.states}" }, condition)

    /**
     * VodOption(true) starts playback without a play call; this id comes back as caid in the
     * preroll request.
     */
    private fun load() = player.load(PlayerSource.VOD(MediaSource(videoSource = VideoSource.watID("13589700")), VodOption(true)))

    /** The FreeWheel stand-in's context that the plugin plays its ads in. */
    private val adContext get() = plugins.advertisingPlugins.single().let { plugin ->
        plugin.javaClass.getDeclaredField("adContext").apply { isAccessible = true }.get(plugin) as AdContext
    }

    /**
     * The spots in the order they started, taken from items, which already leaves out resumed
     * spots.
     */
    private val spots get() = events.items.filterIsInstance<PlayerItem.ADSPOT>().map { it.adSpotItem }

    @Test
    fun `a preroll of 2 ads plays before the content, pauses and resumes, and its request carries the source's key-values`() {
        load()
        runUntil { spots.isNotEmpty() }

        // Exactly one ad request was made; its query is split into key=value pairs.
        val query = server.requests(adServer).single().query.split("&")
        assertTrue(query.toString(), query.containsAll(listOf("sport=Y", "_fw_did_google_advertising_id=ad-42", "caid=13589700", "csid=vod_essais", "nw=42000")))
        val slot = events.items.filterIsInstance<PlayerItem.ADSLOT>().single().adSlotItem
        assertEquals(AdSlotType.Preroll, slot.slot.adType)
        assertEquals(0, slot.slotIndex)
        assertEquals(2, slot.slot.spots.size)
        // The advert info lists both slots by position: the preroll at 0 ms and the midroll at
        // 2000 ms.
        assertEquals(listOf(0L, 2000L), player.content.advertInfo!!.slots.map { it.timePositionInMs })

        // Lets the first spot play for 300 ms; heard marks how many pause events came before this
        // pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val heard = events.adPauses.size
        player.pause(PlayPauseReason.AUTO)
        assertEquals(PlayerState.PAUSED(PlayPauseReason.AUTO), events.states.last())
        // After 3 s of pause, longer than a 1 s spot, only the first spot has started, so the ad
        // did not play on while paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(1, spots.size)
        player.play()
        // Resuming goes through BUFFERING with reason LOADING.
        assertTrue(events.states.toString(), events.states.contains(PlayerState.BUFFERING(BufferingReason.LOADING)))
        assertEquals(listOf("paused", "resumed"), events.adPauses.drop(heard))

        runUntil { events.items.last() is PlayerItem.VOD }
        assertEquals(listOf(0, 1), spots.map { it.spotIndex })
        assertEquals(listOf("101", "102"), spots.map { it.creativeId })
        // Each spot lasts 1000 ms.
        assertEquals(listOf(1000L, 1000L), events.items.filterIsInstance<PlayerItem.ADSPOT>().map { it.durationMs })
        assertTrue(spots.all { it.slotIndex == 0 && it.slot.spots.size == 2 })
        // After the preroll, the content itself plays past 500 ms.
        runUntil { events.states.last() is PlayerState.PLAYING && events.progress.any { it > 500 } }
    }

    @Test
    fun `a midroll plays at its position, then the content goes on to its end`() {
        load()
        // Two ADSLOT items are expected: the preroll first, then the midroll.
        runUntil { events.items.count { it is PlayerItem.ADSLOT } == 2 }
        val position = events.progress.last()
        val midroll = events.items.filterIsInstance<PlayerItem.ADSLOT>().last().adSlotItem
        assertEquals(AdSlotType.Midroll, midroll.slot.adType)
        assertEquals(0, midroll.slotIndex)
        // The midroll sits at 2000 ms, so the last progress before it lies between 1000 and 2100.
        assertTrue("content at $position", position in 1000..2100)
        assertEquals("201", spots.last().creativeId)

        runUntil { events.states.last() == PlayerState.ENDED }
        // The content went on past the position it had when the midroll started.
        assertTrue(events.progress.last() > position)
        assertTrue(events.items.last() is PlayerItem.VOD)
    }

    @Test
    fun `mute during the preroll mutes the ad, and unmute gives it its sound back`() {
        load()
        runUntil { spots.isNotEmpty() }
        player.toggleMute()
        assertEquals(0f, adContext.adVolume)
        player.toggleMute()
        assertEquals(1f, adContext.adVolume)
    }

    @Test
    fun `with the remote conf's skip-ad marker on, the midroll gives its skip-ad window in the digital markers, whose tap leaves the content where it is`() {
        // The skin needs a view set on the activity so that the top controls exist.
        val view = LokiPlayerView(activity).also { activity.setContentView(it) }
        val skin = UISkinViewModel(player).also { view.setUiSkinViewModel(it) }
        load()
        runUntil { events.markers.isNotEmpty() }
        // The skip window comes as two markers, in at 2500 ms and out at 3500 ms.
        assertEquals(listOf(2500L, 3500L), events.markers.map { it.position })
        assertTrue(events.markers[0] is MarkerType.IN_AD && events.markers[1] is MarkerType.OUT_AD)

        runUntil { skin.skipButtonState is UISkinSkipButtonState.VISIBLE }
        val position = events.progress.last()
        // Slot count before the tap, to show afterwards that the tap started no slot.
        val slots = events.items.count { it is PlayerItem.ADSLOT }
        // What the top bar's AD marker button hands on: OUT_AD, which carries no position.
        view.findViewById<TopControlView>(R.id.tf1_player_loki_portrait_top_controls)!!.onSkipButtonClicked(MarkerType.OUT_AD(), 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // In 300 ms of idle the position moved at most 1000 ms, so the tap made no jump.
        assertTrue("content at ${events.progress.last()}", events.progress.last() in position..position + 1000)
        assertEquals(slots, events.items.count { it is PlayerItem.ADSLOT })
        // Reset here because tearDown does not know this skin.
        skin.reset()
    }

    @Test
    fun `a seek from before the midroll to past it plays the midroll first`() {
        load()
        // The content is playing between 1 and 1500 ms, before the midroll at 2000 ms.
        runUntil { events.items.last() is PlayerItem.VOD && events.progress.any { it in 1..1500 } }
        // The SDK context knows the content is playing.
        assertEquals(VideoState.PLAYING, adContext.videoState)
        player.seekTo(3000)
        // Stops either on the midroll slot or on the end of the content; the next assert tells
        // which one happened.
        runUntil { events.items.count { it is PlayerItem.ADSLOT } == 2 || events.states.last() == PlayerState.ENDED }
        assertEquals(AdSlotType.Midroll, events.items.filterIsInstance<PlayerItem.ADSLOT>().last().adSlotItem.slot.adType)
    }

    @Test
    fun `the activity going to the background pauses the playing ad, and coming back resumes it`() {
        load()
        runUntil { spots.isNotEmpty() }
        // A new UISkinViewModel on the same player; its activity stop and start callbacks pause
        // and resume the ad.
        val skin = UISkinViewModel(player)
        skin.onActivityStop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // After 3 s in the background, still only the first spot has started.
        assertEquals(1, spots.size)
        skin.onActivityStart()
        runUntil { events.items.last() is PlayerItem.VOD }
        // Once back, the second spot plays before the content.
        assertEquals(2, spots.size)
    }

    @Test
    fun `the obstruction views the host gives the ad plugin at each load are let go at the next`() {
        val plugin = plugins.advertisingPlugins.single()
        // Two views, one handed to the plugin after each load.
        val views = List(2) { View(activity) }
        views.forEachIndexed { n, view ->
            load()
            // Waits for the preroll slot of load n+1, so the views are set after that load's slot
            // has started.
            runUntil { events.items.count { it is PlayerItem.ADSLOT } == n + 1 }
            plugin.adObstructionViews = listOf(AdObstructionView(view, AdObstructionReason.VIDEO_CONTROLS, "controls", listOf(AdObstructionViewTargetSdk.FREEWHEEL)))
        }
        // Only the last load's view remains, both in the SDK context and in the plugin's own list.
        assertEquals(listOf(views[1]), adContext.obstructions.map { it.view })
        val kept = plugin.javaClass.getDeclaredField("friendlyObstructions").apply { isAccessible = true }.get(plugin) as List<*>
        assertEquals(listOf(views[1]), kept.map { (it as FWOMSDKFriendlyObstructionConfiguration).view })
    }

    @Test
    fun `an ad that fails, an ad server that fails and an error with no creative are reported as ad errors, and the content plays`() {
        // A preroll of two 1 s ads, the first of which carries an error.
        server.respond(adServer, 200, """{"slots": [{"customId": "p", "timePositionClass": "PREROLL", "timePosition": 0,
            "ads": [{"creativeId": 301, "duration": 1, "error": "_e_io", "errorInfo": "no media"}, {"creativeId": 302, "duration": 1}]}]}""")
        load()
        runUntil { events.items.lastOrNull() is PlayerItem.VOD && events.states.last() is PlayerState.PLAYING }
        // The failed ad is reported with its creative id, and only the other one plays.
        assertEquals(listOf<AdvertError>(AdvertError.AD_ERROR("301")), events.adErrors)
        assertEquals(listOf("302"), spots.map { it.creativeId })

        // A 500 from the ad server makes the ad request fail.
        server.respond(adServer, 500, "")
        load()
        // The failure is reported as AD_REQUEST_ERROR, and the content still plays to its end.
        runUntil { events.adErrors.size == 2 }
        assertEquals(AdvertError.AD_REQUEST_ERROR, events.adErrors.last())
        runUntil { events.states.last() == PlayerState.ENDED }

        // An SDK error such as a request timeout carries no creative id.
        adContext.fire(adContext.constants.EVENT_ERROR(), hashMapOf<String, Any>(adContext.constants.INFO_KEY_ERROR_CODE() to adContext.constants.ERROR_TIMEOUT()))
        // An error with no creative id is reported with an empty one.
        assertEquals(AdvertError.AD_ERROR(""), events.adErrors.last())
    }

    @Test
    fun `a live's SCTE-35 splice-out starts an in-stream ad slot, and the slot ends with it`() {
        player.load(PlayerSource.LIVE("L_LCI", LiveOption(true, null, null, null, 0)))
        // Waits for the splice's slot and for the live item that follows it.
        runUntil { events.items.any { it is PlayerItem.ADSLOT } && events.items.last() is PlayerItem.LIVE }

        // A single splice was received, with id ad-1.
        assertEquals(listOf("ad-1"), events.splices)
        val slot = events.items.filterIsInstance<PlayerItem.ADSLOT>().single().adSlotItem.slot
        assertEquals(AdSlotType.InStream, slot.adType)
        // The in-stream slot totals 1000 ms, and playback is back to PLAYING after it.
        assertEquals(1000L, slot.totalDurationInMs)
        assertTrue(events.states.last() is PlayerState.PLAYING)
    }
}
