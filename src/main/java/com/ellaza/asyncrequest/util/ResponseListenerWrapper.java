/*
 * Passes each received response to an inner listener through CommonUtils.fireResponseEvent.
 * Subclasses override onResponseReceive and call super to forward the response.
 */
package com.ellaza.asyncrequest.util;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;

public class ResponseListenerWrapper<T> implements ResponseListener<T> {

	private ResponseListener<T> mInnerListener;

	public ResponseListenerWrapper(ResponseListener<T> innerListener) {
		mInnerListener = innerListener;
	}

	@Override
	public void onResponseReceive(@NonNull RequestContext context, Response<T> response) {
		CommonUtils.fireResponseEvent(context, response, mInnerListener);
	}
}
