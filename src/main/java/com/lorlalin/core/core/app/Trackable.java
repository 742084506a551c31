/*
 * Implemented by anything that reports a name for tracking.
 */
package com.lorlalin.core.core.app;

public interface Trackable {
    String getTrackableName();
}
