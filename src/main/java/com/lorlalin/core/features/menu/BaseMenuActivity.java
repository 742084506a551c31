/*
 * Hosts the restaurant menu screens. onCreate reads the menu, group, item and restaurant extras
 * from the launching Intent, brands the toolbar and status bar, builds the toolbar, and on a fresh
 * start asks the subclass to add its fragments. Fragments reach the activity through the
 * communication interfaces it implements, which expose the order item being edited, the edit-mode
 * flags, cached menu data and a lazily built NavigationController. The MenuViewModel is scoped to
 * this activity. Its take-picture event runs a camera permission check and then a capture into a
 * new MediaStore entry, whose URI survives recreation and is shared once the camera returns OK.
 */
package com.lorlalin.core.features.menu;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.transition.Explode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.appbar.AppBarLayout;
import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.app.permission.PermissionManager;
import com.lorlalin.core.core.app.permission.PermissionType;
import com.lorlalin.core.features.ViewModelFactory;
import com.lorlalin.core.features.binding.BrandBinding;
import com.lorlalin.core.features.menu.navigation.NavigationController;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.BaseRestaurantActivity;
import com.lorlalin.core.old.fragments.OrderHolder;
import com.lorlalin.core.sdk.intent_data.RestaurantMenuReservationIntentData;
import com.lorlalin.core.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class BaseMenuActivity extends BaseRestaurantActivity implements FragmentInteraction,
        BaseRestaurantCommunication,
        OrderHolder {

    private static final String TAG = BaseMenuActivity.class.getSimpleName();
    /**
     * Request code passed to the permission check for the dish-picture camera permission; the
     * capture itself uses REQUEST_CODE_TAKE_PICTURE.
     */
    private static final int REQUEST_CODE_PHOTO = 9356;
    /**
     * Bundle keys under which onSaveInstanceState stores the order item and photo URI, read back
     * in onCreate.
     */
    private static final String KEY_ORDER_ITEM = "ORDER_ITEM";
    private static final String KEY_PHOTO_URI = "PHOTO_URI";
    /**
     * Intent extra keys read in onCreate and setCompanyBrandData; missing int extras fall back to
     * -1 for the group and item ids.
     */
    public static final String MENU_EXTERNAL_GROUP_ID = "menu_external_group_id";
    public static final String MENU_ID_EXTRA = "menu_id_extra";
    public static final String MENU_ITEM_FULL_DATA_EXTRA = "menu_item_full_data_extra";
    public static final String MENU_ITEM_SHORT_DATA_EXTRA = "menu_item_short_data_extra";
    public static final String MENU_INTERNAL_GROUP_ID = "menu_internal_group_id";
    public static final String RESTAURANT_LAST_UPDATE_TIME = "restaurant_last_update_time";
    public static final String DELIVERY_TYPES_EXTRA = "delivery_types_extra";
    public static final String COMPANY_BRAND_EXTRA = "company_brand_extra";
    public static final String IN_RESTAURANT_ORDER_FLAG_EXTRA = "in_restaurant_order_flag_extra";
    protected NavigationController mNavigationController;
    protected int mMenuType;
    protected String mRestaurantLastUpdateTime;
    private int[] mDeliveryTypes;
    protected MenuViewModel mViewModel;
    /**
     * Not read or written anywhere in this class.
     */
    protected boolean mIsContentPaneEmpty = true;
    /**
     * Created anew on each take-picture event and kept so onRequestPermissionsResult can forward
     * the user's answer to it.
     */
    private PermissionManager.Impl mPermissionManager;
    /**
     * Content URI the camera writes into; set in takePicture, saved across recreation, and cleared
     * after the capture result arrives.
     */
    private Uri mPhotoUri;
    protected int mGroupInternalId;
    protected int mRestaurantId;

    private OrderMenuItem mOrderItem;
    private boolean mIsUpdatedItem;
    private boolean mIsRemovedItem;
    private boolean mIsDiscount;
    protected MenuItemNew mMenuItemShort;

    //edit mode
    private Menu mMenu;
    /**
     * True when an order item came from the Intent or saved state, meaning an existing order line
     * is being edited.
     */
    private boolean mOrderUpdate;

    /**
     * Called only on a fresh creation, with the external group id and menu item id (-1 when
     * absent) and the optional full item details.
     */
    protected abstract void fillFragments(int extraKeyId, int menuId, @Nullable MenuItemDetails menuItemDetails);

    /**
     * Runs first in onCreate, so the layout exists before any findViewById call in the branding
     * and toolbar setup.
     */
    protected abstract void initBinding();

    /**
     * Used instead of bindCompanyPrimeColor when the short menu item has digital assets.
     */
    protected abstract void bindIsSpecialEvent();

    protected abstract void bindCompanyPrimeColor(String color);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must precede setCompanyBrandData and initToolbar, which look up views in the
        // inflated layout.
        initBinding();
        // Read before branding because whether the short item has digital assets decides between
        // the special-event and the colored app bar.
        mMenuItemShort = getIntent().getParcelableExtra(MENU_ITEM_SHORT_DATA_EXTRA);
        setCompanyBrandData();
        setupWindowAnimation();

        obtainNavigationController();

        // This check runs after setCompanyBrandData has already read the brand extra from the same
        // Intent.
        if (getIntent().getExtras() == null) {
            throw new RuntimeException("Not found extras");
        }

        int externalGroupId = getIntent().getIntExtra(MENU_EXTERNAL_GROUP_ID, -1);
        int menuItemId = getIntent().getIntExtra(MENU_ID_EXTRA, -1);
        MenuItemDetails menuItemFullData = getIntent().getParcelableExtra(MENU_ITEM_FULL_DATA_EXTRA);
        mAdditionalSessionData = getIntent().getParcelableExtra("session_data_extra");
        mGroupInternalId = getIntent().getIntExtra(MENU_INTERNAL_GROUP_ID, -1);
        mRestaurantId = getIntent().getExtras().getInt("restaurant_id_extra");
        mRestaurantLastUpdateTime = getIntent().getExtras().getString(RESTAURANT_LAST_UPDATE_TIME);
        mDeliveryTypes = getIntent().getExtras().getIntArray(DELIVERY_TYPES_EXTRA);
        mMenuType = getIntent().getExtras().getInt("menuType");

        // After recreation the FragmentManager restores the existing fragments, so they are added
        // only on the first creation.
        if (savedInstanceState == null) {
            fillFragments(externalGroupId, menuItemId, menuItemFullData);
        }

        mIsDiscount = getIntent().getBooleanExtra("HAS_DISCOUNT", false);
        mMenu = getIntent().getParcelableExtra("menu");
        mIsUpdatedItem = getIntent().getBooleanExtra("forUpdate", false);
        mIsRemovedItem = getIntent().getBooleanExtra("forRemove", false);
        mOrderItem = getIntent().getParcelableExtra("orderItem");

        // State saved before recreation replaces the Intent's order item, so edits made in between
        // are kept.
        if (savedInstanceState != null) {
            mOrderItem = savedInstanceState.getParcelable(KEY_ORDER_ITEM);
            mPhotoUri = savedInstanceState.getParcelable(KEY_PHOTO_URI);
        }

        // Computed after the restore, so a restored item also counts as an update.
        mOrderUpdate = mOrderItem != null;

        initToolbar();

        mViewModel = obtainViewModel(this);
        // With no update time in the Intent, the restaurant's own last-updated value is used as
        // part of the menu criteria.
        mViewModel.setMenuByTypeCriteria(mRestaurantId,
                mRestaurantLastUpdateTime == null ? getRestaurant().getLastUpdatedDatetime() : mRestaurantLastUpdateTime,
                mMenuType);
        mViewModel.setAdditionalSessionData(mAdditionalSessionData);

        // Ask for the camera permission before taking a dish picture.
        mViewModel.getTakePicture().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                mPermissionManager = new PermissionManager.Impl();
                mPermissionManager.checkForPermission(BaseMenuActivity.this,
                        PermissionType.CAMERA_FOR_DISH_PICTURE,
                        REQUEST_CODE_PHOTO,
                        new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                takePicture();
                                return null;
                            }
                        });
            }
        });

        checkIsFromSdk();
    }

    /**
     * Only the edit-order and reservation navigation keys are acted on; any other SDK key leaves
     * the menu as launched.
     */
    private void checkIsFromSdk() {
        if (isRunningFromSDKWithNavigationKey()) {
            final int navigationKey = getSdkNavigationKey();
            switch (navigationKey) {
                // open the order overview
                case NAVIGATION_EDIT_ORDER:
                    proceedToEditOrder();
                    break;
                // reservation flow
                case NAVIGATION_SHOW_RESTAURANT_MENU_FOR_RESERVATION:
                    final RestaurantMenuReservationIntentData restaurantMenuReservationIntentData =
                            getIntent().getParcelableExtra("EXTRA_RESTAURANT_MENU_RESERVATION_FLOW_REQUEST");
                    mViewModel.setSdkNavigationData(NAVIGATION_SHOW_RESTAURANT_MENU_FOR_RESERVATION, restaurantMenuReservationIntentData);
                    break;
            }
        }
    }

    protected void proceedToEditOrder() {
        mNavigationController.navigateToOverviewOrder(
                this,
                getRestaurant(),
                getMenuType(),
                false,
                false,
                mAdditionalSessionData);
    }

    /**
     * Inserts an empty MediaStore image row to obtain a content URI, then starts the camera with
     * that URI as EXTRA_OUTPUT so the photo is written there. The camera is not started if the
     * insert yields null or an empty URI; any exception is printed and likewise starts nothing.
     */
    private void takePicture() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            String uniqueId = UUID.randomUUID().toString() + ".png";

            ContentValues values = new ContentValues();

            values.put(MediaStore.Images.Media.TITLE, uniqueId);
            values.put(MediaStore.Images.Media.DESCRIPTION, "Picture captured by example app");
            mPhotoUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (mPhotoUri != null && !Uri.EMPTY.equals(mPhotoUri)) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                startActivityForResult(cameraIntent, REQUEST_CODE_TAKE_PICTURE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * ViewModelProviders returns one instance per activity, so fragments passing this same
     * activity share the activity's MenuViewModel.
     */
    @NonNull
    public static MenuViewModel obtainViewModel(FragmentActivity activity) {
        ViewModelFactory factory = ViewModelFactory.getInstance(
                activity.getApplication(),
                TacitApp.getInstance(activity));

        return ViewModelProviders.of(activity, factory).get(MenuViewModel.class);
    }

    /**
     * Searches every menu's groups for the one whose internal id matches the Intent's group id.
     * With no id (-1) or no match it returns the first group of the first menu, so the list and
     * that menu's groups must be non-empty or get(0) throws.
     */
    public MenuItemGroup findCurrentGroup(List<Menu> menuItemGroups) {
        if (mGroupInternalId != -1) {
            for (Menu menu : menuItemGroups) {
                for (MenuItemGroup itemGroup : menu.getMenuItemGroups()) {
                    if (itemGroup.getInternalId() == mGroupInternalId) {
                        return itemGroup;
                    }
                }
            }
        }

        return menuItemGroups.get(0).getMenuItemGroups().get(0);
    }

    private void setupWindowAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Explode explode = new Explode();
            explode.setDuration(300);
            getWindow().setEnterTransition(explode);
        }
    }

    /**
     * Returns early when the brand has no primary color, so status bar, logo and order icon then
     * keep their defaults. With digital assets the app bar background alpha is set to 0 and the
     * bar is brought to the front; otherwise the subclass colors it.
     */
    protected void setCompanyBrandData() {
        CompanyBrand companyBrand = getIntent().getParcelableExtra(COMPANY_BRAND_EXTRA);
        boolean isInRestaurantOrder = getIntent().getBooleanExtra(IN_RESTAURANT_ORDER_FLAG_EXTRA, false);
        String companyPrimeColor = companyBrand.getPrimaryColor();
        if (companyPrimeColor == null) {
            return;
        }

        if (mMenuItemShort != null && mMenuItemShort.getDigitalAssets() != null && mMenuItemShort.getDigitalAssets().size() != 0) {
            bindIsSpecialEvent();
            AppBarLayout layout = findViewById(R.id.test_test);
            layout.getBackground().mutate().setAlpha(0);
            layout.bringToFront();
        } else {
            bindCompanyPrimeColor(companyPrimeColor);
        }

        setStatusBarColor(companyPrimeColor);

        String mCompanyLogo = companyBrand.getLogoImageLink();
        String shoppingBagImageLink = companyBrand.getShoppingBagImageLink();

        if (mCompanyLogo != null && !mCompanyLogo.isEmpty()) {
            initCompanyLogo(mCompanyLogo);
        }

        // Dine-in menus format the order icon even without a bag image link, since the
        // in-restaurant branch of formatOrderIcon needs no link.
        if ((shoppingBagImageLink != null && !shoppingBagImageLink.isEmpty()) || getMenuType() == MENU_TYPE_DINE_IN) {
            formatOrderIcon(shoppingBagImageLink, getMenuType(), isInRestaurantOrder);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_ORDER_ITEM, mOrderItem);
        outState.putParcelable(KEY_PHOTO_URI, mPhotoUri);
    }

    /**
     * Applies only from API 21, where Window.setStatusBarColor exists; the system-bar-backgrounds
     * flag is needed for that color to be drawn.
     */
    private void setStatusBarColor(String companyColorStr) {
        if (companyColorStr != null && !companyColorStr.isEmpty() && Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(BrandBinding.getColor(companyColorStr));
        }
    }

    /**
     * The title is set only when delivery types were passed in; the back and order-icon listeners
     * read mNavigationController at click time.
     */
    protected void initToolbar() {
        if (mDeliveryTypes != null) {
            initTitle(getMenuType());
        }

        RelativeLayout back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNavigationController.navigateBack();
            }
        });

        findViewById(R.id.order_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNavigationController.navigateToOverviewOrder(
                        BaseMenuActivity.this,
                        getRestaurant(),
                        getMenuType(),
                        false,
                        false,
                        mAdditionalSessionData);
            }
        });
    }

    /**
     * Priority: an SDK key gives the generic menu title; dine-in with a table number gives the
     * formatted table title, e.g. table "12" inserted into that string; otherwise the menu-type
     * title, with MENU_TYPE_NONE shown as take-out.
     */
    private void initTitle(int menuType) {
        TextView mTitleText = findViewById(R.id.restaurant_name_title);
        String tableNum = getOrderManager().getOrderInfo().getTableNum();

        if (isContainsSdkKey()) {
            mTitleText.setText(getString(R.string.title_activity_menu));
        } else if (menuType == MENU_TYPE_DINE_IN && tableNum != null && !tableNum.isEmpty()) {
            mTitleText.setText(String.format(getResources().getString(R.string.title_activity_table_order_with_table_num), tableNum));
        } else {
            mTitleText.setText(getString(getToolBarTitle(menuType == MENU_TYPE_NONE ? MENU_TYPE_TAKE_OUT : menuType)));
        }
    }

    /**
     * In the in-restaurant flow with a dine-in or unset menu type the checked-in icon is shown;
     * otherwise an image is loaded only when the link resolves to a non-empty 2x path.
     */
    private void formatOrderIcon(String link, int menuType, boolean inRestaurantFlow) {
        ImageView mOrderImage = findViewById(R.id.order_icon);

        if (inRestaurantFlow && (menuType == MENU_TYPE_DINE_IN || menuType == MENU_TYPE_NONE)) {
            mOrderImage.setImageResource(R.drawable.checked_in_right_icon);
        } else {
            String menuTypeImage = ImageUtils.getImage2XFullPath(this, link);

            if (menuTypeImage != null && !menuTypeImage.isEmpty()) {
                Picasso.get().load(menuTypeImage).fit().into(mOrderImage);
                mOrderImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_right_menu));
            }
        }
    }

    private void initCompanyLogo(String companyLogoId) {
        ImageView mLogoImage = findViewById(R.id.logo_icon_left);

        if (companyLogoId == null || companyLogoId.isEmpty()) {
            mLogoImage.setVisibility(View.GONE);
        } else {
            String companyLogoUrl = ImageUtils.getImage2XFullPath(this, companyLogoId);
            mLogoImage.setVisibility(View.VISIBLE);
            Picasso.get().load(companyLogoUrl).fit().into(mLogoImage);
        }
    }

    /**
     * Time-slot orders share the take-out title; any menu type not listed throws.
     */
    @StringRes
    private int getToolBarTitle(int menuType) {
        switch (menuType) {
            case MENU_TYPE_TAKE_OUT:
            case MENU_TYPE_TIME_SLOT_ORDER:
                return R.string.title_take_out_menu;
            case MENU_TYPE_DELIVERY:
                return R.string.title_delivery_menu;
            case MENU_TYPE_DINE_IN:
                return R.string.title_dine_in_menu;
            default:
                throw new RuntimeException("Wrong menu type");
        }
    }

    @Override
    protected void onOrderItemAdded(OrderMenuItem menuItem, Restaurant restaurant, int menuType) {
        super.onOrderItemAdded(menuItem, restaurant, menuType);
        setMenuType(menuType);
        //clear after adding an item to order
        mOrderItem = null;

        if ((mNavigationController != null) && TacitApp.getInstance(this).getSettings().isDisplayItemDetailsOnAdd()) {
            mNavigationController.navigateBack();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public NavigationController obtainNavigationController() {
        if (mNavigationController == null) {
            mNavigationController = new NavigationController(
                    this,
                    mTacitApp.getNavigation(getSupportFragmentManager()),
                    getRestaurant(),
                    getMenuType(),
                    getSupportFragmentManager(),
                    this);
        }

        return mNavigationController;
    }

    @Override
    public String getTrackableName() {
        return TAG;
    }

    @Override
    public OrderMenuItem getExtraOrderMenuItem() {
        return getCacheManager().getExtraOrderMenuItem();
    }

    @Override
    public ArrayList<MenuItem> loadMenuItemGroupsFromCache(int menuId) {
        return getRestaurantManager().loadMenuItemGroupsFromCache(menuId);
    }

    @Override
    public MenuItem loadMenuItemInCacheAsyncPairings(int menuItemId) {
        return getRestaurantManager().loadMenuItemInCacheAsyncPairings(menuItemId);
    }

    public void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public boolean supportsMembershipPayments(Restaurant restaurant, int orderMenuType) {
        return getOrderManager().supportsMembershipPayments(getRestaurant(), getMenuType());
    }

    @Override
    public boolean isRemovedItem() {
        return mIsRemovedItem;
    }

    @Override
    public boolean isUpdateItem() {
        return mIsUpdatedItem;
    }

    @Override
    public Menu getMenu() {
        return mMenu;
    }

    @Override
    public boolean getDiscount() {
        return mIsDiscount;
    }

    @Override
    public Uri getPhotoUri() {
        return mPhotoUri;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (mPermissionManager != null) {
            mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public OrderMenuItem getOrderItem() {
        return mOrderItem;
    }

    /**
     * Unlike setOrderItemSilent, also refreshes the detail fragment tagged "itemDetail", which the
     * cast expects to be a MenuItemDetailFragment.
     */
    @Override
    public void setOrderItem(OrderMenuItem item) {
        setOrderItemSilent(item);
        invalidateFragment();
    }

    protected void invalidateFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("itemDetail");

        if (fragment != null) {
            ((MenuItemDetailFragment) fragment).invalidate();
        }
    }

    @Override
    public void setOrderItemSilent(OrderMenuItem item) {
        mOrderItem = item;
    }

    /**
     * Falls back to the app's R.color.mgn_primary when the restaurant, its brand or the brand's
     * primary color is null.
     */
    @Override
    public int getCompanyColor() {
        int primaryColor = R.color.mgn_primary;
        Restaurant restaurant = getRestaurant();

        if (restaurant == null || restaurant.getCompanyBrand() == null) {
            return ContextCompat.getColor(this, primaryColor);
        }

        return restaurant.getCompanyBrand().getPrimaryColor() == null
                ? ContextCompat.getColor(this, primaryColor)
                : BrandBinding.getColor(restaurant.getCompanyBrand().getPrimaryColor());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On RESULT_OK the photo at mPhotoUri is offered to other apps through a share chooser;
        // the URI is cleared whatever the result, so getPhotoUri then returns null.
        if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
            if (resultCode == RESULT_OK) {
                Uri imageUri = mPhotoUri;

                Intent imageShareIntent = new Intent(Intent.ACTION_SEND);
                imageShareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                imageShareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                imageShareIntent.setType("image/*");

                startActivity(Intent.createChooser(imageShareIntent, getString(R.string.msg_share_picture_chooser)));
            }
            mPhotoUri = null;
        }
    }

    @Override
    public boolean isOrderUpdate() {
        return mOrderUpdate;
    }

    /**
     * Lets callers switch edit mode after creation, overriding the value derived from the order
     * item.
     */
    public void setOrderUpdate(boolean orderUpdate) {
        mOrderUpdate = orderUpdate;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }
}
