/*
 * Says whether a skin label is hidden or shown, and carries its text when shown.
 */
package fr.tf1.player.skin.model

sealed class UISkinLabelState {
  object GONE : UISkinLabelState()
  data class VISIBLE(val text: String) : UISkinLabelState()
}
