/*
 * Chooses whether a distance is measured in meters or in seconds.
 */
package com.lorlalin.core.core.api.model

enum class DistanceType{
    InMeters,
    InSeconds
}
