package com.lorlalin.core.utils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.ellaza.asyncrequest.ExecutionStateListener;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.util.DebugUtils;
import com.lorlalin.core.R;

/**
 * Base listener for one request sent for an activity. It shows a progress dialog while the request
 * runs, then routes the response to onSuccess, or to onError, whose default shows the error alert.
 */
public abstract class RequestStateHandler<T> extends ExecutionStateListener<T> {

    protected final FragmentActivity mActivity;

    private int mAccentColor;
    private final boolean mShowProgress;
    private boolean mIsProgressShowing;

    public RequestStateHandler(final FragmentActivity activity) {
        this(activity, true);
    }

    public RequestStateHandler(final FragmentActivity activity, boolean showProgress) {
        DebugUtils.assertNotNull(activity);
        mActivity = activity;
        mShowProgress = showProgress;
    }

    public RequestStateHandler(final FragmentActivity activity, int accentColor) {
        this(activity, true);
        mAccentColor = accentColor;
    }

    @Override
    public void onExecutionStarted() {
        if (mShowProgress && !mIsProgressShowing) {
            Utils.showProgressDialog(mActivity, mAccentColor);
            mIsProgressShowing = true;
        }
    }

    @Override
    public void onExecutionFinished() {
        if (mIsProgressShowing) {
            Utils.hideProgressDialog(mActivity);
            mIsProgressShowing = false;
        }
    }

    /**
     * Nothing is delivered to an activity that is finishing. A canceled request finishes the
     * activity only when finishOnCancel says so.
     */
    @Override
    public void onResponseReceive(@NonNull RequestContext context, @NonNull Response<T> response) {
        onPreProcessing(response);
        if (!mActivity.isFinishing()) {
            if (response.hasResult()) {
                onSuccess(response.getResult());
            } else if (isCanceled(response.getError())) {
                if (finishOnCancel()) {
                    mActivity.finish();
                }
            } else {
                onError(context, response.getError());
            }
        }
        onPostProcessing(response);
    }

    protected abstract void onSuccess(T result);

    protected void onError(RequestContext context, ResponseError error) {
        Utils.processError(mActivity, error, mActivity.getString(R.string.ok), null,
                DataSourceHandlerV2.DefaultAction.newInstance(finishOnError()));
    }

    protected void onPreProcessing(Response<T> response) {
    }

    protected void onPostProcessing(Response<T> response) {
    }

    protected void showProgressDialog() {
        Utils.showProgressDialog(mActivity, mAccentColor);
    }

    protected void showErrorAlert() {
        Utils.showErrorAlert(mActivity, "ERROR_ALERT");
    }

    protected void showErrorAlert(String message) {
        Utils.showErrorAlert(mActivity, message, "ERROR_ALERT");
    }

    /**
     * @return True if the activity should be finished when the request is canceled
     */
    public boolean finishOnCancel() {
        return false;
    }

    /**
     * @return True if the activity should be finished after the error alert
     */
    public boolean finishOnError() {
        return false;
    }

    private static boolean isCanceled(ResponseError error) {
        return error != null && error.getCause() instanceof InterruptedException;
    }
}
