/* Stand-in for React Native's ReactApplicationContext: the ReactContext of the application, made by the host. */
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context);
    }
}
