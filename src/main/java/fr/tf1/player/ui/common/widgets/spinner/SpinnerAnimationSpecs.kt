package fr.tf1.player.ui.common.widgets.spinner

// Keeps track of the default animation settings for the spinner.
internal object SpinnerAnimationSpecs {
    // Delay before announcing the loading state to TalkBack when the buffer isn't empty.
    const val TALKBACK_ANNOUNCEMENT_DELAY = 5000L

    // The default degree of rotation for the spinner.
    const val DEFAULT_DEGREE = 45.0

    // The default duration of the animation.
    const val DEFAULT_DURATION = 800L

    // The number of items in the spinner.
    const val DEFAULT_ITEMS_COUNT = 8

    //The default radius of the circle. The circle is offset from the circumference of the drawables.
    const val RADIUS_INTERN_DP = 12
}
