/*
 * Singleton error; as a result, it sends the user to location selection.
 */
package com.lorlalin.core.features.defaultmenuorder

object NoCoordinatesException: Exception()
