/*
 * Closed set of marker kinds, each carrying its button label; GD, GF and RESUME also hold an
 * integer seekToPosition, AD only a label.
 */
package fr.tf1.player.ui.common.widgets.markers.models

sealed class DigitalMarkerType (open val label: String) {
    data class AD(override val label: String): DigitalMarkerType(label)
    data class GD(override val label: String, val seekToPosition: Int): DigitalMarkerType(label)
    data class GF(override val label: String, val seekToPosition: Int): DigitalMarkerType(label)
    data class RESUME(override val label: String, val seekToPosition: Int): DigitalMarkerType(label)
}
