/*
 * Callback for TCScrollView, fired whenever a scroll leaves the content's bottom in view.
 */
package com.zentatix.lib.consent.models;

public interface ScrollViewListener {
    void onBottomReached();
}
