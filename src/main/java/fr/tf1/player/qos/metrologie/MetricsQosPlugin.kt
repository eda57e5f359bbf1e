/*
 * Turns player and ad errors into metrics log types, numbers each outgoing hit per event type,
 * stores hits on disk through RequestFileManager and posts stored batches as JSON through a
 * Retrofit MetricsApi. initPlugin must run before anything else: it sets the session and player
 * ids, storage, base URL and HTTP client, subscribes to token updates and reloads pending
 * requests. After that, a deferred flush task built with 20000 ms uploads whatever is stored and
 * re-arms itself. sendHit counts under the object's lock, then stores the hit on a main-dispatcher
 * coroutine and flushes at once for FATAL hits; pause, stop and reset halt the timer and resume
 * restarts it.
 */
package fr.tf1.player.qos.metrologie

import android.content.Context
import android.view.SurfaceView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.upstream.BandwidthMeter
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import fr.tf1.player.api.PlayerError
import fr.tf1.player.api.environment.ApiEnvironment
import fr.tf1.player.api.environment.DeviceType
import fr.tf1.player.api.environment.Environment
import fr.tf1.player.api.feature.QosConfig
import fr.tf1.player.api.metrics.MetricsRequest
import fr.tf1.player.api.metrics.MetricsType
import fr.tf1.player.api.metrics.MetricsType.ContentMetrics.LogType.ADErrorLog
import fr.tf1.player.api.metrics.MetricsType.ContentMetrics.LogType.ADTimeoutLog
import fr.tf1.player.api.metrics.MetricsType.ContentMetrics.LogType.CHROMECAST_ERROR
import fr.tf1.player.api.metrics.MetricsType.ContentMetrics.LogType.JWT_EXPIRED
import fr.tf1.player.api.metrics.MetricsType.ContentMetrics.LogType.SESSION_TIMEOUT
import fr.tf1.player.api.metrics.MetricsType.ContentMetrics.LogType.VideoErrorLog
import fr.tf1.player.api.metrics.MetricsType.ContentMetrics.LogType.MediaInfoErrorLog.MediainfoBadResponse
import fr.tf1.player.api.metrics.MetricsType.ContentMetrics.LogType.MediaInfoErrorLog.MediainfoComboBadResponse
import fr.tf1.player.api.metrics.MetricsType.ContentMetrics.LogType.MediaInfoErrorLog.MediainfoComboDeleted
import fr.tf1.player.api.metrics.MetricsType.ContentMetrics.LogType.MediaInfoErrorLog.MediainfoComboDelivery
import fr.tf1.player.api.metrics.MetricsType.ContentMetrics.LogType.MediaInfoErrorLog.MediainfoComboEncoding
import fr.tf1.player.api.metrics.MetricsType.ContentMetrics.LogType.MediaInfoErrorLog.MediainfoComboGeoblocked
import fr.tf1.player.api.metrics.MetricsType.ContentMetrics.LogType.MediaInfoErrorLog.MediainfoComboInternalServerError
import fr.tf1.player.api.metrics.MetricsType.ContentMetrics.LogType.MediaInfoErrorLog.MediainfoComboNotAvailable
import fr.tf1.player.api.metrics.MetricsType.ContentMetrics.LogType.MediaInfoErrorLog.MediainfoComboNotFound
import fr.tf1.player.api.metrics.MetricsType.ContentMetrics.LogType.MediaInfoErrorLog.MediainfoComboUnknownError
import fr.tf1.player.api.metrics.MetricsType.ContentMetrics.LogType.MediaInfoErrorLog.MediainfoComboUnsupported
import fr.tf1.player.api.metrics.MetricsType.ContentMetrics.LogType.MediaInfoErrorLog.MediainfoInternalServerError
import fr.tf1.player.api.metrics.MetricsType.ContentMetrics.LogType.MediaInfoErrorLog.MediainfoNotFound
import fr.tf1.player.api.metrics.MetricsType.ContentMetrics.LogType.MediaInfoErrorLog.MediainfoUnknownError
import fr.tf1.player.api.model.BufferingReason
import fr.tf1.player.api.model.PlayerContent
import fr.tf1.player.api.network.HttpClientFactory
import fr.tf1.player.api.plugin.AdPlugin
import fr.tf1.player.api.plugin.QosPlugin
import fr.tf1.player.api.security.JWTToken
import fr.tf1.player.api.util.CoroutineDispatchers
import fr.tf1.player.api.util.DeferredTaskFactory
import fr.tf1.player.qos.metrologie.db.RequestFileManager
import fr.tf1.player.qos.metrologie.model.MetricsRequestSerializer
import fr.tf1.player.qos.metrologie.network.MetricsApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.LinkedHashMap
import java.util.UUID

class MetricsQosPlugin : QosPlugin {
    /**
     * Stateless mapping helpers used by logError, logFatalError and logAdError; they can be called
     * without an instance.
     */
    companion object ErrorLogMapper {
        private const val jsonHeader = "application/json; charset=utf-8"

        /**
         * Picks the log type from the outer error class first, then from its associatedError, for
         * example MEDIAINFO_ERROR wrapping NETWORK_ERROR with httpCode "404" gives
         * MediainfoNotFound(reachedTimeMs). logLevel and progressMs only reach the video,
         * Chromecast, session-timeout and JWT types, and any other error class returns null, which
         * callers drop.
         */
        fun toLogType(
            error: PlayerError,
            logLevel: String = "INFO",
            progressMs: Long = 0L
        ): MetricsType.ContentMetrics.LogType? {
            return when (error) {
                is PlayerError.MEDIAINFO_ERROR -> {
                    val associatedError = error.associatedError
                    when (associatedError) {
                        is PlayerError.NETWORK_ERROR -> {
                            // The HTTP code is matched as a string, so "503" falls to
                            // MediainfoUnknownError("503", reachedTimeMs).
                            val httpCode = associatedError.httpCode
                            when (httpCode) {
                                "404" -> MediainfoNotFound(error.reachedTimeMs)
                                "500" -> MediainfoInternalServerError(error.reachedTimeMs)
                                else -> MediainfoUnknownError(httpCode, error.reachedTimeMs)
                            }
                        }

                        else -> {
                            val cause: Throwable? = associatedError.exception
                            when {
                                // A JSON parse failure in the cause and a MALFORMED_ERROR wrapper
                                // both count as a bad response; otherwise the cause's message is
                                // reported, falling back to errorMessage when there is no cause.
                                cause is JsonParseException || associatedError is PlayerError.MALFORMED_ERROR -> MediainfoBadResponse(
                                    error.reachedTimeMs
                                )

                                else -> MediainfoUnknownError(
                                    cause?.message ?: associatedError.errorMessage
                                )
                            }
                        }
                    }
                }

                is PlayerError.MEDIAINFOCOMBO_ERROR -> {
                    val associatedError = error.associatedError
                    // Specific wrapper classes are checked first; only an unlisted class reaches
                    // the fallback that inspects the exception for a JSON parse failure.
                    when (associatedError) {
                        is PlayerError.UNSUPPORTED_ERROR -> MediainfoComboUnsupported
                        is PlayerError.NETWORK_ERROR -> {
                            when (val httpCode = associatedError.httpCode) {
                                "404" -> MediainfoComboNotFound
                                "500" -> MediainfoComboInternalServerError
                                else -> MediainfoComboUnknownError(httpCode)
                            }
                        }

                        is PlayerError.DISPONIBILITY_ERROR -> MediainfoComboNotAvailable
                        is PlayerError.ENCODING_ERROR -> MediainfoComboEncoding
                        is PlayerError.DELETED_CONTENT_ERROR -> MediainfoComboDeleted
                        is PlayerError.DELIVERY_ERROR -> MediainfoComboDelivery
                        is PlayerError.GEOLOCATION_ERROR -> MediainfoComboGeoblocked
                        is PlayerError.MALFORMED_ERROR -> MediainfoComboBadResponse
                        else -> {
                            val cause: Throwable? = associatedError.exception
                            when {
                                cause is JsonParseException -> MediainfoComboBadResponse
                                else -> MediainfoComboUnknownError(
                                    cause?.message ?: associatedError.errorMessage
                                )
                            }
                        }
                    }
                }

                is PlayerError.VIDEO_ERROR -> {
                    // The message comes from the underlying exception when present, and the level
                    // is passed through, so logFatalError yields a FATAL VideoErrorLog.
                    val associatedError = error.associatedError
                    val cause: Throwable? = associatedError.exception
                    VideoErrorLog(
                        cause?.message ?: associatedError.errorMessage,
                        logLevel,
                        progressMs
                    )
                }

                is PlayerError.CHROMECAST_ERROR -> CHROMECAST_ERROR(error.message, progressMs)
                is PlayerError.SESSION_TIMEOUT -> SESSION_TIMEOUT(progressMs)
                is PlayerError.JWT_EXPIRED_TOKEN_ERROR -> JWT_EXPIRED(progressMs)
                else -> null
            }
        }

        /**
         * Only the errorCategory string decides: "NETWORK" becomes ADTimeoutLog, and every other
         * category, including null, becomes ADErrorLog, both carrying errorMessage and the given
         * progress.
         */
        fun toAdLogType(
            error: PlayerError,
            progressMs: Long,
            adExtraData: Map<String, Any?>
        ): MetricsType.ContentMetrics.LogType {
            return when (error.errorCategory) {
                "NETWORK" -> ADTimeoutLog(error.errorMessage, progressMs)
                else -> ADErrorLog(error.errorMessage, progressMs)
            }
        }
    }

    /**
     * Assigned in initPlugin before initHttpClient reads it, so a token update arriving before
     * initPlugin would throw on this uninitialized property.
     */
    private lateinit var baseUrl: String
    private val dispatchers: CoroutineDispatchers = CoroutineDispatchers()
    /**
     * Launched uploads and storage reloads start on the main dispatcher.
     */
    private val scope: CoroutineScope = CoroutineScope(dispatchers.main)
    /**
     * Uploads every stored request in one batch when there are any, then starts the timer again if
     * it is stopped, so each timed flush schedules the next one.
     */
    private val flushAction: suspend () -> Unit = {
        RequestFileManager.all.takeIf {
            it.isNotEmpty()
        }?.let { requests ->
            uploadRequests(requests)
        }
        restartFlushTask()
    }

    override var isConfigured: Boolean = false

    /**
     * Set by initStorage; sendHit or reloadPendingRequests before initPlugin would throw here.
     */
    lateinit var context: Context
    override var content: PlayerContent? = null
    override var videoView: SurfaceView? = null
    override var contentUri: String? = null
    private var metricsApi: MetricsApi? = null
    /**
     * Runs flushAction after a 20000 ms delay once started; it is first started by
     * reloadPendingRequests.
     */
    private var flushTask = DeferredTaskFactory.createDeferredTask(
        flushAction, 20000L
    )

    /**
     * Replaced in initPlugin by the caller's id, or by a fresh random one when the caller passes
     * null.
     */
    private var videoSessionId: UUID = UUID.randomUUID()
    /**
     * Per-event-type counters, emptied whenever a "videoStart" hit arrives; every access holds
     * this object's monitor.
     */
    private val hitCounts: MutableMap<String, Int?> = LinkedHashMap()
    /**
     * Keys the on-disk request store, so the same id must be used for init, reload and save.
     */
    private var playerId: String = ""

    override fun init() {
    }

    override fun initPlugin(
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
    ) {
        isConfigured = true
        this.videoSessionId = videoSessionId ?: UUID.randomUUID()
        this.playerId = playerId
        // Storage is set up before the reload at the end of this method reads it.
        initStorage(context, environment.apiEnvironment, playerId)
        MetricsRequestSerializer.setAbTestSegment(abTestSegment)
        // No else branch, so every ApiEnvironment value needs a URL here.
        baseUrl = when (environment.apiEnvironment) {
            ApiEnvironment.PROD -> "https://metrics-broker.prod.videoplayer.example/"
            ApiEnvironment.DEV -> "https://metrics-broker.dev1.videoplayer.example/"
            ApiEnvironment.PREPROD -> "https://metrics-broker.preprod.videoplayer.example/"
            ApiEnvironment.VAL -> "https://metrics-broker.val1.videoplayer.example/"
        }

        // Must follow the baseUrl assignment, because the Retrofit builder reads it.
        initHttpClient(JWTToken.token)
        // Registering makes onTokenUpdate rebuild the client whenever the shared token changes;
        // reset removes this registration.
        JWTToken.listeners.add(this)
        // Runs last, so requests left from an earlier run are posted with the client built just
        // above.
        reloadPendingRequests()
    }

    override fun setAdAdapter(adAdapter: Any, type: AdPlugin) {
    }

    override fun logAdError(
        error: PlayerError,
        adExtraData: Map<String, Any?>,
        sendHit: (type: MetricsType) -> Unit
    ) {
        // The ad log's progress is the error's own reached time.
        sendHit(
            toAdLogType(
                error,
                error.reachedTimeMs,
                adExtraData
            )
        )
    }

    override fun logError(
        error: PlayerError,
        media: String?,
        sendHit: (type: MetricsType) -> Unit
    ) {
        // Uses the default "INFO" level; errors with no mapping send nothing.
        val logType = toLogType(error, progressMs = error.reachedTimeMs)
        if (logType != null) {
            sendHit(logType)
        }
    }

    override fun logFatalError(
        error: PlayerError,
        media: String?,
        sendHit: (type: MetricsType) -> Unit
    ) {
        val logType = toLogType(error, "FATAL", error.reachedTimeMs)
        if (logType != null) {
            sendHit(logType)
        }
    }

    override fun onTokenUpdate(token: String) {
        initHttpClient(token)
    }

    /**
     * The list read here is a snapshot taken before launching; the timer stays stopped until
     * resume.
     */
    override fun pause() {
        flushTask.stop()
        RequestFileManager.all.takeIf {
            it.isNotEmpty()
        }?.let { requests ->
            scope.launch {
                uploadRequests(requests)
            }
        }
    }

    /**
     * Stored requests are kept on disk and reloaded by the next initPlugin.
     */
    override fun reset() {
        JWTToken.listeners.remove(this)
        flushTask.stop()
        isConfigured = false
    }

    override fun resume() {
        // The guard keeps an already running timer from being started a second time.
        if (flushTask.isStopped) {
            flushTask.start()
        }
    }

    override fun sendHit(metricsRequest: MetricsRequest) {
        // Clearing on "videoStart", counting and reading the count happen under one lock, so a new
        // video's first hit is numbered from zero, not from the previous video's totals.
        val count = synchronized(this) {
            if (metricsRequest.eventType == "videoStart") {
                clearHitCounts()
            }
            countHit(metricsRequest)
            // The count is read after increment, so after a "videoStart" clears the map that hit
            // gets 1, and a second "videoStart" in the same video would get 1 again.
            hitCounts[metricsRequest.eventType] ?: 0
        }
        // Captured before launching so the hit keeps the session id current at send time even if
        // initPlugin changes it before the coroutine runs.
        val uuidToSend = videoSessionId
        scope.launch {
            // Waiting for the reload makes pendingRequestCount reflect what is on disk before the
            // cap is checked.
            RequestFileManager.reloadAsync(context, playerId).join()
            // Stored hits are capped at 100 pending requests
            if (RequestFileManager.pendingRequestCount < 100) {
                RequestFileManager.addMetricAndSaveAsync(
                    context, playerId,
                    MetricsRequestSerializer
                        .populateRequest(
                            metricsRequest,
                            playerId,
                            uuidToSend,
                            count
                        )
                )
                // A fatal hit is flushed at once instead of waiting for the timer. The timer is
                // stopped first, and flushAction restarts it after the upload is enqueued; after
                // pause, stop or reset it is stopped again, to stay so until resume.
                if (metricsRequest.level == "FATAL") {
                    val wasStopped = flushTask.isStopped
                    flushTask.stop()
                    // The upload is only enqueued, so this call returns without waiting for the
                    // server.
                    flushAction.invoke()
                    if (wasStopped) flushTask.stop()
                }
            }
        }
    }

    override fun start() {
    }

    override fun stop() {
        flushTask.stop()
    }

    override fun updateConfig(config: QosConfig?) {
    }

    /**
     * Reentrant on the same monitor as the synchronized block in sendHit, so calling it from
     * inside that block does not block.
     */
    @Synchronized
    private fun clearHitCounts() {
        hitCounts.clear()
    }

    private fun restartFlushTask() {
        if (flushTask.isStopped) {
            flushTask.start()
        }
    }

    private fun initStorage(context: Context, environment: ApiEnvironment, playerId: String) {
        this.context = context
        RequestFileManager.init(context.applicationContext, environment, playerId)
    }

    /**
     * Each call builds a new client and Retrofit instance and replaces metricsApi; calls already
     * enqueued keep the old client.
     */
    private fun initHttpClient(jwt: String) {
        val client = HttpClientFactory.getHttpClientWithToken(jwt)
        val builder = Retrofit.Builder()
            .client(client)
            .baseUrl(baseUrl)

        builder.addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))

        val retrofit = builder.build()
        metricsApi = retrofit.create(MetricsApi::class.java)
    }

    /**
     * Waits for the disk reload, uploads anything found, then starts the flush timer, which is how
     * the timer first runs after initPlugin.
     */
    private fun reloadPendingRequests() {
        scope.launch {
            val requests = RequestFileManager.reloadAsync(context, playerId).await()
            if (requests.isNotEmpty()) {
                uploadRequests(requests)
            }
            restartFlushTask()
        }
    }

    /**
     * Serializes all given requests into one JSON body; if metricsApi is still null nothing is
     * sent and no callback runs.
     */
    private fun uploadRequests(requests: List<MetricsRequest>) {
        val postData: String = MetricsRequestSerializer.serializeRequests(requests)
        val body: RequestBody =
            postData.toRequestBody(
                jsonHeader.toMediaTypeOrNull()
            )

        val call = metricsApi?.postEvents(
            body
        )

        // The callback receives the same list and this plugin, so it handles the outcome for
        // exactly these requests.
        call?.enqueue(RequestUploadCallback(requests, this))
    }

    // Rebuffering caused by a seek is not counted
    @Synchronized
    private fun countHit(request: MetricsRequest) {
        // The first hit of a type creates a zero entry and then increments it, so three "play"
        // hits give 1, 2 and 3. A seek-caused "rebufferingStart" still creates the entry but
        // leaves it at 0, so a later non-seek one gets 1.
        if (!hitCounts.containsKey(request.eventType)) {
            hitCounts[request.eventType] = 0
        }
        if ((request.eventType == "rebufferingEnd"
                    || request.eventType == "rebufferingStart")
            && request.reason == BufferingReason.SEEK.reason
        ) {
        } else {
            // The entry was set just above, so the safe call never yields null here.
            hitCounts[request.eventType] = hitCounts[request.eventType]?.plus(1)
        }
    }
}
