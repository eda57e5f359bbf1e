/*
 * A VideoView that reports its own playback lifecycle to registered IMA VideoAdPlayerCallbacks for
 * the current adMediaInfo. It registers itself for the MediaPlayer prepare, completion and error
 * events. The first start after onPrepared, or after a pause or stop, fires onPlay and starts a
 * 250 ms progress timer. pause stores the position and stops the timer; resume seeks back to it
 * and restarts the timer. While adMediaInfo is null, every callback except progress is skipped.
 */
package fr.tf1.player.advertisingplugin.ads.googleAd

import android.content.Context
import android.media.MediaPlayer
import android.media.MediaPlayer.OnCompletionListener
import android.media.MediaPlayer.OnErrorListener
import android.media.MediaPlayer.OnPreparedListener
import android.util.AttributeSet
import android.widget.VideoView
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import fr.tf1.player.api.extensions.getStackTraceString
import fr.tf1.player.api.logging.PlayerLogger
import java.util.Timer
import java.util.TimerTask

/**
 * For ads purposes, we need to add additional callbacks and methods to a standard VideoView,
 * to communicate with the [VideoAdPlayerCallback] and to keep the playback position on pause
 * so that [resume] can seek back to it.
 */
class GoogleAdVideoView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VideoView(context, attrs, defStyleAttr), OnErrorListener, OnCompletionListener, OnPreparedListener {

    /**
     * Set from outside for the ad being played; each notification passes this value to the
     * callbacks.
     */
    var adMediaInfo: AdMediaInfo? = null
    var adPodInfo: AdPodInfo? = null
    /**
     * Captured in onPrepared and onCompletion; until the first onPrepared it is null, so setMuted
     * has no effect.
     */
    var mediaPlayer: MediaPlayer? = null

    private var progressTimer: Timer? = null
    /**
     * Set by start; the timer reports progress only once this is true.
     */
    private var started = false
    /**
     * Makes start fire onPlay only once; pause and stopPlayback clear it.
     */
    private var playbackStarted = false
    /**
     * Set by onPrepared and cleared by notifyAdEnded, so start fires onPlay only after a fresh
     * preparation.
     */
    private var prepared = false
    /**
     * Milliseconds read in pause and sought back to in resume.
     */
    private var savedPosition: Int = 0

    private val callbacks = mutableListOf<VideoAdPlayerCallback>()

    /**
     * The view is its own listener; if other listeners replace these, the callbacks stop receiving
     * events.
     */
    init {
        setOnErrorListener(this)
        setOnCompletionListener(this)
        setOnPreparedListener(this)
    }

    private fun startProgressTimer() {
        // Cancelling first keeps repeated start or resume calls from running two timers side by
        // side.
        cancelProgressTimer()
        progressTimer = Timer()
        // The first tick comes 250 ms after scheduling, then one every 250 ms, on the Timer's own
        // thread.
        progressTimer?.schedule(object : TimerTask() {
            override fun run() {
                if (progressTimer == null) {
                    cancel()
                }
                if (started) {
                    adMediaInfo?.let { mediaInfo ->
                        // On the UI thread, where the callbacks change and the position is read.
                        post {
                            callbacks.forEach {
                                it.onAdProgress(mediaInfo, progressUpdate)
                            }
                        }
                    }
                }
            }
        }, 250, 250)
    }

    private fun resetPlaybackState() {
        playbackStarted = false
        cancelProgressTimer()
    }

    /**
     * Reports the end through notifyAdEnded, which also clears prepared.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer) {
        this.mediaPlayer = mediaPlayer
        notifyAdEnded()
    }

    override fun onError(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
        adMediaInfo?.let { mediaInfo ->
            callbacks.forEach {
                it.onError(mediaInfo)
            }
        }

        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true
    }

    override fun onPrepared(mediaPlayer: MediaPlayer) {
        prepared = true
        this.mediaPlayer = mediaPlayer
        adMediaInfo?.let { mediaInfo ->
            callbacks.forEach {
                it.onLoaded(mediaInfo)
            }
        }
    }

    override fun pause() {
        resetPlaybackState()
        // Read before super.pause so the stored value is the position at the moment of pausing.
        savedPosition = currentPosition
        super.pause()
        adMediaInfo?.let { mediaInfo ->
            callbacks.forEach {
                it.onPause(mediaInfo)
            }
        }
    }

    override fun resume() {
        startProgressTimer()
        // Calls super.start directly, which skips the onPlay logic in the overridden start;
        // callbacks get onResume instead.
        seekTo(savedPosition)
        super.start()
        adMediaInfo?.let { mediaInfo ->
            callbacks.forEach {
                it.onResume(mediaInfo)
            }
        }
    }

    override fun setVideoPath(path: String) {
        super.setVideoPath(path)
    }

    /**
     * Example: onPrepared, then start, fires onPlay; a second start does nothing more, because
     * playbackStarted is already true.
     */
    override fun start() {
        super.start()
        if (!playbackStarted && prepared) {
            startProgressTimer()
            playbackStarted = true
            adMediaInfo?.let { mediaInfo ->
                callbacks.forEach {
                    it.onPlay(mediaInfo)
                }
            }
        }
        started = true
    }

    override fun stopPlayback() {
        resetPlaybackState()
        super.stopPlayback()
    }

    /**
     * A null callback is ignored; adding the same callback twice makes it receive each event
     * twice.
     */
    fun addCallback(videoAdPlayerCallback: VideoAdPlayerCallback?) {
        videoAdPlayerCallback?.let {
            callbacks.add(videoAdPlayerCallback)
        }
    }

    fun notifyAdEnded() {
        prepared = false
        adMediaInfo?.let { mediaInfo ->
            callbacks.forEach {
                it.onEnded(mediaInfo)
            }
        }
    }

    /**
     * A negative duration counts as unknown and is sent as 0; for example, position 1500 ms with
     * duration -1 gives VideoProgressUpdate(1500, 0).
     */
    val progressUpdate: VideoProgressUpdate
        get() {
            var videoDuration = 0L
            try {
                if (duration >= 0) {
                    videoDuration = duration.toLong()
                }
            } catch (e: IllegalStateException) {
                PlayerLogger.w("GoogleAdPlayer onProgress error: ${e.getStackTraceString()}")
            }
            return VideoProgressUpdate(currentPosition.toLong(), videoDuration)
        }

    /**
     * Sets both channels to 0 or to full volume on the captured MediaPlayer.
     */
    fun setMuted(muted: Boolean) {
        if (muted) {
            mediaPlayer?.setVolume(0f, 0f)
        } else {
            mediaPlayer?.setVolume(1f, 1f)
        }
    }

    private fun cancelProgressTimer() {
        progressTimer?.let {
            it.cancel()
            progressTimer = null
        }
    }

    /**
     * Removes one occurrence; a null or unregistered callback leaves the list unchanged.
     */
    fun removeCallback(videoAdPlayerCallback: VideoAdPlayerCallback?) {
        callbacks.remove(videoAdPlayerCallback)
    }
}
