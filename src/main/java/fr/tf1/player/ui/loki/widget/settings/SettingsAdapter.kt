/*
 * Binds each SettingsItem to a settings menu row, filling in the title, the text of the current
 * choice and an icon. A tap on the row is sent to the listener together with that item.
 */
package fr.tf1.player.ui.loki.widget.settings

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import fr.tf1.player.ui.loki.databinding.SettingsMenuItemBinding

class SettingsAdapter(
    private val settingsItemList: List<SettingsItem>,
    val listener: SettingsChangeListener
) : RecyclerView.Adapter<SettingsViewHolder>() {
    override fun getItemCount() = settingsItemList.count()

    override fun onBindViewHolder(holder: SettingsViewHolder, position: Int) {
        val item = settingsItemList[position]
        holder.titleTextView.setText(item.title)
        holder.itemDescriptionTextView.setText(item.selectedItemDescription)
        holder.itemIcon.setImageResource(item.iconResId)
        // A new click listener is set on each bind, so a recycled row always reports the item it
        // currently shows.
        holder.itemView.setOnClickListener {
            listener.onItemSelected(item)
        }
        // Content descriptions are set only when the item provides them. A null leaves whatever
        // the recycled row's view already had.
        item.titleViewContentDescription?.let {
            holder.titleTextView.contentDescription = it
        }

        item.descriptionViewContentDescription?.let {
            holder.itemDescriptionTextView.contentDescription = it
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingsViewHolder {
        val binding = SettingsMenuItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SettingsViewHolder(binding)
    }
}
