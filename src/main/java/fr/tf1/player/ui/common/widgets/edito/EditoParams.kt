/*
 * Optional program name and title, plus a mutable visibility flag defaulting to false.
 */
package fr.tf1.player.ui.common.widgets.edito

data class EditoParams(
    var isVisible: Boolean = false,
    val programName: String? = null,
    val programTitle: String? = null
)
