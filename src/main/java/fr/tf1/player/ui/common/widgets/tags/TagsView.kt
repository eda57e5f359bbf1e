/*
 * Draws a row of up to two player tags: a live tag with a leading dot and an environment text tag.
 * TagsView reads the visibility flags and optional overrides from TagsViewParam. When an override
 * is null, it falls back to a theme string or color. The live tag is drawn by TextWithCircleShape,
 * and the environment tag by an inline Box.
 */
package fr.tf1.player.ui.common.widgets.tags

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import fr.tf1.player.ui.common.R
import fr.tf1.player.ui.common.theme.PlayerUiTheme

/**
 * The row has a fixed theme height, and each tag uses fillMaxHeight, so both tags stretch to that
 * same height. spacedBy only adds a gap between children, so a single visible tag gets no extra
 * spacing.
 */
@Composable
fun TagsView(tagsViewParam: TagsViewParam) = Row(
    modifier = Modifier.height(PlayerUiTheme.dimens.size_20),
    horizontalArrangement = Arrangement.spacedBy(PlayerUiTheme.dimens.size_18),
    verticalAlignment = Alignment.CenterVertically,
) {
    if (tagsViewParam.isLiveTagVisible) {
        // When liveTagText is null, the localized live string resource is used instead.
        val liveTagText = tagsViewParam.liveTagText
            ?: stringResource(R.string.tf1_player_ui_live_tag)
        val liveBackgroundColor = tagsViewParam.liveTagBackgroundColor
            ?: PlayerUiTheme.colors.tf1PlayerUiLiveBackgroundRed
        TextWithCircleShape(
            text = liveTagText,
            backgroundColor = liveBackgroundColor,
        )
    }

    // The environment tag needs both the flag and a non-null envTagText; if the flag is true but
    // the text is null, nothing is drawn for it.
    if (tagsViewParam.isEnvTagVisible) {
        val envTagText = tagsViewParam.envTagText

        // display tag with text only
        if (envTagText != null) {
            val envBackgroundColor = tagsViewParam.envTagBackgroundColor
                ?: PlayerUiTheme.colors.tf1PlayerUiContentBrand

            // The background is applied before padding, so the rounded colored shape also covers
            // the padded area around the text.
            Box(
                modifier = Modifier
                    .background(envBackgroundColor, RoundedCornerShape(PlayerUiTheme.dimens.size_3))
                    .fillMaxHeight()
                    .padding(
                        horizontal = PlayerUiTheme.dimens.size_8,
                        vertical = PlayerUiTheme.dimens.size_3,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = envTagText,
                    modifier = Modifier,
                    textAlign = TextAlign.Center,
                    style = PlayerUiTheme.styles.tagsTextStyle,
                )
            }
        }
    }
}

@ThemePreview
@Composable
fun TagsViewPreview() {
    // The preview passes no color arguments, so the colors come from whatever TagsViewParam
    // supplies by default.
    TagsView(
        TagsViewParam(
            isLiveTagVisible = true,
            liveTagText = "Direct",
            isEnvTagVisible = true,
            envTagText = "Val",
        ),
    )
}

/**
 * The caller's modifier runs first in the chain, before the background and padding added here.
 */
@Composable
fun TextWithCircleShape(
    text: String,
    backgroundColor: Color,
    modifier: Modifier = Modifier,
) = Row(
    modifier = modifier
        .background(backgroundColor, RoundedCornerShape(PlayerUiTheme.dimens.size_3))
        .padding(
            horizontal = PlayerUiTheme.dimens.size_5,
            vertical = PlayerUiTheme.dimens.size_3,
        )
        .fillMaxHeight(),
    horizontalArrangement = Arrangement.spacedBy(PlayerUiTheme.dimens.size_6),
    verticalAlignment = Alignment.CenterVertically,
) {
    // The dot always uses the theme's primary content color, whatever backgroundColor is passed
    // in.
    Box(
        // small round dot shown before the text
        modifier = Modifier
            .size(PlayerUiTheme.dimens.size_6)
            .clip(CircleShape)
            .background(PlayerUiTheme.colors.tf1PlayerUiContentPrimary)
    )

    // The text uses the same tagsTextStyle as the environment tag, so both tags read alike.
    Text(
        text = text,
        style = PlayerUiTheme.styles.tagsTextStyle,
    )
}
