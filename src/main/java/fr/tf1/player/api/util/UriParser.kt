package fr.tf1.player.api.util

import android.net.Uri

object UriParser {
    fun parse(url: String): Uri = Uri.parse(url)
}
