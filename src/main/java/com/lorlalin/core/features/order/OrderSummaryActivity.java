/*
 * Drives the order confirmation screen. It lists the items and builds a footer with subtotal,
 * taxes, charges, discount, tips and the payment split. onCreate reads intent extras and
 * restaurant settings, builds PlaceOrder and ChangePaymentInfo, initialises OrderSummaryViewModel
 * and, when available, an external payment button, then asks the view model to validate a starting
 * PaymentInfo. From then on the view model publishes payment info, failures, events and the placed
 * order through LiveData observed in subscribeUi. Footer edits are written into mPaymentInfo and
 * sent back through onChangePayment, a loop kept from echoing by mIsEditing and the manual-change
 * flags. Confirmation checks stored-value card balances and card-in-vault rules before
 * confirmOrder, and results from child screens return through onActivityResult to adjust the
 * payment.
 */
package com.lorlalin.core.features.order;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.BaseProgram;
import com.lorlalin.core.core.api.model.CalcTotals;
import com.lorlalin.core.core.api.model.Card;
import com.lorlalin.core.core.api.model.CurbsidePickupData;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.Discount;
import com.lorlalin.core.core.api.model.GiftProgram;
import com.lorlalin.core.core.api.model.LocationData;
import com.lorlalin.core.core.api.model.LoyaltyAndGiftProgram;
import com.lorlalin.core.core.api.model.LoyaltyCardBalance;
import com.lorlalin.core.core.api.model.LoyaltyProgram;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.core.api.model.PaymentCardBalance;
import com.lorlalin.core.core.api.model.PaymentCardProgram;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.ServiceCharge;
import com.lorlalin.core.core.api.model.TableCheck;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.core.app.permission.PermissionManager;
import com.lorlalin.core.core.app.permission.PermissionType;
import com.lorlalin.core.core.exception.Failure;
import com.lorlalin.core.core.functional.Either;
import com.lorlalin.core.core.interactor.UseCase;
import com.lorlalin.core.core.managers.ExternalPayManager;
import com.lorlalin.core.core.managers.ExternalPayment;
import com.lorlalin.core.core.managers.LocationIdentifierSource;
import com.lorlalin.core.core.managers.OrderDataSource;
import com.lorlalin.core.core.managers.PayResult;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.ViewModelFactory;
import com.lorlalin.core.features.binding.BrandBinding;
import com.lorlalin.core.features.cards.ReloadCardActivity;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.payment.PaymentActivity;
import com.lorlalin.core.old.adapters.ConfirmationListAdapter;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.old.fragments.dialogs.QuestionAlertFragment;
import com.lorlalin.core.old.fragments.dialogs.WebViewDialog;
import com.lorlalin.core.utils.DigitsAfterDotInputFilter;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.RestaurantUtils;
import com.lorlalin.core.utils.StyleUtils;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.EditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the dialog, view-click and list-action callbacks, so alert buttons, footer buttons
 * and item removals all route back into this activity.
 */
public class OrderSummaryActivity extends BaseOrderSummaryActivity implements AlertFragment.OnClickListener, View.OnClickListener, ConfirmationListAdapter.ActionsListener {
    /**
     * Tags passed to AlertFragment.show and matched in onClick(AlertFragment, ...) to tell which
     * dialog a button press came from.
     */
    private static final String FLAG_ORDER_LEAD_TIME = "order_lead_time";
    private static final String FLAG_ORDER_THROTTLE = "order_throttle";
    private static final String FLAG_SOMETHING_WRONG = "flag_something_wrong";
    private static final String FLAG_SELECT_LOCAL_IDENTIFIER = "flag_select_local_identifier";
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. REQUEST_CODE_LOCATION
     * is handed to PermissionManager instead.
     */
    private static final int REQUEST_CODE_ADD_GIFT_CARD = 1098;
    private static final int REQUEST_CODE_ADD_CARD = 1023;
    private static final int REQUEST_CODE_ADD_CARD_FROM_ORDER = 1013;
    private static final int RELOAD_CARD = 12347;
    private static final int REQUEST_CODE_LOCATION = 1;
    private static final String TAG = "OrderSummaryActivity";
    private ConfirmationListAdapter mAdapter;
    private View mListFooter;
    private TextView mTimeView;
    private Restaurant mRestaurant;
    private int mMenuType;
    private ArrayList<OrderMenuItem> mOrderMenuItems;
    private Address mDeliveryAddress;
    private String mTableRef;
    private String mPromoCode;
    private ServiceCharge mServiceCharge;
    /**
     * Starts empty and is replaced in initFooter. onCreate builds PaymentInfoRepository after
     * initFooter has run, so the repository receives the restaurant's tip options, not this empty
     * array.
     */
    private double[] mTipOptions = new double[0];
    /**
     * True while code itself writes footer fields or the seek bar. The text watcher and seek
     * listener ignore changes made during that window, so rendering a value does not send it
     * straight back to the view model.
     */
    private boolean mIsEditing;
    /**
     * One watcher is shared by the default payment, tip and loyalty points fields. Whichever field
     * changes, it reads all three, updates mPaymentInfo and asks the view model to recompute the
     * split.
     */
    private TextWatcher mChangeAmountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            Log.d("OrderSummary flow", "tips edittext changed: " + editable.toString());
            // Nothing to do while the screen writes values itself, or before the first PaymentInfo
            // has arrived through renderPaymentInfo.
            if (mIsEditing || mViewModel == null || mPaymentInfo == null) { return; }
            // A flag is set only when the keyboard is up and that field has focus, which marks a
            // typed edit. renderPaymentInfo then skips overwriting that field once and clears the
            // flag.
            if (KeyboardVisibilityEvent.isKeyboardVisible(OrderSummaryActivity.this)) {
                if (mTipAmountEt.isFocused()) {
                    mIsManuallyChangingTips = true;
                }
                if (mDefaultPaymentEt.isFocused()) {
                    mIsManuallyChangingDefaultPaymentAmount = true;
                }
                if (mLoyaltyPointsEt.isFocused()) {
                    mIsManuallyChangingLoyaltyPointsAmount = true;
                }
            }

            // The loyalty amount is capped at the full amount. For example, typing 50 against a
            // full amount of 32.40 gives 32.40.
            Double defaultPayment = toDouble(getString(mDefaultPaymentEt.getText()));
            Double loyaltyPay = Math.min(toDouble(getString(mLoyaltyPointsEt.getText())), mPaymentInfo.getFullAmount());
            Double tips = toDouble(getString(mTipAmountEt.getText()));
            // The hash of the edited text is compared with each field's current text, default
            // payment first, to pick the field that fired. A value within one cent of the stored
            // one returns early. For example, tips of 2.00 against a stored 2.004 stop here.
            if (editable.hashCode() == getString(mDefaultPaymentEt.getText()).hashCode()) {
                if (Math.abs(defaultPayment - mPaymentInfo.getDefaultPaymentValue()) < 0.01) {
                    return;
                }
            } else if (editable.hashCode() == getString(mTipAmountEt.getText()).hashCode()) {
                if (Math.abs(tips - mPaymentInfo.getTips()) < 0.01) {
                  return;
                }
            } else if (editable.hashCode() == getString(mLoyaltyPointsEt.getText()).hashCode()) {
                if (Math.abs(loyaltyPay - mPaymentInfo.getLoyaltyPaymentValue()) < 0.01) {
                    return;
                }
            }
            // A loyalty amount above the card's available balance is replaced by that balance. The
            // setText re-enters this watcher with the capped text, and this call stops.
            if (mLoyaltyCardBalance != null && loyaltyPay > mLoyaltyCardBalance.getTotalAvailableAmount()) {
                mLoyaltyPointsEt.setText(Utils.formatPrice(mLoyaltyCardBalance.getTotalAvailableAmount(), false));
                return;
            }
            // Only a typed default amount is marked as manual. Other paths leave the stored manual
            // flag unchanged.
            if (mIsManuallyChangingDefaultPaymentAmount) {
                mPaymentInfo.setDefaultAmountSetManually(true);
            }
            mPaymentInfo.setDefaultPaymentValue(defaultPayment);
            mPaymentInfo.setTips(tips);
            mPaymentInfo.setLoyaltyPaymentValue(loyaltyPay);
            // All three values are sent together, so editing one field also resubmits the current
            // text of the other two.
            mViewModel.onChangePayment(mPaymentInfo);
        }
    };
    private View mTipLayout;
    private EditText mTipAmountEt;
    private TextView mTipNameView;
    private SeekBar mTipSeeker;
    private TextView mSubTotalAmountTv;
    private TextView mTotalAmountTv;
    private ScrollView mScrollView;
    private View mDefaultPaymentDollarTv;
    private TextView mDefaultPaymentTv;
    private EditText mDefaultPaymentEt;
    private TextView mSecondaryPaymentTv;
    private TextView mSecondaryPaymentAmountTv;
    private View mSecondaryPaymentFl;
    private EditText mPromoCodeView;
    private Button mConfirmOrderBtn;
    private EditText mLoyaltyPointsEt;
    private View mLoyaltyPointsLayout;
    private Button mRedeemButton;
    private View mOutstandingLayout;
    private TextView mOutstandingPrice;
    private LoyaltyCardBalance mLoyaltyCardBalance;
    /**
     * Copy of the restaurant's supported types for this menu. The GooglePay type is removed when
     * settings disable it, and this list then goes to PaymentInfoRepository and the payment switch
     * screen.
     */
    private ArrayList<Restaurant.PaymentType> mSupportedPaymentTypes;
    /**
     * Handed to the external payment so it pulls the current amount from the view model each time
     * it needs a price, instead of keeping a fixed value.
     */
    private Function0<Long> priceSource = new Function0<Long>() {
        @Override
        public Long invoke() {
            Long externalPrice = mViewModel.getExternalPrice();
            Log.d(TAG, "externalPrice = " + externalPrice.toString());
            return externalPrice;
        }
    };
    private ViewGroup mProcessingMsgLayout;
    private com.lorlalin.core.utils.ui.widgets.TextView mProcessingMsgView;
    private CurbsidePickupData mCurbsidePickupData;
    private String mReservationCode;
    /**
     * Read from the intent. It enables item removal, the promo code field, and the redraw of
     * taxes, charges and discounts on every PaymentInfo update.
     */
    private boolean isRecalculateOrderFlow = false;
    private OrderDataSource mOrderDataSource;
    /**
     * Each flag is set by the text watcher for a field edited through the keyboard.
     * renderPaymentInfo consumes it once, so the typed text is not replaced by the recalculated
     * value.
     */
    private boolean mIsManuallyChangingTips;
    private boolean mIsManuallyChangingDefaultPaymentAmount;
    private boolean mIsManuallyChangingLoyaltyPointsAmount;
    private OrderSummaryViewModel mViewModel;
    /**
     * Remembers which slot, default or secondary, the payment switch screen was opened for, so
     * onActivityResult knows which type to replace.
     */
    private Restaurant.PaymentType mPaymentTypeToChange;
    private PermissionManager mPermissionManager;
    /**
     * Both are filled from an order throttle failure. The time is also pushed to the view model's
     * PlaceOrder, and both are passed to the PlaceOrder rebuilt after a recalculation.
     */
    private String mNextAvailableTime;
    private Date updatedOrderTime;
    private PaymentInfo mPaymentInfo;
    private View mExternalPayButton;
    private ExternalPayment mExternalPayment;
    private Drawable externalIcon;
    /**
     * Callback received through placeOrder. It is kept until the view model publishes the placed
     * order to handlePlacedOrder.
     */
    private PlaceOrderCallback mListener;

    /**
     * Forwards the external payment outcome, success or failure, to the view model. The Unit
     * result is returned as null.
     */
    Function1<Either<? extends Failure, PayResult>, Unit> externalPaymentResultListener = new Function1<Either<? extends Failure, PayResult>, Unit>() {
        @Override
        public Unit invoke(Either<? extends Failure, PayResult> payResultEither) {
            mViewModel.onExternalPaymentResult(payResultEither);
            return null;
        }
    };
    /**
     * Read from the company brand in onCreate and passed to PaymentInfoRepository and to the
     * customer cards lookup.
     */
    boolean mHideClientAppProgram;

    /**
     * Parses an amount typed with either a dot or a comma as the decimal separator. Empty or
     * unparsable text counts as 0.0: "3,5" gives 3.5 and "abc" gives 0.0.
     */
    private Double toDouble(String inCome) {
        try {
            return inCome.isEmpty() ? 0.0 : Double.valueOf(inCome.replace(",", "."));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    @SuppressLint({"ResourceType", "SetTextI18n", "InflateParams"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initToolbar, which looks up views from
        // activity_order_summary.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_summary);
        initToolbar();

        Intent intent = getIntent();
        mRestaurant = getRestaurant();
        mMenuType = getMenuType();
        // Copied into a new list, so removing the GooglePay type below does not touch the list
        // held by the restaurant.
        mSupportedPaymentTypes = new ArrayList<>(mRestaurant.getSupportedPaymentTypes(mMenuType));
        mHideClientAppProgram = mRestaurant.getCompanyBrand().isHideClientAppProgramFlag();
        mOrderMenuItems = intent.getParcelableArrayListExtra("orderMenuItems");
        mLoyaltyCardBalance = intent.getParcelableExtra("EXTRA_LOYALTY_CARD_BALANC");
        isRecalculateOrderFlow = intent.getBooleanExtra("EXTRA_IS_RECALCULATE_ORDER_FLOW", false);

        mDeliveryAddress = intent.getParcelableExtra("DELIVERY_ADDRESS");
        mTableRef = intent.getStringExtra("TABLE_REF");
        mPromoCode = intent.getStringExtra("PROMO_CODE");
        mCurbsidePickupData = intent.getParcelableExtra("EXTRA_CURBSIDE_PICKUP_DATA");

        // we should not show items that are already paid
        List<OrderMenuItem> orderItems = Utils.filterNotPaidItems(getOrderItems());

        // The customer must already be loaded. Its id goes into PlaceOrder below.
        int customerId = getCustomerManager().getCustomer().getId();

        // The same data source later removes scanned items and recalculates totals.
        mOrderDataSource = Injection.INSTANCE.provideOrderDataSource(getTacitApp());

        // Runs after mRestaurant is set, because the button styling reads it.
        initBottomButtons();

        ExpandedListView listView = (ExpandedListView) findViewById(R.id.confirmation_list);
        mAdapter = new ConfirmationListAdapter(this);
        mAdapter.setData(mOrderMenuItems);
        // Item removal is offered only in the recalculate flow. Removing an item calls
        // onRemoveItem, which recalculates the totals.
        if(isRecalculateOrderFlow){
            mAdapter.setIsEnableRemoveItems(true);
            mAdapter.setListener(this);
        }

        listView.setAdapter(mAdapter);

        // Must run before the view model setup below. It sets mServiceCharge, mTipOptions and
        // mTipAmount, which PaymentInfo and PaymentInfoRepository read, and it binds the footer
        // views that renderPaymentInfo writes to.
        mListFooter = initFooter(intent);

        // Scan-and-pay has no time or address header, so mTimeView stays null and updateTime and
        // the dialog handlers skip it.
        if (mMenuType != MENU_TYPE_SCAN_AND_PAY) {
            initHeader(intent);
        }

        // The lead time dialog is requested by the caller through the extra, but it is never shown
        // for dine-in.
        boolean showWeCanOrderReadyDialog = intent.getBooleanExtra("EXTRA_ORDER_LEAD_TIME", false);
        if (showWeCanOrderReadyDialog && getMenuType() != MENU_TYPE_DINE_IN) {
            showWeCanOrderReadyDialog();
        }

        // The check total seeds both the total and the calculated total of the starting
        // PaymentInfo.
        double totalAmount = mTableCheck.getTotalAmount();

        mViewModel = obtainViewModel();

        // External payment is used only when the restaurant supports it and settings enable it.
        boolean supportGooglePay = mSupportedPaymentTypes.contains(Restaurant.PaymentType.GooglePay);
        Settings settings = getTacitApp().getSettings();
        boolean googlePayEnable = settings.isGooglePayEnabled();
        boolean isInitAvailable = supportGooglePay && googlePayEnable;
        // When only the restaurant supports it, the type is dropped from the local list so it is
        // not offered as a payment choice.
        if (!googlePayEnable && supportGooglePay) {
            mSupportedPaymentTypes.remove(Restaurant.PaymentType.GooglePay);
        }

        // mExternalPayment, mExternalPayButton and externalIcon stay null unless this branch runs.
        if (isInitAvailable) {
            ExternalPayManager externalPayManager = getTacitApp().getExternalPayManager();
            externalIcon = createExternalPayIcon();

            String merchantAccount = mRestaurant.getMerchantAccount(mMenuType);
            String merchantName = mRestaurant.getName();
            List<String> supportedNetworks = mRestaurant.getSupportedPaymentNetwork(mMenuType);
            List<String> authMethods = settings.getGooglePayAllowAuthMethods();
            String currencyCode = settings.getGooglePayCurrencyCode();

            ViewGroup root = findViewById(R.id.root);
            // The returned ExternalPayment owns its pay button. The button is added to the root
            // layout here, and renderPaymentInfo drives its visibility later.
            mExternalPayment = externalPayManager.initExternalPayment(
                    this,
                    root,
                    null,
                    settings.getGooglePayGateWay(),
                    merchantAccount,
                    merchantName,
                    supportedNetworks,
                    authMethods,
                    currencyCode,
                    externalPaymentResultListener
            );
            // The price is read lazily through priceSource, so it follows later recalculations.
            mExternalPayment.setPriceSource(priceSource);
            mExternalPayButton = mExternalPayment.payButton();
            // Centres the button horizontally when it already has layout params.
            if (mExternalPayButton.getLayoutParams() != null) {
                ((LinearLayout.LayoutParams) mExternalPayButton.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
            }
            root.addView(mExternalPayButton);
        }

        // mReservationCode and updatedOrderTime are still null here. Throttle handling later sets
        // them directly on the view model's placeOrder.
        PlaceOrder placeOrder = new PlaceOrder(getOrderManager(), customerId, mMenuType, mRestaurant, orderItems, mTableCheck, mDeliveryAddress, mTableRef, mPromoCode, String.valueOf(getOrderManager().getOrderTimeSlotId()), mCurbsidePickupData, mReservationCode, updatedOrderTime);

        // The repository gets the menu type, card sources, supported types, program list and tip
        // options it needs to build each PaymentInfo.
        ChangePaymentInfo changePaymentInfo = new ChangePaymentInfo(new PaymentInfoRepository(
                mMenuType,
                getResources(),
                Injection.INSTANCE.providePaymentDataSource(this),
                Injection.INSTANCE.provideCustomerCardsRepository(getTacitApp()),
                mHideClientAppProgram,
                mSupportedPaymentTypes,
                getProgramIds(mRestaurant),
                mTipOptions)
        );
        // The view model must be initialised before validateInitPayment. isInitAvailable tells it
        // whether an external payment was set up.
        mViewModel.init(placeOrder, changePaymentInfo, isInitAvailable, mMenuType);

        // Starting state: the total and the calculated total both equal the check total. The
        // payment type is the base class's mPaymentType with CreditCard mapped to Credit, and the
        // tip is the amount computed in initFooter.
        PaymentInfo initPaymentInfo = new PaymentInfo(
                totalAmount,
                totalAmount,
                convertPaymentType(mPaymentType),
                mTipAmount
        );
        initPaymentInfo.setServiceCharge(mServiceCharge);

        // Progress stays up until renderPaymentInfo or handleFailure hides it.
        showProgressDialog();
        // The availability check receives mExternalPayment, which is null when external payment is
        // not set up.
        mViewModel.validateInitPayment(initPaymentInfo, new CheckExternalPaymentAvailability(this, mExternalPayment));

        // Observers attach after validation starts. LiveData delivers the latest value once the
        // activity is started, so a result that arrives early is still rendered.
        subscribeUi();

        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        // Delayed by 500 ms so the scroll happens after the list and footer have been laid out,
        // bringing the totals and confirm button into view.
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mScrollView != null) {
                    mScrollView.scrollTo(0, mScrollView.getBottom());
                }
            }
        }, 500);
    }

    /**
     * Every observer is bound to this activity's lifecycle, so callbacks stop once the activity is
     * destroyed.
     */
    private void subscribeUi() {
        mViewModel.getOrder().observe(this, new Observer<TableOrder>() {
            @Override
            public void onChanged(@Nullable TableOrder tableOrder) {
                handlePlacedOrder(tableOrder);
            }
        });

        mViewModel.getFailure().observe(this, new Observer<Failure>() {
            @Override
            public void onChanged(@Nullable Failure failure) {
                handleFailure(failure);
            }
        });

        mViewModel.getPaymentInfo().observe(this, new Observer<PaymentInfo>() {
            @Override
            public void onChanged(@Nullable PaymentInfo paymentInfo) {
                renderPaymentInfo(paymentInfo);
            }
        });

        mViewModel.getEvent().observe(this, new Observer<OrderSummaryEvent>() {
            @Override
            public void onChanged(@Nullable OrderSummaryEvent event) {
                handleEvent(event);
            }
        });

        // A confirm request from the view model runs the same checks as tapping the confirm
        // button.
        mViewModel.getConfirmOrderCommand().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                checkConfirmedData();
            }
        });

        // Any emission closes the screen. A cancelled reservation clears the stored code first.
        mViewModel.isOrderReservationCancelled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isCancelled) {
                if (isCancelled) {
                    mReservationCode = null;
                }
                finish();
            }
        });
    }

    /**
     * Only three event types are handled. Any other event, or null, is ignored.
     */
    private void handleEvent(OrderSummaryEvent orderSummaryEvent) {
        if (orderSummaryEvent instanceof OrderSummaryEvent.CheckLocationPermissionEvent) {
            askForLocationPermission();
        } else if (orderSummaryEvent instanceof OrderSummaryEvent.AskLocationIdentifierEvent) {
            askForLocationIdentifier(((OrderSummaryEvent.AskLocationIdentifierEvent) orderSummaryEvent).getLocationIdentifierSource());
        } else if (orderSummaryEvent instanceof OrderSummaryEvent.SelectLocationIdentifierFromListEvent) {
            selectLocation(((OrderSummaryEvent.SelectLocationIdentifierFromListEvent) orderSummaryEvent).getLocations());
        }
    }

    /**
     * The tapped index comes back through onClick under FLAG_SELECT_LOCAL_IDENTIFIER and is passed
     * to the view model unchanged, so the list order must match the locations array.
     */
    private void selectLocation(LocationData[] locations) {
        AlertFragment alertFragment = AlertFragment.newInstance(getResources().getString(R.string.msg_select_your_location), "");
        CharSequence[] charSequence = mapArray(locations);
        alertFragment.setItemsArray(charSequence);
        alertFragment.show(OrderSummaryActivity.this, FLAG_SELECT_LOCAL_IDENTIFIER);
    }

    /**
     * Maps each location to its description, keeping the array order.
     */
    private CharSequence[] mapArray(LocationData[] locations) {
        CharSequence[] result = new CharSequence[locations.length];
        for (int i  = 0; i < locations.length; i++) {
            result[i] = locations[i].description;
        }
        return result;
    }

    /**
     * Takes the first non-null resource, then unsubscribes, so one identifier is delivered per
     * request.
     */
    private void askForLocationIdentifier(LocationIdentifierSource locationIdentifierSource) {
        locationIdentifierSource.subscribe(this).observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(@Nullable Resource<String> resource) {
                if (resource != null) {
                    mViewModel.onReceiveLocalIdentifierResource(resource);
                    locationIdentifierSource.unSubscribe(OrderSummaryActivity.this);
                }
            }
        });
    }

    /**
     * A new PermissionManager is created on each request and kept, so onRequestPermissionsResult
     * can forward the system result to it. It then runs either the grant or the deny callback.
     */
    private void askForLocationPermission() {
        mPermissionManager = new PermissionManager.Impl();
        mPermissionManager.checkForPermission(
                OrderSummaryActivity.this,
                PermissionType.LOCATION,
                REQUEST_CODE_LOCATION,
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        mViewModel.onGrantPermissionForLocationIdentifier();
                        return null;
                    }
                },
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        mViewModel.onDenyGrantPermissionForLocationIdentifier();
                        return null;
                    }
                }
        );
    }

    /**
     * Central render step, run for every PaymentInfo from the view model and for the one carried
     * by a NoValidDefaultPaymentType failure. It writes the footer while mIsEditing is true, so
     * its own setText calls do not loop back through the watcher.
     */
    private void renderPaymentInfo(PaymentInfo paymentInfo) {
        // Shows mExternalPayButton, which onCreate creates only when external payment is
        // available, in place of the confirm button. The wallet icon goes beside whichever slot
        // holds that payment.
        if (paymentInfo.containsPaymentExternalPayment()) {
            mExternalPayButton.setVisibility(View.VISIBLE);
            mConfirmOrderBtn.setVisibility(View.GONE);
            if (paymentInfo.isExternalPaymentDefaultPaymentType()) {
                mDefaultPaymentTv.setCompoundDrawablesRelativeWithIntrinsicBounds(externalIcon, null, null, null);
            } else {
                mSecondaryPaymentTv.setCompoundDrawablesRelativeWithIntrinsicBounds(externalIcon, null, null, null);
            }
        } else {
            // The null check covers screens where no external payment was set up. There, only the
            // confirm button changes.
            if (mExternalPayButton != null) {
                mExternalPayButton.setVisibility(View.GONE);
                mDefaultPaymentTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                mSecondaryPaymentTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }
            mConfirmOrderBtn.setVisibility(View.VISIBLE);
        }

        // Set before the fields are written and cleared near the end of this method.
        mIsEditing = true;
        mPaymentInfo = paymentInfo;

        // Keeps the base class fields in step, because confirmation and the balance checks read
        // mPaymentType.
        mPaymentType = paymentInfo.getDefaultPaymentType();
        mTotalAmount = mPaymentInfo.getFullCalculatedAmount();

        final boolean isSinglePayment = mPaymentInfo.getSinglePaymentType();

        double tipsAmount = mPaymentInfo.getTips();

        // In the recalculate flow the check may have changed, so taxes, service charges and
        // discounts are redrawn from the current mTableCheck.
        if (isRecalculateOrderFlow) {
            showOrderTaxes(mTableCheck, mListFooter);
            showRestaurantServiceCharge(mTableCheck, mListFooter);
            showRestaurantServiceChargeTips(mServiceCharge, mTableCheck, mListFooter);
            showOrderDiscounts(mTableCheck, mListFooter);
        }
        // Hidden on every render. Only the gift card branch of handleFailure shows it again.
        mOutstandingLayout.setVisibility(View.GONE);
        mLoyaltyPointsLayout.setVisibility(mPaymentInfo.getLoyaltyPaymentEnabled() ? View.VISIBLE : View.GONE);
        mRedeemButton.setVisibility(mPaymentInfo.getLoyaltyPaymentRedeemed() ? View.GONE : View.VISIBLE);
        mSecondaryPaymentFl.setVisibility(mPaymentInfo.getSecondPaymentEnabled() ? View.VISIBLE : View.GONE);
        // Tip entry appears only when the check has no tip charge and the payment info allows
        // tips.
        mTipLayout.setVisibility(mTableCheck.getTipsChargeAmount() == 0 && mPaymentInfo.getTipsEnabled() ? View.VISIBLE : View.GONE);

        mSubTotalAmountTv.setText(Utils.formatBillPrice(mSubtotal));
        // A single payment type needs no editable split, so the amount field and its currency sign
        // are hidden.
        mDefaultPaymentDollarTv.setVisibility(isSinglePayment ? View.GONE : View.VISIBLE);
        mDefaultPaymentEt.setVisibility(isSinglePayment ? View.GONE : View.VISIBLE);
        // A typed loyalty amount is left as the user typed it, once.
        if (!mIsManuallyChangingLoyaltyPointsAmount) {
            mLoyaltyPointsEt.setText(Utils.formatPrice(mPaymentInfo.getLoyaltyPaymentValue(), false));
        } else {
            mIsManuallyChangingLoyaltyPointsAmount = false;
        }

        // The value -1 is displayed as 0. Reload and new-card results set -1, and handleFailure
        // checks for it.
        double defaultPaymentValue = mPaymentInfo.getDefaultPaymentValue() == -1 ? 0 : mPaymentInfo.getDefaultPaymentValue();
        // After a typed edit the text is kept unless it exceeds the recalculated value. For
        // example, typing 40 when the value came back as 25.00 resets the field to 25.00.
        if (!mIsManuallyChangingDefaultPaymentAmount) {
            mDefaultPaymentEt.setText(Utils.formatPrice(defaultPaymentValue, false));
        } else {
            mIsManuallyChangingDefaultPaymentAmount = false;
            if (toDouble(getString(mDefaultPaymentEt.getText())) > defaultPaymentValue) {
                mDefaultPaymentEt.setText(Utils.formatPrice(defaultPaymentValue, false));
            }
        }
        // The secondary amount is display-only. It is never typed, so it is always overwritten.
        mSecondaryPaymentAmountTv.setText(Utils.formatPrice(mPaymentInfo.getSecondPaymentValue(), false));
        mDefaultPaymentTv.setText(mPaymentInfo.getDefaultPaymentLabel());
        mSecondaryPaymentTv.setText(mPaymentInfo.getSecondPaymentLabel());
        mTotalAmountTv.setText(Utils.formatBillPrice(mTotalAmount));
        Log.d("OrderSummary flow", "Render Payment Info: ");
        // Tips follow the same rule as the other fields: a typed value survives this render, and
        // the flag is cleared.
        if (!mIsManuallyChangingTips) {
            mTipAmountEt.setText(Utils.formatPrice(tipsAmount, true));
        } else {
            mIsManuallyChangingTips = false;
        }
        // The percentage is derived from the tip and subtotal, so a tip of 3.00 on 20.00 gives 15.
        // With a zero subtotal the division yields Infinity or NaN.
        mTipPercentage = tipsAmount * 100 / mSubtotal;

        mTipNameView.setText(formatTipName(mTipPercentage));
        // Progress is moved unless the bar is already at its maximum and the percentage is at or
        // above it, so a 40% tip leaves a full bar untouched. The seek listener ignores this
        // change because mIsEditing is still true.
        if (mTipSeeker.getProgress() < mTipSeeker.getMax() ||
                mTipPercentage < mTipSeeker.getMax()
        ) {
            mTipSeeker.setProgress((int) mTipPercentage);
        }
        // From here on, user edits reach the watcher and seek listener again.
        mIsEditing = false;

        // Re-enabled on each render, since the button may have been disabled for a while after
        // returning from another screen.
        mConfirmOrderBtn.setEnabled(true);
        hideProgressDialog();
    }

    /**
     * Draws the vector resource into a 56x36 dp bitmap so it can serve as a compound drawable with
     * fixed intrinsic bounds. requireNonNull throws if the vector cannot be loaded.
     */
    @NotNull
    private Drawable createExternalPayIcon() {
        Drawable googlePayIcon = VectorDrawableCompat.create(getResources(), R.drawable.external_pay, getTheme());
        Bitmap b = Bitmap.createBitmap(Utils.dpToPx(this, 56), Utils.dpToPx(this, 36), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);

        Objects.requireNonNull(googlePayIcon).setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        googlePayIcon.draw(canvas);
        return new BitmapDrawable(getResources(), b);
    }

    /**
     * Moves the caret after the last character, but only for a field that has focus.
     */
    private void setCursorToEnd(EditText editText) {
        if (!editText.isFocused()) {
            return;
        }
        editText.setSelection(getString(editText.getText()).length());
    }

    /**
     * Turns a null Editable into an empty string, so callers can measure and parse the text
     * without null checks.
     */
    @NonNull
    private String getString(@Nullable Editable text) {
        return text == null ? "" : text.toString();
    }

    /**
     * Each failure first hides progress, then picks a dialog or action by failure type. Any type
     * not listed here only hides progress.
     */
    private void handleFailure(final Failure failure) {
        hideProgressDialog();
        // Offers to scan a new card. The extra button offers cash when the restaurant accepts cash
        // for this menu, otherwise it is a cancel button.
        if (failure instanceof PlaceOrderFailure.CreditCardRequiredOrExpired) {

            AlertFragment alertFragment = AlertFragment.newInstance(((PlaceOrderFailure.CreditCardRequiredOrExpired) failure).getMessage())
                    .setDisplayCloseIcon(true)
                    .setPositiveButtonText(R.string.btn_scan_new_card)
                    .setPositiveButtonBackground(R.drawable.alert_positive_button)
                    .setNeutralButtonBackground(R.drawable.alert_negative_button)
                    .setNegativeButtonBackground(R.drawable.alert_negative_button);

            if (mRestaurant.getSupportedPaymentTypes(mMenuType).contains(Restaurant.PaymentType.Cash)) {
                alertFragment.setNeutralButtonText(Utils.getPayWithCashLabel(getResources(), mMenuType));
            } else {
                alertFragment.setNegativeButtonText(R.string.button_cancel);
            }
            alertFragment.setAction(new CreditCardErrAction()).show(getSupportFragmentManager());
        } else if (failure instanceof PlaceOrderFailure.ServerErrorIn3dSecure) {
            // Each branch here shows a single message dialog, with a close icon only for the 3D
            // Secure case.
            AlertFragment.newInstance(getString(R.string.msg_3d_secure_not_supported)).show(this);
        } else if (failure instanceof PlaceOrderFailure.WebFormChecking3dSecureNeed) {
            // The value from getUrl is passed to WebViewDialog under the html extra. Its result
            // comes back through onActivityResult.
            Intent intent = new Intent(this, WebViewDialog.class);
            intent.putExtra("html", ((PlaceOrderFailure.WebFormChecking3dSecureNeed) failure).getUrl());
            startActivityForResult(intent, 2300);
        } else if (failure instanceof PlaceOrderFailure.OrderExpired) {
            AlertFragment.newInstance("", getString(R.string.msg_order_expired)).setDisplayCloseIcon(false).show(this);
        } else if (failure instanceof PlaceOrderFailure.ServerErrorInPlaceOrder) {
            AlertFragment.newInstance("", ((PlaceOrderFailure.ServerErrorInPlaceOrder) failure).getMessage()).setDisplayCloseIcon(false).show(this);
        } else if (failure instanceof PlaceOrderFailure.NoValidDefaultPaymentType) {
            // Renders the corrected payment info first. Then, for a gift card default with no
            // amount set (-1) and no second payment, it shows what remains after any redeemed
            // loyalty amount: full 30.00 with 10.00 redeemed shows 20.00 outstanding, and zero or
            // less hides the row.
            final PaymentInfo paymentInfo = ((PlaceOrderFailure.NoValidDefaultPaymentType) failure).getPaymentInfo();
            renderPaymentInfo(paymentInfo);
            if (paymentInfo.getDefaultPaymentType() == Restaurant.PaymentType.GiftCard && paymentInfo.getDefaultPaymentValue() == -1) {
                if (!paymentInfo.getSecondPaymentEnabled()) {
                    double diff = paymentInfo.getFullAmount() - (paymentInfo.getLoyaltyPaymentEnabled() && paymentInfo.getLoyaltyPaymentRedeemed() ? paymentInfo.getLoyaltyPaymentValue() : 0);
                    if (diff > 0) {
                        mOutstandingLayout.setVisibility(View.VISIBLE);
                        mOutstandingPrice.setText(Utils.formatBillPrice(diff));
                    } else {
                        mOutstandingLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else if(failure instanceof Failure.InitExternalPaymentManagerError) {
            showToast("Cannot init GooglePay");
        } else if (failure instanceof PlaceOrderFailure.OrderThrottleLimitReached) {
            // Stores the reservation code and next available time both here and on the view
            // model's PlaceOrder, parsing the time in the restaurant's zone. The user's answer is
            // handled under FLAG_ORDER_THROTTLE.
            PlaceOrderFailure.OrderThrottleLimitReached failureItem = (PlaceOrderFailure.OrderThrottleLimitReached) failure;
            mReservationCode = failureItem.getReservationCode();
            mViewModel.placeOrder.setReservationCode(mReservationCode);
            mNextAvailableTime = failureItem.getTime();

            TimeZone timeZone = getRestaurant().getTimeZone();
            updatedOrderTime = Utils.parseDateToCalendar(mNextAvailableTime, timeZone).getTime();
            mViewModel.placeOrder.setUpdatedOrderTime(updatedOrderTime);

            AlertFragment.newInstance(failureItem.getMessage())
                    .setDisplayCloseIcon(false)
                    .setPositiveButtonText(R.string.ok)
                    .setPositiveButtonBackground(R.drawable.alert_positive_button)
                    .setNegativeButtonBackground(R.drawable.alert_negative_button)
                    .setNegativeButtonText(R.string.button_cancel)
                    .show(this, FLAG_ORDER_THROTTLE);
        } else if (failure instanceof PlaceOrderFailure.CancelOrderReservationFailure) {
            // A failed reservation cancel closes the screen, just as a successful one does through
            // isOrderReservationCancelled.
            finish();
        }
    }

    /**
     * Progress is hidden and the order passed on only after placeOrder has stored a listener.
     * Otherwise the published order has no effect here.
     */
    private void handlePlacedOrder(TableOrder result) {
        if (mListener != null) {
            hideProgressDialog();
            mListener.onPlaceOrderCompleted(result, false);
        }
    }

    /**
     * Binds the confirm button, adds a ripple, routes clicks to checkConfirmedData and applies the
     * restaurant's button style.
     */
    public void initBottomButtons() {
        mConfirmOrderBtn = (Button) findViewById(R.id.confirm_place_my_order_btn);
        Drawable backgroundDrawable = mConfirmOrderBtn.getBackground();

        // On API 21 and later, the existing background is wrapped in a white ripple and stays as
        // its content.
        if (Build.VERSION.SDK_INT >= 21) {
            RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(ContextCompat
                    .getColor(OrderSummaryActivity.this, R.color.white)), backgroundDrawable, null);
            mConfirmOrderBtn.setBackground(rippleDrawable);
        } else {
            mConfirmOrderBtn.setBackground(backgroundDrawable);
        }
        // Tapping confirm runs the card and balance checks, not confirmOrder directly.
        mConfirmOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkConfirmedData();
            }
        });

        StyleUtils.setStyleToBottomButtons(OrderSummaryActivity.this, mConfirmOrderBtn,
                mRestaurant);
    }

    /**
     * Binds footer views, writes the starting amounts and registers listeners, all with mIsEditing
     * set so the initial text does not reach the view model. It also sets mServiceCharge,
     * mTipOptions and mTipAmount, which onCreate uses next.
     */
    public View initFooter(Intent intent) {
        mIsEditing = true;
        View footer = findViewById(R.id.order_summary_footer_ll);
        mTipNameView = (TextView) footer.findViewById(R.id.footer_tip_amount_lbl);
        mTipAmountEt = (EditText) footer.findViewById(R.id.footer_tip_amount_price);
        mTipAmountEt.setFilters(new InputFilter[] { new DigitsAfterDotInputFilter(2) });
        mTipSeeker = (SeekBar) footer.findViewById(R.id.seek_bar);
        mOutstandingLayout = footer.findViewById(R.id.outstanding_layout);
        mOutstandingLayout.setVisibility(View.GONE);
        mOutstandingPrice = footer.findViewById(R.id.outstanding_price);
        mDefaultPaymentTv = (TextView) footer.findViewById(R.id.default_payment_label);
        mDefaultPaymentEt = footer.findViewById(R.id.default_payment_et);
        mDefaultPaymentEt.setFilters(new InputFilter[] { new DigitsAfterDotInputFilter(2) });
        // The default payment watcher is attached now. The tip and loyalty watchers are attached
        // near the end, after their initial text is set.
        mDefaultPaymentEt.addTextChangedListener(mChangeAmountWatcher);
        mDefaultPaymentDollarTv = footer.findViewById(R.id.default_payment_dollar_tv);
        View changeDefaultPayment = footer.findViewById(R.id.change_default_payment_tv);
        // This runs from initFooter, before onCreate drops a disabled GooglePay type, so that type
        // still counts here.
        if (!isShownDefaultChangePaymentButton()) {
            changeDefaultPayment.setVisibility(View.GONE);
        } else {
            changeDefaultPayment.setOnClickListener(this);
        }
        mSecondaryPaymentFl = footer.findViewById(R.id.secondary_payment_fl);
        mSecondaryPaymentTv = footer.findViewById(R.id.secondary_payment_tv);
        mSecondaryPaymentAmountTv = footer.findViewById(R.id.secondary_payment_amount_tv);
        footer.findViewById(R.id.change_secondary_payment_type).setOnClickListener(this);
        mRedeemButton = footer.findViewById(R.id.btn_redeem);
        mRedeemButton.setOnClickListener(this);
        // The accent colour int is turned into a hex string for BrandBinding. For example,
        // 0xFF2196F3 becomes "#ff2196f3".
        BrandBinding.setBrandColor(mRedeemButton, "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.mgn_accent)), R.color.mgn_accent);

        footer.findViewById(R.id.footer_line_doted).setVisibility(View.VISIBLE);
        // The label shows the card total only when a balance came with the intent. Otherwise the
        // layout's own label stays.
        if (mLoyaltyCardBalance != null) {
            TextView loyaltyPointsLabel = footer.findViewById(R.id.loyalty_points_label);
            String loyaltyPoints = mLoyaltyCardBalance != null ?
                    getString(R.string.loyalty_points_with_total, mLoyaltyCardBalance.getTotalAmount()) :
                    getString(R.string.loyalty_points);
            loyaltyPointsLabel.setText(loyaltyPoints);
        }
        mLoyaltyPointsLayout = footer.findViewById(R.id.loyalty_points_fl);
        mLoyaltyPointsEt = footer.findViewById(R.id.loyalty_points_edit_text);
        mLoyaltyPointsEt.setFilters(new InputFilter[] { new DigitsAfterDotInputFilter(2) });

        // An empty or missing message leaves the processing row as laid out.
        String processingMessage = intent.getStringExtra("PROCESSING_MESSAGE");

        mProcessingMsgLayout = footer.findViewById(R.id.processing_msg_layout);
        mProcessingMsgView = footer.findViewById(R.id.processing_msg);
        showProcessingMessage(processingMessage);

        View footerPromoCodeLayout = footer.findViewById(R.id.footer_promo_code_layout);
        boolean isCouponCodeFlag = mRestaurant.getCouponCodeFlag(getMenuType());
        mPromoCodeView = footer.findViewById(R.id.footer_promo_code_edit);
        // The field is shown only in the recalculate flow when coupons are enabled. Pressing Done
        // recalculates the whole current item list with the typed code.
        if (isRecalculateOrderFlow && isCouponCodeFlag) {
            footerPromoCodeLayout.setVisibility(View.VISIBLE);
            mPromoCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        recalculateOrder(mOrderMenuItems);
                        return true;
                    }
                    return false;
                }
            });
        } else {
            footerPromoCodeLayout.setVisibility(View.GONE);
        }

        // Filled from the base class subtotal. renderPaymentInfo overwrites it later.
        mSubTotalAmountTv = (TextView) footer.findViewById(R.id.footer_subtotal_price);
        mSubTotalAmountTv.setText(Utils.formatBillPrice(mSubtotal));

        // Taxes and charges are drawn from the starting check. renderPaymentInfo redraws them in
        // the recalculate flow.
        showOrderTaxes(mTableCheck, footer);
        showRestaurantServiceCharge(mTableCheck, footer);

        mTotalAmountTv = (TextView) footer.findViewById(R.id.footer_total_price);

        showOrderDiscounts(mTableCheck, footer);

        mTipLayout = footer.findViewById(R.id.footer_tip_amount_frame);
        View tipLayout = footer.findViewById(R.id.footer_tip_charge_frame);

        // The tip service charge is looked up by the order type name mapped from the menu type and
        // the in-restaurant flag.
        mServiceCharge = Utils.getRestaurantServiceChargeTip(getRestaurant(), RestaurantUtils.menuTypeToOrderType(mMenuType, mRestaurant.getPreferences().getInRestaurantOrderFlag()).name());

        // The tip defaults to zero. A preset is applied only when no service tip charge is shown
        // and no percentage is set yet.
        mTipAmount = 0.0;
        mTipOptions = mRestaurant.getTipOptions(getMenuType());
        if (!showRestaurantServiceChargeTips(mServiceCharge, mTableCheck, footer)) { // if no service tips charge
            mTipLayout.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.GONE);

            // Preset choice: a single option is used as is, and three or more use the second one,
            // so {10, 15, 20} picks 15. Exactly two options leave the percentage at 0. The result
            // is capped at 30 to fit the seek bar.
            if (mTipOptions.length > 0 && mTipPercentage == 0.0) {
                if (mTipOptions.length == 1) {
                    mTipPercentage = mTipOptions[0];
                } else if (mTipOptions.length > 2){
                    mTipPercentage = mTipOptions[1];
                }
                mTipPercentage = Math.min(mTipPercentage, 30);
                // The tip is a percentage of the subtotal, so 15% of 40.00 gives 6.00.
                mTipAmount = mTipPercentage * mSubtotal/100;
            }
        }
        mTipNameView.setText(formatTipName(mTipPercentage));
        // The seek bar covers 0 to 30 percent in whole steps.
        mTipSeeker.setMax(30);
        mTipSeeker.setProgress((int) mTipPercentage);

        // A drag sets a whole percentage and writes the amount into the tip field. That field's
        // watcher sends it to the view model. Moves made while mIsEditing is set are ignored.
        mTipSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("OrderSummary flow", "tipSeeker changed: ");
                if (mIsEditing) {return;}

                mTipPercentage    = progress;
                mTipAmount            = mTipPercentage * mSubtotal/100;

                mTipNameView.setText(formatTipName(mTipPercentage));
                mTipAmountEt.setText(Utils.formatPrice(mTipAmount, true));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Recomputed after the listener is set, because mTipPercentage may have come in nonzero
        // and skipped the preset block above.
        mTipAmount = mTipPercentage * mSubtotal/100;
        mTipNameView.setText(formatTipName(mTipPercentage));
        mTipAmountEt.setText(Utils.formatPrice(mTipAmount, true));
        // Attached after the text is set, and while mIsEditing is still true, so the starting tip
        // is not sent as an edit.
        mTipAmountEt.addTextChangedListener(mChangeAmountWatcher);

        // The hint shows while the field is empty.
        mLoyaltyPointsEt.setHint(getResources().getText(R.string.points));
        mLoyaltyPointsEt.setHintTextColor(getResources().getColor(R.color.lighter_text_color));
        mLoyaltyPointsEt.addTextChangedListener(mChangeAmountWatcher);

        mIsEditing = false;
        return footer;
    }

    /**
     * Rebuilds the tax rows on each call, so repeated renders do not duplicate them. A tax without
     * a name uses the generic taxes label. If the footer has no taxes container, nothing happens.
     */
    private void showOrderTaxes(@NonNull TableCheck tableCheck, @NonNull View footer) {
        final LayoutInflater layoutInflater = getLayoutInflater();

        final LinearLayout taxesContainer = footer.findViewById(R.id.footer_taxes_layout);

        if (taxesContainer != null) {
            taxesContainer.removeAllViews();
            for (int i = 0; i < tableCheck.getTableCheckTaxes().size(); i++) {
                final View taxItem = layoutInflater.inflate(R.layout.item_summary_tax, taxesContainer, false);
                final TextView taxName = taxItem.findViewById(R.id.taxes_lbl);
                final TextView taxAmount = taxItem.findViewById(R.id.taxes_price);
                taxName.setText(tableCheck.getTableCheckTaxes().get(i).getTaxName() == null ?
                        getString(R.string.label_taxes) :
                        tableCheck.getTableCheckTaxes().get(i).getTaxName());
                taxAmount.setText(Utils.formatBillPrice(tableCheck.getTableCheckTaxes().get(i).getAmount()));
                taxesContainer.addView(taxItem);
            }
        }
    }

    /**
     * An empty or null message leaves the row as it is. Hiding is done only by hideProcessingMsg.
     */
    private void showProcessingMessage(String processingMessage) {
        if (!TextUtils.isEmpty(processingMessage)) {
            mProcessingMsgLayout.setVisibility(View.VISIBLE);
            mProcessingMsgView.setText(processingMessage);
        }
    }

    /**
     * Called when a recalculation returns no processing message.
     */
    private void hideProcessingMsg() {
        mProcessingMsgLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the check's service charge as a delivery charge only when both the stored delivery
     * charge and the check's amount are positive. It then replaces the stored value with the
     * check's amount.
     */
    private void showDeliveryCharge(@NonNull TableCheck tableCheck, @NonNull View footer) {
        // set delivery charge
        if (mDeliveryCharge > 0 && tableCheck.getServiceChargeAmount() > 0) {
            mDeliveryCharge = tableCheck.getServiceChargeAmount();
            footer.findViewById(R.id.footer_delivery_charge_frame).setVisibility(View.VISIBLE);
            TextView deliveryChargeView = (TextView) footer.findViewById(R.id.footer_delivery_charge_price);
            deliveryChargeView.setText(Utils.formatBillPrice(mDeliveryCharge));
        }
    }

    /**
     * For take-out, or dine-in when in-restaurant ordering is off, shows the restaurant's service
     * charge for that order type in the delivery charge row, with its label and the check's
     * amount. && binds tighter than ||, which gives that grouping.
     */
    private void showRestaurantServiceCharge(@NonNull TableCheck tableCheck, @NonNull View footer) {
        showDeliveryCharge(tableCheck, footer);

        if (getMenuType() == MENU_TYPE_TAKE_OUT || getMenuType() == MENU_TYPE_DINE_IN &&
                !mRestaurant.getPreferences().getInRestaurantOrderFlag()) {

            final String orderTypeName = getMenuType() == MENU_TYPE_TAKE_OUT ?
                    OrderType.TakeOutOrder.name() :
                    getMenuType() == MENU_TYPE_DINE_IN && !mRestaurant.getPreferences().getInRestaurantOrderFlag() ?
                            OrderType.InRestaurantQuickOrder.name() :
                            "";

            final ServiceCharge restaurantServiceCharge = Utils.getRestaurantServiceCharge(mRestaurant, orderTypeName);

            if (restaurantServiceCharge != null) {
                footer.findViewById(R.id.footer_delivery_charge_frame).setVisibility(View.VISIBLE);
                final TextView deliveryChargeView = (TextView) footer.findViewById(R.id.footer_delivery_charge_price);
                final TextView deliveryChargeTextView = (TextView) footer.findViewById(R.id.footer_delivery_charge_lbl);
                deliveryChargeTextView.setText(restaurantServiceCharge.getLabel());
                deliveryChargeView.setText(Utils.formatBillPrice(tableCheck.getServiceChargeAmount()));
            }
        }
    }

    /**
     * Returns true after swapping the editable tip row for a fixed charge row, when a tip service
     * charge exists and the check has a nonzero tip charge. mTipLayout must already be bound,
     * which is why initFooter assigns it before calling this.
     */
    private boolean showRestaurantServiceChargeTips(@Nullable ServiceCharge serviceCharge, @NonNull TableCheck tableCheck, @NonNull View footer) {
        final View serviceChargeFrame = footer.findViewById(R.id.footer_tip_charge_frame);

        if (serviceCharge != null && tableCheck.getTipsChargeAmount() != 0f) {
            mTipLayout.setVisibility(View.GONE);
            serviceChargeFrame.setVisibility(View.VISIBLE);

            final TextView deliveryChargeView = (TextView) footer.findViewById(R.id.footer_tip_charge_lbl);
            final TextView deliveryChargeTextView = (TextView) footer.findViewById(R.id.footer_tip_charge_price);
            deliveryChargeView.setText(serviceCharge.getLabel());
            deliveryChargeTextView.setText(Utils.formatBillPrice(tableCheck.getTipsChargeAmount()));
            return true;
        }
        return false;
    }

    /**
     * The label uses the passed check's discount name and the amount uses mTableCheck's value.
     * Every call here passes mTableCheck, so both come from the same check. When hasDiscount is
     * true but the discount is null, the row is left as it is.
     */
    private void showOrderDiscounts(@NonNull TableCheck tableCheck, @NonNull View footer) {
        if (tableCheck.hasDiscount()) {

            final Discount discount = tableCheck.getDiscount();

            if (discount != null) {
                footer.findViewById(R.id.footer_discount_frame).setVisibility(View.VISIBLE);
                ((TextView) footer.findViewById(R.id.footer_discount_lbl)).setText(getString(R.string.label_discount) + "(" + discount.getName() + ")");
                ((TextView) footer.findViewById(R.id.footer_discount_amount)).setText("-" + Utils.formatBillPrice(mTableCheck.getDiscount().getValue()));
            }
        } else {
            footer.findViewById(R.id.footer_discount_frame).setVisibility(View.GONE);
        }
    }

    public void initHeader(Intent intent) {
        final View mfl = findViewById(R.id.fl);
        TextView pickUpLbl = (TextView) mfl.findViewById(R.id.lbl_pick_up_time);
        TextView paymentTypeLbl = (TextView) mfl.findViewById(R.id.lbl_payment_type);
        switch (getMenuType()) {
            case MENU_TYPE_TAKE_OUT:
            case MENU_TYPE_TIME_SLOT_ORDER:
                pickUpLbl.setText(R.string.label_pick_up_time2);
                paymentTypeLbl.setText(R.string.label_pick_up_time2);
                break;
            case MENU_TYPE_DELIVERY:
                pickUpLbl.setText(R.string.label_delivery_time);
                paymentTypeLbl.setText(R.string.label_delivery_time);
                final Address address = intent.getParcelableExtra("DELIVERY_ADDRESS");
                mfl.findViewById(R.id.address_frame).setVisibility(View.VISIBLE);
                ((TextView) mfl.findViewById(R.id.adress)).setText(address.getAddressLine1());
                break;
            case MENU_TYPE_DINE_IN:
                // Dine-in hides the time frame when the order manager has no time.
                if (getTime() == null) {
                    mfl.findViewById(R.id.pick_up_frame).setVisibility(View.GONE);
                } else {
                    pickUpLbl.setText(R.string.label_pick_up_time2);
                }
                paymentTypeLbl.setText(R.string.label_pick_up_time2);
                break;
        }

        mTimeView = (TextView) mfl.findViewById(R.id.time);
        mTimeView.setTextColor(getAccentColor());
    }

    /**
     * Checks the supported payment types: if only "Gift card" and/or "Loyalty card" are supported,
     * the "change payment" button is not shown, since switching between them is not allowed.
     */
    private boolean isShownDefaultChangePaymentButton() {
        // A null list keeps the button. An empty list hides it, as do the gift and loyalty cases.
        if (mSupportedPaymentTypes != null) {
            if (mSupportedPaymentTypes.isEmpty()) {
                return false;
            } else if (mSupportedPaymentTypes.size() == 1 && mSupportedPaymentTypes.get(0).equals(Restaurant.PaymentType.GiftCard)) {
                return false;
            } else if (mSupportedPaymentTypes.size() == 1 && mSupportedPaymentTypes.get(0).equals(Restaurant.PaymentType.LoyaltyCard)) {
                return false;
            } else if (mSupportedPaymentTypes.size() == 2 &&
                    ((mSupportedPaymentTypes.get(0).equals(Restaurant.PaymentType.LoyaltyCard) && mSupportedPaymentTypes.get(1).equals(Restaurant.PaymentType.GiftCard)) ||
                    (mSupportedPaymentTypes.get(1).equals(Restaurant.PaymentType.LoyaltyCard) && mSupportedPaymentTypes.get(0).equals(Restaurant.PaymentType.GiftCard)))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The text shows the order manager's current time for this menu in the restaurant's zone. OK
     * keeps the screen and Cancel closes it, as handled in onClick.
     */
    public void showWeCanOrderReadyDialog() {
        AlertFragment alertFragment = AlertFragment.newInstance(String.format(
                getResources().getString(R.string.we_can_have_order),
                Utils.formatHumanTime(mRestaurant.getTimeZone(), getOrderManager().getTime(mRestaurant, getMenuType()))))
                .setPositiveButtonText(getResources().getString(R.string.ok))
                .setNegativeButtonText(getResources().getString(R.string.button_cancel))
                .setPositiveButtonBackground(R.drawable.alert_positive_button)
                .setNegativeButtonBackground(R.drawable.alert_negative_button);
        alertFragment.show(this, FLAG_ORDER_LEAD_TIME);
    }

    /**
     * For Starbucks or GiftCard types, looks for the selected card among the customer's cards.
     * When none matches, cards are loaded asynchronously and confirmation continues there. When a
     * card is found and checkBalance handles a shortfall, confirmation stops. Every other type
     * goes straight to confirm.
     */
    protected void checkConfirmedData() {
        if (mPaymentType == Restaurant.PaymentType.Starbucks || mPaymentType == Restaurant.PaymentType.GiftCard) {
            // Get Card with mSelectedExternalPaymentCardId
            final Customer customer = getCustomerManager().getCustomer();
            CustomerCard currentCard = null;
            // Without a selected id, the search is skipped and the cards are always loaded.
            if (mSelectedExternalPaymentCardId != null) {
                for (CustomerCard customerCard : customer.getCustomerCards()) {
                    if (mSelectedExternalPaymentCardId.equals(customerCard.getCardId())) {
                        currentCard = customerCard;
                        break;
                    }
                }
            }
            // if no card, load the customer cards
            if (currentCard == null) {
                // The return leaves the rest of the flow to the repository callback.
                loadCustomerCardsAndProceedPayment();
                return;
            }

            // check card balance and do confirm
            if (checkBalance(currentCard)) {
                return;
            }
        }
        confirm();
    }

    /**
     * Picks the first Gift or LoyaltyAndGift card, stores its id as selected, and confirms if its
     * balance covers the order. Without one, it opens sign-up for the first card that requires it,
     * or else the add gift card screen. Both screens return through onActivityResult.
     */
    private void loadCustomerCardsAndProceedPayment() {
        Injection.INSTANCE.provideCustomerCardsRepository(getTacitApp()).getCustomerCardsByPrograms(getProgramIds(mRestaurant), mHideClientAppProgram, new UseCase.Callback<List<CustomerCard>> () {

            @Override
            public void onDataLoaded(List<CustomerCard> customerCards) {
                CustomerCard defaultGiftCard = null;
                for (CustomerCard customerCard : customerCards) {
                    if (customerCard != null && !TextUtils.isEmpty(customerCard.getCardType())
                            && (customerCard.getCardType().equals(Card.CardType.Gift.name())
                            || customerCard.getCardType().equals(Card.CardType.LoyaltyAndGift.name()))) {
                        defaultGiftCard = customerCard;
                        break;
                    }
                }

                CustomerCard signUpCard = null;
                if (defaultGiftCard != null) {
                    mSelectedExternalPaymentCardId = defaultGiftCard.getCardId();

                    // check card balance and do confirm
                    if (checkBalance(defaultGiftCard)) {
                        return;
                    } else {
                        confirm();
                        return;
                    }
                } else {
                    // no gift card: look for a card that requires sign up
                    if (!customerCards.isEmpty()) {
                        for (CustomerCard customerCard : customerCards) {
                            if (customerCard != null && customerCard.isRequireSignUp()) {
                                signUpCard = customerCard;
                                break;
                            }
                        }
                    }
                }

                // open add card screen
                if (signUpCard != null) {
                    final PaymentCardProgram paymentCardProgram = signUpCard.getPaymentCardProgram();
                    ActivityNav.gotoAddCardByProgram(
                            OrderSummaryActivity.this,
                            REQUEST_CODE_ADD_CARD,
                            paymentCardProgram.getProgramId(),
                            paymentCardProgram.getProgramName(),
                            paymentCardProgram.getCardHolderProfileFields()
                    );
                } else {
                    ActivityNav.gotoAddGiftCard(OrderSummaryActivity.this, REQUEST_CODE_ADD_GIFT_CARD);
                }
            }

            @Override
            public void onDataNotAvailable(@NotNull Failure failure) {
                AlertFragment.newInstance("Sorry we cannot process your order. Please try later.").show(OrderSummaryActivity.this);
            }
        });
    }

    /**
     * A customer without a vaulted card is sent to add one first when paying by credit card
     * outside kiosk mode, or by cash when the restaurant requires card validation. The result
     * under REQUEST_CODE_ADD_CARD_FROM_ORDER resumes confirmation.
     */
    private void confirm() {
        if (getCustomerManager().getCustomer() != null && !getCustomerManager().getCustomer().hasCardInVaultFlag() && mPaymentType == Restaurant.PaymentType.CreditCard && !mKioskMode) {
            openAddCard();
        }
        else if (getCustomerManager().getCustomer() != null && !getCustomerManager().getCustomer().hasCardInVaultFlag() && mPaymentType == Restaurant.PaymentType.Cash
                && getRestaurant().isCardValidationRequired(mMenuType)) {
            // force to add Card to validate CC before pay with Cash
            openAddCard();
        }
        else {
            confirmOrder();
        }
    }

    /**
     * Returns true when it has handled a shortfall. Outstanding is the full amount minus the card
     * balance, an enabled second payment and an enabled loyalty amount: 30.00 - 20.00 - 0 - 5.00 =
     * 5.00. Reload is requested for full minus balance only, 10.00 here.
     */
    private boolean checkBalance(CustomerCard currentCard) {
        final PaymentCardBalance paymentCardBalance = currentCard.getPaymentCardBalance();
        boolean isUnlimitedBalance = currentCard.getPaymentCardProgram().isIncliningProcessingMode();
        boolean isCardReloadable = currentCard.isReloadAvailable();
        double totalPaymentAmount = mPaymentInfo.getFullAmount();
        double secondPaymentAmount = mPaymentInfo.getSecondPaymentEnabled() ? mPaymentInfo.getSecondPaymentValue() : 0.0;
        double loyaltyPaymentAmount = mPaymentInfo.getLoyaltyPaymentEnabled() ? mPaymentInfo.getLoyaltyPaymentValue() : 0.0;
        double outStandingAmount = totalPaymentAmount - paymentCardBalance.getTotalAvailableAmount() - secondPaymentAmount - loyaltyPaymentAmount;

        // Inclining processing mode skips the check. Shortfalls of one cent or less are ignored to
        // absorb rounding.
        if (!isUnlimitedBalance && (outStandingAmount > 0.01)) {
            if (isCardReloadable) {
                openReloadCardScreen(totalPaymentAmount - paymentCardBalance.getTotalAvailableAmount());
            } else {
                showInsufficientFundsError();
            }
            return true;
        }

        return false;
    }

    /**
     * Opens the payment switch screen for the given slot's type and records that type for
     * onActivityResult.
     */
    private void changePaymentType(List<CustomerCard> customerCards, Restaurant.PaymentType currentType) {
        mPaymentTypeToChange = currentType;
        ActivityNav.gotoPaymentForSwitch(
                OrderSummaryActivity.this,
                currentType,
                mSelectedExternalPaymentCardId,
                mSupportedPaymentTypes,
                customerCards,
                getCustomerManager().getCustomer().getCurrentRestaurantCustomerMembership(getRestaurant())
        );
    }

    /**
     * With no card number and only one supported type, the button text is reset. Otherwise, when a
     * Credit payment sits in either slot, the payment info is resubmitted so the split reflects
     * the card change.
     */
    @Override
    protected void onCreditCardUpdated(String creditCardNumber) {
        super.onCreditCardUpdated(creditCardNumber);
        final boolean isOnlyOnePaymentTypeSupported = getRestaurant().getSupportedPaymentTypes(getMenuType()) != null &&
                getRestaurant().getSupportedPaymentTypes(getMenuType()).size() == 1;
        if (TextUtils.isEmpty(creditCardNumber) && isOnlyOnePaymentTypeSupported) {
            mConfirmOrderBtn.setText(R.string.btn_confirmation);
        } else {
            if (
                    mPaymentInfo.getDefaultPaymentType().equals(Restaurant.PaymentType.Credit) ||
                            (mPaymentInfo.getSecondPaymentEnabled() &&
                                    mPaymentInfo.getSecondPaymentType().equals(Restaurant.PaymentType.Credit))) {
                mViewModel.onChangePayment(mPaymentInfo);
            }
        }
    }

    /**
     * Forces cash and confirms directly, skipping the balance and vault checks.
     */
    @Override
    public void payWithCache() {
        mPaymentType = Restaurant.PaymentType.Cash;
        confirmOrder();
    }

    /**
     * Shared through ViewModelProviders, so the same instance survives configuration changes for
     * this activity.
     */
    public OrderSummaryViewModel obtainViewModel() {
        return ViewModelProviders.of(this, ViewModelFactory.getInstance(getApplication(), Injection.INSTANCE.provideManagerContext(this))).get(OrderSummaryViewModel.class);
    }

    /**
     * Keeps the listener for handlePlacedOrder, then submits the current payment info and check.
     */
    @Override
    protected void placeOrder(PlaceOrderCallback listener) {
        mListener = listener;
        showProgressDialog();
        mViewModel.onPlaceOrder(mPaymentInfo, mTableCheck);
    }

    /**
     * Returns the field itself, which onOrderRecalculated replaces after a recalculation.
     */
    @Override
    protected ArrayList<OrderMenuItem> getOrderItems() {
        return mOrderMenuItems;
    }

    @Override
    protected double getSubtotal() {
        return mTableCheck.getSubtotalAmount();
    }

    /**
     * Refreshes the header time each time the screen comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateTime();
    }

    private Date getTime() {
        return getOrderManager().getTime(getRestaurant(), getMenuType());
    }

    /**
     * A null time leaves the view unchanged. When there is no header, mTimeView is null and
     * nothing is shown.
     */
    private void updateTime() {
        Date date = getTime();

        StringBuilder sb = new StringBuilder();
        if (date != null) {
            String dateSting = "";
            Restaurant restaurant = getRestaurant();

            // The date prefix in MMMM d, yyyy form, followed by a comma, is added only when the
            // restaurant allows advance orders. Otherwise only the time is shown.
            if (restaurant.getPreferences().getAdvanceOrder()) {
                dateSting = Utils.formatHumanDate("MMMM d, yyyy", restaurant.getTimeZone(), date) + ", ";
            }
            sb.append(dateSting);

            String time = Utils.formatHumanTime(restaurant.getTimeZone(), date);
            sb.append(time);

            if (mTimeView != null) {
                mTimeView.setText(sb.toString());
            }
        }
    }

    /**
     * Collects whichever gift, loyalty and loyalty-and-gift programs exist, in that order. The
     * list may be empty.
     */
    private List<BaseProgram> getProgramIds(Restaurant restaurant) {
        List<BaseProgram> giftTypes = new ArrayList<>();
        GiftProgram giftProgram = restaurant.getGiftProgram();
        if (giftProgram != null) {
            giftTypes.add(giftProgram);
        }
        LoyaltyProgram loyaltyProgram = restaurant.getLoyaltyProgram();
        if (loyaltyProgram != null) {
            giftTypes.add(loyaltyProgram);
        }
        LoyaltyAndGiftProgram loyaltyAndGiftProgram = restaurant.getLoyaltyAndGiftProgram();
        if (loyaltyAndGiftProgram != null) {
            giftTypes.add(loyaltyAndGiftProgram);
        }
        return giftTypes;
    }

    /**
     * The reload amount comes from checkBalance. The result returns under RELOAD_CARD.
     */
    public void openReloadCardScreen(double totalAmount) {
        startActivityForResult(ReloadCardActivity.callingIntentForReloadCard(this,
                getCustomerManager().getCustomer().getCustomerDefaultGifCard(), totalAmount), RELOAD_CARD);
    }

    /**
     * Dispatches on the dialog tag set when each alert was shown.
     */
    @Override
    public void onClick(AlertFragment dialog, DialogInterface dialogInterface, int which) {
        // OK writes the lead time into the header, adding the zone id when the restaurant is in
        // another time zone. Any other button closes the screen.
        if (FLAG_ORDER_LEAD_TIME.equals(dialog.getTag())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                String timeString = Utils.formatHumanTime(getRestaurant().getTimeZone(), getOrderManager().getTime(getRestaurant(), getMenuType()));
                StringBuilder sb = new StringBuilder();
                sb.append(timeString);
                if (getRestaurant().isInAnotherTimeZone()) {
                    sb.append("(").append(getRestaurant().getTimeZone().getID()).append(")");
                }

                if (mTimeView != null) {
                    mTimeView.setText(sb);
                }
                dialogInterface.dismiss();
            } else {
                finish();
            }
        } else if (FLAG_SOMETHING_WRONG.equals(dialog.getTag())) {
            finish();
        } else if (FLAG_SELECT_LOCAL_IDENTIFIER.equals(dialog.getTag())) {
            // which is the tapped item's index in the list built by mapArray.
            mViewModel.onSelectLocalIdentifier(which);
        } else if (FLAG_ORDER_THROTTLE.equals(dialog.getTag())) {
            // Accepting the new slot reapplies updatedOrderTime, shows it with the full date in
            // the header and places the order again.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                StringBuilder sb = new StringBuilder();
                if (mNextAvailableTime != null) {
                    TimeZone timeZone = getRestaurant().getTimeZone();

                    mViewModel.placeOrder.setUpdatedOrderTime(updatedOrderTime);

                    String dateSting = Utils.formatHumanDate("MMMM d, yyyy", timeZone, updatedOrderTime) + ", ";
                    sb.append(dateSting);

                    String time = Utils.formatHumanTime(timeZone, updatedOrderTime);
                    sb.append(time);

                    if (mTimeView != null) {
                        mTimeView.setText(sb.toString());
                    }
                }
                dialogInterface.dismiss();
                confirmOrder();
            } else {
                // Declining cancels the reservation when a code is stored. The view model's result
                // then closes the screen through isOrderReservationCancelled or handleFailure.
                if (mReservationCode != null) {
                    mViewModel.cancelOrderReservation(getRestaurant().getId(),
                            getCustomerManager().getCustomer().getId(),
                            mReservationCode);
                    dialogInterface.dismiss();
                }
            }
        }
    }

    /**
     * Reached when a gift card cannot cover the order and the card cannot be reloaded.
     */
    private void showInsufficientFundsError() {
        AlertFragment.newInstance("", getString(R.string.label_insufficient_gift_card_balance))
                .setDisplayCloseIcon(false).show(this);
    }

    private void showProgressDialog() {
        Utils.showProgressDialog(this);
    }

    private void hideProgressDialog() {
        Utils.hideProgressDialog(this);
    }

    /**
     * Sets up the toolbar background, title, back button and order icon.
     */
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        Drawable d = getResources().getDrawable(R.drawable.ic_main_nav_bg_red_2x);
        // SRC_IN replaces the drawable's colours with the primary colour and keeps its alpha
        // shape.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(getPrimaryColor(), PorterDuff.Mode.SRC_IN);
        d.setColorFilter(filter);
        if (ab != null) {
            ab.setBackgroundDrawable(d);
            ab.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            ab.setDisplayShowCustomEnabled(true);
        }

        // remove toolbar default padding
        toolbar.setContentInsetsAbsolute(0, 0);

        final TextView title = (TextView) findViewById(R.id.restaurant_name_title);

        int titleResource = getMenuType() == MENU_TYPE_SCAN_AND_PAY ?
                R.string.title_activity_order_scan_and_pay :
                R.string.title_activity_order_confirmation;

        title.setText(getResources().getString(titleResource));

        final ImageView brandIcon = (ImageView) findViewById(R.id.brand_icon_detailes);
        final ImageView orderIcon = (ImageView) findViewById(R.id.order_icon_detailes);

        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Outside in-restaurant dine-in, the brand bag image is shown and tapping it opens the
        // order view. Without a bag image URL, the generic order icon is shown. In-restaurant
        // dine-in, or no menu type, gets the dine-in image sized to 17x30 dp.
        if (!getRestaurant().getPreferences().getInRestaurantOrderFlag() || (getMenuType() != MENU_TYPE_DINE_IN && getMenuType() != MENU_TYPE_NONE)) {
            final String shopingBagImageUrl = ImageUtils.getImage2XFullPath(this, getRestaurant().getCompanyBrand().getShoppingBagImageLink());
            if (shopingBagImageUrl != null && !shopingBagImageUrl.isEmpty()) {
                brandIcon.setVisibility(View.VISIBLE);
                orderIcon.setVisibility(View.GONE);
                Picasso.get().load(ImageUtils.getImage2XFullPath(this, getRestaurant().getCompanyBrand().getShoppingBagImageLink())).into(brandIcon);
                brandIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showOrder(getMenuType(), false, false);
                    }
                });
            } else {
                orderIcon.setVisibility(View.VISIBLE);
            }
        } else {
            // The size is set in code because the dine-in image replaces the layout's default
            // order icon.
            orderIcon.setImageResource(R.drawable.dine_in);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) orderIcon.getLayoutParams();
            params.height = Utils.dpToPx(this, 30.0f);
            params.width = Utils.dpToPx(this, 17);
            orderIcon.setLayoutParams(params);
        }
    }

    /**
     * The base class and the external payment see every result before the branches below. Only the
     * first matching branch runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        // A returned scan result disables the confirm button for 2000 ms.
        if (intent != null && intent.hasExtra("io.card.payment.scanResult")) {
            disableViewForTime(mConfirmOrderBtn, 2000);
        }

        // Passes the result to the base class before this screen's own checks.
        super.onActivityResult(requestCode, resultCode, intent);

        // The external payment gets every result and picks out its own.
        if (mExternalPayment != null) {
            mExternalPayment.onActivityResult(requestCode, resultCode, intent);
        }

        // A deleted credit card forces a recalculation only when Credit sits in either slot.
        if (requestCode == REQUEST_CODE_PAYMENT_CHANGE && resultCode == PaymentActivity.RESULT_CODE_CREDIT_CARD_DELETED
                && (mPaymentInfo.getDefaultPaymentType().equals(Restaurant.PaymentType.Credit) ||
                (mPaymentInfo.getSecondPaymentEnabled() &&
                        mPaymentInfo.getSecondPaymentType().equals(Restaurant.PaymentType.Credit)))) {
            mViewModel.onChangePayment(mPaymentInfo);
        } else if (requestCode == REQUEST_CODE_PAYMENT_CHANGE && resultCode == PaymentActivity.RESULT_CODE_GIFT_CARD_RELOADED && mPaymentInfo.getDefaultPaymentType().equals(Restaurant.PaymentType.GiftCard)) {
            mPaymentInfo.setDefaultPaymentValue(-1.0);
            mViewModel.onChangePayment(mPaymentInfo);
        } else if (requestCode == REQUEST_CODE_PAYMENT_CHANGE && resultCode == RESULT_OK) {// if Ok - a new card was added or selected
            Restaurant.PaymentType newPaymentType = intent.getParcelableExtra("selected_payment_type_extra");
            mSelectedExternalPaymentCardId = intent.getStringExtra("selected_card_external_payment_id_extra");
            if (newPaymentType != null) {
                mPaymentType = newPaymentType;
                if (mPaymentTypeToChange == null) {
                    return;
                }
                if (mPaymentTypeToChange == mPaymentInfo.getDefaultPaymentType()) {
                    mPaymentInfo.setDefaultPaymentType(convertPaymentType(mPaymentType));
                } else if (mPaymentTypeToChange == mPaymentInfo.getSecondPaymentType()) {
                    mPaymentInfo.setSecondPaymentType(convertPaymentType(mPaymentType));
                }
                if (mPaymentInfo.getDefaultPaymentType().equals(Restaurant.PaymentType.GiftCard) && intent.hasExtra("extra_is_reloaded_card")
                        && intent.getBooleanExtra("extra_is_reloaded_card", false)
                ) {
                    mPaymentInfo.setDefaultPaymentValue(-1.0);
                }
                if (mPaymentInfo.getDefaultPaymentType().equals(Restaurant.PaymentType.GiftCard)) {
                    mPaymentInfo.setDefaultAmountSetManually(false);
                }
                mViewModel.onChangePayment(mPaymentInfo);
            }
        } else if (requestCode == REQUEST_CODE_ADD_CARD && resultCode == RESULT_OK) {
            onUserAddNewGiftCard();
        } else if (resultCode == 1244 && mPaymentType != null) {
            disableViewForTime(mConfirmOrderBtn, 2000);
            // for loyalty payment send the points
            if (mPaymentType == Restaurant.PaymentType.LoyaltyCard) {
                confirmOrder(getLoyaltyPoints(), mLoyaltyCardBalance);
            } else {
                confirmOrder();
            }
        } else if (requestCode == RELOAD_CARD && resultCode == RESULT_OK) {
            mPaymentInfo.setDefaultPaymentValue(-1.0);
            mViewModel.onCardReloaded(mPaymentInfo);
        } else if (requestCode == REQUEST_CODE_ADD_CARD_FROM_ORDER && resultCode == RESULT_OK) {
            if (intent != null) {
                disableViewForTime(mConfirmOrderBtn, 2000);
                // for loyalty payment send the points
                if (mPaymentType == Restaurant.PaymentType.LoyaltyCard) {
                    confirmOrder(getLoyaltyPoints(), mLoyaltyCardBalance);
                } else {
                    confirmOrder();
                }
            }
        } else if (requestCode == REQUEST_CODE_ADD_GIFT_CARD && resultCode == RESULT_OK) {
            onUserAddNewGiftCard();
        }
    }

    /**
     * Refreshes the card repository and recomputes the payment with the new card. Progress shows
     * until the next render or failure.
     */
    private void onUserAddNewGiftCard() {
        Injection.INSTANCE.provideCustomerCardsRepository(getTacitApp()).refreshCards();
        showProgressDialog();
        mPaymentInfo.setDefaultAmountSetManually(false);
        mViewModel.onChangePayment(mPaymentInfo);
    }

    /**
     * The check reads the field mPaymentType. Every call here passes mPaymentType itself, so
     * CreditCard becomes Credit and any other type is returned unchanged.
     */
    private Restaurant.PaymentType convertPaymentType(Restaurant.PaymentType paymentType) {
        if (mPaymentType.equals(Restaurant.PaymentType.CreditCard)) {
            paymentType = Restaurant.PaymentType.Credit;
        }
        return paymentType;
    }

    /**
     * Returns the typed points with a comma turned into a dot, as a string, for confirmOrder.
     */
    @NonNull
    private String getLoyaltyPoints() {
        String totalAmount = getString(mLoyaltyPointsEt.getText());
        totalAmount = totalAmount.replace(",", ".");
        return totalAmount;
    }

    @Override
    protected void handleEmptyTableOrder() {
    }

    /**
     * Any positive answer to a question dialog closes the screen.
     */
    @Override
    public void onPositiveChosen(QuestionAlertFragment dialog) {
        finish();
    }

    /**
     * Opens PaymentActivity in add-card mode. Its result under REQUEST_CODE_ADD_CARD_FROM_ORDER
     * resumes confirmation.
     */
    protected void openAddCard() {
        final Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("placeMyOrder", true);
        intent.putExtra("extra_need_add_card", true);
        intent.putExtra("fromOrder", true);
        startActivityForResult(intent, REQUEST_CODE_ADD_CARD_FROM_ORDER);
    }

    @Override
    public String getTrackableName() {
        return "OrderSummary";
    }

    @Override
    public void markItemAsNotAvailable() {

    }

    @Override
    public void markItemAsSoldOut() {

    }

    /**
     * Handles the footer's change-payment and redeem buttons.
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // Clicks before the first PaymentInfo is rendered are ignored.
        if (mPaymentInfo == null) {
            return;
        }
        if (id == R.id.change_default_payment_tv) {
            final List<CustomerCard> cards = mPaymentInfo.getCardsList();
            // When gift cards exist, the selected card becomes the first LoyaltyAndGift card or
            // default Gift card. getFirstGiftCard throws when a Gift card exists but none is
            // default and no LoyaltyAndGift card is present.
            if (cards.size() > 0 && containsGiftCard(cards)) {
                mSelectedExternalPaymentCardId = getFirstGiftCard(cards);
            }
            changePaymentType(cards, mPaymentInfo.getDefaultPaymentType());
        } else if (id == R.id.change_secondary_payment_type) {
            // The secondary slot is switched with an empty card list.
            changePaymentType(new ArrayList<>(), mPaymentInfo.getSecondPaymentType());
        } else if (id == R.id.btn_redeem) {
            // Redeem needs a loyalty balance from the intent.
            if (mRedeemButton == null || mLoyaltyCardBalance == null) {
                return;
            }
            // Marks loyalty as redeemed while the button is visible, and fills the smaller of the
            // full amount and the available balance. With a full amount of 12.00 and 20.00
            // available, 12.00 is redeemed. The next render hides the button.
            mPaymentInfo.setLoyaltyPaymentRedeemed(mRedeemButton.getVisibility() == View.VISIBLE);
            mPaymentInfo.setLoyaltyPaymentValue(Math.min(mPaymentInfo.getFullAmount(), mLoyaltyCardBalance.getTotalAvailableAmount()));
            mPaymentInfo.setDefaultAmountSetManually(false);
            mViewModel.onChangePayment(mPaymentInfo);
        }
    }

    /**
     * Returns true with no items added.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Forwards the system result to the manager created in askForLocationPermission. Results
     * before any request are dropped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mPermissionManager != null) {
            mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * True when any card's type is Gift or LoyaltyAndGift. Cards with a null type are skipped.
     */
    private boolean containsGiftCard(List<CustomerCard> cards) {
        for (CustomerCard customerCard : cards) {
            if (customerCard.getCardType() != null && (customerCard.getCardType().equals(Card.CardType.Gift.name()) || customerCard.getCardType().equals(Card.CardType.LoyaltyAndGift.name()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first card that is LoyaltyAndGift, or Gift marked as default, in list order.
     */
    private String getFirstGiftCard(List<CustomerCard> cards) {
        for (CustomerCard customerCard : cards) {
            if (customerCard.getCardType().equals(Card.CardType.LoyaltyAndGift.name()) ||
                    (customerCard.getCardType().equals(Card.CardType.Gift.name()) && customerCard.getDefaultCardFlag())) {
                return customerCard.getCardId();
            }
        }
        throw new RuntimeException("Card list should contains default Gift or LoyaltyAndGift card");
    }

    /**
     * Takes the item's index in mOrderMenuItems and removes that position from the list built by
     * createOrderItemListForRequest. The item is also removed from the scanned items store.
     * Removing the last item closes the screen; otherwise totals are recalculated.
     */
    @Override
    public void onRemoveItem(OrderMenuItem item) {
        List<OrderMenuItem> orderMenuItemsFiltered = Utils.createOrderItemListForRequest(mOrderMenuItems);
        orderMenuItemsFiltered.remove(mOrderMenuItems.indexOf(item));
        mOrderDataSource.removeScannedItem(item);
        if (orderMenuItemsFiltered.isEmpty()) {
            finish();
        } else {
            recalculateOrder(orderMenuItemsFiltered);
        }
    }

    /**
     * Sends the items with the promo code as a scan-and-pay order, along with whether the customer
     * can pay by loyalty. A result updates the processing message and totals; an error shows a
     * toast.
     */
    private void recalculateOrder(List<OrderMenuItem> orderMenuItemsFiltered) {
        showProgressDialog();
        // The promo code is trimmed and stored. A blank field sends an empty string.
        mPromoCode = getString(mPromoCodeView.getText()).trim();
        mOrderDataSource.calcTotals(this, mRestaurant, mMenuType, orderMenuItemsFiltered,
                true, mPromoCode, OrderType.ScanAndPayOrder.format(), null, isLoyaltyFlag(),
                new ResponseListener<CalcTotals>() {

                    @Override
                    public void onResponseReceive(@NotNull RequestContext requestContext, @NotNull
                            Response<CalcTotals> response) {
                        hideProgressDialog();

                        if (response.hasResult()) {
                            CalcTotals calcTotals = response.getResult();

                            if (!TextUtils.isEmpty(calcTotals.getProcessingMessage())) {
                                showProcessingMessage(calcTotals.getProcessingMessage());
                            } else {
                                hideProcessingMsg();
                            }

                            onOrderRecalculated(calcTotals);
                        } else {
                            showToast(response.getError().getLocalizedMessage());
                        }
                    }
                },
                null
        );
    }

    /**
     * Replaces the check, totals and items, and rebuilds PlaceOrder with the new values plus the
     * current reservation code and time. It then feeds the new totals into mPaymentInfo so the
     * view model recomputes the split.
     */
    private void onOrderRecalculated(CalcTotals calcTotals) {
        mTableCheck = calcTotals.getTableCheck();
        mTotalAmount = mTableCheck.getTotalAmount();
        mSubtotal = mTableCheck.getSubtotalAmount();

        mOrderMenuItems = new ArrayList<>(calcTotals.getOrderMenuItems());
        mAdapter.setData(mOrderMenuItems);
        PlaceOrder placeOrder = new PlaceOrder(getOrderManager(), getCustomerManager().getCustomer().getId(), mMenuType, mRestaurant, Utils.filterNotPaidItems(getOrderItems()), mTableCheck, mDeliveryAddress, mTableRef, mPromoCode, String.valueOf(getOrderManager().getOrderTimeSlotId()), mCurbsidePickupData, mReservationCode, updatedOrderTime);

        mViewModel.setPlaceOrder(placeOrder);

        mPaymentInfo.setCalculatedTotalAmount(mTotalAmount);
        mPaymentInfo.setTotalAmount(mTotalAmount);

        mViewModel.onChangePayment(mPaymentInfo);
    }

    /**
     * True when the customer holds a Loyalty or LoyaltyAndGift card and the restaurant accepts
     * loyalty payment for this menu.
     */
    private boolean isLoyaltyFlag() {
        boolean supportLoyaltyPayment = false;
        List<CustomerCard> customerCards = getCustomerManager().getCustomer().getCustomerCards();
        if (customerCards != null) {
            for (CustomerCard customerCard : customerCards) {
                if (customerCard.getCardType().equals(Card.CardType.Loyalty.name()) || customerCard.getCardType().equals(Card.CardType.LoyaltyAndGift.name())) {
                    supportLoyaltyPayment = true;
                    break;
                }
            }
        }
        return supportLoyaltyPayment && mRestaurant.getSupportedPaymentTypes(mMenuType).contains(Restaurant.PaymentType.LoyaltyCard);
    }
}
