/*
 * Two stream kinds, COMMON and SLIDER, with no behaviour attached.
 */
package com.lorlalin.core.features.data

enum class StreamType{
    COMMON, SLIDER

}
