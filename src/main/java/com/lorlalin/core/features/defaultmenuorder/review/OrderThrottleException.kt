/*
 * Wraps a required, non-null message and adds no other fields beyond Exception.
 */
package com.lorlalin.core.features.defaultmenuorder.review

class OrderThrottleException(message: String) : Exception(message)
