package com.zentatix.lib.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value storage of the library. With useDefault true the entries go to the app's default
 * SharedPreferences, where the IAB TCF keys must be found by other SDKs; otherwise to the
 * library's own file.
 */
public final class TCSharedPreferences {
    private static final String LIBRARY_FILE = "TCPrivacy";

    private TCSharedPreferences() {
    }

    private static SharedPreferences preferences(boolean useDefault, Context context) {
        String name = useDefault ? context.getPackageName() + "_preferences" : LIBRARY_FILE;
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The stored value as a string (numbers included), or "" when the key is absent.
     */
    public static String retrieveInfoFromSharedPreferences(String key, boolean useDefault, Context context) {
        Object value = preferences(useDefault, context).getAll().get(key);
        return value == null ? "" : value.toString();
    }

    public static void saveInfoToSharedPreferences(String key, String value, boolean useDefault, Context context) {
        preferences(useDefault, context).edit().putString(key, value).apply();
    }

    public static void saveInfoToSharedPreferences(String key, int value, boolean useDefault, Context context) {
        preferences(useDefault, context).edit().putInt(key, value).apply();
    }

    public static void removeFromSharedPreferences(String key, boolean useDefault, Context context) {
        preferences(useDefault, context).edit().remove(key).apply();
    }
}
