/*
 * Renders one channel row of the zapping list from a ZappingItem: channel and program names,
 * logos, rating badge and, for the NOW type, a progress bar and an in-progress label. The adapter
 * calls setData on every bind, so each call first resets the label to GONE and then sets each
 * field again. setProgramName runs last and owns the program text and its content description.
 */
package fr.tf1.player.ui.loki.widget.zapping

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import fr.tf1.player.api.extensions.handleCsa
import fr.tf1.player.api.extensions.loadImage
import fr.tf1.player.api.zapping.ZappingItem
import fr.tf1.player.api.zapping.ZappingType
import fr.tf1.player.ui.loki.R
import fr.tf1.player.ui.loki.databinding.ZappingItemViewBinding
import fr.tf1.player.zapping.ZappingDataManager

internal class ZappingItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * ConstraintLayout itself.
     */
    private val binding = ZappingItemViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Holds the last item given to setData. Because it is lateinit, reading it before the first
     * non-null setData throws.
     */
    lateinit var item: ZappingItem

    /**
     * Only called for the NOW type. The label is shown when the playing media maps to this row's
     * stream. When playback is not authorized, the label stays visible with empty text. A stream
     * that does not match leaves the GONE state that setData set.
     */
    private fun setCurrentMediaInfo(zappingItem: ZappingItem, currentMediaId: String?, isAuthorized: Boolean) {
        if (currentMediaId != null) {
            val streamId = ZappingDataManager.getStreamIdFromMediaId(currentMediaId)

            if (streamId == zappingItem.streamId) {
                binding.inProgressLabel.visibility = VISIBLE

                if (isAuthorized) {
                    binding.inProgressLabel.text = resources.getString(R.string.tf1_player_loki_playing_program)
                } else {
                    binding.inProgressLabel.text = ""
                }
            }
        } else {
            binding.inProgressLabel.visibility = GONE
        }
    }

    private fun setProgramName(item: ZappingItem) {
        // The content description is "channel - program", or just the channel name when both are
        // equal. The program text is set only in the first case, and cleared in the second.
        val programContentDescription = if (item.channelName != item.programName) {
            binding.programName.text = item.programName
            "${item.channelName} - ${item.programName}"
        } else {
            binding.programName.text = ""
            item.channelName
        }

        binding.programName.contentDescription = programContentDescription
    }

    fun setData(item: ZappingItem?, currentMediaId: String?, selectedZappingType: ZappingType, isAuthorized: Boolean) {
        // A null item leaves the view exactly as the previous bind left it.
        if (item == null) return

        this.item = item

        // Reset before the type branch because rows are recycled. Without it, a label shown for a
        // former item would stay on screen.
        binding.inProgressLabel.visibility = GONE

        if (selectedZappingType == ZappingType.NOW) {
            setCurrentMediaInfo(item, currentMediaId, isAuthorized)
            binding.seekBar.visibility = VISIBLE
            // Percent of the program elapsed. For example, progress 30 and duration 120 give 25.
            // The float division keeps the fraction before it is scaled by 100.
            val currentProgress = (item.progress.toFloat() / item.duration * 100).toInt()
            binding.seekBar.progress = currentProgress
            // In NOW mode the divider carries the row's accessibility text: the progress percent
            // plus the zapping action. In other types it is hidden from accessibility.
            binding.divider.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO

            binding.divider.contentDescription = context.getString(
                fr.tf1.player.api.R.string.tf1_player_api_accessibility_additional_description,
                context.getString(fr.tf1.player.api.R.string.tf1_player_api_accessibility_progress_percent, currentProgress),
                context.getString(fr.tf1.player.api.R.string.tf1_player_api_accessibility_zapping_action)
            )
        } else {
            binding.seekBar.visibility = GONE
            binding.divider.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }

        binding.channelTitle.text = item.channelName
        // The label is announced in place of the visible name only when the two differ. Otherwise
        // the description is cleared.
        if (item.label != item.channelName) {
            binding.channelTitle.contentDescription = item.label
        } else {
            binding.channelTitle.contentDescription = ""
        }

        item.programSquareLogo?.let { binding.thumb.loadImage(it, Int.MIN_VALUE) }

        val cornerSize = resources.getDimensionPixelSize(R.dimen.tf1_player_loki_zapping_thumb_corner_radius).toFloat()

        // Rebuilds the current shape with all four corners set to the dimension, keeping its other
        // settings.
        binding.thumb.shapeAppearanceModel = binding.thumb.shapeAppearanceModel.toBuilder().setAllCornerSizes(cornerSize).build()

        // Visibility depends on smallBackGround, while the image loaded is smallLogo.
        if (item.smallBackGround.isNotBlank()) {
            binding.liveChannelLogo.visibility = VISIBLE
            binding.liveChannelLogo.loadImage(item.smallLogo, Int.MIN_VALUE)
        } else {
            binding.liveChannelLogo.visibility = GONE
        }
        binding.maxImage.visibility = if (item.isMaxOnly) VISIBLE else GONE

        binding.csa.handleCsa(item.csa, binding.csaContainer)

        // Runs last, so the program text and its description come from this item after every other
        // field is set.
        setProgramName(item)
    }
}
