package com.ellaza.asyncrequest.handlers;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.ResultHandler;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler that works with collections and converts each element in it using the given item {@link ResultHandler}.
 *
 * @param <T> - type of elements in input list
 * @param <Result> - type of elements in resulting list
 */
public class ListConverter<T, Result> implements ResultHandler<List<T>, ArrayList<Result>>
{
	private ResultHandler<T, Result> mListItemConverter;

	public ListConverter(ResultHandler<T, Result> converter)
	{
		mListItemConverter = converter;
	}

	@Override
	public ArrayList<Result> handle(@NonNull RequestContext requestContext, List<T> argument)
			throws ResponseError, RequestCanceledException
	{
		// Output keeps input order and size. A null list throws NullPointerException, and an
		// exception from any item aborts the whole list. Every item shares the same
		// requestContext.
		ArrayList<Result> resultList = new ArrayList<>(argument.size());

		for (T rawData : argument)
			resultList.add(mListItemConverter.handle(requestContext, rawData));

		return resultList;
	}
}
