package fr.tf1.player.previewseek

import java.net.URL

object PreviewUrlParser {

    fun parseLocation(url: String): PreviewFileLocation {
        val parsedUrl = URL(url)
        val baseUrl = "${parsedUrl.protocol}://${parsedUrl.host}"
        val segments = parsedUrl.path.split("/")
        val id = segments[segments.size - 2]
        val fileName = segments.last()
        return PreviewFileLocation(baseUrl = baseUrl, id = id, fileName = fileName)
    }
}
