/* Stand-in for React Native's WindowFocusChangeListener: the host activity's window focus. */
package com.facebook.react.bridge;

public interface WindowFocusChangeListener {
    void onWindowFocusChange(boolean hasFocus);
}
