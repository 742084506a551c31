/*
 * Singleton error; as a result, it asks for location permission.
 */
package com.lorlalin.core.features.defaultmenuorder

object NoPermissionsException: Exception()
