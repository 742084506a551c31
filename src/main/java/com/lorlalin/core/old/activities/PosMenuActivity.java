/*
 * Lets the user drill down through a tree of POS menu categories and pick one leaf item. Each
 * level is a new instance of this activity, started for result with the child list; picking a leaf
 * returns it under EXTRA_SELECTED_ITEM. Each parent passes an OK result from its child upward and
 * finishes, so the whole stack closes back to the first caller, while a cancelled child leaves its
 * parent open on the same level.
 */
package com.lorlalin.core.old.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.PosMenuItem;
import com.lorlalin.core.utils.ui.FontFactory;

import java.util.ArrayList;
import java.util.Locale;

public class PosMenuActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    public static final String EXTRA_SELECTED_ITEM = "SELECTED_ITEM";
    public static final String EXTRA_POS_MENU_ITEMS = "POS_MENU_ITEMS";

    /**
     * Request code for child levels; only results under it are passed upward.
     */
    private static final int REQUEST_CODE_SELECT_PRICE = 1001;

    private ListView mListView;
    private ArrayAdapter<PosMenuItem> mAdapter;
    private ArrayList<PosMenuItem> mPosMenuItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosMenuItems = getIntent().getParcelableArrayListExtra(EXTRA_POS_MENU_ITEMS);
        setContentView(R.layout.activity_pos_menu);

        // With a null or empty extra no adapter or click listener is set and the list stays empty.
        // Whether a level is a leaf level is judged from its first item only: items without
        // children use the two-line row so the price can be shown.
        if (mPosMenuItems != null && mPosMenuItems.size() > 0) {
            boolean isLeaf = !mPosMenuItems.get(0).hasSubCategories() && !mPosMenuItems.get(0).hasItems();
            mAdapter = new ArrayAdapter<PosMenuItem>(
                this, isLeaf ? android.R.layout.simple_list_item_2 : android.R.layout.simple_list_item_1, android.R.id.text1, mPosMenuItems) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView text1 = (TextView) view.findViewById(android.R.id.text1);

                    text1.setTextColor(getResources().getColor(R.color.gray));
                    text1.setTypeface(FontFactory.getInstance().getTypeface(PosMenuActivity.this, FontFactory.FONT_MAIN_TEXT));

                    TextView text2 = (TextView) view.findViewById(android.R.id.text2);
                    // text2 exists only in the two-line leaf layout, so prices appear only on leaf
                    // levels. A price of 4.5 shows as "$ 4.50"; Locale.US keeps the decimal
                    // separator a dot.
                    if (text2 != null) {
                        PosMenuItem menuItem = mPosMenuItems.get(position);
                        text2.setTextColor(getResources().getColor(R.color.gray));
                        text2.setTypeface(FontFactory.getInstance().getTypeface(PosMenuActivity.this, FontFactory.FONT_MAIN_TEXT));
                        text2.setText(String.format(Locale.US, "$ %.2f", menuItem.getPrice()));
                    }

                    return view;
                }
            };
            mListView = (ListView) findViewById(R.id.list);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes go to the base class.
        if (requestCode == REQUEST_CODE_SELECT_PRICE) {
            if (resultCode == Activity.RESULT_OK) {
                // The child's data, holding the selected item, is forwarded unchanged.
                setResult(Activity.RESULT_OK, data);
                finish();
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A category opens its subcategories or items; a leaf is returned.
        PosMenuItem menuItem = mPosMenuItems.get(position);
        if (menuItem.hasSubCategories() || menuItem.hasItems()) {
            // Subcategories take precedence over items when an entry has both.
            startActivityForResult(new Intent(this, PosMenuActivity.class).putParcelableArrayListExtra(EXTRA_POS_MENU_ITEMS,
                    menuItem.hasSubCategories() ? menuItem.getSubCategoriesHierarchy() : menuItem.getItems()), REQUEST_CODE_SELECT_PRICE);
            return;
        }
        setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_SELECTED_ITEM, menuItem));
        finish();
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
    public void setActionBarStyle() {
        super.setActionBarStyle();
        // Unlike the history screen, the background drawable is used without a color filter.
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_main_nav_bg_red_2x));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setTitle(getString(R.string.title_activity_pos_menu));
    }

    @Override
    public String getTrackableName() { return "FeaturePrices"; }
}
