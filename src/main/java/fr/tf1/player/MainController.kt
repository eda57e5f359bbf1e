/*
 * Runs one player instance. load cancels whatever was in progress, fetches the media info in a
 * main-thread coroutine, asks the ad plugin for ads, starts the stream in the playback controller
 * and, for lives, keeps refreshing the media info. The controller is also the engine's
 * VideoPlayerListener, so engine events come back through onStateChanged, onProgress and the other
 * callbacks. These update the PlayerContent shared through ContentManager and notify the listeners
 * and QoS plugins. The mute flag, load job, window flag and join-time start live here. release
 * must be the last call, since it cancels the coroutine scope.
 */
package fr.tf1.player

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.view.SurfaceView
import android.widget.FrameLayout
import androidx.media3.ui.SubtitleView
import fr.tf1.player.adpause.AdPauseLoader
import fr.tf1.player.adpause.AdPauseManager
import fr.tf1.player.api.PlayerConfiguration
import fr.tf1.player.api.PlayerCustomException
import fr.tf1.player.api.PlayerError
import fr.tf1.player.api.PlayerListener
import fr.tf1.player.api.PlayerSource
import fr.tf1.player.api.ad.AdPauseItem
import com.google.android.gms.cast.framework.CastSession
import fr.tf1.player.api.ad.AdSlot
import fr.tf1.player.api.ad.AdSlotType
import fr.tf1.player.api.ad.AdvertInfo
import fr.tf1.player.api.ad.scte35.Scte35SlotItem
import fr.tf1.player.api.cast.ChromecastManager
import fr.tf1.player.api.environment.DeviceInformation
import fr.tf1.player.api.environment.Environment
import fr.tf1.player.api.feature.AdParam
import fr.tf1.player.api.feature.Feature
import fr.tf1.player.api.feature.Track
import fr.tf1.player.api.markers.Marker
import fr.tf1.player.api.markers.MarkerType
import fr.tf1.player.api.mediainfo.model.MediaInfo
import fr.tf1.player.api.metrics.MetricsType
import fr.tf1.player.api.model.BufferingReason
import fr.tf1.player.api.model.ComingNext
import fr.tf1.player.api.model.ItemChangedReason
import fr.tf1.player.api.model.PlayPauseReason
import fr.tf1.player.api.model.PlayerContent
import fr.tf1.player.api.model.PlayerItem
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.model.PreviewSeekInfo
import fr.tf1.player.api.model.SpliceEvent
import fr.tf1.player.api.model.TracksInfo
import fr.tf1.player.api.model.UiReactionCallback
import fr.tf1.player.api.model.VideoRenderInfo
import fr.tf1.player.api.model.VideoRendition
import fr.tf1.player.api.network.HttpClientFactory
import fr.tf1.player.api.network.NetworkStatusManager
import fr.tf1.player.api.option.LiveOption
import fr.tf1.player.api.option.VodOption
import fr.tf1.player.api.plugin.TimeInformations
import fr.tf1.player.api.playbackspeed.PlaybackSpeed
import fr.tf1.player.api.remote_conf.RemoteConf
import fr.tf1.player.api.security.JWTToken
import fr.tf1.player.api.source.MediaSource
import fr.tf1.player.api.source.VideoSource
import fr.tf1.player.api.util.ActivityLifecycleListener
import fr.tf1.player.api.skin.PlayerSkinView
import fr.tf1.player.api.zapping.ZappingItem
import fr.tf1.player.api.zapping.models.RequestError
import fr.tf1.player.api.zapping.models.RequestLoading
import fr.tf1.player.api.zapping.models.RequestSuccess
import fr.tf1.player.drm.DrmUrlProvider
import fr.tf1.player.extensions.applyTrackPreferences
import fr.tf1.player.listeners.cast.CastRemoteListenerImpl
import fr.tf1.player.listeners.cast.CastSessionListenerImpl
import fr.tf1.player.listeners.mediaroutedialog.MediaRouteDialogCloseListenerImpl
import fr.tf1.player.advertisingplugin.ads.model.AdSlotItem
import fr.tf1.player.listeners.ad.AdListener
import fr.tf1.player.listeners.ad.LiveAdListener
import fr.tf1.player.listeners.network.NetworkStatusListenerImpl
import fr.tf1.player.listeners.pip.PipUpdateListenerImpl
import fr.tf1.player.listeners.playbacksession.PlaybackSessionListenerImpl
import fr.tf1.player.listeners.progresswatcher.ProgressWatcherListenerImpl
import fr.tf1.player.managers.CommonManager
import fr.tf1.player.managers.ContentManager
import fr.tf1.player.managers.PlayerListenersManager
import fr.tf1.player.managers.PluginsHitSender
import fr.tf1.player.managers.QosPluginsManager
import fr.tf1.player.managers.UiReactionManager
import fr.tf1.player.markers.MarkerCalculator
import fr.tf1.player.mediainfo.FetchOptions
import fr.tf1.player.mediainfo.MediaInfoChange
import fr.tf1.player.mediainfo.MediaInfoController
import fr.tf1.player.playback.ExoPlaybackController
import fr.tf1.player.playback.PlaybackSessionWatcher
import fr.tf1.player.playback.ProgressWatcher
import fr.tf1.player.playback.VideoPlayerListener
import fr.tf1.player.previewseek.PreviewFetchConfig
import fr.tf1.player.previewseek.PreviewSeekController
import fr.tf1.player.remoteconf.RemoteConfManager
import fr.tf1.player.util.DateParser
import fr.tf1.player.util.PlayerErrorReporter
import fr.tf1.player.util.ProgressManager
import fr.tf1.player.visible.OnPipUpdateEventListener
import fr.tf1.player.zapping.ZappingControllerImpl
import fr.tf1.player.zapping.ZappingDataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.Date
import java.util.UUID

/**
 * The player: it fetches the media info of what it loads, plays its stream through the playback
 * engine and tells the listeners what happens. Made on the main thread, by PlayerFactory.
 */
class MainController internal constructor(
    private val context: Context,
    private val activity: Activity,
    private val environment: Environment,
    private val configuration: PlayerConfiguration
) : InternalPlayer, VideoPlayerListener, ActivityLifecycleListener {

    /**
     * Holds the current PlayerContent. Many collaborators built below get this same instance, so
     * they see the content that load replaces.
     */
    private val contentManager = ContentManager()
    private val playerListenersManager = PlayerListenersManager()
    /**
     * Read once at construction. This reference serves the player for its whole life.
     */
    override val remoteConf: RemoteConf = RemoteConfManager.getLast()
    /**
     * Plugins are registered and initialised here. They receive the environment, engine and IDs at
     * each load through configureUnconfiguredPlugins.
     */
    private val qos = QosPluginsManager().apply {
        registerPlugins(remoteConf)
        initPlugins()
    }
    private val deviceType = DeviceInformation(context).deviceType
    /**
     * Random for each player instance. It is handed to the engine and to the QoS plugins at every
     * load.
     */
    private val playerId = UUID.randomUUID().toString()
    /**
     * One HTTP client serves both the engine and the preview controller, which gets it through the
     * fetch-config lambda.
     */
    private val httpClient = HttpClientFactory.getNewHttpClientInstance(environment, deviceType)
    internal val playbackController = ExoPlaybackController(httpClient, context, remoteConf, playerId)
    private val playerController = PlayerController(playbackController, contentManager)
    private val previewSeekController = PreviewSeekController(PreviewFetchConfig { httpClient })
    private val networkStatusManager = NetworkStatusManager(context)
    /**
     * Gets this controller as its last argument, so the managers and listeners built from it can
     * call back into the player.
     */
    private val commonManager = CommonManager(
        context, contentManager, environment, configuration, playerController, previewSeekController,
        playerListenersManager, networkStatusManager, this
    )
    private val pluginsHitSender = PluginsHitSender(commonManager, contentManager, qos)
    private val errorLogger = PlayerErrorReporter(playerListenersManager, qos, pluginsHitSender)
    private val progressManager = ProgressManager()
    private val mediaInfoController = MediaInfoController.createController(remoteConf.mediainfo.baseUrl, environment, deviceType)
    private val networkStatusListener = NetworkStatusListenerImpl(contentManager, commonManager, this, playerListenersManager)
    private val pipUpdateListener = PipUpdateListenerImpl(pluginsHitSender)
    private val sessionWatcher = PlaybackSessionWatcher(
        PlaybackSessionListenerImpl(contentManager, commonManager, errorLogger, this, playerListenersManager)
    )
    private val progressWatcher = ProgressWatcher(ProgressWatcherListenerImpl(playerListenersManager))
    private val castSessionListener = CastSessionListenerImpl(this)
    private val castRemoteListener = CastRemoteListenerImpl(playerListenersManager)
    private val zappingController = ZappingControllerImpl.newInstance(environment, deviceType)
    /**
     * The ad listener passed to the plugin at each ad config. LiveAdListener, just below, takes
     * the stream's SCTE-35 slots instead.
     */
    private val adListener = AdListener(contentManager, commonManager, errorLogger, pluginsHitSender, playerListenersManager, this, progressManager, qos)
    private val liveAdListener = LiveAdListener(contentManager, commonManager, errorLogger, this, pluginsHitSender, progressManager, qos, playerListenersManager)
    /**
     * A getter, so it reads the plugin set on every use and is null while no advertising plugin is
     * present.
     */
    private val adPlugin get() = commonManager.internalPluginSet.advertisingPlugin
    // The ad plugin once it has the content's ads (it has no ad context before its config).
    private val contentAdPlugin get() = adPlugin?.takeIf { content.advertInfo != null }
    /**
     * Holds the current media's ad pauses. stopContent resets it.
     */
    private val adPauseManager: AdPauseManager = AdPauseLoader(context)
    /**
     * Also used inside this class to record ad-pause ends and ad-pause image errors.
     */
    override val uiReactionCallback: UiReactionCallback =
        UiReactionManager(commonManager, contentManager, errorLogger, pluginsHitSender, playerListenersManager)
    /**
     * Main dispatcher with a SupervisorJob: every coroutine here runs on the main thread, and one
     * failing child does not cancel its siblings.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * The running load. stopContent cancels it, so a media info that arrives late never lands in
     * newer content.
     */
    private var loadJob: Job? = null
    /**
     * True from the engine's onWindowReady until the next stopContent.
     */
    private var windowReady = false
    private var muted = false
    /**
     * Set at each load and cleared at the first PLAYING after it, so the join time goes out at
     * most once per load.
     */
    private var loadStartMs: Long? = null

    /**
     * The view the ads render into (the skin view's), handed to the ad plugin at each load.
     */
    var adView: FrameLayout? = null

    /**
     * Registers this player with the engine, the network monitor and Cast. A security token in the
     * configuration is set on JWTToken before any request.
     */
    init {
        playbackController.setListener(this)
        networkStatusManager.addListener(networkStatusListener)
        ChromecastManager.addSessionListener(context, castSessionListener)
        ChromecastManager.mediaRouteDialogCloseListener = MediaRouteDialogCloseListenerImpl(pluginsHitSender, playerListenersManager, this)
        configuration.feature.securityToken?.let { JWTToken.token = it }
    }

    /**
     * Read through contentManager each time, so it follows the PlayerContent that each load
     * replaces.
     */
    override val content: PlayerContent
        get() = contentManager.content
    override val feature: Feature
        get() = configuration.feature
    override val isPlaying: Boolean
        get() = content.state is PlayerState.PLAYING
    override val edgeMs: Long
        get() = playbackController.getLivePositionMs()
    override val windowStartTimeMs: Long
        get() = playbackController.getWindowStartMs()
    override val onPipUpdateEventListener: OnPipUpdateEventListener
        get() = pipUpdateListener
    val playingVideoRendition: VideoRendition?
        get() = playbackController.getCurrentVideoRendition()
    val videoAvailableRenditions: List<VideoRendition>
        get() = playbackController.getAvailableVideoRenditions()

    override fun addListener(listener: PlayerListener) = playerListenersManager.addListener(listener)

    override fun removeListener(listener: PlayerListener) = playerListenersManager.removeListener(listener)

    /**
     * Stops what plays, then fetches the media info of the source's video and plays its stream.
     * A live's media info is then refreshed at the remote conf's interval.
     */
    override fun load(source: PlayerSource) {
        stopContent()
        contentManager.content = PlayerContent(source)
        // The first index, or the playlist's start position clamped into range. For example, 3
        // videos with startPositionInPlaylist 5 give index 2, and a negative value gives 0. An
        // empty source gives null.
        contentManager.currentVideoIndex = source.videos.indices.firstOrNull()?.let {
            (source as? PlayerSource.PLAYLIST)?.option?.startPositionInPlaylist?.coerceIn(source.videos.indices) ?: it
        }
        // The listeners hear of the new content before the video check, so they hear it even for
        // an empty source.
        playerListenersManager.notifyNewContentStartLoading(content)
        commonManager.notifyItemChanged(ItemChangedReason.START(false))
        // With no video the load stops here, and the state is not changed.
        val index = contentManager.currentVideoIndex ?: return
        val mediaSource = source.videos[index]
        playerListenersManager.notifyStartLoadVideo(mediaSource)
        // liveTimeshift is in seconds. For example, 30 gives 30000 ms, and FetchOptions gets 30
        // back as its offset.
        val timeshiftMs = ((source.option as? LiveOption)?.liveTimeshift ?: 0L) * 1000
        content.isTimeShifted = timeshiftMs > 0
        if (content.isTimeShifted) playerListenersManager.notifyTimeShiftChanged(true)
        // BUFFERING(LOADING) goes out before the media info fetch, so the loading state covers the
        // fetch too.
        updateState(PlayerState.BUFFERING(BufferingReason.LOADING))
        // elapsedRealtime is monotonic, so a wall-clock change can't skew the join time.
        loadStartMs = SystemClock.elapsedRealtime()
        // A new random UUID is passed at every load, while playerId stays the same for the
        // player's whole life.
        qos.configureUnconfiguredPlugins(
            environment.hostApp.value, content.isLiveOrStream(), context, environment, playbackController.player,
            playbackController.getBandwidthMeter(), deviceType, RemoteConfManager.abTestSegment, playerId,
            UUID.randomUUID(), environment.apiEnvironment.name
        )
        val options = FetchOptions(
            mediaId = mediaSource.videoSource.sourceId,
            deviceType = deviceType,
            distributor = environment.distributor,
            playbackSource = source.option?.playbackSource,
            debugFeature = feature.debugFeature,
            offset = timeshiftMs / 1000,
            productVersion = environment.hostAppVersion
        )
        // Runs on the main thread while findMediaInfo suspends. Only PlayerCustomException is
        // caught, so the cancellation from stopContent still ends the job.
        loadJob = scope.launch {
            val mediaInfo = try {
                mediaInfoController.findMediaInfo(options)
            } catch (exception: PlayerCustomException) {
                onLoadError(exception)
                return@launch
            }
            // Each step below reads the media info already stored on content.
            content.mediaInfo = mediaInfo
            playerListenersManager.notifyPlayerMediaInfoChanged(content)
            pluginsHitSender.sendMetricsHit(MetricsType.VideoInfo(mediaInfo))
            // Stays null when there are no ads, and the listeners hear of ads only when some are
            // returned.
            content.advertInfo = requestAds(mediaInfo)?.also { playerListenersManager.notifyPlayerAdvertInfoChanged(content) }
            content.advertInfo?.adPauses?.let(::loadAdPauses)
            // The stream starts only once the ad request is done, so the engine receives the ad
            // timers and a preroll can play first.
            playStream(source, index, mediaInfo)
            if (content.isLiveOrStream()) {
                // Refreshes keep running until stopContent or release stops the controller.
                // Results come back through the two callbacks, which return to the main thread.
                mediaInfoController.startUpdates(
                    ::onMediaInfoUpdated, ::onMediaInfoUpdateError, pluginsHitSender::sendMetricsHit,
                    options, remoteConf.mediainfo.liveRefreshInterval, false
                )
            } else {
                // A child of the load job, so a new load cancels an unfinished storyboard fetch.
                // The stream, already started, does not wait for it.
                launch { loadPreviewImages(mediaInfo) }
            }
        }
    }

    /**
     * With preview seek on, loads the storyboard that a VOD's media info names; the listeners are
     * told whether preview images are there.
     */
    private suspend fun loadPreviewImages(mediaInfo: MediaInfo) {
        // Null unless preview seek is set to true and the media has a storyboard. In that case
        // loaded is false, and the listeners are still told.
        val url = mediaInfo.media?.storyboard?.takeIf { feature.uiControls?.previewSeek == true }
        val loaded = url != null && previewSeekController.loadPreviewImages(url)
        playerListenersManager.notifyPlayerPreviewSeekInfoChanged(PreviewSeekInfo(loaded))
    }

    /**
     * When ads are on and the media info has a FreeWheel block, configures the ad plugin for the
     * media and asks it for the media's ads; null when there are none to play.
     */
    private suspend fun requestAds(mediaInfo: MediaInfo): AdvertInfo? {
        // Any failed check returns null and the plugin is not configured, so the content plays
        // without ads.
        val plugin = adPlugin ?: return null
        val fw = mediaInfo.fw ?: return null
        if (!feature.advertFeature.isAdvertEnabled) return null
        // The position and duration lambda lets the plugin read the content's timing whenever it
        // needs it.
        val configured = plugin.config(
            fw.url.orEmpty(), feature.advertFeature, adListener, mediaInfo, deviceType, activity, adView, null,
            { TimeInformations(playerController.currentPosition(), playerController.duration()) }, remoteConf
        )
        if (!configured) return null
        // Both waits are 5000 ms, from the companion constants. A null answer means no ads.
        val config = plugin.submitRequest(AD_REQUEST_TIMEOUT_MS, AD_START_TIMEOUT_MS) ?: return null
        qos.setAdAdapter(config.context, plugin.type)
        // The plugin takes the current mute state here, because toggleMute reaches it only once
        // content has ads.
        plugin.mute(muted)
        return config.advertInfo
    }

    /**
     * Keeps the media's ad pauses and loads the first one's image; an image that can't be had is
     * reported as an ad error.
     */
    private fun loadAdPauses(adPauses: List<AdPauseItem>) {
        adPauseManager.setItems(adPauses)
        // Runs when the pause image can't be had. It logs an ad error at the content's current
        // position.
        adPauseManager.setCallback {
            uiReactionCallback.makeAction(MetricsType.ContentMetrics.LogType.ADErrorLog(null, playerController.currentPosition()))
        }
    }

    private fun playStream(source: PlayerSource, index: Int, mediaInfo: MediaInfo) {
        // Without a delivery block nothing plays, and the state stays BUFFERING.
        val delivery = mediaInfo.delivery ?: return
        val uri = Uri.parse(delivery.url)
        val isLive = content.isLiveOrStream()
        val startAtMs = (source.option as? VodOption)?.startPositionCallback?.startAt(index)
        // The start position is set before loadStream, so the engine begins there.
        startAtMs?.let(playbackController::setPendingStartPosition)
        // MarkerCalculator is shared, and clearing it first drops the previous content's markers.
        MarkerCalculator.clear()
        MarkerCalculator.update(mediaInfo.media?.markers, remoteConf.markersDeltas, remoteConf.ad, content.advertInfo?.getTimers(), content.advertInfo != null)
        // The timeshift is converted to ms as in load. The license URL is resolved only when the
        // media is marked DRM.
        playbackController.loadStream(
            uri, content.advertInfo?.getTimers(), isLive, ((source.option as? LiveOption)?.liveTimeshift ?: 0L) * 1000,
            if (mediaInfo.media?.drm == true) DrmUrlProvider.resolveLicenseUrl(delivery.drms) else null,
            delivery.drmHeaders, null
        )
        // The plugins' monitors start on the video, then take the content's details.
        qos.notifyVideoStart(source.videos[index].videoSource.sourceId)
        qos.startPlugins(uri, content)
        // VideoStart tells whether playback resumes: a start of 12000 ms gives true, and none or 0
        // gives false.
        pluginsHitSender.sendMetricsHit(MetricsType.VideoStart((startAtMs ?: 0L) > 0))
        val markerTypes = MarkerCalculator.getMarkerTypes()
        // The engine gets the marker types to watch; the listeners get the same list as Marker
        // objects.
        playbackController.scheduleMarkers(markerTypes)
        playerListenersManager.notifyDigitalMarkersChanged(markerTypes.map { Marker(it) })
        updateState(PlayerState.READYTOPLAY)
        // Autoplay is on unless the option says false, so a source with no option plays at once.
        if (source.option?.autoplay != false) {
            // A preroll plays first; its end starts the content.
            if (adPlugin?.isPlayingAd() == true) adPlugin?.play() else playbackController.startPlayback(PlayPauseReason.CONTENT_START)
        }
    }

    /**
     * The refresh answers off the main thread; the player and its listeners take it on the main thread.
     */
    private fun onMediaInfoUpdated(mediaInfo: MediaInfo, change: MediaInfoChange) {
        // The whole media info is replaced, then the listeners get the updated content.
        scope.launch {
            content.mediaInfo = mediaInfo
            playerListenersManager.notifyPlayerMediaInfoChanged(content)
        }
    }

    private fun onMediaInfoUpdateError(exception: PlayerCustomException) {
        // Refresh errors are reported but never stop the playback.
        scope.launch { errorLogger.reportCustomError(exception, playerController.playbackInfo()) }
    }

    /**
     * A media info that can't be had ends the load in error (the first load's errors are all
     * critical).
     */
    private fun onLoadError(exception: PlayerCustomException) {
        // A non-critical error is only reported, and the load simply ends. A critical one also
        // updates the QoS config from its extra data, is dispatched, and puts the player in ERROR.
        if (!exception.isCritical) return errorLogger.reportCustomError(exception, playerController.playbackInfo())
        exception.extraData?.let(qos::updateConfig)
        dispatchError(exception.playerError)
        updateState(PlayerState.ERROR(exception.playerError))
    }

    private fun stopContent() {
        // The load job is cancelled first, so its coroutine can't go on working on content that is
        // being torn down.
        loadJob?.cancel()
        adPlugin?.reset()
        adPauseManager.reset()
        mediaInfoController.stop()
        qos.stopPlugins()
        playbackController.reset(true)
        progressWatcher.reset()
        previewSeekController.release(context)
        // isWindowReady stays false until the next stream's window is ready.
        windowReady = false
    }

    /**
     * Every state change goes through here: the content first, then the session watcher, then the
     * listeners, which read the new state from content.
     */
    fun updateState(state: PlayerState) {
        content.state = state
        sessionWatcher.onStateChanged(state)
        playerListenersManager.notifyPlayerStateChanged(content)
    }

    fun dispatchState(state: PlayerState) = updateState(state)

    /**
     * Reports the error to the QoS plugins and the listeners, with the media it happened on.
     */
    fun dispatchError(error: PlayerError) {
        // The media is taken from the current media info, so it is null when the error comes
        // before the fetch.
        errorLogger.reportPlayerErrorWithMedia(error, playerController.playbackInfo(), content.mediaInfo?.media)
    }

    fun onCastStarting() = playerListenersManager.notifyPlayerCastStarting()

    /**
     * A cast session started: the local playback pauses and the receiver plays the stream on from there;
     * the listeners hear the remote player until the session ends.
     */
    internal fun startCasting(session: CastSession) {
        // Without a delivery URL there is nothing to cast, and the call does nothing.
        val url = content.mediaInfo?.delivery?.url ?: return
        // Pausing with CASTING also sends the pause metrics hit and pauses the QoS plugins.
        pause(PlayPauseReason.CASTING)
        castRemoteListener.register(session)
        // The receiver starts at the local position, with the media duration times 1000; for
        // example, 90 becomes 90000.
        ChromecastManager.loadRemoteMedia(session, url, content.mediaInfo?.media?.title, content.isLiveOrStream(),
            playerController.currentPosition(), content.mediaInfo?.media?.duration?.times(1000))
        updateState(PlayerState.CASTING)
        playerListenersManager.notifyCastStateChanged()
    }

    /**
     * The cast session ended: the local playback resumes where the receiver stopped.
     */
    internal fun stopCasting(remotePositionMs: Long?) {
        castRemoteListener.unregister()
        // Only a player still in CASTING resumes. The remote listener is unregistered in every
        // case.
        if (content.state != PlayerState.CASTING) return
        // The state falls back to what the local engine reports.
        updateState(playerController.currentState())
        // A live resumes without a seek, while a VOD seeks to the receiver's last position when it
        // is known.
        if (!content.isLiveOrStream()) remotePositionMs?.let(::seekTo)
        play(PlayPauseReason.CASTING)
        playerListenersManager.notifyPlayerCastEnded()
    }

    override fun play() = play(PlayPauseReason.USER)

    /**
     * During an ad, plays the ad (it loads again when it was paused); an ad pause shown ends.
     */
    override fun play(reason: PlayPauseReason) {
        // Leaving an ad pause is recorded before playback resumes.
        if (content.adPauseItem != null) uiReactionCallback.makeAction(MetricsType.AdPauseEnded)
        // While an ad plays, the state shows BUFFERING and the ad resumes. Otherwise the content
        // resumes with the given reason.
        adPlugin?.takeIf { it.isPlayingAd() }?.let { plugin ->
            updateState(PlayerState.BUFFERING(BufferingReason.LOADING))
            plugin.play()
        } ?: playerController.resume(reason)
        // The play hit and the QoS resume happen on every call, ad or content.
        pluginsHitSender.sendMetricsHit(MetricsType.ContentMetrics.PlayPause(true, reason))
        qos.resumePlugins()
    }

    override fun pause() = pause(PlayPauseReason.USER)

    /**
     * During an ad, pauses the ad; else pauses the content, and the ad pause (once its image is
     * loaded) becomes the current item.
     */
    override fun pause(reason: PlayPauseReason) {
        adPlugin?.takeIf { it.isPlayingAd() }?.pause() ?: run {
            playerController.pause(reason)
            // The ad pause becomes the current item only when one is loaded and none is already
            // shown, so repeated pauses don't show it again.
            adPauseManager.getItem()?.takeIf { content.adPauseItem == null }?.let { item ->
                content.adPauseItem = item
                commonManager.changeItem(PlayerItem.ADPAUSE(item), ItemChangedReason.START(false))
                adPlugin?.onAdPauseDisplayed(item)
            }
        }
        // Only a user pause reaches the listeners. Every pause sends the metrics hit and pauses
        // QoS.
        if (reason == PlayPauseReason.USER) playerListenersManager.notifyPausedByUser(content)
        pluginsHitSender.sendMetricsHit(MetricsType.ContentMetrics.PlayPause(false, reason))
        qos.pausePlugins()
    }

    /**
     * Loads the current source again.
     */
    override fun retry() = load(content.source)

    override fun seekTo(positionMs: Long) = playbackController.seekTo(positionMs)

    /**
     * Seeks the live to its programme's start (the media info's start date); the engine tells the
     * listeners once it is there.
     */
    override fun startOver() {
        // Without a start date in the media info, nothing happens.
        content.mediaInfo?.media?.startDate?.let(DateParser::parseIso8601)?.let(playbackController::startOverAt)
    }

    override fun seekToLive() = playbackController.seekToLive()

    override fun setPlaybackSpeed(playbackSpeed: PlaybackSpeed) = playbackController.setPlaybackSpeed(playbackSpeed)

    override fun toggleMute() {
        // The engine's volume goes to 0 or 1. The ad plugin hears the change only once content has
        // ads, and requestAds passes the state on later.
        muted = !muted
        playbackController.player.volume = if (muted) 0f else 1f
        contentAdPlugin?.mute(muted)
        playerListenersManager.notifyPlayerMuteChanged(muted)
    }

    override fun isMuted() = muted

    override fun setVideoRendition(videoRendition: VideoRendition) {
        playbackController.setVideoRendition(videoRendition)
        // tracksInfo takes the rendition that the engine reports after the change, not the
        // argument.
        content.tracksInfo.currentVideoRendition = playingVideoRendition
        playingVideoRendition?.let(playerListenersManager::notifyVideoRenditionChanged)
    }

    override fun changeAudioTrack(track: Track) {
        playbackController.setAudioTrack(track)
        content.tracksInfo.currentAudioTrack = track
        playerListenersManager.notifyPlayerTrackInfoChanged(content.tracksInfo)
    }

    override fun changeSubtitleTrack(track: Track) {
        playbackController.setSubtitleTrack(track)
        content.tracksInfo.currentSubtitleTrack = track
        playerListenersManager.notifyPlayerTrackInfoChanged(content.tracksInfo)
    }

    override fun isWindowReady() = windowReady

    /**
     * The view the video is drawn on; the QoS plugins get it too.
     */
    fun setVideoView(videoView: SurfaceView) {
        playbackController.setVideoView(videoView)
        qos.setVideoView(videoView)
    }

    override fun onFocusChanged(hasFocus: Boolean) {
        commonManager.visible = hasFocus
    }

    override fun onActivityStart() {
        contentAdPlugin?.onActivityResume()
    }

    override fun onActivityStop() {
        contentAdPlugin?.onActivityPause()
    }

    override fun setSecurityToken(token: String?) {
        // A null token leaves null on the feature but sets JWTToken to an empty string.
        feature.securityToken = token
        JWTToken.token = token ?: ""
        playerListenersManager.notifyJwtTokenChanged()
    }

    override fun setAdExtraParams(adExtraParams: List<AdParam>) {
        feature.advertFeature.adExtraParams = adExtraParams
    }

    override fun setComingNext(comingNext: ComingNext) {
        content.comingNext = comingNext
    }

    override fun setRenderingViews(skinView: PlayerSkinView) {
        setVideoView(skinView.videoView)
        // An ad view that is not a FrameLayout leaves adView null, and the next ad config then
        // gets no view.
        adView = skinView.adView as? FrameLayout
    }

    override fun clearVideoView(skinView: PlayerSkinView) = playbackController.clearVideoView(skinView.videoView)

    override fun setSubtitleView(subtitleView: SubtitleView?) = playbackController.setSubtitleView(subtitleView)

    /**
     * Stops the playback and every listener; the player can't be used again.
     */
    override fun release() {
        // Teardown order: the content stops, Cast listeners come off, the scope is cancelled so no
        // coroutine runs afterwards, the controllers and plugins are released, and the listeners
        // hear last.
        stopContent()
        ChromecastManager.removeSessionListener(castSessionListener)
        castRemoteListener.unregister()
        scope.cancel()
        sessionWatcher.release()
        mediaInfoController.release()
        playbackController.release()
        qos.releasePlugins()
        networkStatusManager.release()
        playerListenersManager.notifyPlayerStop()
    }

    override fun onAdClicked() = playerListenersManager.notifyPlayerAdClicked()

    /**
     * Loads the channel of an item the user may watch; one that needs a pass the user lacks is
     * refused.
     */
    override fun onZappingItemClicked(zappingItem: ZappingItem) {
        // An item that is not allowed never loads, and the player goes to ERROR instead.
        if (!ZappingDataManager.isPlaybackAuthorized(zappingItem)) return onZappingPlaybackUnauthorized(zappingItem)
        playerListenersManager.notifyZappingItemSelected(zappingItem.streamId)
        // A stream item plays its id as a video source. Any other item loads as a live channel,
        // both with default live options.
        load(
            if (zappingItem.isStream) PlayerSource.STREAM(MediaSource(videoSource = VideoSource.watID(zappingItem.streamId)), LiveOption())
            else PlayerSource.LIVE(zappingItem.streamId, LiveOption())
        )
    }

    /**
     * Fetches the zapping channels (from the cache within a minute of the last fetch) and tells the
     * listeners where the request stands.
     */
    override fun onMobileZappingPanelOpen() {
        // The content pauses with PANEL as the reason before the fetch starts.
        pause(PlayPauseReason.PANEL)
        playerListenersManager.notifyZappingRequestState(RequestLoading)
        scope.launch {
            zappingController.updateZappingDataForMobile(
                null,
                { playerListenersManager.notifyZappingRequestState(RequestSuccess(it)) },
                { exception ->
                    val error = (exception as? PlayerCustomException)?.playerError
                        ?: PlayerError.getPlayerError(PlayerError.FETCHER_ID_GRAPHQL, PlayerError.CATEGORY_NETWORK, null, exception = exception)
                    playerListenersManager.notifyZappingRequestState(RequestError(error))
                },
                remoteConf.zapping
            )
        }
    }

    /**
     * A channel that needs a pass the user lacks: the listeners hear which, then the player shows
     * the pass-only error.
     */
    override fun onZappingPlaybackUnauthorized(selectedItem: ZappingItem) {
        playerListenersManager.notifyZappingPlaybackUnauthorized(selectedItem)
        // The error state carries the unauthorized-access error that the player shows.
        updateState(PlayerState.ERROR(PlayerError.UNAUTHORIZED_ACCESS_ERROR))
    }

    override fun onZappingErrorScreenDiscoverPassClicked() =
        playerListenersManager.notifyZappingErrorScreenDiscoverMaxClicked()

    override fun onZappingErrorScreenDismiss() = playerListenersManager.notifyZappingErrorScreenDismiss()

    // VideoPlayerListener: what the playback engine reports.

    override fun onLoadStream(uri: Uri) {}

    override fun onStateChanged(state: PlayerState) {
        playerController.onStateChanged(state)
        // The ad plugin hears every content play and pause, even when the player's own state
        // doesn't change.
        if (state is PlayerState.PLAYING) contentAdPlugin?.onContentPlayerPlay() else if (state is PlayerState.PAUSED) contentAdPlugin?.onContentPlayerPause()
        // While an ad plays, its own events give the player's state; while casting, the local
        // engine's states are not the player's.
        if (state == content.state || adPlugin?.isPlayingAd() == true || content.state == PlayerState.CASTING) return
        // Reached only when the state changes and neither an ad nor Cast has the player.
        updateState(state)
        // The join time: from the load to the first playing.
        if (state is PlayerState.PLAYING) loadStartMs?.let { startMs ->
            loadStartMs = null
            // For example, a load at 10000 ms elapsed and a first PLAYING at 12500 ms send 2500
            // ms.
            pluginsHitSender.sendMetricsHit(
                MetricsType.ContentMetrics.NetworkMetrics.JoinTime(
                    loadingDuration = SystemClock.elapsedRealtime() - startMs,
                    autoplay = content.source.option?.autoplay != false,
                    item = content.currentItem
                )
            )
        }
        // ENDED tells the listeners which item has finished.
        if (state == PlayerState.ENDED) playerListenersManager.notifyPlayerItemEnded(content.currentItem)
    }

    override fun onProgress(positionMs: Long, isNearDefault: Boolean) {
        // Ad progress is ignored. The content position is saved in the ProgressManager that the ad
        // listeners share.
        if (content.isAd) return
        progressManager.saveContentPosition(positionMs)
        playerListenersManager.notifyPlayerItemProgress(content.currentItem, positionMs)
        // The progress watcher follows VODs only, against the engine's duration.
        if (!content.isLiveOrStream()) progressWatcher.onProgress(positionMs, playbackController.getDurationMs())
    }

    override fun onWindowReady() {
        windowReady = true
        playerListenersManager.notifyWindowReady()
    }

    override fun onMidrollSpotReached() {
        // The position goes to the plugin in seconds: 125500 ms gives 125.5.
        adPlugin?.tryMidroll(playbackController.getPlayerPositionMs() / 1000.0)
    }

    override fun onId3TextInfo(text: String) = playerListenersManager.notifyAdSwitchingUrlReceived(text)

    override fun onPlaybackSpeedChanged(speed: Float) = playerListenersManager.notifyPlaybackSpeedChanged(speed)

    /**
     * A seek over a midroll: the ad plugin sends the content back before it, so that it plays.
     */
    override fun onSeek(fromMs: Long, toMs: Long) {
        playerListenersManager.notifyPlayerSeek(fromMs, toMs)
        // A timer counts when it is after the start and at or before the target. For example, from
        // 10500 to 60000 a timer at 30000 triggers a skip with 10 seconds (integer division),
        // while one at 10500 does not.
        if (content.advertInfo?.getTimers().orEmpty().any { it in fromMs + 1..toMs }) adPlugin?.skip(fromMs / 1000)
    }

    override fun onStartedOver(date: Date) {
        setTimeShifted(true)
        playerListenersManager.notifyStartedOver(date)
    }

    override fun onStartOverBackToLive() {
        setTimeShifted(false)
        playerListenersManager.notifyStartOverBackToLive()
    }

    /**
     * Behind the live edge or back at it: the skin's back-to-live button follows.
     */
    private fun setTimeShifted(timeShifted: Boolean) {
        content.isTimeShifted = timeShifted
        playerListenersManager.notifyTimeShiftChanged(timeShifted)
    }

    override fun onFirstFrameRendered() = playerListenersManager.notifyFirstFrameRendered()

    override fun onTracksLoaded(tracksInfo: TracksInfo) {
        // Preferred audio and subtitle tracks from the source option are set on the engine. The
        // listeners then get content.tracksInfo.
        applyTrackPreferences(
            tracksInfo, content.source.option,
            { track -> track?.let(playbackController::setAudioTrack) },
            { track -> track?.let(playbackController::setSubtitleTrack) },
            remoteConf.audioOriginalMapping
        )
        playerListenersManager.notifyPlayerTrackInfoChanged(content.tracksInfo)
    }

    override fun onVideoAspectRatioChanged(ratio: Float, videoRenderInfo: VideoRenderInfo?, hasChanged: Boolean) =
        playerListenersManager.notifyVideoAspectRatioChanged(ratio)

    override fun onDigitalMarkerReached(markerType: MarkerType) = playerListenersManager.notifyDigitalMarkerReached(markerType)

    override fun onPlayerSplicesReceived(splices: List<SpliceEvent>) = playerListenersManager.notifyPlayerSplicesReceived(splices)

    /**
     * A slot from start 100 to end 130 becomes an in-stream slot starting at 100 with duration 30.
     */
    override fun onAdSlotStarted(slot: Scte35SlotItem) = liveAdListener.onAdSlotStarted(slot.toAdSlotItem())

    override fun onAdSlotEnded(slot: Scte35SlotItem) = liveAdListener.onAdSlotEnded(slot.toAdSlotItem())

    /**
     * A stream's ad slot as the ad listeners take it: in the stream, from its start, as long as it lasts.
     */
    private fun Scte35SlotItem.toAdSlotItem() = AdSlotItem(AdSlot(AdSlotType.InStream, startTime, emptyList(), endTime - startTime), 0)

    override fun onPlaybackError(error: PlayerError) {
        // The error is reported before the state changes, so listeners hear of it before they see
        // ERROR.
        dispatchError(error)
        updateState(PlayerState.ERROR(error))
    }

    private companion object {
        /**
         * Milliseconds to wait for the ad answer and for the ad start, both passed to
         * submitRequest.
         */
        const val AD_REQUEST_TIMEOUT_MS = 5000
        const val AD_START_TIMEOUT_MS = 5000
    }
}
