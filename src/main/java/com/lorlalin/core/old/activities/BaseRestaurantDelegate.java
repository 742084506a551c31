/*
 * Carries the restaurant-screen behaviour that an activity hands off to it: it checks the launch
 * intent, turns navigation commands from a DetailViewModel into menu, order, scanner, sign-in and
 * sharing screens, and keeps a floating order-count badge. It expects the host activity to forward
 * its lifecycle callbacks, touch events, options-menu calls and permission results, because later
 * callbacks rely on what earlier ones set up. Restaurant and menu type live in a UIModelFragment
 * tied to the activity, and a local broadcast receiver swaps in a fresh restaurant when one with
 * the same id arrives. A Handler keeps a five-second idle timer that makes the badge shake while
 * the order has items. MenuCommand subclasses are parcelable so they can travel through pickers
 * and data controllers and be performed again once the user has chosen an order type or address.
 */
package com.lorlalin.core.old.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.util.CommonUtils;
import com.ellaza.asyncrequest.util.ResponseHandler;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.app.permission.PermissionManager;
import com.lorlalin.core.core.app.permission.PermissionType;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.features.ViewModelInjection;
import com.lorlalin.core.features.details.DetailNavigator;
import com.lorlalin.core.features.details.DetailViewModel;
import com.lorlalin.core.features.details.TransitionHelper;
import com.lorlalin.core.features.dinein.DineInOrderActivity;
import com.lorlalin.core.features.itemscanner.ScanAndPayRepository;
import com.lorlalin.core.features.itemscanner.ScannerActivity;
import com.lorlalin.core.features.login.SignInActivity;
import com.lorlalin.core.features.menu.MenuActivityNew;
import com.lorlalin.core.features.order.OrderActivity;
import com.lorlalin.core.old.fragments.actions.BaseFragmentAction;
import com.lorlalin.core.old.fragments.controllers.AppVerController;
import com.lorlalin.core.old.fragments.controllers.BarcodeController;
import com.lorlalin.core.old.fragments.controllers.DataControllerFragment;
import com.lorlalin.core.old.fragments.controllers.OrderDataController;
import com.lorlalin.core.old.fragments.controllers.ShareWithFriendsController;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.old.fragments.dialogs.EditTextDialogFragment;
import com.lorlalin.core.old.fragments.dialogs.OrderTypePickerFragment;
import com.lorlalin.core.old.fragments.dialogs.QuestionAlertFragment;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Implements the order-type picker, text-dialog and DetailNavigator callbacks so the activity can
 * pass them straight through; most handlers either build an Intent or call back into
 * mBaseActivity.
 */
public class BaseRestaurantDelegate implements Consts, OrderTypePickerFragment.Callback, EditTextDialogFragment.Callback, DetailNavigator {
    /**
     * Type tags that MenuCommand.writeToParcel writes first; CREATOR reads the tag to choose
     * SearchMenuCommand or ViewMenuCommand, so the two values must stay distinct.
     */
    protected static final int MENU_ACTION_SEARCH = 1;
    protected static final int MENU_ACTION_VIEW_MENU = 2;
    /**
     * Intent extra key; when it is present, onCreate accepts an intent that carries no restaurant
     * object.
     */
    public static final String RESTAURANT_ID_EXTRA = "restaurant_id_extra";
    /**
     * Request code given to PermissionManager for the camera check; the answer comes back through
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_BARCODE = 1;
    /**
     * Tag for the order-type picker opened by a MenuCommand, which lets onOrderTypeChosen tell it
     * apart from pickers the activity opens itself.
     */
    private static final String FTAG_ORDER_TYPE_PICKER = "BaseSlideActivity.OrderTypePicker";
    /**
     * Tag of the switch-restaurant dialog from createTableSeating; onPositiveChosen and onCancel
     * react only to dialogs that carry it.
     */
    private static final String FTAG_CHANGE_RESTAURANT = "BaseSlideActivity.CHANGE_RESTAURANT";
    /**
     * Action strings passed to OrderDataController.canViewDeliveryMenu; onDataControllerAction
     * matches them to resume the command stored on the controller.
     */
    private static final String REQUEST_ACTION_SEARCH_MENU_ITEMS = "BaseSlideActivity.SEARCH_MENU_ITEMS";
    private static final String REQUEST_ACTION_VIEW_MENU_ITEMS = "BaseSlideActivity.VIEW_MENU_ITEMS";
    /**
     * Param key under which a MenuCommand is attached to pickers and data controllers and read
     * back later.
     */
    private static final String KEY_MENU_COMMAND = "BaseSlideActivity.KEY_MENU_COMMAND";
    /**
     * When true, the badge overlay goes under R.id.root_layout instead of the window content root.
     */
    private boolean mDisplayAsNotFullScreen;
    /**
     * When true, onCreate skips reading the intent, and onPostCreate, onResume and
     * dispatchTouchEvent return without touching the badge or the idle timer.
     */
    private final boolean mIsDoNotCheckRestaurantData;
    private UIModelFragment mUIModel;
    private PermissionManager mPermissionManager;
    /**
     * Time in ms of the last recorded user activity or shake; showOrdersCount shakes only when
     * more than 5000 ms have passed since then.
     */
    private long mActivityTime;
    /**
     * Created in the constructor unless the activity is already destroyed.
     */
    private Handler mHandler;
    /**
     * Posted 5000 ms after the last touch release; through updateOrderCount it may shake the badge
     * and post itself again, which repeats the reminder while the user stays idle and the order
     * has items.
     */
    private final Runnable mInactivityRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the refresh once the activity is finishing, which also ends the repeat cycle.
            if (!mBaseActivity.isFinishing()) {
                updateOrderCount();
            }
        }
    };
    /**
     * Count badge, built by prepareOrderItemsCounter or found again by id in showOrdersCount.
     */
    private TextView mOrderItemsCountView;
    /**
     * Free-item ids whose details have already been requested; nothing here clears it, so each id
     * is fetched at most once per delegate.
     */
    private ArrayList<Integer> mLoadingMenuItemIds = new ArrayList<>();
    private DetailViewModel viewModel;

    /**
     * Listens for local restaurant-updated broadcasts; registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver mRestaurantListener = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Restaurant restaurant = intent.getParcelableExtra("restaurant");
            // Updates that arrive before any restaurant is known are dropped.
            if (getRestaurant() == null) {
                return;
            }
            // Only an update for the same restaurant id replaces the current one.
            if (getRestaurant().getId() == restaurant.getId()) {
                onRestaurantUpdated(restaurant);
            }
        }
    };
    private BaseActivity mBaseActivity;

    /**
     * True while the add-to-order bubble flies to the badge; during that time dispatchTouchEvent
     * reports every touch as handled.
     */
    private boolean mIsAddItemAnimInProgress;
    /**
     * Bubble that carries a just-added quantity toward the badge.
     */
    private TextView mBubbleView;
    /**
     * Non-null only while an add-to-order animation is pending; onPause uses it to finish the
     * pending add early.
     */
    private Animation.AnimationListener mAddToOrderAnimListener;
    /**
     * Restaurant taken from the old-compatibility command; startMenu sends it as the restaurant
     * extra and showOrder uses it in its message, apart from mUIModel.restaurant.
     */
    private Restaurant mRestaurant;


    public BaseRestaurantDelegate(BaseActivity activity, boolean isDoNotCheckRestaurantData) {
        mBaseActivity = activity;
        mIsDoNotCheckRestaurantData = isDoNotCheckRestaurantData;
        // An activity that is already destroyed is finished instead of set up, so mHandler and
        // viewModel stay unassigned; otherwise the view-model commands are reset and then
        // observed.
        if ((mBaseActivity != null) && mBaseActivity.isDestroyed()) {
            mBaseActivity.finish();
        } else {
            mHandler = new Handler();
            viewModel = ViewModelInjection.provideDetailViewModel(mBaseActivity, mBaseActivity.getTacitApp());
            viewModel.resetCommands();
            subscribeToNavigationChanges(viewModel);
        }
    }

    public BaseRestaurantDelegate(BaseActivity activity, Restaurant restaurant, boolean displayAsNotFullScreen) {
        // Forces the restaurant checks on, then stores the given restaurant with MENU_TYPE_NONE;
        // onCreate still reads the restaurant from the intent and overwrites this value.
        this(activity, false);
        mDisplayAsNotFullScreen = displayAsNotFullScreen;
        mUIModel = UIModelFragment.modelForActivity(mBaseActivity, UIModelFragment.class);
        mUIModel.restaurant = restaurant;
        mUIModel.menuType = MENU_TYPE_NONE;
    }


    public void onCreate(Bundle savedInstanceState) {
        mUIModel = UIModelFragment.modelForActivity(mBaseActivity, UIModelFragment.class);
        Intent intent = mBaseActivity.getIntent();
        if (!mIsDoNotCheckRestaurantData) {

            // menuType and browseOnly are read only on first creation; after recreation, menuType
            // comes back through UIModelFragment.onRestoreInstanceState. A missing menuType extra
            // leaves the default -1 and throws.
            if (savedInstanceState == null) {
                mUIModel.menuType = intent.getIntExtra("menuType", -1);
                mUIModel.browseOnly = intent.getBooleanExtra("isBrowseOnly", false);
                if (mUIModel.menuType == -1) {
                    throw new RuntimeException(mBaseActivity.getString(R.string.msg_exception_menutype_extra_is_required));
                }
            }

            // The restaurant is read from the intent on every creation. If only
            // RESTAURANT_ID_EXTRA is present, a new empty Restaurant is created so the null check
            // below passes; if neither is present, creation fails.
            mUIModel.restaurant = intent.getParcelableExtra("restaurant");
            if (mUIModel.restaurant == null && intent.getExtras() != null && intent.getExtras().containsKey(RESTAURANT_ID_EXTRA)) {
                mUIModel.restaurant = new Restaurant();
            }
            if (mUIModel.restaurant == null) {
                throw new RuntimeException(mBaseActivity.getString(R.string.msg_exception_restaurant_extra_is_required));
            }
        }
        // Registered whatever the flag says, to match the unregister in onDestroy, which always
        // runs.
        mBaseActivity.registerLocalReceiver(mRestaurantListener, new IntentFilter("com.lorlalin.core.managers.RESTAURANT_UPDATED"));
    }

    public void onPostCreate() {
        if (!mIsDoNotCheckRestaurantData) {
            // The badge views are built only once; later calls only refresh the count.
            if (mOrderItemsCountView == null) {
                prepareOrderItemsCounter();
            }
            updateOrderCount();
        }
    }

    public void onResume() {
        if (!mIsDoNotCheckRestaurantData) {
            // Expiry is checked before the count is refreshed. When the order has items the idle
            // timer restarts, and invalidateOptionsMenu makes the options menu get prepared again.
            checkIfOrderExpired();
            updateOrderCount();
            boolean have = shakeOrderBubble();
            if (have) {
                handleUserActivity();
            }
            mBaseActivity.invalidateOptionsMenu();
        }
    }

    private void subscribeToNavigationChanges(DetailViewModel viewModel) {
        // Each command LiveData is observed with the activity as lifecycle owner, so handlers run
        // only while it is at least started and are removed when it is destroyed.
        viewModel.getStartOrderFlow().observe(mBaseActivity, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                onStartOrderFlow();
            }
        });

        viewModel.getStartShareWithFriendFlow().observe(mBaseActivity, new Observer<Restaurant>() {
            @Override
            public void onChanged(@Nullable Restaurant restaurant) {
                onShareWithFriend(restaurant);
            }
        });

        viewModel.getShowMapFlowCommand().observe(mBaseActivity, new Observer<Restaurant>() {
            @Override
            public void onChanged(@Nullable Restaurant restaurant) {
                onMapShow(restaurant);
            }
        });

        // All five order-flow commands reach startMenu with the same arguments; the menu type
        // comes from the delivery types, not from which command fired.
        viewModel.getStartBrowseAllFlowOrderFlowCommand().observe(mBaseActivity, new Observer<Pair<Integer, Integer[]>>() {
            @Override
            public void onChanged(@Nullable Pair<Integer, Integer[]> restaurant) {
                // first is the restaurant id and second the restaurant's delivery types.
                onStartBrowseAllFlow(restaurant.first, restaurant.second);
            }
        });

        viewModel.getStartDeliveryFlowOrderFlowCommand().observe(mBaseActivity, new Observer<Pair<Integer, Integer[]>>() {
            @Override
            public void onChanged(@Nullable Pair<Integer, Integer[]> restaurant) {
                onStartDeliveryFlow(restaurant.first, restaurant.second);
            }
        });

        viewModel.getStartTimeSlotFlowOrderFlowCommand().observe(mBaseActivity, new Observer<Pair<Integer, Integer[]>>() {
            @Override
            public void onChanged(@Nullable Pair<Integer, Integer[]> restaurant) {
                onStartTimeSlotFlow(restaurant.first,restaurant.second);
            }
        });

        viewModel.getStartBrowseScanItemFlowCommand().observe(mBaseActivity, new Observer<Pair<Restaurant,Integer[]>>() {
            @Override
            public void onChanged(@Nullable Pair<Restaurant,Integer[]> restaurant) {
                onStartScanFlow(restaurant.first, restaurant.second);
            }
        });

        viewModel.getStartDineInFlowOrderFlowCommand().observe(mBaseActivity, new Observer<Pair<Integer, Integer[]>>() {
            @Override
            public void onChanged(@Nullable Pair<Integer, Integer[]> restaurant) {
                onStartDineInFlow(restaurant.first, restaurant.second);
            }
        });

        viewModel.getStartTakeOutFlowOrderFlowCommand().observe(mBaseActivity, new Observer<Pair<Integer, Integer[]>>() {
            @Override
            public void onChanged(@Nullable Pair<Integer, Integer[]> restaurant) {
                onStartTakeOutFlow(restaurant.first, restaurant.second);
            }
        });

        viewModel.getCallRestaurantFlowCommand().observe(mBaseActivity, new Observer<Address>() {
            @Override
            public void onChanged(@Nullable Address restaurant) {
                onCallRestaurant(restaurant);
            }
        });


        // The Address value is ignored; search starts from the current menu type.
        viewModel.getStartSearchMenuFlowCommand().observe(mBaseActivity, new Observer<Address>() {
            @Override
            public void onChanged(@Nullable Address restaurant) {
                onStartSearchMenu();
            }
        });


        viewModel.getStartFeedBackFlowCommand().observe(mBaseActivity, new Observer<Restaurant>() {
            @Override
            public void onChanged(@Nullable Restaurant restaurant) {
               onStartFeedbackFlow(restaurant);
            }
        });


        viewModel.getStartSignInFlowCommand().observe(mBaseActivity, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
               onStartSignInFlow();
            }
        });

        viewModel.getStartPayFlowCommand().observe(mBaseActivity, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                onStartPayFlow();
            }
        });

        viewModel.getOldCompatabilityFlowCommand().observe(mBaseActivity, new Observer<Restaurant>() {
            @Override
            public void onChanged(@Nullable Restaurant restaurant) {
                // Keeps both the shared UI model and mRestaurant in step with the view model's
                // restaurant.
                setRestaurant(restaurant);
                mRestaurant = restaurant;
            }
        });

    }

    private void onStartScanFlow(Restaurant restaurant,  Integer[] deliveryTypes) {
        // The manager is kept in a field so onRequestPermissionsResult can hand it the dialog
        // result; both callbacks passed to checkForPermission open the scanner.
        mPermissionManager = new PermissionManager.Impl();
        mPermissionManager.checkForPermission(mBaseActivity, PermissionType.CAMERA_FOR_BARCODE, REQUEST_CODE_BARCODE, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                gotoScannerActivity(restaurant);
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                gotoScannerActivity(restaurant);
                return null;
            }
        });
    }

    private void gotoScannerActivity(Restaurant restaurant) {
        // The scanner always opens in MENU_TYPE_SCAN_AND_PAY with the restaurant it was given.
        Intent intent = new Intent(mBaseActivity, ScannerActivity.class);
        intent.putExtra("restaurant", (Parcelable) restaurant);
        intent.putExtra("menuType", MENU_TYPE_SCAN_AND_PAY);
        mBaseActivity.startActivity(intent);
    }

    private void onCallRestaurant(Address restaurant) {
        Utils.makeCall(mBaseActivity, restaurant);
    }

    private void onMapShow(Restaurant restaurant) {
        Utils.navigateToRestaurant(mBaseActivity, restaurant);
    }

    // Maps the restaurant's delivery types to a menu type; three or more distinct types mean browse all
    private Integer convertToMenuType(Integer[] deliveryTypes) {
        // The set drops duplicates, so codes 3 and 4 count once as dine-in; any unknown code adds
        // MENU_TYPE_NONE and counts toward the total.
        Set<Integer> deliveryTypesSet = new HashSet<>();

        for(Integer type : deliveryTypes){
            if(type.equals(1)){
                deliveryTypesSet.add(MENU_TYPE_TAKE_OUT);
            }else if(type.equals(2)){
                deliveryTypesSet.add(MENU_TYPE_DELIVERY);
            } else if(type.equals(4)){
                deliveryTypesSet.add(MENU_TYPE_DINE_IN);
            }else if(type.equals(3)){
                deliveryTypesSet.add(MENU_TYPE_DINE_IN);
            }else if(type.equals(6)){
                deliveryTypesSet.add(MENU_TYPE_TIME_SLOT_ORDER);
            }else{
                deliveryTypesSet.add(MENU_TYPE_NONE);
            }
        }

        // Example: {1, 2, 6} gives three distinct types and returns MENU_TYPE_NONE; {3, 4} gives
        // one and returns MENU_TYPE_DINE_IN; {1, 2} gives two and returns whichever one the
        // HashSet iterates first. An empty array leaves the set empty, so next() throws
        // NoSuchElementException.
        if(deliveryTypesSet.size() >= 3){
            return  MENU_TYPE_NONE;
        }

        return  deliveryTypesSet.iterator().next();
    }

    @Override
    public void onStartBrowseAllFlow(Integer restaurantId, Integer[] deliveryTypes) {
        startMenu(restaurantId, deliveryTypes);
    }

    @Override
    public void onStartDeliveryFlow(Integer restaurantId, Integer[] deliveryTypes) {
       startMenu(restaurantId,deliveryTypes);
    }

    @Override
    public void onStartTakeOutFlow(Integer restaurantId, Integer[] deliveryTypes) {
        startMenu(restaurantId,deliveryTypes);
    }

    @Override
    public void onStartDineInFlow(Integer restaurantId,Integer[] deliveryTypes) {
        startMenu(restaurantId, deliveryTypes);
    }

    @Override
    public void onStartTimeSlotFlow(Integer restaurantId,Integer[] deliveryTypes) {
        startMenu(restaurantId, deliveryTypes);
    }


    @Override
    public void onStartPayFlow() {
        // Shows the payment barcode through a data controller created on the activity.
        BarcodeController controller = mBaseActivity.createDataController(BarcodeController.class);
        controller.showBarcode();
    }

    @Override
    public void onShareWithFriend(Restaurant restaurant) {
        ShareWithFriendsController controller = mBaseActivity.createDataController(ShareWithFriendsController.class);
        controller.gotoShareWithFriends(restaurant);
    }


    @Override
    public void onStartSearchMenu() {
        // The search command starts from the current menu type and passes through prepareCommand
        // before it is performed.
        final SearchMenuCommand command = new SearchMenuCommand(getMenuType());
        performMenuCommand(prepareCommand(command));
    }

    @Override
    public void onStartSignInFlow() {
        // Request code 112 marks the sign-in result for the activity; the screen slides up from
        // the bottom.
        ActivityNav.applyAnimAndStartActivityForResult(mBaseActivity, new Intent(mBaseActivity, SignInActivity.class), 112, ActivityNav.AnimType.SlideFromBottomToTop);
    }

    @Override
    public void onStartFeedbackFlow(Restaurant restaurant) {
        ActivityNav.gotoRestaurantFeedback(mBaseActivity, restaurant);
    }

    @Override
    public void onStartOrderFlow() {
        // Opens the order with the current menu type, with no address dialog and without skipping
        // customer addressing.
        showOrder(getMenuType(), false, false);
    }

    private void startMenu(Integer restaurantId, Integer[] deliveryTypes) {
        Intent intent = new Intent(mBaseActivity, MenuActivityNew.class);
        // Intent extras take int[] rather than Integer[], so the array is unboxed one element at a
        // time; a null element would throw NullPointerException.
        int deliveryTypeArray[] = new int[deliveryTypes.length];
        for(int i = 0; i < deliveryTypes.length ; i ++){
            deliveryTypeArray[i] = deliveryTypes[i];
        }

        Integer menuType = convertToMenuType(deliveryTypes);
        // The restaurant extra is mRestaurant, which only the old-compatibility command sets,
        // while the brand and preference extras come from the UI model's restaurant.
        intent.putExtra("restaurant", (Parcelable) mRestaurant);
        intent.putExtra("menuType", menuType);
        intent.putExtra(RESTAURANT_ID_EXTRA, restaurantId);
        intent.putExtra("restaurant_last_update_time", getRestaurant() == null ? "" : getRestaurant().getLastUpdatedDatetime());
        intent.putExtra("delivery_types_extra", deliveryTypeArray);
        intent.putExtra("company_brand_extra", (Parcelable) getRestaurant().getCompanyBrand());
        intent.putExtra("in_restaurant_order_flag_extra", getRestaurant().getPreferences().getInRestaurantOrderFlag());
        transitionTo(intent);

    }

    void transitionTo(Intent i) {
        // get the element that receives the tap event for the transition shared element
        androidx.core.util.Pair<View, String>[] pair = TransitionHelper.createSafeTransitionParticipants(mBaseActivity, true);
        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(mBaseActivity, pair);

        mBaseActivity.startActivity(i, activityOptions.toBundle());
    }

    public void onPause() {
        // A pending add-to-order animation is completed now by calling its end handler directly,
        // so the item is still added. The handler clears itself, so any later real end call is
        // ignored.
        if (mAddToOrderAnimListener != null) {
            mAddToOrderAnimListener.onAnimationEnd(null);
        }
        // Removes every pending callback, including the idle timer.
        mHandler.removeCallbacksAndMessages(null);
    }

    /*
     * this will restart timer after each touch input
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mIsDoNotCheckRestaurantData) {
            return false;
        }
        // While the add bubble is flying, touches are reported as handled.
        if (mIsAddItemAnimInProgress) {
            return true;
        }

        // With items in the order, lifting a finger restarts the 5000 ms idle timer and any other
        // action cancels it, so the timer counts only while nothing is touching the screen.
        if (shakeOrderBubble()) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                handleUserActivity();
            } else {
                mHandler.removeCallbacksAndMessages(null);
            }
        }

        return false;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        // The badge is refreshed on every menu preparation except on DineInOrderActivity;
        // returning true keeps the menu shown.
        if (!(mBaseActivity instanceof DineInOrderActivity)) {
            showOrdersCount();
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home finishes the activity and R.id.right_slide_item opens the order; true is returned
        // for every item, handled or not.
        if (itemId == android.R.id.home) {
            mBaseActivity.finish();
        } else if (itemId == R.id.right_slide_item) {
            showOrder(getMenuType(), false, false);
        }
        return true;
    }

    public void onRestaurantUpdated(Restaurant restaurant) {
        // The discount chosen on the old restaurant is carried over, matched by id, but only if
        // the old restaurant had all its info loaded.
        RestaurantDiscount oldDiscount = null;
        final Restaurant oldRestaurant = mUIModel.restaurant;
        if (oldRestaurant != null && oldRestaurant.isAllInfoLoaded()) {
            oldDiscount = oldRestaurant.getRestaurantDiscount();
        }
        mUIModel.restaurant = restaurant;

        // If several discounts share the old id, the last one wins.
        for (final RestaurantDiscount discount : restaurant.getDiscounts()) {
            if (oldDiscount != null && discount.getId() == oldDiscount.getId()) {
                restaurant.setRestaurantDiscount(discount);
            }

            // The id is recorded before the request is sent, so later updates never request the
            // same free item again, whether or not the earlier request succeeded; a successful
            // response is cached by the activity.
            int freeItemId = discount.getFreeMenuItemId();
            if (!mLoadingMenuItemIds.contains(freeItemId) && discount.freeMenuItem()) {
                mLoadingMenuItemIds.add(freeItemId);
                mBaseActivity.getRestaurantManager().loadMenuItemDetails(restaurant, freeItemId, new ResponseHandler<MenuItemDetails>() {
                    @Override
                    protected void onSuccess(RequestContext context, MenuItemDetails response) {
                        mBaseActivity.storeMenuItemInCacheAsync(response);
                    }
                });
            }
        }
    }

    public void onDestroy() {
        // Pairs with the registration in onCreate.
        mBaseActivity.unregisterLocalReceiver(mRestaurantListener);
    }

    protected void checkIfOrderExpired() {
        final com.lorlalin.core.core.api.model.Restaurant restaurant = getRestaurant();
        OrderServiceManager orderManager = mBaseActivity.getOrderManager();
        // Needs a restaurant; the expiry check waits until its full info is loaded.
        if (restaurant.isAllInfoLoaded()) {
            orderManager.checkIfOrderExpired(restaurant);
        }
    }

    public void createTableSeating() {
        // Uses a right-to-left slide by default.
        createTableSeating(ActivityNav.AnimType.SlideFromRightToLeft);
    }

    public void createTableSeating(ActivityNav.AnimType animType) {
        OrderServiceManager orderManager = mBaseActivity.getOrderManager();
        final com.lorlalin.core.core.api.model.Restaurant restaurant = getRestaurant();
        // An order from another restaurant blocks seating: a dialog tagged FTAG_CHANGE_RESTAURANT
        // asks to switch, naming both restaurants, the current menu type and dine-in.
        if (orderManager.hasAnotherRestaurantOrder(restaurant)) {
            mBaseActivity.showAnotherRestaurantDialog(orderManager.getRestaurantName(), restaurant.getName(),
                    getAccentColor(), orderManager.getCurrentMenuType(), MENU_TYPE_DINE_IN, FTAG_CHANGE_RESTAURANT);
        } else {
            mBaseActivity.createTableSeating(restaurant, animType);
        }
    }

    public void addToOrder(final com.lorlalin.core.core.api.model.MenuItem menuItem, final OrderMenuItem oldOrderItem, View startView) {
        // The addToOrder overloads add the current restaurant and menu type and pass everything to
        // the activity.
        mBaseActivity.addToOrder(getRestaurant(), getMenuType(), menuItem, oldOrderItem, startView);
    }

    public void addToOrder(com.lorlalin.core.core.api.model.MenuItem menuItem, int itemCount, View startView) {
        mBaseActivity.addToOrder(getRestaurant(), getMenuType(), menuItem, itemCount, startView);
    }

    public void addToOrder(com.lorlalin.core.core.api.model.MenuItem menuItem, OrderMenuItem oldOrderItem, View startView, boolean withAnim) {
        mBaseActivity.addToOrder(getRestaurant(), getMenuType(), menuItem, oldOrderItem, startView, withAnim);
    }


    public void addToOrder(BaseActivity.PendingOrderItem pendingOrderItem) {
        mBaseActivity.addToOrder(getRestaurant(), getMenuType(), pendingOrderItem);
    }

    public boolean onPositiveChosen(QuestionAlertFragment dialog) {
        // Confirming the switch dialog drops the cached order and tries seating again with the
        // default animation; the result tells the caller whether this dialog was handled here.
        final boolean dialogHandled = FTAG_CHANGE_RESTAURANT.equals(dialog.getTag());
        if (dialogHandled) {
            mBaseActivity.getOrderManager().removeOrderFromCache();
            createTableSeating();
        }
        return dialogHandled;
    }

    public boolean onCancel(QuestionAlertFragment dialog) {
        // Returns false for the switch dialog and true for any other, the reverse of
        // onPositiveChosen.
        final boolean dialogHandled = FTAG_CHANGE_RESTAURANT.equals(dialog.getTag());
        return !dialogHandled;
    }

    public void onAddToOrderAnimationStarted(final BaseActivity.PendingOrderItem pendingOrderItem, final Restaurant restaurant, final int menuType) {
        int[] startLocation = pendingOrderItem.getLocIntWindows();

        final OrderMenuItem orderItem = pendingOrderItem.getOrderItem();
        // Without a start position or a bubble view, the item is added at once with no animation.
        if (startLocation != null && mBubbleView != null) {
            // Get the location of the bubble in the window
            int[] location = new int[2];
            mBubbleView.getLocationInWindow(location);

            Display display = mBaseActivity.getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);

            mBubbleView.setText(Integer.toString(pendingOrderItem.getQuantity()));


            final AnimationSet as = new AnimationSet(true);
            as.setFillEnabled(true);
            as.setInterpolator(new DecelerateInterpolator());

            // The offsets put the bubble's centre on the tapped point relative to its laid-out
            // place; the halving uses integer division. Example: start x 300, bubble x 1000, width
            // 40 gives 300 - 1000 - 20 = -720.
            float relativeX = startLocation[0] - location[0] - mBubbleView.getWidth() / 2;
            float relativeY = startLocation[1] - location[1] - mBubbleView.getHeight() / 2;

            AlphaAnimation fadeInAn = new AlphaAnimation(0f, 1f);
            fadeInAn.setDuration(200);
            as.addAnimation(fadeInAn);

            // The bubble starts at those offsets and slides to zero relative to itself, that is,
            // back onto its own place beside the badge.
            TranslateAnimation moveAn = new TranslateAnimation(TranslateAnimation.ABSOLUTE, relativeX, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.ABSOLUTE, relativeY, TranslateAnimation.RELATIVE_TO_SELF, 0f);
            // Duration scales with vertical distance over screen height and never drops below 512
            // ms. Example: relativeY 1800 on a 2000-pixel screen gives 921 ms; relativeY 800 gives
            // 409, raised to 512; a negative relativeY also gives 512.
            moveAn.setDuration(Math.max((long) (1024f * relativeY / screenSize.y), 512));
            // A 200 ms fade-in comes first, then the move; the 500 ms fade-out starts when the
            // move ends, so with a 512 ms move the whole set runs about 1212 ms.
            moveAn.setStartOffset(200);
            as.addAnimation(moveAn);

            AlphaAnimation fadeOutAn = new AlphaAnimation(1f, 0f);
            fadeOutAn.setDuration(500);
            fadeOutAn.setStartOffset(moveAn.getDuration() + 200);
            as.addAnimation(fadeOutAn);

            // The listener is set on the move, not on the set, so the item is committed when the
            // bubble arrives, before the fade-out ends.
            mAddToOrderAnimListener = new Animation.AnimationListener() {

                public void onAnimationStart(Animation arg0) {
                }

                public void onAnimationRepeat(Animation arg0) {
                }

                public void onAnimationEnd(Animation arg0) {
                    // A null field means the add has already finished, for example through
                    // onPause, so a second end call does nothing.
                    if (mAddToOrderAnimListener == null) {
                        return;
                    }
                    mBaseActivity.completeOrderItemAdding(orderItem, restaurant, menuType);
                    mAddToOrderAnimListener = null;
                    mIsAddItemAnimInProgress = false;
                }
            };
            moveAn.setAnimationListener(mAddToOrderAnimListener);

            // Any running bubble animation is cleared first; the flag then blocks touches until
            // the end handler runs.
            mBubbleView.clearAnimation();
            mIsAddItemAnimInProgress = true;
            mBubbleView.startAnimation(as);
        } else {
            mBaseActivity.completeOrderItemAdding(orderItem, restaurant, menuType);
        }

    }

    public int getMenuType() {
        return mUIModel.menuType;
    }

    public void setMenuType(int menuType) {
        mUIModel.menuType = menuType;
    }

    public boolean isBrowseOnly() {
        return mUIModel.browseOnly;
    }

    public void performMenuCommand(final MenuCommand command) {
        // Runs the command against the activity and the current restaurant; the command decides
        // whether to navigate, prompt, or stop.
        command.perform(mBaseActivity, getRestaurant());
    }

    public boolean onDataControllerAction(DataControllerFragment controller, String action, String result, Bundle resultData) {
        // Both actions resume the stored command in the same way, and a cancel does nothing.
        // TAKE_OUT_MENU and VIEW_DELIVERY_MENU set the menu type and perform the command again
        // with displayAddressPicker cleared; DELIVERY_MENU opens the delivery menu for the
        // restaurant in the result bundle.
        if (REQUEST_ACTION_SEARCH_MENU_ITEMS.equals(action)) {
            if (!"DataControllerFragment.ACTION_CANCELED".equals(result)) {
                final MenuCommand command = (MenuCommand) controller.getParcelableParam(KEY_MENU_COMMAND);
                command.displayAddressPicker = false;
                if ("OrderDataController.TAKE_OUT_MENU".equals(result)) {
                    command.menuType = MENU_TYPE_TAKE_OUT;
                    performMenuCommand(command);
                } else if ("OrderDataController.VIEW_DELIVERY_MENU".equals(result)) {
                    command.menuType = MENU_TYPE_DELIVERY;
                    performMenuCommand(command);
                } else if ("OrderDataController.DELIVERY_MENU".equals(result)) {
                    final com.lorlalin.core.core.api.model.Restaurant restaurant = resultData.getParcelable("OrderDataController.RESTAURANT");
                    ActivityNav.gotoRestaurantMenuType(mBaseActivity, restaurant, MENU_TYPE_DELIVERY);
                }
            }
            // false for the two actions handled here, true for any other action.
            return false;
        } else if (REQUEST_ACTION_VIEW_MENU_ITEMS.equals(action)) {
            if (!"DataControllerFragment.ACTION_CANCELED".equals(result)) {
                final MenuCommand command = (MenuCommand) controller.getParcelableParam(KEY_MENU_COMMAND);
                command.displayAddressPicker = false;
                if ("OrderDataController.TAKE_OUT_MENU".equals(result)) {
                    command.menuType = MENU_TYPE_TAKE_OUT;
                    performMenuCommand(command);
                } else if ("OrderDataController.VIEW_DELIVERY_MENU".equals(result)) {
                    command.menuType = MENU_TYPE_DELIVERY;
                    performMenuCommand(command);
                } else if ("OrderDataController.DELIVERY_MENU".equals(result)) {
                    final com.lorlalin.core.core.api.model.Restaurant restaurant = resultData.getParcelable("OrderDataController.RESTAURANT");
                    ActivityNav.gotoRestaurantMenuType(mBaseActivity, restaurant, MENU_TYPE_DELIVERY);
                }
            }
            return false;
        } else {
            return true;
        }
    }

    public void showOrder(int menuType, boolean showAddressDialog, boolean skipCustomerAddressing) {
        OrderServiceManager orderManager = mBaseActivity.getOrderManager();

        // Opening scan-and-pay while a non-empty order of another type exists only shows a message
        // whose action clears the order cache; the order screen is not opened.
        if (menuType == MENU_TYPE_SCAN_AND_PAY && orderManager.getCurrentMenuType() != MENU_TYPE_SCAN_AND_PAY && orderManager.getOrderItemsCount() > 0) {
            AlertFragment.newInstance(mBaseActivity.generateMessage(mBaseActivity, mRestaurant, orderManager, menuType)).setAction(new BaseFragmentAction<BaseActivity, Fragment>() {
                @Override
                public void onAction(BaseActivity activity, Fragment dialog, Fragment fragment, Bundle arguments) {
                    orderManager.clearOrderCache();
                }
            }).show(mBaseActivity.getSupportFragmentManager());

        } else {
            // The chosen type becomes current before any navigation, unless it is MENU_TYPE_NONE.
            setMenuTypeToNew(menuType);
            Class clazz = mBaseActivity.getClass();
            // Compares exact classes: on the order screens themselves nothing more happens, and
            // subclasses of those classes do not match.
            if (clazz.equals(OrderActivity.class) || clazz.equals(DineInOrderActivity.class)) {
                return;
            } else {
                // Scan-and-pay orders go to review, or to sign-in with REQUEST_CODE_SIGN_IN when
                // the customer is a guest.
                if (orderManager.getCurrentMenuType() == MENU_TYPE_SCAN_AND_PAY) {
                    if (mBaseActivity.getCustomerManager().getCustomer().isGuest()) {
                        mBaseActivity.startActivityForResult(new Intent(mBaseActivity, SignInActivity.class)
                                        .putExtra("POPUP_INFO", mBaseActivity.getString(R.string.msg_sign_in_to_place_order)),
                                BaseActivity.REQUEST_CODE_SIGN_IN);
                    } else {
                        ScanAndPayRepository repository = new ScanAndPayRepository(mBaseActivity, null);
                        repository.onReviewScanAndPayOrder(getRestaurant(), orderManager.getCurrentMenuType());
                    }
                } else {
                    // Other orders open with the menu type the order manager reports for this
                    // restaurant, not the argument, using the order activity class the app
                    // provides.
                    ActivityNav.gotoOrder(mBaseActivity, getRestaurant(), orderManager.getMenuType(getRestaurant()), showAddressDialog, skipCustomerAddressing, mBaseActivity.mTacitApp.getOrderActivityClass());
                }
            }
        }
    }

    private void setMenuTypeToNew(int menuType){
        // Switching to a real new type also clears the minimum target time; the same type or
        // MENU_TYPE_NONE leaves both alone.
        if (mBaseActivity.getOrderManager().getCurrentMenuType() != menuType && menuType != MENU_TYPE_NONE) {
            mBaseActivity.getOrderManager().setCurrentMenuType(menuType);
            mBaseActivity.getOrderManager().setMinTargetTime(null);
        }
    }

    public void onOrderTypeChosen(OrderTypePickerFragment dialog, int menuType) {
        // A picker opened by a MenuCommand carries that command; the chosen type replaces
        // MENU_TYPE_NONE, so performing it again skips the picker. Pickers with other tags go to
        // the activity.
        if (FTAG_ORDER_TYPE_PICKER.equals(dialog.getTag())) {
            final MenuCommand command = (MenuCommand) dialog.getParcelableParam(KEY_MENU_COMMAND);
            command.menuType = menuType;
            performMenuCommand(command);
        } else {
            mBaseActivity.onOrderTypeChosenDelegate(dialog, menuType);
        }
    }

    public void onCancel(OrderTypePickerFragment dialog) {
        mBaseActivity.onCancel(dialog);
    }

    public Restaurant getRestaurant() {
        // Returns null before onCreate has attached the UI model when the first constructor was
        // used.
        if (mUIModel == null) {
            return null;
        }
        return mUIModel.restaurant;
    }

    public void setRestaurant(Restaurant restaurant) {
        mUIModel.restaurant = restaurant;
    }

    private void prepareOrderItemsCounter() {
        ViewGroup contentView;
        if (mDisplayAsNotFullScreen) {
            contentView = mBaseActivity.findViewById(R.id.root_layout);
        } else {
            contentView = mBaseActivity.findViewById(android.R.id.content);
        }
        // A new layer is appended as the last child of the chosen root, so it is drawn after the
        // existing content; clipping is turned off so the bubble can move outside its container's
        // bounds.
        FrameLayout bubbleLayoutParent = new FrameLayout(mBaseActivity);
        bubbleLayoutParent.setClipChildren(false);
        contentView.addView(bubbleLayoutParent);

        // Badge and bubble are inflated from the same layout; their distinct ids let
        // showOrdersCount find the badge again.
        mOrderItemsCountView = (TextView) mBaseActivity.getLayoutInflater().inflate(R.layout.bubble_layout, bubbleLayoutParent, false);
        mOrderItemsCountView.setId(R.id.order_items_count);


        mBubbleView = (TextView) mBaseActivity.getLayoutInflater().inflate(R.layout.bubble_layout, bubbleLayoutParent, false);
        mBubbleView.setId(R.id.bubble);

        // An SDK client app name gives dark red, the app name compared below keeps the layout's
        // own colour, and any other app uses the restaurant accent colour or, with no restaurant,
        // the brand active colour. Only the bubble is tinted.
        String sdkClientAppName = mBaseActivity.getAppSettings().getSdkClientAppName();
        if (sdkClientAppName != null && !sdkClientAppName.isEmpty()) {
            setCountBubbleColor(ContextCompat.getColor(mBaseActivity, android.R.color.holo_red_dark));
        } else if (!mBaseActivity.getTacitApp().getName().equals("zenbelio")) {
            setCountBubbleColor(getRestaurant() != null ? Utils.getAccentColor(mBaseActivity, getRestaurant()) : Utils.getBrandActiveColor(mBaseActivity));
        }

        FrameLayout containerLayout = new FrameLayout(bubbleLayoutParent.getContext());
        containerLayout.setClipChildren(false);
        containerLayout.addView(mOrderItemsCountView);
        containerLayout.addView(mBubbleView);

        // The container sits 8 dp from the top and screen width minus 23 dp from the left.
        // Example, with 23 dp converting to 69 px: a 1080-pixel-wide screen gives a left margin of
        // 1011 px.
        Display display = mBaseActivity.getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.topMargin = Utils.dpToPx(mBaseActivity, 8);
        params.leftMargin = screenSize.x - Utils.dpToPx(mBaseActivity, 23);
        containerLayout.setLayoutParams(params);

        bubbleLayoutParent.addView(containerLayout, params);

    }

    private void setCountBubbleColor(int color) {
        final Drawable bubbleDrawable = mBubbleView.getBackground();
        // SRC_IN keeps the background's shape and replaces its colour with the given one.
        bubbleDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        mBubbleView.setBackground(bubbleDrawable);
    }


    private void showOrdersCount() {
        // Falls back to finding the badge by id when this delegate did not create it.
        if (mOrderItemsCountView == null && mBaseActivity != null) {
            mOrderItemsCountView = (TextView) mBaseActivity.findViewById(R.id.order_items_count);
        }
        if (mOrderItemsCountView == null || mUIModel == null || mUIModel.restaurant == null) {
            return;
        }
        final com.lorlalin.core.core.api.model.Restaurant restaurant = getRestaurant();
        // The body runs once and ends at the break.
        for (OrderServiceManager orderServiceManager = mBaseActivity.getOrderManager(); ; ) {
            int menuItemsCount = orderServiceManager.getOrderItemsCount(restaurant);
            if (menuItemsCount > 0) {
                mOrderItemsCountView.setVisibility(View.VISIBLE);
                mOrderItemsCountView.setText(String.valueOf(menuItemsCount));
                boolean have = shakeOrderBubble();
                if (have) {
                    long time = System.currentTimeMillis();
                    // Shakes at most once every 5000 ms, then schedules the idle runnable to check
                    // again in 5000 ms.
                    if (time - mActivityTime > 5000L) {
                        Animation shakeAnimationObj = AnimationUtils.loadAnimation(mBaseActivity, R.anim.shake);
                        mOrderItemsCountView.startAnimation(shakeAnimationObj);
                        mActivityTime = time;
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.postDelayed(mInactivityRunnable, 5000L);
                    }
                }
            } else {
                // INVISIBLE keeps the badge's space; the idle timer is cancelled because the order
                // is empty.
                mOrderItemsCountView.setVisibility(View.INVISIBLE);
                mHandler.removeCallbacksAndMessages(null);
            }
            break;
        }
    }

    public void updateOrderCount() {
        if (getRestaurant() == null) {
            return;
        }
        // The badge is left as it is for in-restaurant-ordering restaurants on the none or dine-in
        // menu until the customer checks in, and always on DineInOrderActivity.
        if ((getRestaurant().getPreferences().getInRestaurantOrderFlag() && (getMenuType() == MENU_TYPE_NONE
                || getMenuType() == MENU_TYPE_DINE_IN) && !mBaseActivity.getOrderManager().isCheckedIn(getRestaurant()))) {
            return;
        }
        if (mBaseActivity instanceof DineInOrderActivity) {
            return;
        }
        showOrdersCount();
    }

    public void onOrderChanged(Intent data) {
        // The activity applies the change first; the idle timer restarts unless a progress
        // indicator is showing, and then the badge is refreshed.
        mBaseActivity.parentActionOrderChange(data);
        if (!mBaseActivity.isProgressShown()) {
            handleUserActivity();
        }
        updateOrderCount();
    }

    protected int getPrimaryColor() {
        return mBaseActivity.getPrimaryColor(getRestaurant());
    }

    public int getAccentColor() {
        return mBaseActivity.getAccentColor(getRestaurant());
    }

    protected boolean shakeOrderBubble() {
        // Animates nothing: returns true when the current restaurant's order has at least one
        // item, which gates the idle timer and the shakes.
        return mBaseActivity.getOrderManager().getOrderItemsCount(getRestaurant()) > 0;
    }

    private void handleUserActivity() {
        // Records now as the last activity and reposts the idle runnable 5000 ms ahead, replacing
        // any pending one.
        mActivityTime = System.currentTimeMillis();
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(mInactivityRunnable, 5000L);
    }


    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the scan flow creates the manager, so results that arrive before that are ignored.
        if (mPermissionManager != null) {
            mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCancel(EditTextDialogFragment dialogFragment) {

    }

    public void onPositiveChosen(EditTextDialogFragment dialog) {
    }

    public MenuCommand prepareCommand(MenuCommand command) {
        // Returns the command unchanged; since it is public and non-final, a subclass can adjust
        // the search command before it runs.
        return command;
    }

    /**
     * Holds the restaurant, menu type and browse-only flag for the activity; these overrides write
     * only menuType to the saved state.
     */
    public static final class UIModelFragment extends com.ellaza.asyncrequest.fragment.UIModelFragment {
        private static final String KEY_MENU_TYPE = "MENU_TYPE";
        Restaurant restaurant;
        /**
         * -1 means not set, the same value onCreate rejects.
         */
        int menuType = -1;
        boolean browseOnly;


        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt(KEY_MENU_TYPE, menuType);
        }

        @Override
        public void onRestoreInstanceState(Bundle savedInstanceState) {
            super.onRestoreInstanceState(savedInstanceState);
            // getInt returns 0 when the key is missing.
            menuType = savedInstanceState.getInt(KEY_MENU_TYPE);
        }
    }

    /**
     * Parcel layout is the action tag, menuType, displayAddressPicker and membershipCodeEntered,
     * each as an int; CREATOR reads the tag before a subclass constructor reads the rest in the
     * same order.
     */
    public static abstract class MenuCommand implements Parcelable {
        public static final Parcelable.Creator<MenuCommand> CREATOR = new Parcelable.Creator<MenuCommand>() {
            public MenuCommand createFromParcel(Parcel in) {
                switch (in.readInt()) {
                    case MENU_ACTION_SEARCH:
                        return new SearchMenuCommand(in);
                    case MENU_ACTION_VIEW_MENU:
                        return new ViewMenuCommand(in);
                }
                // A tag that matches neither action cannot be restored and throws.
                throw new RuntimeException();
            }

            public MenuCommand[] newArray(int size) {
                return new MenuCommand[size];
            }
        };
        int menuType;
        boolean membershipCodeEntered;
        public boolean displayAddressPicker;

        MenuCommand(int menuType) {
            this.menuType = menuType;
        }

        MenuCommand(Parcel in) {
            menuType = in.readInt();
            // Booleans are stored as 1 or 0 and read back as greater than zero.
            this.displayAddressPicker = in.readInt() > 0;
            this.membershipCodeEntered = in.readInt() > 0;
        }

        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(getMenuAction());
            out.writeInt(menuType);
            out.writeInt(this.displayAddressPicker ? 1 : 0);
            out.writeInt(this.membershipCodeEntered ? 1 : 0);
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Returns the tag that CREATOR uses to pick the subclass.
         */
        abstract int getMenuAction();

        public abstract void perform(BaseActivity baseActivity, Restaurant restaurant);
    }

    /**
     * Opens a restaurant menu after resolving the menu type and any confirmations.
     */
    public static class ViewMenuCommand extends MenuCommand {
        public ViewMenuCommand(int menuType) {
            super(menuType);
        }

        ViewMenuCommand(Parcel in) {
            super(in);
        }

        public void perform(final BaseActivity activity, final Restaurant restaurant) {
            final OrderServiceManager orderManager = activity.getOrderManager();
            // When restaurant.isClearOnSwitch(menuType) holds and a non-empty order of another
            // type exists, a confirmation is shown; its action clears the order cache and runs
            // perform again from the start.
            if (restaurant.isClearOnSwitch(menuType) && orderManager.getCurrentMenuType() != menuType && orderManager.getOrderItemsCount() > 0) {
                AlertFragment.newInstance(generateMessage(activity, restaurant, orderManager, menuType)).setAction(new BaseFragmentAction<BaseActivity, Fragment>() {
                    @Override
                    public void onAction(BaseActivity hostActivity, Fragment dialog, Fragment fragment, Bundle arguments) {
                        orderManager.clearOrderCache();
                        ViewMenuCommand.this.perform(activity, restaurant);
                    }
                }).show(activity.getSupportFragmentManager());
                return;
            }
            // An app version too old for this restaurant and type gets an alert instead of the
            // menu.
            if (Utils.isObsoleteAppVer(activity, restaurant, menuType)) {
                activity.<AppVerController>createDataController(AppVerController.class).showObsoleteAppVerAlert(restaurant, menuType);
                return;
            }
            List<Integer> availableMenuTypes = orderManager.getAvailableMenuTypes(restaurant);
            // With MENU_TYPE_NONE, several available types open a picker that carries this
            // command, exactly one is used directly, and none leaves the type unchanged.
            if (menuType == MENU_TYPE_NONE) {
                if (availableMenuTypes.size() > 1) {
                    OrderTypePickerFragment.newInstance(restaurant.getTimeSlotOrderType(), new ArrayList<>(availableMenuTypes), restaurant.getPreferences().getInRestaurantOrderFlag())
                            .setParam(KEY_MENU_COMMAND, this)
                            .show(activity, FTAG_ORDER_TYPE_PICKER);
                    return;
                } else if (availableMenuTypes.size() == 1) {
                    menuType = availableMenuTypes.get(0);
                }
            }
            // Delivery needs the data controller's approval; the command is stored on the
            // controller, and when the controller declines, REQUEST_ACTION_VIEW_MENU_ITEMS lets
            // onDataControllerAction resume it.
            if (menuType == MENU_TYPE_DELIVERY) {
                OrderDataController dataController = activity.createOrderDataController(restaurant);
                dataController.setParam(KEY_MENU_COMMAND, this);
                if (!dataController.canViewDeliveryMenu(REQUEST_ACTION_VIEW_MENU_ITEMS, this.displayAddressPicker, activity.isFilterBySelectedBrands())) {
                    return;
                }
            }
            ActivityNav.gotoRestaurantMenuType(activity, restaurant, menuType);
        }

        /**
         * Uses pick-up wording for MENU_TYPE_TAKE_OUT and delivery wording for any other type, for
         * both the target and the current type, then fills msg_switch_menu_type with the target
         * phrase, restaurant name, current phrase and the 'for' phrase in that order.
         */
        private String generateMessage(Context context, Restaurant restaurant, OrderServiceManager orderManager, int menuType) {
            String menuTypeStr;
            String menuTypeStr2;
            String menuTypeStr3;
            if (menuType == MENU_TYPE_TAKE_OUT) {
                menuTypeStr = context.getString(R.string.msg_switch_a_pick_up);
            } else {
                menuTypeStr = context.getString(R.string.msg_switch_a_delivery_up);
            }
            if (orderManager.getCurrentMenuType() == MENU_TYPE_TAKE_OUT) {
                menuTypeStr2 = context.getString(R.string.msg_switch_pick_up);
            } else {
                menuTypeStr2 = context.getString(R.string.msg_switch_delivery_up);
            }
            if (menuType == MENU_TYPE_TAKE_OUT) {
                menuTypeStr3 = context.getString(R.string.msg_switch_for_pick_up);
            } else {
                menuTypeStr3 = context.getString(R.string.msg_switch_for_delivery_up);
            }

            return context.getString(R.string.msg_switch_menu_type, menuTypeStr, restaurant.getName(), menuTypeStr2, menuTypeStr3);
        }

        int getMenuAction() {
            return MENU_ACTION_VIEW_MENU;
        }
    }

    /**
     * Follows the same steps as ViewMenuCommand, except there is no clear-on-switch prompt and it
     * ends in the menu item search.
     */
    public static class SearchMenuCommand extends MenuCommand {

        public SearchMenuCommand(int menuType) {
            super(menuType);
        }

        SearchMenuCommand(Parcel in) {
            super(in);
        }

        public void perform(final BaseActivity activity, Restaurant restaurant) {
            final OrderServiceManager orderManager = activity.getOrderManager();
            if (Utils.isObsoleteAppVer(activity, restaurant, menuType)) {
                activity.<AppVerController>createDataController(AppVerController.class).showObsoleteAppVerAlert(restaurant, menuType);
                return;
            }
            List<Integer> availableMenuTypes = orderManager.getAvailableMenuTypes(restaurant);
            if (this.menuType == MENU_TYPE_NONE) {
                if (availableMenuTypes.size() > 1) {
                    OrderTypePickerFragment.newInstance(restaurant.getTimeSlotOrderType(), new ArrayList<>(availableMenuTypes), restaurant.getPreferences().getInRestaurantOrderFlag())
                            .setParam(KEY_MENU_COMMAND, this)
                            .show(activity, FTAG_ORDER_TYPE_PICKER);
                    return;
                } else if (availableMenuTypes.size() == 1) {
                    menuType = availableMenuTypes.get(0);
                }
            }
            if (menuType == MENU_TYPE_DELIVERY) {
                OrderDataController dataController = activity.createOrderDataController(restaurant);
                dataController.setParam(KEY_MENU_COMMAND, this);
                // The search action string sends the controller's result back through
                // onDataControllerAction.
                if (!dataController.canViewDeliveryMenu(REQUEST_ACTION_SEARCH_MENU_ITEMS, this.displayAddressPicker, activity.isFilterBySelectedBrands())) {
                    return;
                }
            }
            ActivityNav.gotoMenuItemSearch(activity, restaurant, menuType);
        }

        int getMenuAction() {
            return MENU_ACTION_SEARCH;
        }
    }
}
