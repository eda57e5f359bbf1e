/* Stand-in for React Native's ReactNativeHost: the app's packages, and the host made from them on first use. */
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    protected abstract List<ReactPackage> getPackages();

    public ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) reactInstanceManager = new ReactInstanceManager(application, getPackages());
        return reactInstanceManager;
    }
}
