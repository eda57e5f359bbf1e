package fr.tf1.player.ui.common.widgets.tags

import androidx.compose.ui.graphics.Color

/**
 * A null text or colour makes [TagsView] use the theme's default.
 */
data class TagsViewParam(
    val isLiveTagVisible: Boolean = false,
    val liveTagText: String? = null,
    val liveTagBackgroundColor: Color? = null,
    val isEnvTagVisible: Boolean = false,
    val envTagText: String? = null,
    val envTagBackgroundColor: Color? = null,
)
