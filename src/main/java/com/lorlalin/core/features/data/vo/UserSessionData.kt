/*
 * Carries session state for a tablet id and restaurant: customer cards, promos, rewards, payment
 * units, card balances, a chosen discount and a debit flag. @Parcelize generates the Parcelable
 * code, so instances can travel in Android Bundles or Intents, and the var fields can still change
 * after creation.
 */
package com.lorlalin.core.features.data.vo

import android.os.Parcelable
import com.lorlalin.core.core.api.model.CardReward
import com.lorlalin.core.core.api.model.CustomerCard
import com.lorlalin.core.core.api.model.PaymentCardBalance
import com.lorlalin.core.core.api.model.PaymentUnit
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.RestaurantDiscount
import kotlinx.android.parcel.Parcelize

/**
 * Only constructor properties are parcelled; omitted arguments fall back to defaults, such as -1
 * for restaurantLoyaltyProgramId and an empty cardPlans array.
 */
@Parcelize
class UserSessionData(val tabletId: Int,
                      val restaurant: Restaurant,
                      var cards: List<CustomerCard>? = null,
                      var promos: List<RestaurantDiscount>,
                      var rewards: List<CardReward>,
                      var selectedDiscount: RestaurantDiscount? = null,
                      var paymentInfo: List<PaymentUnit>? = null,
                      val supportPayWithGift: Boolean,
                      var cardPlans: Array<PaymentCardBalance> = arrayOf(),
                      var restaurantLoyaltyProgramId: Int = -1,
                      val giftCardProgramName: String = "",
                      var useDebit: Boolean = false
) : Parcelable
