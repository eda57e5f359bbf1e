/*
 * Stand-in for React Native's ReactInstanceManager, the host, with no JavaScript engine: it makes the
 * ReactApplicationContext, the native modules and view managers of the app's packages and the
 * UIManagerModule, passes the activity's lifecycle and window focus on, and invoke() does what the
 * bridge does with a call from JavaScript.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final ReactApplicationContext reactContext;
    private final UIManagerModule uiManager;

    @SuppressWarnings("rawtypes")
    public ReactInstanceManager(Application application, List<ReactPackage> packages) {
        reactContext = new ReactApplicationContext(application);
        List<NativeModule> modules = new ArrayList<>();
        List<ViewManager> viewManagers = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(reactContext));
            viewManagers.addAll(reactPackage.createViewManagers(reactContext));
        }
        uiManager = new UIManagerModule(reactContext, viewManagers);
        modules.add(uiManager);
        reactContext.setNativeModules(modules);
    }

    public ReactContext getCurrentReactContext() {
        return reactContext;
    }

    public void attachRootView(ReactRootView rootView) {
        uiManager.addRootView(rootView);
    }

    public void detachRootView(ReactRootView rootView) {
        uiManager.removeRootView(rootView.getRootViewTag());
    }

    public void onHostResume(Activity activity) {
        reactContext.onHostResume(activity);
    }

    public void onHostPause(Activity activity) {
        reactContext.onHostPause();
    }

    public void onHostDestroy(Activity activity) {
        reactContext.onHostDestroy();
    }

    public void onWindowFocusChange(boolean hasFocus) {
        reactContext.onWindowFocusChange(hasFocus);
    }

    /**
     * Calls the @ReactMethod of that name on the module of that name, as JavaScript's
     * NativeModules.Module.method(args) does: the arguments are converted to the parameter types
     * (Arguments.toJava), a Promise is added where the method takes one, and the batch ends (UI blocks
     * run). Returns that promise, or null for a method without one.
     */
    public @Nullable PromiseImpl invoke(String moduleName, String methodName, Object... args) {
        NativeModule module = reactContext.getNativeModule(moduleName);
        if (module == null) throw new IllegalArgumentException("No native module " + moduleName);
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || !method.isAnnotationPresent(ReactMethod.class)) continue;
            Class<?>[] types = method.getParameterTypes();
            boolean takesPromise = types.length > 0 && types[types.length - 1] == Promise.class;
            if (args.length != types.length - (takesPromise ? 1 : 0)) {
                throw new IllegalArgumentException(moduleName + "." + methodName + " got " + args.length + " arguments");
            }
            PromiseImpl promise = takesPromise ? new PromiseImpl() : null;
            Object[] values = new Object[types.length];
            for (int i = 0; i < args.length; i++) values[i] = Arguments.toJava(args[i], types[i]);
            if (takesPromise) values[args.length] = promise;
            try {
                method.invoke(module, values);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
            }
            uiManager.onBatchComplete();
            return promise;
        }
        throw new IllegalArgumentException(moduleName + "." + methodName + " is no @ReactMethod");
    }
}
