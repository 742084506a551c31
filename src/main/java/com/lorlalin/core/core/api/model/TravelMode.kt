/*
 * Names the two travel modes: by car or on foot.
 */
package com.lorlalin.core.core.api.model

enum class TravelMode {
    ByCar, ByFoot
}
