/*
 * A base activity for restaurant screens that keeps the current restaurant, menu type and
 * browse-only flag in a UIModelFragment and reads them from launch extras. It draws a floating
 * order counter over the content view, and when an item is added it flies a bubble from the
 * touched view to that counter before finishing the add. While the order for this restaurant has
 * items, a 5 s inactivity timer on mHandler shakes the counter again. showOrder picks which order
 * screen to open. The MenuCommand parcelables run the search and view-menu flows, and they are
 * stored in dialog or controller params so the flow can pick up again in onOrderTypeChosen or
 * onDataControllerAction.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.util.CommonUtils;
import com.ellaza.asyncrequest.util.ResponseHandler;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.core.api.model.RestaurantPreference;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.features.data.vo.UserSessionData;
import com.lorlalin.core.features.dinein.DineInOrderActivity;
import com.lorlalin.core.features.itemscanner.ScanAndPayRepository;
import com.lorlalin.core.features.login.SignInActivity;
import com.lorlalin.core.features.menu.MenuEvent;
import com.lorlalin.core.features.menu.adapter.BaseItemsRestaurantCommunication;
import com.lorlalin.core.features.order.OrderActivity;
import com.lorlalin.core.old.fragments.actions.BaseFragmentAction;
import com.lorlalin.core.old.fragments.controllers.AppVerController;
import com.lorlalin.core.old.fragments.controllers.DataControllerFragment;
import com.lorlalin.core.old.fragments.controllers.OrderDataController;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.old.fragments.dialogs.EditTextDialogFragment;
import com.lorlalin.core.old.fragments.dialogs.OrderTypePickerFragment;
import com.lorlalin.core.old.fragments.dialogs.QuestionAlertFragment;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must be started with a "menuType" extra and either a "restaurant" extra or
 * RESTAURANT_ID_EXTRA, or onCreate throws. Most order calls fill in the restaurant and menu type
 * from the UI model, so callers do not pass them.
 */
public abstract class BaseRestaurantActivity extends BaseActivity implements BaseItemsRestaurantCommunication, OrderTypePickerFragment.Callback, EditTextDialogFragment.Callback, Consts {

    /**
     * If only this key is present and no "restaurant" parcelable is given, onCreate creates an
     * empty Restaurant so the restaurant stays non-null.
     */
    public static final String RESTAURANT_ID_EXTRA = "restaurant_id_extra";
    private static final String FTAG_ORDER_TYPE_PICKER = "BaseSlideActivity.OrderTypePicker";
    /**
     * The key under which a MenuCommand is stored in a picker fragment's or data controller's
     * params, so the same command can be read back and performed again once the user answers.
     */
    private static final String KEY_MENU_COMMAND = "BaseSlideActivity.KEY_MENU_COMMAND";
    private static final String REQUEST_ACTION_VIEW_MENU_ITEMS = "BaseSlideActivity.VIEW_MENU_ITEMS";
    private static final String REQUEST_ACTION_SEARCH_MENU_ITEMS = "BaseSlideActivity.SEARCH_MENU_ITEMS";
    private static final String FTAG_CHANGE_RESTAURANT = "BaseSlideActivity.CHANGE_RESTAURANT";
    /**
     * onActivityResult calls showOrder again only when this request code comes back with
     * RESULT_OK.
     */
    public static final int REQUEST_CODE_SIGN_IN = 3257;
    /**
     * Action ids are written first in MenuCommand.writeToParcel, and MenuCommand.CREATOR switches
     * on them to rebuild the right subclass.
     */
    protected static final int MENU_ACTION_SEARCH = 1;
    protected static final int MENU_ACTION_VIEW_MENU = 2;

    /**
     * Passed unchanged into ActivityNav.gotoOrder when showOrder opens the order screen.
     */
    protected UserSessionData mAdditionalSessionData;


    private UIModelFragment mUIModel;
    private Handler mHandler;
    /**
     * Time of the last shake or user activity, in wall-clock milliseconds. showOrdersCount shakes
     * only when more than 5000 ms have passed since this value.
     */
    private long mActivityTime;

    /**
     * Posted 5000 ms after activity or a shake. It runs updateOrderCount again, which may shake
     * the counter and post itself again, so shaking keeps repeating while the user is idle.
     */
    private final Runnable mInactivityRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                updateOrderCount();
            }
        }
    };

    /**
     * Non-null only while a fly-to-counter animation is pending. onAnimationEnd clears it, so
     * completeOrderItemAdding runs once even if onPause and the real animation end both call it.
     */
    private Animation.AnimationListener mAddToOrderAnimListener;


    /**
     * Expiry is checked only after the restaurant has full info loaded. With the empty Restaurant
     * built from RESTAURANT_ID_EXTRA, the check is skipped.
     */
    protected void checkIfOrderExpired() {
        final Restaurant restaurant = getRestaurant();
        final OrderServiceManager orderManager = getOrderManager();
        if (restaurant.isAllInfoLoaded()) {
            orderManager.checkIfOrderExpired(restaurant);
        }
    }

    /**
     * Confirming the change-restaurant dialog drops the cached order and calls createTableSeating
     * again, which checks for another restaurant's order a second time.
     */
    @Override
    public void onPositiveChosen(QuestionAlertFragment fragment) {
        if (FTAG_CHANGE_RESTAURANT.equals(fragment.getTag())) {
            getOrderManager().removeOrderFromCache();
            createTableSeating();
        } else {
            super.onPositiveChosen(fragment);
        }
    }

    /**
     * Cancelling the change-restaurant dialog does nothing here. Cancels from dialogs with other
     * tags still reach the superclass.
     */
    @Override
    public void onCancel(QuestionAlertFragment fragment) {
        if (!FTAG_CHANGE_RESTAURANT.equals(fragment.getTag())) {
            super.onCancel(fragment);
        }
    }

    public void createTableSeating() {
        createTableSeating(ActivityNav.AnimType.SlideFromRightToLeft);
    }

    /**
     * If the order manager holds an order from a different restaurant, the user is asked first
     * with a dialog tagged FTAG_CHANGE_RESTAURANT, and onPositiveChosen continues from there.
     * Otherwise seating starts at once through the superclass overload that takes the restaurant.
     */
    public void createTableSeating(ActivityNav.AnimType animType) {
        final OrderServiceManager orderManager = getOrderManager();
        final Restaurant restaurant = getRestaurant();

        if (orderManager.hasAnotherRestaurantOrder(restaurant)) {
            showAnotherRestaurantDialog(orderManager.getRestaurantName(), restaurant.getName(), getAccentColor(),
                    orderManager.getCurrentMenuType(), MENU_TYPE_DINE_IN, FTAG_CHANGE_RESTAURANT);
        } else {
            createTableSeating(restaurant, animType);
        }
    }


    /**
     * This overload and the three after it only add the current restaurant and menu type from
     * mUIModel before delegating.
     */
    public void addToOrder(com.lorlalin.core.core.api.model.MenuItem menuItem, OrderMenuItem orderMenuItem, View sourceView) {
        super.addToOrder(getRestaurant(), getMenuType(), menuItem, orderMenuItem, sourceView);
    }

    @Override
    public void addToOrder(com.lorlalin.core.core.api.model.MenuItem item, int quantity, View sourceView) {
        super.addToOrder(getRestaurant(), getMenuType(), item, quantity, sourceView);
    }

    public void addToOrder(com.lorlalin.core.core.api.model.MenuItem menuItem, OrderMenuItem orderMenuItem, View sourceView, boolean withAnim) {
        super.addToOrder(getRestaurant(), getMenuType(), menuItem, orderMenuItem, sourceView, withAnim);
    }

    public void addToOrder(PendingOrderItem pendingOrderItem) {
        super.addToOrder(getRestaurant(), getMenuType(), pendingOrderItem);
    }


    /**
     * Records a pending item with no source view and animation off, then completes it at once, so
     * this path never shows the flying bubble.
     */
    @Override
    public void addToOrder(OrderMenuItem orderMenuItem) {
        final int menuType = getMenuType();
        final Restaurant restaurant = getRestaurant();
        setPendingOrderItem(new BaseActivity.PendingOrderItem(menuType, restaurant, orderMenuItem.getMenuItem(), orderMenuItem.getOrderItemQuantity(), orderMenuItem, null, false));
        super.completeOrderItemAdding(orderMenuItem, restaurant, menuType);
    }

    /**
     * The bubble animates only when the pending item has a window location and the counter views
     * exist; kiosk mode leaves them null. In every other case the item is completed immediately,
     * so the add always finishes.
     */
    @Override
    protected void onAddToOrderAnimationStarted(final PendingOrderItem pendingOrderItem, final Restaurant restaurant, final int menuType) {

        final int[] locIntWindows = pendingOrderItem.getLocIntWindows();
        final OrderMenuItem orderMenuItem = pendingOrderItem.getOrderItem();

        if (locIntWindows != null && mBubbleView != null) {
            final int[] docLocation = new int[2];
            mBubbleView.getLocationInWindow(docLocation);

            final Display display = getWindowManager().getDefaultDisplay();
            final Point size = new Point();
            display.getSize(size);

            // Timeline: fade in for 200 ms, start the move at 200 ms, and fade out for 500 ms once
            // the move ends.
            final Long duration1 = 200L;

            final Long startOffset1 = 200L;
            final Long duration2 = 500L;
            mBubbleView.setText(Integer.toString(pendingOrderItem.getQuantity()));
            final AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillEnabled(true);
            animationSet.setInterpolator(new DecelerateInterpolator());

            // Bubble flies from the touched item towards the order counter
            final float deltaX = locIntWindows[0] - docLocation[0] - mBubbleView.getWidth() / 2;
            final float deltaY = locIntWindows[1] - docLocation[1] - mBubbleView.getHeight() / 2;
            final AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1f);
            alphaAnimation1.setDuration(duration1);
            animationSet.addAnimation(alphaAnimation1);

            final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, deltaX, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, deltaY, Animation.RELATIVE_TO_SELF, 0.0f);
            // The move time grows with vertical distance, scaled so a full screen height takes
            // 1024 ms, with a minimum of 512 ms. Example: deltaY 1440 on a 1920 px screen gives
            // 768 ms. deltaY 600 gives 320 ms, raised to 512. A negative deltaY always gives 512.
            final long translateAnimationDuration = Math.max((long) (deltaY * 1024 / size.y), 512);
            translateAnimation.setDuration(translateAnimationDuration);
            translateAnimation.setStartOffset(startOffset1);
            animationSet.addAnimation(translateAnimation);

            final AlphaAnimation alphaAnimation2 = new AlphaAnimation(1f, 0);
            alphaAnimation2.setDuration(duration2);
            // The fade-out starts exactly when the move ends, so the bubble disappears at the
            // counter.
            alphaAnimation2.setStartOffset(startOffset1 + translateAnimationDuration);
            animationSet.addAnimation(alphaAnimation2);

            // The listener is attached to the move animation only, so the add completes when the
            // bubble reaches the counter, before the fade-out finishes.
            mAddToOrderAnimListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // onPause may call this with a null animation before the real end. The
                    // listener is cleared after the first run, so any later call does nothing.
                    if (mAddToOrderAnimListener == null) {
                        return;
                    }
                    completeOrderItemAdding(orderMenuItem, restaurant, menuType);

                    mAddToOrderAnimListener = null;
                    mIsAddItemAnimInProgress = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
            translateAnimation.setAnimationListener(mAddToOrderAnimListener);

            // Clear any earlier animation before starting the new one. The flag makes
            // dispatchTouchEvent swallow every touch until onAnimationEnd clears it.
            mBubbleView.clearAnimation();
            mIsAddItemAnimInProgress = true;

            mBubbleView.startAnimation(animationSet);

        } else {
            completeOrderItemAdding(orderMenuItem, restaurant, menuType);
        }
    }

    @Override
    protected void onOrderItemAdded(OrderMenuItem orderMenuItem, Restaurant restaurant, int menuType) {
        super.onOrderItemAdded(orderMenuItem, restaurant, menuType);
    }

    /**
     * Returns -1 until onCreate fills it in; onCreate throws if the launch extra is missing.
     */
    public int getMenuType() {
        return mUIModel.menuType;
    }

    public void setMenuType(int menuType) {
        mUIModel.menuType = menuType;
    }

    @Override
    public boolean isBrowseOnly() {
        return mUIModel.browseOnly;
    }

    public void performMenuCommand(MenuCommand command) {
        command.perform(this);
    }

    /**
     * Picks up a MenuCommand parked in an OrderDataController after the controller answers.
     * displayAddressPicker is cleared so running the command again does not reopen the picker.
     * Take-out and view-delivery results run the same command again with the new type.
     * DELIVERY_MENU instead opens the delivery menu of the restaurant passed in params. A cancel
     * result does nothing. Actions with other names go to the superclass.
     */
    @Override
    public void onDataControllerAction(DataControllerFragment controller, String action, String result, Bundle params) {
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
                    final Restaurant restaurant = params.getParcelable("OrderDataController.RESTAURANT");
                    ActivityNav.gotoRestaurantMenuType(this, restaurant, MENU_TYPE_DELIVERY);
                }
            }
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
                    final Restaurant restaurant = params.getParcelable("OrderDataController.RESTAURANT");
                    ActivityNav.gotoRestaurantMenuType(this, restaurant, MENU_TYPE_DELIVERY);
                }
            }
        } else {
            super.onDataControllerAction(controller, action, result, params);
        }
    }

    /**
     * Switching to scan-and-pay while items exist in another mode only shows a warning, whose
     * action clears the order cache and does not open the order. Otherwise the new menu type is
     * recorded, and navigation is skipped when this activity is already an order screen.
     */
    public void showOrder(int menuType, boolean careForShowCartAnimation, boolean inRestaurant) {
        Restaurant restaurant = getRestaurant();
        final OrderServiceManager orderManager = getOrderManager();

        if (menuType == MENU_TYPE_SCAN_AND_PAY
                && orderManager.getCurrentMenuType() != MENU_TYPE_SCAN_AND_PAY
                && orderManager.getOrderItemsCount() > 0) {

            AlertFragment.newInstance(generateMessage(this, restaurant, orderManager, menuType))
                    .setAction(new BaseFragmentAction<BaseActivity, Fragment>() {
                        @Override
                        public void onAction(BaseActivity sender, Fragment parent, Fragment target, Bundle params) {
                            orderManager.clearOrderCache();
                        }
                    }).show(getSupportFragmentManager());

        } else {

            setMenuTypeToNew(menuType);
            Class contextClass = CommonUtils.getClass(this);
            if (!contextClass.equals(OrderActivity.class)&&!contextClass.equals(DineInOrderActivity.class)) {
                Class defActivityClass = mTacitApp.getOrderActivityClass();
                boolean checkedIn = orderManager.isCheckedIn(restaurant);

                final RestaurantPreference preferences = restaurant.getPreferences();
                final int restaurantMenuType = orderManager.getMenuType(restaurant);
                // Branches on the order manager's menu type for the restaurant, set just above by
                // setMenuTypeToNew, not on the menuType argument. A guest is sent to sign-in
                // first, and a successful sign-in comes back through onActivityResult to this
                // method.
                if (restaurantMenuType == MENU_TYPE_SCAN_AND_PAY) {
                    if (getCustomerManager().getCustomer().isGuest()) {
                        startActivityForResult(new Intent(this, SignInActivity.class).putExtra("POPUP_INFO", getString(R.string.msg_sign_in_to_place_order)), REQUEST_CODE_SIGN_IN);
                    } else {
                        new ScanAndPayRepository(this, null).onReviewScanAndPayOrder(getRestaurant(), orderManager.getMenuType(restaurant));
                    }
                } else {
                    // The dine-in order screen is used only when all of these hold: the default
                    // class is OrderActivity, the user is checked in or dine-in was asked for, the
                    // restaurant allows in-restaurant ordering, and the app was not launched
                    // through the SDK with the reservation-menu navigation key.
                    boolean isRemoteOrder  = isRunningFromSDKWithNavigationKey() && getSdkNavigationKey() == NAVIGATION_SHOW_RESTAURANT_MENU_FOR_RESERVATION ;
                    if (defActivityClass == OrderActivity.class && (checkedIn || menuType == MENU_TYPE_DINE_IN) && preferences.getInRestaurantOrderFlag() && !isRemoteOrder) {
                        defActivityClass = DineInOrderActivity.class;
                    }

                    ActivityNav.gotoOrder(this, restaurant, getOrderManager().getMenuType(restaurant), careForShowCartAnimation, inRestaurant, defActivityClass, mAdditionalSessionData);
                }
            }
        }
    }


    /**
     * MENU_TYPE_NONE never replaces the current type. A real change also resets the minimum target
     * time, so a time chosen for the old mode is not carried over.
     */
    private void setMenuTypeToNew(int menuTypeNew) {
        final OrderServiceManager orderManager = getOrderManager();

        if (orderManager.getCurrentMenuType() != menuTypeNew && menuTypeNew != MENU_TYPE_NONE) {
            orderManager.setCurrentMenuType(menuTypeNew);
            orderManager.setMinTargetTime(null);
        }
    }

    /**
     * Resumes the command the picker was opened for, now holding the type the user chose. Running
     * it again then skips the picker branch for any type other than NONE.
     */
    @Override
    public void onOrderTypeChosen(OrderTypePickerFragment fragment, int selectedMenuType) {
        if (FTAG_ORDER_TYPE_PICKER.equals(fragment.getTag())) {
            MenuCommand menuCommand = (MenuCommand) fragment.getParcelableParam(KEY_MENU_COMMAND);
            menuCommand.menuType = selectedMenuType;
            performMenuCommand(menuCommand);
        } else {
            super.onOrderTypeChosen(fragment, selectedMenuType);
        }
    }

    @Override
    public void onCancel(OrderTypePickerFragment fragment) {
        super.onCancel(fragment);
    }

    public Restaurant getRestaurant() {
        return mUIModel.restaurant;
    }

    public void setRestaurant(Restaurant restaurant) {
        mUIModel.restaurant = restaurant;
    }

    /**
     * Ignores broadcasts about other restaurants by comparing ids, so only updates to the shown
     * restaurant replace mUIModel.restaurant.
     */
    private BroadcastReceiver mRestaurantListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Restaurant restaurant = intent.getParcelableExtra("restaurant");
            if (getRestaurant().getId() == restaurant.getId()) {
                onRestaurantUpdated(restaurant);
            }
        }
    };

    /**
     * Free-item ids whose details were already requested. They are never removed, so each id is
     * loaded at most once for the life of the activity, even across repeated restaurant updates.
     */
    private ArrayList<Integer> mLoadingMenuItemIds = new ArrayList<>();


    /**
     * The discount selected on the old restaurant is kept only if the old restaurant had all info
     * loaded. The matching discount object from the new list is then set on the new restaurant.
     * Example: old selection id 7, new discounts [5, 7] selects the new list's 7. Each discount
     * offering a free menu item loads that item's details once and stores them in the cache
     * asynchronously.
     */
    public void onRestaurantUpdated(Restaurant newRestaurant) {
        RestaurantDiscount bestDiscount;
        if (mUIModel.restaurant != null) {
            if (mUIModel.restaurant.isAllInfoLoaded()) {
                bestDiscount = mUIModel.restaurant.getRestaurantDiscount();
            } else {
                bestDiscount = null;
            }
        } else {
            bestDiscount = null;
        }
        mUIModel.restaurant = newRestaurant;

        for (RestaurantDiscount discount : newRestaurant.getDiscounts()) {
            if(bestDiscount != null && discount.getId()==bestDiscount.getId())
                newRestaurant.setRestaurantDiscount(discount);
            final int menuItemId = discount.getFreeMenuItemId();
            if (!mLoadingMenuItemIds.contains(menuItemId)) {
                if (discount.freeMenuItem()) {
                    mLoadingMenuItemIds.add(menuItemId);
                    getRestaurantManager().loadMenuItemDetails(newRestaurant, menuItemId, new ResponseHandler<MenuItemDetails>() {
                        @Override
                        protected void onSuccess(RequestContext requestContext, MenuItemDetails menuItemDetails) {
                            storeMenuItemInCacheAsync(menuItemDetails);
                        }
                    });
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Refreshes the counter each time the menu is prepared, except in DineInOrderActivity.
     * onResume calls invalidateOptionsMenu to trigger this.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if(!(this instanceof DineInOrderActivity)) {
            showOrdersCount();
        }
        return true;
    }

    /**
     * Returns true for every item, so no selection reaches the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.right_slide_item) {
            showOrder(getMenuType(), false, false);
        }
        return true;
    }


    /**
     * The UI model must be obtained before the extras are read. The menu type and browse-only flag
     * are taken from the intent only on a fresh start. After recreation, the menu type comes from
     * the model's restored bundle instead.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler();

        mUIModel = UIModelFragment.modelForActivity(this, UIModelFragment.class);

        final Intent intent = getIntent();
        if (savedInstanceState == null) {
            mUIModel.menuType = intent.getIntExtra("menuType", -1);
            mUIModel.browseOnly = intent.getBooleanExtra("isBrowseOnly", false);

            // -1 is the getIntExtra default, so it means the menuType extra was absent.
            if (mUIModel.menuType == -1) {
                throw new RuntimeException(getString(R.string.msg_exception_menutype_extra_is_required));
            }
        }

        // The restaurant is read from the intent on every create, including recreation, because
        // UIModelFragment does not put it in its bundle.
        mUIModel.restaurant = intent.getParcelableExtra("restaurant");

        if (mUIModel.restaurant == null && intent.getExtras() != null && intent.getExtras().containsKey(RESTAURANT_ID_EXTRA)) {
            mUIModel.restaurant = new Restaurant();
        }
        if (mUIModel.restaurant == null) {
            throw new RuntimeException(getString(R.string.msg_exception_restaurant_extra_is_required));
        }

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerLocalReceiver(mRestaurantListener, new IntentFilter("com.lorlalin.core.managers.RESTAURANT_UPDATED"));
    }

    /**
     * mOrderItemsCountView shows the item count and mBubbleView is the flying bubble. Both are
     * created only in prepareOrderItemsCounter and stay null in kiosk mode.
     */
    private TextView mOrderItemsCountView;
    private TextView mBubbleView;

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Kiosk mode gets no counter overlay. Code that uses either view first checks for null.
        if (mKioskMode) {
            return;
        }

        // The null check stops a second overlay from being added if onPostCreate runs again.
        if (mOrderItemsCountView == null) {
            prepareOrderItemsCounter();
        }

    }

    @Override
    protected void onDestroy() {
        unregisterLocalReceiver(mRestaurantListener);
        super.onDestroy();
    }

    @Override
    protected void onDietaryFilterChanged() {
        super.onDietaryFilterChanged();
    }

    @Override
    protected void onUserAccountChanged(Customer customer, boolean isGuestAccountChanged, boolean isSignedOut) {
        super.onUserAccountChanged(customer, isGuestAccountChanged, isSignedOut);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The expiry check runs before the count refresh, so the count shown matches any order the
        // check changed.
        checkIfOrderExpired();
        updateOrderCount();

        // With items in the order, this starts the 5 s inactivity timer that later shakes the
        // counter.
        if (shakeOrderBubble()) {
            handleUserActivity();
        }
        invalidateOptionsMenu();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A fly animation still running is finished now so the item is not lost while paused.
        // Removing every handler callback stops the inactivity runnable from firing in the
        // background.
        if (mAddToOrderAnimListener != null) {
            mAddToOrderAnimListener.onAnimationEnd(null);
        }

        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * During the fly animation every touch is consumed and goes nowhere. With items in the order,
     * a press or move cancels the inactivity timer and a release restarts it at 5 s.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (mIsAddItemAnimInProgress) {
            return true;
        }

        if (shakeOrderBubble()) {

            if (ev.getAction() == MotionEvent.ACTION_UP) {
                handleUserActivity();
            } else {
                mHandler.removeCallbacksAndMessages(null);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Adds a full overlay FrameLayout on top of the content view and places both bubbles in an
     * inner FrameLayout, 8 dp from the top and 23 dp from the right edge of the screen.
     * clipChildren is false on both layouts so the flying bubble can be drawn outside them while
     * it moves.
     */
    private void prepareOrderItemsCounter() {
        final ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content);
        final FrameLayout rootLayout = new FrameLayout(this);
        rootLayout.setClipChildren(false);
        decorView.addView(rootLayout);

        mOrderItemsCountView = (TextView) getLayoutInflater().inflate(R.layout.bubble_layout, rootLayout, false);
        mOrderItemsCountView.setId(R.id.order_items_count);

        mBubbleView = (TextView) getLayoutInflater().inflate(R.layout.bubble_layout, rootLayout, false);
        mBubbleView.setId(R.id.bubble);

        String sdkClientAppName = getAppSettings().getSdkClientAppName();
        // A non-empty SDK client app name tints the bubble dark red. Otherwise the restaurant
        // accent colour is used, except for the two named apps, which keep the colour from the
        // layout.
        if(sdkClientAppName != null && !sdkClientAppName.isEmpty()) {
            setCountBubbleColor(ContextCompat.getColor(this, android.R.color.holo_red_dark));
        } else if (!getTacitApp().getName().equals("zenbelio")&&!getTacitApp().getName().equals("Clover")) {
            setCountBubbleColor(getRestaurant() != null ? Utils.getAccentColor(this,
                    getRestaurant(), R.color.mgn_bubble_accent) : Utils.getBrandActiveColor(this));
        }

        final FrameLayout fl = new FrameLayout(rootLayout.getContext());
        fl.setClipChildren(false);
        fl.addView(mOrderItemsCountView);
        fl.addView(mBubbleView);

        final Display display = getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);

        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        flParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        flParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        flParams.topMargin = Utils.dpToPx(this, 8);
        flParams.leftMargin = size.x - Utils.dpToPx(this, 23);

        fl.setLayoutParams(flParams);
        rootLayout.addView(fl, flParams);
    }

    /**
     * SRC_IN keeps the drawable's shape and alpha but replaces its colour. Only mBubbleView's
     * background is tinted.
     */
    private void setCountBubbleColor(int color) {
        final Drawable countBubbleImage = mBubbleView.getBackground();
        countBubbleImage.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        mBubbleView.setBackground(countBubbleImage);
    }

    /**
     * With a positive count the counter is shown and, at most once every 5000 ms, shaken. Each
     * shake resets mActivityTime and schedules mInactivityRunnable 5000 ms later. Example: last
     * activity at 0 and a call at 6000 shakes and reschedules for 11000. A count of zero hides the
     * counter and cancels the timer.
     */
    private void showOrdersCount() {
        if (mOrderItemsCountView == null) {
            return;
        }

        int count = getOrderManager().getOrderItemsCount(getRestaurant());

        if (count > 0) {
            mOrderItemsCountView.setVisibility(View.VISIBLE);
            mOrderItemsCountView.setText(String.valueOf(count));

            if (shakeOrderBubble()) {
                final long currentTime = System.currentTimeMillis();

                if (currentTime - mActivityTime > 5000L) {
                    final Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                    mOrderItemsCountView.startAnimation(shake);

                    mActivityTime = currentTime;

                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(mInactivityRunnable, 5000L);
                }
            }

        } else {
            mOrderItemsCountView.setVisibility(View.INVISIBLE);

            mHandler.removeCallbacksAndMessages(null);
        }


    }

    /**
     * Any user activity pushes the next shake back: the timestamp is reset and the pending
     * runnable is replaced by a fresh 5000 ms one.
     */
    private void handleUserActivity() {
        mActivityTime = System.currentTimeMillis();

        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(mInactivityRunnable, 5000L);
    }

    public void updateOrderCount() {
        // The counter is skipped only when all three hold: the restaurant uses in-restaurant
        // ordering, the menu type is MENU_TYPE_NONE, and the user is not checked in.
        if (!getRestaurant().getPreferences().getInRestaurantOrderFlag() || getMenuType() != MENU_TYPE_NONE || getOrderManager().isCheckedIn(getRestaurant())) {
            showOrdersCount();
        }
    }

    /**
     * The answer goes to targetFragment. The dialog tag is the event class's simple name, so the
     * target can tell this question apart from the clear-order one.
     */
    @Override
    public void proposeToChangeDay(Fragment targetFragment, MenuEvent.ProposeChangeDayEvent proposeChangeDayEvent) {
        final QuestionAlertFragment alert = QuestionAlertFragment.newInstance(getResources().getString(
                R.string.msg_propose_to_change_day, proposeChangeDayEvent.getOrderDay(), proposeChangeDayEvent.getNewDay()),
                getResources().getString(R.string.ok), getResources().getString(R.string.button_cancel));
        alert.setTargetFragment(targetFragment);
        alert.show(getSupportFragmentManager(), MenuEvent.ProposeChangeDayEvent.class.getSimpleName());
    }

    @Override
    public void proposeToClearOrder(Fragment targetFragment, MenuEvent.ProposeToClearOrderEvent proposeToClearOrderEvent) {
        final QuestionAlertFragment alert = QuestionAlertFragment.newInstance(getResources().getString(
                R.string.msg_propose_clear_order, proposeToClearOrderEvent.getOrderDay(), proposeToClearOrderEvent.getNewDay()),
                getResources().getString(R.string.ok), getResources().getString(R.string.button_cancel));
        alert.setTargetFragment(targetFragment);
        alert.show(getSupportFragmentManager(), MenuEvent.ProposeToClearOrderEvent.class.getSimpleName());
    }

    /**
     * The inactivity timer is restarted only when no progress indicator is showing. The count is
     * refreshed in either case.
     */
    @Override
    protected void onOrderChanged(Intent intent) {
        super.onOrderChanged(intent);
        if (!isProgressShown()) {
            handleUserActivity();
        }

        updateOrderCount();
    }

    protected int getPrimaryColor() {
        return getPrimaryColor(getRestaurant());
    }

    public int getAccentColor() {
        return getAccentColor(getRestaurant());
    }

    /**
     * True whenever this restaurant's order has at least one item. Only when it is true do the
     * inactivity timer and the touch handling run.
     */
    protected boolean shakeOrderBubble() {
        return getOrderManager().getOrderItemsCount(getRestaurant()) > 0;
    }

    /**
     * Set when the fly animation starts and cleared in onAnimationEnd. While it is set,
     * dispatchTouchEvent blocks all input.
     */
    private boolean mIsAddItemAnimInProgress;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SIGN_IN && resultCode == RESULT_OK) {
            showOrder(getMenuType(), false, false);
        }
    }

    @Override
    public void onCancel(EditTextDialogFragment fragment) {

    }

    @Override
    public void onPositiveChosen(EditTextDialogFragment fragment) {

    }

    /**
     * Returns the command unchanged. Subclasses can override it to adjust a command.
     */
    public MenuCommand prepareCommand(MenuCommand command) {
        return command;
    }

    /**
     * Per-activity model holding the screen's state. Only menuType goes into the saved bundle;
     * restaurant is re-read from the intent and browseOnly is set only on a fresh start.
     */
    public static final class UIModelFragment extends com.ellaza.asyncrequest.fragment.UIModelFragment {

        private static final String KEY_MENU_TYPE = "MENU_TYPE";

        Restaurant restaurant;
        int menuType = -1;
        boolean browseOnly;

        @Override
        public void onSaveInstanceState(Bundle bundle) {
            super.onSaveInstanceState(bundle);
            bundle.putInt(KEY_MENU_TYPE, menuType);
        }

        @Override
        public void onRestoreInstanceState(Bundle bundle) {
            super.onRestoreInstanceState(bundle);
            menuType = bundle.getInt(KEY_MENU_TYPE);
        }

    }

    /**
     * Parcelable so a pending command can wait in a fragment's or controller's params while a
     * dialog or controller waits for the user. The command is then read back and performed again
     * with an updated menuType.
     */
    public abstract static class MenuCommand implements Parcelable {

        int menuType;
        public boolean displayAddressPicker;

        boolean membershipCodeEntered;

        MenuCommand(int menuType) {
            this.menuType = menuType;
        }

        abstract int getMenuAction();

        public abstract void perform(BaseRestaurantActivity activity);

        /**
         * Runs after CREATOR has already read the action int, so it reads the remaining three
         * fields in the same order writeToParcel writes them.
         */
        MenuCommand(Parcel in) {
            menuType = in.readInt();
            displayAddressPicker = in.readInt() > 0;
            membershipCodeEntered = in.readInt() > 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The menu action goes first so the creator can pick the subclass
            dest.writeInt(getMenuAction());
            dest.writeInt(menuType);
            dest.writeInt(displayAddressPicker ? 1 : 0);
            dest.writeInt(membershipCodeEntered ? 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<MenuCommand> CREATOR = new Parcelable.Creator<MenuCommand>() {

            @Override
            public MenuCommand createFromParcel(Parcel in) {
                // Only the two known action ids are accepted; any other leading int throws.
                switch (in.readInt()) {
                    case MENU_ACTION_SEARCH:
                        return new SearchMenuCommand(in);
                    case MENU_ACTION_VIEW_MENU:
                        return new ViewMenuCommand(in);
                }
                throw new RuntimeException();
            }

            @Override
            public MenuCommand[] newArray(int size) {
                return new MenuCommand[size];
            }
        };
    }

    public static class SearchMenuCommand extends MenuCommand {

        public SearchMenuCommand(int menuType) {
            super(menuType);
        }

        SearchMenuCommand(Parcel in) {
            super(in);
        }

        @Override
        int getMenuAction() {
            return MENU_ACTION_SEARCH;
        }

        /**
         * On an obsolete app version, an alert is shown and nothing else. With MENU_TYPE_NONE,
         * more than one available type opens the picker and stops here, while exactly one is taken
         * directly. With zero available types the command goes on as NONE. For delivery, the
         * controller may refuse for now and report later through onDataControllerAction under
         * REQUEST_ACTION_SEARCH_MENU_ITEMS; otherwise menu item search opens.
         */
        @Override
        public void perform(BaseRestaurantActivity activity) {
            final OrderServiceManager orderManager = activity.getOrderManager();
            final Restaurant restaurant = activity.getRestaurant();

            if (Utils.isObsoleteAppVer(activity, restaurant, menuType)) {
                activity.createDataController(AppVerController.class)
                        .showObsoleteAppVerAlert(restaurant, menuType);
            } else {
                final List<Integer> availableMenuTypes = orderManager.getAvailableMenuTypes(restaurant);
                if (menuType == MENU_TYPE_NONE) {
                    if (availableMenuTypes.size() > 1) {
                        OrderTypePickerFragment.newInstance(restaurant.getTimeSlotOrderType(),
                                new ArrayList<>(availableMenuTypes), restaurant.getPreferences().getInRestaurantOrderFlag())
                                .setParam(KEY_MENU_COMMAND, this).show(activity, FTAG_ORDER_TYPE_PICKER);
                        return;
                    } else if (availableMenuTypes.size() == 1) {
                        menuType = availableMenuTypes.get(0);
                    }
                }
                if (menuType == MENU_TYPE_DELIVERY) {
                    final OrderDataController controller = activity.createOrderDataController(restaurant);
                    controller.setParam(KEY_MENU_COMMAND, this);
                    if (!controller.canViewDeliveryMenu(REQUEST_ACTION_SEARCH_MENU_ITEMS, displayAddressPicker, activity.isFilterBySelectedBrands())) {
                        return;
                    }
                }
                ActivityNav.gotoMenuItemSearch(activity, restaurant, menuType);
            }
        }
    }

    public static class ViewMenuCommand extends MenuCommand {

        public ViewMenuCommand(int menuType) {
            super(menuType);
        }

        ViewMenuCommand(Parcel in) {
            super(in);
        }

        @Override
        int getMenuAction() {
            return MENU_ACTION_VIEW_MENU;
        }

        /**
         * Same flow as SearchMenuCommand.perform, but first checks a switch that clears the order.
         * If the restaurant clears on switching to this type, the current type differs and items
         * exist, a warning is shown. Its action clears the cache and runs perform again, which
         * checks everything again. The end point is the restaurant menu, and delayed delivery
         * answers arrive under REQUEST_ACTION_VIEW_MENU_ITEMS.
         */
        @Override
        public void perform(BaseRestaurantActivity activity) {
            final OrderServiceManager orderManager = activity.getOrderManager();
            final Restaurant restaurant = activity.getRestaurant();

            if (restaurant.isClearOnSwitch(menuType) && orderManager.getCurrentMenuType() != menuType && orderManager.getOrderItemsCount() > 0) {

                AlertFragment.newInstance(generateMessage(activity, restaurant, orderManager, menuType))
                        .setAction(new BaseFragmentAction<BaseActivity, Fragment>() {
                            @Override
                            public void onAction(BaseActivity sender, Fragment parent, Fragment target, Bundle params) {
                                orderManager.clearOrderCache();
                                ViewMenuCommand.this.perform(activity);
                            }
                        }).show(activity.getSupportFragmentManager());

            } else if (Utils.isObsoleteAppVer(activity, restaurant, menuType)) {
                activity.createDataController(AppVerController.class)
                        .showObsoleteAppVerAlert(restaurant, menuType);
            } else {
                final List<Integer> availableMenuTypes = orderManager.getAvailableMenuTypes(restaurant);
                if (menuType == MENU_TYPE_NONE) {
                    if (availableMenuTypes.size() > 1) {
                        OrderTypePickerFragment.newInstance(restaurant.getTimeSlotOrderType(),
                                new ArrayList<>(availableMenuTypes), restaurant.getPreferences().getInRestaurantOrderFlag())
                                .setParam(KEY_MENU_COMMAND, this).show(activity, FTAG_ORDER_TYPE_PICKER);
                        return;
                    } else if (availableMenuTypes.size() == 1) {
                        menuType = availableMenuTypes.get(0);
                    }
                }
                if (menuType == MENU_TYPE_DELIVERY) {
                    final OrderDataController controller = activity.createOrderDataController(restaurant);
                    controller.setParam(KEY_MENU_COMMAND, this);
                    if (!controller.canViewDeliveryMenu(REQUEST_ACTION_VIEW_MENU_ITEMS, displayAddressPicker, activity.isFilterBySelectedBrands())) {
                        return;
                    }
                }
                ActivityNav.gotoRestaurantMenuType(activity, restaurant, menuType);
            }
        }

        /**
         * Fills msg_switch_menu_type with four parts: the target operation, the restaurant name,
         * the current operation and a "for" phrase. Scan-and-pay and take-out have their own
         * strings, and any other type, dine-in included, uses the delivery strings.
         */
        public String generateMessage(Context activity, Restaurant restaurant, OrderServiceManager orderManager, int menuType) {


            String operationTypeString;
            String currentOperationTypeString;
            String operationForString;
            if (menuType == MENU_TYPE_SCAN_AND_PAY) {
                operationTypeString = activity.getString(R.string.msg_switch_a_scan_and_pay);
            }
            else if (menuType == MENU_TYPE_TAKE_OUT) {
                operationTypeString = activity.getString(R.string.msg_switch_a_pick_up);
            }
            else {
                operationTypeString = activity.getString(R.string.msg_switch_a_delivery_up);
            }
            if (orderManager.getCurrentMenuType() == MENU_TYPE_SCAN_AND_PAY) {
                currentOperationTypeString = activity.getString(R.string.scan_and_pay);
            }
            else if(orderManager.getCurrentMenuType() == MENU_TYPE_TAKE_OUT) {
                currentOperationTypeString = activity.getString(R.string.msg_switch_pick_up);
            }
            else {
                currentOperationTypeString = activity.getString(R.string.msg_switch_delivery_up);
            }

            if(menuType == MENU_TYPE_SCAN_AND_PAY)
                operationForString = activity.getString(R.string.msg_switch_for_scan_and_pay);
            else
                operationForString = menuType == MENU_TYPE_TAKE_OUT?activity.getString(R.string.msg_switch_for_pick_up):activity.getString(R.string.msg_switch_for_delivery_up);

            return activity.getString(R.string.msg_switch_menu_type, operationTypeString,
                    restaurant.getName(), currentOperationTypeString, operationForString);
        }
    }
}
