/* Stand-in for React Native's ReactContextBaseJavaModule: a native module that knows its ReactApplicationContext. */
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

import java.util.Map;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        reactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }

    /** Constants JavaScript reads on the module; none by default. */
    public @Nullable Map<String, Object> getConstants() {
        return null;
    }
}
