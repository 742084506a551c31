/*
 * Opens the share-with-friends screen, sending guests to sign in first. A guest call starts
 * SignInActivity for a result. When it returns RESULT_OK and the customer is no longer a guest,
 * onActivityResult retries through the no-argument gotoShareWithFriends.
 */
package com.lorlalin.core.old.fragments.controllers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.features.login.SignInActivity;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.BaseRestaurantActivity;

public class ShareWithFriendsController extends DataControllerFragment {
	private static final int REQUEST_CODE_PROFILE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    public void gotoShareWithFriends() {
        BaseActivity act = getBaseActivity();
        // The restaurant comes from the hosting activity when it is a BaseRestaurantActivity;
        // otherwise null is passed.
        gotoShareWithFriends((act instanceof BaseRestaurantActivity) ? ((BaseRestaurantActivity) act).getRestaurant() : null);
    }

    private Customer getCurCustomer() {
        return getBaseActivity().getCustomerManager().getCustomer();
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Customer customer = getCurCustomer();
		// The retry re-reads the restaurant from the activity, so a restaurant given to the
		// one-argument form is not carried across sign-in.
		if(requestCode == REQUEST_CODE_PROFILE && resultCode == Activity.RESULT_OK && !customer.isGuest()) {
			gotoShareWithFriends();
        }
	}
    public void gotoShareWithFriends(Restaurant restaurant) { 
		Customer customer = getCurCustomer();
        if(customer.isGuest()) {
        	Intent intent = new Intent(getActivity(), SignInActivity.class);
        	ActivityNav.applyAnimAndStartActivityForResult(this, intent, REQUEST_CODE_PROFILE, ActivityNav.AnimType.SlideFromBottomToTop);
        	
        } else {
        	ActivityNav.gotoShareWithFriends(getBaseActivity(), restaurant);
        }
	}

}
