/* Stand-in for React Native's NativeViewHierarchyManager: the native views of the host, by React tag. */
package com.facebook.react.uimanager;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike React Native's NativeViewHierarchyManager, nothing here measures or lays out a view; each
 * view keeps whatever layout params its ViewManager set.
 */
public class NativeViewHierarchyManager {
    private final Map<Integer, View> views = new HashMap<>();
    @SuppressWarnings("rawtypes")
    private final Map<Integer, ViewManager> viewManagers = new HashMap<>();

    public View resolveView(int tag) {
        View view = views.get(tag);
        if (view == null) throw new IllegalViewOperationException("Trying to resolve view with tag " + tag + " which doesn't exist");
        return view;
    }

    void addRootView(int tag, View view) {
        view.setId(tag);
        views.put(tag, view);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    void createView(ThemedReactContext context, int tag, ViewManager viewManager, ReadableMap props) {
        View view = viewManager.createViewInstance(context);
        view.setId(tag);
        views.put(tag, view);
        viewManagers.put(tag, viewManager);
        viewManager.updateProperties(view, props);
    }

    @SuppressWarnings("unchecked")
    void updateProperties(int tag, ReadableMap props) {
        View view = resolveView(tag);
        viewManagers.get(tag).updateProperties(view, props);
    }

    void setChildren(int tag, ReadableArray childrenTags) {
        ViewGroup parent = (ViewGroup) resolveView(tag);
        for (Object child : childrenTags.toArrayList()) parent.addView(resolveView(((Number) child).intValue()));
    }

    /** Drops the view and the React views under it, each through its ViewManager's onDropViewInstance. */
    @SuppressWarnings("unchecked")
    void dropView(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) dropView(group.getChildAt(i));
        }
        if (views.get(view.getId()) != view) return;
        views.remove(view.getId());
        ViewManager<View, ?> viewManager = viewManagers.remove(view.getId());
        if (viewManager != null) viewManager.onDropViewInstance(view);
    }
}
