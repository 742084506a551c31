/*
 * Groups the order-placement failures under one name; the outer class has no state. Failures that
 * carry data (messages, URL, payment info, program) are classes, and the fixed cases are objects
 * or classes without arguments.
 */
package com.lorlalin.core.features.order

import com.lorlalin.core.core.api.model.BaseProgram
import com.lorlalin.core.core.exception.Failure

class PlaceOrderFailure {
    class ServerErrorInPlaceOrder(val message: String) : Failure.FeatureFailure()
    class OrderExpired : Failure.FeatureFailure()
    /**
     * reservationCode and time may be null and are passed on as given.
     */
    class OrderThrottleLimitReached(
        val message: String,
        val reservationCode: String?, val time: String?
    ) : Failure.FeatureFailure()

    /**
     * Objects are single instances and can be matched with ==. The classes without arguments make
     * a new instance each time, so they are matched by type.
     */
    object ExternalPaymentNotInitialized : Failure.FeatureFailure()

    object CancelOrderReservationFailure : Failure.FeatureFailure()
    object CouldNotGetLocalIdentifiersPlaceOrderFailure : Failure.FeatureFailure()

    class NoCardsInfo : Failure.FeatureFailure()
    class CreditCardRequiredOrExpired(val message: String) : Failure.FeatureFailure()
    /**
     * Carries the PaymentInfo so the handler can inspect or adjust it.
     */
    class NoValidDefaultPaymentType(val paymentInfo: PaymentInfo) : Failure.FeatureFailure()
    class NeedToCreateCard(val program: BaseProgram) : Failure.FeatureFailure()
    class WebFormChecking3dSecureNeed(val url: String) : Failure.FeatureFailure()
    class ServerErrorIn3dSecure(val message: String) : Failure.FeatureFailure()
    class NotSupported3dSecure : Failure.FeatureFailure()
    class NeedCheck3dSecure : Failure.FeatureFailure()
}
