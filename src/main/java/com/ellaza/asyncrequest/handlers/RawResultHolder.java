/*
 * Wraps another handler and remembers the last input it was given, so the value before conversion
 * can be read back with getRawResult after a chain has run.
 */
package com.ellaza.asyncrequest.handlers;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.ResultHandler;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;

public class RawResultHolder<T, Result> implements ResultHandler<T, Result>
{
	/**
	 * Null until handle is first called; each later call overwrites it.
	 */
	private T mRawResult;
	private ResultHandler<T, Result> mResultHandler;


	public RawResultHolder(ResultHandler<T, Result> resultHandler)
	{
		mResultHandler = resultHandler;
	}

	public T getRawResult()
	{
		return mRawResult;
	}

	@Override
	public Result handle(@NonNull RequestContext requestContext, T argument) throws ResponseError, RequestCanceledException
	{
		// keep the raw input before handing it to the wrapped handler
		mRawResult = argument;
		return mResultHandler.handle(requestContext, argument);
	}
}
