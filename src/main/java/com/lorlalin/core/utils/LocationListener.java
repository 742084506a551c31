package com.lorlalin.core.utils;

import android.location.Location;

/**
 * Receives the fixes LocationHelper gets from the device.
 */
public interface LocationListener {

    void onFoundLocation(Location location);

    void onUnableToFindLocation(Exception e);
}
