/*
 * Holds an error reply read by Gson: a code, message, external code and time. All four are raw
 * strings with read-only getters and no parsing or checks.
 */
package com.lorlalin.core.core.api.model;

import com.google.gson.annotations.SerializedName;

public class ErrorContainer {

    @SerializedName("Code") String code;
    @SerializedName("Message") String message;
    @SerializedName("ExternalCode") String externalCode;
    @SerializedName("Time") String time;

    public ErrorContainer() {

    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getExternalCode() {
        return externalCode;
    }

    public String getTime() {
        return time;
    }
}
