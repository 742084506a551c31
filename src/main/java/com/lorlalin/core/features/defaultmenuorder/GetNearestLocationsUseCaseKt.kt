/*
 * A single shared Location instance for callers that need a placeholder location.
 */
@file:JvmName("GetNearestLocationsUseCaseKt")

package com.lorlalin.core.features.defaultmenuorder

import android.location.Location

val EMPTY_LOCATION = Location("empty")
