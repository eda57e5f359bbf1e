package fr.tf1.player.api.plugin

import android.app.Activity
import android.widget.FrameLayout
import fr.tf1.player.api.ad.AdObstructionView
import fr.tf1.player.api.ad.AdPauseItem
import fr.tf1.player.api.ad.AdServiceListener
import fr.tf1.player.api.ad.AdState
import fr.tf1.player.api.ad.AdvertConfig
import fr.tf1.player.api.environment.DeviceType
import fr.tf1.player.api.feature.AdvertFeature
import fr.tf1.player.api.mediainfo.model.MediaInfo
import fr.tf1.player.api.remote_conf.RemoteConf

/**
 * A plugin that plays the ads of the content: the player configures it for a media, asks it for
 * the media's ads, then drives its slots (play, pause, midrolls) and relays the content's state.
 */
interface AdvertisingPlugin {
    var type: AdPlugin
    var adView: FrameLayout?
    var adPlayingState: AdState
    var adObstructionViews: List<AdObstructionView>?

    /**
     * Returns false when the media can't have ads from this plugin.
     */
    fun config(
        adServer: String,
        feature: AdvertFeature,
        listener: AdServiceListener,
        mediainfo: MediaInfo,
        deviceType: DeviceType,
        activity: Activity,
        adLayout: FrameLayout?,
        adObstructionViews: List<AdObstructionView>?,
        getTimeInformations: () -> TimeInformations?,
        remoteConf: RemoteConf
    ): Boolean

    /**
     * The media's ads, or null when the request failed.
     */
    suspend fun submitRequest(requestTimeoutMs: Int, timeoutMillisBeforeStart: Int): AdvertConfig?
    fun play()
    fun pause()
    fun stop()
    fun onAudioFocusLoss()
    fun skip(position: Long)
    fun isPlayingAd(): Boolean
    fun onContentPlayerPlay()
    fun onContentPlayerPause()
    fun mute(muted: Boolean)

    /**
     * Plays the midroll placed at the content position (s), if any.
     */
    fun tryMidroll(timePosition: Double)
    fun reset()
    fun onActivityPause()
    fun onActivityResume()
    fun onAdClick()
    fun onAdPauseDisplayed(adPauseItem: AdPauseItem)
    fun onAdPauseClicked(adPauseItem: AdPauseItem) {}
}
