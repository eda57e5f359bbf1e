/*
 * Shows a dialog page that lists the supported video renditions and reports the one the user
 * picks. initRenditionView builds one RenditionParamItem per rendition, with its localized title
 * and description and flags for the current and eco choices, and shows the list in a vertical
 * RecyclerView through a RenditionParamsAdapter. A pick arrives through onRenditionParamChanged,
 * which updates the remembered selection, tells renditionParamsListener only when the choice
 * really changed, and redraws the list. initRenditionView must run first, since the remembered
 * selection starts as null.
 */
package fr.tf1.player.ui.loki.widget.rendition

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import fr.tf1.player.api.model.VideoRendition
import fr.tf1.player.api.remote_conf.MessageConfig
import fr.tf1.player.ui.loki.R
import fr.tf1.player.ui.loki.databinding.VideoRenditionSelectionViewBinding
import fr.tf1.player.ui.loki.widget.dialog.DialogChildView
import fr.tf1.player.ui.loki.widget.dialog.DialogContentType

class RenditionParamsViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DialogChildView(context, attrs, defStyleAttr), RenditionParamsView, RenditionParamChangedListener {

    /**
     * Inflated in init and attached to this view, so the recycler view exists before
     * initRenditionView runs.
     */
    private val binding: VideoRenditionSelectionViewBinding

    /**
     * The rendition currently shown as chosen. It stays null until initView runs, and while it is
     * null no pick is forwarded to the listener.
     */
    private var viewSelectedVideoRendition: VideoRendition? = null
    override var renditionParamsListener: RenditionParamsListener? = null

    override val dialogTitleRes = R.string.tf1_player_loki_video_rendition_selection_title

    override val dialogContentType: DialogContentType = DialogContentType.VIDEO_RENDITION

    override fun getCloseButtonAccessibilityString(): String {
        return context.getString(fr.tf1.player.api.R.string.tf1_player_api_accessibility_video_rendition_dialog_close)
    }

    init {
        binding = VideoRenditionSelectionViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Joins the checked or unchecked label, the rendition title and its description with newlines.
     * For example, ECO not selected gives the unselected label, the eco title and the eco
     * description on three lines.
     */
    private fun getRenditionAccessibilityAnnouncement(renditionType: VideoRendition, isSelected: Boolean): String {
        val checked = if (isSelected) {
            context.getString(R.string.tf1_player_loki_video_rendition_check_selected)
        } else {
            context.getString(R.string.tf1_player_loki_video_rendition_check_unselected)
        }

        return when (renditionType) {
            VideoRendition.AUTO -> checked + "\n" + context.getString(R.string.tf1_player_loki_video_rendition_auto) + "\n" + context.getString(R.string.tf1_player_loki_video_rendition_auto_description)
            VideoRendition.ECO -> checked + "\n" + context.getString(R.string.tf1_player_loki_video_rendition_eco) + "\n" + context.getString(R.string.tf1_player_loki_video_rendition_eco_description)
            VideoRendition.STANDARD -> checked + "\n" + context.getString(R.string.tf1_player_loki_video_rendition_standard) + "\n" + context.getString(R.string.tf1_player_loki_video_rendition_standard_description)
            VideoRendition.FULL_HD -> checked + "\n" + context.getString(R.string.tf1_player_loki_video_rendition_selection_full_hd) + "\n" + context.getString(R.string.tf1_player_loki_video_rendition_selection_full_hd_description)
        }
    }

    private fun initView(
        supportedRenditionList: List<VideoRendition>,
        ecoRenditionConfig: MessageConfig,
        selectedVideoRendition: VideoRendition
    ) {

        viewSelectedVideoRendition = selectedVideoRendition
        val itemList: MutableList<RenditionParamItem> = ArrayList()
        for (videoRendition in supportedRenditionList) {
            // These start with AUTO's texts, but every branch below overwrites them. The
            // expression when in getRenditionAccessibilityAnnouncement has no else branch, which
            // shows the enum has only these four values.
            var title = context.getString(R.string.tf1_player_loki_video_rendition_auto)
            var description = context.getString(R.string.tf1_player_loki_video_rendition_auto_description)

            // Only the ECO branch sets this flag.
            var isEco = false
            when (videoRendition) {
                VideoRendition.AUTO -> {
                    title = context.getString(R.string.tf1_player_loki_video_rendition_auto)
                    description = context.getString(R.string.tf1_player_loki_video_rendition_auto_description)
                }
                VideoRendition.ECO -> {
                    isEco = true
                    title = context.getString(R.string.tf1_player_loki_video_rendition_eco)
                    description = context.getString(R.string.tf1_player_loki_video_rendition_eco_description)
                }
                VideoRendition.STANDARD -> {
                    title = context.getString(R.string.tf1_player_loki_video_rendition_standard)
                    description = context.getString(R.string.tf1_player_loki_video_rendition_standard_description)
                }
                VideoRendition.FULL_HD -> {
                    title = context.getString(R.string.tf1_player_loki_video_rendition_selection_full_hd)
                    description = context.getString(R.string.tf1_player_loki_video_rendition_selection_full_hd_description)
                }
            }
            // Selection is tested by identity, which for enum constants is the same as equality.
            // For example, the list [AUTO, ECO, FULL_HD] with ECO selected gives only the ECO item
            // checked and flagged as eco.
            itemList.add(RenditionParamItem(title, selectedVideoRendition === videoRendition, isEco, videoRendition, description))
        }
        // A new adapter and layout manager are set on each call, replacing any earlier list. The
        // eco message config is passed to the adapter unchanged.
        val adapter = RenditionParamsAdapter(itemList, this, ecoRenditionConfig)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
    }

    /**
     * The arguments go to initView in a different order: list, config, then selection. The view
     * becomes visible only after the list is in place.
     */
    override fun initRenditionView(availableVideoRendition: List<VideoRendition>, selectedVideoRenditionInfo: VideoRendition, ecoMessageConfig: MessageConfig) {
        initView(availableVideoRendition, ecoMessageConfig, selectedVideoRenditionInfo)
        visibility = View.VISIBLE
    }

    override fun onRenditionParamChanged(selectedRenditionParamItem: RenditionParamItem) {
        // Picking the rendition that is already chosen, or picking before initView has run, sends
        // no callback.
        if (viewSelectedVideoRendition != null && viewSelectedVideoRendition != selectedRenditionParamItem.videoRendition) {
            viewSelectedVideoRendition = selectedRenditionParamItem.videoRendition
            renditionParamsListener?.onVideoRenditionValidated(selectedRenditionParamItem.videoRendition)
        }
        // Runs on every pick, even one that changes nothing, so all rows are rebound.
        binding.recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onDialogClosed() {
        // DO NOTHING
    }
}
