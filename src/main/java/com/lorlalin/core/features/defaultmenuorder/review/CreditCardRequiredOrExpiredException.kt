/*
 * Exception that carries only a message, with no extra state.
 */
package com.lorlalin.core.features.defaultmenuorder.review

class CreditCardRequiredOrExpiredException(message: String) : Exception(message)
