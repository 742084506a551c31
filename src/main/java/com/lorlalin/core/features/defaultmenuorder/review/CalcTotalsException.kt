/*
 * Exception whose message describes why a totals calculation failed.
 */
package com.lorlalin.core.features.defaultmenuorder.review

class CalcTotalsException(message: String) : Exception(message)
