package com.lorlalin.core.sdk;

/**
 * Logging used by the SDK; a host app may pass its own through ZenbelioConfig. Levels are the
 * android.util.Log priorities.
 */
public interface Logger {
    boolean isLoggable(String tag, int level);

    int getLogLevel();

    void setLogLevel(int logLevel);

    void d(String tag, String msg, Throwable t);

    void v(String tag, String msg, Throwable t);

    void i(String tag, String msg, Throwable t);

    void w(String tag, String msg, Throwable t);

    void e(String tag, String msg, Throwable t);

    void d(String tag, String msg);

    void v(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void log(int loggingValue, String tag, String msg);

    /**
     * force logs even when the level is not loggable.
     */
    void log(int loggingValue, String tag, String msg, boolean force);
}
