/*
 * Lets a Response cross a Parcel. writeToParcel writes the error, which may be null, and only for
 * a null error writes the result with writeValue. After a Parcelable array result it also writes
 * the array's element class name. The private constructor reads in the same order and rebuilds the
 * Response from either the error or the result.
 */
package com.ellaza.asyncrequest.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.errors.ResponseError;

import java.lang.reflect.Array;

public class RemoteResponse implements Parcelable {

	public static final Creator<RemoteResponse> CREATOR = new Creator<RemoteResponse>() {

		@Override
		public RemoteResponse[] newArray(int size) {
			return new RemoteResponse[size];
		}

		@Override
		public RemoteResponse createFromParcel(Parcel source) {
			return new RemoteResponse(source);
		}
	};
	/**
	 * Holds either an error response or a result response, as a raw type so getResponse can hand
	 * it out under any result type.
	 */
	private Response mResponse;

	public RemoteResponse(Response response) {
		this.mResponse = response;
	}

	@SuppressWarnings("unchecked")
	private RemoteResponse(Parcel parcel) {
		ClassLoader loader = getClass().getClassLoader();
		// A null error marks a success, and only then does a result follow in the parcel.
		ResponseError error = parcel.readParcelable(loader);
		if (error == null) {
			Object result = parcel.readValue(loader);
			if (result instanceof Parcelable[]) {
				// Restore the original component type of the array
				Class resultClass = ParcelUtils.readClass(parcel, loader);
				Parcelable[] original = (Parcelable[]) result;
				// readValue returns the array as a plain Parcelable[]. Copying it into a new array
				// of the written element class gives, for example, a length-3 array of that class,
				// which callers can cast to its real type.
				Parcelable[] copy = (Parcelable[]) Array.newInstance(resultClass, original.length);
				System.arraycopy(original, 0, copy, 0, original.length);
				this.mResponse = Response.fromResult(copy);
			} else {
				this.mResponse = Response.fromResult(result);
			}
		} else {
			this.mResponse = Response.fromError(error);
		}
	}

	/**
	 * The cast is unchecked: the caller picks E, and a mismatch only shows up when the result is
	 * used.
	 */
	@SuppressWarnings("unchecked")
	public <E> Response<E> getResponse() {
		return mResponse;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ResponseError error = mResponse.getError();
		dest.writeParcelable(error, flags);
		if (error == null) {
			Object result = mResponse.getResult();
			dest.writeValue(result);
			// The class name is written right after the value, which is where the constructor
			// reads it back after readValue.
			if (result instanceof Parcelable[]) {
				ParcelUtils.writeClass(((Parcelable[]) result).getClass().getComponentType(), dest);
			}
		}
	}
}
