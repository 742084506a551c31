/*
 * Carries a restaurant id and feedback text, which Gson writes under RestaurantId and
 * FeedbackText; both are set once by the constructor, and the class has no accessors.
 */
package com.lorlalin.core.core.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Feedback from customer to restaurant. */
public class CustomerFeedback {
    @Expose                 @SerializedName("RestaurantId")
    int restaurantId;
    @Expose                 @SerializedName("FeedbackText")
    String feedback;

    public CustomerFeedback(int restaurantId, String feedback) {
        this.restaurantId = restaurantId;
        this.feedback = feedback;
    }
}
