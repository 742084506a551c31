/*
 * Abstract base for list adapters that keeps the owning BaseActivity in a final field for
 * subclasses to use.
 */
package com.lorlalin.core.old.adapters;

import android.widget.BaseAdapter;

import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.old.activities.BaseActivity;

public abstract class BaseListAdapter extends BaseAdapter implements Consts {

    protected final BaseActivity mBaseActivity;

    public BaseListAdapter(BaseActivity activity) {
        mBaseActivity = activity;
    }
}
