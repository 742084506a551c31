/*
 * Names four environment values, PROD, BETA, DEMO and TEST, as constants.
 */
package com.lorlalin.core.sdk

enum class MGNEnvironment {
    PROD, BETA, DEMO, TEST
}
