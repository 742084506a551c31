/*
 * Gson body with a single field, the device identifier, written under the key deviceID exactly as
 * the caller passes it.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateGuestRequest {
    @Expose
    @SerializedName("deviceID")
    String deviceID;

    public CreateGuestRequest(String deviceID) {
        this.deviceID = deviceID;
    }
}
