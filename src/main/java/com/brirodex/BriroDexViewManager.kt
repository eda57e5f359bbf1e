/*
 * Exposes BriroDexView to JavaScript under the name BriroDexView. React creates one view per
 * element, passes the source, sticky, isActive and securityToken props to the view's setters, and
 * tells the view when it is dropped. Events go back to JavaScript as direct events named after the
 * CallbackProps values.
 */
package com.brirodex

import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp

class BriroDexViewManager : ViewGroupManager<BriroDexView>() {

  override fun getName(): String = "BriroDexView"

  override fun createViewInstance(reactContext: ThemedReactContext): BriroDexView = BriroDexView(reactContext)

  @ReactProp(name = "source")
  fun setSource(view: BriroDexView, source: ReadableMap?) {
    // A null source, as when the prop is removed, leaves the view's current source in place.
    source?.let { view.setSource(it) }
  }

  @ReactProp(name = "sticky")
  fun setSticky(view: BriroDexView, sticky: Boolean) = view.setSticky(sticky)

  @ReactProp(name = "isActive")
  fun setIsActive(view: BriroDexView, isActive: Boolean) = view.setIsActive(isActive)

  @ReactProp(name = "securityToken")
  fun setSecurityToken(view: BriroDexView, securityToken: String?) = view.setSecurityToken(securityToken)

  override fun onDropViewInstance(view: BriroDexView) {
    super.onDropViewInstance(view)
    // The view's own cleanup runs after the base class has handled the drop.
    view.onDropViewInstance()
  }

  // The view sends each event under its CallbackProps name, which is also the JS prop that receives it.
  override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> =
    BriroDexView.CallbackProps.values().associate { it.name to mapOf("registrationName" to it.name) }
}
