/*
 * Checks whether an external payment engine is usable by initialising it against the given
 * activity, reporting any failure through the callback's not-available path.
 */
package com.lorlalin.core.features.order

import androidx.appcompat.app.AppCompatActivity
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.functional.Either
import com.lorlalin.core.core.interactor.UseCase
import com.lorlalin.core.core.managers.ExternalPayment

class CheckExternalPaymentAvailability(private val activity: AppCompatActivity, private val externalPayment: ExternalPayment?) : UseCase<Either<Failure, Boolean>, UseCase.None>() {


    override fun run(params: None, callback: Callback<Either<Failure, Boolean>>) {
        // With no engine supplied, the check fails at once with ExternalPaymentNotInitialized.
        if (externalPayment == null) {
            callback.onDataNotAvailable(PlaceOrderFailure.ExternalPaymentNotInitialized)
        } else {
            // On success the whole Either status is handed on, not just its Boolean.
            externalPayment.initPaymentEngine(activity) { status ->
                status.either(
                        { callback.onDataNotAvailable(it) },
                        { callback.onDataLoaded(status) }
                )
            }
        }
    }
}
