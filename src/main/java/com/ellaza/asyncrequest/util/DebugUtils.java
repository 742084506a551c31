package com.ellaza.asyncrequest.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Assertions and debug logging of the library. Assertions always run and fail with
 * IllegalStateException; debug logging is on when the "asyncrequest" log tag is loggable at DEBUG.
 */
public final class DebugUtils {

    private static final String TAG = "asyncrequest";

    public static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

    /**
     * An object that can write debug messages under its own tag.
     */
    public interface Debuggable {
        String getDebugTag();

        boolean isDebugEnabled();
    }

    public static void debug(Debuggable debuggable, String message) {
        if (debuggable.isDebugEnabled()) {
            Log.d(debuggable.getDebugTag(), message);
        }
    }

    public static void assertNotNull(Object object) {
        if (object == null) {
            throw new IllegalStateException("Assertion failed: object is null");
        }
    }

    public static void assertNull(Object object) {
        if (object != null) {
            throw new IllegalStateException("Assertion failed: object is not null");
        }
    }

    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("Assertion failed: condition is false");
        }
    }

    public static void assertFalse(boolean condition) {
        if (condition) {
            throw new IllegalStateException("Assertion failed: condition is true");
        }
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    /**
     * True when the app was built debuggable (android:debuggable in its manifest).
     */
    public static boolean hasDebugFlag(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private DebugUtils() {
    }
}
