/* Stand-in for React Native's JavaOnlyArray: a ReadableArray kept in Java. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike React Native's JavaOnlyArray, only size and toArrayList are offered: there are no typed
 * getters such as getInt or getString and no push methods, so elements are read only by copying
 * them out.
 */
public class JavaOnlyArray implements ReadableArray {
    private final List<Object> list = new ArrayList<>();

    /** An array of JavaScript values from Java ones: nested maps and lists too, numbers as double. */
    public static JavaOnlyArray from(List<?> values) {
        JavaOnlyArray result = new JavaOnlyArray();
        for (Object value : values) result.list.add(JavaOnlyMap.fromJava(value));
        return result;
    }

    static ReadableType typeOf(Object value) {
        if (value == null) return ReadableType.Null;
        if (value instanceof Boolean) return ReadableType.Boolean;
        if (value instanceof Number) return ReadableType.Number;
        if (value instanceof String) return ReadableType.String;
        return value instanceof ReadableMap ? ReadableType.Map : ReadableType.Array;
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
        return value;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> result = new ArrayList<>();
        for (Object value : list) result.add(toJava(value));
        return result;
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
