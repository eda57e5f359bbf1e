/*
 * Holds the four views of one rendition option row, taken once from a RadioCustomBinding when the
 * holder is created. The adapter can then set the check mark, title, logo and description on each
 * bind without looking them up again.
 */
package fr.tf1.player.ui.loki.widget.rendition

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import fr.tf1.player.ui.loki.databinding.RadioCustomBinding

/**
 * RecyclerView Adapter view holder.
 */
internal class RenditionParamsViewHolder(binding: RadioCustomBinding) : RecyclerView.ViewHolder(binding.root) {
    var imgCheck: View
    var titleTextView: TextView
    var qualityTitleLogo: AppCompatImageView
    var qualityDescription: TextView

    init {
        imgCheck = binding.qualityCheck
        titleTextView = binding.qualityTitle
        qualityTitleLogo = binding.qualityTitleLogo
        qualityDescription = binding.qualityDescription
    }
}
