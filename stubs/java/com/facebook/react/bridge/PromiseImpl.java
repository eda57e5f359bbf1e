/*
 * Stand-in for React Native's PromiseImpl: the promise the bridge hands to a @ReactMethod. With no
 * JavaScript engine it keeps how it was settled, for the caller (the example, a test) to read.
 */
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

public final class PromiseImpl implements Promise {
    private boolean settled;
    private boolean resolved;
    private Object value;
    private String code;
    private String message;

    @Override
    public void resolve(@Nullable Object value) {
        settled = true;
        resolved = true;
        this.value = value;
    }

    @Override
    public void reject(String code, String message) {
        settled = true;
        this.code = code;
        this.message = message;
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
        reject(code, message);
    }

    public boolean isResolved() {
        return resolved;
    }

    public @Nullable Object getValue() {
        return value;
    }

    public @Nullable String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        if (!settled) return "pending";
        return resolved ? "resolve(" + value + ")" : "reject(" + code + ", " + message + ")";
    }
}
