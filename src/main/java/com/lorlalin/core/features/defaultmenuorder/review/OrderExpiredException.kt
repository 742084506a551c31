/*
 * Message-less marker exception; callers distinguish it solely by its type.
 */
package com.lorlalin.core.features.defaultmenuorder.review

class OrderExpiredException : Exception()
