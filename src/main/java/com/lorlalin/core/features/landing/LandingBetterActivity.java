/*
 * Builds its layout in code in createContentView, then calls formPages. It creates
 * LandingMvpController from the page classes and takes the presenter from that controller. User
 * actions are forwarded to the presenter: search, the cards button, drawer items and the brand
 * picker result. The presenter calls back through the LandingBetterContract.View methods. The
 * presenter and a connectivity receiver both run only between onResume and onPause. showTabs
 * removes and restores the pick-up and delivery pages in the controller's fragment list, keeping
 * removed pages in mHiddenPages so the same instance comes back.
 */
package com.lorlalin.core.features.landing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.permission.PermissionManager;
import com.lorlalin.core.core.app.permission.PermissionType;
import com.lorlalin.core.core.managers.datasource.CompassDataWrapper;
import com.lorlalin.core.features.cards.MyCardsActivity;
import com.lorlalin.core.features.history.OrdersActivity;
import com.lorlalin.core.features.landing.pages.BaseRestaurantsListContract;
import com.lorlalin.core.features.landing.pages.BaseRestaurantsListFragment;
import com.lorlalin.core.features.landing.pages.DeliveryRestaurantsFragment;
import com.lorlalin.core.features.landing.pages.PickUpRestaurantsFragment;
import com.lorlalin.core.features.login.SignInActivity;
import com.lorlalin.core.features.search.SearchActivity;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.BrandsNewActivity;
import com.lorlalin.core.old.activities.ProfileActivity;
import com.lorlalin.core.sdk.intent_data.BaseSdkIntentData;
import com.lorlalin.core.sdk.landing.TabFragmentPagerAdapter;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The landing screen: the pages a subclass lists in formPages, shown as tabs (or the restaurant
 * list alone in single-fragment mode), the left drawer with the customer menu, and a button that
 * opens the customer's cards. The screen is driven by LandingBetterMainPresenter.
 */
public abstract class LandingBetterActivity extends BaseActivity implements LandingBetterContract.View,
        BaseRestaurantsListFragment.AllRestaurantsFragmentInteraction, LeftSlideFragment.LeftSlideFragmentListener {

    /**
     * REQUEST_CODE_BRANDS is matched in onActivityResult; the location and avatar codes are passed
     * to PermissionManager with their permission checks.
     */
    private static final int REQUEST_CODE_BRANDS = 551;
    private static final int REQUEST_CODE_LOCATION = 553;
    private static final int REQUEST_CODE_AVATAR = 554;
    private static final String TAG_LEFT_SLIDE = LeftSlideFragment.TAG;

    /**
     * Created in onCreate; the presenter and the page fragments come from it.
     */
    protected LandingMvpController mTasksMvpTabletController;
    protected LandingBetterMainPresenter mPresenter;
    protected ViewPager mViewPager;
    /**
     * Read from settings before the layout is built: it decides between a pager with tabs and a
     * single page frame, and mViewPager stays null in single mode.
     */
    protected boolean mIsSingleFragmentView;

    private TabLayout mTabLayout;
    private DrawerLayout mDrawerLayout;
    private CustomDrawerToggle mDrawerToggle;
    /**
     * Filled once by formPages; a page's index here is its home position when it is restored after
     * being hidden.
     */
    private final List<Class<? extends LandingFragment>> mPageClasses = new ArrayList<>();
    /**
     * Holds the pages that showTabs has taken out of the pager, so they can be put back later.
     */
    private final List<LandingFragment> mHiddenPages = new ArrayList<>();
    private final PermissionManager mPermissionManager = new PermissionManager.Impl();
    private final BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every connectivity broadcast is forwarded to the presenter; the receiver is
            // registered only while resumed.
            mPresenter.onNetworkStatusChanged();
        }
    };

    /**
     * Adds the page classes, in tab order.
     */
    public abstract void formPages(List<Class<? extends LandingFragment>> pages);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before createContentView, which builds either the pager or the single frame
        // from it.
        mIsSingleFragmentView = getAppSettings().isSingleFragment();
        setContentView(createContentView());

        // formPages runs before the controller is created, because the controller is built from
        // the filled list.
        formPages(mPageClasses);
        mTasksMvpTabletController = LandingMvpController.createTasksView(this, mPageClasses, getAppSettings());
        mPresenter = mTasksMvpTabletController.getLandingMainPresenter();
        // Only when the intent carries a navigation key is the SDK data passed on; the extra is
        // forwarded only if it is a BaseSdkIntentData, otherwise null.
        int navigationKey = getIntent().getIntExtra("navigation_type_key", INVALID_NAVIGATION_KEY);
        if (navigationKey != INVALID_NAVIGATION_KEY) {
            Parcelable data = getIntent().getParcelableExtra("EXTRA_RESTAURANT_LIST_WITH_ORDER_FLOW_REQUEST");
            mPresenter.setSdkData(navigationKey, data instanceof BaseSdkIntentData ? (BaseSdkIntentData) data : null);
        }

        // Single-fragment mode has no pager, so the adapter and tab setup are skipped.
        if (!mIsSingleFragmentView) {
            TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(),
                    mTasksMvpTabletController.getFragments(), this);
            mViewPager.setAdapter(adapter);
            mTabLayout.setupWithViewPager(mViewPager);
            updateTabTitles(adapter);
        }

        // After recreation, the fragment manager restores the drawer fragment under its tag, so it
        // is reused instead of added twice. The DrawerLayout is new either way, so it is set in
        // both branches.
        LeftSlideFragment leftSlide = (LeftSlideFragment) getSupportFragmentManager().findFragmentByTag(TAG_LEFT_SLIDE);
        if (leftSlide == null) {
            leftSlide = LeftSlideFragment.newInstance();
            leftSlide.setDrawerLayout(mDrawerLayout);
            getSupportFragmentManager().beginTransaction().add(R.id.nav_view, leftSlide, TAG_LEFT_SLIDE).commit();
        } else {
            leftSlide.setDrawerLayout(mDrawerLayout);
        }
        // The toggle follows the drawer only as a drawer listener, and its icon is synced in
        // onPostCreate.
        mDrawerToggle = new CustomDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The landing bar in place of BaseActivity's, holding its title; the search button opens the restaurant search.
     */
    @Override
    protected void setActionBarStyle() {
        super.setActionBarStyle();
        // The title view is moved from BaseActivity's bar into the landing bar's p_l container. It
        // must first leave its old parent, because Android refuses to add a view that already has
        // a parent.
        View title = getSupportActionBar().getCustomView().findViewById(R.id.title_custom_ab);
        ((ViewGroup) title.getParent()).removeView(title);
        getSupportActionBar().setCustomView(R.layout.landing_bar);
        View landingBar = getSupportActionBar().getCustomView();
        ((ViewGroup) landingBar.findViewById(R.id.p_l)).addView(title);
        // mPresenter is read when the button is clicked, not when the listener is set.
        landingBar.findViewById(R.id.button_search).setOnClickListener(v -> mPresenter.onSearchClick());
    }

    /**
     * Drawer with the page area (tabs and pager, or the single page) and the cards button; the
     * drawer panel holds LeftSlideFragment.
     */
    private View createContentView() {
        mDrawerLayout = new DrawerLayout(this);
        mDrawerLayout.setId(R.id.drawer_layout);

        FrameLayout root = new FrameLayout(this);
        root.setId(R.id.root_content);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        mTabLayout = new TabLayout(this);
        // Fixed mode spreads the tabs over the full width instead of scrolling them.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        column.addView(mTabLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View pages;
        if (mIsSingleFragmentView) {
            pages = new FrameLayout(this);
            pages.setId(R.id.main_layout);
            // The tab bar stays hidden in single mode, and updateTabTitles never runs to change
            // that.
            mTabLayout.setVisibility(View.GONE);
        } else {
            mViewPager = new ViewPager(this);
            mViewPager.setId(R.id.viewpager);
            pages = mViewPager;
        }
        // A height of 0 with weight 1 lets the pages take all the height the tab bar leaves.
        column.addView(pages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(column, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout fabFrame = new FrameLayout(this);
        fabFrame.setId(R.id.fab_fl);
        FloatingActionButton fab = new FloatingActionButton(this);
        fab.setImageResource(R.drawable.ic_credit_card_gray_24dp);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onFabClicked();
            }
        });
        fabFrame.addView(fab);
        // A 16 dp margin, converted to pixels, keeps the button off the bottom-end corner.
        int margin = Utils.dpToPx(this, 16f);
        FrameLayout.LayoutParams fabParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        fabParams.setMargins(margin, margin, margin, margin);
        root.addView(fabFrame, fabParams);
        mDrawerLayout.addView(root, new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout navView = new FrameLayout(this);
        navView.setId(R.id.nav_view);
        // The drawer panel is 300 dp wide, and START gravity makes it the drawer on the leading
        // edge.
        DrawerLayout.LayoutParams navParams = new DrawerLayout.LayoutParams(
                Utils.dpToPx(this, 300f), ViewGroup.LayoutParams.MATCH_PARENT);
        navParams.gravity = Gravity.START;
        mDrawerLayout.addView(navView, navParams);
        return mDrawerLayout;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after state restore, so the toggle icon matches whether the drawer was restored
        // open or closed.
        mDrawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister call in onPause; registering without unregistering would leak
        // the receiver.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mPresenter.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkReceiver);
        mPresenter.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button to open or close the drawer; other items go to the
        // base class.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only leaves the screen when the drawer is closed.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded so that the callbacks given to checkForPermission can run.
        mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the brand picker's OK result with data is handled; the selected brands are handed
        // over and the restaurant list is reloaded.
        if (requestCode == REQUEST_CODE_BRANDS && resultCode == RESULT_OK && data != null) {
            @SuppressWarnings("unchecked")
            ArrayList<CompanyBrand> brands = (ArrayList<CompanyBrand>)
                    data.getSerializableExtra(BrandsNewActivity.SELECTED_CAMPUSES_BUNDLE);
            if (brands != null) {
                mPresenter.onBrandsSelected(brands);
                mPresenter.loadRestaurants(true, true);
            }
        }
    }

    /**
     * Index of the page class in the formPages order, or -1.
     */
    public int getPagePosition(Class<? extends LandingFragment> page) {
        // Pages are compared by class; a class that formPages did not add gives -1.
        return mPageClasses.indexOf(page);
    }

    /**
     * Names the tabs after their pages; the tab bar shows only with more than one page.
     */
    protected void updateTabTitles(TabFragmentPagerAdapter adapter) {
        // The loop is bounded by both counts, so a mismatch between tabs and pages never reads
        // past either.
        for (int i = 0; i < mTabLayout.getTabCount() && i < adapter.getCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setText(adapter.getPageTitle(i));
            }
        }
        // For example, when showTabs leaves one page, the count is 1 and the tab bar is hidden.
        mTabLayout.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getTrackableName() {
        return getClass().getSimpleName();
    }

    // AllRestaurantsFragmentInteraction

    @Override
    public void onShowDetails(Restaurant restaurant, View restaurantIv, boolean isTwoRestaurantViewVisible) {
        // With this setting, a chosen restaurant only renames the screen through
        // showSingleRestaurantInside instead of opening its details.
        if (getAppSettings().isSingleRestaurantShowInside()) {
            showSingleRestaurantInside(restaurant);
        } else {
            ActivityNav.showRestaurantDetails(this, restaurant, restaurantIv, isTwoRestaurantViewVisible);
        }
    }

    @Override
    public BaseRestaurantsListContract.Presenter getPresenter() {
        return mPresenter;
    }

    // LeftSlideFragmentListener

    @Override
    public void onTakeAPicture() {
        // Once the camera permission is granted, the drawer fragment is looked up by tag and asked
        // for the picture dialog; if it is gone, nothing happens.
        mPermissionManager.checkForPermission(this, PermissionType.CAMERA_FOR_AVATAR, REQUEST_CODE_AVATAR,
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        LeftSlideFragment leftSlide = (LeftSlideFragment)
                                getSupportFragmentManager().findFragmentByTag(TAG_LEFT_SLIDE);
                        if (leftSlide != null) {
                            leftSlide.showPictureDialog();
                        }
                        return Unit.INSTANCE;
                    }
                });
    }

    @Override
    public void onLogout() {
        mPresenter.onLogout();
    }

    @Override
    public void onHistorySelect() {
        mPresenter.onHistoryClicked();
    }

    @Override
    public void onLoyaltySelect() {
        // The loyalty item does the same as the cards button.
        mPresenter.onFabClicked();
    }

    @Override
    public void onSelectLeftMenu(View view) {
        // Any drawer item only closes the drawer here; the action itself goes through the other
        // listener methods.
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    // LandingBetterContract.View

    @Override
    public void showProgress() {
        Utils.showProgressDialog(this);
    }

    @Override
    public void hideProgress() {
        Utils.hideProgressDialog(this);
    }

    @Override
    public void showLoading() {
        Utils.showProgressDialog(this);
    }

    @Override
    public void hideLoading() {
        Utils.hideProgressDialog(this);
    }

    @Override
    public void showSignIn() {
        startActivityForResult(new Intent(this, SignInActivity.class), REQUEST_CODE_SIGN_IN);
    }

    @Override
    public void showFillProfile() {
        startActivity(new Intent(this, ProfileActivity.class));
    }

    @Override
    public void showNoNetwork() {
        Toast.makeText(this, R.string.network_activity_no_connectivity, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showDataNotAvailable() {
        Toast.makeText(this, R.string.error_msg_general_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showBrands(List<CompanyBrand> brands, boolean selectionRequired) {
        Intent intent = new Intent(this, BrandsNewActivity.class);
        intent.putExtra(BrandsNewActivity.SELECTED_CAMPUSES_BUNDLE, new CompassDataWrapper(brands));
        intent.putExtra(BrandsNewActivity.IS_SELECTION_REQUIRE, selectionRequired);
        startActivityForResult(intent, REQUEST_CODE_BRANDS);
    }

    /**
     * Drops the pick-up or delivery page while it has nothing to show, and puts it back at its
     * place when it has.
     */
    @Override
    public void showTabs(boolean showPickUp, boolean showDelivery) {
        // Single mode has no pager, and without a fragment list there is nothing to add or remove.
        if (mIsSingleFragmentView || mTasksMvpTabletController.getFragments() == null) {
            return;
        }
        setPageShown(PickUpRestaurantsFragment.class, showPickUp);
        setPageShown(DeliveryRestaurantsFragment.class, showDelivery);
        // The pager re-reads the changed fragment list only after notifyDataSetChanged, and the
        // tabs are renamed afterwards.
        TabFragmentPagerAdapter adapter = (TabFragmentPagerAdapter) mViewPager.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateTabTitles(adapter);
        }
    }

    private void setPageShown(Class<? extends LandingFragment> type, boolean shown) {
        List<LandingFragment> pages = mTasksMvpTabletController.getFragments();
        LandingFragment page = findPage(pages, type);
        // A page is hidden only if it is currently in the list, and restored only if it is absent
        // and was hidden before; every other case changes nothing.
        if (!shown && page != null) {
            pages.remove(page);
            mHiddenPages.add(page);
        } else if (shown && page == null) {
            LandingFragment hidden = findPage(mHiddenPages, type);
            if (hidden != null) {
                mHiddenPages.remove(hidden);
                // The home index is clamped to the list. For example, with formPages [A, PickUp,
                // Delivery] and both hidden, the list is [A]; restoring Delivery uses min(2, 1) =
                // 1, giving [A, Delivery]; restoring PickUp then uses index 1, giving [A, PickUp,
                // Delivery]. An unknown class gives -1, which becomes 0.
                pages.add(Math.max(0, Math.min(getPagePosition(type), pages.size())), hidden);
            }
        }
    }

    private static LandingFragment findPage(List<LandingFragment> pages, Class<? extends LandingFragment> type) {
        for (LandingFragment page : pages) {
            // The class must match exactly; an instance of a subclass of type is not found.
            if (page.getClass() == type) {
                return page;
            }
        }
        return null;
    }

    @Override
    public void showRestaurantList() {
        setTitle(R.string.app_name);
    }

    @Override
    public void hideRestaurantsPage() {
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public void showSingleRestaurantInside(Restaurant restaurant) {
        // Only the title changes; no restaurant screen is opened.
        setTitle(restaurant.getName());
    }

    @Override
    public void showCards(List<CustomerCard> cards) {
        Intent intent = new Intent(this, MyCardsActivity.class);
        // The cards are copied into an ArrayList for the extra.
        intent.putExtra("customer_cards_extra", new ArrayList<>(cards));
        startActivity(intent);
    }

    /**
     * The points appear as the cards button's description.
     */
    @Override
    public void showEarnedPoints(double points) {
        // Math.round rounds half up, so 12.5 points appear as 13 in the cards button frame's
        // description.
        findViewById(R.id.fab_fl).setContentDescription(String.valueOf(Math.round(points)));
    }

    @Override
    public void showFabDefaultText() {
        // A null description clears the points shown by showEarnedPoints.
        findViewById(R.id.fab_fl).setContentDescription(null);
    }

    @Override
    public void checkLocationPermission(Function0<Unit> onAllowed, Function0<Unit> onDenied) {
        // The presenter's allowed and denied callbacks are passed straight to PermissionManager.
        mPermissionManager.checkForPermission(this, PermissionType.LOCATION, REQUEST_CODE_LOCATION, onAllowed, onDenied);
    }

    @Override
    public void navigateOrderHistory() {
        startActivity(new Intent(this, OrdersActivity.class));
    }

    @Override
    public void navigateTransactionHistory(boolean isCustomerLoyaltyOnly) {
        ActivityNav.gotoOrderTransactionHistory(this, isCustomerLoyaltyOnly);
    }

    @Override
    public void openSearch() {
        startActivity(new Intent(this, SearchActivity.class));
    }

    @Override
    public void finishWithResult(int resultCode) {
        // The result code is set before finishing, so the caller receives it.
        setResult(resultCode);
        finish();
    }
}
