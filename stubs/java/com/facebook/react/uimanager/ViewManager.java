/*
 * Stand-in for React Native's ViewManager: makes the views of one JavaScript component and sets their
 * props through its @ReactProp setters. With no Yoga layout, the style props width and height (dp)
 * become the view's layout size (width fills the parent when not given, height wraps the content).
 */
package com.facebook.react.uimanager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View, C> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public void onDropViewInstance(T view) {
    }

    public @Nullable Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    @ReactProp(name = "backgroundColor")
    public void setBackgroundColor(T view, int backgroundColor) {
        view.setBackgroundColor(backgroundColor);
    }

    public void updateProperties(T view, ReadableMap props) {
        for (ReadableMapKeySetIterator keys = props.keySetIterator(); keys.hasNextKey(); ) {
            String name = keys.nextKey();
            if (name.equals("width") || name.equals("height")) {
                setSize(view, name, props);
                continue;
            }
            Method setter = findSetter(name);
            if (setter == null) continue;
            try {
                setter.invoke(this, view, Arguments.toJava(valueOf(props, name), setter.getParameterTypes()[1]));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
            }
        }
    }

    /** The @ReactProp setter of that prop; null for a prop the view does not take, which is left out as the host does. */
    private @Nullable Method findSetter(String name) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null && prop.name().equals(name)) return method;
        }
        return null;
    }

    private static @Nullable Object valueOf(ReadableMap props, String name) {
        switch (props.getType(name)) {
            case Boolean: return props.getBoolean(name);
            case Number: return props.getDouble(name);
            case String: return props.getString(name);
            case Map: return props.getMap(name);
            case Array: return props.getArray(name);
            default: return null;
        }
    }

    private static void setSize(View view, String name, ReadableMap props) {
        ViewGroup.LayoutParams params = view.getLayoutParams() != null ? view.getLayoutParams()
            : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int pixels = Math.round((float) props.getDouble(name) * view.getResources().getDisplayMetrics().density);
        if (name.equals("width")) params.width = pixels; else params.height = pixels;
        view.setLayoutParams(params);
    }
}
