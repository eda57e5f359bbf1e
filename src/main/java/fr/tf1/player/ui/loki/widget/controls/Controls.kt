/*
 * Adds a landscape mode switch to the ControlChild contract.
 */
package fr.tf1.player.ui.loki.widget.controls

internal interface Controls: ControlChild {
    var isLandscapeMode: Boolean
}
