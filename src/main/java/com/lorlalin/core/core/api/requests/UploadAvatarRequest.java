/*
 * Sends an avatar as two caller-supplied strings under the type and data keys; no encoding happens
 * here, so the data string must arrive already encoded.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadAvatarRequest {
  @Expose
  @SerializedName("type")
  String type;
  @Expose
  @SerializedName("data")
  String base64EncodingString;

  public UploadAvatarRequest(String type, String base64EncodingString) {
    this.type = type;
    this.base64EncodingString = base64EncodingString;
  }
}
