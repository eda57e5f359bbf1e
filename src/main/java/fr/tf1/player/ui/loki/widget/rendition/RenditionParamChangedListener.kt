package fr.tf1.player.ui.loki.widget.rendition

/**
 * Hears the row tapped in the rendition list.
 */
interface RenditionParamChangedListener {
    fun onRenditionParamChanged(selectedRenditionParamItem: RenditionParamItem)
}
