/*
 * The list is loaded by a FeaturesFragment added without a view under FTAG_FEATURES. It reports
 * back through the AsyncResultFragment.Callback methods, which drive the progress dialog and
 * refill mFeatures. After recreation the same fragment is found by its tag and any response it
 * already holds is applied again instead of being fetched anew. The POS menu is fetched separately
 * only when the fragment reports the restaurant as POS-connected, and editFeature passes it on
 * only once that fetch has succeeded. A RESULT_OK from EditFeatureActivity reruns the same
 * fragment.
 */
package com.lorlalin.core.old.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.fragment.AsyncResultFragment;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.FeatureInfo;
import com.lorlalin.core.core.api.model.PosMenuItem;
import com.lorlalin.core.core.api.model.RestaurantEntry;
import com.lorlalin.core.old.adapters.FeaturesAdapter;
import com.lorlalin.core.old.fragments.requests.FeaturesFragment;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.Button;

import java.util.ArrayList;

/**
 * Lists the features (specials) of the current restaurant, loaded by FeaturesFragment. A feature opens in
 * EditFeatureActivity; Add opens it empty. A POS-connected restaurant's POS menu is handed on for the price picker.
 * The list is loaded again when an edit was saved.
 */
public class FeaturesActivity extends BaseActivity implements AsyncResultFragment.Callback {

    /**
     * Matched in onActivityResult to tell that the edit screen has returned.
     */
    private static final int REQUEST_CODE_EDIT_FEATURE = 1;
    private static final String FTAG_FEATURES = "FeaturesFragment";

    /**
     * Shared with the adapter by reference, so onResponseReceive clears and refills this list
     * instead of replacing it.
     */
    private final ArrayList<FeatureInfo> mFeatures = new ArrayList<>();
    private FeaturesAdapter mAdapter;
    /**
     * Stays null until getPosMenuHierarchy succeeds, and stays null for a restaurant that is not
     * POS-connected; an edit opened before then gets no POS menu extra.
     */
    private ArrayList<PosMenuItem> mPosMenu;
    private FeaturesFragment mFeaturesRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);

        Button add = new Button(this);
        add.setText(R.string.lbl_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editFeature(null);
            }
        });
        content.addView(add);

        ListView list = new ListView(this);
        mAdapter = new FeaturesAdapter(this, mFeatures);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editFeature(mFeatures.get(position));
            }
        });
        content.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(content);

        // The same restaurant id is read again in editFeature for the edit screen's extra.
        int restaurantId = getOrderManager().getRestaurantId();
        if (savedInstanceState == null) {
            // The POS flag is worked out once and kept in the fragment; after recreation it is
            // read back from there instead of being recomputed.
            mFeaturesRequest = FeaturesFragment.newInstance(restaurantId, isPosConnected(restaurantId));
            // commitNow registers the fragment under FTAG_FEATURES before onCreate goes on, so
            // findFragmentByTag can find it after recreation.
            getSupportFragmentManager().beginTransaction().add(mFeaturesRequest, FTAG_FEATURES).commitNow();
        } else {
            mFeaturesRequest = (FeaturesFragment) getSupportFragmentManager().findFragmentByTag(FTAG_FEATURES);
            // A response that arrived before recreation is applied to the new adapter at once.
            if (mFeaturesRequest.hasResponse()) {
                onResponseReceive(mFeaturesRequest, mFeaturesRequest.getResponse());
            }
        }
        if (mFeaturesRequest.isPosConnected()) {
            getFeatureManager().getPosMenuHierarchy(restaurantId,
                    new RequestStateHandler<ArrayList<PosMenuItem>>(this, false) {
                        @Override
                        protected void onSuccess(ArrayList<PosMenuItem> posMenu) {
                            // Editors opened after this point receive the menu through
                            // EXTRA_POS_MENU.
                            mPosMenu = posMenu;
                        }
                    });
        }
    }

    /** The owner's restaurant entries tell whether the restaurant is connected to a POS. */
    private boolean isPosConnected(int restaurantId) {
        // The first entry with a matching id decides; when no entry matches, the restaurant counts
        // as not connected.
        for (RestaurantEntry entry : getCustomerManager().getCustomer().getRestaurantEntries()) {
            if (entry.getId() == restaurantId) {
                return entry.isPOSConnected();
            }
        }
        return false;
    }

    @Override
    public void onExecutionStarted(final AsyncResultFragment<?> fragment) {
        // The fragment starts inside a fragment transaction, where the progress fragment can't be shown at once.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // By the time the posted task runs, the request may have finished or the activity
                // may be closing. Showing the dialog then would come after onExecutionFinished had
                // already hidden it, and it would stay up.
                if (fragment.isExecuting() && !isFinishing()) {
                    Utils.showProgressDialog(FeaturesActivity.this);
                }
            }
        });
    }

    /**
     * The cast assumes the result is the FeaturesFragment's list of FeatureInfo.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onResponseReceive(AsyncResultFragment<?> fragment, Response<?> response) {
        if (response.hasResult()) {
            mFeatures.clear();
            mFeatures.addAll((ArrayList<FeatureInfo>) response.getResult());
            mAdapter.notifyDataSetChanged();
        } else {
            // On a failed response the current list is left as it was, and only the error is
            // shown.
            Utils.processError(this, response.getError());
        }
    }

    @Override
    public void onExecutionFinished(AsyncResultFragment<?> fragment) {
        // Both finishing and being interrupted hide the dialog, so neither way of ending leaves it
        // on screen.
        Utils.hideProgressDialog(this);
    }

    @Override
    public void onExecutionInterrupted(AsyncResultFragment<?> fragment) {
        Utils.hideProgressDialog(this);
    }

    /**
     * A null feature opens an empty editor for a new feature; otherwise the tapped feature is
     * passed as EXTRA_FEATURE_INFO.
     */
    private void editFeature(FeatureInfo feature) {
        Intent intent = new Intent(this, EditFeatureActivity.class)
                .putExtra(EditFeatureActivity.EXTRA_RESTAURANT_ID, getOrderManager().getRestaurantId());
        if (feature != null) {
            intent.putExtra(EditFeatureActivity.EXTRA_FEATURE_INFO, feature);
        }
        if (mPosMenu != null) {
            intent.putParcelableArrayListExtra(EditFeatureActivity.EXTRA_POS_MENU, mPosMenu);
        }
        startActivityForResult(intent, REQUEST_CODE_EDIT_FEATURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EDIT_FEATURE && resultCode == RESULT_OK) {
            // Reruns the same request with the restaurant id and POS flag it was created with, and
            // refills the list when the response arrives.
            mFeaturesRequest.executeAsync();
        }
    }

    @Override
    public String getTrackableName() {
        return "Features";
    }
}
