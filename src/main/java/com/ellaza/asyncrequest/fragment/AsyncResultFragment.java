package com.ellaza.asyncrequest.fragment;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.errors.ResponseError;

/**
 * Adapter fragment for {@link AsyncResult}, has 4 possible states:<ol>
 * <li>empty fragment without arguments;
 * <li>idle state - where arguments set, but request is not yed started (if you wish to start {@link AsyncResult} right away use {@link #setAutoExecute(boolean)});
 * <li>currently executing {@link AsyncResult} state;
 * <li>states when there is received {@link Response} in this case (result or error) can be retrieved using {@link #getResponse()} method.
 *
 * Fragment could be shared in couple activities and rotations. After rotation fragment will preserve its {@link Response} if transaction was complete or running.
 *
 * @param <T> - type of result of {@link AsyncResult}
 */
public abstract class AsyncResultFragment<T> extends Fragment
{
	private static final String KEY_AUTO_EXECUTE = "AUTO_EXECUTE";
	private static final String KEY_IS_EXECUTING = "IS_EXECUTING";
	private static final String KEY_ERROR = "ERROR";
	private static final String KEY_RESULT = "RESULT";

	public boolean isAutoExecute()
	{
		return mAutoExecute;
	}

	public void setAutoExecute(boolean autoExecute)
	{
		mAutoExecute = autoExecute;
	}

	private boolean mAutoExecute;
	private boolean mIsExecuting;
	private Response<T> mResponse;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Retained instance keeps mAsyncResult and its listener across configuration changes; a
		// retained fragment's onCreate does not run again on rotation, so the restore branch below
		// only sees state from a rebuilt fragment.
		setRetainInstance(true);

		if(savedInstanceState != null) {

			mAutoExecute = savedInstanceState.getBoolean(KEY_AUTO_EXECUTE);
			mIsExecuting = savedInstanceState.getBoolean(KEY_IS_EXECUTING);

			mResponse = restoreResponse(savedInstanceState);

			// The running AsyncResult is never stored in the bundle, so a saved "executing" flag
			// cannot be resumed; it is cleared and reported as an interruption instead.
			if (mIsExecuting) {
				mIsExecuting = false;
				onExecutionInterrupted();
			}
		}

		// Auto-execute only when nothing runs and no response was restored, so a restored response
		// is not thrown away by a fresh request.
		if(isAutoExecute() && !isExecuting() && !hasResponse())
			executeAsync();
	}

	@CallSuper
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		outState.putBoolean(KEY_AUTO_EXECUTE, mAutoExecute);
		outState.putBoolean(KEY_IS_EXECUTING, mIsExecuting);

		// Nothing is written when there is no response; restoreResponse then finds no bundle and
		// returns null.
		if(mResponse != null)
			saveResponse(outState, mResponse);
	}

	/**
	 * Tries to restore {@link Response} from given bundle.
	 *
	 * @return null if there was no response data saved
	 * else restored response
	 */
	private Response<T> restoreResponse(Bundle outState)
	{
		String responseKey = getResponseKey();

		// Key comes from the concrete class, e.g. "KEY_RESPONSE_STATE_" followed by the subclass's
		// full name.
		Bundle bundle = outState.getBundle(responseKey);

		if(bundle == null)
			return null;

		Bundle resultsBundle = bundle.getBundle(KEY_RESULT);
		T result = null;

		if(resultsBundle != null) {

			result = onRestoreResult(resultsBundle);
		}

		ResponseError error = (ResponseError) bundle.getSerializable(KEY_ERROR);

		// Result wins over error. If onRestoreResult returns null for a saved result, there is no
		// error entry either and no response is restored.
		if (result != null)
			return Response.fromResult(result);

		else if (error != null)
			return Response.fromError(error);

		return null;
	}

	/**
	 * Saves {@link Response} to bundle.
	 */
	private void saveResponse(Bundle outState, Response<T> response)
	{
		String responseKey = getResponseKey();

		Bundle bundle = new Bundle();

		// Exactly one of result or error is stored, which is the shape restoreResponse expects.
		if(response.hasResult()) {

			Bundle result = new Bundle();

			onSaveResult(result, response.getResult());

			bundle.putBundle(KEY_RESULT, result);
		}
		else
			bundle.putSerializable(KEY_ERROR, response.getError());

		outState.putBundle(responseKey, bundle);
	}

	private String getResponseKey()
	{
		return "KEY_RESPONSE_STATE_" + getClass().getName();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// add result listener if exists
		if(mAsyncResult != null)
			mAsyncResult.addListener(mInnerResponseListener);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// remove result listener if exists
		if(mAsyncResult != null)
			mAsyncResult.removeListener(mInnerResponseListener);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// cancel task if it will produce leak or it is not relevant
		if(mAsyncResult != null)
		{
			// Only unfinished work is cancelled; the reference is dropped either way so the
			// destroyed fragment holds nothing.
			if(!mAsyncResult.isCompleted())
				mAsyncResult.cancel();

			mAsyncResult = null;
		}
	}

	/**
	 * Obtain {@link Response} of performed {@link AsyncResult}.
	 * Has state if there are no input data or result wasn't created yet.
	 *
	 * @see #hasResponse()
	 *
	 * @return - response describing {@link AsyncResult} result/error or null if no response to this moment
	 */
	public final Response<T> getResponse()
	{
		return mResponse;
	}

	/**
	 * Returns false if there are no input data or result wasn't created yet.
	 *
	 * @see #getResponse()
	 */
	public final boolean hasResponse()
	{
		return mResponse != null;
	}

	/**
	 * @return true while async result is executing else false
	 */
	public final boolean isExecuting()
	{
		return mIsExecuting;
	}

	/** This is result listener where we store out result and run {@link #onResponseReceive(RequestContext, Response)} callback. */
	private ResponseListener<T> mInnerResponseListener = new ResponseListener<T>()
	{
		@Override
		public void onResponseReceive(@NonNull RequestContext requestContext, Response<T> response)
		{
			// State is updated before any callback so getResponse(), hasResponse() and
			// isExecuting() already show the new values inside them. The subclass hook runs before
			// onExecutionFinished.
			mAsyncResult = null;
			mResponse = response;
			mIsExecuting = false;

			AsyncResultFragment.this.onResponseReceive(requestContext, response);

			onExecutionFinished();
		}
	};

	private AsyncResult<T> mAsyncResult;

	/**
	 * Creates {@link AsyncResult} implementation that represents data producing operation.
	 *
	 * @return async result object; {@link #executeAsync()} throws NullPointerException if this returns null
	 */
	protected abstract AsyncResult<T> onCreateAsyncResult();

	/**
	 * @return restored result instance based on stored data in result state bundle
	 */
	@Nullable
	protected abstract T onRestoreResult(Bundle resultState);

	/**
	 * @param resultState - bundle to store data of instance based on {@link #onCreateAsyncResult()}
	 * @param result - result {@link #onCreateAsyncResult()} instance
	 */
	protected abstract void onSaveResult(Bundle resultState, T result);

	/**
	 * Executes {@link AsyncResult} created by {@link #onCreateAsyncResult()}
	 * and initiate necessary lifecycle data.
	 */
	public final void executeAsync()
	{
		// The listener is detached before cancelling so the old request cannot deliver a stale
		// response into this fragment.
		if(mAsyncResult != null && !mAsyncResult.isCompleted())
		{
			mAsyncResult.removeListener(mInnerResponseListener);
			mAsyncResult.cancel();
		}

		// Cleared so hasResponse() is false for the whole new run.
		mResponse = null;

		mAsyncResult = onCreateAsyncResult();

		if(mAsyncResult == null)
			throw new NullPointerException("onCreateAsyncResult method returned null");

		// Stays false when the AsyncResult is already completed at creation.
		mIsExecuting = !mAsyncResult.isCompleted();

		// When not resumed, onResume attaches the listener later; until then no callback reaches
		// the fragment.
		if(isResumed())
			mAsyncResult.addListener(mInnerResponseListener);

		onExecutionStarted();
	}

	/**
	 * Callback is running when {@link AsyncResult} just started its execution but before any result was posted.
	 */
	@CallSuper
	@MainThread
	protected void onExecutionStarted()
	{
		// The target fragment takes precedence over the activity; if neither implements Callback
		// the event is dropped. The three callbacks below resolve their receiver the same way.
		Callback callback = null;
		Fragment target = getTargetFragment();

		if(target != null && target instanceof Callback)
			callback = (Callback) target;
		else
		{
			FragmentActivity activity = getActivity();

			if(activity != null && activity instanceof Callback)
				callback = (Callback) activity;
		}

		if(callback != null)
			callback.onExecutionStarted(this);
	}

	/**
	 * Callback is running when {@link AsyncResult} just posted new valid {@link Response} to this {@link AsyncResultFragment}.<br/>
	 * Note that {@link Response} could have result or error.
	 * Retrieve it later by {@link #getResponse()} method.
	 *
	 * @param requestContext - context of {@link AsyncResult} result
	 * @param response - new valid response from {@link AsyncResult}
	 */
	@CallSuper
	@MainThread
	protected void onResponseReceive(RequestContext requestContext, Response<T> response)
	{
		Callback callback = null;
		Fragment target = getTargetFragment();

		if(target != null && target instanceof Callback)
			callback = (Callback) target;
		else
		{
			FragmentActivity activity = getActivity();

			if(activity != null && activity instanceof Callback)
				callback = (Callback) activity;
		}

		if(callback != null)
			callback.onResponseReceive(this, response);
	}

	/**
	 * Callback is running after {@link #onResponseReceive(RequestContext, Response)}.
	 */
	@CallSuper
	@MainThread
	protected void onExecutionFinished()
	{
		Callback callback = null;
		Fragment target = getTargetFragment();

		if(target != null && target instanceof Callback)
			callback = (Callback) target;
		else
		{
			FragmentActivity activity = getActivity();

			if(activity != null && activity instanceof Callback)
				callback = (Callback) activity;
		}

		if(callback != null)
			callback.onExecutionFinished(this);
	}

	/**
	 * Callback is running when the fragment is created from saved state
	 * while an {@link AsyncResult} was still marked as executing.
	 */
	@CallSuper
	@MainThread
	protected void onExecutionInterrupted()
	{
		Callback callback = null;
		Fragment target = getTargetFragment();

		if(target != null && target instanceof Callback)
			callback = (Callback) target;
		else
		{
			FragmentActivity activity = getActivity();

			if(activity != null && activity instanceof Callback)
				callback = (Callback) activity;
		}

		if(callback != null)
			callback.onExecutionInterrupted(this);
	}

	/**
	 * {@link AsyncResultFragment} callback interface for notifying about events.
	 */
	public interface Callback
	{
		@MainThread
		void onExecutionStarted(AsyncResultFragment<?> fragment);

		@MainThread
		void onResponseReceive(AsyncResultFragment<?> fragment, Response<?> response);

		@MainThread
		void onExecutionFinished(AsyncResultFragment<?> fragment);

		@MainThread
		void onExecutionInterrupted(AsyncResultFragment<?> fragment);
	}
}
