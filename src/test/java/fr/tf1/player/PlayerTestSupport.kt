package fr.tf1.player

import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.cast.framework.CastContext
import fr.tf1.player.api.environment.Environment
import fr.tf1.player.api.network.HttpClientFactory
import fr.tf1.player.api.skin.PlayerActionFailed
import fr.tf1.player.api.skin.PlayerButton
import fr.tf1.player.api.skin.PlayerGesture
import fr.tf1.player.api.skin.PlayerOrientation
import fr.tf1.player.api.skin.PlayerRemote
import fr.tf1.player.api.skin.UiEventListener
import fr.tf1.player.remoteconf.RemoteConfManager
import fr.tf1.player.ui.loki.LokiPlayerView
import fr.tf1.player.visible.PlayerFactory
import fr.tf1.player.visible.PlayerInitializer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import standin.StandInServer
import java.time.Duration

/** A decoder of the stand-in clip's codec (H.264) that hands each sample on as a frame. */
fun addH264Decoder() {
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

/**
 * Runs the main looper, and the clock of every looper with it, until the condition holds; past the
 * timeout it fails with what [state] describes.
 */
fun runMainLooperUntil(timeoutMs: Long, state: () -> String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out; ${state()}" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(1)
    }
}

/**
 * Starts the stand-in server, with the player's `.example` hosts sent to it, and the clip's decoder.
 * It drops the media router and the cast context that an earlier test's player left: they outlive a
 * test, the application and platform router under them don't, and every player's skin asks them for
 * cast devices.
 */
fun startPlayerStandIn(): StandInServer = StandInServer.start().also {
    listOf(androidx.mediarouter.media.MediaRouter::class.java to "sGlobal", CastContext::class.java to "instance").forEach { (type, field) ->
        type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
    System.setProperty(HttpClientFactory.EXAMPLE_HOSTS, it.url() + "player")
    addH264Decoder()
}

/** An activity with the player SDK initialised on it, as the host does: PlayerInitializer, then PlayerFactory. */
fun startPlayerActivity(): AppCompatActivity =
    Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().also {
        PlayerInitializer.init(it, Environment())
        PlayerFactory.init(it)
    }

/** Stops what [startPlayerStandIn] started, and drops the remote conf the player kept from it. */
fun stopPlayerStandIn(server: StandInServer) {
    RemoteConfManager.clear()
    System.clearProperty(HttpClientFactory.EXAMPLE_HOSTS)
    server.stop()
}

/** The buttons the player view reports from now on, in order. */
fun LokiPlayerView.recordButtons(): List<PlayerButton> = mutableListOf<PlayerButton>().also { buttons ->
    addUiEventListener(object : UiEventListener {
        override fun onButtonEvent(button: PlayerButton) {
            buttons.add(button)
        }

        override fun onGestureEvent(gesture: PlayerGesture) {}
        override fun onOrientationEvent(orientation: PlayerOrientation) {}
        override fun onLoadErrorEvent(error: PlayerActionFailed) {}
        override fun onRemoteEvent(remote: PlayerRemote) {}
    })
}
