package fr.tf1.player.visible

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import fr.tf1.player.addH264Decoder
import fr.tf1.player.api.PlayerConfiguration
import fr.tf1.player.api.PlayerListener
import fr.tf1.player.api.PlayerSource
import fr.tf1.player.api.environment.Environment
import fr.tf1.player.api.feature.Feature
import fr.tf1.player.api.feature.PreviewSeekImageCallback
import fr.tf1.player.api.feature.UIControlsFeature
import fr.tf1.player.api.logging.PlayerLogger
import fr.tf1.player.api.model.PlayerContent
import fr.tf1.player.api.model.PlayerItem
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.model.PreviewSeekInfo
import fr.tf1.player.api.network.HttpClientFactory
import fr.tf1.player.api.option.VodOption
import fr.tf1.player.api.plugin.PluginSet
import fr.tf1.player.api.source.MediaSource
import fr.tf1.player.api.source.VideoSource
import fr.tf1.player.remoteconf.RemoteConfManager
import fr.tf1.player.runMainLooperUntil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import standin.StandInServer

/**
 * Preview seek through the Player: the storyboard a VOD's media info names, and the sprite tiles
 * its VOD item serves (stubs/server-data/player/video-storyboards.example: 4 cues of 1 s, on a
 * sprite of 2 x 2 tiles of 32 x 18, red, green, blue, yellow).
 */
@RunWith(RobolectricTestRunner::class)
class PreviewSeekTest {
    private lateinit var server: StandInServer
    private lateinit var player: Player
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
        server = StandInServer.start()
        System.setProperty(HttpClientFactory.EXAMPLE_HOSTS, server.url() + "player")
        addH264Decoder()
        PlayerLogger.startLogging()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PlayerInitializer.init(activity, Environment())
        runBlocking { RemoteConfManager.currentFetchRemoteJob?.join() }
        PlayerFactory.init(activity)
        player = PlayerFactory.create(PlayerConfiguration(feature, PluginSet()), activity)
        player.addListener(listener)
    }

    @After
    fun tearDown() {
        player.release()
        PlayerLogger.stopLogging()
        RemoteConfManager.clear()
        System.clearProperty(HttpClientFactory.EXAMPLE_HOSTS)
        server.stop()
    }

    private fun runUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) =
        runMainLooperUntil(timeoutMs, { "states $states, previews $previewInfos" }, condition)

    /** Loads the VOD, waits for its preview-seek info and asks its item for the image at each position (s). */
    private fun loadAndGetImages(id: String, vararg positions: Long): List<Bitmap?> {
        previewInfos.clear()
        player.load(PlayerSource.VOD(MediaSource(videoSource = VideoSource.watID(id)), VodOption(true)))
        runUntil { previewInfos.isNotEmpty() }
        val item = (player.content.currentItem as PlayerItem.VOD).item
        return positions.map { position ->
            ImageResult().also { result ->
                item.getImage(position, result)
                runUntil { result.done }
            }.image
        }
    }

    @Test
    fun `a VOD with a storyboard gives, for a position, the sprite tile of that position`() {
        feature.uiControls = UIControlsFeature(previewSeek = true)

        val (first, last) = loadAndGetImages("13589632", 0, 4)

        assertEquals(listOf(PreviewSeekInfo(true)), previewInfos)
        assertTrue(server.requests("/player/video-storyboards.example/13589632/storyboard.vtt").isNotEmpty())
        assertTrue(server.requests("/player/video-storyboards.example/13589632/sprite.png").isNotEmpty())
        for ((image, colour) in listOf(first to Color.RED, last to Color.YELLOW)) {
            assertEquals(32, image!!.width)
            assertEquals(18, image.height)
            assertEquals(colour, image.getPixel(0, 0))
            assertEquals(colour, image.getPixel(31, 17))
        }
    }

    @Test
    fun `with preview seek off, or without a storyboard, there is no image`() {
        assertEquals(listOf(null), loadAndGetImages("13589632", 0))
        assertEquals(listOf(PreviewSeekInfo(false)), previewInfos)
        assertTrue(server.requests("/player/video-storyboards.example").isEmpty())

        feature.uiControls = UIControlsFeature(previewSeek = true)
        assertEquals(listOf(null), loadAndGetImages("13589633", 0))
        assertEquals(listOf(PreviewSeekInfo(false)), previewInfos)
    }

    @Test
    fun `a malformed storyboard URL reports the MALFORMED preview error, and seeking still works`() {
        feature.uiControls = UIControlsFeature(previewSeek = true)

        assertEquals(listOf(null), loadAndGetImages("13589651", 0))

        assertEquals(listOf(PreviewSeekInfo(false)), previewInfos)
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("Preview images not available") && it.msg.contains("MALFORMED_ERROR") })
        runUntil { states.lastOrNull() is PlayerState.PLAYING }
        player.seekTo(2500)
        runUntil { seeks.isNotEmpty() }
        assertTrue(seeks.toString(), seeks.single() in 2000..2600)
    }
}
