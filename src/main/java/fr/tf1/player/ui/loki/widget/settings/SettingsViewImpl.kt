/*
 * Builds the settings rows in initView from the feature flags, rendition first and then playback
 * speed, each labelled with its current choice. The rows go to an adapter that has this view as
 * its change listener. A chosen row comes back through onItemSelected and is passed on as its
 * SettingsType; a null settingsListener drops it. With both features off the list is empty. Each
 * initView call installs a fresh layout manager and adapter.
 */
package fr.tf1.player.ui.loki.widget.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import fr.tf1.player.api.model.VideoRendition
import fr.tf1.player.api.playbackspeed.PlaybackSpeed
import fr.tf1.player.ui.loki.R
import fr.tf1.player.ui.loki.databinding.SettingsMenuViewBinding
import fr.tf1.player.ui.loki.widget.dialog.DialogChildView
import fr.tf1.player.ui.loki.widget.dialog.DialogContentType
import fr.tf1.player.ui.loki.widget.playbackspeed.PlaybackSpeedViewImpl

/**
 * The settings menu page: one row per setting offered, with its current choice; a tap tells
 * [settingsListener] which one.
 */
class SettingsViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DialogChildView(context, attrs, defStyleAttr), SettingsView, SettingsChangeListener {

    private val binding = SettingsMenuViewBinding.inflate(LayoutInflater.from(context), this, true)

    override var settingsListener: SettingsListener? = null

    override val dialogTitleRes = R.string.tf1_player_loki_setting_menu_title

    override val dialogContentType = DialogContentType.SETTINGS

    override fun getCloseButtonAccessibilityString(): String =
        context.getString(fr.tf1.player.api.R.string.tf1_player_api_accessibility_video_settings_dialog_close)

    override fun initView(
        isRenditionFeatureAvailable: Boolean,
        selectedVideoRendition: VideoRendition,
        isPlayBackSpeedFeatureAvailable: Boolean,
        selectedPlaybackSpeed: PlaybackSpeed
    ) {
        val items = ArrayList<SettingsItem>()
        // Each row carries its title, icon, the current choice as its value, and the type reported
        // when tapped.
        if (isRenditionFeatureAvailable) {
            items.add(
                SettingsItem(
                    context.getString(R.string.tf1_player_loki_video_rendition_selection_title),
                    R.drawable.tf1_player_loki_ic_rendition,
                    context.getString(renditionTitle(selectedVideoRendition)),
                    SettingsType.VIDEO_RENDITION
                )
            )
        }
        if (isPlayBackSpeedFeatureAvailable) {
            items.add(
                SettingsItem(
                    context.getString(R.string.tf1_player_loki_video_playback_speed_selection),
                    R.drawable.tf1_player_loki_ic_playback_speed,
                    context.getString(PlaybackSpeedViewImpl.label(selectedPlaybackSpeed)),
                    SettingsType.PLAYBACK_SPEED
                )
            )
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = SettingsAdapter(items, this)
    }

    override fun onItemSelected(item: SettingsItem) {
        settingsListener?.onSettingsItemClicked(item.type)
    }

    /**
     * The when is exhaustive over the four renditions, so a new VideoRendition value needs a
     * branch here before this compiles.
     */
    private fun renditionTitle(videoRendition: VideoRendition) = when (videoRendition) {
        VideoRendition.AUTO -> R.string.tf1_player_loki_video_rendition_auto
        VideoRendition.ECO -> R.string.tf1_player_loki_video_rendition_eco
        VideoRendition.STANDARD -> R.string.tf1_player_loki_video_rendition_standard
        VideoRendition.FULL_HD -> R.string.tf1_player_loki_video_rendition_selection_full_hd
    }
}
