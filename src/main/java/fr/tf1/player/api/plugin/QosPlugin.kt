/*
 * Sets out what a QoS plugin implements. initPlugin gives it the config, context, ExoPlayer,
 * bandwidth meter and session ids; start, stop, pause, resume, reset and release follow the
 * playback; the ad and error callbacks report events. Most members have empty default bodies, so
 * an implementation overrides only what it tracks. The ones it must supply are the four
 * properties, initPlugin, start, reset and the three log methods. It also hears JWT updates as an
 * OnTokenUpdateListener, and by default does nothing with them.
 */
package fr.tf1.player.api.plugin

import android.content.Context
import android.view.SurfaceView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.upstream.BandwidthMeter
import fr.tf1.player.api.PlayerError
import fr.tf1.player.api.ad.AdvertSlotItem
import fr.tf1.player.api.ad.AdvertSpotItem
import fr.tf1.player.api.environment.DeviceType
import fr.tf1.player.api.environment.Environment
import fr.tf1.player.api.feature.QosConfig
import fr.tf1.player.api.metrics.MetricsRequest
import fr.tf1.player.api.metrics.MetricsType
import fr.tf1.player.api.model.PlayerContent
import fr.tf1.player.api.security.OnTokenUpdateListener
import java.util.UUID

/**
 * A quality-of-service plugin: it follows the playback and the ads and sends what it measures.
 */
interface QosPlugin : OnTokenUpdateListener {
    var content: PlayerContent?
    var contentUri: String?
    var videoView: SurfaceView?
    val isConfigured: Boolean

    fun init() {}
    fun initPlugin(
        config: QosConfig,
        context: Context,
        environment: Environment,
        player: ExoPlayer?,
        bandwidthMeter: BandwidthMeter?,
        deviceType: DeviceType,
        abTestSegment: String?,
        playerId: String,
        videoSessionId: UUID?,
        envKey: String?
    )
    fun start()
    fun stop() {}
    fun reset()
    fun release() {}
    fun pause() {}
    fun resume() {}
    fun updateConfig(config: QosConfig?) {}
    fun sendHit(metricsRequest: MetricsRequest) {}
    fun onVideoStart(videoSourceId: String) {}
    fun setAdAdapter(adAdapter: Any, type: AdPlugin) {}
    /**
     * Each log method gets a sendHit callback, so the plugin can send a metrics hit of the type it
     * picks through the caller.
     */
    fun logError(error: PlayerError, media: String?, sendHit: (MetricsType) -> Unit)
    fun logFatalError(error: PlayerError, media: String?, sendHit: (MetricsType) -> Unit)
    fun logAdError(error: PlayerError, adExtraData: Map<String, Any?>, sendHit: (MetricsType) -> Unit)
    fun onAdSlotStarted(advertSlotItem: AdvertSlotItem, preload: Boolean) {}
    fun onAdSlotEnded(advertSlotItem: AdvertSlotItem) {}
    fun onAdUnitStarted(advertSpotItem: AdvertSpotItem) {}
    fun onAdUnitEnded(advertSpotItem: AdvertSpotItem) {}
    fun onAdUnitTimedOut(advertSpotItem: AdvertSpotItem) {}
    fun onAdStartBuffering() {}
    fun onAdEndBuffering() {}
    fun onAdPreInitStarted() {}
    fun onAdLoaded() {}
    override fun onTokenUpdate(token: String) {}
}
