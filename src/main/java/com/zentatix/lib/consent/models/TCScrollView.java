/*
 * Detects the end of the content by comparing the last child's bottom with the visible bottom
 * after every scroll change. Each hit goes to the one listener set through setScrollViewListener,
 * so it can fire many times while the user stays at the end.
 */
package com.zentatix.lib.consent.models;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener each time a scroll brings the end of its content into view.
 */
public class TCScrollView extends ScrollView {
    private ScrollViewListener scrollViewListener;

    public TCScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // A ScrollView holds a single child, so the last child is the content. With no child this
        // is null and nothing fires.
        View content = getChildAt(getChildCount() - 1);
        // The visible bottom is the height minus the bottom padding plus the scroll offset. For
        // example, with content 1000 tall, a view 400 tall, padding 0 and scrollY 600, the check
        // gives 1000 - 1000 = 0 and fires; at scrollY 599 it does not.
        if (scrollViewListener != null && content != null
                && content.getBottom() - (getHeight() - getPaddingBottom() + getScrollY()) <= 0) {
            scrollViewListener.onBottomReached();
        }
    }
}
