/*
 * Exception with no message whose only payload is a url string for the catcher.
 */
package com.lorlalin.core.features.defaultmenuorder.review

class WebFormChecking3dSecureNeedException(val url: String) : Exception()
