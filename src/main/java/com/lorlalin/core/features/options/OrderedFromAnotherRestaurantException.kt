/*
 * Error carrying the restaurant that the stored order info names.
 */
package com.lorlalin.core.features.options

import com.lorlalin.core.core.api.model.Restaurant

class OrderedFromAnotherRestaurantException(
  val anotherRestaurant: Restaurant
) : Exception()
