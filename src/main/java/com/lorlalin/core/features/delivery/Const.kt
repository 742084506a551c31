/*
 * Holds one shared LatLngBounds built from a southwest corner and a northeast corner.
 */
package com.lorlalin.core.features.delivery

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

val latLngBounds = LatLngBounds(LatLng(24.028272, -136.241032), LatLng(55.207002, -41.568463))
