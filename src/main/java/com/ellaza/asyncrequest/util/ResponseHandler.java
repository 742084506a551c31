package com.ellaza.asyncrequest.util;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.errors.ResponseError;

/**
 * {@link com.ellaza.asyncrequest.ResponseListener} that splits a response into success and error callbacks
 * and then passes it on to the wrapped listener.
 *
 * @param <T> the result type
 */
public abstract class ResponseHandler<T> extends ResponseListenerWrapper<T> {

	public ResponseHandler() {
		this(null);
	}

	public ResponseHandler(ResponseListener<T> innerListener) {
		super(innerListener);
		// This runs inside the base constructor, before subclass field initializers, so overrides
		// must not rely on subclass fields.
		onCreate();
	}

	protected void onCreate() {
	}

	/**
	 * Final so the order is fixed: pre-process, exactly one of onError or onSuccess, post-process,
	 * then the inner listener.
	 */
	@Override
	public final void onResponseReceive(@NonNull RequestContext context, Response<T> response) {
		onPreProcess(response);
		if (response.withError()) {
			onError(context, response.getError());
		} else {
			onSuccess(context, response.getResult());
		}
		onPostProcess(response);
		super.onResponseReceive(context, response);
	}

	protected void onPreProcess(Response<T> response) {
	}

	protected void onPostProcess(Response<T> response) {
	}

	protected void onError(RequestContext context, ResponseError error) {
	}

	protected abstract void onSuccess(RequestContext context, T result);
}
