/*
 * Builds the same kind of feedback body but with an extra order rating, nested as a
 * CustomerFeedbackForOrder under customerFeedback.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.CustomerFeedbackForOrder;

public class PostFeedbackRequestForOrder {

    @Expose
    @SerializedName("customerFeedback")
    CustomerFeedbackForOrder customerFeedback;

    /**
     * Passes the three values on to the nested object in the same order.
     */
    public PostFeedbackRequestForOrder(int companyBrandRating, int orderRating, String feedback) {
        this.customerFeedback = new CustomerFeedbackForOrder(companyBrandRating, orderRating, feedback);
    }
}
