/*
 * Keeps a chosen list of descendant views reachable by accessibility services in a fixed reading
 * order, and recomputes that on every layout pass. enableAccessibilityOrderForViews records the
 * target ids and each view's original importantForAccessibility. While the flag is on, onLayout
 * makes visible targets focusable and important, hides hidden ones, and links the visible ones
 * with accessibilityTraversalBefore. updateAccessibilityState only toggles that flag.
 */
package fr.tf1.player.api.accessibility

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children

internal class AccessibilityContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Gates the work done in onLayout. It starts true, but enableAccessibilityOrderForViews
     * overwrites it with its own argument, which defaults to false.
     */
    private var isAccessibilityEnabled: Boolean = true
    /**
     * Holds ids in the caller's order. The linked set keeps insertion order and drops repeats, so
     * a repeated id keeps its first position.
     */
    private val viewsToEnableAccessibility = linkedSetOf<Int>()
    /**
     * Maps a view id to the importantForAccessibility it had when first registered. Entries are
     * never replaced, so values this container writes later never overwrite the original.
     */
    private val cachedOriginalImportantForAccessibility = mutableMapOf<Int, Int>()

    fun enableAccessibilityOrderForViews(
        orderedViews: List<View>,
        isAccessibilityEnabled: Boolean = false
    ) {
        this.isAccessibilityEnabled = isAccessibilityEnabled
        // Only the order is reset on each call. The cache survives, so originals recorded by
        // earlier calls are kept.
        viewsToEnableAccessibility.clear()
        orderedViews.forEach { view ->
            if (view is ViewGroup) {
                // For a group, its direct children are cached rather than the group itself. A
                // later lookup of the group's own id therefore finds nothing unless it was cached
                // another way.
                view.children.forEach {
                    if (!cachedOriginalImportantForAccessibility.containsKey(it.id)) {
                        cachedOriginalImportantForAccessibility[it.id] =
                            it.importantForAccessibility
                    }
                }
            } else {
                if (!cachedOriginalImportantForAccessibility.containsKey(view.id)) {
                    cachedOriginalImportantForAccessibility[view.id] =
                        view.importantForAccessibility
                }
            }
        }
        viewsToEnableAccessibility.addAll(orderedViews.map { it.id })
    }

    private fun enableAccessibilityForAllVisibleViews() {
        val orderedVisibleViews = mutableListOf<View>()

        fun isVisibleViewGroupContainsVisibleChild(
            viewGroup: ViewGroup
        ) = viewGroup.children.any { it.visibility == View.VISIBLE }

        viewsToEnableAccessibility.forEach {
            // Searches this container's hierarchy, and ids that are not found are skipped.
            val view = findViewById<View?>(it)
            if (view != null) {
                if (view.visibility == View.VISIBLE) {
                    if (view is ViewGroup) {
                        // A visible group with no visible child is made non-focusable here and not
                        // important below, so the reader skips an empty container.
                        view.isFocusable = isVisibleViewGroupContainsVisibleChild(view)
                        if (isVisibleViewGroupContainsVisibleChild(view)) {
                            orderedVisibleViews.add(view)
                            // A missing entry reads as null, which is not NO, so a group that was
                            // never cached as NO is promoted.
                            if (cachedOriginalImportantForAccessibility[view.id]
                                != IMPORTANT_FOR_ACCESSIBILITY_NO
                            ) {
                                view.importantForAccessibility =
                                    IMPORTANT_FOR_ACCESSIBILITY_YES
                                view.isFocusable = true
                                view.children
                                    .filter {
                                        // Only children that were not originally NO and are
                                        // visible are promoted. The others keep their current
                                        // values.
                                        cachedOriginalImportantForAccessibility[it.id] !=
                                            IMPORTANT_FOR_ACCESSIBILITY_NO
                                            && it.visibility == View.VISIBLE
                                    }.forEach {
                                        it.isFocusable = true
                                        it.importantForAccessibility =
                                            IMPORTANT_FOR_ACCESSIBILITY_YES
                                    }
                            }
                        } else {
                            view.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                        }
                    } else {
                        orderedVisibleViews.add(view)
                        view.isFocusable = true
                        view.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
                    }
                } else {
                    view.isFocusable = false
                    // Children of a hidden group are hidden too, unless the group itself was
                    // originally cached as YES.
                    if (view is ViewGroup
                        && cachedOriginalImportantForAccessibility[view.id]
                        != IMPORTANT_FOR_ACCESSIBILITY_YES
                    ) {
                        view.children.forEach {
                            // This branch is reached only when the group is not visible, so each
                            // child becomes non-focusable.
                            it.isFocusable = view.visibility == View.VISIBLE
                            it.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                        }
                    }
                    view.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                }
            }
        }
        // Chain the visible views so that accessibility traversal follows the given order
        orderedVisibleViews.forEachIndexed { index, view ->
            if (index < orderedVisibleViews.size - 1) {
                // Example: visible [A, B, C] gives A before B and B before C, and the last view
                // gets no link. Hidden targets are left out, so the chain skips over them.
                view.accessibilityTraversalBefore = orderedVisibleViews[index + 1].id
            }
        }
    }

    /**
     * Runs after every layout, so visibility changes made since the last pass are applied on the
     * next one.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (isAccessibilityEnabled) {
            enableAccessibilityForAllVisibleViews()
        }
    }

    /**
     * Takes effect on the next layout pass, because it does not request one.
     */
    fun updateAccessibilityState(enabled: Boolean) {
        this.isAccessibilityEnabled = enabled
    }
}
