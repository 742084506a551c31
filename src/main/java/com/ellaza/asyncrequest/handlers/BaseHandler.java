/*
 * Gives result handlers a fluent chaining method and handle overloads that build a default request
 * context, so a handler can run outside any real request. Checked ResponseError and
 * RequestCanceledException are rethrown wrapped in RuntimeException.
 */
package com.ellaza.asyncrequest.handlers;

import android.content.Context;

import com.ellaza.asyncrequest.Request;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.ResultHandler;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;

public abstract class BaseHandler<T, R> implements ResultHandler<T, R>
{
	/**
	 * Chains another result handler to this one.
	 * Returns a {@link LinkedHandler} running this handler followed by the next one.
	 */
	public <F> BaseHandler<T, F> then(ResultHandler<R, F> nextHandler)
	{
		// An existing chain is extended in place, so the returned object is this same instance.
		if (this instanceof LinkedHandler)
			return ((LinkedHandler<T, R>) this).link(nextHandler);

		else
		{
			LinkedHandler<T, R> linkedHandler = new LinkedHandler<>(this);

			return linkedHandler.link(nextHandler);
		}
	}

	public R handle(T argument)
	{
		// A null Android context is passed on to createDefaultContext together with an empty
		// request.
		return handle((Context) null, argument);
	}

	public R handle(Context context, T argument)
	{
		try
		{
			return handle(RequestContext.createDefaultContext(context, Request.empty()), argument);
		}
		catch (ResponseError responseError)
		{
			// Wrapping lets callers of these overloads skip declaring the checked exceptions.
			throw new RuntimeException(responseError);
		}
		catch (RequestCanceledException e)
		{
			throw new RuntimeException(e);
		}
	}
}
