package fr.tf1.player.visible

import android.app.Activity
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.os.Looper
import fr.tf1.player.api.PlayerConfiguration
import fr.tf1.player.api.PlayerListener
import fr.tf1.player.api.PlayerSource
import fr.tf1.player.api.environment.Environment
import fr.tf1.player.api.feature.Feature
import fr.tf1.player.api.model.ItemChangedReason
import fr.tf1.player.api.model.PlayerContent
import fr.tf1.player.api.model.PlayerItem
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.network.HttpClientFactory
import fr.tf1.player.api.option.VodOption
import fr.tf1.player.api.plugin.PluginSet
import fr.tf1.player.api.source.MediaSource
import fr.tf1.player.api.source.VideoSource
import fr.tf1.player.remoteconf.RemoteConfManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import standin.StandInServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    private lateinit var server: StandInServer
    private lateinit var player: Player
    private val events = Events()

    /** What the listeners heard, in order. */
    class Events : PlayerListener {
        val states = mutableListOf<PlayerState>()
        val progress = mutableListOf<Long>()
        val thresholds = mutableListOf<Float>()
        val ended = mutableListOf<PlayerItem>()
        val mediaInfoIds = mutableListOf<String?>()
        val errors = mutableListOf<String>()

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
        server = StandInServer.start()
        System.setProperty(HttpClientFactory.EXAMPLE_HOSTS, server.url() + "player")
        addH264Decoder()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PlayerInitializer.init(activity, Environment())
        PlayerFactory.init(activity)
        player = PlayerFactory.create(PlayerConfiguration(Feature(), PluginSet()), activity)
        player.addListener(events)
    }

    @After
    fun tearDown() {
        player.release()
        RemoteConfManager.clear()
        System.clearProperty(HttpClientFactory.EXAMPLE_HOSTS)
        server.stop()
    }

    /** A decoder of the clip's codec (H.264) that hands each sample on as a frame. */
    private fun addH264Decoder() {
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC) }
        val level = CodecProfileLevel().apply {
            profile = CodecProfileLevel.AVCProfileHigh
            this.level = CodecProfileLevel.AVCLevel51
        }
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("test.h264.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                    .setProfileLevels(arrayOf(level))
                    .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible)).build()
            ).build()
        )
        ShadowMediaCodec.addDecoder("test.h264.decoder", ShadowMediaCodec.CodecConfig(100_000, 100_000) { input, output -> output.put(input) })
    }

    /** Runs the main looper, and the clock of every looper with it, until the condition holds. */
    private fun runUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out; states ${events.states}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(1)
        }
    }

    private fun vod(id: String, autoplay: Boolean = true) =
        PlayerSource.VOD(MediaSource(videoSource = VideoSource.watID(id)), VodOption(autoplay))

    @Test
    fun `a VOD with autoplay plays to its end, with progress and each threshold once`() {
        player.load(vod("13589632"))

        runUntil { events.states.lastOrNull() == PlayerState.ENDED }

        assertEquals(listOf<String?>("13589632"), events.mediaInfoIds)
        assertTrue(server.requests("/player/mediainfo.player.example/mediainfocombo/13589632").isNotEmpty())
        assertTrue(events.states.toString(), events.states.contains(PlayerState.PLAYING(fr.tf1.player.api.model.PlayPauseReason.CONTENT_START)))
        assertTrue(events.progress.toString(), events.progress.zipWithNext().any { (a, b) -> b > a } && events.progress.max() >= 3000)
        assertEquals(listOf(0.25f, 0.5f, 0.75f, 0.95f), events.thresholds)
        assertEquals(1, events.ended.size)
    }
}
