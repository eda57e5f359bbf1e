/* Stand-in for React Native's ReactViewManager: the core component View ("RCTView"). */
package com.facebook.react.views.view;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class ReactViewManager extends ViewGroupManager<ReactViewGroup> {
    @Override
    public String getName() {
        return "RCTView";
    }

    @Override
    protected ReactViewGroup createViewInstance(ThemedReactContext reactContext) {
        return new ReactViewGroup(reactContext);
    }
}
