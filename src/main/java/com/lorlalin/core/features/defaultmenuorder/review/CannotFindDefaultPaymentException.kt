/*
 * Exception without a message, raised when no default payment can be found.
 */
package com.lorlalin.core.features.defaultmenuorder.review

class CannotFindDefaultPaymentException : Exception()
