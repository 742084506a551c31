/*
 * Carries a restaurant id, an order id and an optional receipt note inside an Intent as a
 * Parcelable. The Parcel constructor must read restaurantId, orderId and then the note, the same
 * order in which writeToParcel writes them, or the values shift into the wrong fields. CREATOR is
 * the static entry point Android uses to rebuild the object from a Parcel.
 */
package com.lorlalin.core.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class ShowReceiptByOrderIdSdkRequest implements Parcelable {
  int restaurantId;
  int orderId;
  @Nullable
  String digitalReceiptNote;

  public ShowReceiptByOrderIdSdkRequest(int restaurantId, int orderId, @Nullable String digitalReceiptNote) {
    this.restaurantId = restaurantId;
    this.orderId = orderId;
    this.digitalReceiptNote = digitalReceiptNote;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them.
   */
  protected ShowReceiptByOrderIdSdkRequest(Parcel in) {
    restaurantId = in.readInt();
    orderId = in.readInt();
    // readString can return null, which matches a null note written by writeString.
    digitalReceiptNote = in.readString();
  }

  @Override public int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(restaurantId);
    dest.writeInt(orderId);
    dest.writeString(digitalReceiptNote);
  }

  public static final Creator<ShowReceiptByOrderIdSdkRequest> CREATOR = new Creator<ShowReceiptByOrderIdSdkRequest>() {
    @Override public ShowReceiptByOrderIdSdkRequest createFromParcel(Parcel in) {
      return new ShowReceiptByOrderIdSdkRequest(in);
    }

    @Override public ShowReceiptByOrderIdSdkRequest[] newArray(int size) {
      return new ShowReceiptByOrderIdSdkRequest[size];
    }
  };

  public int getRestaurantId() {
    return restaurantId;
  }

  public int getOrderId() {
    return orderId;
  }

  @Nullable
  public String getDigitalReceiptNote() {
    return digitalReceiptNote;
  }
}
