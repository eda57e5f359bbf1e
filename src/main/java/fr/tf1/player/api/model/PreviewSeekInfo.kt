package fr.tf1.player.api.model

/**
 * Whether preview images are there for seeking in the current content.
 */
data class PreviewSeekInfo(val hasPreviewImagesAvailable: Boolean)
