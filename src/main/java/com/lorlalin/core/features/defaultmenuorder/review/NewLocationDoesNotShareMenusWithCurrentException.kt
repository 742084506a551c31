/*
 * Raised when new and current locations share no menus; carries both restaurant names.
 */
package com.lorlalin.core.features.defaultmenuorder.review

class NewLocationDoesNotShareMenusWithCurrentException(val oldRestaurantName: String, val newRestaurantName: String) : Exception()
