/*
 * Lists the two platforms the app distinguishes: Android and BlackBerry.
 */
package com.lorlalin.core.core.app;

public enum Platform {
    Android, BlackBerry
}
