/* Stand-in for React Native's Arguments: makes the maps handed to JavaScript, and turns JavaScript values into Java ones. */
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

public final class Arguments {
    private Arguments() {
    }

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    /**
     * A value from JavaScript (or a Java value standing for one) as the given parameter type takes it,
     * as the bridge converts the arguments of a @ReactMethod or a @ReactProp: numbers to the number
     * type, maps and lists to ReadableMap and ReadableArray, null to the primitive's zero.
     */
    @SuppressWarnings("unchecked")
    public static @Nullable Object toJava(@Nullable Object value, Class<?> type) {
        if (value == null) return type == boolean.class ? Boolean.FALSE : type.isPrimitive() ? toJava(0, type) : null;
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == float.class || type == Float.class) return number.floatValue();
            return number.doubleValue();
        }
        if (value instanceof Map) return JavaOnlyMap.from((Map<String, ?>) value);
        if (value instanceof List) return JavaOnlyArray.from((List<?>) value);
        return value;
    }
}
