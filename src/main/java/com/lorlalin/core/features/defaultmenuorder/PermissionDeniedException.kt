/*
 * Single shared exception instance, visible only within this module, without message.
 */
package com.lorlalin.core.features.defaultmenuorder

internal object PermissionDeniedException : Exception()
