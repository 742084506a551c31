/*
 * Closed set of payment gateways, each a singleton, so `when` checks can be exhaustive.
 */
package com.lorlalin.core.core.managers

sealed class GateWay {
    object Moneris : GateWay()
    object FreedomPay : GateWay()
}
