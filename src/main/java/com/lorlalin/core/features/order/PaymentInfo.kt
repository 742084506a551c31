package com.lorlalin.core.features.order

/**
 * Negative sentinel for an unset double, kept distinct from a real 0.0.
 */
const val EMPTY_VALUE = -1.0
