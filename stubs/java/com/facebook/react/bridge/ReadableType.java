/* Stand-in for React Native's ReadableType: the JavaScript type of a value. */
package com.facebook.react.bridge;

public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
