/*
 * Signals that the chosen new location is closed, carrying its restaurant name.
 */
package com.lorlalin.core.features.defaultmenuorder.review

class NewLocationCurrentlyClosedException(val newRestaurantName: String, message: String) : Exception(message)
