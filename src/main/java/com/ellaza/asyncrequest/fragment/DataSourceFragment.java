package com.ellaza.asyncrequest.fragment;

import androidx.fragment.app.Fragment;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.exceptions.NotImplementedException;

import java.util.ArrayList;

/**
 * Base fragment providing a common interface for operating data source items.
 * Operations not overridden throw {@link NotImplementedException}.
 *
 * @param <T> - type of data source items
 */
public abstract class DataSourceFragment<T> extends Fragment
{
	/**
	 * Each operation throws NotImplementedException until a subclass overrides it.
	 */
	public void addItemAsync(T itemClass)
	{
		throw new NotImplementedException();
	}

	public void updateItemAsync(T itemClass)
	{
		throw new NotImplementedException();
	}

	public void removeItemAsync(T itemClass)
	{
		throw new NotImplementedException();
	}

	/**
	 * Creates async result of type {@link AsyncResult} which fetches the items.
	 *
	 * @return instance of {@link AsyncResult}
	 */
	protected AsyncResult<ArrayList<T>> onCreateGetAsyncResult()
	{
		throw new NotImplementedException();
	}

	/**
	 * Does nothing by default and does not call onCreateGetAsyncResult; fetching needs an
	 * override.
	 */
	public void getItemsAsync()
	{
	}
}
