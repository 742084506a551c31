/*
 * Logger that forwards to android.util.Log only when a message's level is at or above a settable
 * threshold, which defaults to INFO. Each level method has a two-argument form that passes a null
 * throwable to the three-argument form, and that form does the threshold check. log prints at any
 * given priority and, when forced, skips the threshold.
 */
package com.lorlalin.core.sdk;

import android.util.Log;

public class DefaultLogger implements Logger {

    private int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    public DefaultLogger() {
        this.logLevel = Log.INFO;
    }

    @Override
    public boolean isLoggable(String tag, int level) {
        // Android level constants rise with severity, from VERBOSE 2 to ERROR 6. With the default
        // INFO threshold of 4, WARN at 5 passes and DEBUG at 3 is dropped. The tag is ignored.
        return logLevel <= level;
    }

    @Override
    public int getLogLevel() {
        return logLevel;
    }

    @Override
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public void d(String tag, String msg, Throwable t) {
        if (isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, msg, t);
        }
    }

    @Override
    public void v(String tag, String msg, Throwable t) {
        if (isLoggable(tag, Log.VERBOSE)) {
            Log.v(tag, msg, t);
        }
    }

    @Override
    public void i(String tag, String msg, Throwable t) {
        if (isLoggable(tag, Log.INFO)) {
            Log.i(tag, msg, t);
        }
    }

    @Override
    public void w(String tag, String msg, Throwable t) {
        if (isLoggable(tag, Log.WARN)) {
            Log.w(tag, msg, t);
        }
    }

    @Override
    public void e(String tag, String msg, Throwable t) {
        if (isLoggable(tag, Log.ERROR)) {
            Log.e(tag, msg, t);
        }
    }

    @Override
    public void d(String tag, String msg) {
        d(tag, msg, null);
    }

    @Override
    public void v(String tag, String msg) {
        v(tag, msg, null);
    }

    @Override
    public void i(String tag, String msg) {
        i(tag, msg, null);
    }

    @Override
    public void w(String tag, String msg) {
        w(tag, msg, null);
    }

    @Override
    public void e(String tag, String msg) {
        e(tag, msg, null);
    }

    @Override
    public void log(int loggingValue, String tag, String msg) {
        log(loggingValue, tag, msg, false);
    }

    @Override
    public void log(int loggingValue, String tag, String msg, boolean force) {
        // force bypasses the threshold. Log.println takes loggingValue as the priority and has no
        // throwable argument.
        if (force || isLoggable(tag, loggingValue)) {
            Log.println(loggingValue, tag, msg);
        }
    }
}
