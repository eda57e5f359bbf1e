package fr.tf1.player.ui.common.views.error

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import fr.tf1.player.ui.common.R
import fr.tf1.player.ui.common.theme.lightColors
import fr.tf1.player.ui.common.theme.styles

/**
 * Data class defining the parameters for the ErrorScreen.
 * @param errorMessage The message to display for the error.
 * @param buttonMessage The message to display on the button.
 * @param zappingButton The resource ID of the zapping button icon.
 * @param zappingButtonBackground The resource ID of the zapping button background.
 * @param onButtonClick The action to execute when the button is clicked.
 * @param onZappingClick The action to execute when the zapping button is clicked.
 * @param buttonBackgroundColor The background color of the button.
 * @param buttonTextStyle The style of the text in the button.
 * @param backgroundImageUrl The URL of the background image.
 * @param showSpinner Whether to show a spinner.
 * @param startIcon The resource ID of the start icon.
 * @param endIcon The resource ID of the end icon.
 */
data class ErrorScreenParams(
    val errorMessage: String = "",
    val buttonMessage: String = "Réessayer",
    val zappingButton: Int? = R.drawable.tf1_player_ui_ic_zapping,
    val zappingButtonBackground: Int = R.drawable.tf1_player_ui_top_icon_background,
    val onButtonClick: () -> Unit = {},
    val onZappingClick: (() -> Unit)? = null,
    val buttonBackgroundColor: Color = lightColors.tf1PlayerUiCtaPrimary,
    val buttonTextStyle: TextStyle = styles.buttonTextStyle,
    val backgroundImageUrl: String? = null,
    val showSpinner: Boolean = false,
    val startIcon: Int? = null,
    val endIcon: Int? = null
)
