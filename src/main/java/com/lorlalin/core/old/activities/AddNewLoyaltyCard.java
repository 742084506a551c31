/*
 * Screen for adding a loyalty card; any layout id passed to setContentView is replaced by the
 * loyalty-fields layout.
 */
package com.lorlalin.core.old.activities;

import com.lorlalin.core.R;

public class AddNewLoyaltyCard extends  BaseActivity {

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(R.layout.fragment_fill_loyalty_fields);
    }

    @Override
    public String getTrackableName() {
        return "add_new_loyalty";
    }
}
