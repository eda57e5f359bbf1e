/*
 * Lists the rendition items. When the eco message config is enabled and an eco item exists, one
 * message row is inserted right after the first eco item, and adapter positions past that row map
 * back to items shifted by one. Tapping a row moves the selected flag to that item in the shared
 * list and tells the listener.
 */
package fr.tf1.player.ui.loki.widget.rendition

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import fr.tf1.player.api.remote_conf.MessageConfig
import fr.tf1.player.ui.loki.databinding.RadioCustomBinding
import fr.tf1.player.ui.loki.databinding.VideoRenditionEcoMessageBinding

/**
 * The rendition rows, the selected one checked, eco rows with the eco logo; when [ecoMessageConfig]
 * is enabled, its message follows the first eco row. A tap checks the row and tells [listener].
 */
internal class RenditionParamsAdapter(
    private val items: MutableList<RenditionParamItem>,
    private val listener: RenditionParamChangedListener,
    private val ecoMessageConfig: MessageConfig
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private companion object {
        const val RENDITION = 0
        const val ECO_MESSAGE = 1
    }

    private class EcoMessageViewHolder(val binding: VideoRenditionEcoMessageBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Computed once, at construction. For example, items [Auto, Eco, HD] give 2, while no eco item
     * or a disabled config gives -1.
     */
    private val ecoMessagePosition =
        if (ecoMessageConfig.enabled) items.indexOfFirst { it.isEco }.let { if (it < 0) -1 else it + 1 } else -1

    /**
     * Adds one row for the message when it is shown.
     */
    override fun getItemCount() = items.size + if (ecoMessagePosition < 0) 0 else 1

    override fun getItemViewType(position: Int) = if (position == ecoMessagePosition) ECO_MESSAGE else RENDITION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == ECO_MESSAGE) {
            EcoMessageViewHolder(VideoRenditionEcoMessageBinding.inflate(inflater, parent, false))
        } else {
            RenditionParamsViewHolder(RadioCustomBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EcoMessageViewHolder) {
            holder.binding.qualityTitle.text = ecoMessageConfig.title
            holder.binding.qualityDescription.text = ecoMessageConfig.message
            return
        }
        holder as RenditionParamsViewHolder
        // Rows after the message map back one item: with the message at 2, position 3 reads
        // items[2]. Position 2 itself never reaches here.
        val item = items[if (ecoMessagePosition in 0 until position) position - 1 else position]
        holder.titleTextView.text = item.title
        holder.qualityDescription.text = item.description
        holder.qualityTitleLogo.isVisible = item.isEco
        holder.imgCheck.visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            // Identity rather than equality, so only this row becomes selected even if another
            // data-class item is equal to it.
            items.forEach { it.isSelected = it === item }
            listener.onRenditionParamChanged(item)
        }
    }
}
