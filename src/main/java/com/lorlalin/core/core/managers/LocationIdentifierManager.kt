/*
 * Declares an access point that hands out the location identifier data source.
 */
package com.lorlalin.core.core.managers

interface LocationIdentifierManager {
    fun api(): LocationIdentifierSource
}
