/*
 * Wraps one Media3 ExoPlayer for a single stream and turns its callbacks into VideoPlayerListener
 * events. The init block builds the player, the track selector and a load control sized from the
 * remote buffer config. loadStream then builds a DASH, HLS or progressive source, with optional
 * Widevine DRM and an Authorization header that is added to each media request. For live streams,
 * player-relative positions are mapped to absolute window-start-based milliseconds through
 * windowOffsetMs, which is set once after the first completed load. Midrolls, markers and SCTE-35
 * slots from HLS DATERANGE tags are scheduled as player messages on the handler's looper, next to
 * a one-second progress ticker. Call setListener before loadStream; reset(true) clears per-stream
 * state; release unregisters the token listener and frees the player.
 */
package fr.tf1.player.playback

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.SystemClock
import android.view.SurfaceView
import android.view.View
import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.C.TIME_UNSET
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Player.STATE_BUFFERING
import androidx.media3.common.Player.STATE_ENDED
import androidx.media3.common.Player.STATE_IDLE
import androidx.media3.common.Player.STATE_READY
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.Clock
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.ResolvingDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.dash.DefaultDashChunkSource
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.UnsupportedDrmException
import androidx.media3.exoplayer.hls.HlsManifest
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.metadata.MetadataOutput
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.metadata.id3.TextInformationFrame
import androidx.media3.session.MediaSession
import androidx.media3.ui.SubtitleView
import com.google.gson.Gson
import fr.tf1.player.R
import fr.tf1.player.api.PlayerError
import fr.tf1.player.api.ad.scte35.Scte35SlotItem
import fr.tf1.player.api.ad.scte35.toSpliceEvent
import fr.tf1.player.api.extensions.getStackTraceString
import fr.tf1.player.api.feature.Track
import fr.tf1.player.api.logging.PlayerLogger
import fr.tf1.player.api.markers.MarkerType
import fr.tf1.player.api.mediainfo.model.DrmHeader
import fr.tf1.player.api.model.AccessibilityManifestParser
import fr.tf1.player.api.model.BufferingReason
import fr.tf1.player.api.model.PlayPauseReason
import fr.tf1.player.api.model.PlayerState
import fr.tf1.player.api.model.TracksInfo
import fr.tf1.player.api.model.VideoRenderInfo
import fr.tf1.player.api.model.VideoRendition
import fr.tf1.player.api.playbackspeed.PlaybackSpeed
import fr.tf1.player.api.remote_conf.RemoteConf
import fr.tf1.player.api.security.JWTToken
import fr.tf1.player.api.security.OnTokenUpdateListener
import fr.tf1.player.api.startover.StartOverSeekReason
import fr.tf1.player.api.util.DeviceTypeUtil
import fr.tf1.player.api.util.HandlerManager
import fr.tf1.player.api.util.MediaRenditionData
import fr.tf1.player.drm.DrmUrlProvider
import fr.tf1.player.drm.FixedDrmSessionManagerProvider
import fr.tf1.player.drm.UpdatableDrmCallback
import fr.tf1.player.startover.TimeshiftInfo
import okhttp3.OkHttpClient
import java.util.Date
import kotlin.math.abs

/**
 * Header key kept in requestHeaders. setAuthToken stores "Bearer <token>" under it, and the
 * resolving data source adds it to media requests.
 */
private const val DRM_KEY_REQUEST_PROPERTY_AUTHORIZATION = "Authorization"

/**
 * Receives player, metadata and JWT token callbacks. The default buffer sizes come from
 * BufferConfigResolver on remoteConf.buffer. bufferMaxDurationMs is also the denominator of
 * getBufferedPercent.
 */
@OptIn(UnstableApi::class)
open class ExoPlaybackController(
    private val httpClient: OkHttpClient,
    private val context: Context,
    private val remoteConf: RemoteConf,
    private val playerId: String,
    private val bufferMaxDurationMs: Int = BufferConfigResolver.resolve(remoteConf.buffer).bufferMaxDuration,
    private val backBufferMs: Int = BufferConfigResolver.resolve(remoteConf.buffer).bufferBehindDuration,
) : Player.Listener, MetadataOutput, OnTokenUpdateListener {
    /**
     * Sent as the User-Agent on media requests built by createDataSourceFactory; license requests
     * use a factory without it.
     */
    private val userAgent = Util.getUserAgent(context, "Sample")
    /**
     * Its looper delivers every scheduled player message (midrolls, markers, SCTE-35 slots), the
     * progress ticker and media source events.
     */
    private var handler: Handler = HandlerManager.createHandler()
    /**
     * Shared with the player builder; every track override and max video size constraint goes
     * through this one selector.
     */
    private var trackSelector: DefaultTrackSelector = TrackSelectorHelper.createTrackSelector(context)
    private lateinit var defaultLoadControl: DefaultLoadControl
    /**
     * Built by initPlayer from the init block, so it is set as soon as construction returns.
     */
    lateinit var player: ExoPlayer
    private lateinit var playerBuilder: ExoPlayer.Builder
    /**
     * Used by the DASH chunk source and the HLS factory, so segment requests carry the current
     * requestHeaders.
     */
    private lateinit var mediaDataSourceFactory: DataSource.Factory

    private var listener: VideoPlayerListener? = null
    private var subtitleView: SubtitleView? = null
    /**
     * The last source built by loadStream; restartStream sets it again on the player, so it must
     * be non-null by then.
     */
    private var mediaSource: MediaSource? = null
    /**
     * Posted by updateProgress every 1000 ms while the player is READY; each run calls
     * updateProgress, which posts the next one.
     */
    private val positionTicker = Runnable { updateProgress() }
    /**
     * A Timeline.Window reused across reads so each position query does not allocate; reset clears
     * it.
     */
    private var cachedWindow: Timeline.Window? = null
    private val audioTrackManager = AudioTrackManager()
    private val videoRenditionManager = RenditionHolder()
    private val subtitleTrackManager = SubtitleTrackManager()
    private val bitrateTracker = BitrateTracker()
    private val loadErrorPolicy = LoadErrorPolicy()
    private var playbackSpeed: PlaybackSpeed = PlaybackSpeed.SPEED_NORMAL
    private val pendingSamples = mutableListOf<Any>()

    /**
     * Only created on TV devices, so it stays null elsewhere.
     */
    private var mediaSession: MediaSession? = null

    companion object {
        /**
         * Gives a log label such as "ready/3"; any value outside the four known states gives
         * "unknown".
         */
        private fun describeState(state: Int) = when (state) {
            STATE_BUFFERING -> "buffering/$state"
            STATE_ENDED -> "ended/$state"
            STATE_IDLE -> "idle/$state"
            STATE_READY -> "ready/$state"
            else -> "unknown"
        }
    }

    /**
     * The process-wide singleton meter, so bandwidth estimates carry over between controller
     * instances.
     */
    private val bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(context)

    /**
     * Used only by the next non-live loadStream, and only when greater than zero; it is then
     * cleared to 0.
     */
    private var pendingStartPositionMs: Long = 0

    /**
     * Armed by playIfPaused. It allows a single re-prepare after a decoding failure, and
     * onPlayerError disarms it after use.
     */
    private var retryAfterDecoderError = false
    /**
     * True when the last DRM setup had non-empty headers; it is passed as isDrmProtected with
     * every reported error.
     */
    private var hasDrm = false
    private var isLive = false
    private var contentType: Int? = null
    /**
     * TIME_UNSET until initializeWindowOffset first sees a live window with a non-zero
     * positionInFirstPeriodMs. While unset, live seeks are skipped and getLiveOffsetMs returns
     * TIME_UNSET.
     */
    private var windowOffsetMs = TIME_UNSET
    private var liveOffsetMs = TIME_UNSET
    private var drmLicenseUrl: String? = null
    /**
     * Reported with the next READY state, then reset to AUTO, so each reason labels one play or
     * pause transition.
     */
    private var playPauseReason: PlayPauseReason = PlayPauseReason.AUTO
    private var programStartMs: Long = 0
    /**
     * One entry per distinct video bitrate seen in completed loads. onVideoSizeChanged reads the
     * url from it.
     */
    private val videoRenditions = mutableListOf<MediaRenditionData>()
    /**
     * Holds only the Authorization entry; it is read on every media request and cleared by reset.
     */
    private val requestHeaders = mutableMapOf<String, String>()
    /**
     * The most recent license callback; createDrmManager points it at a new license URL before
     * building the next one.
     */
    private var drmLicenseClient: UpdatableDrmCallback? = null
    private var drmConfiguration: MediaItem.DrmConfiguration? = null
    /**
     * Midroll positions kept so scheduleMessages can send them again after updateMediaMetadata
     * replaces the item.
     */
    private var messagePositions: List<Number>? = null
    /**
     * Set just before a start-over or back-to-live seek, read by the next seek discontinuity, then
     * cleared.
     */
    private var seekReason: StartOverSeekReason? = null

    /**
     * Records video renditions from completed loads so an on-screen format can be matched to its
     * segment URL.
     */
    private val analyticsListener = object : AnalyticsListener {
        override fun onLoadCompleted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
            if (mediaLoadData.trackType == MediaRenditionData.VIDEO_TRACK) {
                // Deduplicates by bitrate only: two loads at 2_000_000 bps with different URLs
                // keep the first URL. A load with a null format does not match and goes on to the
                // `!!`, which throws.
                if (videoRenditions.none { it.bitrate == mediaLoadData.trackFormat?.bitrate }) {
                    videoRenditions.add(
                        MediaRenditionData(
                            mediaLoadData.trackFormat!!.bitrate, mediaLoadData.trackFormat!!.width,
                            mediaLoadData.trackFormat!!.height, loadEventInfo.uri.toString()
                        )
                    )
                }
            }
        }
    }

    /**
     * Plain OkHttp factory without user agent or Authorization header, used only for DRM license
     * requests.
     */
    private fun createHttpDataSourceFactory(): HttpDataSource.Factory {
        return OkHttpDataSource.Factory(httpClient)
    }

    /**
     * streamingEndTime follows the absolute position on every progress update; connectionLostTime
     * is set by resumeOrSeekLive and read by restartStream.
     */
    private val startOverTracker = TimeshiftInfo()
    /**
     * Set by seekToPosition and consumed by the next seek discontinuity, which reports onSeek from
     * seekFromMs to the new absolute position.
     */
    private var seekPending = false
    private var seekFromMs = 0L

    // Refreshes the cached window from the current timeline; keeps the last one while the timeline is empty.
    private val currentWindow: Timeline.Window? get() = player.currentTimeline.run {
        if (!isEmpty) {
            if (cachedWindow == null) cachedWindow = Timeline.Window()
            // getWindow fills the passed Window in place and returns it, so the cache keeps the
            // same object.
            cachedWindow = getWindow(player.currentMediaItemIndex, cachedWindow!!)
        }
        cachedWindow
    }

    /**
     * Slots seen in DATERANGE tags; notifyAdSlot searches them by time after a seek or once the
     * window offset is set.
     */
    private val scte35Slots = mutableListOf<Scte35SlotItem>()
    /**
     * Serializes each slot into the message payload, and deserializes it again when the message
     * fires.
     */
    private val gson = Gson()

    /**
     * The token listener is registered before the player exists; addAnalyticsListener needs the
     * player, so it must follow initPlayer.
     */
    init {
        JWTToken.listeners.add(this)
        initPlayer()
        player.addAnalyticsListener(analyticsListener)
    }

    /**
     * Builds the player from shared components, so the selector, load control and bandwidth meter
     * are the same objects this class uses later.
     */
    private fun initPlayer() {

        val renderersFactory = DefaultRenderersFactory(context)
        defaultLoadControl = createLoadControl()
        val mediaSourceFactory =
            DefaultMediaSourceFactory(
                context,
                DefaultExtractorsFactory()
            )
        val defaultAnalyticsCollector = DefaultAnalyticsCollector(Clock.DEFAULT)
        // A one-second release timeout limits how long player.release() waits for the playback
        // thread.
        playerBuilder = ExoPlayer.Builder(
            context,
            renderersFactory, mediaSourceFactory, trackSelector, defaultLoadControl,
            bandwidthMeter,
            defaultAnalyticsCollector
        ).setReleaseTimeoutMs(1000)
        // Built before the player, and reused by every HLS and DASH source created afterwards.
        mediaDataSourceFactory = createDataSourceFactory()
        player = playerBuilder.build()

        player.addListener(this)
        // On TV the session is bound to this player and uses playerId as its id, which keeps ids
        // distinct when several players exist.
        if (DeviceTypeUtil.isTv(context)) {
            player.let { mediaSession = MediaSession.Builder(context, it).setId(playerId).build() }
        }
    }

    /**
     * Minimum and startup thresholds come from the resolved config. The maximum comes from the
     * constructor, so getBufferedPercent uses the same maximum. The back buffer keeps
     * backBufferMs, aligned to keyframes.
     */
    private fun createLoadControl(): DefaultLoadControl {
        val builder = DefaultLoadControl.Builder()
        val bufferConfiguration = BufferConfigResolver.resolve(remoteConf.buffer)
        builder.setBufferDurationsMs(
            bufferConfiguration.bufferMinDuration, bufferMaxDurationMs,
            bufferConfiguration.minimalBufferToFirstPlay,
            bufferConfiguration.minimalBufferToPlay
        )
            .setBackBuffer(backBufferMs, true)
        return builder.build()
    }

    /**
     * Maps the cached playbackState and playWhenReady to a PlayerState. Buffering is always
     * reported as BUFFER_EMPTY. The updateProgress call at the end starts or stops the ticker for
     * the new state.
     */
    private fun notifyStateChanged() {
        when (playbackState) {
            STATE_BUFFERING ->
                listener?.onStateChanged(PlayerState.BUFFERING(BufferingReason.BUFFER_EMPTY))
            STATE_ENDED -> listener?.onStateChanged(PlayerState.ENDED)
            STATE_IDLE -> listener?.onStateChanged(PlayerState.IDLE)
            STATE_READY -> {
                if (playWhenReady) listener?.onStateChanged(PlayerState.PLAYING(playPauseReason))
                else listener?.onStateChanged(PlayerState.PAUSED(playPauseReason))
                playPauseReason = PlayPauseReason.AUTO
            }
        }
        updateProgress()
    }

    /**
     * Sends one message per midroll position, in milliseconds within the current item. Each fires
     * onMidrollSpotReached on the handler's looper. Number.toLong truncates, so 12_000.7 becomes
     * 12_000.
     */
    private fun scheduleMessages() {
        messagePositions?.forEach {
            player.createMessage { index, payload ->
                listener?.onMidrollSpotReached()
            }
                .setPosition(it.toLong())
                .setLooper(handler.looper)
                .send()
        }
    }

    /**
     * Clears every override, not only text ones, and empties the subtitle view so stale cues stop
     * showing.
     */
    private fun clearSubtitleOverrides() {
        val builder = trackSelector.buildUponParameters()
        builder.clearOverrides()
        trackSelector.setParameters(builder)
        subtitleView?.setCues(null)
    }

    /**
     * Removing the pending tick before posting keeps at most one ticker queued. In any state other
     * than READY nothing is posted, so reports stop until the next state or seek event.
     */
    private fun updateProgress() {
        listener?.onProgress(getAbsolutePositionMs(), isNearDefaultPosition())
        handler.removeCallbacks(positionTicker)
        if (player.playbackState == Player.STATE_READY) {
            handler.postDelayed(positionTicker, 1000)
        }
        startOverTracker.streamingEndTime = getAbsolutePositionMs()
    }

    /**
     * A null or blank token removes the header, so requests go without authorization rather than
     * with an empty bearer.
     */
    private fun setAuthToken(authToken: String?) {
        if (authToken.isNullOrBlank()) {
            requestHeaders.remove(DRM_KEY_REQUEST_PROPERTY_AUTHORIZATION)
        } else {
            requestHeaders[DRM_KEY_REQUEST_PROPERTY_AUTHORIZATION] = "Bearer $authToken"
        }
    }

   /**
    * For live, the window start time in milliseconds; 0 for VOD or before a timeline exists. Slot
    * positions are computed relative to it.
    */
   fun getWindowStartMs(): Long {
        val window = currentWindow
        return if (window != null && isLive) window.windowStartTimeMs
        else 0
    }

   /**
    * Runs at most once per stream, because windowOffsetMs is no longer TIME_UNSET afterwards. A
    * positionInFirstPeriodMs of 3_600_000 at player position 120_000 gives an offset of 3_720_000.
    * It is called after each completed load and lazily from getAbsolutePositionMs.
    */
   fun initializeWindowOffset() {
        val window = currentWindow
        if (windowOffsetMs == TIME_UNSET && window != null) {
            if (window.positionInFirstPeriodMs != 0L) {
                windowOffsetMs = window.positionInFirstPeriodMs + getPlayerPositionMs()
                notifyAdSlot(getLivePositionMs())
                listener?.onWindowReady()
            }
        }
    }

   /**
    * Reads cachedWindow without refreshing it. It returns true only when the default position is
    * more than 10 000 ms ahead of the player: default 60_000 and position 45_000 gives 15_000, so
    * true. An empty timeline or a missing window gives false.
    */
   fun isNearDefaultPosition(): Boolean {
        return if (player.currentTimeline.isEmpty) false
        else cachedWindow?.let {
            return it.defaultPositionMs - getPlayerPositionMs() > 10_000
        } ?: false
    }

   /**
    * True only once the window has a known start time and a non-zero offset in its period, the
    * same conditions the live position mapping needs.
    */
   fun hasSeekableWindow(): Boolean {
        val window = currentWindow
        return window != null && window.windowStartTimeMs != TIME_UNSET && window.positionInFirstPeriodMs != 0L
    }

   fun preparePlayer() {
        player.prepare()
    }

   /**
    * Acts only when connectionLostTime has been set. With a window start of 1_000_000, 5_000 ms
    * elapsed since the loss and a streamingEndTime of 1_100_000, it restarts at 1_100_000 −
    * 1_005_000 − 10_000 = 85_000.
    */
   fun restartStream() {
        currentWindow?.let { window ->
            startOverTracker.connectionLostTime?.let { time ->
                val startTime = window.windowStartTimeMs + (SystemClock.elapsedRealtime() - time)
                val recoveryPositionMs = startOverTracker.streamingEndTime - startTime - 10_000
                player.setMediaSource(mediaSource!!, recoveryPositionMs)
                player.prepare()
            }
        }
    }

   /**
    * Goes through seekTo, so the offset is converted back by toRelativePosition. For a live stream
    * with windowOffsetMs unset, seekToPosition does not seek and seekReason stays set.
    */
   fun seekToLive() {
        seekReason = StartOverSeekReason.BACK_TO_LIVE
        seekTo(getLiveOffsetMs())
    }

   fun setListener(listener: VideoPlayerListener?) {
        this.listener = listener
    }

   /**
    * The video renderer is enabled before pausing, which undoes a disable made by playIfPaused.
    */
   fun pauseIfPlaying(pauseReason: PlayPauseReason) {
        if (player.playWhenReady) {
            enableVideoRenderer()
            pause(pauseReason)
        }
    }

   fun setPendingStartPosition(positionMs: Long) {
        this.pendingStartPositionMs = positionMs
    }

   fun setPlayPauseReason(reason: PlayPauseReason) {
        this.playPauseReason = reason
    }

   /**
    * Disables only when the video renderer is not currently enabled; without a video renderer
    * nothing happens.
    */
   fun disableVideoRenderer() {
        findRendererIndex(C.TRACK_TYPE_VIDEO)?.let { index ->
            if (player.getRenderer(index).state != Renderer.STATE_ENABLED)
                TrackSelectorHelper.setRendererEnabled(trackSelector, index, false)
        }
    }

   fun getBandwidthMeter(): DefaultBandwidthMeter {
        return this.bandwidthMeter
    }

   fun getBufferedPercent(): Long {
        return computeBufferedPercent()
    }

   fun getCurrentPositionMs(): Long {
        return getAbsolutePositionMs()
    }

   fun getPlayerPositionMs(): Long {
        return player.currentPosition
    }

   /**
    * An unknown duration is reported as 0 instead of TIME_UNSET.
    */
   fun getDurationMs(): Long {
        val duration = player.duration
        return if (duration == C.TIME_UNSET) 0 else duration
    }

   /**
    * Window start plus default position gives the live edge on the window-start time base used by
    * getAbsolutePositionMs; VOD gives 0.
    */
   fun getLivePositionMs(): Long {
        val window = currentWindow
        return if (window != null && isLive) window.windowStartTimeMs + window.defaultPositionMs
        else 0
    }

   fun getBackBufferMs(): Int {
        return backBufferMs
    }

   fun getMediaMetadata(): MediaMetadata {
        return player.mediaMetadata
    }

   /**
    * Returns the list itself, so callers see renditions added later.
    */
   fun getVideoRenditions(): List<MediaRenditionData> {
        return videoRenditions
    }

    /**
     * Cues are only pushed while the view is visible; a hidden view keeps whatever it showed
     * before.
     */
    override fun onCues(cueGroup: CueGroup) {
        subtitleView?.let {
            if (it.visibility == View.VISIBLE) {
                it.setCues(cueGroup.cues)
            }
        }
    }

    /**
     * Forwards the first value of each ID3 TextInformationFrame. An empty values list makes
     * first() throw.
     */
    override fun onMetadata(metadata: Metadata) {
        for (i in 0 until metadata.length()) {
            val entry = metadata[i]
            if (entry is TextInformationFrame) {
                listener?.onId3TextInfo(entry.values?.first()!!)
            }
        }

    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        PlayerLogger.d(
            "onPlayWhenReadyChanged() called with: " +
                    "playWhenReady = [" + playWhenReady + "], reason = [" + reason + "]"
        )
        // Cached in a field so notifyStateChanged can combine it with the last playback state.
        this.playWhenReady = playWhenReady
        notifyStateChanged()
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        listener?.onPlaybackSpeedChanged(playbackParameters.speed)
    }

    override fun onPlaybackStateChanged(state: Int) {
        PlayerLogger.d(
            "onPlaybackStateChanged() called with: playbackState = [" +
                    describeState(state) + "]"
        )
        playbackState = state
        notifyStateChanged()
    }

    /**
     * Cases are checked in order. Falling behind the live window jumps to the default position and
     * prepares again. A decoding failure right after playIfPaused gets one re-prepare. Any other
     * ExoPlaybackException gets one retry until a first frame resets the count. Everything else is
     * reported to the listener.
     */
    override fun onPlayerError(error: PlaybackException) {
        PlayerLogger.e("onPlayerError() called with: error = [$error]")
        when {
            (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) -> {
                player.seekToDefaultPosition()
                preparePlayer()
            }

            (error.errorCode == PlaybackException.ERROR_CODE_DECODING_FAILED
                    && retryAfterDecoderError) -> {
                PlayerLogger.e("retry() called automatically after decoder error when we try to resume the content after advertising")
                preparePlayer()
                retryAfterDecoderError = false
            }

            shouldRetry(error) -> {
                PlayerLogger.e("need to retry")
                // The count goes back to 0 in onRenderedFirstFrame, so one retry is allowed per
                // successful start.
                retryCount++
                preparePlayer()
            }

            else -> {
                reportPlaybackError(error)
            }
        }
    }

    /**
     * Progress is pushed for every discontinuity. Seek discontinuities also consume seekPending
     * and seekReason, so each flag labels a single seek. seekReason is cleared even when it was
     * null.
     */
    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
        super.onPositionDiscontinuity(oldPosition, newPosition, reason)
        updateProgress()
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            if (seekPending) {
                listener?.onSeek(seekFromMs, getAbsolutePositionMs())
                seekPending = false
                seekFromMs = 0
            }
            when (seekReason) {
                StartOverSeekReason.START_OVER -> {
                    // Start-over date = window start + new position, e.g. 1_000_000_000 + 300_000
                    // ms. It throws if there is no window yet.
                    val startOverTime = currentWindow!!.windowStartTimeMs + newPosition.positionMs
                    listener?.onStartedOver(Date(startOverTime))
                }

                StartOverSeekReason.BACK_TO_LIVE -> listener?.onStartOverBackToLive()
                else -> {}
            }
            seekReason = null
        }
    }

    /**
     * The first-frame event is only sent while playing, but the retry budget is restored either
     * way.
     */
    override fun onRenderedFirstFrame() {
        if (player.playWhenReady) {
            listener?.onFirstFrameRendered()
        }
        retryCount = 0
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
        PlayerLogger.d("onRepeatModeChanged() called with: repeatMode = [$repeatMode]")
    }

    /**
     * For HLS, each timeline change re-reads the media playlist tags and schedules any SCTE-35
     * DATERANGE splices found.
     */
    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        PlayerLogger.d(
            "onTimelineChanged() called with: " +
                    "timeline = [" + timeline + "], reason = [" + reason + "]"
        )
        updateProgress()
        val manifest = player.currentManifest
        if (manifest is HlsManifest) {
            parseDateRanges(manifest)
        }
    }

    /**
     * Only the stored header changes. Requests opened after this carry the new token; requests
     * already open keep the old one.
     */
    override fun onTokenUpdate(token: String) {
        setAuthToken(token)
    }

    /**
     * An empty group list is ignored, so managers keep their last tracks. Re-applying the stored
     * rendition makes setVideoRendition fall back to AUTO when the new tracks lack it.
     */
    override fun onTracksChanged(tracks: Tracks) {
        if (tracks.groups.isEmpty()) {
            PlayerLogger.d("onTracksChanged ignored because trackGroups is empty")
            return
        }
        audioTrackManager.setAndFilterTrackGroups(tracks.groups)
        subtitleTrackManager.setAndFilterTrackGroups(tracks.groups)
        bitrateTracker.setTrackGroups(player.currentTracks.groups)
        val trackInfo = buildTracksInfo(tracks.groups)
        listener?.onTracksLoaded(trackInfo)
        setVideoRendition(videoRenditionManager.getRendition() ?: VideoRendition.AUTO)
    }

    /**
     * The bitrate is reported in kbps, e.g. 2_500_000 gives 2500. hasChanged is only computed once
     * a previous format exists, so the first format never counts as a change. Aspect ratio = width
     * × pixel ratio / height: 1920 × 1.0 / 1080 ≈ 1.78, and a height of 0 gives 0.
     */
    override fun onVideoSizeChanged(videoSize: VideoSize) {
        val videoFormat = player.videoFormat
        var videoRenditionInfo: VideoRenderInfo? = null
        var hasChanged = false
        if (videoFormat != null) {
            videoRenditionInfo = VideoRenderInfo(
                videoSize.width, videoSize.height, videoFormat.bitrate / 1000, videoFormat.codecs
            )
            if (bitrateTracker.lastFormat != null) {
                hasChanged = bitrateTracker.hasChanged(videoFormat)
            }
            videoRenditions.firstOrNull { it.bitrate == videoFormat.bitrate }
                ?.let { videoRenditionInfo.url = it.url }
            bitrateTracker.update(videoFormat)
        }
        PlayerLogger.d(
            "onVideoSizeChanged() called with: width = [" + videoSize.width + "], height = [" + videoSize.height
                    + "], unappliedRotationDegrees = [" + videoSize.unappliedRotationDegrees + "], pixelWidthHeightRatio = [" + videoSize.pixelWidthHeightRatio + "]"
        )
        var videoAspectRatio = 0f
        if (videoSize.height != 0) {
            videoAspectRatio = videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height
        }
        listener?.onVideoAspectRatioChanged(
            videoAspectRatio,
            videoRenditionInfo,
            hasChanged
        )
    }

   fun getMediaSession(): MediaSession? {
        return mediaSession
    }

   /**
    * Gives the live edge in the same relative space that toRelativePosition converts back. With
    * offset 3_620_000, positionInFirstPeriodMs 3_660_000 and default 30_000, it returns 70_000. It
    * returns TIME_UNSET before the offset is set, and throws if no window exists.
    */
   fun getLiveOffsetMs(): Long {
        if (windowOffsetMs == TIME_UNSET) {
            return TIME_UNSET
        }
        currentWindow!!.let { window ->
            return window.positionInFirstPeriodMs + window.defaultPositionMs - windowOffsetMs
        }
    }

   fun getPlayPauseReason(): PlayPauseReason {
        return playPauseReason
    }

   /**
    * Unregisters from token updates first, then drops the UI and listener references, so the
    * player release triggers no more listener calls.
    */
   fun release() {
        JWTToken.listeners.remove(this)
        subtitleView = null
        listener = null
        player.removeAnalyticsListener(analyticsListener)
        player.release()
        mediaSession?.release()
        mediaSession = null
    }

   fun getSpeed(): Float {
        return playbackSpeed.speed
    }

   fun setVideoView(surfaceView: SurfaceView) {
        player.setVideoSurfaceView(surfaceView)
    }

   /**
    * Takes the first of ECO, STANDARD, FULL_HD and AUTO whose max height is at least the selector
    * limit; null if none reaches it.
    */
   fun getMaxVideoRendition(): VideoRendition? {
        val limit = trackSelector.parameters.maxVideoHeight
        return listOf(VideoRendition.ECO, VideoRendition.STANDARD, VideoRendition.FULL_HD, VideoRendition.AUTO).firstOrNull { it.maxHeightValue >= limit }
    }

   fun getCurrentVideoRendition(): VideoRendition? {
        return videoRenditionManager.getRendition()
    }


   /**
    * VOD returns the raw player position. Live returns window start plus position, and 0 while
    * both the offset and the window start are unknown. Once the window start is known, the offset
    * is set here lazily.
    */
   fun getAbsolutePositionMs(): Long {
        var position = getPlayerPositionMs()
        currentWindow?.let { window ->
            if (isLive) {
                if (windowOffsetMs == TIME_UNSET) {
                    if (window.windowStartTimeMs == TIME_UNSET) {
                        return 0
                    }
                    initializeWindowOffset()
                }
                position = window.windowStartTimeMs + player.currentPosition
            }
        }
        return position
    }

   fun getTracksInfo(): TracksInfo {
        return buildTracksInfo(player.currentTracks.groups)
    }

   /**
    * AUTO is always first. ECO, STANDARD and FULL_HD are added in that order when some track
    * height falls in their band, each band running up to its maxHeightValue. Heights above
    * FULL_HD's maximum add nothing.
    */
   fun getAvailableVideoRenditions(): List<VideoRendition> {
        val availableHeights = player.currentTracks.groups
            .filter { it.type == C.TRACK_TYPE_VIDEO }
            .map { it.mediaTrackGroup }
            .flatMap { trackGroup -> (0 until trackGroup.length).map { index -> trackGroup.getFormat(index) } }
            .map { it.height }
            .distinct()

        val list = mutableListOf(VideoRendition.AUTO)
        if (availableHeights.any { it <= VideoRendition.ECO.maxHeightValue }) {
            list.add(VideoRendition.ECO)
        }

        if (availableHeights.any {
                it > VideoRendition.ECO.maxHeightValue &&
                        it <= VideoRendition.STANDARD.maxHeightValue
            }
        ) {
            list.add(VideoRendition.STANDARD)
        }

        if (availableHeights.any {
                it > VideoRendition.STANDARD.maxHeightValue &&
                        it <= VideoRendition.FULL_HD.maxHeightValue
            }
        ) {
            list.add(VideoRendition.FULL_HD)
        }
        return list
    }

   fun getListener(): VideoPlayerListener? {
        return this.listener
    }

    /**
     * Enables only a renderer that is currently disabled; without a video renderer nothing
     * happens.
     */
    private fun enableVideoRenderer() {
        findRendererIndex(C.TRACK_TYPE_VIDEO)?.let { index ->
            if (player.getRenderer(index).state == Renderer.STATE_DISABLED)
                TrackSelectorHelper.setRendererEnabled(trackSelector, index, true)
        }
    }

   fun setSubtitleView(subtitleView: SubtitleView?) {
        this.subtitleView = subtitleView
    }

   /**
    * Arms the one-time decoder retry and disables the video renderer before starting, all only
    * when not already playing.
    */
   fun playIfPaused(playReason: PlayPauseReason) {
        if (!player.playWhenReady) {
            retryAfterDecoderError = true
            disableVideoRenderer()
            startPlayback(playReason)
        }
    }

   /**
    * Open so subclasses can change seeking. This path sets seekPending, so the listener gets
    * onSeek.
    */
   open fun seekTo(positionMs: Long) {
        seekToPosition(positionMs, true)
    }

    /**
     * The percentage of the maximum buffer that is filled, e.g. 15_000 ms buffered of 50_000 gives
     * 30, capped at 100. Integer division truncates.
     */
    private fun computeBufferedPercent(): Long {
        val bufferedPercent = 100 * player.totalBufferedDuration / bufferMaxDurationMs
        return if (bufferedPercent > 100) 100 else bufferedPercent
    }

   /**
    * The reason is only stored here; it is reported when the resulting READY state arrives.
    */
   open fun startPlayback(playReason: PlayPauseReason) {
        playPauseReason = playReason
        player.playWhenReady = true
    }

   /**
    * Each marker fires onDigitalMarkerReached at its position, in milliseconds within the current
    * item, on the handler's looper.
    */
   fun scheduleMarkers(markers: List<MarkerType>) {
        markers.forEach { marker ->
            player.createMessage { index, payload ->
                listener?.onDigitalMarkerReached(marker)
            }.setPosition(marker.position)
                .setLooper(handler.looper)
                .send()
        }
    }

   /**
    * The reason must be set before seekToDate, which clears it if the date is outside the window.
    */
   fun startOverAt(seekDate: Date) {
        seekReason = StartOverSeekReason.START_OVER
        seekToDate(seekDate)
    }

    /**
     * Inverse of getLiveOffsetMs: 70_000 + 3_620_000 − 3_660_000 = 30_000, the window's default
     * position. Without an offset the value passes through unchanged. It throws if there is no
     * window.
     */
    private fun toRelativePosition(absolutePositionMs: Long): Long {
        if (windowOffsetMs == TIME_UNSET) {
            return absolutePositionMs
        }
        currentWindow!!.let { window ->
            return absolutePositionMs + windowOffsetMs - window.positionInFirstPeriodMs
        }
    }

   /**
    * Always stops. Only a resettable reset clears the item, ticker, cached window, window offset,
    * overrides, license URL and headers, so the next loadStream starts from defaults.
    */
   fun reset(isResettable: Boolean) {
        player.stop()
        if (isResettable) {
            player.clearMediaItems()
            seekReason = null
            handler.removeCallbacks(positionTicker)
            player.seekToDefaultPosition()
            cachedWindow = null
            windowOffsetMs = TIME_UNSET
            player.playWhenReady = false
            bitrateTracker.reset()
            clearSubtitleOverrides()
            TrackSelectorHelper.clearOverrides(trackSelector)
            drmLicenseUrl = null
            requestHeaders.clear()
        }
    }

   fun setSubtitleTrack(track: Track) {
        applyTrackOverride(track, subtitleTrackManager.getRendererIndex(), C.TRACK_TYPE_TEXT, subtitleTrackManager)
    }

   /**
    * Sets the rendition only if none is stored yet, so a user choice is not overwritten.
    */
   fun setDefaultRendition(videoRendition: VideoRendition) {
        if (videoRenditionManager.getRendition() == null) {
            videoRenditionManager.setRendition(videoRendition)
        }
    }

   fun clearVideoView(videoView: SurfaceView) {
        player.clearVideoSurfaceView(videoView)
    }

   /**
    * The token is applied first, so the manifest request already carries it. The start position
    * depends on the case: pending VOD start, live edge, or reset to 0. Midroll messages are sent
    * after the new source is set.
    */
   fun loadStream(
        uri: Uri,
        midrollPositions: List<Number>?,
        isLive: Boolean,
        liveOffsetMs: Long,
        licenseUrl: String?,
        drmHeaders: List<DrmHeader>?,
        mediaSourceEventListener: MediaSourceEventListener?
    ) {
        setAuthToken(JWTToken.token)
        this.isLive = isLive
        mediaSource = createMediaSource(uri, licenseUrl, drmHeaders)
        mediaSourceEventListener?.let {
            PlayerLogger.d("Broadpeak Implem Bpk", "Adding session event listener $it")
            mediaSource?.addEventListener(handler, it)
        }
        // The pending start is used once and then cleared, so a later load starts from the
        // beginning.
        if (pendingStartPositionMs > 0 && !isLive) {
            player.setMediaSource(mediaSource!!, pendingStartPositionMs)
            pendingStartPositionMs = 0
        } else if (isLive) {
            // liveOffsetMs is an offset in ms. The stored program start is now minus that
            // offset, e.g. 600000 gives a start ten minutes before the load. TIME_UNSET leaves it
            // at now.
            this.liveOffsetMs = liveOffsetMs
            this.programStartMs = Date().time
            if (this.liveOffsetMs != C.TIME_UNSET)
                this.programStartMs -= this.liveOffsetMs
            player.setMediaSource(mediaSource!!)
        } else {
            // Resets the position to the item's default.
            player.setMediaSource(mediaSource!!, true)
        }
        player.prepare()
        messagePositions = midrollPositions
        scheduleMessages()
        listener?.onLoadStream(uri)
    }

    /**
     * Track lists come from the managers' filtered state; the passed groups are only used to find
     * the initially selected tracks.
     */
    @OptIn(UnstableApi::class)
    private fun buildTracksInfo(trackGroups: List<Tracks.Group>): TracksInfo {
        return TracksInfo().apply {
            this.audioTracks = audioTrackManager.getTracks()
            this.subtitleTracks = subtitleTrackManager.getTracks()
            this.currentAudioTrack = audioTrackManager.getInitialTrack(trackGroups)
            this.currentSubtitleTrack = subtitleTrackManager.getInitialTrack(trackGroups)
        }
    }

    /**
     * DASH takes chunks from the shared header-injecting factory and the manifest from a fresh
     * one, and both carry the headers. HLS uses the shared factory. Progressive uses
     * DefaultDataSource, which has no DRM manager. Any other inferred type, such as smooth
     * streaming, throws.
     */
    private fun createMediaSourceFactory(contentType: Int, licenseUrl: String?, drmHeaders: List<DrmHeader>?): MediaSource.Factory {
        return when (contentType) {
            C.TYPE_DASH -> {
                val defaultHttpDataSourceFactory = createDataSourceFactory()
                val chunkSourceFactory = DefaultDashChunkSource.Factory(mediaDataSourceFactory)
                val mediaSourceFactory = DashMediaSource.Factory(chunkSourceFactory, defaultHttpDataSourceFactory)
                createDrmManager(licenseUrl, drmHeaders)?.let { drmManager ->
                    mediaSourceFactory.setDrmSessionManagerProvider(FixedDrmSessionManagerProvider(drmManager))
                }
                mediaSourceFactory
            }
            C.TYPE_HLS -> {
                val mediaSourceFactory = HlsMediaSource.Factory(mediaDataSourceFactory)
                createDrmManager(licenseUrl, drmHeaders)?.let { drmManager ->
                    mediaSourceFactory.setDrmSessionManagerProvider(FixedDrmSessionManagerProvider(drmManager))
                }
                mediaSourceFactory
            }
            C.TYPE_OTHER -> {
                val defaultDataSourceFactory = DefaultDataSource.Factory(context)
                ProgressiveMediaSource.Factory(defaultDataSourceFactory)
            }
            else -> {
                throw IllegalStateException("Unsupported type: $contentType")
            }
        }
    }

    /**
     * The resolver attaches the current requestHeaders to each request as it is opened, so token
     * changes apply without rebuilding sources.
     */
    private fun createDataSourceFactory(): DataSource.Factory {
        return OkHttpDataSource.Factory(httpClient).setUserAgent(userAgent).let {
            ResolvingDataSource.Factory(it) { dataSpec -> dataSpec.withRequestHeaders(requestHeaders) }
        }
    }

    /**
     * The license URL is the last one stored, or the default Widevine URL when none is stored.
     * Each header becomes a key request property. Multi-session lets several keys be used in one
     * stream.
     */
    private fun createDrmSessionManager(drmHeaders: List<DrmHeader>?): DrmSessionManager {
        val defaultLicenseUrl = DrmUrlProvider.createWidevineConfig().defaultLicenseUrl
        val drmCallback = UpdatableDrmCallback(
            drmLicenseUrl ?: defaultLicenseUrl,
            createHttpDataSourceFactory()
        )

        drmHeaders?.forEach {
            drmCallback.setKeyRequestProperty(it.key, it.value)
        }
        drmLicenseClient = drmCallback
        val builder = DefaultDrmSessionManager.Builder().setMultiSession(true)
        return builder.build(drmCallback)
    }

    /**
     * The URL is stored and pushed to the previous callback before a new callback is built. hasDrm
     * depends on the headers, not the URL. An UnsupportedDrmException is logged and yields null,
     * so the source is built without a DRM manager.
     */
    private fun createDrmManager(licenseUrl: String?, drmHeaders: List<DrmHeader>?): DrmSessionManager? {
        drmLicenseUrl = licenseUrl
        drmLicenseUrl?.let { drmLicenseClient?.setLicenseUrl(it) }
        return try {
            hasDrm = drmHeaders?.isNotEmpty() ?: false
            createDrmSessionManager(drmHeaders)
        } catch (e: UnsupportedDrmException) {
            val drmKeySystemMsg = if (e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME)
                context.getString(R.string.tf1_player_error_drm_scheme_unsupported)
            else context.getString(R.string.tf1_player_error_drm_unknown)
            PlayerLogger.e("$drmKeySystemMsg  ${e.getStackTraceString()}")
            null
        }
    }

    /**
     * The content type is inferred from the URI. A DRM configuration is built only when a license
     * URL is given, with an empty header map if there are no headers. The attached listener sets
     * the live window offset once a load completes.
     */
    private fun createMediaSource(uri: Uri, licenseUrl: String?, drmHeaders: List<DrmHeader>?): MediaSource {
        contentType = Util.inferContentType(uri)
        val factory = createMediaSourceFactory(contentType!!, licenseUrl, drmHeaders)
        configureErrorPolicy(factory)
        if (licenseUrl != null) {
            val requestHeaders =
                drmHeaders?.associate {
                    it.key to it.value
                }
            drmConfiguration = MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                .setLicenseUri(licenseUrl)
                .setLicenseRequestHeaders(requestHeaders ?: emptyMap())
                .build()
        }
        val mediaItem = MediaItem.Builder()
            .setUri(uri)
            .setDrmConfiguration(drmConfiguration)
            .build()
        val mediaSource = factory.createMediaSource(mediaItem)
        mediaSource.addEventListener(handler, object : MediaSourceEventListener {
            override fun onLoadCompleted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
                super.onLoadCompleted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData)
                initializeWindowOffset()
            }
        })
        return mediaSource
    }

   /**
    * Rebuilds the current item with new metadata and the same DRM config, without resetting the
    * position, then sends the midroll messages again. Without a current item nothing happens.
    */
   fun updateMediaMetadata(mediaMetadata: MediaMetadata) {
        player.currentMediaItem?.let {
            val mediaItem = it.buildUpon()
                .setDrmConfiguration(drmConfiguration)
                .setMediaMetadata(mediaMetadata)
                .build()
            player.setMediaItem(mediaItem, /* resetPosition= */ false)
            scheduleMessages()
        }
    }

    /**
     * DASH also gets the accessibility manifest parser. All three supported factories share one
     * load error policy.
     */
    private fun configureErrorPolicy(factory: MediaSource.Factory) {
        if (factory is DashMediaSource.Factory) {
            factory.setManifestParser(AccessibilityManifestParser())
            factory.setLoadErrorHandlingPolicy(loadErrorPolicy)
        }
        if (factory is HlsMediaSource.Factory) {
            factory.setLoadErrorHandlingPolicy(loadErrorPolicy)
        }
        if (factory is ProgressiveMediaSource.Factory) {
            factory.setLoadErrorHandlingPolicy(loadErrorPolicy)
        }
    }

    /**
     * A rendition missing from the current tracks becomes AUTO. The choice is enforced through the
     * selector's max width and height.
     */
    fun setVideoRendition(videoRendition: VideoRendition) {
        val safeRendition =
            if (videoRendition !in getAvailableVideoRenditions()) VideoRendition.AUTO
            else videoRendition
        videoRenditionManager.setRendition(safeRendition)
        trackSelector.setParameters(
            trackSelector.buildUponParameters()
                .setMaxVideoSize(safeRendition.maxWidthValue, safeRendition.maxHeightValue)
        )
    }

    /**
     * Does nothing until the selector has mapped tracks. A track with a null language hides the
     * subtitle view and clears text overrides, whatever trackType is. Otherwise the matched group
     * replaces any override of that type; if no group matches, the parameters are set again
     * unchanged.
     */
    private fun applyTrackOverride(
        track: Track,
        rendererIndex: Int,
        trackType: Int,
        trackManager: TrackManager,
    ) {
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo
        if (mappedTrackInfo != null) {
            val paramsBuilder = trackSelector.buildUponParameters()
            if (track.language == null) {
                subtitleView?.visibility = View.GONE
                subtitleView?.setCues(null)
                paramsBuilder.clearOverridesOfType(C.TRACK_TYPE_TEXT)
            } else {
                if (trackType == C.TRACK_TYPE_TEXT)
                    subtitleView?.visibility = View.VISIBLE
                val trackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex)
                val trackSelectionOverride = findTrackOverride(track, trackGroupArray, trackManager)
                if (trackSelectionOverride != null) {
                    paramsBuilder.clearOverridesOfType(trackType)
                    paramsBuilder.addOverride(trackSelectionOverride)
                }
            }
            trackSelector.setParameters(paramsBuilder)
        }
    }

    /**
     * When the manager reports a valid index, the override selects track 0 of the returned group.
     */
    private fun findTrackOverride(
        track: Any,
        trackGroupArray: TrackGroupArray,
        trackManager: TrackManager,
    ): TrackSelectionOverride? {
        val res = trackManager.getTrackGroupInfo(track, trackGroupArray)
        val trackGroup = res.first
        return if (res.second != C.INDEX_UNSET)
            TrackSelectionOverride(trackGroup!!, 0)
        else
            null
    }

   /**
    * Acts only when isNearDefaultPosition is true, i.e. more than 10 s behind the default
    * position. Live restarts the stream; otherwise the loss time is recorded for restartStream.
    */
   fun resumeOrSeekLive(isLive: Boolean) {
        if (isNearDefaultPosition()) {
            if (isLive) restartStream()
            else startOverTracker.connectionLostTime = SystemClock.elapsedRealtime()
        }
    }

    private var retryCount = 0
    private var playbackState = 0
    private var playWhenReady = false

    /**
     * Allows one retry, and only for ExoPlaybackException; onRenderedFirstFrame resets the count.
     */
    private fun shouldRetry(e: Exception): Boolean {
        return retryCount < 1 && e is ExoPlaybackException
    }

   /**
    * Does nothing for live until windowOffsetMs is set. The SEEK reason labels the next READY
    * state, and seekFromMs holds the absolute start for onSeek. Exceptions are logged instead of
    * thrown, including one from a missing window.
    */
   fun seekToPosition(positionMs: Long, ignoreWindowsAdjustment: Boolean) {
        if (windowOffsetMs != TIME_UNSET || !isLive) {
            try {
                val seekTo = toRelativePosition(positionMs)
                seekPending = ignoreWindowsAdjustment
                playPauseReason = PlayPauseReason.SEEK
                seekFromMs = getAbsolutePositionMs()
                player.seekTo(seekTo)
            } catch (exception: Exception) {
                PlayerLogger.w("Error while seeking ${exception.getStackTraceString()}")
            }
        }
    }

   /**
    * Live only. The interval is the seek date minus the live edge, e.g. 09:50 against 10:00 gives
    * −600_000. With a known window start the date must lie within [start, start+duration];
    * otherwise |interval| must be below the duration. A valid seek moves to liveOffset + interval,
    * e.g. 900_000 − 600_000 = 300_000.
    */
   fun seekToDate(seekDate: Date) {
        if (isLive) {
            val timeInterval = seekDate.time - getLivePositionMs()
            currentWindow?.apply {
                if (this.windowStartTimeMs != TIME_UNSET) {
                    val windowStartDate = Date(this.windowStartTimeMs)
                    val windowEndDate = Date(this.windowStartTimeMs + this.durationMs)
                    if (seekDate.before(windowStartDate) || seekDate.after(windowEndDate)) {
                        PlayerLogger.e(
                            "Seek aborted. trying to seek outside the window. seekDate=$seekDate" +
                                " windowStartDate=$windowStartDate windowEndDate=$windowEndDate"
                        )
                        seekReason = null
                        return
                    }
                } else if (this.durationMs <= abs(timeInterval)) {
                    PlayerLogger.e(
                        "Seek aborted. trying to seek outside the window. " +
                            "window.durationMs=${this.durationMs} seek timeInterval=$timeInterval"
                    )
                    seekReason = null
                    return
                }
                notifyAdSlot(seekDate.time)
                seekTo(getLiveOffsetMs() + timeInterval)
            }
        }
    }

    /**
     * Uses the first slot whose start and end include the time, bounds included; at most one slot
     * is reported.
     */
    private fun notifyAdSlot(timeMs: Long) {
        scte35Slots.firstOrNull { timeMs <= it.endTime && it.startTime <= timeMs }
            ?.let { listener?.onAdSlotStarted(it) }
    }

    /**
     * Every tag starting with #EXT-X-DATERANGE is parsed into attributes and handed on as splice
     * data.
     */
    private fun parseDateRanges(manifest: HlsManifest) {
        manifest.mediaPlaylist.tags.forEach {
            if (it.startsWith("#EXT-X-DATERANGE")) {
                processScteSplices(ScteSpliceParser.parseDateRange(it))
            }
        }
    }

    /**
     * Positions are relative to the window start: a splice at 1_000_120_000 with window start
     * 1_000_000_000 starts at 120_000. A 30_000 duration ends it at 150_000, where the slot is
     * released and then reported as ended.
     */
    private fun processScteSplices(dateRange: Map<String, String>) {
        val splices = ScteSpliceParser.parseSplices(dateRange)

        if (splices.isNotEmpty()) {
            listener?.onPlayerSplicesReceived(splices.map { it.toSpliceEvent() })
        }

        splices.forEach { message ->
            val startTime = message.startPosition - getWindowStartMs()
            val slotSerialized = gson.toJson(message.slot)

            scheduleSlotMessage(startTime, slotSerialized) { slotItem ->
                getListener()?.onAdSlotStarted(slotItem)
            }

            scheduleSlotMessage(startTime + message.duration, slotSerialized) { slotItem ->
                ScteSpliceParser.releaseSlot(slotItem.slotId)
                getListener()?.onAdSlotEnded(slotItem)
            }

            scte35Slots.add(message.slot)
        }
    }

    /**
     * The slot travels as a JSON payload and is decoded when the message fires. A null decode
     * emits nothing.
     */
    private fun scheduleSlotMessage(position: Long, slotSerialized: String, emit: (Scte35SlotItem) -> Unit) {
        player.createMessage { _, payload ->
            gson.fromJson(payload as String, Scte35SlotItem::class.java)?.let(emit)
        }
            .setPosition(position)
            .setPayload(slotSerialized)
            .setLooper(handler.looper)
            .send()
    }

    /**
     * Renderer errors map to video playback and source errors to unknown, each with its cause.
     * Other ExoPlaybackException types, such as remote errors, carry no exception. Non-Exo errors
     * map to video playback with no exception.
     */
    private fun reportPlaybackError(error: PlaybackException) {
        val playerError = if (error is ExoPlaybackException) {
            when (error.type) {
                ExoPlaybackException.TYPE_RENDERER -> {
                    PlayerLogger.e("TYPE_RENDERER ${error.rendererException.getStackTraceString()}")
                    PlayerError.getPlayerError(PlayerError.FETCHER_ID_VIDEO_PLAYER, PlayerError.CATEGORY_VIDEO_PLAYBACK, null, exception = error.rendererException, isDrmProtected = hasDrm)
                }
                ExoPlaybackException.TYPE_SOURCE -> {
                    PlayerLogger.e("TYPE_SOURCE ${error.sourceException.getStackTraceString()}")
                    PlayerError.getPlayerError(PlayerError.FETCHER_ID_VIDEO_PLAYER, PlayerError.CATEGORY_UNKNOWN, null, exception = error.sourceException, isDrmProtected = hasDrm)
                }
                ExoPlaybackException.TYPE_UNEXPECTED -> {
                    PlayerLogger.e("TYPE_UNEXPECTED ${error.getStackTraceString()}")
                    PlayerError.getPlayerError(PlayerError.FETCHER_ID_VIDEO_PLAYER, PlayerError.CATEGORY_UNKNOWN, null, exception = error, isDrmProtected = hasDrm)
                }
                else -> {
                    PlayerLogger.e("TYPE_UNEXPECTED ${error.getStackTraceString()}")
                    PlayerError.getPlayerError(PlayerError.FETCHER_ID_VIDEO_PLAYER, PlayerError.CATEGORY_UNKNOWN, null, exception = null, isDrmProtected = hasDrm)
                }
            }
        } else {
            PlayerError.getPlayerError(PlayerError.FETCHER_ID_VIDEO_PLAYER, PlayerError.CATEGORY_VIDEO_PLAYBACK, null, exception = null, isDrmProtected = hasDrm)
        }
        listener?.onPlaybackError(playerError)
    }

   /**
    * Stores the reason for the next READY report before pausing.
    */
   open fun pause(pauseReason: PlayPauseReason) {
        playPauseReason = pauseReason
        player.playWhenReady = false
    }

   /**
    * Stores the speed for getSpeed; the player reports the applied speed back through
    * onPlaybackParametersChanged.
    */
   open fun setPlaybackSpeed(newPlaybackSpeed: PlaybackSpeed) {
        playbackSpeed = newPlaybackSpeed
        val params = PlaybackParameters(playbackSpeed.speed)
        player.setPlaybackParameters(params)
    }

   fun setAudioTrack(track: Track) {
        applyTrackOverride(track, audioTrackManager.getRendererIndex(), C.TRACK_TYPE_AUDIO, audioTrackManager)
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        // Not used
    }

    /**
     * Returns the first renderer of the given track type, or null when there is none, so callers
     * skip renderer changes.
     */
    private fun findRendererIndex(trackType: Int): Int? {
        for (i in 0 until player.rendererCount) {
            if (player.getRendererType(i) == trackType) {
                return i
            }
        }
        return null
    }
}
