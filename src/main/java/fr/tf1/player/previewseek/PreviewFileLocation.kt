package fr.tf1.player.previewseek

/**
 * Where a preview-seek file is: the server's base URL, the media id and the file name.
 */
data class PreviewFileLocation(val baseUrl: String, val id: String, val fileName: String)
