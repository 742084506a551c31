/*
 * Singleton exception with no message or cause, so every throw reuses one instance.
 */
package com.lorlalin.core.features.defaultmenuorder

object CouldNotGetMenusException : Exception()
