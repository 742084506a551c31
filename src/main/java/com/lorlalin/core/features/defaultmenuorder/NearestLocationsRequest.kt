/*
 * Wraps a single Android Location as the value of a request.
 */
package com.lorlalin.core.features.defaultmenuorder

import android.location.Location

data class NearestLocationsRequest(val location: Location)
