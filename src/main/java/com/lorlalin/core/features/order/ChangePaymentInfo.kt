/*
 * Use case that passes a payment info change straight to the repository, which answers the
 * caller's callback.
 */
package com.lorlalin.core.features.order

import com.lorlalin.core.core.interactor.UseCase

class ChangePaymentInfo(private val paymentInfoRepo: PaymentInfoRepository) : UseCase<PaymentInfo, PaymentInfo>() {


    override fun run(params: PaymentInfo, callback: Callback<PaymentInfo>) {
        this.paymentInfoRepo.change(params, callback)
    }
}
