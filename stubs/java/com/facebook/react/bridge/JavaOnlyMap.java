/*
 * Stand-in for React Native's JavaOnlyMap: a ReadableMap/WritableMap kept in Java. Numbers are held as
 * JavaScript holds them (double); a key that is absent reads as null.
 */
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fewer writers than React Native's WritableMap, which also has putNull, putArray, merge and copy;
 * here a null goes in only through putString or putMap, and a nested list only through from.
 */
public class JavaOnlyMap implements WritableMap {
    private final Map<String, Object> map = new LinkedHashMap<>();

    /** A map of JavaScript values from Java ones: nested maps and lists too, numbers as double. */
    public static JavaOnlyMap from(Map<String, ?> values) {
        JavaOnlyMap result = new JavaOnlyMap();
        for (Map.Entry<String, ?> entry : values.entrySet()) result.map.put(entry.getKey(), fromJava(entry.getValue()));
        return result;
    }

    @SuppressWarnings("unchecked")
    static Object fromJava(Object value) {
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof Map) return from((Map<String, ?>) value);
        if (value instanceof List) return JavaOnlyArray.from((List<?>) value);
        return value;
    }

    @Override public boolean hasKey(String name) { return map.containsKey(name); }
    @Override public boolean isNull(String name) { return map.get(name) == null; }
    @Override public boolean getBoolean(String name) { return (Boolean) map.get(name); }
    @Override public double getDouble(String name) { return ((Number) map.get(name)).doubleValue(); }
    @Override public int getInt(String name) { return ((Number) map.get(name)).intValue(); }
    @Override public @Nullable String getString(String name) { return (String) map.get(name); }
    @Override public @Nullable ReadableArray getArray(String name) { return (ReadableArray) map.get(name); }
    @Override public @Nullable ReadableMap getMap(String name) { return (ReadableMap) map.get(name); }

    @Override
    public ReadableType getType(String name) {
        return JavaOnlyArray.typeOf(map.get(name));
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        Iterator<String> keys = map.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override public boolean hasNextKey() { return keys.hasNext(); }
            @Override public String nextKey() { return keys.next(); }
        };
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) result.put(entry.getKey(), JavaOnlyArray.toJava(entry.getValue()));
        return result;
    }

    @Override public void putBoolean(String key, boolean value) { map.put(key, value); }
    @Override public void putDouble(String key, double value) { map.put(key, value); }
    @Override public void putInt(String key, int value) { map.put(key, (double) value); }
    @Override public void putString(String key, @Nullable String value) { map.put(key, value); }
    @Override public void putMap(String key, @Nullable ReadableMap value) { map.put(key, value); }

    @Override
    public String toString() {
        return map.toString();
    }
}
