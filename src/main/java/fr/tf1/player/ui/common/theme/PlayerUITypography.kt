/*
 * Groups the text styles for the player UI elements into one immutable set, and every style must
 * be supplied because none has a default.
 */
package fr.tf1.player.ui.common.theme

import androidx.compose.ui.text.TextStyle

public class PlayerUITypography(
    public val buttonTextStyle: TextStyle,
    public val editoProgramTitleStyle: TextStyle,
    public val editoProgramNameStyle: TextStyle,
    public val timeInfoStyle: TextStyle,
    public val tagsTextStyle: TextStyle,
    public val errorMessageStyle: TextStyle,
    public val controlBarButtonTextStyle: TextStyle
)
