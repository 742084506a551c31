/*
 * Lets a result handler travel in a Parcel. Writing records only the concrete class. Reading
 * creates a new instance of that class through its no-argument constructor, then calls
 * readFromParcel so the subclass can restore its own state. The class is written first, so a
 * subclass that writes extra fields must call super first and read them back in the same order.
 */
package com.ellaza.asyncrequest.handlers;

import android.os.Parcel;
import android.os.Parcelable;

import com.ellaza.asyncrequest.ResultHandler;
import com.ellaza.asyncrequest.util.ParcelUtils;

/**
 * {@link Parcelable} result handler; its class is written to the parcel
 * so that a new instance can be created when reading it back.
 */
public abstract class RemoteHandler<T, R> implements ResultHandler<T, R>, Parcelable
{
	public static final Creator<RemoteHandler> CREATOR = new Creator<RemoteHandler>()
	{
		@Override
		public RemoteHandler[] newArray(int size)
		{
			return new RemoteHandler[size];
		}

		@Override
		public RemoteHandler createFromParcel(Parcel source)
		{
			Class handlerClazz = ParcelUtils.readClass(source, RemoteHandler.class.getClassLoader());

			try
			{
				// Needs an accessible no-argument constructor; reflective failures surface as
				// RuntimeException.
				RemoteHandler handler = (RemoteHandler) handlerClazz.newInstance();
				handler.readFromParcel(source);
				return handler;
			}
			catch (java.lang.InstantiationException e)
			{
				throw new RuntimeException(e);
			}
			catch (IllegalAccessException e)
			{
				throw new RuntimeException(e);
			}
		}
	};


	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		ParcelUtils.writeClass(getClass(), dest);
	}

	/**
	 * Reads nothing by default, which matches the base writeToParcel writing only the class.
	 */
	protected void readFromParcel(Parcel source) { }

	@Override
	public int describeContents()
	{
		return 0;
	}
}
