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

    fun setTargetId(_targetId: Int) {
        this.targetId = _targetId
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
                    this.teleportChildren(this, target)
                } else {
                    this.teleportChildren(target, this)
                }
            } catch (_: IllegalViewOperationException) {}
        }
    }

    private fun teleportChildren(originView: ViewGroup, targetView: ViewGroup) {
        // The count is fixed at the start, and children move in order, so they keep their order
        // and are appended after the target's own children.
        for (i in 0 until originView.childCount) {
            // Each removal shifts the remaining children down, so the next one is always at index 0
            val child = originView.getChildAt(0) ?: continue

            originView.removeView(child)
            targetView.addView(child)
        }
    }
}
