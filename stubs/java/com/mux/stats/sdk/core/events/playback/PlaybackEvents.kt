/* Stand-in for Mux Data's playback events (com.mux.stats.sdk.core.events.playback; no registry serves the SDK): each event keeps its player data and tells its type. */
package com.mux.stats.sdk.core.events.playback

import com.mux.stats.sdk.core.model.PlayerData

open class PlaybackEvent(val playerData: PlayerData?) {
    open val type: String get() = javaClass.simpleName
}

class PlayEvent(playerData: PlayerData?) : PlaybackEvent(playerData)
class PlayingEvent(playerData: PlayerData?) : PlaybackEvent(playerData)
class PauseEvent(playerData: PlayerData?) : PlaybackEvent(playerData)
class EndedEvent(playerData: PlayerData?) : PlaybackEvent(playerData)
class AdBreakStartEvent(playerData: PlayerData?) : PlaybackEvent(playerData)
class AdBreakEndEvent(playerData: PlayerData?) : PlaybackEvent(playerData)
class AdPlayEvent(playerData: PlayerData?) : PlaybackEvent(playerData)
class AdPlayingEvent(playerData: PlayerData?) : PlaybackEvent(playerData)
class AdPauseEvent(playerData: PlayerData?) : PlaybackEvent(playerData)
class AdEndedEvent(playerData: PlayerData?) : PlaybackEvent(playerData)
class AdErrorEvent(playerData: PlayerData?) : PlaybackEvent(playerData)
