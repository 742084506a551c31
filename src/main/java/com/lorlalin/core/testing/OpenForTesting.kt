package com.lorlalin.core.testing

/**
 * Marks a class that tests may subclass or mock.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class OpenForTesting
