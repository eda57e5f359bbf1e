/*
 * Stand-in for the FreeWheel ad SDK's Logger (no registry serves that SDK): it keeps the log level.
 */
package tv.freewheel.utils;

public final class Logger {
    public static int logLevel;

    private Logger() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
