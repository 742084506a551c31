/*
 * Shows the items of one menu group as a list, in two modes: a normal browse screen, or an upsell
 * screen of suggested pairings when the intent carries "pairingsGroupId". onCreate picks where
 * items come from: a data source from the data manager, or the restaurant's cache file when it is
 * still fresh. Items from a data source arrive through mDataSourceHandler, which is attached only
 * between onResume and onPause. It copies them, feeds the preloader and calls showMenuItems. That
 * method sorts and filters the items, then installs either a one-row placeholder or
 * MenuItemsListAdapter. The adapter's listener adds items to the order or opens the detail screen.
 */
package com.lorlalin.core.old.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.util.ParcelUtils;
import com.ellaza.asyncrequest.util.ResponseHandler;
import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.managers.datasource.DataSourceV2;
import com.lorlalin.core.core.managers.datasource.MenuItemsDataSource;
import com.lorlalin.core.core.managers.preload.MenuItemsDataPreloader;
import com.lorlalin.core.core.managers.preload.PairingsDataPreloader;
import com.lorlalin.core.old.adapters.MenuItemsListAdapter;
import com.lorlalin.core.utils.DataSourceHandlerV2;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.RestaurantUtils;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.FontFactory;
import com.lorlalin.core.utils.ui.listeners.MenuItemActionListener;
import com.lorlalin.core.utils.ui.ripple.RippleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the intent extras "menu", "menuGroup" and "menuGroupName", plus "pairingsGroupId" and
 * "UPSELL_TYPE" on upsell screens.
 */
public class MenuItemsActivity extends BaseRestaurantActivity {

    /**
     * Bundle key under which the adapter's chosen item id survives activity recreation.
     */
    private static final String KEY_CHOSEN_ITEM_ID = "CHOSEN_ITEM_ID";

    /**
     * Stays 0 on a fresh start. It is read only when the adapter is first built in showMenuItems.
     */
    private int mChosenItemId;
    private ListView mListView;
    /**
     * Full, unfiltered item list, from the cache or the data source. It is null until one of them
     * delivers, and showMenuItems does nothing while it is null.
     */
    private ArrayList<MenuItem> mMenuItems;
    /**
     * One list instance, cleared and refilled on each showMenuItems call. The adapter receives
     * this same instance.
     */
    private ArrayList<MenuItem> mFilteredMenuItems = new ArrayList<MenuItem>();
    private MenuItemGroup mMenuGroup;
    private Menu mMenu;
    private MenuItemsDataSource mMenuItemsDataSource;
    private MenuItemsListAdapter mMenuItemsAdapter;
    private View mListHeader;
    private PairingsDataPreloader mPairingsDataPreloader;
    /**
     * Set only on browse screens whose group has a drink or food pairing group; null means there
     * is no upsell, as hasUpsell reports.
     */
    private UpsellTypeEnum.UpsellType mUpsellType;
    /**
     * 0 means the group has no pairing group. No pairings preloader is created in that case.
     */
    private int mPairingsGroupId;
    /**
     * Pairs an upsell type with its pairings group id, read back from android.util.Pair's first
     * and second fields.
     */
    public static final class UpsellInfo extends android.util.Pair<UpsellTypeEnum.UpsellType, Integer> {
        public UpsellInfo(UpsellTypeEnum.UpsellType upsellType, Integer pairingsGroupId) {
            super(upsellType, pairingsGroupId);
        }

        public UpsellTypeEnum.UpsellType getUpsellType(){
            return first;
        }

        public Integer getPairingsGroupId() {
            return second;
        }
    }

    private TextView mTitleView;

    private MenuItemsDataPreloader mMenuItemsDataPreloader;
    private RelativeLayout back;
    private ImageView brandIcon;
    private ImageView logoImg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mChosenItemId = savedInstanceState.getInt(KEY_CHOSEN_ITEM_ID);
        }

        setContentView(R.layout.activity_menu_items);

        // Runs before the setTitle call below, so mTitleView already exists and the group name
        // goes into the custom toolbar title rather than the framework title.
        initToolbar();

        Intent intent = getIntent();
        setTitle(intent.getStringExtra("menuGroupName"));

        mMenu = intent.getParcelableExtra("menu");
        mMenuGroup = intent.getParcelableExtra("menuGroup");


        mListView = findListView(R.id.menuItemsList);
        // An upsell screen gets a header with a message and a "no thanks" link that closes it. Its
        // items come from the pairings group id passed in, not from the menu group's own id.
        if (intent.hasExtra("pairingsGroupId")) {
            mListHeader = getLayoutInflater().inflate(R.layout.layout_drink_suggestion, null);

            UpsellTypeEnum.UpsellType upsellType = ParcelUtils.getEnum(UpsellTypeEnum.UpsellType.class, intent, "UPSELL_TYPE");

            // Only FoodSides replaces the header message. Any other type keeps the text the layout
            // provides.
            if (upsellType == UpsellTypeEnum.UpsellType.FoodSides) {
                ((TextView)mListHeader.findViewById(R.id.txt_msg)).setText(R.string.msg_food_side_suggestion);
            }
            ((TextView) mListHeader.findViewById(R.id.txt_no_thanks)).setTextColor(getPrimaryColor());

            mListHeader.findViewById(R.id.txt_no_thanks).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The header is added here, before any adapter is set on the list.
            mListView.addHeaderView(mListHeader);

            mMenuItemsDataSource = getDataManager().getMenuItemsDataSource(
                    getRestaurant(),
                    getMenuType(),
                    mMenu,
                    intent.getIntExtra("pairingsGroupId", -1),
                    mMenuGroup
            );
        } else {
            // An expire time of 0 turns the cache off, so the items are always requested.
            if (getRestaurant().getMenuCacheExpireTime() == 0) {
                getMenuItemsFromServer();
            } else {
                // The cache counts as fresh while expire time plus the file's last-modified time
                // is later than now, and the file exists. Example: expire 600000 ms, file written
                // at T, so it is used until T+600000. A null load falls back to the server.
                if (getRestaurant().getMenuCacheExpireTime() + Utils.getLastModifiedTime(MenuItemsActivity.this, mMenuGroup.getId()) > System.currentTimeMillis() && getRestaurantManager().doesCacheFileExists(mMenuGroup.getId())) {
                    mMenuItems = getRestaurantManager().loadMenuItemGroupsFromCache(mMenuGroup.getId());
                    if (mMenuItems != null) {
                        // On this path mMenuItemsDataSource stays null and no items preloader is
                        // made, because only onDataUpdated creates one. The adapter therefore gets
                        // a null preloader.
                        showMenuItems();
                    } else {
                        getMenuItemsFromServer();
                    }
                } else {
                    getMenuItemsFromServer();
                }
            }

            // Drink pairings win over food pairings; the food id is checked only when the drink id
            // is 0. Example: drink 0, food 12 gives FoodSides with group 12.
            int pairingsGroupId = mMenuGroup.getDrinkPairingsGroupId();
            if (pairingsGroupId != 0) {
                mPairingsGroupId = pairingsGroupId;
                mUpsellType = UpsellTypeEnum.UpsellType.Pairings;
            } else {
                pairingsGroupId = mMenuGroup.getFoodPairingsGroupId();
                if (pairingsGroupId != 0) {
                    mPairingsGroupId = pairingsGroupId;
                    mUpsellType = UpsellTypeEnum.UpsellType.FoodSides;
                }
            }

            // Preloads data for the pairing group ahead of time, so it is ready if promptUpsell
            // opens the upsell screen.
            if (mPairingsGroupId != 0) {
                mPairingsDataPreloader = new PairingsDataPreloader(
                        mTacitApp,
                        getRestaurant(),
                        getMenuType(),
                        mMenu,
                        mPairingsGroupId
                );
            }
        }
    }

    /**
     * Builds a data source keyed by the menu group's own id. Its listener is attached in onResume,
     * which always follows onCreate, so the first delivery reaches mDataSourceHandler.
     */
    protected void getMenuItemsFromServer(){
        mMenuItemsDataSource = getDataManager().getMenuItemsDataSource(
                getRestaurant(),
                getMenuType(),
                mMenu,
                mMenuGroup.getId(),
                mMenuGroup
        );
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The handler is attached only while the screen is in the foreground; onPause removes it.
        // Both preloaders are resumed and suspended in step with it.
        if (mMenuItemsDataSource != null) {
            mMenuItemsDataSource.addListener(mDataSourceHandler);
        }
        if (mMenuItemsDataPreloader != null) {
            mMenuItemsDataPreloader.resume();
        }
        if (mPairingsDataPreloader != null) {
            mPairingsDataPreloader.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mMenuItemsDataSource != null) {
            mMenuItemsDataSource.removeListener(mDataSourceHandler);
        }
        if (mMenuItemsDataPreloader != null) {
            mMenuItemsDataPreloader.suspend();
        }
        if (mPairingsDataPreloader != null) {
            mPairingsDataPreloader.suspend();
        }
    }

    /**
     * Items with the OK badge go first. The comparator returns 0 when both or neither item has the
     * badge, and Collections.sort is stable, so each group keeps its order.
     */
    private Comparator<MenuItem> COMPARATOR_BY_OK = new Comparator<MenuItem>() {
        @Override
        public int compare(MenuItem lhs, MenuItem rhs) {
            if (RestaurantUtils.hasOk(lhs.getBadges()) && !RestaurantUtils.hasOk(rhs.getBadges())) {
                return -1;
            } else if (!RestaurantUtils.hasOk(lhs.getBadges()) && RestaurantUtils.hasOk(rhs.getBadges())) {
                return 1;
            }
            return 0;
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Nothing is saved while the placeholder is shown, because the adapter is then null.
        // Recreation in that state restores id 0.
        if (mMenuItemsAdapter != null) {
            savedInstanceState.putInt(KEY_CHOSEN_ITEM_ID, mMenuItemsAdapter.getChosenItemId());
        }
    }

    /**
     * True only for browse screens whose group has a pairing group; upsell screens never set
     * mUpsellType.
     */
    public boolean hasUpsell() {
        return mUpsellType != null;
    }

    /**
     * Opens another instance of this screen for the pairing group. Pairings get the drinks title;
     * FoodSides gets the food pairings title.
     */
    public void promptUpsell() {
        if (hasUpsell()) {
            int titleId;
            if (mUpsellType == UpsellTypeEnum.UpsellType.Pairings) {
                titleId = R.string.label_tab_drinks;
            } else {
                titleId = R.string.label_tab_food_pairings;
            }
            ActivityNav.gotoMenuItems(
                    this,
                    getRestaurant(), getMenuType(),
                    mMenu, mPairingsGroupId,
                    mUpsellType,
                    getString(titleId)
            );
        }
    }

    public Menu getMenu() {
        return mMenu;
    }

    @Override
    protected void onOrderItemAdded(OrderMenuItem orderMenuItem, Restaurant r, int quantity) {
        super.onOrderItemAdded(orderMenuItem, r, quantity);
        // On browse screens the activity stays open after an add.
        if (getIntent().hasExtra("pairingsGroupId")) {   // suggested drink or food item is added to order
            this.finish();
        }
    }

    public void showMenuItems() {
        // Guards the cache-miss window before any items have arrived.
        if (mMenuItems == null) return;

        // Sorts mMenuItems in place, so the stored order changes too.
        Collections.sort(mMenuItems, COMPARATOR_BY_OK);
        mFilteredMenuItems.clear();
        // With the dietary filter on, only the items RestaurantUtils accepts as OK are shown.
        if(getAppPreferences().isDietaryFilterOn()) {
            mFilteredMenuItems.addAll(RestaurantUtils.filterMenuItemsOnOk(mMenuItems));
        } else {
            mFilteredMenuItems.addAll(mMenuItems);
        }

        // The placeholder appears only when the filtered list is empty and either the data source
        // reports its data retrieved or there is no group. On the cache path the source is null
        // and a group exists, so an empty result still builds the adapter, with an empty list.
        if (mFilteredMenuItems.isEmpty()
                && ((mMenuItemsDataSource != null && mMenuItemsDataSource.getState().isDataRetrieved())
                || mMenuGroup == null)) {
            mListView.setAdapter(createEmptyAdapter());
            // Nulling the adapter makes the next call build a new one and keeps
            // onSaveInstanceState from saving a stale id.
            mMenuItemsAdapter = null;
            return;
        }

        // The first call builds the adapter. Later calls reuse it through update with the same
        // list and the current preloader, so the chosen id is applied only once.
        if (mMenuItemsAdapter == null) {
            mMenuItemsAdapter = new MenuItemsListAdapter(this,
                    getRestaurant(), getMenuType(),
                    mFilteredMenuItems,
                    mChosenItemId,
                    mMenuItemsDataPreloader,
                    new MenuItemActionListener() {
                        @Override
                        public void onAddClick(final MenuItem menuItem, final int quantity, final View addView) {
                            // Cached details are used first. When they carry options, those
                            // options are copied onto the list item before it is added; otherwise
                            // the list item is added as it is.
                            MenuItemDetails cachedItem = loadMenuItemFromCache(menuItem.getId());
                            if (cachedItem != null) {
                                if(cachedItem.getOptions() != null) {
                                    menuItem.setOptions(cachedItem.getOptions());
                                    addToOrder(menuItem, quantity, addView);
                                }else {
                                    addToOrder(menuItem, quantity, addView);
                                }
                            } else {
                                // On a cache miss a progress dialog covers the fetch. Success
                                // stamps the group id, stores the details asynchronously and adds
                                // the detailed item. An error still adds the plain list item, so
                                // the tap is never lost.
                                Utils.showProgressDialog(MenuItemsActivity.this,getAccentColor());

                                getRestaurantManager().loadMenuItemDetails(
                                        getRestaurant(),
                                        menuItem.getId(),
                                        new ResponseHandler<MenuItemDetails>() {
                                            @Override
                                            protected void onSuccess(RequestContext context, MenuItemDetails menuItemDetails) {
                                                Utils.hideProgressDialog(MenuItemsActivity.this);
                                                if (mMenuGroup != null) {
                                                    menuItemDetails.setMenuGroupMenuId(mMenuGroup.getId());
                                                }
                                                storeMenuItemInCacheAsync(menuItemDetails);

                                                addToOrder(menuItemDetails, quantity, addView);
                                            }

                                            @Override
                                            protected void onError(RequestContext context, ResponseError error) {
                                                Utils.hideProgressDialog(MenuItemsActivity.this);

                                                addToOrder(menuItem, quantity, addView);
                                            }
                                        }
                                );
                            }
                        }

                        // The one-argument click does nothing; only the variant with a header view
                        // opens details.
                        @Override
                        public void onItemClick(MenuItem menuItem) {
                        }

                        @Override
                        public void onItemClick(MenuItem menuItem, View headerView) {

                            // Stamps the group id on the item before it is handed to the detail
                            // screen.
                            if (mMenuGroup != null) {
                                menuItem.setMenuGroupMenuId(mMenuGroup.getId());
                            }
                            if (headerView != null) {
                                // The header view is shared as "tNameHolder" and the status bar
                                // background as the platform name, so the detail screen can
                                // animate them into place.
                                List<Pair<View, String>> pairs = new ArrayList<Pair<View, String>>();
                                Pair<View, String> p = Pair.create(headerView, "tNameHolder");
                                View status = findViewById(android.R.id.statusBarBackground);
                                if (p != null) {
                                    pairs.add(p);
                                }

                                if (status != null) {
                                    pairs.add(Pair.create(status, "android:status:background"));
                                }

                                if (pairs.size() > 0) {
                                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(MenuItemsActivity.this, pairs.toArray(new Pair[pairs.size()]));
                                    // The menu is read again from the intent extra that onCreate
                                    // stored in mMenu.
                                    Menu menu = getIntent().getParcelableExtra("menu");
                                    ActivityNav.gotoMenuItemDetailV2(MenuItemsActivity.this,
                                            menu,
                                            menuItem.getId(),
                                            getRestaurant(),
                                            getMenuType(),
                                            isBrowseOnly(),
                                            menuItem.hasDiscount(),
                                            menuItem,
                                            options);
                                } else {
                                    Menu menu = getIntent().getParcelableExtra("menu");
                                    ActivityNav.gotoMenuItemDetailV2(MenuItemsActivity.this,
                                            menu,
                                            menuItem.getId(),
                                            getRestaurant(),
                                            getMenuType(),
                                            isBrowseOnly(),
                                            menuItem.hasDiscount(),
                                            menuItem,
                                            null);
                                }
                            }else {
                                // Without a header view, the detail screen opens with no
                                // transition options.
                                Menu menu = getIntent().getParcelableExtra("menu");
                                ActivityNav.gotoMenuItemDetailV2(MenuItemsActivity.this,
                                        menu,
                                        menuItem.getId(),
                                        getRestaurant(),
                                        getMenuType(),
                                        isBrowseOnly(),
                                        menuItem.hasDiscount(),
                                        menuItem,
                                        null);
                            }
                        }
                    }
            );
            mListView.setAdapter(mMenuItemsAdapter);
        } else {
            mMenuItemsAdapter.update(mFilteredMenuItems, mMenuItemsDataPreloader);
        }
    }

    @Override
    protected void onDietaryFilterChanged() {
        super.onDietaryFilterChanged();
        // Show the placeholder row and drop the adapter first. With a group and a data source, the
        // source is cleared and reloaded, and onDataUpdated rebuilds the list. Otherwise, the items
        // in memory are refiltered.
        mListView.setAdapter(createEmptyAdapter());
        mMenuItemsAdapter = null;
        // reloadData runs only after clear, so onDataUpdated receives the reloaded items.
        if (mMenuGroup != null && mMenuItemsDataSource != null) {
            mMenuItemsDataSource.clear();
            mMenuItemsDataSource.reloadData(false, true);
        } else {
            if (mMenuItems != null) {
                showMenuItems();
            }
        }
    }

    /**
     * The single null element makes the list show exactly one row. getView ignores the item and
     * builds a new text view on each call.
     */
    private ArrayAdapter<MenuItem> createEmptyAdapter() {
        return new ArrayAdapter<MenuItem>(this, 0, 0, Collections.singletonList((MenuItem) null)) {
            // Paddings are converted from dp to pixels once per placeholder adapter.
            private int m8dp = Utils.dpToPx(getBaseContext(), 8);
            private int m18dp = Utils.dpToPx(getBaseContext(), 18);

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                com.lorlalin.core.utils.ui.widgets.TextView tv = new com.lorlalin.core.utils.ui.widgets.TextView(getContext(), null, R.style.TextStyle_Gothem_Bold_Gray);
                tv.setPadding(m8dp, m18dp, m8dp, m8dp);
                tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                tv.setTextColor(getResources().getColor(R.color.gray));
                // An empty list means the menu has no items. Otherwise items exist but all were
                // filtered out, and the message uses the group name from the intent twice.
                if (mMenuItems.isEmpty()) {
                    tv.setText(getString(R.string.label_empty_menu));
                } else {
                    String menuGroupName = getIntent().getStringExtra("menuGroupName");
                    tv.setText(String.format(getString(R.string.label_no_items_fit_your_profile), menuGroupName, menuGroupName));
                }
                return tv;
            }
        };
    }

    /**
     * Created with the activity, so the handler exists before onResume first attaches it.
     */
    private final DataSourceHandlerV2<MenuItem[]> mDataSourceHandler = new DataSourceHandlerV2<MenuItem[]>(this) {
        @Override
        public void onDataUpdated(DataSourceV2<MenuItem[]> source) {
            MenuItem[] menuItems = source.getData();

            // Copies the array into a new ArrayList, so sorting in showMenuItems leaves the
            // source's array untouched.
            mMenuItems = new ArrayList<MenuItem>(Arrays.asList(menuItems));
            // The first non-empty result creates the preloader with the intent's menu; later
            // results requeue the items. Empty results leave the preloader as it is.
            if (!mMenuItems.isEmpty()) {
                if (mMenuItemsDataPreloader == null) {
                    mMenuItemsDataPreloader = new MenuItemsDataPreloader(
                            mTacitApp,
                            getRestaurant(),
                            (Menu) getIntent().getParcelableExtra("menu"),
                            mMenuItems
                    );
                } else {
                    mMenuItemsDataPreloader.preloadItems(mMenuItems);
                }
            }

            showMenuItems();
        }

        // Both this and finishOnCancel return true.
        @Override
        public boolean finishOnError() {
            return true;
        }

        @Override
        public boolean finishOnCancel() {
            return true;
        }
    };

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The toolbar takes the restaurant's primary color, as the upsell "no thanks" text does.
        toolbar.setBackgroundColor(getPrimaryColor());

        final ImageView order_icon = (ImageView) findViewById(R.id.order_icon_detailes);
        ImageView logo_left_icon = (ImageView) findViewById(R.id.logo_icon_left);
        ImageView brand_icon = (ImageView) findViewById(R.id.brand_icon_detailes);
        RippleView ripple = (RippleView) findViewById(R.id.ripple);
        mTitleView = (TextView) findViewById(R.id.restaurant_name_title);

        mTitleView.setTypeface(FontFactory.getInstance().getTypeface(this, FontFactory.FONT_MAIN_TEXT));

        // At this point getTitle still holds the framework title, because setTitle has not yet
        // been routed to mTitleView.
        mTitleView.setText(getTitle());

        final RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.back);
        backLayout.setVisibility(View.VISIBLE);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (order_icon != null) {
            // Finishing the ripple animation opens the order for the current menu type.
            ripple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    showOrder(getMenuType(), false, false);
                }
            });
        }


        // In-restaurant ordering on dine-in or no menu type shows the checked-in order icon.
        // Otherwise the brand's shopping bag image replaces the order icon when its resolved URL
        // is non-empty, and the plain order icon shows when it is not.
        if (getRestaurant().getPreferences().getInRestaurantOrderFlag() && (getMenuType() == MENU_TYPE_DINE_IN || getMenuType() == MENU_TYPE_NONE)) {
            order_icon.setVisibility(View.VISIBLE);
            order_icon.setImageResource(R.drawable.checked_in_right_icon);
        }

        else{
            String url = getRestaurant().getCompanyBrand().getShoppingBagImageLink();
            String imgUrl = ImageUtils.getImage2XFullPath(MenuItemsActivity.this, url);

            if (imgUrl != null && !imgUrl.isEmpty()) {
                brand_icon.setVisibility(View.VISIBLE);
                order_icon.setVisibility(View.GONE);
                Picasso.get().load(imgUrl).fit().into(brand_icon);
            } else {
                order_icon.setVisibility(View.VISIBLE);
            }
        }



        final String leftImgUrl = getRestaurant().getCompanyBrand().getLogoImageLink();

        // The left logo is shown only for a non-empty link, resolved to the 2x image path before
        // Picasso loads it.
        if (leftImgUrl != null && !leftImgUrl.isEmpty()) {
            String imgUrl = ImageUtils.getImage2XFullPath(MenuItemsActivity.this, leftImgUrl);

            logo_left_icon.setVisibility(View.VISIBLE);

            Picasso.get().load(imgUrl).fit().into(logo_left_icon);
        }
        else{
            logo_left_icon.setVisibility(View.GONE);
        }

        // Installed last, after all toolbar views are configured.
        setSupportActionBar(toolbar);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Before initToolbar sets mTitleView, titles go to the framework; initToolbar then copies
        // that title through getTitle.
        if (mTitleView != null) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    @Override
    public String getTrackableName() {
        return "MenuItems";
    }

    @Override
    protected void setActionBarStyle() {
        // disable custom action bar style
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        return true;
    }

    @Override
    public void markItemAsSoldOut() {

    }

    @Override
    public void markItemAsNotAvailable() {

    }
}
