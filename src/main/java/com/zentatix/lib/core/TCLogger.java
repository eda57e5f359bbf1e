package com.zentatix.lib.core;

import android.util.Log;

/**
 * Prints library messages at an android.util.Log level, for levels at or above TCDebug's level.
 */
public final class TCLogger {
    private static final String TAG = "ZentaTix";
    private static final TCLogger INSTANCE = new TCLogger();

    private TCLogger() {
    }

    public static TCLogger getInstance() {
        return INSTANCE;
    }

    public void logMessage(String message, int level) {
        if (level >= TCDebug.debugLevel) {
            Log.println(level, TAG, message);
        }
    }
}
