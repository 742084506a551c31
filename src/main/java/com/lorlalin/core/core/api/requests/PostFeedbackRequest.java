/*
 * Builds a feedback body that nests a CustomerFeedback under the customerFeedback key.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.CustomerFeedback;

public class PostFeedbackRequest {

    @Expose
    @SerializedName("customerFeedback")
    CustomerFeedback customerFeedback;

    /**
     * Creates the nested object here, so callers pass only the rating and the text.
     */
    public PostFeedbackRequest(int companyBrandRating, String feedback) {
        this.customerFeedback = new CustomerFeedback(companyBrandRating, feedback);
    }
}
