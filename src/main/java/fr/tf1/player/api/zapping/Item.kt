/*
 * Models one scheduled program on a channel, with timing strings, progress, rights, rating and
 * auth flag.
 */
package fr.tf1.player.api.zapping

import com.google.gson.annotations.SerializedName
import fr.tf1.player.api.source.CSA

data class Item(
    val streamId: String,
    @SerializedName(value = "videoId")
    val videoRefId: String,
    val startAt: String,
    val endAt: String,
    val decoration: ItemDecoration,
    val program: Program?,
    val channel: Channel,
    val progress: Int,
    val rights: List<String>,
    val authEnabled: Boolean = true,
    val rating: String = CSA.CSA_ALL.label
)
