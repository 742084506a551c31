package com.ellaza.asyncrequest.handlers;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.ResultHandler;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;

import java.util.LinkedList;

public class LinkedHandler<T, R> extends BaseHandler<T, R>
{
	public static <T, R> LinkedHandler<T, R> from(ResultHandler<T, R> firstHandler)
	{
		return new LinkedHandler<>(firstHandler);
	}

	public static <T, M, R> LinkedHandler<T, R> link(ResultHandler<T, M> firstHandler, ResultHandler<M, R> nextHandler)
	{
		return new LinkedHandler<>(firstHandler).link(nextHandler);
	}

	/**
	 * Handlers chain container.<br>
	 * Concrete generic {@link ResultHandler}
	 * types are completely defined only by {@link #link(ResultHandler)} parameters.<br>
	 * That's why we hide type parameters for internal base collection usage.
	 */
	LinkedList<ResultHandler<Object, Object>> mHandlers = new LinkedList<>();

	LinkedHandler(ResultHandler<T, R> firstHandler)
	{
		// Unchecked cast; type safety rests only on the generic signatures of the constructor and
		// link().
		mHandlers.add((ResultHandler<Object, Object>) firstHandler);
	}

	/**
	 * Add link to next result handler to chain.
	 * Compiler will infer from previous added handler and control that parameters are eligible.
	 **/
	public <F> LinkedHandler<T, F> link(ResultHandler<R, F> nextHandler)
	{
		// Mutates this chain and returns the same object under the new result type, so earlier
		// references to it also run the appended handler.
		mHandlers.add((ResultHandler<Object, Object>) nextHandler);

		return (LinkedHandler<T, F>) this;
	}

	@Override
	public R handle(@NonNull RequestContext requestContext, T argument) throws ResponseError, RequestCanceledException
	{
		// Each handler's output is the next one's input, e.g. from(a).link(b) yields b(a(x)). An
		// exception stops the chain; an empty list would return null, not the argument.
		Object object = argument;
		Object temp = null;
		for (ResultHandler<Object, Object> handler : mHandlers)
		{
			temp = handler.handle(requestContext, object);
			object = temp;
		}

		return (R) temp;
	}

}
