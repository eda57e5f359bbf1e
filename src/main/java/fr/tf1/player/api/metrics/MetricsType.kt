/*
 * Describes every player metrics event as a sealed hierarchy of immutable-by-default values, so a
 * consumer can switch over the cases exhaustively. Each case passes a fixed event name from
 * MetricsConstants up to the root `name`, and nested sealed classes group the cases:
 * ContentMetrics holds calls, logs, UI usage, play/pause and seek, and NetworkMetrics holds
 * rendition, buffering, join time and screening. Log cases also fix a level and a log code at
 * construction. Callers only build these objects and hand them on; nothing here emits or sends
 * them.
 */
package fr.tf1.player.api.metrics

import fr.tf1.player.api.ad.AdvertSpotItem
import fr.tf1.player.api.feature.Track
import fr.tf1.player.api.mediainfo.model.MediaInfo
import fr.tf1.player.api.model.BufferInfo
import fr.tf1.player.api.model.PlayPauseReason
import fr.tf1.player.api.model.PlayerItem
import fr.tf1.player.api.model.VideoRenderInfo

/**
 * `name` is open so intermediate sealed classes can redeclare it as an override and pass their own
 * value straight through; every concrete case ends up with a single event name chosen by its
 * constructor.
 */
sealed class MetricsType(open val name: String) {

    /**
     * As a data object it is a singleton whose equality and toString are generated, so every
     * ad-pause end is the same instance.
     */
    data object AdPauseEnded : MetricsType(
        name = MetricsConstants.Event.ADPAUSE_END
    )

    /**
     * `playbackTimeOffset` defaults to null, so callers that omit it report video info without an
     * offset.
     */
    data class VideoInfo(
        val mediaInfo: MediaInfo,
        val playbackTimeOffset: Long? = null,
    ) : MetricsType(
        name = MetricsConstants.Event.VIDEO_INFO
    )

    /**
     * `resume` distinguishes a resumed start from a fresh one under the same VIDEO_START event
     * name.
     */
    data class VideoStart(
        val resume: Boolean
    ) : MetricsType(
        name = MetricsConstants.Event.VIDEO_START
    )

    /**
     * Redeclares `name` as an override so subclasses keep supplying their own event name instead
     * of a shared one.
     */
    sealed class ContentMetrics(
        override val name: String
    ) : MetricsType(name = name) {

        /**
         * `success` is a String rather than a Boolean, and `delay` is a raw Long whose unit is set
         * by whoever builds the call.
         */
        data class Call(
            val service: String,
            val reason: String? = null,
            val success: String,
            val delay: Long
        ) : ContentMetrics(
            name = MetricsConstants.Event.CALL
        )

        /**
         * Logs
         */
        sealed class LogType(
            val level: String,
            val logType: String,
            val message: String?,
            val videoReachDurationMs: Long
        ) : ContentMetrics(
            name = MetricsConstants.Event.LOG
        ) {

            /**
             * `level` and `videoReachDurationMs` are read from `logLevel` and `progress` once,
             * when the object is built, so assigning `logLevel` afterwards changes the data-class
             * property but not the inherited `level`.
             */
            data class VideoErrorLog(
                val videoErrorMessage: String? = null,
                var logLevel: String = MetricsConstants.LogLevel.FATAL,
                val progress: Long
            ) : LogType(
                level = logLevel,
                logType = MetricsConstants.LogCodes.VIDEO_ERROR,
                message = videoErrorMessage,
                videoReachDurationMs = progress
            )

            /**
             * The inherited `videoReachDurationMs` keeps the `progressMs` value given at
             * construction, so a later assignment to `progressMs` does not update it.
             */
            data class SESSION_TIMEOUT(
                var progressMs: Long = 0
            ) : LogType(
                level = MetricsConstants.LogLevel.ERROR,
                logType = MetricsConstants.LogCodes.SESSION_TIMEOUT,
                message = null,
                videoReachDurationMs = progressMs
            )

            data class JWT_EXPIRED(
                var progressMs: Long = 0
            ) : LogType(
                level = MetricsConstants.LogLevel.ERROR,
                logType = MetricsConstants.LogCodes.JWT_EXPIRED,
                message = null,
                videoReachDurationMs = progressMs
            )

            data class CHROMECAST_ERROR(
                val chromecastMessage: String?,
                var progressMs: Long = 0
            ) : LogType(
                level = MetricsConstants.LogLevel.ERROR,
                logType = MetricsConstants.LogCodes.CHROMECAST_ERROR,
                message = chromecastMessage,
                videoReachDurationMs = progressMs
            )

            /**
             * `progress` defaults to 0, so the singleton combo objects below always report a reach
             * duration of 0 and an ERROR level is never implied by default; each subclass picks
             * its own level.
             */
            sealed class MediaInfoErrorLog(
                mediaInfoLevel: String,
                mediaInfoLogType: String,
                mediaInfoMessage: String? = null,
                val progress: Long = 0
            ) : LogType(
                level = mediaInfoLevel,
                logType = mediaInfoLogType,
                message = mediaInfoMessage,
                videoReachDurationMs = progress
            ) {
                // Combo errors
                object MediainfoComboNotFound : MediaInfoErrorLog(
                    mediaInfoLevel = MetricsConstants.LogLevel.FATAL,
                    mediaInfoLogType = MetricsConstants.LogCodes.MEDIAINFO_COMBO_NOT_FOUND,
                    mediaInfoMessage = "404"
                )

                // Level FATAL with message "500"; being an object, it carries no per-call data and
                // progress stays 0.
                object MediainfoComboInternalServerError : MediaInfoErrorLog(
                    mediaInfoLevel = MetricsConstants.LogLevel.FATAL,
                    mediaInfoLogType = MetricsConstants.LogCodes.MEDIAINFO_COMBO_INTERNAL_SERVER_ERROR,
                    mediaInfoMessage = "500"
                )

                // Unlike most combo errors, this one logs at INFO level and has a null message.
                object MediainfoComboGeoblocked : MediaInfoErrorLog(
                    mediaInfoLevel = MetricsConstants.LogLevel.INFO,
                    mediaInfoLogType = MetricsConstants.LogCodes.MEDIAINFO_COMBO_GEOBLOCKED
                )

                object MediainfoComboUnsupported : MediaInfoErrorLog(
                    mediaInfoLevel = MetricsConstants.LogLevel.FATAL,
                    mediaInfoLogType = MetricsConstants.LogCodes.MEDIAINFO_COMBO_UNSUPPORTED
                )

                // Logged at WARNING level, like Deleted and Encoding, rather than FATAL.
                object MediainfoComboNotAvailable : MediaInfoErrorLog(
                    mediaInfoLevel = MetricsConstants.LogLevel.WARNING,
                    mediaInfoLogType = MetricsConstants.LogCodes.MEDIAINFO_COMBO_NOT_AVAILABLE
                )

                object MediainfoComboBadResponse : MediaInfoErrorLog(
                    mediaInfoLevel = MetricsConstants.LogLevel.FATAL,
                    mediaInfoLogType = MetricsConstants.LogCodes.MEDIAINFO_COMBO_BAD_RESPONSE,
                )

                object MediainfoComboDeleted : MediaInfoErrorLog(
                    mediaInfoLevel = MetricsConstants.LogLevel.WARNING,
                    mediaInfoLogType = MetricsConstants.LogCodes.MEDIAINFO_COMBO_DELETED,
                )

                object MediainfoComboDelivery : MediaInfoErrorLog(
                    mediaInfoLevel = MetricsConstants.LogLevel.FATAL,
                    mediaInfoLogType = MetricsConstants.LogCodes.MEDIAINFO_COMBO_DELIVERY_ERROR,
                )

                object MediainfoComboEncoding : MediaInfoErrorLog(
                    mediaInfoLevel = MetricsConstants.LogLevel.WARNING,
                    mediaInfoLogType = MetricsConstants.LogCodes.MEDIAINFO_COMBO_ENCODING,
                )

                // The only combo case that carries a caller-supplied message; it is a data class
                // so two instances with the same message are equal.
                data class MediainfoComboUnknownError(val mediainfoMessage: String?) :
                    MediaInfoErrorLog(
                        mediaInfoLevel = MetricsConstants.LogLevel.ERROR,
                        mediaInfoLogType = MetricsConstants.LogCodes.MEDIAINFO_COMBO_UNKNOWN,
                        mediaInfoMessage = mediainfoMessage,
                    )

                /**
                 * @param progressMs : Playback progress
                 */
                data class MediainfoNotFound(var progressMs: Long = 0) :
                    MediaInfoErrorLog(
                        mediaInfoLevel = MetricsConstants.LogLevel.ERROR,
                        mediaInfoLogType = MetricsConstants.LogCodes.MEDIAINFO_NOT_FOUND,
                        mediaInfoMessage = "404",
                        progress = progressMs
                    )

                // Unlike its combo counterpart, this case logs at ERROR and records the playback
                // progress passed in `progressMs`.
                data class MediainfoInternalServerError(var progressMs: Long = 0) :
                    MediaInfoErrorLog(
                        mediaInfoLevel = MetricsConstants.LogLevel.ERROR,
                        mediaInfoLogType = MetricsConstants.LogCodes.MEDIAINFO_INTERNAL_SERVER_ERROR,
                        mediaInfoMessage = "500",
                        progress = progressMs
                    )

                // No message is passed, so `message` is null for bad responses.
                data class MediainfoBadResponse(var progressMs: Long = 0) :
                    MediaInfoErrorLog(
                        mediaInfoLevel = MetricsConstants.LogLevel.ERROR,
                        mediaInfoLogType = MetricsConstants.LogCodes.MEDIAINFO_BAD_RESPONSE,
                        progress = progressMs
                    )

                // Carries both a free message and progress; with the defaults,
                // `MediainfoUnknownError(null)` yields level ERROR, message null and progress 0.
                data class MediainfoUnknownError(
                    val mediainfoMessage: String?,
                    var progressMs: Long = 0
                ) : MediaInfoErrorLog(
                    mediaInfoLevel = MetricsConstants.LogLevel.ERROR,
                    mediaInfoLogType = MetricsConstants.LogCodes.MEDIAINFO_UNKNOWN,
                    mediaInfoMessage = mediainfoMessage,
                    progress = progressMs
                )
            }

            /**
             * `progress` is a var, but the inherited `videoReachDurationMs` keeps the value from
             * construction.
             */
            data class ADErrorLog(
                val messageError: String?,
                var progress: Long
            ) : LogType(
                level = MetricsConstants.LogLevel.ERROR,
                logType = MetricsConstants.LogCodes.AD_ERROR,
                message = messageError,
                videoReachDurationMs = progress
            )

            /**
             * `spotCreativeId` stays on this class only; the inherited `message` is always null.
             */
            data class ADTimeoutLog(val spotCreativeId: String?, val progress: Long) :
                LogType(
                    level = MetricsConstants.LogLevel.ERROR,
                    logType = MetricsConstants.LogCodes.AD_TIMEOUT,
                    message = null,
                    videoReachDurationMs = progress
                )
        }

        /**
         * All UI cases share the FEATURE_USAGE event name and differ only by the `feature` value.
         */
        sealed class UI(
            val feature: String
        ) : ContentMetrics(
            name = MetricsConstants.Event.FEATURE_USAGE
        ) {

            /**
             * Both tracks default to null, so a validation can report only audio, only subtitles,
             * or neither.
             */
            data class CastTrackValidationFeatureUsage(
                val audioTrack: Track? = null,
                val subtitleTrack: Track? = null,
            ) : UI(feature = MetricsConstants.Chromecast.CONTROL_CAST_VALIDATE_TRACK_SELECTION)

            data class TrackValidationFeatureUsage(
                val audioTrack: Track? = null,
                val subtitleTrack: Track? = null,
            ) : UI(feature = MetricsConstants.GuiFeature.CONTROL_VALIDATE_TRACK_SELECTION)

            /**
             * Lets callers report any feature by passing its name directly as `feature`.
             */
            data class FeatureUsage(
                val featureName: String,
            ) : UI(feature = featureName)
        }

        /**
         * The event name is chosen from `playing`: `PlayPause(true)` gets PLAY_PLAYER and
         * `PlayPause(false)` gets PAUSE_PLAYER, both with reason AUTO unless one is given.
         */
        data class PlayPause(
            val playing: Boolean,
            val playPauseReason: PlayPauseReason = PlayPauseReason.AUTO
        ) : ContentMetrics(
            name = if (playing) MetricsConstants.Event.PLAY_PLAYER else MetricsConstants.Event.PAUSE_PLAYER
        )

        data class Seek(
            val position: Long
        ) : ContentMetrics(
            name = MetricsConstants.Event.SEEK_PLAYER
        )

        /**
         * Redeclares `name` as an override, as ContentMetrics does, so network cases keep their
         * own event names.
         */
        sealed class NetworkMetrics(
            override val name: String
        ) : ContentMetrics(name = name) {

            data class RenditionChanged(
                val videoRenderInfo: VideoRenderInfo
            ) : NetworkMetrics(
                name = MetricsConstants.Event.RENDITION_CHANGED
            )

            /**
             * Fields are open so each subclass overrides them with its own constructor properties,
             * which makes them part of the generated data-class equality.
             */
            sealed class Rebuffering(
                override val name: String,
                open val reason: String,
                open val loadingDuration: Long?,
                open val success: Boolean,
                open val bufferInfo: BufferInfo
            ) : NetworkMetrics(name = name) {

                /**
                 * `loadingDuration` is nullable, so a start can be reported before any duration is
                 * known.
                 */
                data class BufferingStart(
                    override val reason: String,
                    override val loadingDuration: Long?,
                    override val success: Boolean,
                    override val bufferInfo: BufferInfo
                ) : Rebuffering(
                    name = MetricsConstants.Event.BUFFERING_START,
                    reason = reason,
                    loadingDuration = loadingDuration,
                    success = success,
                    bufferInfo = bufferInfo
                )

                /**
                 * Its parameter order puts `bufferInfo` before `success`, unlike BufferingStart,
                 * so positional calls must follow this order.
                 */
                data class BufferingEnd(
                    override val reason: String,
                    override val loadingDuration: Long?,
                    override val bufferInfo: BufferInfo,
                    override val success: Boolean,
                ) : Rebuffering(
                    name = MetricsConstants.Event.BUFFERING_END,
                    reason = reason,
                    loadingDuration = loadingDuration,
                    success = success,
                    bufferInfo = bufferInfo
                )
            }

            /**
             * `spotsAmount` defaults to null when no ad spot count applies; `autoplay` and `item`
             * describe what was started.
             */
            data class JoinTime(
                val spotsAmount: Long? = null,
                val loadingDuration: Long,
                val autoplay: Boolean,
                val item: PlayerItem
            ) : NetworkMetrics(
                name = MetricsConstants.Event.JOIN_TIME
            )

            /**
             * Both fields are mutable and nullable, so one instance can be updated with a spot and
             * a percent after it is created.
             */
            data class Screening(
                var advertSpotItem: AdvertSpotItem? = null,
                var percent: Int? = null,
            ) : NetworkMetrics(
                name = MetricsConstants.Event.SCREENING
            )
        }
    }
}
