package fr.tf1.player.visible

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import fr.tf1.player.api.PlayerConfiguration
import fr.tf1.player.api.PlayerListener
import fr.tf1.player.api.PlayerSource
import fr.tf1.player.api.feature.Feature
import fr.tf1.player.api.feature.PreviewSeekImageCallback
import fr.tf1.player.api.feature.UIControlsFeature
import fr.tf1.player.api.logging.PlayerLogger
import fr.tf1.player.api.model.PlayerContent
import fr.tf1.player.api.model.PlayerItem
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.model.PreviewSeekInfo
import fr.tf1.player.api.option.VodOption
import fr.tf1.player.api.plugin.PluginSet
import fr.tf1.player.api.source.MediaSource
import fr.tf1.player.api.source.VideoSource
import fr.tf1.player.remoteconf.RemoteConfManager
import fr.tf1.player.runMainLooperUntil
import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.startPlayerActivity
import fr.tf1.player.startPlayerStandIn
import fr.tf1.player.stopPlayerStandIn
import fr.tf1.player.ui.loki.LokiPlayerView
import fr.tf1.player.ui.loki.R
import fr.tf1.player.ui.loki.widget.ControlActionListener
import fr.tf1.player.ui.loki.widget.controls.BaseControlView
import fr.tf1.player.ui.loki.widget.previewseek.PreviewSeekBarView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import standin.StandInServer

/**
 * Preview seek through the Player: the storyboard a VOD's media info names, and the sprite tiles
 * its VOD item serves (stubs/server-data/player/video-storyboards.example: 4 cues of 1 s, on a
 * sprite of 2 x 2 tiles of 32 x 18, red, green, blue, yellow), and their preview on the seek bar of
 * the player view.
 */
@RunWith(RobolectricTestRunner::class)
class PreviewSeekTest {
    private lateinit var server: StandInServer
    private lateinit var player: Player
    private lateinit var view: LokiPlayerView
    private lateinit var viewModel: UISkinViewModel
    private lateinit var bar: PreviewSeekBarView
    /**
     * Handed to the player in setUp and changed by tests afterwards, so the tests rely on the
     * player reading uiControls from this same object when a VOD loads.
     */
    private val feature = Feature()
    private val previewInfos = mutableListOf<PreviewSeekInfo>()
    private val states = mutableListOf<PlayerState>()
    private val seeks = mutableListOf<Long>()

    private val listener = object : PlayerListener {
        override fun onPlayerPreviewSeekInfoChanged(previewSeekInfo: PreviewSeekInfo) {
            previewInfos.add(previewSeekInfo)
        }

        override fun onPlayerStateChanged(content: PlayerContent) {
            states.add(content.state)
        }

        override fun onPlayerSeek(start: Long, end: Long) {
            seeks.add(end)
        }
    }

    /** What a getImage call gave: the image, or null after an error. */
    private class ImageResult : PreviewSeekImageCallback {
        /**
         * Set on both success and error, so a wait on it ends either way; image stays null after
         * an error, which the tests read as no image.
         */
        var done = false
        var image: Bitmap? = null

        override fun onStartImageLoading() {}

        override fun onImageLoadedSuccess(image: Bitmap) {
            this.image = image
            done = true
        }

        override fun onImageLoadingError() {
            done = true
        }
    }

    @Before
    fun setUp() {
        server = startPlayerStandIn()
        PlayerLogger.startLogging()
        val activity = startPlayerActivity()
        // The player is created only once any pending remote conf fetch has finished; with no job,
        // ?.join() does nothing.
        runBlocking { RemoteConfManager.currentFetchRemoteJob?.join() }
        player = PlayerFactory.create(PlayerConfiguration(feature, PluginSet()), activity)
        player.addListener(listener)
        // Set as the activity's content so the bar's views are attached, which isShown in shown()
        // needs before it can be true.
        view = LokiPlayerView(activity).also { activity.setContentView(it) }
        viewModel = UISkinViewModel(player).also { view.setUiSkinViewModel(it) }
        // The preview seek bar sits inside the portrait control view; the !! make setUp fail at
        // once if either view is missing.
        bar = view.findViewById<View>(R.id.tf1_player_loki_control_view_portrait)!!.findViewById(R.id.tf1_player_loki_portrait_preview_seekbar_view)!!
    }

    @After
    fun tearDown() {
        viewModel.reset()
        player.release()
        PlayerLogger.stopLogging()
        stopPlayerStandIn(server)
    }

    /**
     * Polls with runMainLooperUntil for up to timeoutMs (20 s by default), with a description of
     * what the listener has recorded so far.
     */
    private fun runUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) =
        runMainLooperUntil(timeoutMs, { "states $states, previews $previewInfos" }, condition)

    /** Loads the VOD, waits for its preview-seek info and asks its item for the image at each position (s). */
    private fun loadAndGetImages(id: String, vararg positions: Long): List<Bitmap?> {
        // Cleared so that, when a test loads a second VOD, its checks and drag's wait on the last
        // state see only this load.
        previewInfos.clear()
        states.clear()
        player.load(PlayerSource.VOD(MediaSource(videoSource = VideoSource.watID(id)), VodOption(true)))
        // Each test asserts a single preview-seek info per load, and the item is queried only
        // after it arrives.
        runUntil { previewInfos.isNotEmpty() }
        val item = (player.content.currentItem as PlayerItem.VOD).item
        return positions.map { position ->
            ImageResult().also { result ->
                item.getImage(position, result)
                // Each position waits for its own callback before the next is asked, so the list
                // follows the order of positions; 0 and 4 s give the first and last tiles in these
                // tests.
                runUntil { result.done }
            }.image
        }
    }

    /** Drags the seek bar to [progressMs] once playing, telling its listener as SeekBar does. */
    private fun drag(progressMs: Int) {
        // Drags only once the last recorded state is PLAYING; states is cleared on load, so that
        // state comes from this load.
        runUntil { states.lastOrNull() is PlayerState.PLAYING }
        shadowOf(bar.seekBar).onSeekBarChangeListener.onStartTrackingTouch(bar.seekBar)
        // Setting progress alone reports the change as not from the user, so the listener is then
        // told again with fromUser = true.
        bar.seekBar.progress = progressMs
        shadowOf(bar.seekBar).onSeekBarChangeListener.onProgressChanged(bar.seekBar, progressMs, true)
    }

    /**
     * Ends the touch; in the drag test this is what makes the player seek to the dragged progress.
     */
    private fun release() = shadowOf(bar.seekBar).onSeekBarChangeListener.onStopTrackingTouch(bar.seekBar)

    private fun shown(id: Int) = bar.requireViewById<View>(id).isShown
    private fun time(previewId: Int) =
        bar.requireViewById<View>(previewId).requireViewById<TextView>(R.id.tf1_player_loki_previewseek_progress).text.toString()
    /**
     * Null when the preview's ImageView has no drawable yet.
     */
    private fun image(previewId: Int) =
        (bar.requireViewById<View>(previewId).requireViewById<ImageView>(R.id.tf1_player_loki_previewseek_image).drawable as BitmapDrawable?)?.bitmap

    @Test
    fun `a VOD with a storyboard gives, for a position, the sprite tile of that position`() {
        feature.uiControls = UIControlsFeature(previewSeek = true)

        val (first, last) = loadAndGetImages("13589632", 0, 4)

        assertEquals(listOf(PreviewSeekInfo(true)), previewInfos)
        assertTrue(server.requests("/player/video-storyboards.example/13589632/storyboard.vtt").isNotEmpty())
        assertTrue(server.requests("/player/video-storyboards.example/13589632/sprite.png").isNotEmpty())
        // Both corners (0,0) and (31,17) are checked, so the whole 32 x 18 crop must be one colour
        // and cannot straddle a neighbouring tile.
        for ((image, colour) in listOf(first to Color.RED, last to Color.YELLOW)) {
            assertEquals(32, image!!.width)
            assertEquals(18, image.height)
            assertEquals(colour, image.getPixel(0, 0))
            assertEquals(colour, image.getPixel(31, 17))
        }
    }

    @Test
    fun `a storyboard whose image names have no leading slash gives the same tiles`() {
        feature.uiControls = UIControlsFeature(previewSeek = true)
        val storyboard = "/player/video-storyboards.example/13589632/storyboard.vtt"
        server.respond(storyboard, 200, java.io.File("stubs/server-data$storyboard").readText().replace("\n/13589632/", "\n13589632/"))

        val images = loadAndGetImages("13589632", 0, 4)

        assertEquals(listOf(Color.RED, Color.YELLOW), images.map { it?.getPixel(0, 0) })
    }

    @Test
    fun `dragging the seek bar of a VOD with a storyboard shows the tiles and times there, and releasing seeks there`() {
        feature.uiControls = UIControlsFeature(previewSeek = true)
        loadAndGetImages("13589632")
        val previews = listOf(R.id.tf1_player_loki_previewseek_left_view, R.id.tf1_player_loki_previewseek_center_view, R.id.tf1_player_loki_previewseek_right_view)

        drag(3000)
        // The side and centre images arrive asynchronously, so the checks wait until all three
        // previews hold a bitmap.
        runUntil { previews.all { image(it) != null } }

        assertTrue(shown(R.id.tf1_player_loki_previewseek_centerimage_container))
        // 3 s is the third cue (blue, at 0,18); the side previews show 2 s and 4 s.
        assertEquals(listOf("00:02", "00:03", "00:04"), previews.map(::time))
        for ((preview, colour) in previews.zip(listOf(Color.GREEN, Color.BLUE, Color.YELLOW))) {
            val image = image(preview)!!
            assertEquals(listOf(32, 18, colour, colour), listOf(image.width, image.height, image.getPixel(0, 0), image.getPixel(31, 17)))
        }
        release()
        runUntil { seeks.isNotEmpty() }
        assertEquals(listOf(3000L), seeks)
    }

    @Test
    fun `a drag reports the thumb's position in ms as it starts`() {
        val positions = mutableListOf<Long>()
        // Replaces the portrait control view's listener with one that hands every call to the
        // player view by Kotlin delegation, except seekInProgress, which is recorded.
        view.findViewById<BaseControlView>(R.id.tf1_player_loki_control_view_portrait)!!.controlActionListener =
            object : ControlActionListener by view {
                override fun seekInProgress(seekPositionMs: Long) {
                    positions.add(seekPositionMs)
                }
            }
        loadAndGetImages("13589632")
        // Waits until playback has moved the thumb, so the reported position cannot pass merely by
        // being 0.
        runUntil { bar.seekBar.progress > 0 }

        shadowOf(bar.seekBar).onSeekBarChangeListener.onStartTrackingTouch(bar.seekBar)

        // One report, equal to the thumb's progress at the start, which the test takes as ms.
        assertEquals(listOf(bar.seekBar.progress.toLong()), positions)
        release()
    }

    @Test
    fun `with preview seek off, or without a storyboard, there is no image and dragging shows only the time`() {
        // uiControls is not set yet in this test, and this VOD, whose storyboard the first test
        // reads, then gives no image and no storyboard request.
        assertEquals(listOf(null), loadAndGetImages("13589632", 0))
        assertEquals(listOf(PreviewSeekInfo(false)), previewInfos)
        assertTrue(server.requests("/player/video-storyboards.example").isEmpty())
        drag(3000)
        // Without preview seek, the preview container stays hidden and only the plain time view
        // shows.
        assertEquals(listOf(false, true), listOf(shown(R.id.tf1_player_loki_previewseek_container), shown(R.id.tf1_player_loki_previewseek_time)))
        assertEquals("00:03", bar.requireViewById<TextView>(R.id.tf1_player_loki_previewseek_time).text.toString())
        release()

        // Preview seek is then turned on for a second load, of a VOD that still gives no image.
        feature.uiControls = UIControlsFeature(previewSeek = true)
        assertEquals(listOf(null), loadAndGetImages("13589633", 0))
        assertEquals(listOf(PreviewSeekInfo(false)), previewInfos)
        drag(3000)
        assertTrue(shown(R.id.tf1_player_loki_previewseek_center_view))
        assertFalse(shown(R.id.tf1_player_loki_previewseek_centerimage_container))
        assertEquals("00:03", time(R.id.tf1_player_loki_previewseek_center_view))
    }

    @Test
    fun `a malformed storyboard URL reports the MALFORMED preview error, and seeking still works`() {
        feature.uiControls = UIControlsFeature(previewSeek = true)

        assertEquals(listOf(null), loadAndGetImages("13589651", 0))

        assertEquals(listOf(PreviewSeekInfo(false)), previewInfos)
        // Relies on the logging started in setUp reaching Robolectric's ShadowLog.
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("Preview images not available") && it.msg.contains("MALFORMED_ERROR") })
        runUntil { states.lastOrNull() is PlayerState.PLAYING }
        player.seekTo(2500)
        runUntil { seeks.isNotEmpty() }
        // One seek, whose end may fall anywhere from 2000 to 2600 ms rather than exactly at 2500.
        assertTrue(seeks.toString(), seeks.single() in 2000..2600)
    }
}
