package fr.tf1.player.api.accessibility

/**
 * Told by [AccessibilityManager] when the device's accessibility service is turned on or off.
 */
interface AccessibilityStateChangeListener {
    fun onAccessibilityStateChanged(isEnabled: Boolean)
}
