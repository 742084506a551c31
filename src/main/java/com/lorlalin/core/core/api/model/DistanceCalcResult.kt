/*
 * Immutable record of one distance calculation: a timestamp, origin, destination, travel mode and
 * the resulting distances.
 */
package com.lorlalin.core.core.api.model

import com.google.android.gms.maps.model.LatLng

data class DistanceCalcResult(val date: Long,
                              val from:LatLng,
                              val destination:LatLng,
                              val travelMode:TravelMode,
                              val distances:List<LocationDistance>)
