package fr.tf1.player.skin.model

/**
 * A playlist's previous or next button: shown, shown but disabled (no item that way), or gone.
 */
sealed class UISkinPreviousNextButtonState {
    object VISIBLE : UISkinPreviousNextButtonState()
    object DISABLED : UISkinPreviousNextButtonState()
    object GONE : UISkinPreviousNextButtonState()
}

/**
 * Who takes the taps on the player: the skin's controls, or the advert.
 */
enum class UISkinGestureMode {
    DEFAULT,
    ADVERT
}

/**
 * The cast control of the top bar: the cast button, its call to action, or none.
 */
sealed class UISkinCastButtonState {
    object CAST_BUTTON : UISkinCastButtonState()
    object CAST_CTA : UISkinCastButtonState()
    object GONE : UISkinCastButtonState()
}
