/*
 * Shows the current basket for one restaurant and menu type and drives checkout from it.
 * OrderPresenter receives this activity as its view: it loads and recalculates the order and calls
 * the view methods here (showItems, showTimeView, showMessage, showUpSell and others). This
 * activity handles clicks, dialogs, activity results and data controller actions, and passes user
 * choices to the presenter or the order service manager. A normal checkout may open the offers
 * screen, then prepareOrder has a data controller collect payment and delivery data, and
 * calcTotals prices the order before the summary screen opens. SDK launches can swap this for a
 * strategy that creates the order directly and returns a result. Promo codes go through a strategy
 * object chosen in onCreate, and mPromoCodeDiscount is shared between that strategy's server
 * recalculation and the subtotal drawn in showItems.
 */
package com.lorlalin.core.features.order;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.asyncrequest.ExecutionStateListener;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.CalcTotals;
import com.lorlalin.core.core.api.model.Card;
import com.lorlalin.core.core.api.model.CardOffers;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.CurbsidePickupData;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.DigitalAsset;
import com.lorlalin.core.core.api.model.LoyaltyCardBalance;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.core.api.model.PaymentCardBalance;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.core.api.model.SpecialEvent;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.api.model.Unavailability;
import com.lorlalin.core.core.api.requests.OrderItemsRequest;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.core.app.permission.PermissionManager;
import com.lorlalin.core.core.app.permission.PermissionType;
import com.lorlalin.core.core.managers.OrderCacheManager;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.core.managers.errors.ApiError;
import com.lorlalin.core.core.managers.handlers.CreditCardChoosenListener;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.data.mappers.MenuItemFullMapper;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.data.vo.Status;
import com.lorlalin.core.features.menu.MenuUnavailabilityCalculator;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.BaseRestaurantActivity;
import com.lorlalin.core.old.adapters.OrderItemsAdapter;
import com.lorlalin.core.old.fragments.controllers.DataControllerFragment;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.old.fragments.dialogs.RemoveAlertFragment;
import com.lorlalin.core.old.fragments.dialogs.time_picker.dialog.SingleDateAndTimePickerDialog;
import com.lorlalin.core.old.fragments.dialogs.time_picker.dialog.SingleDateAndTimePickerNewDialog;
import com.lorlalin.core.sdk.MGNOrderExchangeCalcTotals;
import com.lorlalin.core.sdk.PersistenceAppSettingsManager;
import com.lorlalin.core.sdk.intent_data.RestaurantMenuReservationIntentData;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.RestaurantUtils;
import com.lorlalin.core.utils.StyleUtils;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.OrderOptionsDisplayer;
import com.lorlalin.core.utils.ui.listeners.OnUserCardsChangedListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Besides the order view contract, this activity is the callback target for alert and remove
 * dialogs, the order data controller, card balance changes, the time slot fragment and the date
 * and time picker, so most interaction with the basket enters through the overrides below; several
 * card callbacks are left empty.
 */
public class OrderActivity extends BaseOrderActivity implements OrderContract.View,
        View.OnClickListener, AlertFragment.OnClickListener, DataControllerFragment.ActionHandler,
        RemoveAlertFragment.Callback, OnUserCardsChangedListener, CreditCardChoosenListener,
        TimeSlotSelectFragment.TimeSlotFragmentListener,
        SingleDateAndTimePickerNewDialog.Callback {
    /**
     * Message types accepted by showMessage: 1 shows the unavailable-items notice, 2 the
     * missing-slot notice, and 0 hides the shared header message view.
     */
    private static final int SOME_ITEMS_NOT_AVAILABLE_MSG = 1;
    private static final int NOT_FOUND_SLOT_MSG = 2;
    private static final int EMPTY_MSG = 0;
    /**
     * Label types accepted by showChangeTimeLabel: 0 and 1 both format the change text with the
     * lowercase menu type word, 2 and 3 use fixed strings, and any other value leaves the button
     * text unchanged.
     */
    private static final int LABEL_MENU_TYPE_TAKE_OUT = 0;
    private static final int LABEL_MENU_TYPE_DELIVERY = 1;
    private static final int LABEL_FIRST_AVAILABLE_TIME = 2;
    private static final int LABEL_SELECT_ANOTHER_TIME = 3;
    /**
     * Offers fetched for the basket in openOfferScreen; once a fetch stores a value here, later
     * place-order taps reuse it and skip the network call.
     */
    CardOffers mCardOffer = null;
    /**
     * Used as data controller tags; onDataControllerAction compares the returned tag with these
     * two strings to pick the handling branch, and any other tag goes to the superclass.
     */
    protected static final String REQUEST_ACTION_CHANGE_DELIVERY_POINT = "OrderActivity.CHANGE_DELIVERY_POINT";
    protected static final String REQUEST_ACTION_PREPARE_ORDER = "OrderActivity.PREPARE_ORDER";
    /**
     * Request codes passed to the permission manager, which gets them back through
     * onRequestPermissionsResult to know which camera flow to continue.
     */
    private static final int REQUEST_CODE_SCAN_PROMO_CODE = 12;
    private static final int REQUEST_CODE_SCAN_TABLE_REF_CODE = 13;
    /**
     * Argument key under which a reorder alert carries its pending item; the AlertFragment click
     * handler reads it back when the positive button is pressed.
     */
    private static final String KEY_PENDING_ORDER_ITEM = "PENDING_ORDER_ITEM";
    private static final String KEY_ORDER_HASH = "ORDER_HASH";
    /**
     * Request code for the offers screen opened by showOffersScreen; onActivityResult handles it
     * whatever the result code is.
     */
    private static final int REQUEST_CODE_OFFERS_SELECTED = 9890;
    /**
     * Tag of the date and time picker shown by showSelectTime; onTimeChosen and onCancel act only
     * on (or skip) pickers carrying this tag.
     */
    private static final String TAG_ORDER_PICKER_EX = "ORDER_PICKER_EX";
    /**
     * Snapshot of the order manager's order hash. It is refreshed in onResume, onOrderChanged and
     * by the time-changed receiver, and it is written to and read from the saved instance state so
     * it survives recreation.
     */
    private int mOrderHash;
    /**
     * Registered in onResume and unregistered in onPause, so pick-up time broadcasts only refresh
     * the hash while this screen is in the foreground.
     */
    private final BroadcastReceiver mTimeChangedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mOrderHash = getOrderManager().getOrderHash();
        }
    };
    private TextView mChangeTimeBtn;
    /**
     * Set by onRemoveClick when a removed item had a preparation time and the restaurant uses
     * variable lead time; timerAnimation keeps cycling its clock frames while this is true.
     */
    private boolean mUpdateTargetTime;
    private ImageView mTimerIcon;
    private TextView mBottomMsgView;
    private MenuUnavailabilityCalculator mMenuUnavailabilityCalculator;
    /**
     * Unavailability windows for this restaurant, loaded once in onCreate;
     * setMenuAUnavailabilitiesToOrderItems uses them to mark sold-out items each time showItems
     * runs.
     */
    private Unavailability[] mMenuAUnavailabilities;
    private LinearLayout mBillPartLl;
    private View mFooterText;
    private View mBottomMessageFrame;
    private TextView mBottomMessage;
    private View mFooterTextFake;
    private ExpandedListView mOrderList;
    private OrderPresenter mPresenter;
    private View mHeaderInfo;
    private TextView mTimeView;
    private TextView mTimeLbl;
    private View mNoItemsView;
    private TextView mTitleView;
    private TextView mSubtotalView;
    private Button mPlaceOrderBtn;
    private View mListFooter;
    private OrderItemsAdapter mOrderItemsAdapter;
    private View mAdditionalPropose;
    private RecyclerView mAdditionalPurposeRv;
    /**
     * Read from an intent extra in onCreate; when true, onBackPressed opens the restaurant details
     * screen before finishing.
     */
    private boolean mIsShouldBackToRestaurantDetails;
    /**
     * Set when an offer picked on the offers screen is applied in onActivityResult; showItems
     * redraws that offer's name only while this is true.
     */
    private boolean mIsDiscountAdded;
    private View mScanCouponBtn;
    private TextView mEnterCouponLabelTv;

    /**
     * Separates the single-field and list forms of promo input: checkout code reads only
     * getFormattedPromoCodeString, onSaveInstanceState reads getPromoCodeList, and scan results
     * arrive through setPromoCode.
     */
    private interface PromoCodeStrategy {
        void initPromoCodeView(Bundle savedInstanceState);

        void setPromoCode(@NonNull String promoCode);

        String getFormattedPromoCodeString();

        ArrayList<String> getPromoCodeList();
    }

    private PromoCodeStrategy mPromoCodeStrategy;

    /**
     * True only when coupon codes are enabled for the menu type and the restaurant requires
     * scanning them; it decides which promo strategy initPromoCodeView creates.
     */
    private boolean mIsScanCouponCode;
    private static final String STATE_PROMO_CODE_LIST = "state promo code list";

    /**
     * Keeps a single code in mPromoCodeView. getFormattedPromoCodeString reads the view rather
     * than mPromoCode, so in typed mode whatever the user enters is what checkout sends.
     */
    private class OnlyOnePromoCodeStrategy implements PromoCodeStrategy {

        private String mPromoCode;

        @Override
        public void initPromoCodeView(Bundle savedInstanceState) {
            setPromoViewType();
        }

        @Override
        public void setPromoCode(@NonNull String promoCode) {
            // The code is trimmed before it is stored and shown, e.g. "  AB12 " becomes "AB12";
            // the view type is then re-evaluated so a field hidden while empty becomes visible
            // with its label changed.
            mPromoCode = promoCode.trim();
            mPromoCodeView.setText(mPromoCode);
            setPromoViewType();
        }

        @Override
        public String getFormattedPromoCodeString() {
            return mPromoCodeView.getText().toString();
        }

        @Override
        public ArrayList<String> getPromoCodeList() {
            // The one element is mPromoCode, which stays null until setPromoCode has run, so a
            // saved state can hold a single null entry in typed mode.
            ArrayList<String> result = new ArrayList<>();
            result.add(mPromoCode);
            return result;
        }

        /**
         * In scan mode the field is read-only and hidden while empty, with the label asking the
         * user to scan; once it holds a code it is shown with the coupon label. In typed mode the
         * field is editable and the scan button is hidden.
         */
        private void setPromoViewType() {
            if (isScanPromoCode) {
                mPromoCodeView.setEnabled(false);
                if (mPromoCodeView.getText().length() == 0) {
                    mPromoCodeView.setVisibility(View.GONE);
                    mEnterCouponLabelTv.setText(R.string.msg_scan_coupon_question);

                } else {
                    mPromoCodeView.setVisibility(View.VISIBLE);
                    mEnterCouponLabelTv.setText(R.string.msg_coupon_code);
                }

                mScanCouponBtn.setVisibility(View.VISIBLE);
            } else {
                mPromoCodeView.setEnabled(true);
                mEnterCouponLabelTv.setText(R.string.msg_coupon_question);
                mPromoCodeView.setVisibility(View.VISIBLE);
                mScanCouponBtn.setVisibility(View.GONE);
            }
        }

        /**
         * Chosen by the constructor from mIsScanCouponCode and read by setPromoViewType on every
         * update.
         */
        boolean isScanPromoCode = false;

        public OnlyOnePromoCodeStrategy(boolean isScanPromoCode) {
            this.isScanPromoCode = isScanPromoCode;
        }
    }

    /**
     * Keeps the list of scanned codes; each add or delete re-renders the list and, if codes
     * remain, asks the server to reprice the order through calcTotals.
     */
    private class MultiPromoCodesStrategy implements PromoCodeStrategy {
        private ArrayList<String> mPromoCodeList;
        private ExpandedListView mPromoCodeListView;
        private PromoCodeListAdapter mPromoCodeListAdapter;
        private View mPromoCodeListLayout;

        /**
         * Delegates to initPromoCodeList, which also restores any list saved in the instance
         * state.
         */
        @Override
        public void initPromoCodeView(Bundle savedInstanceState) {
            initPromoCodeList(savedInstanceState);
        }

        @Override
        public void setPromoCode(@NonNull String promoCode) {
            promoCode = promoCode.trim();
            // Duplicates are compared ignoring case, so scanning "ab12" after "AB12" returns early
            // without touching the list or starting a recalculation.
            if (isPromoCodeAlreadyAdded(promoCode)) {
                return;
            }
            mPromoCodeList.add(promoCode);
            showPromoCodeList(mPromoCodeList);
        }

        @Override
        public String getFormattedPromoCodeString() {
            // Returns null rather than an empty string when there are no codes; ["A", "B"] becomes
            // "A|B".
            String formattedString = null;
            if (mPromoCodeList != null && !mPromoCodeList.isEmpty()) {
                formattedString = join(mPromoCodeList, "|");
            }
            return formattedString;
        }

        @Override
        public ArrayList<String> getPromoCodeList() {
            // Returns the live list itself, which onSaveInstanceState writes into the bundle.
            return mPromoCodeList;
        }

        private boolean isPromoCodeAlreadyAdded(String promoCode) {
            for (String promoCodeInList : mPromoCodeList) {
                if (promoCodeInList.equalsIgnoreCase(promoCode)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Shows the scan label and button, wires the list adapter so row deletes come back to
         * onDeletePromoCodeItem, then loads the list.
         */
        private void initPromoCodeList(Bundle savedInstanceState) {
            mEnterCouponLabelTv.setVisibility(View.VISIBLE);
            mEnterCouponLabelTv.setText(R.string.msg_scan_coupon_question);
            mScanCouponBtn.setVisibility(View.VISIBLE);
            mPromoCodeListView = (ExpandedListView) findViewById(R.id.promo_code_list);
            mPromoCodeListLayout = findViewById(R.id.promo_code_list_layout);
            mPromoCodeListView.setDivider(null);
            mPromoCodeListAdapter = new PromoCodeListAdapter(OrderActivity.this,
                    new PromoCodeListAdapter.AdapterInterface() {
                @Override
                public void onDeleteItem(int index) {
                    onDeletePromoCodeItem(index);
                }
            });
            mPromoCodeListView.setAdapter(mPromoCodeListAdapter);
            // Starts from an empty list unless the bundle holds a non-null list under
            // STATE_PROMO_CODE_LIST, which happens after a configuration change.
            mPromoCodeList = (savedInstanceState == null ||
                    !savedInstanceState.containsKey(STATE_PROMO_CODE_LIST) ||savedInstanceState.getStringArrayList(STATE_PROMO_CODE_LIST) == null) ? new ArrayList<String>() :
                    savedInstanceState.getStringArrayList(STATE_PROMO_CODE_LIST);
            // A restored non-empty list is only displayed here; it is not re-sent for repricing
            // until the next add or delete.
            if (mPromoCodeList != null && !mPromoCodeList.isEmpty()) {
                displayPromoCodeList(mPromoCodeList);
            }
        }

        /**
         * Shows the list area, switches the label to the update text and hands the codes to the
         * adapter.
         */
        private void displayPromoCodeList(List<String> promoCodeList) {
            mPromoCodeListLayout.setVisibility(View.VISIBLE);
            mEnterCouponLabelTv.setText(R.string.msg_update_coupon_code);
            mPromoCodeListAdapter.setData(promoCodeList);
        }

        /**
         * delete promo code item from list by index
         * @param indexParam - index in promo code list
         */
        private void onDeletePromoCodeItem(int indexParam) {
            mPromoCodeList.remove(indexParam);
            showPromoCodeList(mPromoCodeList);
        }

        /**
         * A non-empty list is shown and repriced. An empty list hides the list area, restores the
         * scan prompt, zeroes the discount through onReceivedPromoCodeDiscount(0) and clears the
         * adapter.
         */
        private void showPromoCodeList(List<String> promoCodeList) {
            if (!promoCodeList.isEmpty()) {
                displayPromoCodeList(promoCodeList);
                calcTotals();
            } else {
                mPromoCodeListLayout.setVisibility(View.GONE);
                mEnterCouponLabelTv.setText(R.string.msg_scan_coupon_question);
                onReceivedPromoCodeDiscount(0);
                mPromoCodeListAdapter.setData(null);
            }
        }

        /**
         * Joins with the delimiter between items only: ["A", "B", "C"] with "|" gives "A|B|C", one
         * item gives that item, and an empty iterable gives "".
         */
        private String join(Iterable<? extends CharSequence> s, String delimiter) {
            Iterator<? extends CharSequence> iter = s.iterator();
            if (!iter.hasNext()) return "";
            StringBuilder buffer = new StringBuilder(iter.next());
            while (iter.hasNext()) buffer.append(delimiter).append(iter.next());
            return buffer.toString();
        }

        /**
         * Sends the basket and the joined codes to the order service to price the order, using the
         * order type derived from the menu type, the loyalty flag and the manager's current time
         * for this restaurant and menu type; the answer decides mPromoCodeDiscount.
         */
        private void calcTotals() {
            final OrderServiceManager orderServiceManager = getOrderManager();
            final Restaurant restaurant = getRestaurant();
            final int menuType = getMenuType();
            String promoCodesIds = mPromoCodeStrategy.getFormattedPromoCodeString();
            // An empty code string is sent as null so the request carries no promo field.
            if (TextUtils.isEmpty(promoCodesIds)) {
                promoCodesIds = null;
            }
            final OrderType orderType = RestaurantUtils.menuTypeToOrderType(menuType, false);
            final boolean isLoyaltyFlag = isLoyaltyFlag();

            orderServiceManager.calcTotals(
                    OrderActivity.this,
                    restaurant,
                    getMenuType(),
                    mOrderMenuItems,
                    true,
                    promoCodesIds,
                    orderType.format(),
                    null,
                    isLoyaltyFlag,
                    new RequestStateHandler<CalcTotals>(OrderActivity.this) {
                        @Override
                        protected void onSuccess(CalcTotals calcTotals) {
                            // A processing message takes priority and is treated as a promo error.
                            // Without one, a table check discount of, say, 3.5 is applied, and a
                            // response with no table check discount resets the discount to 0.
                            if (calcTotals != null) {
                                String processMessage = calcTotals.getProcessingMessage();
                                if (!TextUtils.isEmpty(processMessage)) {
                                    onReceivedPromoCodeError(processMessage);
                                } else if (calcTotals != null &&
                                        calcTotals.getTableCheck() != null &&
                                        calcTotals.getTableCheck().getDiscount() != null) {
                                    Float discount = calcTotals.getTableCheck().getDiscount().getValue();
                                    // A discount object whose value is null, zero or negative
                                    // falls through without any call, so the previous
                                    // mPromoCodeDiscount stays in place.
                                    if (discount != null && discount > 0) {
                                        onReceivedPromoCodeDiscount(discount);
                                    }
                                } else {
                                    onReceivedPromoCodeDiscount(0);
                                }
                            }
                        }

                        @Override
                        protected void onError(RequestContext context, ResponseError error) {
                            // Leaves failure display to the request state handler's default
                            // behaviour.
                            super.onError(context, error);
                        }
                    },
                    orderServiceManager.getTime(getRestaurant(), getMenuType()));
        }

        /**
         * Drops the promo discount, has the presenter recalculate the order, and shows the
         * server's message in the header message view.
         */
        private void onReceivedPromoCodeError(@NonNull String message) {
            mPromoCodeDiscount = 0;
            mPresenter.onOrderChanged();
            showPromoCodeErrorMessage(message);
        }

        /**
         * A positive promo discount clears the restaurant discount, so the promo replaces any
         * offer rather than stacking with it; the presenter then recalculates, which redraws the
         * subtotal in showItems.
         */
        private void onReceivedPromoCodeDiscount(float discount) {
            mPromoCodeDiscount = discount;
            if (discount > 0) {
                hidePromoCodeErrorMessage();
                getRestaurant().setRestaurantDiscount(null);
            }
            mPresenter.onOrderChanged();
        }
    }


    /**
     * Posts the delayed scroll after the options screen returns; onDestroy removes all its pending
     * callbacks.
     */
    private Handler mHandler;
    private PermissionManager mPermissionManager = new PermissionManager.Impl();
    /**
     * External id of a reorder copy added from the list; showItems scrolls to that row once it
     * appears and then clears the field.
     */
    private String mAddedOrderExternalId = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // The promo list is restored separately in initPromoCodeList; only the order hash is read
        // here.
        if (savedInstanceState != null) {
            mOrderHash = savedInstanceState.getInt(KEY_ORDER_HASH);
        }
        mHandler = new Handler();
        mAdditionalPropose = findViewById(R.id.additional_propose_cv);
        mAdditionalPurposeRv = (RecyclerView) findViewById(R.id.additional_propose_rv);
        mAdditionalPurposeRv.setLayoutManager(
                new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        mIsShouldBackToRestaurantDetails = getIntent().
                getBooleanExtra("EXTRA_SHOULD_BACK_TO_RESTAURANT_DETAILS", false);

        // The presenter is created before the views are found, but load is called only at the end
        // of onCreate, once every view field the view callbacks touch has been assigned.
        mPresenter = new OrderPresenter(getRestaurant(), getOrderManager(),
                DateFormat.is24HourFormat(this), this);
        initToolBar();
        getOrderManager().getMenuType(getRestaurant());


        final int menuType = getMenuType();
        mOrderList = (ExpandedListView) findViewById(R.id.my_queue_listview);
        final View headerFrameLayout = findViewById(R.id.order_header_fl);
        mListFooter = findViewById(R.id.order_footer_fl);
        mBillPartLl = (LinearLayout) findViewById(R.id.bill_ll);
        mFooterText = findViewById(R.id.msgLayout);

        mTimeLbl = (TextView) headerFrameLayout.findViewById(R.id.lbl_pick_up_time);
        mBottomMessageFrame = mFooterText.findViewById(R.id.msg_frame);
        mBottomMessage = (TextView) mFooterText.findViewById(R.id.bottom_msg);
        mBottomMsgView = (TextView) findViewById(R.id.bottom_message);
        // A second message layout inside the list footer; showItems hides both copies when the
        // basket is empty.
        mFooterTextFake = mListFooter.findViewById(R.id.msgLayout);
        mNoItemsView = headerFrameLayout.findViewById(R.id.no_items);
        mHeaderInfo = headerFrameLayout.findViewById(R.id.header_info);
        mTimerIcon = (ImageView) headerFrameLayout.findViewById(R.id.timer);
        // The badge is tinted with the primary color resource using SRC_IN, so only its shape
        // keeps the new color.
        final ImageView badgeDry = (ImageView) headerFrameLayout.findViewById(R.id.badge_timer_red_v);
        int dryColor = getResources().getColor(R.color.mgn_primary);
        final PorterDuffColorFilter redColorFilter = new PorterDuffColorFilter(dryColor, PorterDuff.Mode.SRC_IN);
        badgeDry.setColorFilter(redColorFilter);
        // This header view is shared by showMessage and the promo error messages, so a promo error
        // replaces any item-availability notice and the reverse.
        mHeaderMessageTv = (TextView) headerFrameLayout.findViewById(R.id.time_to_prepare_layout).findViewById(R.id.time_to_prepare_msg);
        mHeaderAvailableSlotsTv = (TextView) mHeaderInfo.findViewById(R.id.available_slots_msg);
        PorterDuffColorFilter blackColorFilter = new PorterDuffColorFilter(getAccentColor(),
                PorterDuff.Mode.SRC_IN);
        mTimerIcon.setColorFilter(blackColorFilter);
        mChangeTimeBtn = (TextView) headerFrameLayout.findViewById(R.id.change_time_btn);
        mChangeTimeBtn.setTextColor(getAccentColor());
        mChangeTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onChangeTime();
            }
        });
        mTimeView = (TextView) headerFrameLayout.findViewById(R.id.time);

        // Menu type 3 is dine-in
        if (!getRestaurant().displayQuickOrdersTimePicker() && menuType == MENU_TYPE_DINE_IN) {
            mChangeTimeBtn.setVisibility(View.GONE);
            mTimeView.setText(R.string.label_now);
        }

        final ImageView timerBadge = (ImageView) headerFrameLayout.findViewById(R.id.ic_timer_badge);
        int primaryColor = getPrimaryColor();
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        timerBadge.setColorFilter(colorFilter);

        // On a fresh start only, the time view shakes to draw attention: 8 px up and back, 70 ms
        // per run, repeated 5 times in reverse mode (6 runs, about 420 ms) after a 500 ms delay.
        // Dine-in without the quick-order time picker is skipped, since it always shows "now".
        if (savedInstanceState == null) {
            if (menuType != MENU_TYPE_DINE_IN || getRestaurant().displayQuickOrdersTimePicker()) {
                mTimeView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -8);
                        anim.setRepeatCount(5);
                        anim.setRepeatMode(Animation.REVERSE);
                        anim.setDuration(70);
                        mTimeView.startAnimation(anim);
                    }
                }, 500);
            }
        }

        // Upper-cases the subtotal label text that the layout provides.
        String subtotal = ((TextView) mListFooter.findViewById(R.id.footer_subtotal_lbl)).getText().toString().
                toUpperCase();
        ((TextView) mListFooter.findViewById(R.id.footer_subtotal_lbl)).setText(subtotal);
        mSubtotalView = (TextView) mListFooter.findViewById(R.id.footer_subtotal_price);
        mPlaceOrderBtn = (Button) findViewById(R.id.order_activity_place_order_btn);

        // On Lollipop and later the existing background is wrapped in a white ripple, so the
        // button keeps its look and gains touch feedback before the restaurant styling is applied.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList rippleColor = ColorStateList.valueOf(ContextCompat.getColor(
                    this,
                    R.color.white)
            );

            RippleDrawable rippleDrawable = new RippleDrawable(
                    rippleColor,
                    mPlaceOrderBtn.getBackground(),
                    null
            );

            mPlaceOrderBtn.setBackground(rippleDrawable);
        }

        StyleUtils.setStyleToBottomButtons(this, mPlaceOrderBtn, getRestaurant());
        mPlaceOrderBtn.setOnClickListener(this);

        mMenuUnavailabilityCalculator = new MenuUnavailabilityCalculator(this);
        // Loaded once per screen creation; returning from another screen does not reload these
        // windows.
        mMenuAUnavailabilities = mMenuUnavailabilityCalculator.getRestaurantUnavailabilities(getRestaurant().getId());
        // Must run after mListFooter is assigned, because the promo views are looked up inside the
        // footer.
        initPromoCodeView(savedInstanceState);

        // Runs after the presenter exists, since the reservation time is passed to the presenter.
        setTimeForReservation();
        setTimeLabel(menuType);
        setupCurbSide();
        mPresenter.load();


    }

    /**
     * Shows the curbside fields only when the restaurant enables curbside for this menu type,
     * pre-fills them from the current order info and writes edits back into it.
     */
    private void setupCurbSide() {
        View curbsideLayout = findViewById(R.id.curbside_layout);
        if (getRestaurant().isCurbsideEnabled(getMenuType())) {
            curbsideLayout.setVisibility(View.VISIBLE);

            EditText curbsibePlateNumberEdit = findEditText(R.id.curbsibe_car_plate_number_edit);
            EditText curbsibeCarColorEdit = findEditText(R.id.curbsibe_car_color_edit);

            OrderCacheManager.OrderInfo orderInfo = getOrderManager().getCurrentOrderInfo();

            // Only non-empty stored values are copied in, so an empty stored value leaves the
            // layout's text unchanged.
            if (!TextUtils.isEmpty(orderInfo.getCurbsideCarNumber())) {
                curbsibePlateNumberEdit.setText(orderInfo.getCurbsideCarNumber());
            }

            if (!TextUtils.isEmpty(orderInfo.getCurbsideCarColor())) {
                curbsibeCarColorEdit.setText(orderInfo.getCurbsideCarColor());
            }


            curbsibePlateNumberEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text is not written back, so clearing a field leaves the last
                    // non-empty value stored in the order info.
                    if (!TextUtils.isEmpty(s)) {
                        orderInfo.setCurbsideCarNumber(s.toString());
                    }
                }
            });

            curbsibeCarColorEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s)) {
                        orderInfo.setCurbsideCarColor(s.toString());
                    }
                }
            });


        } else {
            curbsideLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Reads the car plate and color straight from the fields, trimming them and turning missing
     * text into "", and builds the curbside data with the restaurant's curbside flag for the
     * current menu type.
     */
    private CurbsidePickupData getCurbsidePickupData() {
        Editable plateNumberEditable = findEditText(R.id.curbsibe_car_plate_number_edit).getText();
        Editable colorEditable = findEditText(R.id.curbsibe_car_color_edit).getText();
        String plateNumber = plateNumberEditable == null ? "" : plateNumberEditable.toString().trim();
        String colorValue = colorEditable == null ? "" : colorEditable.toString().trim();

        boolean isCurbsideEnabled = getRestaurant().isCurbsideEnabled(getMenuType());

        CurbsidePickupData curbsidePickupData = RestaurantUtils.generateCurbsideData(isCurbsideEnabled, plateNumber, colorValue);

        return curbsidePickupData;
    }

    /**
     * Only for an SDK launch that opens the menu for a reservation: the reservation's meal time
     * becomes the order time through the presenter, so the summary and order creation use it.
     */
    private void setTimeForReservation() {

        if (isRunningFromSDKWithNavigationKey() && getSdkNavigationKey() == NAVIGATION_SHOW_RESTAURANT_MENU_FOR_RESERVATION) {
            RestaurantMenuReservationIntentData intentData = getIntent().getParcelableExtra("EXTRA_RESTAURANT_MENU_RESERVATION_FLOW_REQUEST");
            if (intentData != null) {
                Date reservationTime = intentData.getMealTime();
                // onTimeChosen takes the picker's device-shifted time: shift the reservation's instant the same way.
                mPresenter.onTimeChosen(Utils.convertWithDifference(getRestaurant(), reservationTime, true));
            }
        }
    }

    /**
     * Finds the promo and discount views in the footer, shows the promo area only when coupon
     * codes are enabled for the menu type, and creates the matching strategy.
     */
    private void initPromoCodeView(Bundle savedInstanceState) {
        mPromoCodeView = (TextView) mListFooter.findViewById(R.id.promo_code);
        View promoCodeLayout = mListFooter.findViewById(R.id.promo_code_layout);
        mEnterCouponLabelTv = (TextView) findViewById(R.id.coupon_enter_label_tv);
        mScanCouponBtn = findViewById(R.id.camera_iv);
        mScanCouponBtn.setOnClickListener(this);

        mDiscountNameView = (TextView) mListFooter.findViewById(R.id.footer_discount_lbl);
        mDiscountAmountView = (TextView) mListFooter.findViewById(R.id.footer_discount_amount);
        mFooterDiscountFrame = mListFooter.findViewById(R.id.footer_discount_frame);

        boolean isPromoCodeEnabled = getRestaurant().getCouponCodeFlag(getMenuType());
        promoCodeLayout.setVisibility(isPromoCodeEnabled ? View.VISIBLE : View.GONE);
        // When coupon codes are disabled, mIsScanCouponCode stays false and the single-field
        // strategy is created for the hidden layout.
        if (isPromoCodeEnabled) {
            mIsScanCouponCode = getRestaurant().isScanCouponCode(getMenuType());
        }

        // The multi-code flag is passed as true, so scan mode always gets the list strategy and
        // typed mode the single-field one.
        mPromoCodeStrategy = getRequiredPromoCodeStrategy(true, mIsScanCouponCode);
        mPromoCodeStrategy.initPromoCodeView(savedInstanceState);

    }

    private void onScannedPromoCode(String promoCode) {
        mPromoCodeStrategy.setPromoCode(promoCode);
    }

    /**
     * Builds the time button label from the label type; e.g. type 0 for delivery formats
     * btn_change with the lowercase delivery word.
     */
    @Override
    public void showChangeTimeLabel(int type) {
        String timeLable = mChangeTimeBtn.getText().toString();
        switch (type) {
            case LABEL_MENU_TYPE_TAKE_OUT:
                timeLable = String.format(getResources().getString(R.string.btn_change), getMenuTypeStr());
                break;
            case LABEL_MENU_TYPE_DELIVERY:
                timeLable = String.format(getResources().getString(R.string.btn_change), getMenuTypeStr());
                break;
            case LABEL_FIRST_AVAILABLE_TIME:
                timeLable = getResources().getString(R.string.first_available_time);
                break;
            case LABEL_SELECT_ANOTHER_TIME:
                timeLable = getResources().getString(R.string.title_select_another_time);
                break;
            default:
                return;
        }
        mChangeTimeBtn.setText(timeLable);
    }

    /**
     * Quick-order restaurants and dine-in start with the order time label, then take-out,
     * time-slot and delivery override it, so quick-order delivery still shows the delivery time
     * label while dine-in keeps order time.
     */
    private void setTimeLabel(int menuType) {
        if (getRestaurant().getPreferences().getQuickOrderFlag() || menuType == MENU_TYPE_DINE_IN) {
            mTimeLbl.setText(R.string.order_time);
        }
        switch (menuType) {
            case MENU_TYPE_TAKE_OUT:
            case MENU_TYPE_TIME_SLOT_ORDER:
                mTimeLbl.setText(R.string.label_pick_up_time2);
                break;
            case MENU_TYPE_DELIVERY:
                mTimeLbl.setText(R.string.label_delivery_time);
                break;
        }
    }

    /**
     * Registers the time-changed receiver, lets the presenter start, and takes a fresh order hash,
     * since the order may have changed while the screen was hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("OrderServiceManager.PICK_UP_TIME_CHANGED");
        registerLocalReceiver(mTimeChangedListener, filter);
        mPresenter.start();
        mOrderHash = getOrderManager().getOrderHash();
    }

    /**
     * If the order manager's menu type no longer matches this screen's and is not none, the order
     * screen is reopened for the new type; otherwise the presenter refreshes in place.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        final OrderServiceManager serviceManager = getOrderManager();
        final int menuType = serviceManager.getMenuType(getRestaurant());

        int orderActivityCurrentMenuType = getMenuType();

        if (orderActivityCurrentMenuType != menuType && menuType != MENU_TYPE_NONE) {
            gotoOrder(getRestaurant(), menuType, true, true);
        } else {
            mPresenter.onRestart();
        }

    }

    /**
     * The promo list goes into the bundle before the superclass saves its state, and the order
     * hash after; both keys are read back in onCreate and initPromoCodeView.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putStringArrayList(STATE_PROMO_CODE_LIST, mPromoCodeStrategy.getPromoCodeList());
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_ORDER_HASH, mOrderHash);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterLocalReceiver(mTimeChangedListener);
    }

    /**
     * Drops pending delayed scrolls so they do not run against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Adds the time picker display flag from the intent extra to the command built by the
     * superclass.
     */
    @Override
    public BaseRestaurantActivity.MenuCommand prepareCommand(BaseRestaurantActivity.MenuCommand command) {
        BaseRestaurantActivity.MenuCommand orderCommand = super.prepareCommand(command);
        orderCommand.displayAddressPicker = getIntent().getBooleanExtra("FORCE_TIME_PICKER_DISPLAY", false);
        return orderCommand;
    }

    /**
     * Main render path called by the presenter: copies the items into mOrderMenuItems, toggles the
     * empty and filled layouts, refreshes the adapter, recomputes the displayed subtotal with any
     * discount, sets the title and fixes the list height.
     */
    @Override
    public void showItems(final List<OrderMenuItem> orderMenuItems) {
        final Restaurant restaurant = getRestaurant();
        final int menuType = getMenuType();
        final OrderServiceManager serviceManager = getOrderManager();

        // Sold-out flags are set on the incoming items before they are copied, so the adapter
        // draws the current state.
        setMenuAUnavailabilitiesToOrderItems(orderMenuItems);

        // The list is refilled in place because the adapter keeps a reference to this same list.
        mOrderMenuItems.clear();
        mOrderMenuItems.addAll(orderMenuItems);
        // The bill part becomes INVISIBLE rather than GONE when empty, so it keeps its space while
        // the other parts are removed from the layout.
        mBillPartLl.setVisibility(mOrderMenuItems.size() == 0 ? View.INVISIBLE : View.VISIBLE);
        mNoItemsView.setVisibility(mOrderMenuItems.isEmpty() ? View.VISIBLE : View.GONE);
        mHeaderInfo.setVisibility(mOrderMenuItems.isEmpty() ? View.GONE : View.VISIBLE);
        mListFooter.setVisibility(mOrderMenuItems.isEmpty() ? View.GONE : View.VISIBLE);
        if (mOrderList != null && mFooterText != null && mFooterTextFake != null) {
            if (mOrderMenuItems.isEmpty()) {
                mFooterText.setVisibility(View.GONE);
                mFooterTextFake.setVisibility(View.GONE);
            }
        }
        // The adapter is created once; later calls only notify it, since its data list is
        // mOrderMenuItems refilled above.
        if (mOrderItemsAdapter == null) {
            mOrderItemsAdapter = new OrderItemsAdapter(
                    this,
                    mOrderMenuItems,
                    getAccentColor(restaurant),
                    restaurant, menuType, serviceManager,
                    new OrderItemsAdapter.OrderListener() {

                        @Override
                        public void onAddClick(View view, OrderMenuItem orderMenuItem) {
                            // Only the reorder control adds an item. When item details are shown
                            // on add and the item has menu data, a single copy is added directly
                            // and remembered for scrolling; otherwise a pending item with quantity
                            // 1 goes through addToOrder.
                            if (view != null && view.getId() == R.id.my_queue_list_item_reorder) {

                                if (getAppSettings().isDisplayItemDetailsOnAdd() && orderMenuItem.getMenuItem() != null) {
                                    OrderMenuItem reorderItem = orderMenuItem.getSingleCopyOfCurrentOrderItem();
                                    mAddedOrderExternalId = reorderItem.getExternalId();
                                    getOrderManager().addOrderItem(reorderItem, restaurant, menuType);
                                } else {
                                    BaseActivity.PendingOrderItem newItem = new BaseActivity.PendingOrderItem(menuType, restaurant, orderMenuItem.getMenuItem(), 1, null, null, true);
                                    addToOrder(newItem);
                                }
                            }
                        }

                        @Override
                        public void onRemoveClick(String externalId, OrderMenuItem orderItem) {
                            // The item leaves the order manager first, then removeItem clears it
                            // from the pending update and remove sets and refreshes the adapter.
                            getOrderManager().removeOrderItem(
                                    getRestaurant(),
                                    getMenuType(),
                                    orderItem.getExternalId()
                            );
                            removeItem(externalId);
                        }

                        @Override
                        public void onUpdateClick(int position) {
                            final OrderMenuItem item = mOrderMenuItems.get(position);
                            gotoItemDetails(item);
                        }

                        @Override
                        public void onDetailMenuOption(OrderOptionsDisplayer.ItemInfo info, int optionId, Integer optionGroupId) {
                            if (mKioskMode) {
                                ActivityNav.gotoTileMenuItemOptions(
                                        OrderActivity.this,
                                        8,
                                        getRestaurant(),
                                        getMenuType(),
                                        info.menuItem,
                                        info.pageType,
                                        optionGroupId,
                                        info.orderItem,
                                        optionId);
                            } else {
                                ActivityNav.gotoMenuItemOptions(
                                        OrderActivity.this,
                                        8,
                                        getRestaurant(),
                                        getMenuType(),
                                        info.menuItem,
                                        info.pageType,
                                        optionGroupId,
                                        info.orderItem,
                                        optionId);
                            }

                        }
                    }
            );
            mOrderList.setAdapter(mOrderItemsAdapter);
        } else {
            mOrderItemsAdapter.notifyDataSetChanged();
        }

        // Subtotal trace: items totalling 20 with an all-items restaurant discount of 2 show 18
        // and "-" with the formatted 2. A promo discount of 5 then restarts from the raw 20,
        // giving 15, so a promo replaces the restaurant discount instead of stacking with it.
        if (!mOrderMenuItems.isEmpty()) {
            float subTotal = Utils.getSubtotal(mOrderMenuItems);
            RestaurantDiscount discount = restaurant.getDiscount(menuType);
            if (discount != null && discount.isAllOrderItemsDiscount()) {
                float dAmount = Utils.calcDiscount(discount, subTotal, subTotal);
                if (dAmount > 0) {
                    showDiscountView(discount.getDescription(), String.format("-%s", Utils.formatBillPrice(dAmount)));
                    subTotal -= dAmount;
                } else {
                    hideDiscountView();
                }
            } else {
                hideDiscountView();
            }
            // A selected offer is shown by name only, with an empty amount and the dotted marker,
            // and only after it was applied on return from the offers screen.
            String offerID = Utils.getSelectedOfferID(this);

            if (!TextUtils.isEmpty(offerID) && mIsDiscountAdded) {
                RestaurantDiscount discountObject = getRestaurantManager().loadOfferFromCache(offerID);
                if (discountObject != null) {
                    showDiscountView(discountObject.getDescription(), "");
                    ((ImageView) findViewById(R.id.offers_dotted)).setVisibility(View.VISIBLE);
                }
            }

            if (mPromoCodeDiscount > 0) {
                subTotal = Utils.getSubtotal(mOrderMenuItems);
                showDiscountView(getString(R.string.label_discount),
                        String.format("-%s", Utils.formatBillPrice(mPromoCodeDiscount)));
                subTotal -= mPromoCodeDiscount;
            }

            // The shown subtotal never goes below zero: a promo of 25 on a 20 basket displays the
            // formatted 0.0.
            mSubtotalView.setText(Utils.formatBillPrice(subTotal > 0 ? subTotal : 0.0));
            // Free-item checks use a fresh fetch from the order manager rather than the list
            // passed in.
            List<OrderMenuItem> items = serviceManager.fetchAll(restaurant, menuType);
            checkForFreeItem(restaurant, menuType, items);

        }

        updateUI();

        switch (menuType) {
            case MENU_TYPE_DELIVERY:
                setTitle(getString(R.string.title_delivery_order));
                break;
            case MENU_TYPE_TAKE_OUT:
                setTitle(getString(R.string.title_take_out_order));
                break;
            case MENU_TYPE_DINE_IN:
                setTitle(getString(R.string.title_my_order));
                break;
            default:
                setTitle(getString(R.string.title_order));
        }

        // After a reorder add, the row with the remembered external id is found and, after layout,
        // the scroll view moves down by the summed heights of the visible rows up to and including
        // it; the id is cleared so this happens once.
        if (mAddedOrderExternalId != null && !mOrderMenuItems.isEmpty()) {
            for (int i = 0; i < mOrderMenuItems.size(); i++) {
                if (mAddedOrderExternalId.equals(mOrderMenuItems.get(i).getExternalId())) {
                    final int pos = i;
                    mOrderList.post(new Runnable() {
                        @Override
                        public void run() {
                            int yOffset = 0;
                            for (int i = 0; i <= pos; i++) {
                                if (mOrderList.getChildAt(i) != null) {
                                    yOffset = yOffset + mOrderList.getChildAt(i).getHeight();
                                }
                            }
                            NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.list_scroll_view);
                            nestedScrollView.smoothScrollTo(0, yOffset);
                        }
                    });
                    mAddedOrderExternalId = null;
                    break;
                }
            }
        }

        // The list sits inside a scroll view, so after layout its height is set to the sum of its
        // child heights; e.g. three rows of 120 px give a 360 px list.
        mOrderList.post(new Runnable() {
            @Override
            public void run() {
                int yOffset = 0;
                for (int i = 0; i < mOrderList.getChildCount(); i++) {
                    if (mOrderList.getChildAt(i) != null) {
                        yOffset = yOffset + mOrderList.getChildAt(i).getHeight();
                    }
                }

                ViewGroup.LayoutParams lp = mOrderList.getLayoutParams();
                lp.height = yOffset;
                mOrderList.setLayoutParams(lp);
            }
        });

    }

    /**
     * Does nothing when there are no unavailability windows or no items; otherwise marks each item
     * sold out or not through the calculator.
     */
    private void setMenuAUnavailabilitiesToOrderItems(List<OrderMenuItem> orderMenuItems) {
        if (mMenuAUnavailabilities == null || mMenuAUnavailabilities.length == 0) {
            return;
        }

        if (orderMenuItems == null || orderMenuItems.isEmpty()) {
            return;
        }

        final Restaurant restaurant = getRestaurant();

        for (OrderMenuItem orderMenuItem : orderMenuItems) {
            orderMenuItem.setMenuItemSoldOutState(mMenuUnavailabilityCalculator.isOrderItemHasSoldOutItems(
                    orderMenuItem,
                    restaurant,
                    mMenuAUnavailabilities));
        }
    }

    /**
     * Chooses the detail screen: items added from search (internal id 0) and items with menu data
     * open the new detail with a converted menu item, specials open the special's detail, and
     * items without menu data fall back to the older detail screen with their pending remove and
     * update flags.
     */
    private void gotoItemDetails(@NonNull OrderMenuItem orderMenuItem) {
        final int menuItemId = orderMenuItem.getMenuItemId();
        final String orderMenuItemExternalId = orderMenuItem.getExternalId();

        // Copies the order item's availability onto its menu item so the detail screen sees the
        // same state.
        if (orderMenuItem.getMenuItem() != null) {
            orderMenuItem.getMenuItem().setIsAvailableToAdd(orderMenuItem.isAvailableToAdd());
        }

        if (isAddFromSearching(orderMenuItem.getMenuItem())) {
            MenuItem newItem = orderMenuItem.getMenuItem();
            boolean hasDiscount = (orderMenuItem.getMenuItem() != null) ? orderMenuItem.getMenuItem().hasDiscount() : false;
            ActivityNav.gotoDetailNew(OrderActivity.this, getRestaurant(), getMenuType(),
                    orderMenuItem, menuItemId, hasDiscount,
                    new MenuItemFullMapper().toOldMenuItem(newItem), orderMenuItemExternalId);
        } else if (isFromSpecials(getRestaurant().getSpecials(), menuItemId)) {
            boolean hasDiscount = (orderMenuItem.getMenuItem() != null) ? orderMenuItem.getMenuItem().hasDiscount() : false;
            ActivityNav.gotoDetailNew(OrderActivity.this, getRestaurant(),
                    getMenuType(), menuItemId, hasDiscount,
                    getSpecialsByMenuItemId(getRestaurant().getSpecials(), menuItemId),
                    orderMenuItemExternalId);

        } else {
            if (orderMenuItem.getMenuItem() != null) {
                boolean hasDiscount = orderMenuItem.getMenuItem().hasDiscount();
                MenuItem newItem = orderMenuItem.getMenuItem();
                ActivityNav.gotoDetailNew(OrderActivity.this, getRestaurant(), getMenuType(), orderMenuItem,
                        menuItemId, hasDiscount,
                        new MenuItemFullMapper().toOldMenuItem(newItem), orderMenuItemExternalId);

            } else {
                ActivityNav.gotoMenuItemDetail(
                        OrderActivity.this,
                        null,
                        menuItemId,
                        getRestaurant(),
                        getMenuType(),
                        orderMenuItem,
                        mItemsToRemove.contains(orderMenuItemExternalId),
                        mItemsToUpdate.contains(orderMenuItemExternalId),
                        orderMenuItem.getMenuItem() != null ? orderMenuItem.getMenuItem().hasDiscount() : false,
                        orderMenuItemExternalId);
            }
        }
    }

    private boolean isAddFromSearching(MenuItem orderMenuItem) {
        // An internal id of 0 is what marks a menu item as added from search.
        return orderMenuItem != null && orderMenuItem.getInternalId() == 0;
    }

    /**
     * Throws when no special has this id; gotoItemDetails calls it only after isFromSpecials found
     * a match.
     */
    private SpecialEvent getSpecialsByMenuItemId(List<SpecialEvent> specials,
                                                 int menuItemId) {
        for (SpecialEvent specialEvent : specials) {
            if (specialEvent.getId() == menuItemId) {
                return specialEvent;
            }
        }
        throw new RuntimeException("Special event not found");
    }

    private boolean isFromSpecials(List<SpecialEvent> specials, int menuItemId) {
        if (specials != null) {
            for (SpecialEvent specialEvent : specials) {
                if (specialEvent.getId() == menuItemId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only clears the pending update and remove marks for this id; removal from the order manager
     * is done by the callers.
     */
    private void removeItem(String externalId) {
        mItemsToUpdate.remove(externalId);
        mItemsToRemove.remove(externalId);

        updateUI();
    }

    @Override
    public void onBackPressed() {
        if (mIsShouldBackToRestaurantDetails) {
            ActivityNav.showRestaurantDetails(this, getRestaurant(), null, false);
        }
        super.onBackPressed();
    }

    /**
     * With items in the order, the adapter receives the pending remove and update sets; with none,
     * the bottom message and upsell are hidden, place order is disabled and the title is reset.
     * The first branch relies on showItems having created the adapter.
     */
    @Override
    protected void updateUI() {
        super.updateUI();
        OrderServiceManager serviceManager = getOrderManager();

        if (serviceManager.getOrderItemsCount(getRestaurant()) > 0) {
            mOrderItemsAdapter.setItemsToRemove(mItemsToRemove);
            mOrderItemsAdapter.setItemsToUpdate(mItemsToUpdate);
            mOrderItemsAdapter.notifyDataSetChanged();
        } else {
            hideBottomMessage();
            mAdditionalPropose.setVisibility(View.GONE);
            mPlaceOrderBtn.setEnabled(false);
            setTitle(getString(R.string.title_order));
        }
    }

    /**
     * The two message states are exclusive: hiding the message brings back the message frame,
     * while showNotAvailableAmount hides the frame and shows both message views.
     */
    @Override
    public void hideBottomMessage() {
        mBottomMsgView.setText("");
        mBottomMsgView.setVisibility(View.GONE);
        mBottomMessage.setVisibility(View.GONE);
        mBottomMessageFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNotAvailableAmount(String restaurantName, float amount) {
        String amountP = Utils.formatBillPrice(amount);
        String text = getString(R.string.msg_restaurant_delivers_over,
                restaurantName,
                amountP);
        mBottomMsgView.setText(text);
        mBottomMsgView.setVisibility(View.VISIBLE);
        mBottomMessage.setText(text);
        mBottomMessage.setVisibility(View.VISIBLE);
        mBottomMessageFrame.setVisibility(View.GONE);
    }

    @Override
    protected void onOrderChanged(Intent intent) {
        // Order change broadcasts are handled only while the screen is visible and not finishing;
        // an added item also scrolls the list to the end, and the hash is refreshed so it matches
        // the new order.
        if (isVisible() && !isFinishing()) {
            super.onOrderChanged(intent);
            if (mPresenter != null) {
                mPresenter.onOrderChanged();
            }
            if (intent.getBooleanExtra("OrderServiceManager.ORDER_ITEM_ADDED", false)) {
                scrollToBottom();
            }
            mOrderHash = getOrderManager().getOrderHash();
        }
    }

    private void scrollToBottom() {
        if (!mOrderMenuItems.isEmpty()) {
            // Scrolls toward position size + 1, e.g. position 4 for three items, so the move
            // reaches the end of the list.
            mOrderList.smoothScrollToPosition(mOrderMenuItems.size() + 1);
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        if (id == R.id.order_activity_place_order_btn) {
            onPlaceOrderBtnClick();
        } else if(id == R.id.camera_iv){
            onStartScanPromoCodeFlow();
        }
    }

    /**
     * Returns null unless the app runs from the SDK. A reservation launch with reservation data
     * gets the reservation strategy, otherwise the external payment setting gets the external
     * payment strategy, and otherwise the normal flow is used.
     */
    @Nullable
    private PlaceOrderStrategy getPlaceOrderStrategyForSdk() {
        final Settings settings = mTacitApp.getSettings();

        if (!settings.isFromSdk()) {
            return null;
        }

        if (getSdkNavigationKey() == NAVIGATION_SHOW_RESTAURANT_MENU_FOR_RESERVATION) {
            RestaurantMenuReservationIntentData intentData = getIntent().getParcelableExtra("EXTRA_RESTAURANT_MENU_RESERVATION_FLOW_REQUEST");
            if (intentData != null) {
                Date reservationTime = intentData.getMealTime();
                String visitId = intentData.getVisitId();
                return new SdkReservationPlaceOrderStrategy(reservationTime, visitId);
            }
        }

        if (settings.isInitiateExternalPaymentFlowEnabled()) {
            return new SdkExternalPaymentPlaceOrderStrategy();
        }

        return null;
    }

    private void onPlaceOrderBtnClick() {
        // Does nothing while place order is disabled. SDK launches with a strategy skip the offers
        // and summary flow entirely.
        if (isPlaceOrderEnabled()) {
            final Settings settings = mTacitApp.getSettings();
            final PlaceOrderStrategy sdkPlaceOrderStrategy = getPlaceOrderStrategyForSdk();

            if (isContainsSdkKey() && settings.isFromSdk() && sdkPlaceOrderStrategy != null) {
                sdkPlaceOrderStrategy.onBtnPlaceOrderClick();
            } else {
                // The offers screen comes first when the gift program supports promos, or when the
                // brand has rewards and either the loyalty program is on or offers are not hidden;
                // otherwise the presenter places the order.
                if ((getRestaurant().getGiftProgram() != null && getRestaurant().getGiftProgram().isSupportPromosFlag()) || ((getRestaurant().getCompanyBrand().isHasRewardsFlag()) &&
                        (getAppSettings().getClientAppLoyaltyProgram() || !getAppSettings().isHideOffersAndPromoInRestaurantPage()))) {
                    openOfferScreen();
                } else {
                    mPresenter.onPlaceOrder();
                }
            }

        }
    }

    @Override
    public void prepareOrder() {
        // Restaurants that need a table number first go through the camera permission flow, which
        // then prepares the order; others prepare it directly with the current items.
        if (getOrderManager().requiresTableNum(getRestaurant(), getMenuType())) {
            onStartScanTableRefFlow();
        } else {
            createOrderDataController(getRestaurant()).prepareOrder(
                    REQUEST_ACTION_PREPARE_ORDER,
                    getMenuType(),
                    true,
                    mOrderMenuItems);
        }
    }

    @Override
    public void changeDeliveryPoint(String restaurantId) {
        createOrderDataController(getRestaurant()).showDeliveryPointSelection(
                REQUEST_ACTION_CHANGE_DELIVERY_POINT,
                restaurantId);
    }

    /**
     * Both callbacks open the scanner, so the scan screen opens whichever callback the permission
     * manager chooses.
     */
    private void onStartScanPromoCodeFlow() {
        mPermissionManager.checkForPermission(
                this,
                PermissionType.CAMERA_FOR_BARCODE,
                REQUEST_CODE_SCAN_PROMO_CODE,
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        onScanPromoCode();
                        return null;
                    }
                },
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        onScanPromoCode();
                        return null;
                    }
                });
    }

    /**
     * Both callbacks continue to prepareOrder, so checkout goes on whichever callback the
     * permission manager chooses; the table reference is then collected by the data controller.
     */
    private void onStartScanTableRefFlow() {
        mPermissionManager.checkForPermission(
                this,
                PermissionType.CAMERA_FOR_BARCODE,
                REQUEST_CODE_SCAN_TABLE_REF_CODE,
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        createOrderDataController(getRestaurant()).prepareOrder(
                                REQUEST_ACTION_PREPARE_ORDER,
                                getMenuType(),
                                true,
                                mOrderMenuItems);
                        return null;
                    }
                },
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        createOrderDataController(getRestaurant()).prepareOrder(
                                REQUEST_ACTION_PREPARE_ORDER,
                                getMenuType(),
                                true,
                                mOrderMenuItems);
                        return null;
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards results so the permission manager can run the callback registered for the
        // matching request code.
        if (mPermissionManager != null) {
            mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * The upsell card is pushed 2000 px to the right, then a bounds transition with a 500 ms delay
     * animates the container as the card becomes visible; when it ends the card slides back over
     * 500 ms with deceleration. KitKat and later use the platform transitions, older devices the
     * backport.
     */
    private void animatePropose() {
        ViewGroup containerList = (ViewGroup) findViewById(R.id.container_list);
        mAdditionalPropose.setTranslationX(2000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ChangeBounds changeBounds = new ChangeBounds();
            changeBounds.setStartDelay(500);
            changeBounds.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    mAdditionalPropose.animate().translationX(0).setDuration(500)
                            .setInterpolator(new DecelerateInterpolator());
                    mOrderItemsAdapter.notifyDataSetChanged();
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                }

                @Override
                public void onTransitionPause(Transition transition) {
                }

                @Override
                public void onTransitionResume(Transition transition) {
                }
            });
            TransitionManager.beginDelayedTransition(containerList, changeBounds);
        } else {
            // Backport of the transitions framework for older devices
            com.transitionseverywhere.ChangeBounds changeBounds = new com.transitionseverywhere.ChangeBounds();
            changeBounds.setStartDelay(500);
            changeBounds.addListener(new com.transitionseverywhere.Transition.TransitionListener() {
                @Override
                public void onTransitionStart(com.transitionseverywhere.Transition transition) {
                }

                @Override
                public void onTransitionEnd(com.transitionseverywhere.Transition transition) {
                    mAdditionalPropose.animate().translationX(0).setDuration(500)
                            .setInterpolator(new DecelerateInterpolator());
                }

                @Override
                public void onTransitionCancel(com.transitionseverywhere.Transition transition) {
                }

                @Override
                public void onTransitionPause(com.transitionseverywhere.Transition transition) {
                }

                @Override
                public void onTransitionResume(com.transitionseverywhere.Transition transition) {
                }
            });
            com.transitionseverywhere.TransitionManager.beginDelayedTransition(containerList, changeBounds);
        }
        mAdditionalPropose.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches offers only when none are cached and the brand has rewards, with a progress dialog
     * meanwhile. If promotions, rewards, promos or restaurant discounts exist, the offers screen
     * opens; otherwise, or when the fetch fails, checkout continues with prepareOrder.
     */
    private void openOfferScreen() {
        if (mCardOffer == null && getRestaurant().getCompanyBrand().isHasRewardsFlag()) {
            Utils.showProgressDialog(this);
            // The target time is the manager's time for this restaurant and menu type, formatted
            // in the restaurant's time zone, and is sent with the items so the offers match the
            // order time.
            StringBuilder targetTime = new StringBuilder();
            targetTime.append(Utils.formatTargetTime(getRestaurant().getTimeZone(),
                    getOrderManager().getTime(getRestaurant(), getMenuType())));
            Log.e("target time", targetTime.toString());
            OrderItemsRequest request = new OrderItemsRequest(mOrderMenuItems, targetTime.toString());
            getOrderManager().getOffers(request, getRestaurant().getId(),
                    getCustomerManager().getCustomer().getId(),
                    new ExecutionStateListener<CardOffers>() {
                        @Override
                        public void onResponseReceive(@NonNull RequestContext requestContext,
                                                      @NonNull Response<CardOffers> response) {
                            Utils.hideProgressDialog(OrderActivity.this);
                            if (response.hasResult()) {
                                mCardOffer = response.getResult();
                                if ((mCardOffer != null
                                        && ((mCardOffer.getPromotionsArrayList() != null
                                        && !mCardOffer.getPromotionsArrayList().isEmpty())
                                        || (mCardOffer.getRewardsArrayList() != null
                                        && !mCardOffer.getRewardsArrayList().isEmpty())))
                                        || (mCardOffer != null && mCardOffer.getPromos() != null
                                        && !mCardOffer.getPromos().isEmpty())
                                        || (getRestaurant().getDiscounts() != null
                                        && !getRestaurant().getDiscounts().isEmpty())) {
                                    showOffersScreen();
                                } else {
                                    prepareOrder();
                                }
                            } else if (response.getError() != null) {
                                prepareOrder();
                                Log.e("response error ", "" + response.getError().getMessage());
                            }
                        }
                    });
        } else {
            // With offers cached, or a brand without rewards, the same test runs on the cached
            // value and restaurant discounts without a new request.
            if ((mCardOffer != null
                    && ((mCardOffer.getPromotionsArrayList() != null && !mCardOffer.getPromotionsArrayList().isEmpty())
                    || (mCardOffer.getRewardsArrayList() != null && !mCardOffer.getRewardsArrayList().isEmpty())
                    || (mCardOffer.getPromos() != null && !mCardOffer.getPromos().isEmpty())))
                    || (getRestaurant().getDiscounts() != null && !getRestaurant().getDiscounts().isEmpty())) {
                showOffersScreen();
            } else {
                prepareOrder();
            }
        }
    }

    private void showOffersScreen() {
        ActivityNav.gotoOffersScreen(this, REQUEST_CODE_OFFERS_SELECTED, getRestaurant(), mCardOffer);
    }

    @Override
    public void showTimeView(String strDate) {
        if (isRunningFromSDKWithNavigationKey() && getSdkNavigationKey() == NAVIGATION_SHOW_RESTAURANT_MENU_FOR_RESERVATION) {
            mTimeView.setText(strDate);
            return;
        }

        if (!getRestaurant().displayQuickOrdersTimePicker() && getMenuType() == MENU_TYPE_DINE_IN) {
            mChangeTimeBtn.setVisibility(View.GONE);
            mTimeView.setText(R.string.label_now);
        } else {
            mTimeView.setText(strDate);
        }
    }

    /**
     * Builds the pick-up time in the restaurant's time zone, adding the zone id in parentheses
     * when the restaurant is in another zone, and chooses the variable lead time message or the
     * plain one.
     */
    public void showErrorMessageOld() {
        StringBuilder builder = new StringBuilder();
        builder.append(Utils.formatHumanTime(getRestaurant().getTimeZone(),
                getOrderManager().getPickUpTime(getRestaurant(), getMenuType())));
        if (getRestaurant().isInAnotherTimeZone()) {
            builder.append("(");
            builder.append(getRestaurant().getTimeZone().getID());
            builder.append(")");
        }

        String message = getRestaurant().getVarLeadTime(getMenuType()) ?
                String.format(getResources().getString(R.string.order_time_unavailable_var_lead_time),
                                    getRestaurant().getName(), getMenuTypeStr(), builder) :
                String.format(getResources().getString(R.string.order_time_unavailable_no_var_lead_time),
                                    getRestaurant().getName());
        AlertFragment.newInstance(message).show(this);
    }

    @Override
    public void showUpSell(MenuItemGroup[] menuItemGroups) {
        String imgUrl = null;
        List<DigitalAsset> listImg = getRestaurant().getDigitalAssets();

        if(listImg == null || listImg.size() > 0){
            List<DigitalAsset> images = getRestaurant().getDigitalAssets();
            String imageUrl = "";
            if(images != null && images.size() > 0){
                imageUrl = ImageUtils.getImageD2XFullPath(this, images.get(0));
            }
            imgUrl =  imageUrl;
        }
        final PairingsAdapter pairingsAdapter = new PairingsAdapter(this, menuItemGroups, imgUrl);

        pairingsAdapter.setOnItemClickListener(new PairingsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MenuItemGroup menuItemGroup = pairingsAdapter.getMenuGroupByPosition(position);
                mPresenter.onClickUpSell(menuItemGroup);
            }
        });

        mAdditionalPurposeRv.setAdapter(pairingsAdapter);
    }

    @Override
    public void showMenu(final Restaurant restaurant, final int menuType,
                         final Menu menu, int itemCount, final MenuItemGroup menuGroup) {
        Injection.INSTANCE.provideMenusRepository(getTacitApp())
                .getInternalMenuItemGroup(menuGroup.getId())
                .observe(OrderActivity.this, new Observer<Resource<Integer>>() {

                    @Override
                    public void onChanged(@Nullable final Resource<Integer> groupIdResource) {
                        if (groupIdResource != null && groupIdResource.data != null && groupIdResource.status == Status.SUCCESS) {
                            ActivityNav.gotoMenuItemsNew(
                                    OrderActivity.this,
                                    restaurant,
                                    menuType,
                                    menu,
                                    groupIdResource.data,
                                    menuGroup.getId(),
                                    menuGroup.isBrowseOnly());
                        }
                    }
                });

    }

    @Override
    public void showUpSell(boolean animate) {
        if (animate) {
            animatePropose();
        } else {
            mAdditionalPropose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSelectTime(boolean showDate, boolean showTime, int min, Date minDate, Date maxDate, Date date) {
        SingleDateAndTimePickerNewDialog.newInstance(showDate, showTime, min, minDate, maxDate, date)
                .show(getSupportFragmentManager(), TAG_ORDER_PICKER_EX);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mPresenter.onWindowFocusChanged(hasFocus);
    }

    /**
     * Returns a fixed key for delivery, take-out or dine-in and "" for any other menu type.
     */
    private String getMenuTypeString() {
        String menuTypeString = "";
        switch (getMenuType()) {
            case MENU_TYPE_DELIVERY:
                menuTypeString = "DeliveryOrder";
                break;
            case MENU_TYPE_TAKE_OUT:
                menuTypeString = "TakeOutOrder";
                break;
            case MENU_TYPE_DINE_IN:
                menuTypeString = "DineInOrder";
            default:
                break;
        }
        return menuTypeString;
    }

    /**
     * Gives the lowercase localized menu type word used in the change-time label and time error
     * messages; both dine-in branches use the same string, and other types give "".
     */
    private String getMenuTypeStr() {
        String menuTypeString = "";
        switch (getMenuType()) {
            case MENU_TYPE_DELIVERY:
                menuTypeString = getResources().getString(R.string.label_delivery).toLowerCase();
                break;
            case MENU_TYPE_TAKE_OUT:
                menuTypeString = getResources().getString(R.string.pick_up).toLowerCase();
                break;
            case MENU_TYPE_DINE_IN:
                if (getRestaurant().getPreferences().getInRestaurantOrderFlag()) {
                    menuTypeString = getResources().getString(R.string.lbl_dine_in).toLowerCase();
                } else {
                    menuTypeString = getResources().getString(R.string.lbl_dine_in).toLowerCase();
                }
            default:
                break;
        }
        return menuTypeString;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8:
                if (resultCode == RESULT_OK) {
                    final OrderMenuItem orderItem = data.getParcelableExtra("orderItem");
                    removeNotValidOptions(orderItem);

                    getOrderManager().updateOrderItemOrOption(
                            orderItem,
                            getRestaurant(),
                            getMenuType()
                    );

                    if (mItemsToUpdate.remove(orderItem.getExternalId())) {
                        updateUI();
                    }
                }
                break;

            case REQUEST_CODE_CHOOSE_OPTIONS:
                if (resultCode == RESULT_OK) {
                    // After options are chosen, the scroll to the end waits 750 ms; the handler's
                    // callbacks are cleared in onDestroy.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToBottom();
                        }
                    }, 750);
                }
                break;
            case REQUEST_CODE_OFFERS_SELECTED:
                // Whatever the result code, a cached selected offer is shown by name, marked
                // applied and set as the restaurant discount; no offer or a missing cache entry
                // clears the display. The presenter is told and checkout continues with
                // prepareOrder.
                String offerID = Utils.getSelectedOfferID(this);

                if (!TextUtils.isEmpty(offerID)) {
                    RestaurantDiscount discount = getRestaurantManager().loadOfferFromCache(offerID);
                    if (discount != null) {
                        showDiscountView(discount.getDescription(), "");
                        ((ImageView) findViewById(R.id.offers_dotted)).setVisibility(View.VISIBLE);
                        mIsDiscountAdded = true;
                        getRestaurant().setRestaurantDiscount(discount);
                    } else {
                        ((ImageView) findViewById(R.id.offers_dotted)).setVisibility(View.GONE);
                        hideDiscountView();
                    }
                } else {
                    ((ImageView) findViewById(R.id.offers_dotted)).setVisibility(View.GONE);
                    hideDiscountView();
                    getRestaurant().setRestaurantDiscount(null);
                }
                if (mPresenter != null) {
                    mPresenter.onOffersSelected();
                }

                prepareOrder();

                break;

            case REQUEST_CODE_QR_SCANNER:
                // A scanned promo code goes to the current strategy; the single strategy replaces
                // its code and the list strategy appends it.
                if (resultCode == RESULT_OK) {
                    String promoCode = data.getStringExtra("PROMO_CODE");
                    if (!promoCode.isEmpty()) {
                        onScannedPromoCode(promoCode);
                    }
                }
                break;
            default:
                break;
        }

        // Runs for every result that carries data: a non-empty value under this key makes the
        // returned balance the customer's default card balance and also updates the customer's
        // card balance.
        if (data != null) {
            String fulfillmentCustomerId = data.getStringExtra("result11");

            if (!TextUtils.isEmpty(fulfillmentCustomerId)) {

                PaymentCardBalance cardBalance = data.getParcelableExtra("transfered_balance");
                getCustomerManager().getCustomer().setDefaultCardBalance(cardBalance);
                getCustomerManager().getCustomer().updateCustomerCardBalance(cardBalance);
            }
        }
    }

    /**
     * Walks the option tree recursively: options that have sub-options are cleaned inside rather
     * than removed, and leaf options that fail the validity check are removed from the list
     * getAllOptions returned. They are collected first so the list is not changed while it is
     * iterated.
     */
    private void removeNotValidOptions(OrderMenuItem orderItem) {
        final List<OrderMenuItem> invalidOptions = new ArrayList<>();
        final List<OrderMenuItem> options = orderItem.getAllOptions();

        for (OrderMenuItem option : options) {
            List<OrderMenuItem> optionsItems = option.getAllOptions();
            if (optionsItems != null && optionsItems.size() > 0) {
                removeNotValidOptions(option);
            } else if (!option.isValidOption()) {
                invalidOptions.add(option);
            }
        }

        for (OrderMenuItem optionToRemove : invalidOptions) {
            options.remove(optionToRemove);
        }
    }

    /**
     * Sets up the custom toolbar with a primary-tinted background and a back control that finishes
     * the screen. In-restaurant dine-in or no menu type shows a 17 by 30 dp dine-in icon;
     * otherwise the brand's shopping bag image loads when its path is not empty, and a tap reopens
     * the order view.
     */
    public void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_main_nav_bg_red_2x);
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(getPrimaryColor(), PorterDuff.Mode.SRC_IN);
            drawable.setColorFilter(colorFilter);
            actionBar.setBackgroundDrawable(drawable);

            actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            actionBar.setDisplayShowCustomEnabled(true);
        }
        toolbar.setContentInsetsAbsolute(0, 0);
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        mTitleView = (TextView) findViewById(R.id.restaurant_name_title);
        ImageView brandIcon = (ImageView) findViewById(R.id.brand_icon_detailes);
        ImageView nonBrandIcon = (ImageView) findViewById(R.id.order_icon_detailes);
        back.setVisibility(View.VISIBLE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getRestaurant().getPreferences().getInRestaurantOrderFlag() && (getMenuType() == MENU_TYPE_DINE_IN || getMenuType() == MENU_TYPE_NONE)) {
            brandIcon.setVisibility(View.GONE);
            nonBrandIcon.setVisibility(View.VISIBLE);
            nonBrandIcon.setImageResource(R.drawable.dine_in);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nonBrandIcon.getLayoutParams();
            layoutParams.height = Utils.dpToPx(this, 30);
            layoutParams.width = Utils.dpToPx(this, 17);
            layoutParams.setMargins(0, 0, Utils.dpToPx(this, 16), 0);
            nonBrandIcon.setLayoutParams(layoutParams);

        } else {
            CompanyBrand companyBrand = getRestaurant().getCompanyBrand();
            if (companyBrand != null) {

                String imageUrl = ImageUtils.getImage2XFullPath(this, companyBrand.getShoppingBagImageLink());
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    brandIcon.setVisibility(View.VISIBLE);
                    nonBrandIcon.setVisibility(View.GONE);
                    Picasso.get().load(ImageUtils.getImage2XFullPath(this, companyBrand.getShoppingBagImageLink()))
                            .placeholder(R.drawable.loyalty_placeholder).into((brandIcon));
                    brandIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showOrder(getMenuType(), false, false);
                        }
                    });
                } else {
                    nonBrandIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mTitleView != null) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    @Override
    public void onClick(AlertFragment alertDialog, DialogInterface dialog, int which) {
        // For the reorder alert, a positive click adds the pending item stored in the dialog's
        // arguments; with no arguments a null item is passed to addToOrder. Other alerts go to the
        // superclass.
        if ("REORDER_ITEM".equals(alertDialog.getTag())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Add a reorder menu item to order queue.
                BaseActivity.PendingOrderItem pendingOrderItem = null;

                Bundle extras = alertDialog.getArguments();
                if (extras != null) {
                    pendingOrderItem = (BaseActivity.PendingOrderItem) extras.getParcelable(KEY_PENDING_ORDER_ITEM);
                }

                addToOrder(pendingOrderItem);
            }
        } else {
            super.onClick(alertDialog, dialog, which);
        }
    }

    @Override
    public void onDataControllerAction(DataControllerFragment controller, String tag,
                                       String action,
                                       Bundle data) {
        // Handles the prepare-order result unless it was cancelled: a prepared order is priced and
        // opens the summary, the take-out action switches the order or menu to take-out, and the
        // delivery action opens the delivery menu of the restaurant returned in the data.
        if (REQUEST_ACTION_PREPARE_ORDER.equals(tag)) {
            if (!"DataControllerFragment.ACTION_CANCELED".equals(action)) {
                final OrderServiceManager serviceManager = getOrderManager();
                final Restaurant restaurant = getRestaurant();
                final int menuType = getMenuType();
                if ("OrderDataController.ORDER_PREPARED".equals(action)) {
                    String promoCodeIds = mPromoCodeStrategy.getFormattedPromoCodeString();
                    if (TextUtils.isEmpty(promoCodeIds)) {
                        promoCodeIds = null;
                    }
                    final String promoCodeIdsFinal = promoCodeIds;
                    final OrderType orderType = RestaurantUtils.menuTypeToOrderType(menuType, false);
                    Float deliveryCharge = null;
                    // The delivery charge is read only when the key is present, so the -1 default
                    // is never used, and the double is narrowed to float.
                    if (data.containsKey("OrderDataController.DELIVERY_CHARGE")) {
                        deliveryCharge = (float) data.getDouble("OrderDataController.DELIVERY_CHARGE", -1);
                    }

                    // A copy of the controller data is kept for the success callback, which reads
                    // the payment type and addresses from it.
                    final Bundle orderArgs = new Bundle(data);

                    final boolean isLoyaltyFlag = isLoyaltyFlag();

                    // Dine-in without the quick-order picker sends no time; other orders use the
                    // manager's time for this restaurant and menu type.
                    final Date pickUpTime = (!getRestaurant().displayQuickOrdersTimePicker()
                            && menuType == MENU_TYPE_DINE_IN) ?
                            null :
                            serviceManager.getTime(getRestaurant(), getMenuType());

                    serviceManager.calcTotals(
                            OrderActivity.this,
                            restaurant,
                            getMenuType(),
                            mOrderMenuItems,
                            true,
                            promoCodeIdsFinal,
                            orderType.format(),
                            deliveryCharge,
                            isLoyaltyFlag,
                            new RequestStateHandler<CalcTotals>(OrderActivity.this) {
                                @Override
                                protected void onSuccess(CalcTotals response) {
                                    final Restaurant.PaymentType paymentType = (Restaurant.PaymentType) orderArgs.getParcelable("OrderDataController.PAYMENT_TYPE");
                                    response.setOrderMenuItems(response.getOrderMenuItems());
                                    gotoOrderSummary(
                                            orderArgs,
                                            paymentType,
                                            response,
                                            restaurant,
                                            menuType,
                                            promoCodeIdsFinal);
                                }

                                @Override
                                protected void onError(RequestContext context, ResponseError error) {
                                    super.onError(context, error);
                                }
                            },
                            pickUpTime);
                } else if ("OrderDataController.TAKE_OUT_MENU".equals(action)) {
                    // A delivery order with items is moved to take-out and the screen reopens for
                    // take-out; otherwise the take-out menu is shown.
                    if (serviceManager.getMenuType(restaurant) == MENU_TYPE_DELIVERY &&
                            !mOrderMenuItems.isEmpty()) {
                        serviceManager.moveToTakeOut(restaurant);
                        gotoOrder(restaurant, MENU_TYPE_TAKE_OUT, false, false);
                    } else {
                        performMenuCommand(new BaseRestaurantActivity.ViewMenuCommand(MENU_TYPE_TAKE_OUT));
                    }
                } else if ("OrderDataController.DELIVERY_MENU".equals(action)) {
                    Restaurant changedRestaurant =
                            (Restaurant) data.getParcelable("OrderDataController.RESTAURANT");
                    ActivityNav.gotoRestaurantMenuType(this, changedRestaurant, MENU_TYPE_DELIVERY);
                }
            }
        } else if (REQUEST_ACTION_CHANGE_DELIVERY_POINT.equals(tag)) {
            // After the delivery point changes, the presenter reloads the item list.
            mPresenter.refreshItemList();
        } else {
            super.onDataControllerAction(controller, tag, action, data);
        }
    }

    /**
     * True only when the customer has a Loyalty or LoyaltyAndGift card and the restaurant accepts
     * loyalty card payment for the current menu type; the loop answers at the first loyalty-type
     * card.
     */
    boolean isLoyaltyFlag() {
        List<CustomerCard> cards = getCustomerManager().getCustomer().getCustomerCards();
        boolean isLoyaltyCardFounded = false;
        if (cards != null) {
            for (CustomerCard customerCard : cards) {
                if (customerCard.getCardType().equals(Card.CardType.Loyalty.name()) || customerCard.getCardType().equals(Card.CardType.LoyaltyAndGift.name())) {
                    isLoyaltyCardFounded = true;
                    if (!isLoyaltyCardFounded || !getRestaurant().getSupportedPaymentTypes(getMenuType()).contains(Restaurant.PaymentType.LoyaltyCard)) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
        if (!isLoyaltyCardFounded || !getRestaurant().getSupportedPaymentTypes(getMenuType()).contains(Restaurant.PaymentType.LoyaltyCard)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Cash and Membership payments set the save-card flag. A loyalty balance with a non-empty
     * number goes to the summary through the overload that takes the balance; otherwise the same
     * data goes without it. Both read the address and table reference from the controller data and
     * attach curbside data.
     */
    private void gotoOrderSummary(final Bundle data, Restaurant.PaymentType paymentType, CalcTotals tableCheck, Restaurant restaurant, int menuType, String promoCodeIds) {
        String cardNumber = data.getString("OrderDataController.MASKED_CARD");
        boolean saveCard = false;

        if (paymentType == Restaurant.PaymentType.Cash || paymentType == Restaurant.PaymentType.Membership) {
            saveCard = true;
        }
        LoyaltyCardBalance balance = tableCheck.getLoyaltyCardBalance();
        double serviceChargeAmount = tableCheck.getTableCheck().getServiceChargeAmount();
        if (balance != null && !balance.getNumber().isEmpty()) {
            ActivityNav.gotoOrderSummary(this,
                    restaurant,
                    menuType,
                    new ArrayList<OrderMenuItem>(tableCheck.getOrderMenuItems()),
                    data.<Address>getParcelable("OrderDataController.DELIVERY_ADDRESS"),
                    data.getString("OrderDataController.TABLE_REF"),
                    promoCodeIds,
                    paymentType,
                    cardNumber,
                    serviceChargeAmount,
                    tableCheck.getTableCheck(),
                    tableCheck.getProcessingMessage(),
                    saveCard,
                    balance, tableCheck.isDelayed(),
                    getCurbsidePickupData(),
                    mTacitApp.getOrderSummaryActivityClass());
        } else {
            ActivityNav.gotoOrderSummary(this,
                    restaurant,
                    menuType,
                    new ArrayList<OrderMenuItem>(tableCheck.getOrderMenuItems()),
                    data.<Address>getParcelable("OrderDataController.DELIVERY_ADDRESS"),
                    data.getString("OrderDataController.TABLE_REF"),
                    promoCodeIds,
                    paymentType,
                    cardNumber,
                    serviceChargeAmount,
                    tableCheck.getTableCheck(),
                    tableCheck.getProcessingMessage(),
                    saveCard,
                    tableCheck.isDelayed(),
                    getCurbsidePickupData(),
                    mTacitApp.getOrderSummaryActivityClass());
        }

    }

    @Override
    public void onTimeChosen(SingleDateAndTimePickerNewDialog picker, Date pickUpTime) {
        if (TAG_ORDER_PICKER_EX.equals(picker.getTag())) {
            if (mPresenter != null) {
                mPresenter.onTimeChosen(pickUpTime);
            }
        }
    }

    @Override
    public void onCancel(SingleDateAndTimePickerDialog picker) {
        if (!TAG_ORDER_PICKER_EX.equals(picker.getTag())) {
            super.onCancel(picker);
        }
    }

    @Override
    public void onRemoveClick(RemoveAlertFragment dialog, int position) {
        final OrderMenuItem item = mOrderMenuItems.get(position);

        if ("REMOVE_ITEM".equals(dialog.getTag())) {
            getOrderManager().removeOrderItem(getRestaurant(), getMenuType(), item.getExternalId());
            removeItem(item.getExternalId());
            updateUI();
            if (item.getMenuItem() != null && item.getMenuItem().getPrepTimeInMinutes() > 0 &&
                    getRestaurant().getVarLeadTime(getMenuType())) {
                mPlaceOrderBtn.setText(getResources().getString(R.string.update_time));
                mUpdateTargetTime = true;
                mTimeView.setVisibility(View.GONE);
                mTimerIcon.setVisibility(View.VISIBLE);
            }
        } else if ("UPDATE_ITEM".equals(dialog.getTag())) {
            gotoItemDetails(item);
        }
    }

    @Override
    public void onRemoveAllClick(RemoveAlertFragment dialog) {
        if ("REMOVE_ITEM".equals(dialog.getTag())) {
            List<OrderMenuItem> orderItemsToRemove = new ArrayList<>();

            for (OrderMenuItem item : getOrderManager().fetchAll(getRestaurant(), getMenuType())) {
                if (mItemsToRemove.contains(item.getExternalId())) {
                    mItemsToRemove.remove(item.getExternalId());
                    orderItemsToRemove.add(item);
                }
            }

            for (OrderMenuItem item : orderItemsToRemove) {
                getOrderManager().removeOrderItem(getRestaurant(), getMenuType(), item.getExternalId());
            }
            updateUI();
        }
    }

    private void showProgressDialog() {
        Utils.showProgressDialog(this);
    }

    private void hideProgressDialog() {
        Utils.hideProgressDialog(this);
    }

    @Override
    protected void gotoOrder(Restaurant restaurant, int menuType, boolean reloadRestaurant, boolean backAsUp) {
        finish();
        super.gotoOrder(restaurant, menuType, reloadRestaurant, backAsUp);
    }


    /**
     * SDK external payment flow: prices the order, creates it on the server under the current
     * order id, and returns the priced order to the caller instead of opening the summary.
     */
    private class SdkExternalPaymentPlaceOrderStrategy implements PlaceOrderStrategy {

        @Override
        public void onBtnPlaceOrderClick() {
            calcTotals();
        }

        private void calcTotals() {
            final OrderServiceManager serviceManager = getOrderManager();
            final Restaurant restaurant = getRestaurant();
            final int menuType = getMenuType();
            String promoCodeIds = mPromoCodeStrategy.getFormattedPromoCodeString();
            if (TextUtils.isEmpty(promoCodeIds)) {
                promoCodeIds = null;
            }
            final OrderType orderType = RestaurantUtils.menuTypeToOrderType(menuType, false);
            final boolean isLoyaltyFlag = isLoyaltyFlag();
            // Same time rule as the normal checkout: dine-in without the quick-order picker sends
            // no time.
            final Date pickUpTime = (!getRestaurant().displayQuickOrdersTimePicker()
                    && menuType == MENU_TYPE_DINE_IN) ?
                    null :
                    serviceManager.getTime(getRestaurant(), getMenuType());

            showProgressDialog();

            serviceManager.calcTotals(OrderActivity.this, restaurant, getMenuType(), mOrderMenuItems, true,
                    promoCodeIds, orderType.format(), null, isLoyaltyFlag,
                    new ResponseListener<CalcTotals>() {
                        @Override
                        public void onResponseReceive(@NonNull RequestContext requestContext,
                                                      @NonNull Response<CalcTotals> response) {
                            if (response.hasResult()) {
                                createOrder(response.getResult());
                            } else {
                                OrderActivity.this.onError(response.getError());
                            }
                        }
                    }, pickUpTime);
        }

        private void createOrder(final CalcTotals orderSummary) {
            final Restaurant restaurant = getRestaurant();
            final int customerId = getCustomerManager().getCustomer().getId();
            final OrderServiceManager manager = getOrderManager();

            final OrderType orderType = RestaurantUtils.menuTypeToOrderType(
                    getMenuType(),
                    false);

            // The order id comes from the order info, so repeated attempts reuse it until a status
            // other than created forces a new one.
            final String orderUuidValue = manager.getOrderInfo().getOrderId();

            manager.createOrder(restaurant.getId(), customerId, orderType, orderUuidValue, null,
                    null, orderSummary.getOrderMenuItems(),
                    new ResponseListener<TableOrder>() {
                        @Override
                        public void onResponseReceive(@NonNull RequestContext requestContext,
                                                      @NonNull Response<TableOrder> response) {
                            if (response.hasResult() && response.getResult() != null) {
                                // Any status other than "Created" (ignoring case) generates a new
                                // order id, saves it and calls createOrder again; this repeats
                                // until the server reports Created or an error.
                                if (!"Created".equalsIgnoreCase(response.getResult().getOrderStatus())) {
                                    // Order was not created: regenerate the order id and retry
                                    manager.getOrderInfo().generateOrderId();
                                    manager.commitChanges();
                                    createOrder(orderSummary);
                                    return;
                                }
                                hideProgressDialog();
                                setResult(orderSummary, customerId, response.getResult().getId());
                            } else {
                                OrderActivity.this.onError(response.getError());
                            }
                        }
                    });
        }

        /**
         * Packs the priced order with the customer token, restaurant id, customer id and created
         * table order id into the result intent, returns RESULT_CODE_SDK and finishes.
         */
        private void setResult(final CalcTotals orderSummary, int customerId, int tableOrderId) {
            MGNOrderExchangeCalcTotals mGNOrderExchangeCalcTotals = new MGNOrderExchangeCalcTotals(orderSummary);
            PersistenceAppSettingsManager persistenceAppSettingsManager = new PersistenceAppSettingsManager(OrderActivity.this);
            mGNOrderExchangeCalcTotals.setUserGuid(persistenceAppSettingsManager.getAppConfig().getCustomerTokenId());
            mGNOrderExchangeCalcTotals.setLocationId(getRestaurant().getId());
            mGNOrderExchangeCalcTotals.setCustomerId(customerId);
            mGNOrderExchangeCalcTotals.setTableOrderId(tableOrderId);

            Intent resultIntent = new Intent();
            resultIntent.putExtra("result_prepare_order", mGNOrderExchangeCalcTotals);
            OrderActivity.this.setResult(RESULT_CODE_SDK, resultIntent);

            OrderActivity.this.finish();
        }
    }

    private interface PlaceOrderStrategy {
        void onBtnPlaceOrderClick();
    }

    /**
     * SDK reservation flow: prices the order at the reservation time, creates it with the visit id
     * and reservation time, clears the local order and returns an empty result.
     */
    private class SdkReservationPlaceOrderStrategy implements PlaceOrderStrategy {

        private Date reservationTime;
        private String visitId;

        public SdkReservationPlaceOrderStrategy(Date reservationTime, String visitId) {
            this.reservationTime = reservationTime;
            this.visitId = visitId;
        }

        @Override
        public void onBtnPlaceOrderClick() {
            calcTotals();
        }

        private void calcTotals() {
            final OrderServiceManager serviceManager = getOrderManager();
            final Restaurant restaurant = getRestaurant();
            final int menuType = getMenuType();
            String promoCodeIds = mPromoCodeStrategy.getFormattedPromoCodeString();
            if (TextUtils.isEmpty(promoCodeIds)) {
                promoCodeIds = null;
            }
            final OrderType orderType = RestaurantUtils.menuTypeToOrderType(menuType, false);
            final boolean isLoyaltyFlag = isLoyaltyFlag();
            final Date pickUpTime = reservationTime;

            showProgressDialog();

            serviceManager.calcTotals(OrderActivity.this, restaurant, getMenuType(),
                    mOrderMenuItems, true, promoCodeIds, orderType.format(),
                    null, isLoyaltyFlag,
                    new ResponseListener<CalcTotals>() {
                        @Override
                        public void onResponseReceive(@NonNull RequestContext requestContext,
                                                      @NonNull Response<CalcTotals> response) {
                            if (response.hasResult()) {
                                createOrder(response.getResult());
                            } else {
                                OrderActivity.this.onError(response.getError());
                            }
                        }
                    }, pickUpTime);
        }

        private void createOrder(final CalcTotals orderSummary) {
            final Restaurant restaurant = getRestaurant();
            final int customerId = getCustomerManager().getCustomer().getId();
            final OrderServiceManager manager = getOrderManager();

            final OrderType orderType = RestaurantUtils.menuTypeToOrderType(
                    getMenuType(),
                    false);

            final String orderUuidValue = manager.getOrderInfo().getOrderId();
            final String visitId = this.visitId;
            // The reservation time is formatted for the restaurant before it is sent with the
            // visit id.
            final String reservationOnUTC = Utils.formatHumanDate(restaurant, this.reservationTime);

            manager.createOrder(restaurant.getId(), customerId, orderType, orderUuidValue, visitId,
                    reservationOnUTC, orderSummary.getOrderMenuItems(),
                    new ResponseListener<TableOrder>() {
                        @Override
                        public void onResponseReceive(@NonNull RequestContext requestContext,
                                                      @NonNull Response<TableOrder> response) {
                            if (response.hasResult() && response.getResult() != null) {
                                hideProgressDialog();
                                // The local order is cleared and committed only after the server
                                // accepts it, so a failed request keeps the basket.
                                manager.clearOrder();
                                manager.commitChanges();
                                setResult();
                            } else {
                                OrderActivity.this.onError(response.getError());
                            }
                        }
                    });
        }

        private void setResult() {
            Intent resultIntent = new Intent();
            OrderActivity.this.setResult(RESULT_CODE_SDK, resultIntent);
            finish();
        }
    }

    @Override
    public void onUserBalanceChanged(PaymentCardBalance newBalance) {
        if (newBalance != null) {
            getCustomerManager().getCustomer().setCurrentRestaurantCardBalance(newBalance);
            getCustomerManager().getCustomer().setDefaultCardBalance(newBalance);
            prepareOrder();
            hideProgressDialog();
        }
    }

    @Override
    public void onError(String error) {
        // ignored
    }

    @Override
    public void onError(ResponseError e) {
        hideProgressDialog();
        if (e instanceof ApiError) {
            ApiError apiError = (ApiError) e;
            if (apiError.getCode().equals("ERR076")) {
                AlertFragment.newInstance("", e.getLocalizedMessage()).setDisplayCloseIcon(false).show(this);
            } else {
                if (apiError.getCode().startsWith("ERR")) {
                    AlertFragment.newInstance("", e.getLocalizedMessage()).setDisplayCloseIcon(false).show(this);
                }
            }
        }
    }

    @Override
    public void onUserCardRemoved(CustomerCard removedCards, PaymentCardBalance cardBalance, List<CustomerCard> cards) {
        // ignored
    }

    @Override
    public void onRemoved() {
        // ignored
    }

    @Override
    public void onReload() {
        // ignored
    }

    @Override
    public void onUserCardsChanged(Customer customer) {
        // ignored
    }

    @Override
    public void onUserCardsAdded(Customer customer, CustomerCard newCard) {
        // ignored
    }

    @Override
    public void onUserCardUpdated(CustomerCard newCard, PaymentCardBalance cardBalance) {
        // ignored
    }

    /**
     * Steps through the 8 clock frames, each faded from 0.95 to 1 alpha over 90 ms (about 720 ms
     * per cycle). After the last frame it starts over while mUpdateTargetTime is true, otherwise
     * it shows the plain timer image.
     */
    private void timerAnimation(final ImageView thisImage, final int imageId) {
        final int[] clockImageIds = {R.drawable.clock_1, R.drawable.clock_2,
                R.drawable.clock_3, R.drawable.clock_4, R.drawable.clock_5,
                R.drawable.clock_6, R.drawable.clock_7, R.drawable.clock_8};
        thisImage.setImageResource(clockImageIds[imageId]);
        final ObjectAnimator alpha = ObjectAnimator.ofFloat(thisImage, "alpha", .95f, 1f);
        alpha.setDuration(90);
        alpha.setRepeatCount(0);
        alpha.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                if (clockImageIds.length != (imageId + 1)) {
                    timerAnimation(thisImage, imageId + 1);
                } else if (mUpdateTargetTime) {
                    timerAnimation(thisImage, 0);
                } else {
                    thisImage.setImageResource(R.drawable.timer);
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        alpha.start();
    }

    @Override
    public void onSelectSlot(Date selectedDate) {
        mPresenter.onTimeChosen(selectedDate);
    }

    @Override
    public void showChangeSlot(List<Date> timeSlots) {
        TimeSlotSelectFragment
                .newInstance(new ArrayList<>(timeSlots))
                .show(getSupportFragmentManager(), TimeSlotSelectFragment.TAG);
    }

    public void onScanPromoCode() {
        // Opens the QR scanner under REQUEST_CODE_QR_SCANNER; onActivityResult passes the scanned
        // code to the promo strategy.
        ActivityNav.gotoQRCodeScanner2(this, REQUEST_CODE_QR_SCANNER, true,
                ActivityNav.AnimType.SlideFromBottomToTop, true);
    }

    @Override
    public void setPlaceOrderButtonState(boolean isEnabled) {
        mPlaceOrderBtn.setEnabled(isEnabled);
    }

    @Override
    public void markItemAsSoldOut() {
    }

    @Override
    public void markItemAsNotAvailable() {
    }

    @Override
    public void showMessage(int type) {
        switch (type) {
            case SOME_ITEMS_NOT_AVAILABLE_MSG:
                mHeaderMessageTv.setVisibility(View.VISIBLE);
                mHeaderMessageTv.setText(getString(R.string.msg_items_not_available,
                        getMenuType() == MENU_TYPE_DELIVERY ?
                                getString(R.string.msg_switch_delivery_up) :
                                getString(R.string.msg_switch_pick_up)));
                break;
            case NOT_FOUND_SLOT_MSG:
                mHeaderMessageTv.setVisibility(View.VISIBLE);
                mHeaderMessageTv.setText(getString(R.string.msg_current_slot_not_found));
                break;
            case EMPTY_MSG:
                mHeaderMessageTv.setVisibility(View.GONE);
                mHeaderMessageTv.setText("");
                break;
        }
    }

    /**
     * Promo discount amount set by the list strategy's pricing result and subtracted from the raw
     * subtotal in showItems; 0 means no promo discount is shown.
     */
    private float mPromoCodeDiscount;
    private TextView mHeaderMessageTv;
    private TextView mHeaderAvailableSlotsTv;
    private TextView mPromoCodeView;
    private TextView mDiscountAmountView;
    private TextView mDiscountNameView;
    private View mFooterDiscountFrame;

    @Override
    public void onCancel(SingleDateAndTimePickerNewDialog picker) {
        // ignored
    }

    @Override
    public void showPromoCodeErrorMessage(String message) {
        mHeaderMessageTv.setVisibility(View.VISIBLE);
        mHeaderMessageTv.setText(message);
    }

    @Override
    public void hidePromoCodeErrorMessage() {
        mHeaderMessageTv.setVisibility(View.GONE);
    }

    @Override
    public void showDiscountView(@Nullable String discountName, @Nullable String discountFormattedPrice) {
        if (TextUtils.isEmpty(discountName)) {
            discountName = getString(R.string.label_discount);
        }
        mFooterDiscountFrame.setVisibility(View.VISIBLE);
        mDiscountNameView.setVisibility(View.VISIBLE);
        mDiscountNameView.setText(discountName);
        mDiscountAmountView.setVisibility(TextUtils.isEmpty(discountFormattedPrice) ? View.GONE : View.VISIBLE);
        mDiscountAmountView.setText(discountFormattedPrice);
    }

    @Override
    public void hideDiscountView() {
        mFooterDiscountFrame.setVisibility(View.GONE);
    }

    @Override
    public void showLastSlot(List<Date> lastTimeSlots) {
        String slotsString = "";
        if (lastTimeSlots.size() == 1) {
            slotsString = Utils.formatHumanTime(lastTimeSlots.get(0));
        } else if (lastTimeSlots.size() == 2) {
            slotsString = Utils.formatHumanTime(lastTimeSlots.get(0)) + ", "
                    + Utils.formatHumanTime(lastTimeSlots.get(1));
        } else if (lastTimeSlots.size() > 2) {
            slotsString = "... " + Utils.formatHumanTime(lastTimeSlots.get(lastTimeSlots.size() - 2)) + ", "
                    + Utils.formatHumanTime(lastTimeSlots.get(lastTimeSlots.size() - 1));
        }
        mHeaderAvailableSlotsTv.setVisibility(View.VISIBLE);
        mHeaderAvailableSlotsTv.setText(getString(R.string.time_slots_for_items, slotsString));
    }

    @Override
    public void showPreparationTime(long prepareTime) {

    }

    @NonNull
    @Override
    public String getTrackableName() {
        return "OrderHistoryDb";
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        return true;
    }

    /**
     * Scan mode gets the list strategy when multiple codes are allowed and the single scan
     * strategy otherwise; typed mode always gets the single-field strategy.
     */
    private PromoCodeStrategy getRequiredPromoCodeStrategy(boolean isMultiPromoCodeEnabled, boolean isScanPromoCodes) {
        if (isScanPromoCodes) {
            return isMultiPromoCodeEnabled ? initAndGetMultiPromoCodeStrategy() : initAndGetOnePromoCodesStrategy(isScanPromoCodes);
        }
        return initAndGetOnePromoCodesStrategy(isScanPromoCodes);
    }

    private PromoCodeStrategy initAndGetOnePromoCodesStrategy(boolean isScanPromoCodes) {
        // Hides the code list view, since the single strategy uses only the text field.
        findViewById(R.id.promo_code_list).setVisibility(View.GONE);
        return new OnlyOnePromoCodeStrategy(isScanPromoCodes);
    }

    private PromoCodeStrategy initAndGetMultiPromoCodeStrategy() {
        // Hides the single text field, since the list strategy shows codes in its list.
        mPromoCodeView.setVisibility(View.GONE);
        return new MultiPromoCodesStrategy();
    }


}
