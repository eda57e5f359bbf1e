/*
 * A dialog page with five playback-speed radio buttons, each mapped to its enum value.
 * setSelectedSpeed checks the current speed and only then installs the change listener, so that
 * programmatic check is not reported as a user choice. The companion's label maps any speed to its
 * display string and is also used by the settings menu.
 */
package fr.tf1.player.ui.loki.widget.playbackspeed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import fr.tf1.player.api.playbackspeed.PlaybackSpeed
import fr.tf1.player.ui.loki.R
import fr.tf1.player.ui.loki.databinding.PlaybackSpeedSelectionBinding
import fr.tf1.player.ui.loki.widget.dialog.DialogChildView
import fr.tf1.player.ui.loki.widget.dialog.DialogContentType

/**
 * The playback speed page: one radio button per speed offered, the current one checked; checking
 * another tells [onPlaybackSpeedSelected].
 */
class PlaybackSpeedViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DialogChildView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * The label of a speed; 0.75, which has no button, reads as normal speed.
         */
        fun label(speed: PlaybackSpeed) = when (speed) {
            PlaybackSpeed.SPEED_0_5 -> R.string.tf1_player_loki_video_playback_speed_0_5
            PlaybackSpeed.SPEED_1_25 -> R.string.tf1_player_loki_video_playback_speed_1_25
            PlaybackSpeed.SPEED_1_5 -> R.string.tf1_player_loki_video_playback_speed_1_5
            PlaybackSpeed.SPEED_2 -> R.string.tf1_player_loki_video_playback_speed_2
            else -> R.string.tf1_player_loki_video_playback_speed_1
        }
    }

    private val binding = PlaybackSpeedSelectionBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * This map is the only link between speeds and buttons. A speed absent from it falls back to
     * the normal button when selected and can never be reported by the listener.
     */
    private val buttons = mapOf(
        PlaybackSpeed.SPEED_0_5 to binding.speed05RadioButton,
        PlaybackSpeed.SPEED_NORMAL to binding.speed1RadioButton,
        PlaybackSpeed.SPEED_1_25 to binding.speed125RadioButton,
        PlaybackSpeed.SPEED_1_5 to binding.speed15RadioButton,
        PlaybackSpeed.SPEED_2 to binding.speed2RadioButton
    )

    var onPlaybackSpeedSelected: ((PlaybackSpeed) -> Unit)? = null

    override val dialogTitleRes = R.string.tf1_player_loki_playback_speed_selection_title

    override val dialogContentType = DialogContentType.PLAYBACK_SPEED

    override fun getCloseButtonAccessibilityString(): String =
        context.getString(fr.tf1.player.api.R.string.tf1_player_api_accessibility_playback_speed_dialog_close)

    fun setSelectedSpeed(speed: PlaybackSpeed) {
        // Detached while checking, so onPlaybackSpeedSelected hears only the user's choices.
        binding.speedGroup.setOnCheckedChangeListener(null)
        (buttons[speed] ?: binding.speed1RadioButton).isChecked = true
        // The reverse lookup goes by view id, and an id that matches no button reports nothing.
        binding.speedGroup.setOnCheckedChangeListener { _, checkedId ->
            buttons.entries.firstOrNull { it.value.id == checkedId }?.let { onPlaybackSpeedSelected?.invoke(it.key) }
        }
    }
}
