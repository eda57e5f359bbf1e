package com.ixrotia

import android.view.ViewGroup
import com.facebook.react.uimanager.IllegalViewOperationException
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.views.view.ReactViewGroup

class TeleportationView(
    private val reactContext: ThemedReactContext
) : ReactViewGroup(reactContext) {

    private var targetId: Int? = null
    // The target's own children come first; only the children after them are moved back.
    private var targetOwnChildCount = Int.MAX_VALUE

    fun setTargetId(targetId: Int) {
        this.targetId = targetId
    }

    fun setTeleported(teleported: Boolean) {
        // The move is queued as a UI block so it runs against the native view hierarchy; without a
        // UIManagerModule nothing is queued.
        reactContext.getNativeModule(UIManagerModule::class.java)?.addUIBlock { nativeViewHierarchyManager ->
            try {
                // targetId is read when the block runs, not when setTeleported is called.
                val targetId = this@TeleportationView.targetId!!
                val target = nativeViewHierarchyManager.resolveView(targetId) as ViewGroup

                if (teleported) {
                    this.targetOwnChildCount = target.childCount
                    this.teleportChildren(this, target)
                } else {
                    this.teleportChildren(target, this, this.targetOwnChildCount)
                }
            } catch (_: IllegalViewOperationException) {}
        }
    }

    private fun teleportChildren(originView: ViewGroup, targetView: ViewGroup, first: Int = 0) {
        // The count is fixed at the start, and children move in order from index first, so they keep
        // their order and are appended after the target's own children.
        for (i in first until originView.childCount) {
            // Each removal shifts the remaining children down, so the next one is always at index first
            val child = originView.getChildAt(first) ?: continue

            originView.removeView(child)
            targetView.addView(child)
        }
    }
}
