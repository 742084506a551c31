/*
 * Converts between offer records from the API and the local database Offer row in both directions,
 * and builds a DeliveryAddress from an address plus a restaurant's delivery charge. map flattens
 * an OfferBehaviour into an Offer and stores its triggers as JSON; mapToOld reads that JSON back
 * to rebuild a Promotions or a CardReward, so both depend on the same Gson encoding of the
 * triggers.
 */
package com.lorlalin.core.features.data.mappers;

import com.google.gson.Gson;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.CardReward;
import com.lorlalin.core.core.api.model.DeliveryAddress;
import com.lorlalin.core.core.api.model.OfferBehaviour;
import com.lorlalin.core.core.api.model.Promotions;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.Triggers;
import com.lorlalin.core.features.data.local.db.Offer;
import com.lorlalin.core.utils.Utils;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CustomerMapper {

    public static Offer map(OfferBehaviour offer, int customerId) {
        // A null or empty date string leaves the date null instead of being parsed.
        String date = offer.getEarnedDateString();
        Date earnedDate = null;
        if (date != null && !date.isEmpty()) {
            earnedDate = Utils.parseDate(date);
        }

        Date expirationDate = null;
        // Stays empty unless an expiration string exists; in that case it is taken from
        // Utils.getZone on that same string.
        String deviceId = "";
        String expirationDateStr = offer.getExpirationDateString();
        if (expirationDateStr != null && !expirationDateStr.isEmpty()) {
            expirationDate = Utils.parseDate(expirationDateStr);
            deviceId = Utils.getZone(expirationDateStr);
        }

        String triggerList = null;
        // Only promotions get a trigger JSON; other offers store null, which mapToOld never reads
        // because it branches on the same flag.
        if (offer.isPromotion()) {
            triggerList = new Gson().toJson(offer.getTriggers());
        }

        return new Offer(
                customerId,
                offer.getId(),
                offer.getLink(),
                offer.getName(),
                offer.getDescription(),
                offer.getType(),
                offer.getThresholdType(),
                offer.getProgressStep(),
                offer.getProgressCurrentValue(),
                offer.getProgressCurrentThreshold(),
                earnedDate,
                expirationDate,
                deviceId,
                offer.getProgressCurrentValuePercent(),
                offer.isPromotion(),
                triggerList
        );
    }

    public static OfferBehaviour mapToOld(Offer offer) {
        String expDate = offer.getExpirationDate() == null ? null : Utils.formatDate(offer.getExpirationDate());
        if (offer.isPromotion()) {
            // Reverses the JSON written by map into a Triggers array, then wraps it as a
            // fixed-size list.
            List<Triggers> triggers = Arrays.asList(new Gson().fromJson(offer.getTriggerList(), Triggers[].class));
            return new Promotions(offer.getId(), offer.getName(), offer.getLink(), offer.getDescription(), triggers, offer.getType(), Utils.formatDate(offer.getEarnedDate()), expDate);
        } else {
            return new CardReward(offer.getId(), Utils.formatDate(offer.getEarnedDate()), offer.getLink(), offer.getDescription(), offer.getName(), expDate);
        }
    }

    public static DeliveryAddress toDeliveryAddress(Address address, Restaurant restaurant) {
        DeliveryAddress deliveryAddress = new DeliveryAddress();
        deliveryAddress.setAddress(address);
        deliveryAddress.setPostalCode(address.getPostalCode());
        // Takes the charge from the restaurant's first delivery address and treats -1 as no
        // charge: an empty list or a first charge of -1 gives 0, and a first charge of 5 gives 5.
        deliveryAddress.setDeliveryCharge(restaurant.getDeliveryAddresses().size() > 0
                && restaurant.getDeliveryAddresses().get(0).getDeliveryCharge() != -1 ? restaurant.getDeliveryAddresses().get(0).getDeliveryCharge() : 0);
        return deliveryAddress;
    }
}
