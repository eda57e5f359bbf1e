/*
 * Keeps the QoS plugins created from the remote configuration and broadcasts lifecycle, ad, error
 * and metrics events to each one. Plugins are added by registerPlugins.
 * configureUnconfiguredPlugins initializes those not yet configured, and startPlugins gives them
 * the content and URI before starting them. After that they can be paused, resumed, stopped with a
 * reset, or released. A broadcast sent before registration reaches no plugin.
 */
package fr.tf1.player.managers

import android.content.Context
import android.net.Uri
import android.view.SurfaceView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.upstream.BandwidthMeter
import fr.tf1.player.api.PlayerConfiguration
import fr.tf1.player.api.PlayerError
import fr.tf1.player.api.ad.AdvertSlotItem
import fr.tf1.player.api.ad.AdvertSpotItem
import fr.tf1.player.api.environment.DeviceType
import fr.tf1.player.api.environment.Environment
import fr.tf1.player.api.feature.QosConfig
import fr.tf1.player.api.logging.PlayerLogger
import fr.tf1.player.api.mediainfo.model.qos.ExtraParams
import fr.tf1.player.api.mediainfo.model.qos.QosMedia
import fr.tf1.player.api.metrics.MetricsRequest
import fr.tf1.player.api.metrics.MetricsType
import fr.tf1.player.api.model.NetworkInfo
import fr.tf1.player.api.model.PlayerContent
import fr.tf1.player.api.plugin.AdPlugin
import fr.tf1.player.api.plugin.QosPlugin
import fr.tf1.player.api.remote_conf.RemoteConf
import fr.tf1.player.qos.api.QosPluginFactory
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet

class QosPluginsManager {

    /**
     * Each forEach walks a snapshot in insertion order, so a plugin added during a broadcast is
     * not seen by it. A plugin equal to one already held is not added again.
     */
    private val plugins = CopyOnWriteArraySet<QosPlugin>()

    fun notifyAdSlotEnded(advertSlotItem: AdvertSlotItem) {
        plugins.forEach {
            it.onAdSlotEnded(advertSlotItem)
        }
    }

    fun notifyAdSlotStarted(advertSlotItem: AdvertSlotItem, preload: Boolean) {
        plugins.forEach {
            it.onAdSlotStarted(advertSlotItem, preload)
        }
    }

    fun releasePlugins() {
        plugins.forEach {
            it.release()
        }
    }

    fun notifyAdStartBuffering() {
        plugins.forEach {
            it.onAdStartBuffering()
        }
    }

    /**
     * Each plugin gets the sendHit callback so it can emit its own metrics hit for the error.
     */
    fun logFatalErrorToPlugins(
        error: PlayerError,
        media: String,
        sendHit: ((MetricsType) -> Unit)
    ) {
        plugins.forEach {
            it.logFatalError(error, media, sendHit)
        }
    }

    fun notifyAdUnitEnded(advertSpotItem: AdvertSpotItem) {
        plugins.forEach {
            it.onAdUnitEnded(advertSpotItem)
        }
    }

    fun notifyAdUnitStarted(advertSpotItem: AdvertSpotItem) {
        plugins.forEach {
            it.onAdUnitStarted(advertSpotItem)
        }
    }

    /**
     * The context is typed Any and goes to every plugin unchanged.
     */
    fun setAdAdapter(context: Any, type: AdPlugin) {
        plugins.forEach {
            it.setAdAdapter(context, type)
        }
    }

    /**
     * Content and URI string are set before start, so each plugin has them when it starts.
     */
    fun startPlugins(uri: Uri, content: PlayerContent) {
        plugins.forEach {
            it.content = content
            it.contentUri = uri.toString()
            it.start()
        }
    }

    fun notifyAdLoaded() = plugins.forEach { it.onAdLoaded() }

    /**
     * Builds a separate MetricsRequest with the same values for each plugin.
     */
    fun sendHit(
        metricsType: MetricsType,
        environment: Environment,
        deviceType: DeviceType,
        playerConfig: PlayerConfiguration,
        networkInfo: NetworkInfo?,
        content: PlayerContent,
        videoId: String?,
        adsPlugin: String?
    ) {
        plugins.forEach {
            it.sendHit(
                MetricsRequest(
                    metricsType = metricsType,
                    environment = environment,
                    deviceType = deviceType,
                    playerConfig = playerConfig,
                    networkInfo = networkInfo,
                    content = content,
                    videoId = videoId,
                    adsPlugin = adsPlugin
                )
            )
        }
    }

    fun notifyAdPreInitStarted() = plugins.forEach { it.onAdPreInitStarted() }

    fun notifyVideoStart(videoSourceId: String) {
        plugins.forEach {
            it.onVideoStart(videoSourceId)
        }
    }

    /**
     * A null config is passed through to every plugin as is.
     */
    fun updateConfig(qosConfig: QosConfig?) {
        plugins.forEach {
            it.updateConfig(qosConfig)
        }
    }

    fun resumePlugins() {
        plugins.forEach {
            it.resume()
        }
    }

    fun pausePlugins() {
        plugins.forEach {
            it.pause()
        }
    }

    /**
     * Checks isConfigured for each plugin. For an unconfigured one it builds a QosConfig from the
     * host app as user name, the live-or-stream flag, and extra params holding a fixed SDK label
     * and the device type value. If every plugin is already configured, nothing is built.
     */
    fun configureUnconfiguredPlugins(
        hostApp: String,
        isLiveOrStream: Boolean,
        appContext: Context,
        environment: Environment,
        exoPlayer: ExoPlayer,
        bandWidthMeter: BandwidthMeter,
        deviceType: DeviceType,
        abTestSegment: String?,
        playerId: String,
        videoSessionId: UUID,
        envKey: String
    ) {
        plugins.forEach {
            if (!it.isConfigured) {
                configurePlugins(
                    QosConfig(
                        userName = hostApp,
                        media = QosMedia(
                            isLive = isLiveOrStream
                        ),
                        extraParams = ExtraParams(
                            param8 = "SDK ANDROID",
                            param6 = deviceType.value
                        )
                    ),
                    appContext,
                    environment,
                    exoPlayer,
                    bandWidthMeter,
                    deviceType,
                    abTestSegment,
                    playerId,
                    videoSessionId,
                    envKey
                )
            }
        }
    }

    /**
     * Accepts nullable player, bandwidth meter, session id and env key and passes them through
     * unchanged.
     */
    private fun configurePlugins(
        qosconfig: QosConfig,
        context: Context,
        environment: Environment,
        player: ExoPlayer?,
        bandwidthMeter: BandwidthMeter?,
        deviceType: DeviceType,
        abTestSegment: String?,
        playerId: String,
        videoSessionId: UUID?,
        envKey: String?
    ) {
        PlayerLogger.d("[START] configureQosPlugin")
        // Logged start and end markers bracket the initPlugin calls on the unconfigured plugins;
        // a configured one keeps its session.
        plugins.filter { !it.isConfigured }.forEach {
            it.initPlugin(
                qosconfig,
                context,
                environment,
                player,
                bandwidthMeter,
                deviceType,
                abTestSegment,
                playerId,
                videoSessionId,
                envKey
            )
        }
        PlayerLogger.d("[END] configureQosPlugin")
    }

    /**
     * Each plugin is reset right after its own stop, before the next plugin is stopped.
     */
    fun stopPlugins() {
        plugins.forEach {
            it.stop()
            it.reset()
        }
    }

    /**
     * Only plugins registered at call time receive the view.
     */
    fun setVideoView(videoView: SurfaceView) {
        plugins.forEach {
            it.videoView = videoView
        }
    }

    /**
     * Like the fatal variant, each plugin gets the sendHit callback to report the error itself.
     */
    fun logError(
        error: PlayerError,
        media: String,
        sendHit: ((MetricsType) -> Unit)
    ) {
        plugins.forEach {
            it.logError(error, media, sendHit)
        }
    }

    fun logAdError(
        error: PlayerError,
        adExtraData: Map<String, Any>,
        sendHit: ((MetricsType) -> Unit)
    ) {
        plugins.forEach {
            it.logAdError(error, adExtraData, sendHit)
        }
    }

    fun initPlugins() {
        plugins.forEach {
            it.init()
        }
    }

    /**
     * Adds at most one metrics plugin, then at most one mux plugin, each gated by its flag in the
     * remote configuration. Insertion order makes the metrics plugin the first to receive later
     * broadcasts.
     */
    fun registerPlugins(remoteConfig: RemoteConf) {
        PlayerLogger.d(" [before] createMetricsPlugin")
        if (remoteConfig.metrics.enabled)
            // A new instance is created on each call; whether a second one is kept depends on
            // plugin equality in the set.
            plugins.add(QosPluginFactory.createMetricsPlugin())
        PlayerLogger.d(" [before] createMuxPlugin")
        if (remoteConfig.mux.enabled)
            plugins.add(QosPluginFactory.createMuxPlugin())
    }

    fun notifyAdEndBuffering() {
        plugins.forEach {
            it.onAdEndBuffering()
        }
    }
}
