/*
 * Provides the player's Compose call-to-action buttons. DefaultButton wraps a Material3 Button
 * that takes its height and width from the theme dimensions and has rounded corners. It shows
 * uppercased text between an optional start icon and an optional end icon. TransparentButton
 * routes every call through DefaultButton, swapping in a transparent background, the control-bar
 * text style and zero default elevation. ButtonPreview draws both on black so the transparent
 * variant stays visible.
 */
package fr.tf1.player.ui.common.widgets.buttons

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonElevation
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fr.tf1.player.ui.common.theme.PlayerUiTheme
import fr.tf1.player.ui.common.theme.styles
import fr.tf1.player.ui.common.widgets.text.AutoResizedText

/**
 * Preview-only composable that fills both icon slots of each button with the platform play and
 * pause drawables.
 */
@Composable
@Preview
internal fun ButtonPreview() {
    Column(
        modifier = Modifier
            .background(Color.Black)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        DefaultButton(
            text = "Button",
            onClick = { },
            startIcon = android.R.drawable.ic_media_play,
            endIcon = android.R.drawable.ic_media_pause,
        )

        Spacer(
            modifier = Modifier
                .height(16.dp),
        )

        TransparentButton(
            text = "Button",
            startIcon = android.R.drawable.ic_media_play,
            endIcon = android.R.drawable.ic_media_pause,
            onClick = { },
        )
    }
}

/**
 * The themed height and width are appended after the caller's modifier, and the corner radius is
 * 10 percent of the button size.
 */
@Composable
internal fun DefaultButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    iconSize: Dp = PlayerUiTheme.dimens.iconSize,
    @DrawableRes startIcon: Int? = null,
    @DrawableRes endIcon: Int? = null,
    background: Color = PlayerUiTheme.colors.tf1PlayerUiCtaPrimary,
    textStyle: TextStyle = styles.buttonTextStyle,
    elevation: ButtonElevation = ButtonDefaults.buttonElevation(),
    iconTint: Color = Color.Unspecified,
) {
    Button(
        onClick = { onClick() },
        modifier = modifier
            .height(PlayerUiTheme.dimens.defaultButtonHeight)
            .width(PlayerUiTheme.dimens.defaultButtonWidth),
        shape = RoundedCornerShape(10),
        colors = ButtonDefaults.buttonColors(containerColor = background),
        elevation = elevation,
        contentPadding = if (startIcon != null || endIcon != null) {
            PaddingValues(horizontal = PlayerUiTheme.dimens.size_16)
        } else {
            ButtonDefaults.ContentPadding
        },
    ) {
        // Both icons use the button text as their content description. Because padding follows
        // size, the 8 spacing is carved out of iconSize, so the drawn icon is narrower by that
        // amount.
        startIcon?.let {
            Icon(
                painter = painterResource(it),
                contentDescription = text,
                modifier = Modifier
                    .size(iconSize)
                    .padding(end = PlayerUiTheme.dimens.size_8),
                tint = iconTint,
            )
        }

        // An uppercased copy of the text is shown, while the icons' content descriptions keep the
        // original casing.
        AutoResizedText(
            text.uppercase(),
            textStyle = textStyle,
        )

        // Mirrors the start icon, with its spacing on the start side, next to the text.
        endIcon?.let {
            Icon(
                painter = painterResource(it),
                contentDescription = text,
                modifier = Modifier
                    .size(iconSize)
                    .padding(start = PlayerUiTheme.dimens.size_8),
                tint = iconTint,
            )
        }
    }
}

@Composable
internal fun TransparentButton(
    text: String,
    modifier: Modifier = Modifier,
    iconSize: Dp = PlayerUiTheme.dimens.iconSize,
    @DrawableRes startIcon: Int? = null,
    @DrawableRes endIcon: Int? = null,
    onClick: () -> Unit,
) {
    // iconTint is not passed, so the default Color.Unspecified applies and the Icon draws its
    // drawable without tinting.
    DefaultButton(
        text = text,
        onClick = onClick,
        modifier = modifier,
        iconSize = iconSize,
        startIcon = startIcon,
        endIcon = endIcon,
        background = Color.Transparent,
        textStyle = PlayerUiTheme.styles.controlBarButtonTextStyle,
        elevation = ButtonDefaults.buttonElevation(defaultElevation = 0.dp),
    )
}
