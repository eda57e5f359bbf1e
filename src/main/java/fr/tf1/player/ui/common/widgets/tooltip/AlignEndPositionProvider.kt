package fr.tf1.player.ui.common.widgets.tooltip

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

/**
 * A [PopupPositionProvider] that aligns the end (right) edge of the popup with the end of the anchor,
 * with an optional margin applied to that edge.
 *
 * The vertical position is aligned to the bottom edge of the anchor with no additional offset.
 *
 * @param margin The horizontal offset in pixels from the right edge of the anchor. Use this to adjust spacing from the edge.
 */
class AlignEndPositionProvider(private val margin: Int = 0) : PopupPositionProvider {
    /**
     * Neither layoutDirection nor windowSize is read, so the popup stays right-aligned in RTL and
     * is not kept inside the window. Example: anchor right 300, popup width 120, margin 8 gives x
     * = 172.
     */
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset = IntOffset(
        x = anchorBounds.right - popupContentSize.width - margin,
        y = anchorBounds.bottom
    )
}
