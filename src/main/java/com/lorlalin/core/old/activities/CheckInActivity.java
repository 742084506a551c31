/*
 * Shows the guests seated at a dine-in table order in a two-column grid, with buttons for texting,
 * feedback and browsing the menu. The restaurant and table order id come from intent extras and
 * select the table order data source, and the handler listens to it only between onResume and
 * onPause. Each update stores the order and calls processTableOrder, which sets the title and
 * rebuilds the grid, or closes the screen when nobody is seated. A load error raises an alert
 * tagged FTAG_TABLE_ORDER_UNAVAILABLE, and any button on that alert finishes the activity.
 */
package com.lorlalin.core.old.activities;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.asyncrequest.errors.ResponseError;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CustomerSeating;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.managers.datasource.DataSourceV2;
import com.lorlalin.core.core.managers.datasource.TableOrderDataSource;
import com.lorlalin.core.old.adapters.GuestsGridAdapter;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.utils.DataSourceHandlerV2;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CheckInActivity extends BaseActivity implements View.OnClickListener,AlertFragment.OnClickListener {

    /**
     * Latest table order, from the data source or the saved state; it stays null until one
     * arrives, and processTableOrder reads it.
     */
    private TableOrder mTableOrder;
    private TableOrderDataSource mTableOrderDataSource;

    private Restaurant mRestaurant;
    /**
     * Defaults to -1 when the extra is missing; it selects the data source and is passed on to the
     * feedback screen.
     */
    private int mTableOrderId;

    private GridView mUserGrid;
    private TextView mGuestsHeaderTV;

    /**
     * Bundle key under which onSaveInstanceState stores mTableOrder and onCreate reads it back.
     */
    private static final String KEY_TABLE_ORDER = "TABLE_ORDER";
    private static final String KEY_ACCESS_TOKEN = "ACCESS_TOKEN";
    private static final String KEY_PENDING_POST_INFO = "PENDING_POST_INFO";

    /**
     * The same tag is passed with load errors and checked in onClick(AlertFragment, ...), which
     * finishes the activity for it.
     */
    protected static final String FTAG_TABLE_ORDER_UNAVAILABLE = "TABLE_ORDER_UNAVAILABLE";

    /**
     * Receives updates and errors only while registered, between onResume and onPause.
     */
    private DataSourceHandlerV2<TableOrder> mDataSourceHandler = new DataSourceHandlerV2<TableOrder>(this) {

        @Override
        public void onDataUpdated(DataSourceV2<TableOrder> dataSource) {
            // The field must be set before processTableOrder runs, because that method reads
            // mTableOrder rather than the data source.
            mTableOrder = dataSource.getData();
            processTableOrder();
        }

        @Override
        protected void onError(DataSourceV2<TableOrder> source, ResponseError error) {
            Utils.processError(CheckInActivity.this, error, FTAG_TABLE_ORDER_UNAVAILABLE);
        }
    };

    private Button browseMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenHeight = displaymetrics.heightPixels;
        int screenWidth = displaymetrics.widthPixels;

        setContentView(R.layout.activity_check_in);

        // Both extras must be read before the data source lookup; the restaurant is required,
        // since init calls isFeedbackAllowed on it.
        mRestaurant = getIntent().getParcelableExtra("restaurant");
        mTableOrderId =getIntent().getIntExtra("TABLE_ORDER_ID",-1);

        browseMenu = (Button) findViewById(R.id.activity_checkin_browse_menu);

        // Restoring the saved order lets init draw the guest list at once instead of waiting for
        // the first update.
        if (savedInstanceState != null) {
            mTableOrder = savedInstanceState.getParcelable(KEY_TABLE_ORDER);
        }

        mTableOrderDataSource = getDataManager().getTableOrderDataSource(mRestaurant, mTableOrderId);

        setActionBarStyle();

        // Size the browse button relative to the screen width
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) this.browseMenu.getLayoutParams();

        // The button is 64% of the screen width with a 5:1 ratio; on a 1080 px screen the width is
        // 691.2, stored as 691, and the height is 691.2 * 0.2 = 138.24, stored as 138.
        double buttonWidth = screenWidth*0.64;
        layoutParams.width = (int) buttonWidth;
        layoutParams.height = (int) (buttonWidth*0.2);
        browseMenu.setLayoutParams(layoutParams);


        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here and removal in onPause must stay paired so that updates reach only the
        // visible activity.
        mTableOrderDataSource.addListener(mDataSourceHandler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTableOrderDataSource.removeListener(mDataSourceHandler);
    }

    private void init() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        mUserGrid = (GridView) findViewById(R.id.gvMain);
        // Half the display width per column matches the two columns set below.
        mUserGrid.setColumnWidth(Utils.getDisplayWidth(this) / 2);
        ImageButton fbBtn = (ImageButton) findViewById(R.id.btn_fb);
        ImageButton twBtn = (ImageButton) findViewById(R.id.btn_tw);
        ImageButton textBtn = (ImageButton) findViewById(R.id.btn_text);
        mGuestsHeaderTV = (TextView) findViewById(R.id.guest_checked_in_text);
        fbBtn.setOnClickListener(this);
        twBtn.setOnClickListener(this);
        browseMenu.setOnClickListener(this);
        // Without text messaging support the button is dimmed with a half-transparent white filter
        // and disabled, so it never reaches onClick.
        if (mTacitApp.supportsTextMessaging()) {
            textBtn.setOnClickListener(this);
        } else {
            textBtn.setColorFilter(Color.argb(128, 255, 255, 255));
            textBtn.setEnabled(false);
        }
        findViewById(R.id.btn_feedback).setOnClickListener(this);
        // The feedback button is shown only when the restaurant allows feedback for dine-in.
        findViewById(R.id.btn_feedback).setVisibility(mRestaurant.isFeedbackAllowed(MENU_TYPE_DINE_IN) ? View.VISIBLE : View.GONE);

        mUserGrid.setNumColumns(2);
        mUserGrid.setHorizontalSpacing(5);

        // This runs only after a restore; otherwise the first data source update fills the grid.
        if(mTableOrder != null) {
            processTableOrder();
        }
    }

    private void processTableOrder() {
        setTitle(String.format(getString(R.string.title_table_with_number), mTableOrder.getTable()));
        ArrayList<String> avatars = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        List<CustomerSeating> siteSeatings = mTableOrder.getCustomerSeatings();
        // A null or empty seating list closes the screen, even though the title has already been
        // set.
        if((siteSeatings==null)||(siteSeatings.isEmpty())){
            finish();
        }else {
            findViewById(R.id.root).setVisibility(View.VISIBLE);
            // For example, three seatings give "3 " followed by the checked-in label.
            mGuestsHeaderTV.setText(siteSeatings.size() + " " + getString(R.string.label_guest_checked_in));
            for (int i = 0; i < siteSeatings.size(); i++) {
                String avatar = siteSeatings.get(i).getCustomerAvatarUrl();
                String name = siteSeatings.get(i).getCustomerFirstName();

                // A blank name becomes the generic guest label and a null or blank avatar becomes
                // "", so both lists keep one entry per seating and index i in each refers to the
                // same guest.
                if (!TextUtils.isEmpty(name)) {
                    names.add(name);
                } else {
                    names.add(getString(R.string.label_guest));
                }
                if (!TextUtils.isEmpty(avatar)) {
                    avatars.add(avatar);
                } else {
                    avatars.add("");
                }
            }
            // A new adapter is built on every update rather than changing the old one.
            mUserGrid.setAdapter(new GuestsGridAdapter(this, avatars, names));
        }
    }

    @Override
    public void onClick(AlertFragment alertFragment, DialogInterface dialogInterface, int buttonIndex) {
        String tag = alertFragment.getTag();
        if (FTAG_TABLE_ORDER_UNAVAILABLE.equals(tag)) {
            finish();
        } else {
            super.onClick(alertFragment, dialogInterface, buttonIndex);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The SMS chooser opens with an empty recipient list; any exception from building or
        // starting it is printed and the screen stays open.
        if (id == R.id.btn_text) {
            try {
                String phoneNumbers = "";
                String title = getString(R.string.title_select_text_app);
                startActivity(Utils.createSmsChooserIntent(this, title, phoneNumbers));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.btn_feedback) {
            // Feedback is tied to this table order through its id.
            ActivityNav.gotoRestaurantFeedback(this, mRestaurant, mTableOrderId);
        } else if (id == R.id.activity_checkin_browse_menu) {
            ActivityNav.gotoRestaurantMenuType(this,mRestaurant,MENU_TYPE_DINE_IN);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mTableOrder may still be null here if no update has arrived.
        outState.putParcelable(KEY_TABLE_ORDER, mTableOrder);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home closes the screen and the right item opens the order screen for dine-in with the
        // order activity class the app supplies; every item, matched or not, returns true.
        if (id == android.R.id.home) {
            this.finish();
        } else if (id == R.id.right_slide_item) {
            ActivityNav.gotoOrder(this, mRestaurant,MENU_TYPE_DINE_IN, false, false, mTacitApp.getOrderActivityClass());
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_restaurant_search, menu);
        // The search menu is reused, with the right item's icon replaced by the dine-in drawable.
        MenuItem menuFilters = menu.findItem(R.id.right_slide_item);
        menuFilters.setIcon(R.drawable.dine_in);
        return true;
    }

    @Override
    public String getTrackableName() {
        return "CheckIn";
    }

}
