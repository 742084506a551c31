package com.ellaza.asyncrequest.util;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.Request;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;

/**
 * An already finished AsyncResult: always completed with a result or an error, never canceled;
 * cancel and removeListener do nothing.
 */
public class ResponseWrapper<T> implements AsyncResult<T> {

	private Response<T> mResponse;

	public ResponseWrapper(T result) {
		mResponse = Response.fromResult(result);
	}

	public ResponseWrapper(Response<T> response) {
		mResponse = response;
	}

	@Override
	public T waitForResult() throws ResponseError, RequestCanceledException {
		// Never blocks, since the response is already held; an error response throws its error.
		if (mResponse.withError()) {
			throw mResponse.getError();
		}
		return mResponse.getResult();
	}

	@Override
	public boolean hasResult() {
		return mResponse.hasResult();
	}

	@Override
	public boolean isCompleted() {
		return true;
	}

	@Override
	public boolean isCanceled() {
		return false;
	}

	public Response<T> getResponse() {
		return mResponse;
	}

	@Override
	public void addListener(@NonNull ResponseListener<T> responseListener) {
		// The listener is called at once on the caller's thread and is not kept.
		responseListener.onResponseReceive(RequestContext.createDefaultContext(null, Request.empty()), mResponse);
	}

	@Override
	public void removeListener(@NonNull ResponseListener<T> responseListener) {
	}

	@Override
	public void cancel() {
	}
}
