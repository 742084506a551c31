/*
 * Lists the customer's access codes and lets the user add or delete them. Each onResume shows a
 * progress dialog, fetches the codes through the customer manager and stores them back on it, then
 * either shows the empty layout or binds an AccessCodesListAdapter over a fresh list. Adding goes
 * through AddAccessCodeActivity, started for a result. An OK result from it, or a delete reported
 * by the adapter, clears the cached cards, brands and restaurants and sets RESULT_OK so the
 * activity that opened this screen can tell the codes changed. Android calls onActivityResult
 * before onResume, so a newly added code appears in the reload.
 */
package com.lorlalin.core.features.accesscode;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.asyncrequest.ExecutionStateListener;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.AccessCode;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.data.BrandsRepository;
import com.lorlalin.core.features.data.RestaurantsRepository;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.utils.ActivityUtils;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class AccessCodesActivity extends BaseActivity {

    /**
     * Taken in onCreate before setActionBarBg runs, which needs it non-null to install the custom
     * view.
     */
    private ActionBar actionBar;
    private RecyclerView accessCodeRecyclerView;
    private LinearLayoutManager mLayoutManager;

    private LinearLayout noAccessCodesLayout;

    /**
     * Rebuilt from every response. The same list object is handed to the adapter, which removes
     * deleted entries from it directly.
     */
    private ArrayList<AccessCode> accessCodeArrayList;

    public static final int REQUEST_CODE_ACCESS_CODE_CHANGED = 333;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityUtils.setPortraitOrientationForTransfluentActivity(this);

        setContentView(R.layout.activity_access_codes);

        actionBar = getSupportActionBar();

        init();

        setActionBarBg();
    }

    @Override
    public String getTrackableName() {
        return null;
    }


    /**
     * Looks up the views and wires the add button; the list itself is filled later, in onResume.
     */
    private void init() {

        noAccessCodesLayout = (LinearLayout) findViewById(R.id.no_access_codes_layout);

        TextView noAccessCodesTextView = (TextView) findViewById(R.id.no_access_codes);
        // Index 1 of getCompoundDrawables is the top drawable, so the layout must give this text
        // view a top icon. SRC_IN repaints it in the icon color and keeps its shape.
        noAccessCodesTextView.getCompoundDrawables()[1].setColorFilter(new PorterDuffColorFilter(
                getResources().getColor(R.color.mgn_left_side_icon), PorterDuff.Mode.SRC_IN));

        RelativeLayout addAccessCodeLayout = (RelativeLayout) findViewById(R.id.add_access_code_layout);

        mLayoutManager = new LinearLayoutManager(AccessCodesActivity.this, LinearLayoutManager.VERTICAL, false);
        accessCodeRecyclerView = (RecyclerView) findViewById(R.id.access_code_recycler_view);

        addAccessCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent addAccessCodeIntent = new Intent(AccessCodesActivity.this, AddAccessCodeActivity.class);
                // The outcome comes back in onActivityResult under this request code.
                startActivityForResult(addAccessCodeIntent, AddAccessCodeActivity.REQUEST_CODE_ADD_ACCESS_CODE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Dismissed in the response callback on both the result branch and the error branch.
        Utils.showProgressDialog(this);

        getCustomerManager().getAccessCodes(new ExecutionStateListener<AccessCode[]>() {
            @Override
            public void onResponseReceive(@NonNull final RequestContext context, @NonNull final Response<AccessCode[]> response) {
                Utils.hideProgressDialog(AccessCodesActivity.this);
                if (response.hasResult()) {
                    final AccessCode[] accessCodes = response.getResult();
                    // Arrays.asList wraps the array in a fixed-size list, so the adapter gets a
                    // separate ArrayList copy that it can remove items from.
                    getCustomerManager().setAccessCodes(Arrays.asList(accessCodes));
                    accessCodeArrayList = new ArrayList<>(Arrays.asList(accessCodes));

                    // An empty result clears the stored access code ID, the same as a failed
                    // request does.
                    if (accessCodeArrayList.size() < 1) {
                        noAccessCodesLayout.setVisibility(View.VISIBLE);
                        Utils.clearAccessCodeID(AccessCodesActivity.this);
                    } else {
                        noAccessCodesLayout.setVisibility(View.GONE);

                        // A new adapter is made on each load. Its callback fires on each delete
                        // response, marking the result OK and dropping the caches.
                        AccessCodesListAdapter accessCodesListAdapter = new AccessCodesListAdapter(AccessCodesActivity.this, accessCodeArrayList, new AccessCodesListAdapter.AccessCodesAdapterCallback() {
                            @Override
                            public void onRemoveAccessCode() {
                                setResult(RESULT_OK);
                                clearCaches();
                            }
                        });
                        accessCodeRecyclerView.setAdapter(accessCodesListAdapter);
                        accessCodeRecyclerView.setLayoutManager(mLayoutManager);

                        // Whenever at least one code exists, the literal text "access_code_id" is
                        // saved as the stored ID. AddAccessCodeActivity saves the returned numeric
                        // ID instead.
                        Utils.saveAccessCodeID(AccessCodesActivity.this, "access_code_id");
                    }
                } else {
                    // On a failed request the list on screen stays as it was and only the stored
                    // ID is cleared.
                    Utils.clearAccessCodeID(AccessCodesActivity.this);
                }
            }
        });
    }

    /**
     * Called by the adapter after its last code is deleted, because the list is only replaced on
     * the next onResume.
     */
    public void setEmptyListVisible() {
        noAccessCodesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the action bar with a custom title view whose back button finishes the activity,
     * then tints the bar background in the primary color.
     */
    private void setActionBarBg() {
        Resources res = getResources();
        Drawable background = res.getDrawable(R.drawable.ic_main_nav_bg_red_2x);
        background.setColorFilter(new PorterDuffColorFilter(
                getResources().getColor(R.color.mgn_primary), PorterDuff.Mode.SRC_IN));

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        // Inflated with a null parent, so the MATCH_PARENT layout params passed to setCustomView
        // set its size.
        View v = getLayoutInflater().inflate(R.layout.action_bar_title_custom, null);
        actionBar.setCustomView(v, layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);

        v.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((android.widget.TextView) v.findViewById(R.id.title_custom_ab)).setText(getString(R.string.label_mi_access_codes));
        getSupportActionBar().setBackgroundDrawable(background);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled add, or one that returned no code, leaves the caches and the result
        // untouched.
        if (requestCode == AddAccessCodeActivity.REQUEST_CODE_ADD_ACCESS_CODE && resultCode == RESULT_OK) {

            clearCaches();
            setResult(RESULT_OK);
        }
    }

    /**
     * Drops the cached customer cards, both brand lists and the stored restaurants. Runs after
     * each confirmed add and after each delete response the adapter reports.
     */
    private void clearCaches() {
        TacitApp tacitApp = getTacitApp();
        Injection.INSTANCE.provideCustomerCardsRepository(tacitApp).removeCards();
        final BrandsRepository brandsRepository = Injection.INSTANCE.provideBrandsRepository(tacitApp);
        brandsRepository.removeAllBrandsList();
        brandsRepository.removeSelectedBrandsList();
        final RestaurantsRepository restaurantsRepository = Injection.INSTANCE.provideRestaurantsRepository(tacitApp);
        restaurantsRepository.refreshRestaurants();
        restaurantsRepository.deleteAllRestaurants();
    }

}
