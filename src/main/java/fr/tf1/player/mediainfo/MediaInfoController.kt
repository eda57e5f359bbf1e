/*
 * Fetches media information for playback, keeps the last result, and runs a periodic refresh that
 * tells a consumer when the media changes. The one-shot calls validate a result, then record its
 * emId, drm flag and the whole object. The refresh task reads that stored object's id to decide
 * whether to fetch at all, so a successful find or load with a media id must come first. Each
 * refresh compares the new emId and drm against the recorded ones and sends a content metrics hit
 * on the Main dispatcher with its outcome and elapsed milliseconds. pause, resume, stop and
 * release act through the single stored task.
 */
package fr.tf1.player.mediainfo

import android.os.SystemClock
import fr.tf1.player.api.PlayerCustomException
import fr.tf1.player.api.PlayerError
import fr.tf1.player.api.environment.DeviceType
import fr.tf1.player.api.environment.Environment
import fr.tf1.player.api.extensions.getStackTraceString
import fr.tf1.player.api.logging.PlayerLogger
import fr.tf1.player.api.mediainfo.MediaInfoChecker
import fr.tf1.player.api.mediainfo.model.MediaInfo
import fr.tf1.player.api.metrics.MetricsType
import fr.tf1.player.api.security.JWTToken
import fr.tf1.player.api.util.DeferredTask
import fr.tf1.player.api.util.DeferredTaskFactory
import fr.tf1.player.util.MetricsDispatchJob
import fr.tf1.player.util.MetricsPostJob
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MediaInfoController(private val mediaInfoFetcher: MediaInfoFetcher) : MediaInfoControl {

    companion object {
        /**
         * Wraps the three settings in a fetcher config and hands the resulting fetcher to a new
         * controller.
         */
        internal fun createController(baseUrl: String, environment: Environment, deviceType: DeviceType): MediaInfoControl {
            PlayerLogger.d("MediaInfoController creation")
            val config = MediaInfoFetcherConfig(baseUrl, environment, deviceType)
            return MediaInfoController(MediaInfoFetcherImpl(config))
        }
    }

    /**
     * Set only by the one-shot calls; the refresh task reads its media id but never replaces it.
     */
    private var mediaInfo: MediaInfo? = null
    /**
     * Last recorded emId and drm flag, written by the one-shot calls and by updateCurrent when a
     * refresh reports a change.
     */
    private var currentEmId: String? = null
    private var currentDrm: Boolean? = null
    private var updateTask: DeferredTask? = null

    /**
     * The checker runs before any field is written, so a malformed result throws and leaves the
     * previous state untouched; the exception is logged and rethrown.
     */
    override suspend fun findMediaInfo(options: FetchOptions): MediaInfo = try {
        mediaInfoFetcher.loadMedia(options).also {
            MediaInfoChecker.checkMalformedMediaInfo(it, PlayerError.FETCHER_ID_MEDIAINFOCOMBO)
            currentEmId = it.media?.emId
            currentDrm = it.media?.drm
            PlayerLogger.d("Media information found: $it")
            mediaInfo = it
        }
    } catch (playerCustomException: PlayerCustomException) {
        PlayerLogger.e("Media information could not be found ${playerCustomException.getStackTraceString()}")
        throw playerCustomException
    }

    /**
     * Same as findMediaInfo but uses fetchMediaInfo and another error id, and turns a
     * PlayerCustomException into null; other exception types still propagate.
     */
    override suspend fun loadMediaInfo(options: FetchOptions): MediaInfo? = try {
        mediaInfoFetcher.fetchMediaInfo(options).also {
            MediaInfoChecker.checkMalformedMediaInfo(it, PlayerError.FETCHER_ID_MEDIAINFO)
            currentEmId = it.media?.emId
            currentDrm = it.media?.drm
            PlayerLogger.d("Media information found: $it")
            mediaInfo = it
        }
    } catch (playerCustomException: PlayerCustomException) {
        PlayerLogger.e("Media information could not be found ${playerCustomException.getStackTraceString()}")
        null
    }

    override fun pause() {
        updateTask?.pause()
    }

    override fun resume() {
        updateTask?.resume()
    }

    override fun stop() {
        // Clearing the reference makes the next startUpdates build a fresh task with the new
        // callbacks instead of restarting this one.
        updateTask?.stop()
        updateTask = null
    }

    override fun release() {
        stop()
        JWTToken.listeners.remove(mediaInfoFetcher)
    }

    /**
     * Plain inequality on nullables: null against null counts as unchanged, while null against
     * false counts as changed.
     */
    private fun isDrmChanged(drm: Boolean?) = currentDrm != drm

    private fun isEmIdChanged(id: String?) = currentEmId != id

    /**
     * Records the new values before running the block, so they stay recorded even if the block
     * throws; the block's return value is discarded.
     */
    private fun <T> updateCurrent(
        drm: Boolean?,
        id: String?,
        blockToExec: () -> T
    ) {
        currentDrm = drm
        currentEmId = id
        blockToExec()
    }

    /**
     * Update media info and send consumer it if it not the same as the previous
     */
    override fun startUpdates(
        update: (MediaInfo, MediaInfoChange) -> Unit,
        onError: (PlayerCustomException) -> Unit,
        sendHit: (MetricsType.ContentMetrics.Call) -> Unit,
        options: FetchOptions,
        interval: Long,
        forceUpdate: Boolean
    ) {
        // When a task already exists only its interval is updated and it is restarted; the
        // callbacks, options and forceUpdate passed here are ignored.
        updateTask?.run {
            setInterval(interval)
            start()
        } ?: startUpdateTask(
            update,
            onError,
            sendHit,
            options,
            interval,
            forceUpdate
        )
    }

    override fun setSource(s: String) {
        mediaInfoFetcher.updateRequestId(s)
    }

    private fun startUpdateTask(
        consumer: (MediaInfo, MediaInfoChange) -> Unit,
        onMediaInfoError: (PlayerCustomException) -> Unit,
        onMediaInfoFetched: (MetricsType.ContentMetrics.Call) -> Unit,
        options: FetchOptions,
        interval: Long,
        forceUpdate: Boolean
    ) {
        val task = DeferredTaskFactory.createDeferredTask(
            {
                // Don't refresh information if there is no id
                val isId = mediaInfo?.media?.id != null

                if (isId) {
                    try {
                        val timeBefore = SystemClock.elapsedRealtime()
                        // Wrapping the outcome in a Result lets the failure metrics hit be sent
                        // before the exception is rethrown.
                        val fetchResult = try {
                            Result.success(fetchMediaInfoOrThrow(options))
                        } catch (fetchException: Exception) {
                            Result.failure<MediaInfo>(fetchException)
                        }
                        if (fetchResult.exceptionOrNull() != null) {
                            val exception = fetchResult.exceptionOrNull()
                            // Treated as an abort when it is a CancellationException or its
                            // message contains "cancel" in any case, e.g. "Request Canceled".
                            val isAbort = exception is CancellationException || (
                                exception?.message?.contains(
                                    "cancel",
                                    ignoreCase = true
                                ) == true || exception?.message
                                    ?.contains("Canceled", ignoreCase = true) == true
                                )
                            val elapsedMs =
                                SystemClock.elapsedRealtime() - timeBefore
                            // The failure hit carries "aborted" for an abort, otherwise the
                            // exception message, or an empty string when there is none.
                            withContext(
                                Dispatchers.Main,
                                MetricsDispatchJob(
                                    onMediaInfoFetched,
                                    MetricsType.ContentMetrics.Call(
                                        "mediainfo",
                                        if (isAbort) "aborted" else exception?.message
                                            ?: "",
                                        "false",
                                        elapsedMs
                                    )
                                )
                            )

                            if (!isAbort) {
                                // Rethrows into the outer catches, which restart the task; an
                                // abort instead returns without restarting it.
                                fetchResult.getOrThrow()
                            } else {
                                return@createDeferredTask
                            }
                        }

                        fetchResult.getOrNull()?.also {
                            val elapsedMs =
                                SystemClock.elapsedRealtime() - timeBefore
                            withContext(
                                Dispatchers.Main,
                                MetricsPostJob(
                                    onMediaInfoFetched,
                                    MetricsType.ContentMetrics.Call(
                                        "mediainfo",
                                        null,
                                        "true",
                                        elapsedMs
                                    )
                                )
                            )

                            val emId = it.media?.emId
                            val drm = it.media?.drm

                            // DRM is tested first, so if drm goes false to true and emId "a" to
                            // "b" in the same fetch, only DrmChanged is reported, though both
                            // values are then recorded.
                            var update = when {
                                isDrmChanged(drm) -> {
                                    MediaInfoChange.DrmChanged
                                }

                                isEmIdChanged(emId) -> {
                                    MediaInfoChange.EmIdChanged
                                }

                                else -> {
                                    null
                                }
                            }

                            // Forcing replaces any result with Updated, so the consumer receives
                            // every successful fetch.
                            if (forceUpdate) {
                                update = MediaInfoChange.Updated
                            }

                            update?.apply {
                                updateCurrent(drm, emId) {
                                    PlayerLogger.d("Media information updated: new response = $it")
                                    consumer(it, this)
                                }
                            } ?: PlayerLogger.d("Media information are still the same")

                            // A forced update does not restart the periodic task
                            if (!forceUpdate) {
                                // Runs whether or not a change was reported.
                                updateTask?.start()
                            }
                        }
                    } catch (playerCustomException: PlayerCustomException) {
                        // The task is restarted before the error callback runs; exceptions other
                        // than PlayerCustomException restart it without calling the callback.
                        PlayerLogger.e("Media information update error ${playerCustomException.getStackTraceString()}")
                        updateTask?.start()
                        onMediaInfoError(playerCustomException)
                    } catch (exception: Exception) {
                        PlayerLogger.e("Media information update error Exception: ${exception.getStackTraceString()}")
                        updateTask?.start()
                    }
                }
            },
            interval
        )
        // Stored before start so the block's own updateTask?.start() calls reach it; if the
        // factory returns null, the next startUpdates tries to build a task again.
        updateTask = task
        task?.start()
    }

    /**
     * Unlike the one-shot calls, this writes no state; it only validates, logs and rethrows a
     * PlayerCustomException.
     */
    private suspend fun fetchMediaInfoOrThrow(options: FetchOptions): MediaInfo = try {
        mediaInfoFetcher.fetchMediaInfo(options).also {
            MediaInfoChecker.checkMalformedMediaInfo(it, PlayerError.FETCHER_ID_MEDIAINFO)
        }
    } catch (playerCustomException: PlayerCustomException) {
        PlayerLogger.e("Media information could not be updated ${playerCustomException.getStackTraceString()}")
        throw playerCustomException
    }
}
