/*
 * Order-level feedback: Gson writes the restaurant id, order id and feedback text under
 * RestaurantId, OrderId and FeedbackText, all set once by the constructor, with no accessors.
 */
package com.lorlalin.core.core.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Customer's Feedback for specific order
 */
public class CustomerFeedbackForOrder {
    @Expose
    @SerializedName("RestaurantId")
    int restaurantId;
    @Expose
    @SerializedName("OrderId")
    int orderId;
    @Expose
    @SerializedName("FeedbackText")
    String feedback;

    public CustomerFeedbackForOrder(int restaurantId, int orderId, String feedback) {
        this.restaurantId = restaurantId;
        this.feedback = feedback;
        this.orderId = orderId;
    }
}
