package fr.tf1.player.ui.loki.widget.previewseek

/**
 * Chooses the preview that PreviewSeekBarView.init builds. The when there covers every case, so a new
 * subtype must be added to it.
 */
sealed class PreviewLayout {
    object ImagePreview : PreviewLayout()
    object TimePreview : PreviewLayout()
}
