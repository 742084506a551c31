/*
 * Pairs an address with a restaurant list; unlike ResultOfSearch, it isn't Parcelable.
 */
package com.lorlalin.core.features.delivery

import com.lorlalin.core.core.api.model.Address
import com.lorlalin.core.core.api.model.Restaurant

data class ResultQuery(val address: Address, val restaurantList: List<Restaurant>)
