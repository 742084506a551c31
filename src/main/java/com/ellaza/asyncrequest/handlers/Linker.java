/*
 * Builds a handler chain fluently around one LinkedHandler and runs it. Checked handler failures
 * are printed, then rethrown as RuntimeException. Each then call mutates that same chain and
 * returns this linker, cast to the new result type.
 */
package com.ellaza.asyncrequest.handlers;

import com.ellaza.asyncrequest.Request;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.ResultHandler;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;

public class Linker<T, R>
{
	public static <T, R> Linker<T, R> from(ResultHandler<T, R> firstHandler)
	{
		return new Linker<>(firstHandler);
	}

	private LinkedHandler<T, R> mLinkedHandler;

	public Linker(ResultHandler<T, R> firstHandler)
	{
		mLinkedHandler = new LinkedHandler<>(firstHandler);
	}

	public <F> Linker<T, F> then(ResultHandler<R, F> nextHandler)
	{

		// The returned value is not needed: mLinkedHandler is a LinkedHandler, so then appends to
		// it in place. The field keeps its declared R type, and only the cast below tracks the new
		// result type.
		mLinkedHandler.then(nextHandler);

		return (Linker<T, F>) this;
	}

	public LinkedHandler<T, R> getHandler()
	{
		return mLinkedHandler;
	}


	public R handle(T argument)
	{
		// Runs with a default context that has no Android context and an empty request.
		return handle(RequestContext.createDefaultContext(null, Request.empty()), argument);
	}

	public R handle(RequestContext requestContext, T argument)
	{
		try
		{
			return mLinkedHandler.handle(requestContext, argument);
		}
		catch (ResponseError e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		catch (RequestCanceledException e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}
