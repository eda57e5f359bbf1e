/* Stand-in for React Native's Promise: how a @ReactMethod answers the JavaScript caller. */
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

public interface Promise {
    void resolve(@Nullable Object value);

    void reject(String code, String message);

    void reject(String code, String message, Throwable throwable);
}
