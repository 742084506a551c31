/*
 * Runs the order summary's confirmation flow without showing its screen: the view and action bar
 * are hidden and confirmOrder starts at once. Any error alert, non-positive button or non-OK
 * result from a launched activity finishes it.
 */
package com.lorlalin.core.old.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorlalin.core.R;
import com.lorlalin.core.features.order.OrderSummaryActivity;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.utils.ActivityUtils;

public class TransparentOrderSummaryActivity extends OrderSummaryActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.setPortraitOrientationForTransfluentActivity(this);
		// Finishes at once when the current order belongs to a different restaurant than this
		// screen's.
		if (getOrderManager().getRestaurantId() != getRestaurant().getId()) {
			finish();
			return;
		}
		findViewById(R.id.root).setVisibility(View.INVISIBLE);
		getSupportActionBar().hide();
		confirmOrder();
	}

	@Override
	public void onClick(AlertFragment dialog, DialogInterface dialogInterface, int whichButton) {
		super.onClick(dialog, dialogInterface, whichButton);
		if ("ERROR_ALERT".equals(dialog.getTag())) {
			finish();
		} else if (whichButton != DialogInterface.BUTTON_POSITIVE) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			finish();
		}
	}
}
