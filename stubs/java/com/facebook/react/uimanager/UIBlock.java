/* Stand-in for React Native's UIBlock: work queued with UIManagerModule.addUIBlock, run against the native views. */
package com.facebook.react.uimanager;

public interface UIBlock {
    void execute(NativeViewHierarchyManager nativeViewHierarchyManager);
}
