/*
 * Base error for failed responses that can be sent through a Parcel. Writing records the concrete
 * class, then the message; reading restores that class, builds it through its public String
 * constructor, then lets the instance read further fields. Any subclass sent this way needs such a
 * constructor, and reflection failures become unchecked exceptions.
 */
package com.ellaza.asyncrequest.errors;

import android.os.Parcel;
import android.os.Parcelable;

import com.ellaza.asyncrequest.util.ParcelUtils;

import java.lang.reflect.InvocationTargetException;

public class ResponseError extends Exception implements Parcelable {
	private static final long serialVersionUID = 1L;

	/**
	 * Shared instance with a null message, made through the private constructor.
	 */
	public static final ResponseError UNKNOWN = new ResponseError();

  private ResponseError() {}

	public ResponseError(String message) {
		super(message);
	}

  /**
   * Only the message is kept, not the throwable as cause; a throwable without a message gives a
   * null message.
   */
  public ResponseError(Throwable throwable) {
    this(throwable.getMessage());
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    ParcelUtils.writeClass(getClass(), dest);
    dest.writeString(getMessage());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Called after reflective construction while unparceling; a subclass that writes extra fields
   * after the message reads them back here in the same order.
   */
  protected void readFromParcel(Parcel source) {

  }

  public static final Parcelable.Creator<ResponseError> CREATOR = new Parcelable.Creator<ResponseError>() {

    @Override
    public ResponseError createFromParcel(Parcel source) {
      // The class loader comes from this anonymous creator class.
      Class clazz = ParcelUtils.readClass(source, getClass().getClassLoader());

      try {
        String message = source.readString();
        ResponseError error = (ResponseError) clazz.getConstructor(String.class).newInstance(message);
        error.readFromParcel(source);
        return error;
      } catch (InstantiationException e) {
        throw new RuntimeException(e);
      } catch (IllegalAccessException e) {
        throw new RuntimeException(e);
      } catch (NoSuchMethodException e) {
        throw new RuntimeException(e);
      } catch (InvocationTargetException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    public ResponseError[] newArray(int size) {
      return new ResponseError[size];
    }
  };
}
