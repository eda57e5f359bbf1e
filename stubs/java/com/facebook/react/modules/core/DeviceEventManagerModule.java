/* Stand-in for React Native's DeviceEventManagerModule: only its JavaScript module RCTDeviceEventEmitter (see ReactContext.setJSModule). */
package com.facebook.react.modules.core;

import androidx.annotation.Nullable;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, @Nullable Object data);
    }
}
