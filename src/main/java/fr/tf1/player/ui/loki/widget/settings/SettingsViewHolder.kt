/*
 * Caches the icon, title and current-choice text views of one settings row from its binding.
 * SettingsAdapter fills them in on each bind.
 */
package fr.tf1.player.ui.loki.widget.settings

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import fr.tf1.player.ui.loki.databinding.SettingsMenuItemBinding

class SettingsViewHolder(binding: SettingsMenuItemBinding) : RecyclerView.ViewHolder(binding.root) {
    val itemIcon: ImageView = binding.itemIcon
    val titleTextView: TextView = binding.itemTitle
    val itemDescriptionTextView: TextView = binding.selectedItemText
}
