package fr.tf1.player.ui.vidar.widget.previewseek

/**
 * Chooses the preview that inflatePreview builds. The when there covers every case, so a new
 * subtype must be added to it.
 */
sealed class PreviewLayout {
    object ImagePreview : PreviewLayout()
    object TimePreview : PreviewLayout()
}
