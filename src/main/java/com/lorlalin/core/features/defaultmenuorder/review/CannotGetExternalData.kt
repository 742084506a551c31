/*
 * Exception without a message, raised when external data cannot be obtained.
 */
package com.lorlalin.core.features.defaultmenuorder.review

class CannotGetExternalData : Exception()
