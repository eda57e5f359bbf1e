package fr.tf1.player.api.cast

import android.content.Context
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener

/**
 * The cast sessions of the app: the player joins it to hear of each session, the cast screens
 * read the current session and its remote player from it.
 */
object ChromecastManager {
    private var castContext: CastContext? = null
    private var sessionManager: SessionManager? = null
    private var streamType: Int? = null

    /**
     * Told by the cast dialogs when they close, and why.
     */
    internal var mediaRouteDialogCloseListener: MediaRouteDialogCloseListener? = null

    internal fun addSessionListener(context: Context, listener: SessionManagerListener<CastSession>) {
        sessionManager = CastContext.getSharedInstance(context).also { castContext = it }.sessionManager.also {
            it.addSessionManagerListener(listener, CastSession::class.java)
        }
    }

    internal fun removeSessionListener(listener: SessionManagerListener<CastSession>) {
        sessionManager?.removeSessionManagerListener(listener, CastSession::class.java)
    }

    fun getSessionManager(): SessionManager? = sessionManager

    fun getCastSession(): CastSession? = sessionManager?.currentCastSession

    fun isCastSessionConnected(): Boolean = getCastSession()?.isConnected == true

    /**
     * A cast device is there to cast to, and no session is on.
     */
    fun isCastDeviceAvailable(): Boolean = castContext?.castState == CastState.NOT_CONNECTED

    /**
     * The stream type of the media last handed to a receiver, null before any.
     */
    fun getStreamType(): Int? = streamType

    /**
     * The remote player went idle because it played the media to its end.
     */
    fun isMediaFinished(): Boolean = getCastSession()?.remoteMediaClient?.let {
        it.playerState == MediaStatus.PLAYER_STATE_IDLE && it.idleReason == MediaStatus.IDLE_REASON_FINISHED
    } ?: false

    fun forceStopCast() {
        sessionManager?.endCurrentSession(true)
    }

    /**
     * Hands the stream over to the session's receiver, which starts playing it from the position; an
     * on-demand media with its length, where the receiver ends it.
     */
    internal fun loadRemoteMedia(session: CastSession, url: String, title: String?, isLive: Boolean, positionMs: Long, durationMs: Long?) {
        val type = if (isLive) MediaInfo.STREAM_TYPE_LIVE else MediaInfo.STREAM_TYPE_BUFFERED
        streamType = type
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE).apply { title?.let { putString(MediaMetadata.KEY_TITLE, it) } }
        val info = MediaInfo.Builder(url).setStreamType(type).setMetadata(metadata)
        if (!isLive && durationMs != null) info.setStreamDuration(durationMs)
        session.remoteMediaClient?.load(info.build(), true, positionMs)
    }
}
