/*
 * Wraps a prepared CustomerSurvey so it is sent under the customerSurvey key rather than as the
 * top-level JSON object.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.CustomerSurvey;

public class PostSurveyRequest {

    @Expose
    @SerializedName("customerSurvey")
    CustomerSurvey survey;

    public PostSurveyRequest(CustomerSurvey survey) {
        this.survey = survey;
    }
}
