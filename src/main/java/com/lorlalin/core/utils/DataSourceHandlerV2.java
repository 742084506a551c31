/*
 * Base listener that ties a data source's lifecycle to a FragmentActivity. A progress dialog is
 * shown when loading starts, unless disabled, and hidden when loading finishes. When an update
 * finishes, non-null data goes to onDataUpdated; otherwise the last error goes to onError, and
 * onPostDataSourceUpdate runs in both cases. By default an error shows an alert with OK and, when
 * a data source is known, Retry; the Retry action reloads that source. finishOnError decides
 * whether the activity is finished after the alert.
 */
package com.lorlalin.core.utils;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.util.DebugUtils;
import com.lorlalin.core.R;
import com.lorlalin.core.core.managers.datasource.DataSourceListenerV2;
import com.lorlalin.core.core.managers.datasource.DataSourceV2;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;

public abstract class DataSourceHandlerV2<T> implements DataSourceListenerV2<T> {

    /**
     * Protected so that subclasses can check isFinishing as onUpdateFinished does.
     */
    protected final FragmentActivity mActivity;

    /**
     * Defaults to 0 until setAccentColor is called. It is read only when the dialog is shown.
     */
    private int mAccentColor;
    /**
     * Set once this handler has shown its dialog. Repeated onLoadingStarted calls then show it
     * only once, until onLoadingFinished clears the flag.
     */
    private boolean mIsProgressShowing;

    /**
     * Only onLoadingStarted checks this. onLoadingFinished still calls hideProgressDialog when it
     * is false.
     */
    private boolean mShowProgress;

    public DataSourceHandlerV2(final FragmentActivity activity) {
        this(activity, true);
    }

    public DataSourceHandlerV2(final FragmentActivity activity, boolean showProgress) {
        DebugUtils.assertNotNull(activity);
        this.mActivity = activity;
        this.mShowProgress = showProgress;
    }


    @Override
    public void onUpdateStarted(final DataSourceV2<T> dataSource) {

    }

    @Override
    public void onLoadingStarted(DataSourceV2<T> dataSource) {
        // When this handler has not yet shown its dialog, hideProgressDialog runs before
        // showProgressDialog. The second hide adds a call only if a subclass makes finishOnCancel
        // return true.
        if (mShowProgress) {
            if (!mIsProgressShowing) {
                Utils.hideProgressDialog(mActivity);
            }
            if (finishOnCancel() && !mIsProgressShowing) {
                Utils.hideProgressDialog(mActivity);
            }

            // Show the progress
            if (!mIsProgressShowing) {
                Utils.showProgressDialog(mActivity, mAccentColor);
                mIsProgressShowing = true;
            }
        }
    }

    @Override
    public void onLoadingFinished(DataSourceV2<T> dataSource) {
        // Hide the progress
        Utils.hideProgressDialog(mActivity);
        // Cleared so that the next load shows the dialog again.
        mIsProgressShowing = false;
    }

    @Override
    public void onUpdateFinished(DataSourceV2<T> dataSource, boolean fromCache) {
        // Process the data from the data source
        // If the activity is not running any more, we can ignore this event
        if (mActivity.isFinishing()) {
            return;
        }
        // Null data is treated as a failed update, with getLastError supplying the error.
        if (dataSource.getData() != null) {
            onDataUpdated(dataSource);
        } else {
            // Process the error
            onError(dataSource, dataSource.getLastError());
        }
        onPostDataSourceUpdate(dataSource);
    }

    public abstract void onDataUpdated(DataSourceV2<T> dataSource);

    protected void onPostDataSourceUpdate(DataSourceV2<T> dataSource) {

    }

    /**
     * With no data source, the alert gets only OK, handled by DefaultAction. With one, it gets OK
     * and Retry, handled by RetryAction bound to that source. finishOnError is read once here and
     * captured in the action.
     */
    protected void processError(final DataSourceV2<T> dataSource, final ResponseError error) {
        boolean finishOnError = finishOnError();
        if (dataSource == null) { // there is no data source to retry the failed request with
            Utils.processError(mActivity, error, mActivity.getString(R.string.ok), null,
                    DefaultAction.newInstance(finishOnError));
        } else {
            Utils.processError(mActivity, error, mActivity.getString(R.string.ok),
                    mActivity.getString(R.string.retry),
                    RetryAction.newInstance(dataSource, finishOnError));
        }
    }

    protected void showErrorAlert() {
        Utils.showErrorAlert(mActivity, "ERROR_ALERT");
    }

    protected void showErrorAlert(String message) {
        Utils.showErrorAlert(mActivity, message, "ERROR_ALERT");
    }

    /**
     * Default error path. Subclasses override this to replace the alert.
     */
    protected void onError(final DataSourceV2<T> dataSource, final ResponseError error) {
        processError(dataSource, error);
    }

    /**
     * Must be called before loading starts for the dialog to use the color.
     */
    public void setAccentColor(final int accentColor) {
        mAccentColor = accentColor;
    }

    /**
     * Any button finishes the activity, but only when the captured flag is true.
     */
    public static final class DefaultAction extends AlertFragment.ClickAction<BaseActivity> {

        private boolean mFinishOnError;

        static DefaultAction newInstance(final boolean finishOnError) {
            final DefaultAction action = new DefaultAction();
            action.mFinishOnError = finishOnError;
            return action;
        }

        @Override
        public void onClick(final BaseActivity activity, final AlertFragment alertFragment,
                            final int which) {
            if (mFinishOnError) {
                activity.finish();
            }
        }
    }

    /**
     * The neutral button reloads the captured data source. Any other button finishes the activity
     * when the flag is set.
     */
    public static final class RetryAction extends AlertFragment.ClickAction<BaseActivity> {

        private DataSourceV2<?> mDataSource;

        private boolean mFinishOnError;

        static RetryAction newInstance(final DataSourceV2<?> dataSource,
                                       final boolean finishOnError) {
            final RetryAction action = new RetryAction();
            action.mDataSource = dataSource;
            action.mFinishOnError = finishOnError;
            return action;
        }

        @Override
        public void onClick(final BaseActivity activity, final AlertFragment alertFragment,
                            final int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEUTRAL: {
                    if (mDataSource != null) {
                        mDataSource.reloadData(false, true);
                    } else if (mFinishOnError) {
                        activity.finish();
                    }
                    break;
                }
                default: {
                    if (mFinishOnError) {
                        activity.finish();
                    }
                    break;
                }
            }
        }
    }

    /**
     * This flag is used to indicate whether or not the activity needs to be finished upon cancellation.
     * By default, this is set to false.
     *
     * @return True if the activity should be finished on cancel, false if not
     */
    public boolean finishOnCancel() {
        return false;
    }

    /**
     * This flag indicates whether or not the activity should be finished when an error occurs
     * in the data source.
     *
     * @return True if the activity should finish when an error occurs, false if not
     */
    public boolean finishOnError() {
        // The default false keeps the activity open after an error alert whichever button is
        // pressed.
        return false;
    }
}
