/*
 * Exception that carries only a caller-supplied message and adds no fields.
 */
package com.lorlalin.core.features.defaultmenuorder.review

class ServerErrorIn3dSecureException(message: String) : Exception(message)
