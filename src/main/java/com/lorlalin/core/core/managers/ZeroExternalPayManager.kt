/*
 * Supplies an ExternalPayManager whose payment object never becomes usable. Initialisation always
 * reports InitExternalPaymentManagerError, so the payment result listener is never called, and
 * every argument except context goes unused.
 */
package com.lorlalin.core.core.managers

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.functional.Either

class ZeroExternalPayManager : ExternalPayManager {
    override fun initExternalPayment(
        context: Context,
        root: ViewGroup?,
        payButton: View?,
        gateWay: GateWay,
        merchantId: String,
        merchantName: String,
        allowedNetworks: List<String>?,
        allowedMethods: List<String>?,
        currencyCode: String?,
        paymentResultListener: (Either<Failure, PayResult>) -> Unit,
    ): ExternalPayment {
        return object : ExternalPayment {
            override fun initPaymentEngine(activity: AppCompatActivity, ableToUseListener: (Either<Failure, Boolean>) -> Unit) {
                // The failure is delivered on the caller's thread before initPaymentEngine
                // returns, so callers must handle a synchronous answer.
                ableToUseListener.invoke(Either.Left(Failure.InitExternalPaymentManagerError()))
            }
            /**
             * Returns a new empty view on each call, never attached to root.
             */
            override fun payButton(): View {return View(context)}
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) { }
            override fun setPriceSource(price: () -> Long) { }
        }
    }
}
