package com.brirodex

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
import com.facebook.react.ReactRootView
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.vellania.MainActivity
import fr.tf1.player.api.model.PlayPauseReason
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.security.JWTToken
import fr.tf1.player.runMainLooperUntil
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.startPlayerStandIn
import fr.tf1.player.stopPlayerStandIn
import fr.tf1.player.ui.loki.LokiPlayerView
import fr.tf1.player.ui.loki.widget.controls.ControlViewSwitcher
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
import org.robolectric.util.ReflectionHelpers
import standin.StandInServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BriroDexViewTest {
    private lateinit var server: StandInServer
    /**
     * The activity is created only when setUp calls setup(), or by a test that builds its own.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    private val activity by lazy { controller.get() }
    private val host by lazy { (activity.application as ReactApplication).reactNativeHost.reactInstanceManager }

    /**
     * Tests that remove the root or destroy the activity themselves set this to false, so tearDown
     * skips pause, stop and destroy.
     */
    private var rootMounted = true

    /** The events JavaScript receives: view tag, event name, payload. */
    private val events = mutableListOf<Triple<Int, String, Map<String, Any?>>>()

    private fun ui(method: String, vararg args: Any?) = host.invoke("UIManager", method, *args)
    /**
     * Payloads with that event name, in the order they arrived.
     */
    private fun payloads(name: String) = events.filter { it.second == name }.map { it.third }

    /** The source prop as JavaScript sends it, every key present. */
    private fun source(videoId: String?) = mapOf(
        "videoId" to videoId, "autoplay" to true, "startMuted" to false, "fullscreenEnabled" to true,
        "autoRotation" to false, "adsEnabled" to false, "seekPreview" to false, "startAtSecond" to 0,
        "liveTimeShift" to 0, "securityToken" to null
    )

    @Before
    fun setUp() {
        // The server starts before the activity, so the player's first requests reach it.
        server = startPlayerStandIn()
        controller.setup()
        // Installed after setup() because currentReactContext exists only once the activity has
        // started React; each payload is copied into a HashMap.
        host.currentReactContext.setJSModule(RCTEventEmitter::class.java, RCTEventEmitter { tag, name, event ->
            events.add(Triple(tag, name, (event as WritableMap).toHashMap()))
        })
    }

    @After
    fun tearDown() {
        if (rootMounted) controller.pause().stop().destroy()
        // Resets the token so a securityToken set in one test does not leak into the next.
        JWTToken.token = ""
        stopPlayerStandIn(server)
    }

    /**
     * Fails after the 20_000 limit with a message that lists every event received so far.
     */
    private fun runUntil(condition: () -> Boolean) =
        runMainLooperUntil(20_000, { "events $events" }, condition)

    private fun mount(tag: Int, source: Map<String, Any?>, root: ReactRootView = activity.reactRootView): BriroDexView {
        // Mounted with isActive true; React Native uses the tag as the view id, which is why
        // requireViewById(tag) finds the view.
        ui("createView", tag, "BriroDexView", root.rootViewTag, mapOf("isActive" to true, "source" to source))
        ui("setChildren", root.rootViewTag, listOf(tag))
        return root.requireViewById(tag)
    }

    /** Taps the Compose button of that description in the shown controls, as its click action does. */
    private fun click(root: View, description: Int) {
        // Depth-first walks of the view tree and of each Compose semantics tree.
        fun views(view: View): Sequence<View> = sequenceOf(view) + ((view as? ViewGroup)?.children?.flatMap(::views) ?: emptySequence())
        fun nodes(node: SemanticsNode): Sequence<SemanticsNode> = sequenceOf(node) + node.children.asSequence().flatMap(::nodes)
        // Idles briefly so the controls are composed before the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // Only Compose roots that are shown are searched; the first node whose description
        // contains the string has its OnClick action invoked, and first throws if no node matches.
        views(root).filter { it.isShown }.filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
            .first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(activity.getString(description)) == true }
            .config[SemanticsActions.OnClick].action!!()
    }

    @Test
    fun `a VOD with autoplay shows the surface and controls and sends playing, progress, thresholds and finish`() {
        val view = mount(2, source("13589632"))

        runUntil { payloads("onVideoFinish").isNotEmpty() }

        val playerView = view.getChildAt(0) as LokiPlayerView
        assertTrue(playerView.videoView.isShown)
        assertTrue(playerView.findViewById<ControlViewSwitcher>(fr.tf1.player.ui.loki.R.id.tf1_player_loki_control_view)!!.isShown)
        // Every event carries the mounted view's tag, 2.
        assertTrue(events.all { it.first == 2 })
        assertEquals(listOf(false), payloads("onPlayerMuteChanged").map { it["isMuted"] })
        // single fails unless exactly one state change was sent.
        val playing = payloads("onPlayerStateChanged").single()
        assertEquals(listOf("VIDEO_PLAYING", "13589632"), listOf(playing["state"], playing["videoId"]))
        val progress = payloads("onPlayerItemProgress").last()
        // Seconds are the milliseconds truncated, e.g. 4750 ms gives 4 s.
        assertEquals((progress["progressInMs"] as Number).toInt() / 1000, (progress["progressInSeconds"] as Number).toInt())
        // Each threshold arrives once, in increasing order.
        assertEquals(listOf(0.25f, 0.5f, 0.75f, 0.95f), payloads("onThresholdReached").map { (it["threshold"] as Number).toFloat() })
        val finish = payloads("onVideoFinish").single()
        assertEquals(listOf("13589632", true), listOf(finish["videoId"], (finish["durationInMs"] as Number).toDouble() > 0))
    }

    @Test
    fun `the controls, isActive, securityToken and the drop act on the view's player`() {
        val view = mount(2, source("13589632"))
        runUntil { payloads("onPlayerStateChanged").isNotEmpty() }
        val playerView = view.getChildAt(0) as LokiPlayerView
        val player = playerView.player!!
        fun controls() = payloads("onControlPress").map { it["control"] }

        // Pausing takes effect at once; resuming needs runUntil before isPlaying turns true.
        playerView.performPlayPause()
        assertFalse(player.isPlaying)
        playerView.performPlayPause()
        runUntil { player.isPlaying }
        // The MuteButton is built here and registered as a listener, so its icon follows the
        // player's mute state.
        val muteButton = MuteButton(activity, player).also { player.addListener(it) }
        fun icon() = shadowOf(muteButton.drawable).createdFromResId
        assertEquals(R.drawable.ic_vol_unmute, icon())
        playerView.onMuteButtonClicked()
        assertEquals(listOf(false, true), payloads("onPlayerMuteChanged").map { it["isMuted"] })
        assertEquals(R.drawable.ic_vol_mute, icon())

        // Fullscreen moves the player view into the dialog and unmutes; leaving brings it back.
        playerView.onFullScreenButtonClicked()
        // Idles so the fragment transaction that shows the dialog is committed.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("FullScreenDialog") as FullScreenDialogFragment
        // Identity check: the dialog's container is now the player view's parent.
        assertTrue(dialog.requireView().findViewById<View>(R.id.fullscreen_container) === playerView.parent)
        assertEquals(false, payloads("onPlayerMuteChanged").last()["isMuted"])
        playerView.onFullScreenButtonClicked()
        // Gives the dialog time to close and the player view time to return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(view === playerView.parent)
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("FullScreenDialog"))
        // Every button press is reported in order, the first PAUSE included.
        assertEquals(listOf("PAUSE", "PLAY", "MUTE", "FULLSCREEN_ENTER", "FULLSCREEN_EXIT"), controls())
        assertEquals(listOf("FULLSCREEN_ENTER", "FULLSCREEN_EXIT"), payloads("onOrientationChanged").map { it["orientationAction"] })

        ui("updateView", 2, "BriroDexView", mapOf("isActive" to false))
        // Checked without waiting: setting isActive to false pauses with the AUTO reason
        // synchronously.
        assertEquals(PlayerState.PAUSED(PlayPauseReason.AUTO), player.content.state)
        ui("updateView", 2, "BriroDexView", mapOf("isActive" to true, "securityToken" to "a.b.c"))
        runUntil { player.isPlaying }
        assertEquals("a.b.c", JWTToken.token)

        // What React Native does when the root unmounts.
        host.currentReactContext.getNativeModule(UIManagerModule::class.java)!!.removeRootView(activity.reactRootView.rootViewTag)
        rootMounted = false
        // No event may follow the unmount, even after two seconds of idling.
        val heard = events.size
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(heard, events.size)
    }

    @Test
    fun `a LIVE id plays as live with its liveData, and a source with no videoId loads nothing`() {
        mount(3, source(null))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // With no videoId, no media info request reaches the server.
        assertTrue(server.requests("/player/mediainfo.player.example/mediainfocombo/").isEmpty())

        mount(2, source("L_TF1"))
        runUntil { payloads("onPlayerStateChanged").isNotEmpty() }

        val playing = payloads("onPlayerStateChanged").single()
        assertEquals(listOf("LIVE_PLAYING", "L_TF1"), listOf(playing["state"], playing["videoId"]))
        // liveData must be a non-empty map; the payload's text is the failure message.
        assertTrue(playing.toString(), (playing["liveData"] as Map<*, *>).isNotEmpty())
        // View 3 sent only its initial mute event.
        assertEquals(listOf("onPlayerMuteChanged"), events.filter { it.first == 3 }.map { it.second })
    }

    @Test
    fun `a LIVE whose mediametrie chapters are empty plays and sends its liveData`() {
        // Overrides this path with the stub's JSON plus a leading key whose chapters list is
        // empty.
        server.respond("/player/mediainfo.player.example/mediainfocombo/L_TF1", 200,
            File("stubs/server-data/player/mediainfo.player.example/mediainfocombo/L_TF1").readText()
                .replaceFirst("{", "{\"mediametrie\": {\"chapters\": []},"))
        mount(2, source("L_TF1"))
        runUntil { payloads("onPlayerStateChanged").isNotEmpty() }

        val playing = payloads("onPlayerStateChanged").single()
        assertEquals("LIVE_PLAYING", playing["state"])
        // liveData still carries the broadcasting channel.
        assertEquals("tf1", (playing["liveData"] as Map<*, *>)["program_broadcastingChannel"])
    }

    @Test
    fun `the ±10 s buttons move the player by 10 s and send their control presses`() {
        val view = mount(2, source("13589641"))
        runUntil { payloads("onPlayerStateChanged").isNotEmpty() }
        val playerView = view.getChildAt(0) as LokiPlayerView
        val player = playerView.player!!
        fun position() = player.content.currentItem!!.progressMs!!
        // Paused first so the position holds still and the arithmetic is exact, e.g. 3000 goes to
        // 13000 and back to 3000.
        playerView.performPlayPause()
        val start = position()

        click(playerView, fr.tf1.player.ui.common.R.string.tf1_player_ui_accessibility_plus_ten)
        assertEquals(start + 10_000, position())
        click(playerView, fr.tf1.player.ui.common.R.string.tf1_player_ui_accessibility_minus_ten)
        assertEquals(start, position())
        // PAUSE comes from performPlayPause; each click adds its own press.
        assertEquals(listOf("PAUSE", "SEEK_FORWARD", "SEEK_BACKWARD"), payloads("onControlPress").map { it["control"] })
    }

    @Test
    fun `the source's coming-next video shows on the card near the end, with the image from the server and the duration in seconds`() {
        val next = mapOf("title" to "Suite", "description" to "Épisode 2", "duration" to 90000,
            "thumbnail" to "https://video-storyboards.example/13589632/sprite.png")
        val view = mount(2, source("13589641") + ("comingNextVideo" to next))
        runUntil { payloads("onPlayerStateChanged").isNotEmpty() }
        val playerView = view.getChildAt(0) as LokiPlayerView
        fun <T : View> find(id: Int) = playerView.requireViewById<T>(id)

        playerView.player!!.seekTo(8000)
        runUntil { find<View>(fr.tf1.player.ui.loki.R.id.tf1_player_loki_coming_next_view).isShown }
        // The card appears first; the image arrives once the server's response is decoded.
        runUntil { find<ImageView>(fr.tf1.player.ui.loki.R.id.tf1_player_loki_coming_next_image).drawable != null }

        assertTrue(server.requests("/player/video-storyboards.example/13589632/sprite.png").isNotEmpty())
        assertEquals("01:30", find<TextView>(fr.tf1.player.ui.loki.R.id.tf1_player_loki_coming_next_duration).text.toString())
        // No age rating from JavaScript: an all-audiences program, no CSA icon.
        assertFalse(find<View>(fr.tf1.player.ui.loki.R.id.tf1_player_loki_coming_next_csa).isShown)
    }

    @Test
    fun `sticky shows the controls and puts the video surface over the media layer, or back`() {
        val view = mount(2, source("13589641"))
        runUntil { payloads("onPlayerStateChanged").isNotEmpty() }
        val playerView = view.getChildAt(0) as LokiPlayerView
        // Reads SurfaceView's private requested sublayer by reflection.
        fun subLayer() = ReflectionHelpers.getField<Int>(playerView.videoView, "mRequestedSubLayer")
        val seekBar = playerView.requireViewById<View>(fr.tf1.player.ui.loki.R.id.tf1_player_loki_portrait_preview_seekbar_view)
        // Idles for the full hide delay so the controls are hidden before sticky is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UISkinViewModel.CONTROLS_HIDE_DELAY_MS))
        assertFalse(seekBar.isShown)

        ui("updateView", 2, "BriroDexView", mapOf("sticky" to true))
        // Checked without idling: sticky shows the controls immediately.
        assertTrue(seekBar.isShown)
        // SurfaceView's media overlay sublayer, then its default media sublayer.
        assertEquals(-1, subLayer())
        ui("updateView", 2, "BriroDexView", mapOf("sticky" to false))
        assertEquals(-2, subLayer())
    }

    @Test
    fun `a source set before an activity exists loads nothing`() {
        // React Native has no current activity from the activity's destruction until the next one resumes.
        controller.pause().stop().destroy()
        // The activity is already destroyed, so tearDown must not destroy it again.
        rootMounted = false
        // Only created, never resumed, so React Native still has no current activity.
        val next = Robolectric.buildActivity(MainActivity::class.java).create().get()

        mount(2, source("13589632"), next.reactRootView)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertTrue(server.requests("/player/mediainfo.player.example/mediainfocombo/").isEmpty())
        // Not even the initial mute event is sent.
        assertEquals(listOf<Any>(), events)
    }
}
