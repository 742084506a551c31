/*
 * Declares how a caller gets an ExternalPayment for a chosen GateWay and merchant. The caller may
 * pass its own pay button, and every payment outcome comes back through one callback holding
 * either a Failure or a PayResult.
 */
package com.lorlalin.core.core.managers

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.functional.Either

interface ExternalPayManager {

    fun initExternalPayment(
        context: Context,
        root: ViewGroup?,
        payButton: View? = null,
        gateWay: GateWay,
        merchantId: String,
        merchantName: String,
        allowedNetworks: List<String>?,
        allowedMethods: List<String>?,
        currencyCode: String?,
        paymentResultListener: (Either<Failure, PayResult>) -> Unit
    ): ExternalPayment
}
