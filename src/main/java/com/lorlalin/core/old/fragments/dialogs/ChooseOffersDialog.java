/*
 * Dialog listing discounts, card rewards and promotions, built from the offers and restaurant
 * passed to newInstance. The discount list merges the restaurant's discounts with the offers'
 * promos. The adapter also gets the currently selected offer ID read through Utils. "No thanks"
 * clears that selection and returns RESULT_OK. The dialog can't be cancelled and consumes every
 * key.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CardOffers;
import com.lorlalin.core.core.api.model.CardReward;
import com.lorlalin.core.core.api.model.Promotions;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.adapters.OffersListAdapter;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists promos, rewards and promotions. Resume, view setup and every button use the base activity
 * given to setBaseActivity, or the host activity when none was given. Each way out finishes the
 * host activity.
 */
public class ChooseOffersDialog extends DialogFragment implements View.OnClickListener {

    private OffersListAdapter mAdapter;

    private BaseActivity mBaseActivity;

    Restaurant mRestaurant;

    public static ChooseOffersDialog newInstance(final Restaurant r, final CardOffers offers) {

        ChooseOffersDialog dialog = new ChooseOffersDialog();

        Bundle bundle = new Bundle();
        bundle.putParcelable("offers", offers);
        bundle.putParcelable("restaurant", r);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Width is the display width minus 200 dp in kiosk mode, or minus 70 dp otherwise. Height
        // is 60% of the display height, so 1920 px gives 1152 px.
        int width = Utils.getDisplayWidth(getActivity()) - Utils.dpToPx(getActivity(), mBaseActivity.mKioskMode ? 200 : 70);
        int height = Utils.getDisplayHeight(getActivity());
        double percentageChange = 60.00 / 100.00;
        getDialog().getWindow().setLayout(width, (int) (percentageChange * height));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A base activity passed to setBaseActivity before onCreate takes precedence over the
        // host.
        if (mBaseActivity == null && getActivity() instanceof BaseActivity) {
            mBaseActivity = (BaseActivity) getActivity();
        }
    }

    public void setBaseActivity(BaseActivity baseActivity) {

        mBaseActivity = baseActivity;
    }

    public Restaurant getRestaurant() {

        return mRestaurant;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // Home finishes the activity; the confirm item is consumed without any further action.
        if (itemId == android.R.id.home) {
            mBaseActivity.finish();
            return true;
        }
        if (itemId == R.id.options_confirm) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The feature is requested before any content is set. The dialog has no title, a
        // transparent background and custom window animations.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Not cancelable, so neither touching outside nor the default back handling closes the
        // dialog.
        dialog.setCancelable(false);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.choose_offers_layout, null);
        final Bundle bundle = getArguments();
        // Both values come from newInstance; offers must be non-null, since every branch below
        // dereferences it.
        final CardOffers offers = (CardOffers)bundle.get("offers");
        final Restaurant restaurant = (Restaurant)bundle.get("restaurant");
        final TextView doneButton = (TextView) rootView.findViewById(R.id.done_btn);
        doneButton.setBackgroundColor(Utils.getBrandActiveColor(mBaseActivity));

        final ImageView cancelButton = (ImageView) rootView.findViewById(R.id.dlg_btn_close);
        cancelButton.setOnClickListener(this);

        final TextView noThanksButton = (TextView) rootView.findViewById(R.id.no_thanks);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ChooseOffersDialog.this.dismiss();
                mBaseActivity.finish();
            }
        });

        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stored selected offer is removed before the empty result intent is set.
                Utils.removeSelectedOfferId(mBaseActivity, "");

                final Intent intent = new Intent();
                mBaseActivity.setResult(Activity.RESULT_OK, intent);
                mBaseActivity.finish();
            }
        });

        final ListView offersList = (ListView) rootView.findViewById(R.id.offers_list);
        List<RestaurantDiscount> discountList = new ArrayList<>();
        // When the restaurant has discounts and the promos are non-empty, the discounts are
        // appended to the list getPromos returns, and that list is then used, promos first. When
        // only one side is non-empty, that side is copied into the new list. When neither is, the
        // list stays empty.
        if (null != restaurant) {

            if (restaurant.getDiscounts() != null && !restaurant.getDiscounts().isEmpty()) {

                if (offers.getPromos() != null && !offers.getPromos().isEmpty()) {

                    offers.getPromos().addAll(restaurant.getDiscounts());
                    discountList = offers.getPromos();
                } else {

                    discountList.addAll(restaurant.getDiscounts());
                }
            } else {

                if (offers.getPromos() != null && !offers.getPromos().isEmpty()) {

                    discountList.addAll(offers.getPromos());
                }
            }
        } else {
            if (offers.getPromos() != null && !offers.getPromos().isEmpty()) {

                discountList.addAll(offers.getPromos());
            }
        }

        List<CardReward> rewardsArrayList = offers.getRewardsArrayList();
        List<Promotions> promotionsArrayList = offers.getPromotionsArrayList();

        // offersList.getHeight() is read before layout has run, so it is 0 at this point.
        mAdapter = new OffersListAdapter(mBaseActivity, offersList.getHeight(),
                discountList, rewardsArrayList, promotionsArrayList, calculateSelectedOffer(rewardsArrayList,
                promotionsArrayList, discountList));

        offersList.setAdapter(mAdapter);

        // Every key is consumed; back closes the dialog and its activity
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    mBaseActivity.finish();
                }
                return true;
            }
        });

        return rootView;
    }

    protected String calculateSelectedOffer(List<CardReward> rewardsArrayList,
            List<Promotions> promotionsArrayList, List<RestaurantDiscount> discountList) {

        // Returns the stored selected offer ID, or "" when nothing is stored.
        String selectedOfferID = Utils.getSelectedOfferID(getContext());
        if (null == selectedOfferID) {

            return "";
        } else {

            return selectedOfferID;
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The close and cancel ids both dismiss the dialog first and then finish the activity.
        if (id == R.id.cancel_btn || id == R.id.dlg_btn_close) {

            ChooseOffersDialog.this.dismiss();
            mBaseActivity.finish();
        }
    }
}
