/*
 * Stand-in for React Native's ReactViewGroup, the native view of <View>. With no Yoga layout, it lays
 * its children out in a column, as React Native's default flexDirection does.
 */
package com.facebook.react.views.view;

import android.content.Context;
import android.widget.LinearLayout;

public class ReactViewGroup extends LinearLayout {
    public ReactViewGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
