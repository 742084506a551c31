/*
 * Hosts the card list screen: it reads the loyalty-only, gift-only and card-id filters from the
 * launching intent and hands them to a single MyCardsFragment placed in the details container. It
 * also tints the action bar background and supplies the tracking name, manager context and
 * activity starter that its base class asks for. createIntent is the typed entry point, but it
 * only sets the card-id filter.
 */
package com.lorlalin.core.features.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorlalin.core.R;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.ManagerContext;
import com.lorlalin.core.old.activities.BaseActivity;

public class MyCardsActivity extends BaseActivity
        implements MyCardsFragment.OnFragmentMyCardsListener {

    public static final String FILTER_BY_CARD_ID = "filter_by_card_id";

    public static final String CUSTOMER_CARDS_EXTRA = "customer_cards_extra";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_details);

        // The FragmentManager restores its fragments after recreation, so the fragment is added
        // only on a fresh start; adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // createIntent never sets these two extras, so intents built by it always start with
            // both filters false.
            boolean onlyLoyaltyCards = getIntent().getBooleanExtra("onlyLoyalty", false);
            boolean onlyGiftCard = getIntent().getBooleanExtra("onlyGift", false);
            String filterByCardId = getIntent().getStringExtra(MyCardsActivity.FILTER_BY_CARD_ID);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = MyCardsFragment.newInstance(onlyLoyaltyCards, onlyGiftCard, filterByCardId);
            transaction.replace(R.id.detail_fl, fragment);
            transaction.commit();
        }

        setActionBarBg();
    }

    private void setActionBarBg() {
        if (getSupportActionBar() != null) {
            // SRC_IN keeps the drawable's alpha shape and replaces its colours with mgn_primary,
            // so the artwork becomes a solid brand-coloured band.
            Drawable actionBarBg = getResources().getDrawable(R.drawable.ic_main_nav_bg_red_2x);
            actionBarBg.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.mgn_primary),
                    PorterDuff.Mode.SRC_IN));
            getSupportActionBar().setBackgroundDrawable(actionBarBg);

        }
    }

    @Override
    public String getTrackableName() {
        return MyCardsActivity.class.getSimpleName();
    }

    @Override
    public ManagerContext getManagerContext() {
        // The manager context is the inherited mTacitApp field, not a new object.
        return mTacitApp;
    }

    public static Intent createIntent(Context context, @Nullable String filterByCardId) {
        Intent intent = new Intent(context, MyCardsActivity.class);
        // A null id is stored as a null extra, and onCreate then reads it back as null.
        intent.putExtra(FILTER_BY_CARD_ID, filterByCardId);

        return intent;
    }

    @Override
    public ActivityNav.ActivityStarter getActivityStarter() {
        // The activity itself acts as the starter, so any navigation started through this hook
        // comes from this activity.
        return this;
    }

}
