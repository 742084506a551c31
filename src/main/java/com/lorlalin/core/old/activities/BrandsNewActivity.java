/*
 * Lets the user choose a set of brands, or campuses depending on settings, from a grid and returns
 * the choice to the caller. onCreate starts an asynchronous brand load and also reads intent
 * extras for a brand list, the preselected brands and whether a selection is required. When the
 * load succeeds, the brands are sorted, a copy of the starting selection is kept, and a
 * BrandsAdapter is built. The adapter holds the working selection and calls back through
 * BrandsOperation to show or hide the select-all label. Done returns the adapter's selection with
 * RESULT_OK only when it differs from the starting copy. Done, cancel and back are all refused
 * while a selection is required and none is made.
 */
package com.lorlalin.core.old.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.managers.datasource.CompassDataWrapper;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.core.managers.handlers.OnCampusSelected;
import com.lorlalin.core.features.data.BrandsDataSource;
import com.lorlalin.core.old.adapters.BrandsAdapter;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.FontFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BrandsNewActivity  extends BaseActivity implements OnCampusSelected,
        BrandsOperation {

    /**
     * Key for a boolean extra; when true, the screen cannot be left with an empty selection.
     */
    public static final String IS_SELECTION_REQUIRE = "is_require_select_campus";
    public static final String CAMPUSES_BUNDLE = "campuses";
    /**
     * Key used for two things: incoming preselection arrives as a CompassDataWrapper, and the
     * result goes out as a plain ArrayList of CompanyBrand.
     */
    public static final String SELECTED_CAMPUSES_BUNDLE = "selected_campuses";
    public static final int REQUEST_CODE_CHANGED_BRANDS = 552;


    private boolean isSelectionRequire = false;
    private List<CompanyBrand> mCampuses;
    private List<CompanyBrand> mSelectedCampuses;
    /**
     * Copy of the selection as it was when the screen opened; done compares against it to decide
     * whether to set a result.
     */
    private List<CompanyBrand> mSelectedCampusesWas;

    private static OnCampusSelected listener;
    private BrandsAdapter mBrandsAdapter;
    private TextView mShowAll;

    /**
     * True between onStart and onStop, shared by every instance through the static field.
     */
    static boolean active;

    /**
     * Null is ignored, so a previously set listener stays in place.
     */
    public static void setListener(OnCampusSelected _listener) {
        if (_listener != null) {
            listener = _listener;
        }
    }

    @Override
    public void onCampusSelected(List<CompanyBrand> selectedCampuses) {
        this.mSelectedCampuses = selectedCampuses;
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.campus_activity);

        BrandsDataSource brandsDataSource = getTacitApp().getDataManager().getBrandsDataSource();
        mSelectedCampuses = new ArrayList<>();
        // Shown before the request; both callbacks hide it, so it closes on success and on
        // failure.
        Utils.showProgressDialog(BrandsNewActivity.this);
        brandsDataSource.getBrands(new LoadDataCallback<List<CompanyBrand>>() {

            @Override
            public void onDataLoaded(List<CompanyBrand> companyBrands) {
                Utils.hideProgressDialog(BrandsNewActivity.this);
                // Sorted in place before being stored, so the grid shows brands in the order
                // chosen by sortCompanyBrands.
                sortCompanyBrands(companyBrands);
                mCampuses = companyBrands;
                // If there is no preselection extra, mSelectedCampuses stays the empty list made
                // above, and the snapshot is empty too.
                CompassDataWrapper mSelectedCampusesWrapper = (CompassDataWrapper) getIntent().getSerializableExtra(SELECTED_CAMPUSES_BUNDLE);
                if (mSelectedCampusesWrapper != null) {
                    mSelectedCampuses = mSelectedCampusesWrapper.getCompuses();
                }
                mSelectedCampusesWas = new ArrayList<>(mSelectedCampuses);
                initAdapters();

            }

            @Override
            public void onDataNotAvailable(String error) {
                // On failure no adapter is built, so mBrandsAdapter stays null: done just
                // finishes, and the required-selection check always passes.
                Utils.hideProgressDialog(BrandsNewActivity.this);
            }
        });

        // Whichever assignment runs last wins: when onDataLoaded runs after this, it replaces this
        // list with the loaded one.
        if (getIntent().hasExtra(CAMPUSES_BUNDLE)) {
            CompassDataWrapper wrapper = (CompassDataWrapper) getIntent().getSerializableExtra(CAMPUSES_BUNDLE);
            mCampuses = wrapper.getCompuses();
        }

        if (getIntent().hasExtra(IS_SELECTION_REQUIRE)) {
            isSelectionRequire = getIntent().getBooleanExtra(IS_SELECTION_REQUIRE, false);
        }

        if(getIntent().hasExtra(SELECTED_CAMPUSES_BUNDLE)) {
            CompassDataWrapper mSelectedCampusesWrapper = (CompassDataWrapper) getIntent().getSerializableExtra(SELECTED_CAMPUSES_BUNDLE);
            mSelectedCampuses = mSelectedCampusesWrapper.getCompuses();
            mSelectedCampusesWas = new ArrayList<>(mSelectedCampuses);
        }
    }

    private void initAdapters() {
        // The adapter gets copies of both lists, so its selection changes do not alter the
        // activity's lists until they are read back with getSelectedCampuses.
        mBrandsAdapter = new BrandsAdapter(this, new ArrayList<>(mCampuses),
                new ArrayList<>(mSelectedCampuses), this);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setHomeButtonEnabled(true);

        mShowAll = (TextView) findViewById(R.id.show_all);
        TextView locationTextView = (TextView) findViewById(R.id.no_location);
        // The no-location message appears only when device location is off and the app name is
        // tap2eat, ignoring case.
        if (!Utils.isDeviceLocationEnabled(this) && getTacitApp().getName().
                equalsIgnoreCase("tap2eat")) {
            locationTextView.setText(getResources().getString(R.string.no_location_campuses));
        }
        mShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects only enabled brands: with 5 brands of which 2 are disabled, 3 are
                // selected and pushed to the adapter.
                mSelectedCampuses = new ArrayList<>();
                for(CompanyBrand companyBrand : mCampuses){
                    if (companyBrand.isEnabled()) {
                        mSelectedCampuses.add(companyBrand);
                    }
                }
                mBrandsAdapter.selectAll(mSelectedCampuses);
            }
        });

        GridView gridView = (GridView) findViewById(R.id.campuses_grid);
        gridView.setAdapter(mBrandsAdapter);

        // When the setting is on, the label is underlined through HTML; otherwise it is hidden for
        // good.
        if (getAppSettings().isDisplaySelectAllLabelOnAllBrandsPage()) {
            String showAll = "<u> " + getString(R.string.show_all) + "</u>";
            mShowAll.setText(Html.fromHtml(showAll));
        } else {
            mShowAll.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideSelectAllText() {
        mShowAll.setVisibility(View.GONE);
    }

    @Override
    public void showSelectAllText() {
        // Reshown only when the setting allows it, so adapter callbacks cannot make the label
        // appear when the setting is off.
        if (getAppSettings().isDisplaySelectAllLabelOnAllBrandsPage()) {
            mShowAll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getTrackableName() {
        return getString(R.string.brands);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home is consumed and does nothing, so the bar's buttons and back are the only exits.
            case android.R.id.home : return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void setActionBarStyle() {
        super.setActionBarStyle();
        View customView = getLayoutInflater().inflate(R.layout.campus_bar, null);
        TextView mTitleTextView = (TextView) customView.findViewById(R.id.title_custom_ab);
        mTitleTextView.setTypeface(FontFactory.getInstance().getTypeface(this, FontFactory.FONT_MAIN_TEXT));
        // The title reads campuses or brands depending on the app settings.
        mTitleTextView.setText(getTacitApp().getSettings().isDisplayAsCampus() ? R.string.campuses : R.string.brands);

        getSupportActionBar().setCustomView(customView);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        customView.findViewById(R.id.button_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBrandsAdapter != null) {

                    mSelectedCampuses = mBrandsAdapter.getSelectedCampuses();

                    // When a selection is required and none is made, an error toast is shown and
                    // the screen stays open.
                    if (isRequireSelectCampuses()) {
                        return;
                    }
                    // List.equals compares element by element in order using CompanyBrand.equals,
                    // so [A, B] against [B, A] counts as a change and a result is set.
                    if(!mSelectedCampuses.equals(mSelectedCampusesWas)){
                        Intent intent = new Intent();
                        ArrayList<CompanyBrand> selectedCampuses = new ArrayList<>(mSelectedCampuses);
                        // Copied into an ArrayList so it is stored as a Serializable extra.
                        intent.putExtra(SELECTED_CAMPUSES_BUNDLE, selectedCampuses);
                        setResult(Activity.RESULT_OK, intent);
                    }

                }
                // When nothing changed or no adapter exists, the screen finishes without calling
                // setResult, and the caller gets the default RESULT_CANCELED.
                finish();
            }
        });
        customView.findViewById(R.id.ic_back_button_campus).setVisibility(View.GONE);
        customView.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards any changes but still obeys the required-selection rule.
                if (!isRequireSelectCampuses()) {
                    finish();
                }
            }
        });

        getSupportActionBar().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.ic_main_nav_bg_red_2x));
        getResources().getDrawable(R.drawable.ic_main_nav_bg_red_2x).setColorFilter(
                new PorterDuffColorFilter(
                        getResources().getColor(R.color.mgn_primary), PorterDuff.Mode.SRC_IN));
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    /**
     * Also refreshes mSelectedCampuses from the adapter as a side effect; returns false whenever
     * no adapter exists yet.
     */
    private boolean isRequireSelectCampuses() {
        if (mBrandsAdapter != null) {
            mSelectedCampuses = mBrandsAdapter.getSelectedCampuses();
            if (isSelectionRequire
                    && (mSelectedCampuses == null || mSelectedCampuses.isEmpty())) {
                Utils.showErrorToast(this, getString(R.string.msg_error_at_least_one_brand_selected), Gravity.CENTER);
                return true;
            }
        }
        return false;
    }

    /**
     * When every sequence number is 0, or the list is empty, brands are ordered by id; otherwise
     * by sequence number. Example: sequences [0, 0, 0] sort by id, while [0, 3, 1] sort by
     * sequence as 0, 1, 3.
     */
    private void sortCompanyBrands(List<CompanyBrand> brands) {
        boolean emptySequences = true;
        for (CompanyBrand brand : brands) {
            if (brand.getSequenceNumber() != 0) {
                emptySequences = false;
                break;
            }
        }
        if (emptySequences) {
            sortByIds(brands);
        } else {
            sortBySequenceNumber(brands);
        }
    }

    private void sortBySequenceNumber(List<CompanyBrand> brands) {
        // Ascending by sequence number; ties return 0 and keep their relative order because
        // Collections.sort is stable.
        Collections.sort(brands, new Comparator<CompanyBrand>() {
            @Override
            public int compare(CompanyBrand lhs, CompanyBrand rhs) {
                if (rhs.getSequenceNumber() > lhs.getSequenceNumber()) {
                    return -1;
                } else if (rhs.getSequenceNumber() < lhs.getSequenceNumber()) {
                    return 1;
                }
                return 0;
            }
        });
    }

    private void sortByIds(List<CompanyBrand> brands) {
        // Ascending by id, compared explicitly rather than by subtraction, so large ids cannot
        // overflow the result.
        Collections.sort(brands, new Comparator<CompanyBrand>() {
            @Override
            public int compare(CompanyBrand lhs, CompanyBrand rhs) {
                if (rhs.getId() > lhs.getId()) {
                    return -1;
                } else if (rhs.getId() < lhs.getId()) {
                    return 1;
                }
                return 0;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is refused with a toast while a required selection is empty.
        if (!isRequireSelectCampuses()) {
            super.onBackPressed();
        }
    }
}
