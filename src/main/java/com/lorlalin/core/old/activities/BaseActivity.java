/*
 * Shared base screen for the ordering app: it builds on the app object held in mTacitApp for every
 * service manager, listens for order, dietary-preference and account broadcasts, and keeps
 * customer and pending-order state across recreation. Adding an item goes through the public
 * addToOrder overloads, which build a PendingOrderItem and store it in mPendingOrderItem. The
 * private addToOrder() then routes that item by menu type. Along the way it may show dialogs or
 * start the options screen, and their callbacks either resume the routing or clear the pending
 * item. When the screen was launched with the SDK extra, every activity start becomes a start for
 * result, so that a RESULT_CODE_SDK result walks back up the chain of screens. It also drives
 * table seating, moving from sign-in or QR scan through server seating to local setup.
 */
package com.lorlalin.core.old.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.Request;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.util.DiskCacheUtils;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerSeating;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.PendingTransition;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.AppPreferences;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.app.FragmentFactory;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.app.Trackable;
import com.lorlalin.core.core.managers.CacheManager;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.core.managers.DataManager;
import com.lorlalin.core.core.managers.FeatureServiceManager;
import com.lorlalin.core.core.managers.GoogleApiServiceManager;
import com.lorlalin.core.core.managers.LogServiceManager;
import com.lorlalin.core.core.managers.OrderServiceActions;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.core.managers.PaymentServiceManager;
import com.lorlalin.core.core.managers.RestaurantServiceManager;
import com.lorlalin.core.features.login.SignInActivity;
import com.lorlalin.core.old.fragments.StartActivityForResultFragment;
import com.lorlalin.core.old.fragments.actions.BaseFragmentAction;
import com.lorlalin.core.old.fragments.controllers.AppVerController;
import com.lorlalin.core.old.fragments.controllers.DataControllerFragment;
import com.lorlalin.core.old.fragments.controllers.OrderDataController;
import com.lorlalin.core.old.fragments.controllers.TableNumController;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.old.fragments.dialogs.BaseProgressFragment;
import com.lorlalin.core.old.fragments.dialogs.MembershipCodeChooserFragment;
import com.lorlalin.core.old.fragments.dialogs.OrderTypePickerFragment;
import com.lorlalin.core.old.fragments.dialogs.QuestionAlertFragment;
import com.lorlalin.core.old.fragments.dialogs.SettingsDialogFragment;
import com.lorlalin.core.old.fragments.dialogs.SizeChooserFragment;
import com.lorlalin.core.old.fragments.dialogs.time_picker.dialog.SingleDateAndTimePickerDialog;
import com.lorlalin.core.sdk.prepare.SdkNavigationKeys;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Dialog and controller callbacks from the implemented interfaces all arrive here, and each one
 * first compares the fragment tag with a tag constant below, so only dialogs this class showed
 * under that tag touch mPendingOrderItem.
 */
public abstract class BaseActivity extends AppCompatActivity implements Consts, Trackable,
        ActivityNav.ActivityStarter, AlertFragment.OnClickListener,
        DataControllerFragment.ActionHandler,
        SingleDateAndTimePickerDialog.Callback, SizeChooserFragment.Callback,
        OrderTypePickerFragment.Callback, QuestionAlertFragment.Callback, SdkNavigationKeys {


    static {
        // Runs once when the class loads, before any subclass instance exists, so vector drawables
        // referenced from resources work in every screen that extends this one.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static final int REQUEST_CODE_PROFILE_SHARING = 3;
    public static final int REQUEST_CODE_SIGN_IN = 3569;
    /**
     * Result code that onActivityResult hands up to its own caller before finishing, which unwinds
     * a chain of SDK-launched screens.
     */
    public static final int RESULT_CODE_SDK = 233;
    public static final int RESULT_FB_SIGN_IN = 11224324;
    /**
     * The next two request codes are the values SignedInAction switches on after sign-in returns.
     */
    private static final int REQUEST_CODE_SCAN_QR_CODE = 1;
    private static final int REQUEST_CODE_CREATE_SEATING = 2;
    /**
     * The next two request actions are passed to OrderDataController checks;
     * onDataControllerAction matches them to tell the time-slot result apart from the delivery
     * result.
     */
    private static final String REQUEST_ACTION_CHECK_TIME_SLOT_ORDER_MENU = "BaseActivity.CHECK_TIME_SLOT_ORDER_MENU";
    private static final String REQUEST_ACTION_CHECK_DELIVERY_MENU = "BaseActivity.CHECK_DELIVERY_MENU";
    /**
     * The next five fragment tags are compared in the dialog callbacks, so a dialog of the same
     * type shown under another tag is ignored.
     */
    private static final String FTAG_CHANGE_RESTAURANT = "BaseActivity.CHANGE_RESTAURANT";
    private static final String FTAG_ORDER_TYPE_PICKER = "BaseActivity.OrderTypePicker";
    private static final String FTAG_SIZE_PICKER = "BaseActivity.SizePicker";
    private static final String FTAG_TIME_PICKER = "BaseActivity.TimePicker";
    private static final String FTAG_ORDER_DATA_CTRL = "BaseActivity.ORDER_DATA_CTRL";
    /**
     * The next seven keys are used for onSaveInstanceState and onCreate restore, for the hint flag
     * in per-activity preferences, and for the restaurant parameter of SignedInAction.
     */
    private static final String KEY_CUSTOMER_ID = "BaseActivity.CUSTOMER_ID";
    private static final String KEY_IS_GUEST = "BaseActivity.IS_GUEST";
    private static final String KEY_HINT_SHOWN = "BaseActivity.HINT_SHOWN";
    @SuppressWarnings("FieldCanBeLocal")
    private static final String KEY_PENDING_ORDER_ITEM = "BaseActivity.PENDING_ORDER_ITEM";
    private static final String KEY_DIETARY_FILTER_ON = "BaseActivity.DIETARY_FILTER_ON";
    private static final String KEY_RESTAURANT = "BaseActivity.RESTAURANT";
    /**
     * Read from settings in onCreate. When true, the UI goes immersive on resume, add animations
     * are off by default, the no-price check is skipped and the tile options screen is used.
     */
    public boolean mKioskMode;
    private ImageView mActionBarShadowView;
    private boolean mProgressShown;
    private boolean mVisible;
    private int mCustomerId;
    private boolean mIsGuest;
    /**
     * The one in-flight add. While it is non-null, the single-item addToOrder returns early, so
     * dialogs and callbacks resume this item instead of starting another. It is cleared on cancel,
     * on rejection, or just before the item is handed to the order manager.
     */
    private PendingOrderItem mPendingOrderItem;
    /**
     * Created lazily by the delayed runOnUiThread overload and bound to the looper of the thread
     * that first calls it.
     */
    private Handler mHandler;
    /**
     * Only forwards to the onDietaryFilterChanged hook; onRestart catches changes that happen
     * while the receivers are off.
     */
    private final BroadcastReceiver mDietaryFilterStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDietaryFilterChanged();
        }
    };
    private boolean mDietaryFilterOn;
    private final BroadcastReceiver mOrderStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onOrderChanged(intent);
        }
    };
    /**
     * Refreshes the cached id and guest flag before calling the hook, so onRestart doesn't report
     * the same change again. Missing SIGNED_IN or SIGNED_OUT extras count as false.
     */
    private final BroadcastReceiver mAccountChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Customer customer = getCustomerManager().getCustomer();
            mCustomerId = customer.getId();
            mIsGuest = customer.isGuest();

            boolean signedIn = intent.getBooleanExtra("SIGNED_IN", false);
            boolean signedOut = intent.getBooleanExtra("SIGNED_OUT", false);
            onUserAccountChanged(customer, signedIn, signedOut);
        }
    };
    /**
     * Epoch milliseconds before which handleTouchEvent turns up events into cancels.
     */
    private long mAllowedUIInteractionTime;
    private TextView mTitleView;
    private ImageView mTitleImageView;
    /**
     * These two colours are cached on first use, and later calls return the cached value whatever
     * restaurant they pass.
     */
    private Integer mPrimaryColor;
    private Integer mAccentColor;
    protected BroadcastReceiver mRegistrationBroadcastReceiver;
    protected TacitApp mTacitApp;
    protected OrderServiceActions mOverriddenActions;
    /**
     * Passed to canViewDeliveryMenu when a delivery add is checked; defaults to true.
     */
    private boolean filterBySelectedBrands = true;
    /**
     * Once set, the time-slot branch of addToOrder() no longer clears the stored slot id, so that
     * clear happens at most once per activity instance.
     */
    private boolean isSelectedSlot;
    /**
     * When true, onSaveInstanceState leaves the pending item out of the bundle, so onCreate
     * restores null for it.
     */
    private boolean mHandleStorePandingItemManually = false;

    /**
     * When true, a RESULT_CODE_SDK result from a child is passed back up and this screen finishes.
     */
    private boolean mIsReturnResultBack = true;
    public boolean isReturnResultBack(){
        return mIsReturnResultBack;
    }

    /**
     * Does nothing for activities that don't extend this class.
     */
    public static void updateUIInteractionTime(Activity activity) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).updateUIInteractionTime();
        }
    }

    /**
     * Returns the view's centre in window coordinates, used as the start point of the add
     * animation. Example: a 50x30 view at window position (100, 200) gives (125, 215).
     */
    public static int[] getLocInWindow(View view) {
        int[] locIntWindows = new int[]{0, 0};
        view.getLocationInWindow(locIntWindows);

        locIntWindows[0] += (view.getWidth() / 2);
        locIntWindows[1] += (view.getHeight() / 2);

        return locIntWindows;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mTacitApp must be set before anything else, because the receiver registration and every
        // manager getter delegate to it.
        Log.d("Opened activity", "onCreate: "+getClass().getSimpleName());
        mTacitApp = TacitApp.getInstance(this);
        mKioskMode = getTacitApp().getSettings().isKioskMode();

        // Registered before super.onCreate, so broadcasts sent while fragments are restored still
        // reach this screen. onStop unregisters them and onRestart registers them again.
        registerLocalReceiver(mOrderStateReceiver, new IntentFilter("OrderServiceManager.ORDER_UPDATED"));
        registerLocalReceiver(mDietaryFilterStateReceiver, new IntentFilter("com.lorlalin.core.ACTION_DIETARY_PREFS_CHANGED"));
        registerLocalReceiver(mAccountChangedReceiver, new IntentFilter("com.lorlalin.core.managers.ACCOUNT_CHANGED"));

        super.onCreate(savedInstanceState);

        // Runs after super.onCreate so the support action bar can exist. With no action bar,
        // mTitleView stays null and setTitle falls back to the platform title.
        setActionBarStyle();

        boolean dietaryFilterOn = getAppPreferences().isDietaryFilterOn();
        // A fresh start takes the customer and preference values as they are now. A restore takes
        // the values this screen last saw, so onRestart can detect changes made while it was
        // stopped.
        if (savedInstanceState == null) {
            Customer customer = getCustomerManager().getCustomer();
            mCustomerId = customer.getId();
            mIsGuest = customer.isGuest();
            mPendingOrderItem = null;
            mDietaryFilterOn = dietaryFilterOn;
        } else {
            mCustomerId = savedInstanceState.getInt(KEY_CUSTOMER_ID);
            mIsGuest = savedInstanceState.getBoolean(KEY_IS_GUEST);
            mPendingOrderItem = savedInstanceState.getParcelable(KEY_PENDING_ORDER_ITEM);
            mDietaryFilterOn = savedInstanceState.getBoolean(KEY_DIETARY_FILTER_ON);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // In SDK mode every plain start is turned into a start for result with REQUEST_CODE_SDK,
        // so the child's SDK result comes back through onActivityResult.
        if (isContainsSdkKey()) {
            startActivityForResult(intent, REQUEST_CODE_SDK);
        } else {
            super.startActivity(intent);
        }
    }

    public void setFilterBySelectedBrands(boolean filterBySelectedBrands) {
        this.filterBySelectedBrands = filterBySelectedBrands;
    }

    public boolean isFilterBySelectedBrands() {
        return filterBySelectedBrands;
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (isContainsSdkKey()) {
            startActivityForResult(intent, REQUEST_CODE_SDK, options);
        } else {
            super.startActivity(intent, options);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Marks the child intent with the SDK extra so the child also runs in SDK mode. The
        // navigation key is copied only when this screen's own intent carries it.
        if (isContainsSdkKey()) {
            intent.putExtra("EXTRA_REQUEST_CODE_SDK_KEY", REQUEST_CODE_SDK);
            // Forward the SDK navigation key of the current intent to the started activity.
            if (getIntent().hasExtra("navigation_type_key")) {
                intent.putExtra("navigation_type_key", getIntent().getIntExtra("navigation_type_key", INVALID_NAVIGATION_KEY));
            }
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Same marking as the three-argument overload, for callers that pass no options bundle.
        if (isContainsSdkKey()) {
            intent.putExtra("EXTRA_REQUEST_CODE_SDK_KEY", REQUEST_CODE_SDK);
            // Forward the SDK navigation key of the current intent to the started activity.
            if (getIntent().hasExtra("navigation_type_key")) {
                intent.putExtra("navigation_type_key", getIntent().getIntExtra("navigation_type_key", INVALID_NAVIGATION_KEY));
            }
        }
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * SDK mode depends only on whether the launching intent has EXTRA_REQUEST_CODE_SDK_KEY; the
     * extra's value is never read here.
     */
    protected boolean isContainsSdkKey() {
        return getIntent() != null && getIntent().hasExtra("EXTRA_REQUEST_CODE_SDK_KEY");
    }

    public boolean isRunningFromSDKWithNavigationKey() {
        return isContainsSdkKey() && getIntent() != null && getIntent().hasExtra("navigation_type_key");
    }

    /**
     * Returns INVALID_NAVIGATION_KEY unless the intent carries both the SDK extra and
     * navigation_type_key.
     */
    public int getSdkNavigationKey() {
        return isRunningFromSDKWithNavigationKey() ? getIntent().getIntExtra("navigation_type_key", INVALID_NAVIGATION_KEY) : INVALID_NAVIGATION_KEY;
    }


    protected int getPrimaryColor(Restaurant restaurant) {
        if (mPrimaryColor == null) {
            mPrimaryColor = Utils.getPrimaryColor(this, restaurant);
        }
        return mPrimaryColor;
    }

    public int getAccentColor(Restaurant restaurant) {
        if (mAccentColor == null) {
            mAccentColor = Utils.getAccentColor(this, restaurant);
        }
        return mAccentColor;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applied on every resume, because leaving and returning to the screen can reset the
        // system UI flags. Low profile, hidden navigation bar, hidden status bar and sticky
        // immersive together keep a kiosk full screen.
        if (mKioskMode) {
            final View prevView = getWindow().getDecorView().findViewById(android.R.id.content);
            getWindow().getDecorView().findViewById(android.R.id.content).setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                            View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            // Re-applies the immersive flags whenever the system UI visibility changes.
            prevView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    getWindow().getDecorView().findViewById(android.R.id.content).setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LOW_PROFILE |
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                                    View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            });
        }

        // Paired with onPause, so isVisible is true only between resume and pause.
        mVisible = true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    public TacitApp getTacitApp() {
        return mTacitApp;
    }

    /**
     * Opens a 400 ms window during which handleTouchEvent cancels further taps. updateClickTime
     * below does the same.
     */
    public void updateUIInteractionTime() {
        mAllowedUIInteractionTime = System.currentTimeMillis() + 400L;

    }

    public void updateClickTime() {
        mAllowedUIInteractionTime = System.currentTimeMillis() + 400L;

    }

    /**
     * Debounces taps by changing the event in place. An up event inside the window becomes
     * ACTION_CANCEL, and an accepted one starts a new 400 ms window. Example: a tap at t=1000 is
     * accepted and the window runs to 1400, a tap lifted at 1250 is cancelled, and one at 1500 is
     * accepted. The mask test also matches pointer-up actions that carry pointer index bits.
     */
    public void handleTouchEvent(@NonNull MotionEvent ev) {
        int action = ev.getAction();
        if ((action == MotionEvent.ACTION_UP) || ((action & MotionEvent.ACTION_POINTER_UP) == MotionEvent.ACTION_POINTER_UP)) {
            if (System.currentTimeMillis() < mAllowedUIInteractionTime) {
                ev.setAction(MotionEvent.ACTION_CANCEL);
            } else {
                updateClickTime();
            }
        }
    }

    @Override
    public Intent createIntent(Class<?> cls) {
        return new Intent(this, cls);
    }

    /**
     * Adds a headless controller fragment and runs executePendingTransactions, so it is attached
     * before the caller runs its check on it. commitAllowingStateLoss lets this run after state
     * has been saved. A null restaurant throws.
     */
    protected OrderDataController createOrderDataController(Restaurant restaurant) {
        if (restaurant == null)
            throw new RuntimeException();

        OrderDataController instance = OrderDataController.newInstance(restaurant,
                Utils.getAccentColor(getApplicationContext(), restaurant));
        getSupportFragmentManager()
                .beginTransaction()
                .add(instance, FTAG_ORDER_DATA_CTRL)
                .commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        return instance;
    }

    public void setPendingOrderItem(PendingOrderItem pendingOrderItem) {
        mPendingOrderItem = pendingOrderItem;
    }

    public PendingOrderItem getPendingOrderItem() {
        return mPendingOrderItem;
    }

    public void clearPendingItem() {
        mPendingOrderItem = null;
    }

    /**
     * Passing true keeps the pending item out of the saved state; see
     * mHandleStorePandingItemManually.
     */
    protected void setHandleStorePendingItem(boolean handleStorePandingItem) {
        mHandleStorePandingItemManually = handleStorePandingItem;
    }

    /**
     * Callback method from {@link DataControllerFragment.ActionHandler} interface
     */
    @Override
    public void onDataControllerAction(DataControllerFragment controller, String requestAction,
                                       String controllerAction, Bundle data) {
        // Outcomes of the delivery check. Cancel drops the item. TAKE_OUT_MENU changes the item to
        // take-out and adds it. DELIVERY_MENU drops the item and opens the restaurant's delivery
        // menu. VIEW_DELIVERY_MENU runs addToDeliveryOrder again, which builds a new controller
        // and checks again.
        if (REQUEST_ACTION_CHECK_DELIVERY_MENU.equals(requestAction)) {
            if ("DataControllerFragment.ACTION_CANCELED".equals(controllerAction)) {
                mPendingOrderItem = null;
                return;
            }

            // A null item here means the add was already cleared, so there is nothing to resume.
            if (mPendingOrderItem == null) return;

            if ("OrderDataController.TAKE_OUT_MENU".equals(controllerAction)) {
                mPendingOrderItem.setMenuType(MENU_TYPE_TAKE_OUT);
                addToTakeOutOrder();
            } else if ("OrderDataController.DELIVERY_MENU".equals(controllerAction)) {
                Restaurant restaurant = data.getParcelable("OrderDataController.RESTAURANT");
                mPendingOrderItem = null;
                ActivityNav.gotoRestaurantMenuType(this, restaurant, MENU_TYPE_DELIVERY);
            } else if ("OrderDataController.VIEW_DELIVERY_MENU".equals(controllerAction)) {
                addToDeliveryOrder();
            }
        } else if (REQUEST_ACTION_CHECK_TIME_SLOT_ORDER_MENU.equals(requestAction)) {
            if ("DataControllerFragment.ACTION_CANCELED".equals(controllerAction)) {
                mPendingOrderItem = null;
                return;
            }

            if (mPendingOrderItem == null) return;

            addToDeliveryPointSlotOrder();
        }
    }

    /**
     * Posts to mHandler, so every delayed runnable runs on the looper of whichever thread created
     * the handler first.
     */
    public void runOnUiThread(Runnable runnable, long delay) {
        if (mHandler == null)
            mHandler = new Handler();

        mHandler.postDelayed(runnable, delay);
    }

    public void setReturnResultBack(boolean mIsReturnResultBack) {
        this.mIsReturnResultBack = mIsReturnResultBack;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unwinds an SDK flow: the child's result code and data become this screen's result, and
        // the screen finishes before any request-code handling below. setReturnResultBack(false)
        // keeps the screen open.
        if (mIsReturnResultBack && requestCode == REQUEST_CODE_SDK && resultCode == RESULT_CODE_SDK) {
            Log.e("TAG", "Backer:" + getClass().getSimpleName());
            setResult(resultCode, data);
            finish();
            return;
        }
        switch (requestCode) {
            // Result of the save-options screen. If the intent has no "orderItem" extra, the item
            // parked in the cache manager is used, and it is stored with Utils.saveOrderItem so a
            // later REQUEST_CODE_CHOOSE_OPTIONS result can merge its options.
            case REQUEST_CODE_SAVE_OPTIONS:
                if (resultCode == RESULT_OK) {
                    OrderMenuItem orderMenuItem = data.getParcelableExtra("orderItem");
                    if (orderMenuItem == null) {
                        orderMenuItem = getCacheManager().getExtraOrderMenuItem();
                    }

                    if (orderMenuItem != null) {
                        Utils.saveOrderItem(orderMenuItem, this);
                    }
                }
                break;

            // Rebuilds nested option trees from the disk cache, two levels deep, deleting each
            // cache entry it reads. Example: top option A (id 10) has a cached entry with options
            // B (20) and C (30), and the entry for 20 holds options [D]. Then B gets [D], A gets
            // [B, C], and the entries for 20, 30 and 10 are removed.
            case REQUEST_CODE_CHOOSE_OPTIONS:
                if (resultCode == RESULT_OK) {
                    OrderMenuItem orderMenuItem = data.getParcelableExtra("orderItem");
                    if (orderMenuItem == null) {
                        orderMenuItem = getCacheManager().getExtraOrderMenuItem();
                    }

                    if (orderMenuItem.getAllOptions() != null) {
                        for (OrderMenuItem orderItem : orderMenuItem.getAllOptions()) {
                            OrderMenuItem nested = loadNestedOrderItemFromCache(orderItem.getMenuItemId());

                            if (nested != null && orderItem != null &&
                                    orderItem.getMenuItemId() == nested.getMenuItemId() &&
                                    nested.getAllOptions() != null && !nested.getAllOptions().isEmpty()) {

                                for (OrderMenuItem item : nested.getAllOptions()) {
                                    OrderMenuItem item1 = loadNestedOrderItemFromCache(item.getMenuItemId());
                                    if (item1 == null) continue;
                                    if (item1.getAllOptions() != null && !item1.getAllOptions().isEmpty()
                                            && item1.getMenuItemId() == item.getMenuItemId()) {
                                        item.setOptions(item1.getAllOptions());
                                    }

                                    removeNestedOrderItemCacheAsync(item1);
                                }
                                orderItem.setOptions(nested.getAllOptions());
                                removeNestedOrderItemCacheAsync(nested);
                            }
                        }

                    }
                    // Merges the item stored by the save-options path. When its menu item id
                    // matches, its options are appended to the chosen item's options, or used as
                    // them when there are none. The stored item is removed whether or not it
                    // matched.
                    OrderMenuItem savedOrderItem = Utils.getOrderItem(this);
                    if (savedOrderItem != null) {
                        if (savedOrderItem.getAllOptions() != null && !savedOrderItem.getAllOptions().isEmpty()
                                && savedOrderItem.getMenuItemId() == orderMenuItem.getMenuItemId()) {
                            if (orderMenuItem.getAllOptions() != null && !orderMenuItem.getAllOptions().isEmpty()) {
                                orderMenuItem.getAllOptions().addAll(savedOrderItem.getAllOptions());
                            } else {
                                orderMenuItem.setOptions(savedOrderItem.getAllOptions());
                            }

                        }
                        Utils.removeOrderItem(this);
                    }
                    // Relies on the pending item still being set; on this path it was set before
                    // addToBasket started the options screen, or restored from the bundle in
                    // onCreate.
                    mPendingOrderItem.setOrderItem(orderMenuItem);
                    // The re-routing is delayed 500 ms and skipped if the screen is finishing by
                    // then.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing())
                                addToOrder();
                        }
                    }, 500);
                } else {
                    // Any non-OK result from the options screen abandons the add.
                    mPendingOrderItem = null;
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop unregistered all three receivers, so they are registered again here before the
        // checks below.
        registerLocalReceiver(mOrderStateReceiver, new IntentFilter("OrderServiceManager.ORDER_UPDATED"));
        registerLocalReceiver(mDietaryFilterStateReceiver, new IntentFilter("com.lorlalin.core.ACTION_DIETARY_PREFS_CHANGED"));
        registerLocalReceiver(mAccountChangedReceiver, new IntentFilter("com.lorlalin.core.managers.ACCOUNT_CHANGED"));

        // Catches an account change made while the receivers were off. Guest to registered counts
        // as sign-in and registered to guest as sign-out. Example: cached mIsGuest true and now
        // isGuest false gives signedIn true, signedOut false. A switch between two non-guest ids
        // reports both false.
        Customer customer = getCustomerManager().getCustomer();
        int customerId = customer.getId();
        if (mCustomerId != customerId) {
            mCustomerId = customerId;

            boolean isGuest = customer.isGuest();

            boolean signedIn = mIsGuest && !isGuest;
            boolean signedOut = !mIsGuest && isGuest;

            mIsGuest = isGuest;

            onUserAccountChanged(customer, signedIn, signedOut);
        }

        // Same catch-up for the dietary filter, comparing with the flag last seen in onCreate or
        // onSaveInstanceState.
        boolean dietaryFilterOn = getAppPreferences().isDietaryFilterOn();
        if (mDietaryFilterOn != dietaryFilterOn) {
            mDietaryFilterOn = dietaryFilterOn;
            onDietaryFilterChanged();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean b = super.onCreateOptionsMenu(menu);
        // Once the options menu has items, the custom title loses its right margin.
        if (menu.size() > 0 && mTitleView != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTitleView.getLayoutParams();
            lp.rightMargin = 0;
            mTitleView.setLayoutParams(lp);
        }
        return b;
    }

    @Override
    protected void onPause() {
        // Asks the order manager to commit its changes before pausing, so it happens every time
        // the screen leaves the foreground, not only when it finishes.
        getOrderManager().commitChanges();
        super.onPause();

        // Only when leaving for good: the keyboard is hidden and the exit animation from the
        // launching intent is applied.
        if (isFinishing()) {
            Utils.hideKeyboard(this);
            overridePendingTransition();
        }
        mVisible = false;
    }


    @Override
    protected void onStop() {
        super.onStop();
        // onDestroy also unregisters. Each unregister has its own try in unregisterLocalReceivers,
        // so a failure for one receiver doesn't skip the others.
        unregisterLocalReceivers();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The dietary flag is refreshed from preferences right before saving, so a restored screen
        // starts from the current preference.
        mDietaryFilterOn = getAppPreferences().isDietaryFilterOn();

        // App-level state goes into the same bundle, next to this screen's keys.
        mTacitApp.saveState(outState);
        outState.putInt(KEY_CUSTOMER_ID, mCustomerId);
        outState.putBoolean(KEY_IS_GUEST, mIsGuest);
        if (!mHandleStorePandingItemManually) {
            outState.putParcelable(KEY_PENDING_ORDER_ITEM, mPendingOrderItem);
        }
        outState.putBoolean(KEY_DIETARY_FILTER_ON, mDietaryFilterOn);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterLocalReceivers();
    }

    private void unregisterLocalReceivers() {
        try {
            unregisterLocalReceiver(mOrderStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterLocalReceiver(mDietaryFilterStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterLocalReceiver(mAccountChangedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // Applies the intent's exit animation right after finish; onPause applies it again when
        // finishing.
        super.finish();
        overridePendingTransition();
    }

    public boolean isHintShown() {
        // getPreferences is private to each activity class, so every subclass keeps its own hint
        // flag.
        return getPreferences(MODE_PRIVATE).getBoolean(KEY_HINT_SHOWN, false);
    }

    public void setHintShown() {
        // commit writes synchronously, so the flag is on disk before this returns.
        getPreferences(MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_HINT_SHOWN, true)
                .commit();
    }

    public boolean isVisible() {
        return mVisible;
    }

    private void overridePendingTransition() {
        Intent intent = getIntent();
        // The animation pair comes from a PendingTransition extra on the launching intent; without
        // it, the system default animation is kept.
        if (intent.hasExtra("PENDING_TRANSITION")) {
            PendingTransition anim = intent.getParcelableExtra("PENDING_TRANSITION");
            overridePendingTransition(anim.getEnterAnim(), anim.getExitAnim());
        }
    }

    public void showRestaurantDetail(Restaurant restaurant) {
        ActivityNav.showRestaurantDetails(this, restaurant, null, false);
    }

    protected void onOrderChanged(Intent intent) {
        parentActionOrderChange(intent);
    }

    /**
     * Reports only removals with reason code 4, and only while the order has a menu type. One
     * removed item gives a message with its name; any other count gives the plural message.
     */
    void parentActionOrderChange(Intent intent) {
        OrderServiceManager orderManager = getOrderManager();
        int menuType = orderManager.getCurrentMenuType();
        if (menuType != MENU_TYPE_NONE) {
            if (intent.getBooleanExtra("OrderServiceManager.ORDER_ITEM_REMOVED", false)) {
                int reason = intent.getIntExtra("OrderServiceManager.REMOVE_REASON", 0);
                if (reason == 4) {
                    ArrayList<OrderMenuItem> removedItems = intent.getParcelableArrayListExtra("OrderServiceManager.REMOVED_ITEMS");
                    String menuTypeName = Utils.formatMenuType(this, menuType);
                    if (removedItems.size() == 1) {
                        String itemName = removedItems.get(0).getName();

                        AlertFragment.newInstance(getString(R.string.msg_item_not_available, itemName, menuTypeName))
                                .setDisplayCloseIcon(false)
                                .show(getSupportFragmentManager());
                    } else {
                        AlertFragment.newInstance(getString(R.string.msg_items_not_available, menuTypeName))
                                .setDisplayCloseIcon(false)
                                .show(getSupportFragmentManager());
                    }
                }
            }
        }
    }

    /**
     * Adds a queue of items one at a time. Here the head is prepared (discount cleared, price and
     * options patched) and then either parked behind the change-restaurant question with the whole
     * queue, added directly when it has no menu item, or wrapped with the queue and sent through
     * the single-item path. addItem later removes the head and calls this again.
     */
    public void addToOrder(final Restaurant restaurant, final int menuType, List<OrderMenuItem> orderItemQueue) {
        if (orderItemQueue.isEmpty()) return;

        final OrderServiceManager orderManager = getOrderManager();

        final OrderMenuItem orderItem = orderItemQueue.get(0);

        orderItem.setDiscount(null);
        orderItem.patchPriceAndOptions();

        // The pending item keeps the full queue, so onPositiveChosen can restart from the head
        // once the old order is wiped.
        if (orderManager.hasAnotherRestaurantOrder(restaurant)) {
            mPendingOrderItem = new PendingOrderItem(menuType,
                    restaurant,
                    orderItem.getMenuItem(),
                    orderItem.getOrderItemQuantity(),
                    orderItem,
                    null, false);
            mPendingOrderItem.setOrderItemQueue(orderItemQueue);

            showAnotherRestaurantDialog(orderManager.getRestaurantName(),
                    restaurant.getName(),
                    getAccentColor(restaurant),
                    orderManager.getCurrentMenuType(),
                    menuType,
                    FTAG_CHANGE_RESTAURANT);
        } else if (orderItem.getMenuItem() == null) {

            // When override actions are set, the manager add runs in the callback given to
            // CustomObserver for the returned result, not right away.
            if (mOverriddenActions != null) {
                mOverriddenActions.addOrderItem(orderItem,
                        restaurant,
                        menuType,
                        orderManager.getOrderInfo())
                        .observe(this, new CustomObserver<>(this, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {

                        orderManager.addOrderItem(orderItem, restaurant, menuType);
                        return null;
                    }
                }));
            } else {
                orderManager.addOrderItem(orderItem, restaurant, menuType);
            }
        } else {
            // This local shadows the field. The field is set only inside the single-item
            // addToOrder, which returns early if another add is already in progress.
            PendingOrderItem mPendingOrderItem = new PendingOrderItem(menuType,
                    restaurant,
                    orderItem.getMenuItem(),
                    orderItem.getOrderItemQuantity(),
                    orderItem,
                    null, false);
            mPendingOrderItem.setOrderItemQueue(orderItemQueue);
            addToOrder(restaurant, menuType, mPendingOrderItem);
        }

    }

    public void addToOrder(Restaurant restaurant, int menuType, MenuItem item, OrderMenuItem orderItem, View v) {
        // Animation defaults to on, except in kiosk mode.
        addToOrder(restaurant, menuType, item, orderItem, v, !mKioskMode);
    }

    public void addToOrder(Restaurant restaurant, int menuType, MenuItem menuItem, int quantity, View v) {
        addToOrder(restaurant, menuType, menuItem, quantity, v, !mKioskMode);
    }

    /**
     * The menu item falls back to the order item's own, and the quantity is fixed at 1. The
     * animation point is measured only when there is a view and animation is wanted.
     */
    public void addToOrder(Restaurant restaurant, int menuType, final MenuItem item, final OrderMenuItem orderItem, View v, boolean withAnim) {
        int[] locIntWindows = (v != null && withAnim) ? getLocInWindow(v) : null;

        PendingOrderItem mPendingOrderItem = new PendingOrderItem(menuType,
                restaurant,
                item == null ?
                        orderItem.getMenuItem() : item,
                1, orderItem, locIntWindows, (v == null ? false : withAnim));
        addToOrder(restaurant, menuType, mPendingOrderItem);
    }

    private void addToOrder(Restaurant restaurant, int menuType, MenuItem item, int quantity, View v, boolean withAnim) {
        int[] locIntWindows = (v != null && withAnim) ? getLocInWindow(v) : null;

        PendingOrderItem mPendingOrderItem = new PendingOrderItem(menuType, restaurant, item, quantity, null, locIntWindows, (v != null && withAnim));
        addToOrder(restaurant, menuType, mPendingOrderItem);
    }

    /**
     * Sends no menu item, so the single-item path takes its scan-and-pay shortcut when menuType is
     * MENU_TYPE_SCAN_AND_PAY.
     */
    public void addToOrder(Restaurant restaurant, int menuType, OrderMenuItem orderItem, View v, boolean withAnim) {
        int[] locIntWindows = (v != null && withAnim) ? getLocInWindow(v) : null;

        PendingOrderItem mPendingOrderItem = new PendingOrderItem(menuType,
                restaurant,
                null,
                1,
                orderItem,
                locIntWindows,
                (v != null && withAnim));
        addToOrder(restaurant, menuType, mPendingOrderItem);
    }

    /**
     * Gate for a single add. It is ignored while another add is pending. Scan-and-pay without a
     * menu item skips all checks. Outside kiosk mode an item with no prices is refused with a
     * toast. Only when all checks pass does the item become the pending one.
     */
    public void addToOrder(Restaurant restaurant, int menuType, PendingOrderItem mPendingOrderItem) {
        if (this.mPendingOrderItem != null) return;

        MenuItem menuItem = mPendingOrderItem.getMenuItem();
        if (menuItem == null && menuType == MENU_TYPE_SCAN_AND_PAY) {
            this.mPendingOrderItem = mPendingOrderItem;
            addToOrder();
            return;
        }

        if (!mKioskMode && (menuItem.getPrices() == null || menuItem.getPrices().isEmpty())) {
            Toast.makeText(this, getString(R.string.msg_menu_item_has_no_size), Toast.LENGTH_SHORT).show();
            return;
        }

        int maxOrderItemQuantity = menuItem.getMaxOrderItemQuantity();
        int quantity = mPendingOrderItem.getQuantity();

        // The requested amount is the order item's own quantity when the settings show item
        // details on add and an order item exists; otherwise it is the pending quantity.
        int orderQuantity = (getAppSettings().isDisplayItemDetailsOnAdd() &&
                mPendingOrderItem.getOrderItem() != null) ? mPendingOrderItem.getOrderItem().getOrderItemQuantity() : quantity;
        // Limits of 0 or 1 are not checked. Example: a limit of 3, with 2 already in the order and
        // 2 requested, gives 4 > 3, so an alert is shown and nothing is stored.
        if (maxOrderItemQuantity > 1) {
            int orderItemQuantity = getOrderManager().getOrderItemQuantity(menuItem.getId());

            if (orderItemQuantity + orderQuantity > maxOrderItemQuantity) {
                String msg = String.format(getString(R.string.dialog_max_order_item_quantity),
                        maxOrderItemQuantity,
                        menuItem.getName());
                AlertFragment.newInstance(msg).show(this);
                return;
            }
        }

        this.mPendingOrderItem = mPendingOrderItem;
        addToOrder();
    }

    /**
     * Each of the three parts picks scan-and-pay wording, take-out wording, or delivery wording
     * for any other type, so dine-in or time-slot types read as delivery.
     */
    public String generateMessage(Context context, Restaurant restaurant, OrderServiceManager orderManager, int menuType) {
        String menuTypeToAdd = menuType == MENU_TYPE_SCAN_AND_PAY ? context.getString(R.string.msg_switch_a_scan_and_pay) : menuType == MENU_TYPE_TAKE_OUT ? context.getString(R.string.msg_switch_a_pick_up) : context.getString(R.string.msg_switch_a_delivery_up);
        String menuTypeToReplace = orderManager.getCurrentMenuType() == MENU_TYPE_SCAN_AND_PAY ? context.getString(R.string.scan_and_pay) : orderManager.getCurrentMenuType() == MENU_TYPE_TAKE_OUT ? context.getString(R.string.msg_switch_pick_up) : context.getString(R.string.msg_switch_delivery_up);
        String menuTypeForOrderType = menuType == MENU_TYPE_SCAN_AND_PAY ? context.getString(R.string.msg_switch_for_scan_and_pay) : menuType == MENU_TYPE_TAKE_OUT ? context.getString(R.string.msg_switch_for_pick_up) : context.getString(R.string.msg_switch_for_delivery_up);
        return context.getString(R.string.msg_switch_menu_type,
                menuTypeToAdd,
                restaurant.getName(),
                menuTypeToReplace,
                menuTypeForOrderType);

    }

    /**
     * Routes the pending item. The checks run in order: an order from another restaurant, a
     * menu-type switch that must clear the order, an outdated app version, and then the per-type
     * step. Each dialog's callback comes back here, or clears the item.
     */
    private void addToOrder() {
        final OrderServiceManager orderManager = getOrderManager();
        final int menuType = mPendingOrderItem.getMenuType();
        Restaurant restaurant = mPendingOrderItem.getRestaurant();
        if (orderManager.hasAnotherRestaurantOrder(restaurant)) {
            showAnotherRestaurantDialog(orderManager.getRestaurantName(),
                    restaurant.getName(),
                    getAccentColor(restaurant),
                    orderManager.getCurrentMenuType(),
                    menuType,
                    FTAG_CHANGE_RESTAURANT);
        } else if ((restaurant.isClearOnSwitch(menuType) ||
                (orderManager.getCurrentMenuType() == MENU_TYPE_SCAN_AND_PAY ||
                        menuType == MENU_TYPE_SCAN_AND_PAY))
                && orderManager.getCurrentMenuType() != menuType
                && orderManager.getOrderItemsCount() > 0) {
            final Context context = this;
            AlertFragment.newInstance(generateMessage(context,
                    restaurant,
                    orderManager,
                    menuType))
                    .setAction(new BaseFragmentAction<BaseActivity, Fragment>() {
                        @Override
                        public void onAction(BaseActivity activity,
                                             Fragment f1,
                                             Fragment f2,
                                             Bundle data) {
                            orderManager.clearOrderCache();
                            addToOrder();
                        }
                    })
                    .show(getSupportFragmentManager());
        } else if (menuType != MENU_TYPE_NONE && Utils.isObsoleteAppVer(this, restaurant, menuType)) {
            // An outdated app version abandons the add before the alert, so nothing is waiting
            // when it closes.
            mPendingOrderItem = null;
            createDataController(AppVerController.class)
                    .showObsoleteAppVerAlert(restaurant, menuType);
        } else {
            switch (menuType) {
                // With no type chosen, several available types open the picker, whose callback
                // sets the type. A single type is taken and routing runs again, and none abandons
                // the add. Outside BaseRestaurantActivity the in-restaurant flag passed to the
                // picker is true.
                case MENU_TYPE_NONE:
                    List<Integer> menuTypes = getOrderManager().getAvailableMenuTypes(restaurant);

                    if (menuTypes.size() > 1) {
                        boolean isRestaurantActivity = this instanceof BaseRestaurantActivity;
                        boolean inRestaurant = isRestaurantActivity ?
                                ((BaseRestaurantActivity) this).getRestaurant().getPreferences().getInRestaurantOrderFlag() : true;

                        OrderTypePickerFragment.newInstance(restaurant.getTimeSlotOrderType(), new ArrayList<>(menuTypes), inRestaurant)
                                .show(getSupportFragmentManager(), FTAG_ORDER_TYPE_PICKER);
                    } else if (menuTypes.size() == 1) {
                        mPendingOrderItem.setMenuType(menuTypes.get(0));
                        addToOrder();
                    } else {
                        mPendingOrderItem = null;
                    }
                    break;
                case MENU_TYPE_TAKE_OUT:
                    addToTakeOutOrder();
                    break;
                case MENU_TYPE_DINE_IN:
                    addToQuickOrder();
                    break;
                case MENU_TYPE_SCAN_AND_PAY: {
                    addToScanAndPayOrder();
                    break;
                }
                case MENU_TYPE_TIME_SLOT_ORDER: {
                    // Reset the stored time slot once when the order is still empty
                    if (getOrderManager().getOrderItemsCount() == 0) {
                        if (!isSelectedSlot) {
                            isSelectedSlot = true;
                            getOrderManager().clearOrderTimeSlotId();
                        }
                    }
                    addToDeliveryPointSlotOrder();
                    break;
                }
                case MENU_TYPE_DELIVERY:
                    addToDeliveryOrder();
                    break;
                default:
                    // Any other menu type value throws.
                    throw new RuntimeException();
            }
        }
    }

    /**
     * When the controller's check returns false, the item stays pending, and
     * onDataControllerAction resumes or clears it when the controller reports under the time-slot
     * request action.
     */
    private void addToDeliveryPointSlotOrder() {

        OrderDataController instance = createOrderDataController(mPendingOrderItem.getRestaurant());

        boolean valided = instance.canAddToSlot(REQUEST_ACTION_CHECK_TIME_SLOT_ORDER_MENU);

        if (!valided) return;

        addToBasket();

    }

    private boolean shouldGoToOptions(Restaurant restaurant, int menuType, OrderMenuItem orderItem, MenuItem item) {

        // Items that come from a queue never open the options screen.
        if (!mPendingOrderItem.getOrderItemQueue().isEmpty()) return false;

        OrderServiceManager orderManager = getOrderManager();
        return orderManager.needChooseOptions(restaurant, menuType, orderItem, item);
    }

    private void addToTakeOutOrder() {
        addToBasket();
    }

    private void addToDeliveryOrder() {
        OrderDataController instance = createOrderDataController(mPendingOrderItem.getRestaurant());
        boolean valided = instance.canViewDeliveryMenu(REQUEST_ACTION_CHECK_DELIVERY_MENU, false, filterBySelectedBrands);
        if (!valided)
            return;


        addToBasket();
    }

    /**
     * Completes the pending item. It checks the restaurant again, builds an order item if there is
     * none, picks a default price and fills in the membership code. Then it opens the options
     * screen, starts the animation hook, or adds directly.
     */
    private void addToBasket() {
        final OrderServiceManager orderManager = getOrderManager();

        int menuType = mPendingOrderItem.getMenuType();
        Restaurant restaurant = mPendingOrderItem.getRestaurant();
        MenuItem menuItem = mPendingOrderItem.getMenuItem();
        OrderMenuItem orderItem = mPendingOrderItem.getOrderItem();

        // Checked again because the order may have changed while dialogs or controller checks were
        // open.
        if (orderManager.hasAnotherRestaurantOrder(restaurant)) {
            showAnotherRestaurantDialog(orderManager.getRestaurantName(),
                    restaurant.getName(),
                    getAccentColor(restaurant),
                    orderManager.getCurrentMenuType(),
                    menuType,
                    FTAG_CHANGE_RESTAURANT);
            return;
        }
        if (orderItem == null) {
            orderItem = new OrderMenuItem(menuItem, mPendingOrderItem.getQuantity());
            orderItem.setMenuId(menuItem.getMenuId());
            orderItem.setMenuItemInternalId(menuItem.getInternalId());

            mPendingOrderItem.setOrderItem(orderItem);
        }
        // A single price is taken as is. With several prices, the first is used only for queued
        // items, and otherwise the price is left unset here.
        if (orderItem.getPrice() == null && menuItem != null) {
            if (menuItem.getPrices().size() == 1) {
                orderItem.setPrice(menuItem.getPrices().get(0));
            } else if (menuItem.getPrices().size() > 1 && !mPendingOrderItem.getOrderItemQueue().isEmpty()) {
                orderItem.setPrice(menuItem.getPrices().get(0));
            }
        }

        // Runs only when membership payments are supported and the item has no code yet. A stored,
        // non-ignored code is copied only if it covers the whole order. With no usable code the
        // item gets "", which leaves its code non-null.
        if (orderManager.supportsMembershipPayments(restaurant, menuType) && mPendingOrderItem.getOrderItem().getMembershipCode() == null) {
            String membershipCode = orderManager.getMembershipCode(restaurant);
            if (!TextUtils.isEmpty(membershipCode) && !orderManager.isMembershipCodeIgnored(restaurant)) {

                if (orderManager.isMembershipCodeForEntireOrder(restaurant)) {
                    mPendingOrderItem.getOrderItem().setMembershipCode(membershipCode);
                }
            } else {
                mPendingOrderItem.getOrderItem().setMembershipCode("");
            }
        }

        if (shouldGoToOptions(restaurant, menuType, orderItem, menuItem)) {
            // Free items pass item type 16 and all others pass 0. The result comes back to
            // onActivityResult under REQUEST_CODE_CHOOSE_OPTIONS.
            gotoMenuItemOptions(menuType, restaurant, menuItem, orderItem, mPendingOrderItem.getFreeItemFlag() ? 16 : 0);
        } else {
            if (mPendingOrderItem.getWithAnimFlag()) {
                startAddToOrderAnimation(mPendingOrderItem, restaurant, menuType);
            } else {
                completeOrderItemAdding(mPendingOrderItem.getOrderItem(), restaurant, menuType);
            }
        }
    }

    /**
     * Both branches use the same request code, so the result handling in onActivityResult doesn't
     * depend on kiosk mode.
     */
    private void gotoMenuItemOptions(int menuType, Restaurant restaurant, MenuItem menuItem, OrderMenuItem orderItem, int itemType) {
        if (mKioskMode) {
            ActivityNav.gotoTileMenuItemOptions(this,
                    REQUEST_CODE_CHOOSE_OPTIONS,
                    restaurant,
                    menuType,
                    menuItem,
                    null,
                    null,
                    orderItem,
                    itemType);
        } else {
            ActivityNav.gotoMenuItemOptions(this,
                    REQUEST_CODE_CHOOSE_OPTIONS,
                    restaurant,
                    menuType,
                    menuItem,
                    null,
                    null,
                    orderItem,
                    itemType);
        }

    }

    private void addToQuickOrder() {
        addToBasket();
    }

    private void addToScanAndPayOrder() {
        addToBasket();
    }

    /**
     * Final entry point for the add animation. Subclasses override onAddToOrderAnimationStarted,
     * and an override must still call completeOrderItemAdding or the item is never added.
     */
    protected final void startAddToOrderAnimation(final PendingOrderItem pendingOrderItem, final Restaurant restaurant, final int menuType) {
        onAddToOrderAnimationStarted(pendingOrderItem, restaurant, menuType);
    }

    protected void onAddToOrderAnimationStarted(final PendingOrderItem pendingOrderItem, final Restaurant restaurant, final int menuType) {
        completeOrderItemAdding(pendingOrderItem.getOrderItem(), restaurant, menuType);
    }

    /**
     * Reads the queue and clears the pending item before adding, so the next queued item can pass
     * the early return in the single-item addToOrder.
     */
    protected final void completeOrderItemAdding(final OrderMenuItem orderItem, final Restaurant restaurant, final int menuType) {
        final OrderServiceManager orderManager = getOrderManager();
        final List<OrderMenuItem> orderItemQueue = mPendingOrderItem.getOrderItemQueue();

        mPendingOrderItem = null;

        if (mOverriddenActions != null) {
            mOverriddenActions.addOrderItem(orderItem,
                    restaurant,
                    menuType,
                    orderManager.getOrderInfo())
                    .observe(this, new CustomObserver<>(this, new Function0<Unit>() {
                @Override
                public Unit invoke() {

                    addItem(orderItem, restaurant, menuType, orderManager, orderItemQueue);
                    return null;
                }
            }));
        } else {
            addItem(orderItem, restaurant, menuType, orderManager, orderItemQueue);
        }

    }

    /**
     * Adds one item, then moves the queue forward. Example: for queue [A, B, C], A is added and
     * the queue becomes [B, C] and restarts. B is added and the queue becomes [C]. C is added with
     * size 1, and onOrderItemsAdded fires once. An empty queue means a single add, which ends in
     * onOrderItemAdded.
     */
    private void addItem(OrderMenuItem orderItem, Restaurant restaurant, int menuType, OrderServiceManager orderManager, List<OrderMenuItem> orderItemQueue) {
        orderManager.addOrderItem(orderItem, restaurant, menuType);

        if (orderItemQueue.size() > 1) {
            orderItemQueue.remove(0);
            addToOrder(restaurant, menuType, orderItemQueue);
        } else if (orderItemQueue.size() == 1) {
            onOrderItemsAdded(restaurant, menuType);
        } else {
            // The upsell is marked shown only in MenuItemsActivity, when ordering is enabled, the
            // restaurant asks for upsell, none has been shown yet and the screen has one.
            if (!orderManager.isOrderDisabled(restaurant, menuType) && (this instanceof MenuItemsActivity)) {
                if (restaurant.getPromptUpsellFlag(menuType) && !getOrderManager().isUpsellShown()) {
                    MenuItemsActivity menuItemActivity = (MenuItemsActivity) this;
                    if (menuItemActivity.hasUpsell()) {
                        orderManager.setUpsellShown(true);
                    }
                }
            }
            onOrderItemAdded(orderItem, restaurant, menuType);
        }
    }

    /**
     * Empty hooks that subclasses override to react after a single add or after a whole queue has
     * been added.
     */
    protected void onOrderItemAdded(OrderMenuItem orderItem, Restaurant restaurant, int menuType) {

    }

    protected void onOrderItemsAdded(Restaurant restaurant, int menuType) {

    }

    public boolean isBrowseOnly() {
        return getIntent().getBooleanExtra("isBrowseOnly", false);
    }

    /**
     * The base version uses only the names and the colour; the two menu types are passed for
     * overrides.
     */
    protected void showAnotherRestaurantDialog(String prevRestaurantName,
                                               String newRestaurantName,
                                               int accentColor,
                                               int prevMenuType,
                                               int newMenuType,
                                               String ftag) {

        QuestionAlertFragment.newInstance(getString(R.string.msg_you_created_order_from, prevRestaurantName, newRestaurantName),
                getString(R.string.yes),
                getString(R.string.no), accentColor).show(getSupportFragmentManager(), ftag);
    }

    /**
     * On yes, the old order, its time slot and its free-item flag are cleared. A single item then
     * runs through routing again. For a queue, the pending item is cleared first so the queue
     * restarts from its head through the normal path.
     */
    @Override
    public void onPositiveChosen(QuestionAlertFragment fragment) {
        fragment.dismiss();
        String fTag = fragment.getTag();
        if (FTAG_CHANGE_RESTAURANT.equals(fTag)) {
            getOrderManager().removeOrderFromCache();
            getOrderManager().clearOrderTimeSlotId();
            getOrderManager().setFreeItemAdded(false);
            if (mPendingOrderItem.getOrderItemQueue().isEmpty()) {
                addToOrder();
            } else {
                Restaurant restaurant = mPendingOrderItem.getRestaurant();
                int menuType = mPendingOrderItem.getMenuType();
                List<OrderMenuItem> orderItemQueue = mPendingOrderItem.getOrderItemQueue();
                mPendingOrderItem = null;
                addToOrder(restaurant, menuType, orderItemQueue);
            }
        }
    }

    /**
     * Any other QuestionAlertFragment tag is ignored, so dialogs of that type shown by subclasses
     * don't drop the pending item.
     */
    @Override
    public void onCancel(QuestionAlertFragment fragment) {
        String fTag = fragment.getTag();
        if (FTAG_CHANGE_RESTAURANT.equals(fTag)) {
            mPendingOrderItem = null;
        }
    }

    @Override
    public void onTimeChosen(SingleDateAndTimePickerDialog picker, Date date) {
        // The pick-up time is set before the tag check, so any time picker updates it, but only
        // FTAG_TIME_PICKER resumes the add.
        getOrderManager().setPickUpTime(mPendingOrderItem.getRestaurant(),
                mPendingOrderItem.getMenuType(),
                date);
        String fTag = picker.getTag();
        if (FTAG_TIME_PICKER.equals(fTag)) {
            addToOrder();
        }
    }

    @Override
    public void onCancel(SingleDateAndTimePickerDialog picker) {
        String fTag = picker.getTag();
        if (FTAG_TIME_PICKER.equals(fTag)) {
            mPendingOrderItem = null;
        }
    }

    /**
     * Creates the order item if the add had none, attaches the chosen price and runs routing
     * again.
     */
    @Override
    public void onSizeChosen(SizeChooserFragment dialog, Price price, int deliveryTime) {
        String fTag = dialog.getTag();
        if (FTAG_SIZE_PICKER.equals(fTag)) {
            OrderMenuItem orderItem = mPendingOrderItem.getOrderItem();
            if (orderItem == null) {
                orderItem = new OrderMenuItem(mPendingOrderItem.getMenuItem(), mPendingOrderItem.getQuantity());
            }
            orderItem.setPrice(price);
            mPendingOrderItem.setOrderItem(orderItem);
            addToOrder();
        }
    }

    @Override
    public void onCancel(SizeChooserFragment dialog) {
        String fTag = dialog.getTag();
        if (FTAG_SIZE_PICKER.equals(fTag)) {
            mPendingOrderItem = null;
        }
    }

    /**
     * Scans with no restaurant, so the restaurant comes from the scanned code through
     * TableNumReceivedAction.
     */
    public void scanQRCode() {
        TableNumController controller = createDataController(TableNumController.class);
        controller.scanQRCode(null, false, ActivityNav.AnimType.SlideFromBottomToTop, new TableNumReceivedAction());
    }

    public void createTableSeating(Restaurant restaurant) {
        createTableSeating(restaurant, ActivityNav.AnimType.SlideFromRightToLeft);
    }

    /**
     * Guests are sent to sign in first, and SignedInAction calls this again with the same
     * restaurant after an OK result. Table-seat and table-code restaurants ask for manual entry;
     * all others scan a QR code.
     */
    public void createTableSeating(Restaurant restaurant, ActivityNav.AnimType animType) {
        if (getCustomerManager().getCustomer().isGuest()) {
            StartActivityForResultFragment.newInstance(new Intent(this, SignInActivity.class)
                            .putExtra("POPUP_INFO", getResources().getString(R.string.msg_sign_in_to_see_table)),
                    REQUEST_CODE_CREATE_SEATING,
                    new SignedInAction().setParam(KEY_RESTAURANT, restaurant))
                    .setAnimType(ActivityNav.AnimType.SlideFromBottomToTop)
                    .start(this);
        } else {
            if (restaurant.getTableNumEntryType().equals(Restaurant.TableNumEntryType.TableSeat) || restaurant.getTableNumEntryType().equals(Restaurant.TableNumEntryType.TableCode)) {
                TableNumController controller = createDataController(TableNumController.class);
                controller.enterTableNumberManually(restaurant, new TableNumReceivedAction().setParam("restaurant", restaurant));
            } else {
                TableNumController controller = createDataController(TableNumController.class);
                controller.scanQRCode(restaurant, true, animType, new TableNumReceivedAction().setParam("restaurant", restaurant));
            }
        }
    }

    /**
     * Guests skip the server and check in with no order and seating id -1. Others create a seating
     * on the server first. A processing message, or no seating for this customer and seat, shows
     * an error and stops there.
     */
    private void createTableSeating(Restaurant curRestaurant, final int restaurantId, final String tableNum, final String seatNum) {
        final CustomerServiceManager customerManager = getCustomerManager();
        if (customerManager.getCustomer().isGuest()) {
            checkInTableSeating(curRestaurant, restaurantId, tableNum, seatNum, null, -1);
        } else {
            final OrderServiceManager orderManager = getOrderManager();
            orderManager.createSeating(restaurantId, tableNum, seatNum, new RequestStateHandler<TableOrder>(this) {
                @Override
                protected void onSuccess(final TableOrder order) {
                    String message = order.getProcessingMessage();
                    if (!TextUtils.isEmpty(message)) {
                        showErrorAlert(message);
                        return;
                    }

                    final CustomerSeating seating = order.getCustomerSeating(customerManager.getCustomer().getId(), seatNum);
                    if (seating == null) {
                        showErrorAlert();
                        return;
                    }

                    long seatingId = seating.getId();

                    checkInTableSeating(curRestaurant, restaurantId, tableNum, seatNum, order, seatingId);
                }

                @Override
                protected void onError(RequestContext rc, ResponseError error) {
                    // After the default error handling, a lock on this restaurant is cleared so
                    // the app isn't left locked to a failed seating.
                    super.onError(rc, error);

                    AppPreferences prefs = getAppPreferences();
                    if (prefs.getLockedRestaurantId() == restaurantId) {
                        prefs.setLockedRestaurantId(0);
                    }
                }
            });
        }
    }

    /**
     * Sets up the table locally. When the restaurant is missing or has another id, its details are
     * loaded first and the details screen is opened.
     */
    private void checkInTableSeating(final Restaurant restaurant, final int restaurantId, final String tableNum, final String seatNum, final TableOrder order, final long seatingId) {
        final OrderServiceManager orderManager = getOrderManager();
        final RestaurantServiceManager restaurantManager = getRestaurantManager();
        int tableOrderId = order == null ? -1 : order.getId();

        if (restaurant == null || restaurant.getId() != restaurantId) {
            restaurantManager.loadRestaurantDetails(restaurantId, new RequestStateHandler<Restaurant>(this) {
                @Override
                protected void onSuccess(final Restaurant newRestaurant) {
                    int tableOrderId = order == null ? -1 : order.getId();

                    // An existing seating is removed when it belongs to another restaurant, or to
                    // another known table order. Example: table restaurant 5 and new restaurant 7
                    // removes it. The flag is true when the new restaurant differs from the
                    // order's restaurant.
                    if (orderManager.getTableRestaurantId() != newRestaurant.getId() ||
                            (orderManager.getTableOrderId() != -1 && orderManager.getTableOrderId() != tableOrderId)) {
                        orderManager.removeTableSeating(newRestaurant.getId() != orderManager.getRestaurantId());
                    }

                    orderManager.setupTableSeating(newRestaurant, tableOrderId, tableNum, seatNum, seatingId);

                    ActivityNav.showRestaurantDetails(BaseActivity.this, newRestaurant, null, false);

                    if (order != null) {
                        onTableSeatingCreated(newRestaurant, order);
                    }
                }
            });
        } else {
            if (orderManager.getTableRestaurantId() != restaurant.getId() ||
                    (orderManager.getTableOrderId() != -1 && orderManager.getTableOrderId() != tableOrderId)) {
                orderManager.removeTableSeating(restaurant.getId() != orderManager.getRestaurantId());
            }
            orderManager.setupTableSeating(restaurant, tableOrderId, tableNum, seatNum, seatingId);
            if (order != null) {
                onTableSeatingCreated(restaurant, order);
            }
        }
    }

    /**
     * Default step after a server seating: open the checked-in guests screen for that order.
     */
    protected void onTableSeatingCreated(Restaurant restaurant, TableOrder orderInfo) {
        ActivityNav.gotoCheckedInGuests(this, restaurant, orderInfo.getId());
    }

    /**
     * A random tag lets several controllers of one type coexist, and running the pending
     * transactions attaches the fragment before it is returned. The type needs an accessible
     * no-argument constructor; reflection failures are rethrown unchecked.
     */
    public <T extends DataControllerFragment> T createDataController(Class<T> type) {
        String tag = UUID.randomUUID().toString();
        FragmentManager fragmentManager = getSupportFragmentManager();
        try {
            T controller = type.newInstance();
            fragmentManager
                    .beginTransaction()
                    .add(controller, tag)
                    .commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
            return controller;
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    protected void showPriceDialog(MenuItem menuItem) {
        SizeChooserFragment.newInstance(menuItem)
                .show(getSupportFragmentManager(), FTAG_SIZE_PICKER);
    }

    /**
     * Each of these finders casts without checking, so a wrong id type throws ClassCastException
     * and a missing id returns null.
     */
    protected Button findButton(int id) {
        return (Button) findViewById(id);
    }

    protected ImageView findImageView(int id) {
        return (ImageView) findViewById(id);
    }

    protected EditText findEditText(int id) {
        return (EditText) findViewById(id);
    }

    protected ExpandableListView findExpandableListView(int id) {
        return (ExpandableListView) findViewById(id);
    }

    protected TextView findTextView(int id) {
        return (TextView) findViewById(id);
    }

    protected CheckBox findCheckBox(int id) {
        return (CheckBox) findViewById(id);
    }

    protected LinearLayout findLinearLayout(int id) {
        return (LinearLayout) findViewById(id);
    }

    protected RelativeLayout findRelativeLayout(int id) {
        return (RelativeLayout) findViewById(id);
    }

    protected ListView findListView(int id) {
        return (ListView) findViewById(id);
    }

    protected Spinner findSpinner(int id) {
        return (Spinner) findViewById(id);
    }

    /**
     * Replaces the action bar title with a custom layout whose back icon calls
     * onBackActionButtonPressed. The custom title starts with the activity title, and the platform
     * title is blanked. Without a support action bar nothing happens.
     */
    protected void setActionBarStyle() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_main_nav_bg_red_2x));
            getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            ab.setHomeButtonEnabled(false);
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayUseLogoEnabled(false);
            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);


            View customView = getLayoutInflater().inflate(R.layout.action_bar_title_custom, null);
            ab.setCustomView(customView, layout);
            ab.setDisplayShowCustomEnabled(true);

            View backIcon = customView.findViewById(R.id.back);
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackActionButtonPressed();
                }
            });

            mTitleView = (TextView) customView.findViewById(R.id.title_custom_ab);
            mTitleImageView = (ImageView) customView.findViewById(R.id.title_brand_image_view);
            mTitleView.setText(getTitle());
            super.setTitle("");
        }
    }

    /**
     * Subclasses override this to change the custom back icon; the default just finishes.
     */
    protected void onBackActionButtonPressed() {
        finish();
    }

    public void configureReceiptPageTitleBar() {
        // Assumes the custom view set by setActionBarStyle is present.
        getSupportActionBar().getCustomView().findViewById(R.id.back).setVisibility(View.GONE);
    }

    public View getShareWithMyFriendsIcon() {
        // Shows the share container and returns the share view inside it for the caller to wire
        // up.
        getSupportActionBar().getCustomView().findViewById(R.id.sharBtn).setVisibility(View.VISIBLE);
        return getSupportActionBar().getCustomView().findViewById(R.id.share);
    }

    /**
     * Overlays a shadow image at the top of the content frame, at half opacity. Its visibility
     * starts from whether the action bar is showing and then follows the menu visibility listener.
     */
    private void addTopShadow() {
        View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        if (contentView instanceof FrameLayout) {
            FrameLayout ll = (FrameLayout) contentView;

            ActionBar ab = getSupportActionBar();

            mActionBarShadowView = new ImageView(this);
            mActionBarShadowView.setImageResource(R.drawable.ic_shadow);
            mActionBarShadowView.setAlpha(0.5f);
            mActionBarShadowView.setScaleType(ImageView.ScaleType.FIT_XY);
            mActionBarShadowView.setVisibility(ab.isShowing() ? View.VISIBLE : View.INVISIBLE);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP;

            ll.addView(mActionBarShadowView, lp);

            ab.addOnMenuVisibilityListener(new ActionBar.OnMenuVisibilityListener() {
                @Override
                public void onMenuVisibilityChanged(boolean isVisible) {
                    mActionBarShadowView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Hook that defaults to false.
     */
    protected boolean displayTopShadow() {
        return false;
    }

    @Override
    public void setTitle(CharSequence title) {
        // When the custom title exists, setting text also hides the brand image shown in its
        // place.
        if (mTitleView != null) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleImageView.setVisibility(View.GONE);
            mTitleView.setText(title);
        } else
            super.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        if (mTitleView != null) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleImageView.setVisibility(View.GONE);
            mTitleView.setText(getString(titleId));
        } else {
            super.setTitle(titleId);
        }

    }

    @Override
    public void onClick(AlertFragment alertFragment, DialogInterface dialogInterface, int i) {

    }

    public void showAlert(String title, String msg) {
        showAlert(title, msg, true);
    }

    public void showAlert(String title, String msg, boolean closeImageVisible) {
        AlertFragment.newInstance(title, msg).setDisplayCloseIcon(closeImageVisible).show(this);
    }

    public void showAlertWithSettings(String title, String msg) {
        SettingsDialogFragment.newInstance(title, msg, getResources()).show(this);
    }

    public void showToast(String msg) {
        Utils.showErrorToast(getApplicationContext(), msg, Gravity.CENTER);
    }

    public void showToast(int msgId) {
        showToast(getString(msgId));
    }

    public void showErrorToast(Exception e) {
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Progress fragments report through these two calls, and isProgressShown reflects the last
     * one.
     */
    public void onProgressFragmentShown(BaseProgressFragment fragment) {
        mProgressShown = true;
    }

    public void onProgressFragmentDismissed(BaseProgressFragment fragment) {
        mProgressShown = false;
    }

    public boolean isProgressShown() {
        return mProgressShown;
    }

    /**
     * Default reaction to an account change: open the change-password screen if the account
     * requires it.
     */
    protected void onUserAccountChanged(Customer customer,
                                        boolean signedIn,
                                        boolean signedOut) {

        checkResetPasswordRequiredFlag(null);

    }

    /**
     * Acts only on a loaded customer. It clears the flag first so the screen opens once, then
     * starts ChangePasswordActivity with the given temporary password, which may be null. Returns
     * true when it started the screen.
     */
    protected boolean checkResetPasswordRequiredFlag(String tempPassword) {
        CustomerServiceManager customerManager = getCustomerManager();
        Customer customer = customerManager.getCustomer();
        if (!customer.isLoading() && customer.getResetPasswordRequiredFlag()) {
            customer.setResetPasswordRequiredFlag(false);

            Intent intent = new Intent(this, ChangePasswordActivity.class)
                    .putExtra("TEMP_PASS", tempPassword);
            startActivity(intent);

            return true;
        }
        return false;
    }

    /**
     * Cache files are keyed by class and id. loadMenuItemFromCache casts the loaded object to
     * MenuItemDetails, so only entries stored as that type load without a ClassCastException.
     */
    public AsyncResult<Boolean> storeMenuItemInCacheAsync(MenuItem mi) {
        CacheManager cm = getCacheManager();
        File file = cm.getCacheFile(MenuItem.class, mi.getId());
        return DiskCacheUtils.storeDataInCacheAsync(file, mi);
    }

    public MenuItemDetails loadMenuItemFromCache(int menuItemId) {
        CacheManager cm = getCacheManager();
        File file = cm.getCacheFile(MenuItem.class, menuItemId);
        return (MenuItemDetails) DiskCacheUtils.loadDataFromCache(file);
    }

    /**
     * Entries are keyed by the menu item id the caller passes, while removal uses the item's own
     * id. onActivityResult reads them by option menu item id.
     */
    public AsyncResult<Boolean> storeNestedOrderItemCacheAsync(OrderMenuItem orderItem, int menuItemId) {
        CacheManager cm = getCacheManager();
        File file = cm.getCacheFile(OrderMenuItem.class, menuItemId);
        return DiskCacheUtils.storeDataInCacheAsync(file, orderItem);
    }

    public void removeNestedOrderItemCacheAsync(OrderMenuItem orderItem) {
        CacheManager cm = getCacheManager();
        File file = cm.getCacheFile(OrderMenuItem.class, orderItem.getMenuItemId());
        DiskCacheUtils.removeDataInCache(file);
    }

    public OrderMenuItem loadNestedOrderItemFromCache(int menuItemId) {
        CacheManager cm = getCacheManager();
        File file = cm.getCacheFile(OrderMenuItem.class, menuItemId);
        return (OrderMenuItem) DiskCacheUtils.loadDataFromCache(file);
    }

    protected void onDietaryFilterChanged() {

    }

    /**
     * Each getter below delegates to mTacitApp, so none of them works before onCreate sets it.
     */
    public FragmentFactory getFragmentFactory() {
        return mTacitApp.getFragmentFactory();
    }

    public Settings getAppSettings() {
        return mTacitApp.getSettings();
    }

    public AppPreferences getAppPreferences() {
        return mTacitApp.getAppPreferences();
    }

    public void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mTacitApp.registerLocalReceiver(receiver, filter);
    }

    public void unregisterLocalReceiver(BroadcastReceiver receiver) {
        mTacitApp.unregisterLocalReceiver(receiver);
    }

    public void sendLocalBroadcast(Intent intent) {
        mTacitApp.sendLocalBroadcast(intent);
    }

    public CustomerServiceManager getCustomerManager() {
        return mTacitApp.getCustomerManager();
    }

    public FeatureServiceManager getFeatureManager() {
        return mTacitApp.getFeatureManager();
    }

    public RestaurantServiceManager getRestaurantManager() {
        return mTacitApp.getRestaurantManager();
    }

    public OrderServiceManager getOrderManager() {
        return mTacitApp.getOrderManager();
    }

    public PaymentServiceManager getPaymentManager() {
        return mTacitApp.getPaymentManager();
    }

    public GoogleApiServiceManager getGoogleApiManager() {
        return mTacitApp.getGoogleApiManager();
    }

    public LogServiceManager getLogManager() {
        return mTacitApp.getLogManager();
    }

    public DataManager getDataManager() {
        return mTacitApp.getDataManager();
    }

    public CacheManager getCacheManager() {
        return mTacitApp.getCacheManager();
    }

    /**
     * Builds the receiver, which reads the sentTokenToServer preference; this method doesn't
     * register it.
     */
    public void register() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences
                        .getBoolean("sentTokenToServer", false);


            }
        };

    }

    /**
     * Returns true only on SUCCESS. A user-resolvable error is only logged, while any other error
     * finishes the screen; both return false.
     */
    public boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                Log.i("Tag", "error.");
            } else {
                Log.i("Tag", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * All three must hold: the launching intent has the SDK extra, and the settings mark both SDK
     * use and the external payment flow.
     */
    public boolean isExchangePlaceOrderFlow() {
        Settings settings = getTacitApp().getSettings();
        return isContainsSdkKey() &&
                settings.isFromSdk() && settings.isInitiateExternalPaymentFlowEnabled();
    }

    public void onOrderTypeChosenDelegate(OrderTypePickerFragment dialog, int menuType) {
        checkAndAdd(dialog,menuType);
    }

    public Class<?> getOrderActivityClass() {
        return mTacitApp.getOrderActivityClass();
    }

    /**
     * Only the FTAG_ORDER_TYPE_PICKER dialog sets the chosen type on the pending item and runs
     * routing again.
     */
    protected void checkAndAdd(OrderTypePickerFragment dialog, int menuType){
        String fTag = dialog.getTag();
        if (FTAG_ORDER_TYPE_PICKER.equals(fTag)) {
            mPendingOrderItem.setMenuType(menuType);
            addToOrder();
        }
    }

    @Override
    public void onOrderTypeChosen(OrderTypePickerFragment dialog, int menuType) {
       checkAndAdd(dialog, menuType);
    }

    @Override
    public void onCancel(OrderTypePickerFragment dialog) {
        String fTag = dialog.getTag();
        if (FTAG_ORDER_TYPE_PICKER.equals(fTag)) {
            mPendingOrderItem = null;
        }
    }

    /**
     * Creates a subclass by reflection and stores the order type as a parameter, which
     * getOrderType reads back when the action runs.
     */
    protected static abstract class BaseMembershipCodeChosenAction extends BaseFragmentAction<BaseActivity, MembershipCodeChooserFragment> {

        private static final String KEY_ORDER_TYPE = "MembershipCodeChosenAction.ORDER_TYPE";

        public static BaseMembershipCodeChosenAction newInstance(Class<? extends BaseMembershipCodeChosenAction> cls, int orderType, int requestType) {
            BaseMembershipCodeChosenAction action;
            try {
                action = cls.newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }

            action.setParam(KEY_ORDER_TYPE, orderType);

            return action;
        }

        public int getOrderType() {
            return getIntParam(KEY_ORDER_TYPE);
        }
    }

    protected static class MembershipCodeChosenAction extends BaseMembershipCodeChosenAction {
        @Override
        public void onAction(BaseActivity activity,
                             Fragment f1,
                             MembershipCodeChooserFragment f2,
                             Bundle data) {
            // Positive stores the typed code and its whole-order flag, neutral marks the code as
            // ignored, and negative abandons the add. Any other button falls through and resumes
            // like the first two.
            switch (AlertFragment.ClickAction.getButtonId(data)) {
                case DialogInterface.BUTTON_POSITIVE:
                    activity.getOrderManager().setMembershipCode(activity.mPendingOrderItem.getRestaurant(),
                            f2.getText(),
                            f2.isForEntireOrder());
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    activity.getOrderManager().ignoreMembershipCode(activity.mPendingOrderItem.getRestaurant());
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    activity.mPendingOrderItem = null;
                    return;
            }
            // Resumes with the stored order type, so routing runs again with the membership choice
            // in place.
            activity.mPendingOrderItem.setMenuType(getOrderType());
            activity.addToOrder();
        }
    }

    /**
     * Carries the failed request as a parameter. Only the neutral button reads it back, and the
     * other buttons are ignored.
     */
    public static final class NoNetworkAction extends AlertFragment.ClickAction<BaseActivity> {

        private static final String KEY_REQUEST = "REQUEST";

        public static NoNetworkAction newInstance(Request<?> request) {
            NoNetworkAction a = new NoNetworkAction();
            a.setParam(KEY_REQUEST, request);
            return a;
        }

        @Override
        public void onClick(BaseActivity activity, AlertFragment fragment, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEUTRAL:
                    Request<?> request = (Request<?>) getParcelableParam(KEY_REQUEST);
                    break;
            }
        }
    }

    public static final class SignedInAction extends StartActivityForResultFragment.ActivityResultAction<BaseActivity> {

        @Override
        public void onActivityResult(BaseActivity activity
                , Fragment invoker
                , StartActivityForResultFragment f2
                , int requestCode
                , int resultCode
                , Intent data) {
            // Only an OK result continues; a cancelled sign-in leaves the flow where it stopped.
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_CODE_SCAN_QR_CODE:
                        activity.scanQRCode();
                        break;
                    case REQUEST_CODE_CREATE_SEATING:
                        activity.createTableSeating((Restaurant) getParcelableParam(KEY_RESTAURANT));
                        break;
                }
            }
        }
    }

    public static class TableNumReceivedAction extends TableNumController.TableNumReceivedAction {
        @Override
        public void onAction(BaseActivity activity,
                             Fragment invoker,
                             TableNumController controller,
                             int restaurantId,
                             String tableNum,
                             String seatNum) {

            // The restaurant parameter is null on the plain scan path; checkInTableSeating then
            // loads details by the received id.
            activity.createTableSeating((Restaurant) getParcelableParam("restaurant"), restaurantId, tableNum, seatNum);
        }
    }

    /**
     * Parcelable snapshot of an in-flight add, saved across recreation. writeToParcel and the
     * Parcel constructor must keep the same field order.
     */
    public static final class PendingOrderItem implements Parcelable {
        private int mMenuType;
        private Restaurant mRestaurant;
        private MenuItem mMenuItem;
        private int mQuantity;
        private OrderMenuItem mOrderItem;
        private int[] mLocIntWindows;
        private boolean mWithAnim;
        private boolean mFreeItem;
        /**
         * Never null. setOrderItemQueue copies the elements in, so later changes to the caller's
         * list don't reach it, but addItem removes heads from this list.
         */
        private ArrayList<OrderMenuItem> mOrderItemQueue = new ArrayList<>(0);

        public PendingOrderItem(int menuType,
                                Restaurant restaurant,
                                MenuItem menuItem,
                                int quantity,
                                OrderMenuItem orderItem,
                                int[] locIntWindows,
                                boolean withAnim) {
            mMenuType = menuType;
            mRestaurant = restaurant;
            mMenuItem = menuItem;
            mQuantity = quantity;
            mOrderItem = orderItem;
            mLocIntWindows = locIntWindows;
            mWithAnim = withAnim;
            mFreeItem = false;
        }

        public List<OrderMenuItem> getOrderItemQueue() {
            return mOrderItemQueue;
        }

        public void setOrderItemQueue(List<OrderMenuItem> orderItemQueue) {
            mOrderItemQueue.clear();
            mOrderItemQueue.addAll(orderItemQueue);
        }

        public void setMenuItem(MenuItem menuItem) {
            this.mMenuItem = menuItem;
        }

        /**
         * The only way to set the free flag, which makes addToBasket pass item type 16 to the
         * options screen.
         */
        public static PendingOrderItem createFreePendingOrderItem(int menuType, Restaurant restaurant, MenuItem menuItem, OrderMenuItem orderMenuItem) {
            PendingOrderItem item = new PendingOrderItem(menuType, restaurant, menuItem, 1, orderMenuItem, null, false);
            item.mFreeItem = true;
            return item;
        }

        public int getMenuType() {
            return mMenuType;
        }

        public void setMenuType(int menuType) {
            this.mMenuType = menuType;
        }

        public Restaurant getRestaurant() {
            return mRestaurant;
        }

        public MenuItem getMenuItem() {
            return mMenuItem;
        }

        public int getQuantity() {
            return mQuantity;
        }

        public OrderMenuItem getOrderItem() {
            return mOrderItem;
        }

        public void setOrderItem(OrderMenuItem orderItem) {
            this.mOrderItem = orderItem;
        }

        public int[] getLocIntWindows() {
            return mLocIntWindows;
        }

        public boolean getWithAnimFlag() {
            return mWithAnim;
        }

        public boolean getFreeItemFlag() {
            return mFreeItem;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mMenuType);
            dest.writeParcelable(mRestaurant, flags);
            dest.writeParcelable(mMenuItem, flags);
            dest.writeInt(mQuantity);
            dest.writeParcelable(mOrderItem, flags);
            // Writes the length first, with 0 for a null or empty array, so the reader leaves the
            // field null. Example: [125, 215] writes 2 and then the array.
            if (mLocIntWindows != null && mLocIntWindows.length != 0) {
                dest.writeInt(mLocIntWindows.length);
                dest.writeIntArray(mLocIntWindows);
            } else {
                dest.writeInt(0);
            }
            dest.writeInt(mWithAnim ? 1 : 0);
            dest.writeInt(mFreeItem ? 1 : 0);
            dest.writeTypedList(mOrderItemQueue);
        }

        public static final Parcelable.Creator<PendingOrderItem> CREATOR
                = new Parcelable.Creator<PendingOrderItem>() {
            public PendingOrderItem createFromParcel(Parcel in) {
                return new PendingOrderItem(in);
            }

            public PendingOrderItem[] newArray(int size) {
                return new PendingOrderItem[size];
            }
        };

        public PendingOrderItem(Parcel in) {
            // Nested parcelables are read with this class's loader, and the queue uses
            // OrderMenuItem.CREATOR, matching writeTypedList.
            ClassLoader loader = getClass().getClassLoader();

            mMenuType = in.readInt();
            mRestaurant = in.readParcelable(loader);
            mMenuItem = in.readParcelable(loader);
            mQuantity = in.readInt();
            mOrderItem = in.readParcelable(loader);
            int len = in.readInt();
            if (len > 0) {
                mLocIntWindows = new int[len];
                in.readIntArray(mLocIntWindows);
            }
            mWithAnim = in.readInt() > 0;
            mFreeItem = in.readInt() > 0;
            mOrderItemQueue = new ArrayList<>();
            in.readTypedList(mOrderItemQueue, OrderMenuItem.CREATOR);
        }
    }

    /**
     * Inner class, so findViewById looks in the enclosing activity's layout.
     */
    public class CustomDrawerToggle extends ActionBarDrawerToggle {
        private Runnable runnable;
        Animation shakeAnimation;

        public CustomDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
            super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        }

        public CustomDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
            super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            // Both root_content and nav_view must exist in the current layout whenever the drawer
            // slides, or getLayoutParams fails on null.
            View tbHomeView = findViewById(R.id.root_content);
            View navigationView = findViewById(R.id.nav_view);
            float nagWidth = navigationView.getLayoutParams().width;
            float invert = tbHomeView.getX() < (-navigationView.getLayoutParams().width) ? -((-navigationView.getLayoutParams().width) + nagWidth) : -((-navigationView.getLayoutParams().width) - nagWidth);
            super.onDrawerSlide(drawerView, slideOffset);
        }
    }
}
