/*
 * Navigation callbacks the details screen uses to open other flows, such as ordering, payment,
 * sign-in, feedback and sharing a restaurant.
 */
package com.lorlalin.core.features.details;

import com.lorlalin.core.core.api.model.Restaurant;

public interface DetailNavigator {

    void onStartOrderFlow();

    /**
     * Each order-type flow gets the chosen order type and the array of types available to choose
     * from.
     */
    void onStartTakeOutFlow(Integer selectedOrderType, Integer[] avaliableOrderType);

    void onStartTimeSlotFlow(Integer selectedOrderType, Integer[] avaliableOrderType);

    void onStartBrowseAllFlow(Integer selectedOrderType, Integer[] avaliableOrderType);

    void onStartDineInFlow(Integer selectedOrderType, Integer[] avaliableOrderType);

    void onStartDeliveryFlow(Integer selectedOrderType, Integer[] avaliableOrderType);

    void onStartSearchMenu();

    void onStartPayFlow();

    void onStartSignInFlow();

    void onStartFeedbackFlow(Restaurant restaurant);

    void onShareWithFriend(Restaurant restaurant);
}
