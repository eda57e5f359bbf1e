/*
 * Stand-in for React Native's UIManagerModule (the legacy architecture's UIManager): JavaScript creates
 * views, sets their props and children through it; UI blocks queued with addUIBlock run at the end of
 * the batch of JavaScript calls (onBatchComplete), after that batch's view operations.
 */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike React Native's UIManagerModule, createView, updateView and setChildren change the native
 * views at once, instead of being queued for the UI thread until onBatchComplete; only UI blocks
 * wait, so they still run after the batch's view operations.
 */
public class UIManagerModule extends ReactContextBaseJavaModule {
    private final NativeViewHierarchyManager nativeViewHierarchyManager = new NativeViewHierarchyManager();
    @SuppressWarnings("rawtypes")
    private final Map<String, ViewManager> viewManagers = new HashMap<>();
    private final Map<Integer, ThemedReactContext> rootContexts = new HashMap<>();
    private final List<UIBlock> uiBlocks = new ArrayList<>();
    private int nextRootTag = 1;

    @SuppressWarnings("rawtypes")
    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagerList) {
        super(reactContext);
        for (ViewManager viewManager : viewManagerList) viewManagers.put(viewManager.getName(), viewManager);
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    /** Root tags are 1, 11, 21...; the views of a root get a ThemedReactContext over the root's context. */
    public int addRootView(View rootView) {
        int tag = nextRootTag;
        nextRootTag += 10;
        nativeViewHierarchyManager.addRootView(tag, rootView);
        rootContexts.put(tag, new ThemedReactContext(getReactApplicationContext(), rootView.getContext()));
        return tag;
    }

    public void removeRootView(int rootViewTag) {
        nativeViewHierarchyManager.dropView(nativeViewHierarchyManager.resolveView(rootViewTag));
        rootContexts.remove(rootViewTag);
    }

    @ReactMethod
    public void createView(int tag, String className, int rootViewTag, ReadableMap props) {
        if (!viewManagers.containsKey(className)) throw new IllegalViewOperationException("No ViewManager named " + className);
        nativeViewHierarchyManager.createView(rootContexts.get(rootViewTag), tag, viewManagers.get(className), props);
    }

    @ReactMethod
    public void updateView(int tag, String className, ReadableMap props) {
        nativeViewHierarchyManager.updateProperties(tag, props);
    }

    @ReactMethod
    public void setChildren(int viewTag, ReadableArray childrenTags) {
        nativeViewHierarchyManager.setChildren(viewTag, childrenTags);
    }

    public void addUIBlock(UIBlock block) {
        uiBlocks.add(block);
    }

    public void onBatchComplete() {
        List<UIBlock> blocks = new ArrayList<>(uiBlocks);
        uiBlocks.clear();
        for (UIBlock block : blocks) block.execute(nativeViewHierarchyManager);
    }

    @SuppressWarnings("rawtypes")
    public List<String> getViewManagerNames() {
        return new ArrayList<>(viewManagers.keySet());
    }
}
