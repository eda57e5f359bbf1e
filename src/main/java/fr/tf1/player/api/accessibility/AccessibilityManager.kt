/*
 * Holds one process-wide flag for whether a screen reader's touch exploration is active, and
 * passes its changes on to registered listeners. listenForAccessibility must run before the flag
 * means anything: it reads the current state once, then subscribes to system touch-exploration
 * changes. On TV devices the flag is forced off and no subscription is made.
 */
package fr.tf1.player.api.accessibility

import android.content.Context
import fr.tf1.player.api.util.DeviceTypeUtil

/**
 *  Singleton object for accessibility state detection.
 *
 *  Provides accessibility state information and allows registering/removing
 *  accessibility state changes listeners.
 */
internal object AccessibilityManager {
    private var isAccessibilityEnabled: Boolean = false
    /**
     * A set, so adding the same listener twice keeps one entry.
     */
    private var listeners = mutableSetOf<AccessibilityStateChangeListener>()

    /**
     * @return True if device accessibility mode is enabled, false otherwise
     */
    fun isAccessibilityEnabled() = isAccessibilityEnabled

    /**
     * Listen to accessibility changes state.
     *
     * @param context - Context to register
     */
    fun listenForAccessibility(context: Context) {
        if (DeviceTypeUtil.isTv(context)) {
            // Set directly, so listeners are not told even if the flag was true before.
            isAccessibilityEnabled = false
            return
        }
        val deviceAccessibilityManager =
            context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? android.view.accessibility.AccessibilityManager
        deviceAccessibilityManager?.let {
            checkAccessibility(it)
            // Each call registers another system listener. Its callback sets the flag from touch
            // exploration alone, without the isEnabled check used in checkAccessibility.
            it.addTouchExplorationStateChangeListener { isEnableForTalkback ->
                isAccessibilityEnabled = isEnableForTalkback
                listeners.forEach {
                    it.onAccessibilityStateChanged(isEnableForTalkback)
                }
            }
        }
    }

    fun addListener(listener: AccessibilityStateChangeListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: AccessibilityStateChangeListener) {
        listeners.remove(listener)
    }

    private fun checkAccessibility(accessibilityManager: android.view.accessibility.AccessibilityManager) {
        val accessibilityBroadcastEnabled =
            accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled
        // Listeners hear only real changes. Since the flag starts false, a first check that finds
        // accessibility off notifies no one.
        if (accessibilityBroadcastEnabled != isAccessibilityEnabled) {
            isAccessibilityEnabled = accessibilityBroadcastEnabled
            listeners.forEach {
                it.onAccessibilityStateChanged(accessibilityBroadcastEnabled)
            }
        }
    }
}
