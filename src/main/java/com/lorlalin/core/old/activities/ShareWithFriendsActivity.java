/*
 * Shows a share-with-friends screen whose content depends on promo data fetched from the customer
 * manager. onCreate sets up the toolbar and close button, restores any saved promo data, and
 * requests the data only when none was restored. The request's success callback stores the result
 * and calls updateUI, which swaps a fragment into the content frame. updateUI also runs at the end
 * of onCreate, so a restored instance shows content at once while a fresh one waits for the
 * callback.
 */
package com.lorlalin.core.old.activities;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerPromoData;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.utils.RequestStateHandler;

public class ShareWithFriendsActivity extends BaseActivity {
	
	private static final String KEY_PROMO_DATA = "PROMO_DATA";
	
	private CustomerPromoData mPromoData;
	private Restaurant mRestaurant;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Intent intent = getIntent();
		// The restaurant extra is optional; when it is absent mRestaurant stays null and updateUI
		// passes an empty name instead.
		mRestaurant = intent.hasExtra("restaurant")?
				(Restaurant) intent.getParcelableExtra("restaurant") : null;
		
		setContentView(R.layout.activity_share_with_friends);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		View close = findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().
			getColor(android.R.color.transparent)));

		Display display = getWindowManager().getDefaultDisplay();
		final Point displaySize = new Point();
		display.getSize(displaySize);
		
		final ActionBar ab = getSupportActionBar();
		if(ab != null) {
			ab.setDisplayHomeAsUpEnabled(false);
			ab.setHomeButtonEnabled(true);
		}
		
		// Restoring here keeps a recreated activity, for example after rotation, from sending the
		// share request again.
		if (savedInstanceState != null) {
			mPromoData = savedInstanceState.getParcelable(KEY_PROMO_DATA);
		}
		
		if (mPromoData == null) {
			final CustomerServiceManager customerMgr = getCustomerManager();
			final Customer customer = customerMgr.getCustomer();
			customerMgr.shareWithFriends(customer, mRestaurant,
					new RequestStateHandler<CustomerPromoData>(this) {
						@Override
						protected void onSuccess(final CustomerPromoData promoData) {
							ShareWithFriendsActivity.this.mPromoData = promoData;
							updateUI();
						}
						
						@Override
						public boolean finishOnCancel() {
							return true;
						}
						
						@Override
						public boolean finishOnError() {
							return true;
						}
					});
		}
		// While mPromoData is still null this call does nothing; the fragment appears once
		// onSuccess calls updateUI again.
		updateUI();
	}

	private void updateUI() {
		if (mPromoData != null) {
			final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			String rest = "";
			// The promo fragment needs both a non-empty promo code and a non-null discount; if
			// either is missing, the plain share fragment is shown.
			if (!TextUtils.isEmpty(mPromoData.getPromoCode()) && mPromoData.getPromoOfferDiscount() != null) {
				ft.replace(R.id.content_frame,
						getFragmentFactory().newShareWithFriendsPromoFragment(mPromoData,mRestaurant == null ? rest : mRestaurant.getName()));

			} else {
				ft.replace(R.id.content_frame, getFragmentFactory().newShareWithFriendsFragment());
			}
			// commitAllowingStateLoss does not throw if the request finishes after the activity's
			// state was saved, which a plain commit would.
			ft.commitAllowingStateLoss();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This is saved even when null, in which case the next onCreate fetches the data again.
		outState.putParcelable(KEY_PROMO_DATA, mPromoData);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public String getTrackableName() {
		return "ShareWithFriends";
	}
	
}
