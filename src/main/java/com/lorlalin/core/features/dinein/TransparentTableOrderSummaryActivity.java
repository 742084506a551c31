/*
 * A variant of the order summary screen that hides its layout and confirms the order at once, so
 * the user sees only the resulting dialogs and screens, and it closes itself when that flow is
 * cancelled or fails.
 */
package com.lorlalin.core.features.dinein;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorlalin.core.R;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.utils.ActivityUtils;

public class TransparentTableOrderSummaryActivity extends TableOrderSummaryActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The root view looked up below must already exist, so the base setup runs first.
        super.onCreate(savedInstanceState);

        ActivityUtils.setPortraitOrientationForTransfluentActivity(this);

        // hide main layout
        findViewById(R.id.root).setVisibility(View.INVISIBLE);

        // confirm the order right away
        confirmOrder();
    }

    @Override
    public void onClick(AlertFragment alertFragment, DialogInterface dialog, int which) {
        super.onClick(alertFragment, dialog, which);

        // Closes on any dismissal of the alert tagged ERROR_ALERT, and on any button other than
        // positive from other alerts; a positive answer on another alert leaves the screen open.
        if ("ERROR_ALERT".equals(alertFragment.getTag()) || which != DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, whatever the request code, closes this screen.
        if (resultCode != RESULT_OK) {
            // Fast close when cancel or failed
            finish();
        }
    }
}
