/*
 * Bundles three lists (current events, specials and delivery points) so they can be passed around
 * together. The constructor stores the given lists as-is, with no copies or null checks.
 */
package com.lorlalin.core.core.api.model;

import com.lorlalin.core.core.api.model.timeSlotOrderType.DeliveryPoints;

import java.util.List;

public class SpecialHolder {

    private final List<CurrentEvent> mCurrentEvents;
    private final List<SpecialEvent> mSpecials;
    private final List<DeliveryPoints> mDeliveryPoints;

    public SpecialHolder(List<CurrentEvent> currentEvent, List<SpecialEvent> specials, List<DeliveryPoints> deliveryPoints) {
        mCurrentEvents = currentEvent;
        mSpecials = specials;
        mDeliveryPoints = deliveryPoints;
    }

    public List<CurrentEvent> getCurrentEvents() {
        return mCurrentEvents;
    }

    public List<SpecialEvent> getSpecials() {
        return mSpecials;
    }

    public List<DeliveryPoints> getDeliveryPoints() {
        return mDeliveryPoints;
    }
}
