package com.lorlalin.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.os.SystemClock;

public class DbgUtils {

    private static final long WAIT_FOR_DEBUGGER_MS = 1000;

    /**
     * A build counts as release when the application is not debuggable.
     */
    public static boolean isRelease(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    /**
     * Gives a debugger a moment to attach at start-up; returns at once when one is attached.
     */
    public static void waitamoment() {
        if (!Debug.isDebuggerConnected()) {
            SystemClock.sleep(WAIT_FOR_DEBUGGER_MS);
        }
    }
}
