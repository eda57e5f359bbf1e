/*
 * Stand-in for Mux Data for Media3 (com.mux.stats.sdk.muxstats; no registry serves the SDK): a monitor that follows an
 * ExoPlayer and keeps, instead of sending them to Mux, the metadata, the view, the events (those the app dispatches and
 * the playing/pause/ended it sees on the player) and the errors. Every monitor made is listed in [MuxStatsSdkMedia3.monitors].
 */
package com.mux.stats.sdk.muxstats

import android.content.Context
import android.view.View
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.mux.stats.sdk.core.events.playback.EndedEvent
import com.mux.stats.sdk.core.events.playback.PauseEvent
import com.mux.stats.sdk.core.events.playback.PlaybackEvent
import com.mux.stats.sdk.core.events.playback.PlayingEvent
import com.mux.stats.sdk.core.model.CustomerData
import com.mux.stats.sdk.core.model.PlayerData
import java.util.concurrent.CopyOnWriteArrayList

class MuxErrorException(val code: Int, message: String) : Exception(message)

/** Starts monitoring this player for Mux Data, under the environment key, with the customer's data. */
fun ExoPlayer.monitorWithMuxData(
    context: Context,
    envKey: String,
    customerData: CustomerData,
    playerView: View? = null
): MuxStatsSdkMedia3 = MuxStatsSdkMedia3(context, this, envKey, customerData, playerView)

class MuxStatsSdkMedia3(
    val context: Context,
    val player: ExoPlayer,
    val envKey: String,
    customerData: CustomerData,
    playerView: View?
) {
    var customerData: CustomerData = customerData
        private set
    var playerView: View? = playerView
        private set
    val events = CopyOnWriteArrayList<PlaybackEvent>()
    val errors = CopyOnWriteArrayList<MuxErrorException>()
    var isReleased = false
        private set

    private val listener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            when {
                isPlaying -> dispatch(PlayingEvent(PlayerData()))
                player.playbackState != Player.STATE_ENDED -> dispatch(PauseEvent(PlayerData()))
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_ENDED) dispatch(EndedEvent(PlayerData()))
        }
    }

    init {
        player.addListener(listener)
        monitors.add(this)
    }

    fun setPlayerView(view: View?) {
        playerView = view
    }

    fun updateCustomerData(data: CustomerData) {
        customerData = data
    }

    fun dispatch(event: PlaybackEvent) {
        if (!isReleased) events.add(event)
    }

    fun error(error: MuxErrorException) {
        if (!isReleased) errors.add(error)
    }

    fun release() {
        isReleased = true
        player.removeListener(listener)
    }

    companion object {
        val monitors = CopyOnWriteArrayList<MuxStatsSdkMedia3>()
    }
}
