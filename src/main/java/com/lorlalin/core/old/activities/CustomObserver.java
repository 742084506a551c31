/*
 * Turns each Resource emission into calls on the shared progress and error helpers in Utils.
 * LOADING shows the progress dialog. SUCCESS and ERROR hide it first, then either run the callback
 * or show the resource's message under the tag "ERROR_ALERT".
 */
package com.lorlalin.core.old.activities;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.utils.Utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Follows an overridden order action: progress while it loads, then the local follow-up on success,
 * or the error alert on failure.
 */
public class CustomObserver<T> implements Observer<Resource<T>> {

    private final FragmentActivity mActivity;
    private final Function0<Unit> mOnSuccess;

    public CustomObserver(FragmentActivity activity, Function0<Unit> onSuccess) {
        mActivity = activity;
        mOnSuccess = onSuccess;
    }

    @Override
    public void onChanged(Resource<T> resource) {
        // A null emission is ignored, so whatever progress dialog is showing stays as it was.
        if (resource == null) {
            return;
        }
        switch (resource.status) {
            case LOADING:
                Utils.showProgressDialog(mActivity);
                break;
            case SUCCESS:
                // The dialog is hidden before the callback runs, so the callback starts with no
                // progress dialog on screen.
                Utils.hideProgressDialog(mActivity);
                mOnSuccess.invoke();
                break;
            case ERROR:
                Utils.hideProgressDialog(mActivity);
                Utils.showErrorAlert(mActivity, resource.message, "ERROR_ALERT");
                break;
        }
    }
}
