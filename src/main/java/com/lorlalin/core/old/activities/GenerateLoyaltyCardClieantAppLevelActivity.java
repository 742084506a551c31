/*
 * Hosts a two-page loyalty-card creation flow for the restaurant passed in the launching intent.
 * Page 0 is the first-step fragment and page 1 the fill-in fragment, both built from that
 * restaurant's loyalty program. The onCreateDigitalClicked callback moves the pager to page 1, and
 * the back control returns it to page 0. When a card is added, onUserCardsAdded returns it to the
 * caller with RESULT_OK and finishes; errors hide the progress dialog and show their message.
 */
package com.lorlalin.core.old.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ellaza.asyncrequest.errors.ResponseError;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.LoyaltyProgram;
import com.lorlalin.core.core.api.model.PaymentCardBalance;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.features.login.CreateLoyaltyCardFirstStepFragment;
import com.lorlalin.core.old.adapters.PagerAdapter;
import com.lorlalin.core.old.fragments.FillLoyaltyFragmentGenerate;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.FixedSpeedScroller;
import com.lorlalin.core.utils.ui.listeners.OnUserCardsChangedListener;

import java.util.ArrayList;
import java.util.List;

public class GenerateLoyaltyCardClieantAppLevelActivity extends BaseActivity implements OnUserCardsChangedListener,
		CreateLoyaltyCardFirstStepFragment.CreateLoyaltyCardFirstStepFragmentListener {

	/** Pager. */
	ViewPager mPager;
	/** Back button. */
	RelativeLayout back;
	/** Restaurant. */
	private Restaurant mRestaurant;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.generate_loyalty);

		// The caller must pass a Restaurant under "restaurant"; its loyalty program is read below
		// without a null check.
		mRestaurant = getIntent().getParcelableExtra("restaurant");

		mPager = (ViewPager) findViewById(R.id.pager);


		List<Fragment> fragmentList = new ArrayList<>();

		LoyaltyProgram loyaltyProgram = mRestaurant.getLoyaltyProgram();
		// The current customer is passed as both the first and the third argument.
		Fragment fillLoyaltyStepThree = FillLoyaltyFragmentGenerate.newInstance(getCustomerManager().getCustomer(), loyaltyProgram, getCustomerManager().getCustomer());
		Fragment createLoyaltyCardScreen = CreateLoyaltyCardFirstStepFragment.newInstance(loyaltyProgram);


		// List order fixes page order: index 0 is the first step and index 1 the fill-in step,
		// matching the setCurrentItem calls in this class.
		fragmentList.add(createLoyaltyCardScreen);
		fragmentList.add(fillLoyaltyStepThree);

		ImageView close = (ImageView) findViewById(R.id.close_btn);
		back = (RelativeLayout) findViewById(R.id.back);

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(0);
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

				// The position is the leftmost visible page, so back stays hidden through a scroll
				// that starts on page 0 and appears once page 1 is reached.
				if (i == 0)
					back.setVisibility(View.GONE);
				else
					back.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageSelected(int i) {
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});

		final PagerAdapter mAdapter = new PagerAdapter(getSupportFragmentManager(), fragmentList);

		FixedSpeedScroller f = new FixedSpeedScroller(this);
		f.applyTo(mPager);
		mPager.setAdapter(mAdapter);

		mPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch unconsumed, so the pager still handles swipes
				// itself.
				return false;
			}
		});

	}

	public void gotoCreateLoyaltySecondScreen() {
		// Hides the keyboard before switching pages, and shows back right away rather than waiting
		// for onPageScrolled.
		Utils.hideKeyboard(this);
		mPager.setCurrentItem(1);
		back.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(final ResponseError e) {
		// Always hides the progress dialog; a null error only closes it, with no alert.
		Utils.hideProgressDialog(this);
		if (e != null) {
			AlertFragment.newInstance(e.getLocalizedMessage()).show(this);
		}
	}

	@Override
	public void onUserCardsAdded(Customer user, CustomerCard paymentCard) {
		Utils.hideProgressDialog(this);
		Intent intent = new Intent();
		Bundle extras = new Bundle();
		// The caller reads the new card from the extra named "CustomerCard".
		extras.putParcelable("CustomerCard", paymentCard);
		intent.putExtras(extras);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Listen to the click on create loyalty digital button.
	 */
	@Override
	public void onCreateDigitalClicked() {
		gotoCreateLoyaltySecondScreen();
	}

	/**
	 * Listen to the click on add physical card.
	 *
	 * @param barCode physical card barcode
	 */
	@Override
	public void onAddCustomerCard(String barCode) {
	}

	@Override
	public void onUserCardRemoved(final CustomerCard paymentCard, PaymentCardBalance paymentCardBalance,
			List<CustomerCard> cards) {
	}

	@Override
	public void onUserBalanceChanged(final PaymentCardBalance pcb) {
	}

	@Override
	public void onUserCardUpdated(final CustomerCard paymentCard, final PaymentCardBalance pcb) {
	}

	@Override
	public void onUserCardsChanged(final Customer user) {
	}

	@Override
	public String getTrackableName() {
		return "GenerateLoyaltyCardClieantAppLevelActivity";
	}

	/**
	 * Back button of the create loyalty screen.
	 */
	@Override
	public void onBackBtnCreateLoyaltyClicked() {
	}
}
