/*
 * Exposes TeleportationView to JavaScript under that name and passes its two props straight to the
 * view's setters, with a new view built for each element.
 */
package com.ixrotia

import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp

class TeleportationViewManager : ViewGroupManager<TeleportationView>() {

    override fun getName(): String = "TeleportationView"

    override fun createViewInstance(reactContext: ThemedReactContext): TeleportationView =
        TeleportationView(reactContext)

    /**
     * When a prop is removed, React Native passes its default: 0 for targetId and false for
     * teleported.
     */
    @ReactProp(name = "targetId")
    fun setTargetId(view: TeleportationView, targetId: Int) = view.setTargetId(targetId)

    @ReactProp(name = "teleported")
    fun setTeleported(view: TeleportationView, teleported: Boolean) = view.setTeleported(teleported)
}
