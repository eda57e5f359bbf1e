/*
 * Stand-in for React Native's ReactContext, with no JavaScript engine. The host (ReactInstanceManager)
 * hands it the activity's resume, pause, destroy and window focus, which it passes to the listeners;
 * it holds the native modules; getJSModule gives the JavaScript side that the example or a test set
 * with setJSModule (calls to a JavaScript module nobody set are dropped). A ThemedReactContext hands
 * all of this to the ReactApplicationContext it belongs to.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    private final ReactContext host;
    private final List<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArrayList<>();
    private final List<WindowFocusChangeListener> focusListeners = new CopyOnWriteArrayList<>();
    private final List<NativeModule> nativeModules = new ArrayList<>();
    private final Map<Class<?>, Object> jsModules = new HashMap<>();
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public ReactContext(Context base) {
        this(base, null);
    }

    protected ReactContext(Context base, @Nullable ReactContext host) {
        super(base);
        this.host = host == null ? this : host;
    }

    public @Nullable Activity getCurrentActivity() {
        return host.currentActivity.get();
    }

    public boolean hasActiveCatalystInstance() {
        return !host.nativeModules.isEmpty();
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        host.lifecycleListeners.add(listener);
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        host.lifecycleListeners.remove(listener);
    }

    public void addWindowFocusChangeListener(WindowFocusChangeListener listener) {
        host.focusListeners.add(listener);
    }

    public void removeWindowFocusChangeListener(WindowFocusChangeListener listener) {
        host.focusListeners.remove(listener);
    }

    public void onHostResume(@Nullable Activity activity) {
        host.currentActivity = new WeakReference<>(activity);
        for (LifecycleEventListener listener : host.lifecycleListeners) listener.onHostResume();
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : host.lifecycleListeners) listener.onHostPause();
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : host.lifecycleListeners) listener.onHostDestroy();
        host.currentActivity = new WeakReference<>(null);
    }

    public void onWindowFocusChange(boolean hasFocus) {
        for (WindowFocusChangeListener listener : host.focusListeners) listener.onWindowFocusChange(hasFocus);
    }

    /** Stand-in: the host sets the modules of its packages once. */
    public void setNativeModules(List<NativeModule> modules) {
        host.nativeModules.addAll(modules);
    }

    public @Nullable <T extends NativeModule> T getNativeModule(Class<T> type) {
        for (NativeModule module : host.nativeModules) {
            if (type.isInstance(module)) return type.cast(module);
        }
        return null;
    }

    public @Nullable NativeModule getNativeModule(String name) {
        for (NativeModule module : host.nativeModules) {
            if (module.getName().equals(name)) return module;
        }
        return null;
    }

    public List<NativeModule> getNativeModules() {
        return new ArrayList<>(host.nativeModules);
    }

    /** Stand-in: the JavaScript side of a JavaScript module, as the example or a test plays it. */
    public <T> void setJSModule(Class<T> type, T javaScriptSide) {
        host.jsModules.put(type, javaScriptSide);
    }

    public <T> T getJSModule(Class<T> type) {
        Object javaScriptSide = host.jsModules.get(type);
        if (javaScriptSide == null) {
            javaScriptSide = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> null);
        }
        return type.cast(javaScriptSide);
    }
}
