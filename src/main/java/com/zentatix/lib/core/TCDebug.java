package com.zentatix.lib.core;

/**
 * Library-wide logging settings: the lowest android.util.Log level that TCLogger prints, and
 * whether consent notifications sent to the registered callbacks are logged too.
 */
public final class TCDebug {
    static int debugLevel = android.util.Log.ASSERT;
    static boolean notificationLog = false;

    private TCDebug() {
    }

    public static void setDebugLevel(int level) {
        debugLevel = level;
    }

    public static void setNotificationLog(boolean enabled) {
        notificationLog = enabled;
    }

    public static boolean isNotificationLog() {
        return notificationLog;
    }
}
