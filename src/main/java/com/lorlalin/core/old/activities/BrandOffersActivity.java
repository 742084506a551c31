/*
 * Shows a grid of brands taken from the launching intent and lets a brand's offers be requested.
 * onCreate reads a parcelable brand list from the intent extras and hands it to a
 * BrandsSelectAdapter on the grid. setActionBarStyle replaces the action bar with a custom bar
 * where only the cancel button is visible, and cancel closes the screen. getOffers builds an
 * OffersInteractor for a single brand and starts its offers request.
 */
package com.lorlalin.core.old.activities;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.managers.datasource.OffersAndRewardsDataSource;
import com.lorlalin.core.old.adapters.BrandsSelectAdapter;
import com.lorlalin.core.utils.ui.FontFactory;

import java.util.ArrayList;

public class BrandOffersActivity extends BaseActivity {

    /**
     * Key for a parcelable ArrayList of CompanyBrand in the intent extras.
     */
    public static final String EXTRA_BRANDS_LIST = "brands_list_bundle";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brand_offers_activity);

        GridView gridView = (GridView) findViewById(R.id.campuses_grid);

        // Starts empty, so the grid has no items when the intent has no extras or lacks this key.
        ArrayList<CompanyBrand> mCampuses = new ArrayList<>();
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_BRANDS_LIST)) {
            mCampuses = getIntent().getExtras().getParcelableArrayList(EXTRA_BRANDS_LIST);
        }

        gridView.setAdapter(new BrandsSelectAdapter(this, mCampuses));
    }

    @Override
    public void setActionBarStyle() {
        super.setActionBarStyle();
        View customView = getLayoutInflater().inflate(R.layout.campus_bar, null);
        TextView mTitleTextView = (TextView) customView.findViewById(R.id.title_custom_ab);
        mTitleTextView.setTypeface(FontFactory.getInstance().getTypeface(this, FontFactory.FONT_MAIN_TEXT));

        getSupportActionBar().setCustomView(customView);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // Done and back are hidden, which leaves cancel as the only way out through the custom
        // bar.
        customView.findViewById(R.id.button_done).setVisibility(View.GONE);
        customView.findViewById(R.id.ic_back_button_campus).setVisibility(View.GONE);
        customView.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getSupportActionBar().setBackgroundDrawable(
            getResources().getDrawable(R.drawable.ic_main_nav_bg_red_2x));
        getResources().getDrawable(R.drawable.ic_main_nav_bg_red_2x).setColorFilter(
                new PorterDuffColorFilter(
                        getResources().getColor(R.color.mgn_primary), PorterDuff.Mode.SRC_IN));
        // Home button and icon are turned off because the custom view takes the whole bar.
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    /**
     * Each call builds a new interactor bound to this activity and to the brand-specific offers
     * data source from the customer manager, then asks it for that brand's offers.
     */
    public void getOffers(CompanyBrand companyBrand) {
        OffersAndRewardsDataSource offersAndRewardsDataSource = getCustomerManager().getCardOffersDataSource(companyBrand);
        OffersInteractor mOffersInteractor = new OffersInteractor(this, offersAndRewardsDataSource);
        mOffersInteractor.getOffers(companyBrand);

    }

    @Override
    public String getTrackableName() {
        return "BrandOffersActivity";
    }


}
