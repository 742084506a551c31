/*
 * Subclasses put their click handling in onSingleClick; the final onClick drops any click that
 * comes under a second after the last accepted one, timed on the elapsed-realtime clock.
 */
package com.lorlalin.core.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Ignores clicks that follow the previous one within a second.
 */
public abstract class SingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL_MS = 1000;

    private long mLastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Zero means no click has been accepted yet, so the first click always passes; a dropped
        // click returns before the time is stored, so it does not restart the window.
        if (mLastClickTime != 0 && now - mLastClickTime < MIN_CLICK_INTERVAL_MS) {
            return;
        }
        mLastClickTime = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
