/*
 * Adapts a BaseActivity to the BaseExternalView contract by forwarding result and finish requests
 * to the activity's own methods.
 */
package com.lorlalin.core.sdk.prepare;

import com.lorlalin.core.old.activities.BaseActivity;

public abstract class BaseExternalActivity extends BaseActivity implements BaseExternalView {

    @Override
    public void setActivityResult(int resultCode) {
        super.setResult(resultCode);
    }

    @Override
    public void finishActivity() {
        finish();
    }
}
