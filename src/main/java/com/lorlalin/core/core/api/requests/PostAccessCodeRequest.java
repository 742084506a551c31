/*
 * Wraps a single access code for a JSON body and also lets it travel between Android components as
 * a Parcel.
 */
package com.lorlalin.core.core.api.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostAccessCodeRequest implements Serializable, Parcelable {

  /**
   * Android calls this to rebuild instances from a Parcel; createFromParcel hands the work to the
   * Parcel constructor.
   */
  public static final Parcelable.Creator<PostAccessCodeRequest> CREATOR = new Parcelable.Creator<PostAccessCodeRequest>() {
    @Override
    public PostAccessCodeRequest createFromParcel(Parcel source) {
      return new PostAccessCodeRequest(source);
    }

    @Override
    public PostAccessCodeRequest[] newArray(int size) {
      return new PostAccessCodeRequest[size];
    }
  };
  @Expose
  @SerializedName("accessCode")
  String accessCode;

  public PostAccessCodeRequest(String accessCode) {
    this.accessCode = accessCode;
  }

  /**
   * Must read fields in the same order writeToParcel writes them, so a new field has to be added
   * to both methods in matching order.
   */
  protected PostAccessCodeRequest(Parcel in) {
    this.accessCode = in.readString();
  }

  @Override
  public int describeContents() {
    // Zero means the parcel holds no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.accessCode);
  }
}
