/*
 * Draws drawable resources as Compose icons that keep their own colors, either plain, clickable,
 * or centered over a background image. DefaultClickableIcon and IconWithBackground both render the
 * foreground through DefaultIcon. IconWithBackground puts one click area and one accessibility
 * label on the outer box, not on its children.
 */
package fr.tf1.player.ui.common.widgets.buttons.icons

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import fr.tf1.player.ui.common.R
import fr.tf1.player.ui.common.theme.PlayerUiTheme

/**
 * Clickable icon drawn with its own colors (no tint)
 */
@Composable
fun DefaultClickableIcon(
    icon: Int,
    onClick: () -> Unit,
    contentDescription: String?,
    modifier: Modifier = Modifier
) {
    // The clickable modifier is chained onto the caller's modifier rather than replacing it, so
    // the caller's size and layout still shape the touch area.
    DefaultIcon(icon, contentDescription, modifier.clickable(onClick = onClick))
}

/**
 * Icon drawn with its own colors (no tint)
 */
@Composable
fun DefaultIcon(
    icon: Int,
    contentDescription: String?,
    modifier: Modifier = Modifier
) {
    // An Unspecified tint stops the Material Icon from recoloring the drawable with the current
    // content color.
    Icon(
        painter = painterResource(icon),
        contentDescription = contentDescription,
        modifier = modifier,
        tint = Color.Unspecified
    )
}

/**
 * Clickable icon centered over a background image, without click indication
 */
@Composable
fun IconWithBackground(
    @DrawableRes icon: Int,
    iconDescription: String,
    modifier: Modifier = Modifier,
    @DrawableRes background: Int = R.drawable.tf1_player_ui_top_icon_background,
    onClick: (() -> Unit)? = null
) {
    // Remembered so the same interaction source is kept across recompositions.
    val interactionSource = remember { MutableInteractionSource() }

    Box(
        modifier = modifier
            .semantics(mergeDescendants = false) {
                // Both the image and the inner icon pass null descriptions, so this box label is
                // the one announced.
                contentDescription = iconDescription
            }
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onClick?.invoke() }
            ),
        contentAlignment = Alignment.Center
    ) {
        // Drawn first so the icon paints on top. The box centers both children.
        Image(
            painter = painterResource(background),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
        )
        // The icon size comes from the theme, independent of the 32dp background.
        DefaultIcon(icon, null, modifier = Modifier.size(PlayerUiTheme.dimens.iconSize))
    }
}
