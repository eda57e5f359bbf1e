package fr.tf1.player.ui.loki.widget.settings

import fr.tf1.player.api.model.VideoRendition
import fr.tf1.player.api.playbackspeed.PlaybackSpeed

/**
 * Defines a Settings View to display several settings (video rendition, playback speed...).
 */
interface SettingsView {
    /**
     * Each flag says whether that setting is offered; the value paired with it is the current
     * choice.
     */
    fun initView(
        isRenditionFeatureAvailable: Boolean,
        selectedVideoRendition: VideoRendition,
        isPlayBackSpeedFeatureAvailable: Boolean,
        selectedPlaybackSpeed: PlaybackSpeed
    )

    var settingsListener: SettingsListener?
}
