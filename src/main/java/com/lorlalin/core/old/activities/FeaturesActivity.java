package com.lorlalin.core.old.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.FeatureInfo;
import com.lorlalin.core.core.api.model.PosMenuItem;
import com.lorlalin.core.old.adapters.FeaturesAdapter;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.ui.widgets.Button;

import java.util.ArrayList;

/**
 * Lists the features (specials) of the current restaurant. A feature opens in EditFeatureActivity;
 * Add opens it empty. The restaurant's POS menu is handed on for the price picker. The list is loaded again when an edit was saved.
 */
public class FeaturesActivity extends BaseActivity {

    private static final int REQUEST_CODE_EDIT_FEATURE = 1;

    private final ArrayList<FeatureInfo> mFeatures = new ArrayList<>();
    private FeaturesAdapter mAdapter;
    private ArrayList<PosMenuItem> mPosMenu;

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

        loadFeatures();
        getFeatureManager().getPosMenuHierarchy(getOrderManager().getRestaurantId(),
                new RequestStateHandler<ArrayList<PosMenuItem>>(this, false) {
                    @Override
                    protected void onSuccess(ArrayList<PosMenuItem> posMenu) {
                        mPosMenu = posMenu;
                    }
                });
    }

    private void loadFeatures() {
        getFeatureManager().getFeatures(getOrderManager().getRestaurantId(),
                new RequestStateHandler<ArrayList<FeatureInfo>>(this) {
                    @Override
                    protected void onSuccess(ArrayList<FeatureInfo> features) {
                        mFeatures.clear();
                        mFeatures.addAll(features);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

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
            loadFeatures();
        }
    }

    @Override
    public String getTrackableName() {
        return "Features";
    }
}
