/*
 * Describes one payment session. The price comes from a supplier function, the engine reports
 * whether it can be used as an Either, and activity results must be forwarded to it.
 */
package com.lorlalin.core.core.managers

import android.content.Intent
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.functional.Either

interface ExternalPayment {

    fun setPriceSource(price: () -> Long)
    fun initPaymentEngine(activity: AppCompatActivity, ableToUseListener: (Either<Failure, Boolean>) -> Unit)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun payButton(): View
}
