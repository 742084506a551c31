/*
 * Exception whose message describes a failed restaurant change.
 */
package com.lorlalin.core.features.defaultmenuorder.review

class ChangeRestaurantException(message: String) : Exception(message)
