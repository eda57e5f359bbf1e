/* Stand-in for React Native's ReactRootView: the view JavaScript renders into, known to the UIManager by its root tag. */
package com.facebook.react;

import android.content.Context;

import com.facebook.react.views.view.ReactViewGroup;

public class ReactRootView extends ReactViewGroup {
    public ReactRootView(Context context) {
        super(context);
    }

    public int getRootViewTag() {
        return getId();
    }
}
