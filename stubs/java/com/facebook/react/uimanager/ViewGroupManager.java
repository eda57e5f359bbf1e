/* Stand-in for React Native's ViewGroupManager: a ViewManager whose views hold child views. */
package com.facebook.react.uimanager;

import android.view.ViewGroup;

public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T, Object> {
}
