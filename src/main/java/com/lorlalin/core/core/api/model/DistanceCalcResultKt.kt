/*
 * Builds a string key from a destination and travel mode, and an extension applies the same rule
 * to a DistanceCalcResult.
 */
@file:JvmName("DistanceCalcResultKt")

package com.lorlalin.core.core.api.model

import com.google.android.gms.maps.model.LatLng

fun DistanceCalcResult.getDestinationDescriptor() =
    getDestinationDescriptor(destination, travelMode)

/**
 * The parts are joined with no separator, so latitude 1.5 and longitude 2.25 give "1.52.25"
 * followed by the mode's string form.
 */
fun getDestinationDescriptor(destination: LatLng, travelMode: TravelMode): String =
    "${destination.latitude}${destination.longitude}${travelMode}"
