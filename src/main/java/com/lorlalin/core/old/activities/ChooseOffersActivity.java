/*
 * Hosts a ChooseOffersDialog built from the restaurant and card offers passed as intent extras.
 * onCreate removes any fragment already tagged "dialog" in the same transaction, adds that
 * transaction to the back stack and shows the new dialog under the same tag, so a recreated
 * activity ends up with a single dialog.
 */
package com.lorlalin.core.old.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorlalin.core.core.api.model.CardOffers;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.old.fragments.dialogs.ChooseOffersDialog;

public class ChooseOffersActivity extends BaseActivity {

    CardOffers offersList;

    Restaurant restaurant;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        offersList = intent.getParcelableExtra("EXTRA_OFFERS");
        restaurant = intent.getParcelableExtra("restaurant");

        final ChooseOffersDialog editNameDialog = ChooseOffersDialog.newInstance(restaurant,offersList);
        // Because the dialog cannot be cancelled, back presses and outside touches do not dismiss
        // it; it gets a reference to this activity.
        editNameDialog.setCancelable(false);
        editNameDialog.setBaseActivity(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        editNameDialog.show(ft, "dialog");

    }

    @Override
    public String getTrackableName() {
        return "ChooseOffersActivity";
    }

}
