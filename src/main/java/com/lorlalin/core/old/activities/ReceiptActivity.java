/*
 * Shows the receipt for a placed or past order and decides where the user goes when it is closed.
 * onCreate reads the order, restaurant, menu type and payment data from the launching intent. It
 * then picks one OrderDisplayer subclass by menu type and order state, and that displayer fills
 * the list header, the item list and the footer; the subclasses change only how totals, tips,
 * taxes and footer buttons are derived. Closing runs hideReceipt, which may fetch and show a
 * rating survey and requests the customer's card balances; on that path leaving waits for both,
 * tracked by ratingChosen and balanceIsReceived. A local broadcast received while resumed marks
 * the order submitted and redraws the status bar.
 */
package com.lorlalin.core.old.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.CancelOrderRequest;
import com.lorlalin.core.core.api.model.CheckPayment;
import com.lorlalin.core.core.api.model.CurbsidePickupData;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.CustomerSeating;
import com.lorlalin.core.core.api.model.CustomerSurvey;
import com.lorlalin.core.core.api.model.CustomerSurveyRating;
import com.lorlalin.core.core.api.model.DigitalAsset;
import com.lorlalin.core.core.api.model.Discount;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.core.api.model.PaymentCardAmountDetails;
import com.lorlalin.core.core.api.model.PaymentCardBalance;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.ServiceCharge;
import com.lorlalin.core.core.api.model.TableCheck;
import com.lorlalin.core.core.api.model.TableCheckTax;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.features.data.mappers.MenuItemFullMapper;
import com.lorlalin.core.old.adapters.ReceiptListAdapter;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.old.fragments.dialogs.CustomerSurveyDialog;
import com.lorlalin.core.old.fragments.dialogs.OrderTypePickerFragment;
import com.lorlalin.core.old.fragments.dialogs.QuestionAlertFragment;
import com.lorlalin.core.sdk.MGNExchangePlaceOrderResult;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.RestaurantUtils;
import com.lorlalin.core.utils.StyleUtils;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.OrderStatusFormatter;
import com.lorlalin.core.utils.ui.listeners.OnUserCardsChangedListener;
import com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.model.request.CustomField;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the callback for the survey dialog and for card-balance replies from the customer
 * manager. Of the card listener methods, only onUserCardsChanged acts (together with onError);
 * both close the progress dialog and advance the close flow.
 */
public class ReceiptActivity extends BaseActivity implements CustomerSurveyDialog.Callback,
		OnUserCardsChangedListener {

	/** set to true only while ReceiptActivity is active. */
	public static boolean active = false;

	/**
	 * Result code sent back after a successful cancellation from the history view. It is distinct
	 * from RESULT_OK (reorder), RESULT_CANCELED (plain close from history) and RESULT_FIRST_USER
	 * (reorder with no order types).
	 */
	public static final int RESULT_ORDER_CANCELED = 5698;
	private Button mClose;
	private Restaurant mRestaurant;
	/**
	 * Read from the "menuType" extra, with -1 as the default. It selects the displayer, the
	 * pick-up label, the survey and tip rules, and the service-charge type.
	 */
	private int mMenuType;
	private TableOrder mTableOrder;
	/**
	 * Curbside details taken from the order at creation. The header shows the vehicle block only
	 * when a plate is set.
	 */
	private CurbsidePickupData mCurbsideCurbsidePickupData;
	private View mListHeader;
	private View mListFooter;
	/**
	 * ORDER_CLOSED from the caller. For dine-in table orders it selects ClosedOrderDisplayer. It
	 * also hides the e-mail message, shows a closed-order alert once, and keeps tips out of the
	 * total.
	 */
	private boolean mClosedOrder;
	/**
	 * Set when opened from order history. It hides the Close button, shows the back arrow, and
	 * swaps the footer to call, contact, reorder and cancel actions. It also makes closing just
	 * finish with RESULT_CANCELED.
	 */
	private boolean mFromOrderHistory;
	/**
	 * PAY_FOR_OWN_ITEMS: the list holds only the items the customer checked. Dine-in table orders
	 * then use OwnOrderDisplayer, and the check-level discount row is never shown.
	 */
	private boolean mOwnItemsOrder;
	private boolean mInRestaurantOrder;
	/**
	 * Survey rating options, kept across recreation under KEY_SURVEYS so they need not be fetched
	 * again. Fewer than four entries counts as no usable survey and triggers a fetch or a skip.
	 */
	private Parcelable[] mSurveys;
	/**
	 * One half of a two-flag handshake with balanceIsReceived: whichever of the rating step and
	 * the card-balance reply finishes second calls navigateNext.
	 */
	private boolean ratingChosen = false;
	/**
	 * Makes navigateNext start the next screen or return the result at most once, even when the
	 * kiosk path, the survey step and the balance reply all call it.
	 */
	private boolean mIsFinished;
	private int mAccentColor;
	private int mPrimaryColor;
	/**
	 * Set by the balance reply when the rating step has not finished yet, so that onRatingChosen
	 * or onCancel completes the close instead.
	 */
	private boolean balanceIsReceived;

	/**
	 * Check whose payments and amounts fill the footer. onCreate resolves it from the intent or
	 * from the order's first check. It may stay null, and the base displayer getters then report
	 * zero.
	 */
	private TableCheck mTableCheck;
	/**
	 * Parsed from the order's check for history receipts, or taken from the "paymentType" extra
	 * for live ones. Cash changes which check is used, the totals and the message text.
	 */
	private Restaurant.PaymentType mPaymentType;
	/**
	 * Items given to the list adapter: only the checked items for own-items receipts, or else
	 * every item of the order.
	 */
	private List<OrderMenuItem> mOrderMenuItems;

	private ListView mListView;
	private static final String KEY_SURVEYS = "SURVEYS";
	private TextView mTitleView;
	/**
	 * Chosen once in onCreate. All header and footer content comes from it.
	 */
	private OrderDisplayer mOrderDisplayer;
	private TextView mReceiptStatus;
	private ImageView mOrderStatus;

	/**
	 * Amounts computed once by initOrderFooter through the displayer's getters. mTotal can include
	 * mTips; mTotalPaid only decides whether the separate paid row is shown.
	 */
	private double mSubtotal;
	private double mDeliveryCharge;
	private double mTotal;
	private double mTips;
	private double mTotalPaid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		mFromOrderHistory = intent.getBooleanExtra("FROM_HISTORY", false);
		mRestaurant = intent.getParcelableExtra("restaurant");
		mMenuType = intent.getIntExtra("menuType", -1);
		mTableOrder = intent.getParcelableExtra("TABLE_ORDER");
		// The TABLE_ORDER extra is required: it is dereferenced here and throughout the screen.
		mCurbsideCurbsidePickupData = mTableOrder.getCurbsidePickupData();


		mOwnItemsOrder = intent.getBooleanExtra("PAY_FOR_OWN_ITEMS", false);
		mClosedOrder = intent.getBooleanExtra("ORDER_CLOSED", false);
		// The colours depend on the restaurant, so that extra must be read first. setActionBarBg
		// below uses mPrimaryColor.
		mAccentColor = Utils.getAccentColor(this, mRestaurant);
		mPrimaryColor = Utils.getPrimaryColor(this, mRestaurant);
		mInRestaurantOrder = mTableOrder.getOrderType() ==  OrderType.InRestaurantTableOrder;

        setActionBarBg();

		// Relies on mFromOrderHistory, which is set above, to show or hide the back arrow.
		configureReceiptPageTitleBar();

		// Survey options fetched before recreation are reused, so hideReceipt can show the dialog
		// without another request.
		if (savedInstanceState != null) {
			mSurveys = savedInstanceState.getParcelableArray(KEY_SURVEYS);
		}
		// History orders carry no paymentType extra, so the type is parsed from the order's check.
		// If the check-level method parses to Unknown, the first CheckPayment's method is tried.
		// With no check at all the type stays Unknown.
		if (mFromOrderHistory) {
			mPaymentType = Restaurant.PaymentType.Unknown;
			if (mTableOrder.getTableCheck() != null) {
				mPaymentType = Utils.parsePaymentMethod(mTableOrder.getTableCheck().getPaymentMethod());
				if (mPaymentType == Restaurant.PaymentType.Unknown) {
					List<CheckPayment> checkPayments = mTableOrder.getTableCheck().getCheckPayments();
					if (!checkPayments.isEmpty()) {
						mPaymentType = Utils.parsePaymentMethod(checkPayments.get(0).getPaymentMethod());
					}
				}
			}
			setTitle(String.format(getString(R.string.title_activity_order_from_history), Utils.formatMenuType(ReceiptActivity.this, mMenuType)));
		} else {
			// Live receipts get the payment type directly from the caller.
			mPaymentType = intent.getParcelableExtra("paymentType");
		}

		// For own-items cash orders the check comes only from the TABLE_CHECK extra. For other
		// payment types it is left null here and resolved by the fallback below.
		if (mOwnItemsOrder) {
			mOrderMenuItems = intent.getParcelableArrayListExtra("CHECKED_ITEMS");
			if (mPaymentType == Restaurant.PaymentType.Cash) {
				mTableCheck = intent.getParcelableExtra("TABLE_CHECK");
			}
		} else {
			mOrderMenuItems = Utils.getAllOrderItems(mTableOrder);
		}

		// Fallback when no check is set yet: the order's first check wins, and the TABLE_CHECK
		// extra is used only when the order has no checks. For example, a non-cash own-items
		// receipt for an order with two checks shows checks.get(0), not the extra.
		if (mTableCheck == null) {
			List<TableCheck> tableChecks = mTableOrder.getTableChecks();
			mTableCheck = tableChecks.isEmpty() ?
					intent.getParcelableExtra("TABLE_CHECK") :
					tableChecks.get(0);
		}

		// The layout must be set before any findViewById below, including those inside the
		// displayer.
		setContentView(R.layout.activity_receipt_v2);

		mClose = (Button) findViewById(R.id.activity_receiptn_close_btn);
		mClose.setText(getResources().getString(R.string.close));
		Drawable background = mClose.getBackground();

		// On Lollipop and later, the button's existing background is wrapped in a white ripple.
		// Older versions keep the plain background.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)), background, null);
			mClose.setBackground(rippleDrawable);
		}

		StyleUtils.setStyleToBottomButtons(this, mClose, getRestaurant());

		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideReceipt();
			}
		});

		// History receipts close through the action-bar back arrow or the system back key instead.
		if (mFromOrderHistory) {
			mClose.setVisibility(View.GONE);
		}

		// Take-out, time-slot and scan-and-pay share TakeOutOrderDisplayer. Dine-in branches on
		// order type and flags: an in-restaurant table order that is open and not own-items gets
		// FullOrderDisplayer, and a dine-in order of any other type gets QuickOrderDisplayer. An
		// unlisted menu type aborts creation with a RuntimeException.
		switch (mMenuType) {
			case MENU_TYPE_TAKE_OUT:
			case MENU_TYPE_TIME_SLOT_ORDER:
			case MENU_TYPE_SCAN_AND_PAY:
				mOrderDisplayer = new TakeOutOrderDisplayer();
				break;
			case MENU_TYPE_DELIVERY:
				mOrderDisplayer = new DeliveryOrderDisplayer();
				break;
			case MENU_TYPE_DINE_IN:
				if (mTableOrder.getOrderType() == OrderType.InRestaurantTableOrder) {
					if (mClosedOrder) {
						mOrderDisplayer = new ClosedOrderDisplayer();
					} else {
						if (mOwnItemsOrder) {
							mOrderDisplayer = new OwnOrderDisplayer();
						} else {
							mOrderDisplayer = new FullOrderDisplayer();
						}
					}
				} else {
					mOrderDisplayer = new QuickOrderDisplayer();
				}
				break;
			default:
				throw new RuntimeException("Unknown menuType");
		}
		// Must run after mOrderMenuItems, mTableCheck and mPaymentType are settled, because both
		// the adapter and the footer read them.
		mOrderDisplayer.display(savedInstanceState);

		// Looked up after display; setOrderStatusBar needs both views, and the broadcast receiver
		// calls it again later.
		mOrderStatus = (ImageView) findViewById(R.id.order_status_iv);
		mReceiptStatus = (TextView) findViewById(R.id.receipt_status);
		setOrderStatusBar();
	}

	/**
	 * When the restaurant requires confirmation for this menu type, the timeline icon from the
	 * formatter is shown. Otherwise the icon is hidden, and SDK launches show a coloured status
	 * text instead.
	 */
	private void setOrderStatusBar() {
		OrderStatusFormatter statusFormatter = new OrderStatusFormatter(mTableOrder);
		if(getRestaurant().getOrderConfirmationRequired(mMenuType)){
			mOrderStatus.setVisibility(View.VISIBLE);
			int timeLineIconRes = statusFormatter.getTimeLineIconRes();
			mOrderStatus.setImageResource(timeLineIconRes);
		}else {
			if(getAppSettings().isFromSdk()){
				mReceiptStatus.setVisibility(View.VISIBLE);
				int alternativeColor = ContextCompat.getColor(this, R.color.green);
				// Green by default, red when the formatter's status is 2.
				if(statusFormatter.getStatus()  == 2) {
					alternativeColor = ContextCompat.getColor(this, R.color.red);
				}
				mReceiptStatus.setTextColor(alternativeColor);
				int stringResource = statusFormatter.getStringResource();
				mReceiptStatus.setText(stringResource);
			}
			mOrderStatus.setVisibility(View.GONE);
		}

		// A customer-cancelled order shows the cancellation message and hides the icon, whichever
		// branch ran above. The comparison ignores case.
		if("CustomerCanceled".equalsIgnoreCase(mTableOrder.getOrderStatus())){
			findTextView(R.id.order_status_msg).setVisibility(View.VISIBLE);
			mOrderStatus.setVisibility(View.GONE);
		} else {
			findTextView(R.id.order_status_msg).setVisibility(View.GONE);
		}
	}

	/**
	 * Registered only between onResume and onPause. Any "testAccepted" local broadcast sets the
	 * local order status to SubmittedSuccess and redraws the status bar; nothing is sent to a
	 * server.
	 */
	private BroadcastReceiver statusBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mTableOrder.setOrderStatus("SubmittedSuccess");
			setOrderStatusBar();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume and paired with the unregister in onPause, so no more than
		// one registration is live at a time.
		LocalBroadcastManager.getInstance(this).registerReceiver(statusBroadcastReceiver,
		new IntentFilter("testAccepted"));
		active = true;
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Stays true from onStart or onResume until onPause.
		active = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A failure while unregistering is only printed, so onPause always completes.
		active = false;
		try{
			if(statusBroadcastReceiver != null){
				unregisterLocalReceiver(statusBroadcastReceiver);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The array may be null; restoring then leaves mSurveys null and hideReceipt fetches
		// again.
		outState.putParcelableArray(KEY_SURVEYS, mSurveys);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				hideReceipt();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back never leaves directly; it runs the same close flow as the Close button.
		hideReceipt();
	}
	/**
	 * From history, closing simply finishes. Otherwise it clears cached brand offers and then
	 * takes one of three paths. With surveys enabled and allowed, it runs the survey path. App
	 * launches without surveys request card balances, with ratingChosen already true so that the
	 * reply navigates. SDK launches without surveys navigate at once.
	 */
	private void hideReceipt() {
		if (mFromOrderHistory) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			// Kiosk mode navigates immediately. The later navigateNext calls from the survey or
			// balance steps are then ignored because of mIsFinished.
			if (mKioskMode) {
				navigateNext();
			}

            clearOffersAndRewardsForCurrentBrand();
			if (getAppPreferences().isCustomerSurveysOn() && mRestaurant.isSurveyAllowed(mMenuType)) {
				// Surveys are fetched when none are cached or fewer than four are. With four or
				// more cached, for example after a rotation, the dialog is shown straight away
				// while balances load.
				if (mSurveys == null || mSurveys.length < 4) {
					getRestaurantManager().getRestaurantSurveys(mRestaurant.getId(),
							new RequestStateHandler<CustomerSurveyRating[]>(this, mAccentColor) {
								@Override
								protected void onSuccess(CustomerSurveyRating[] response) {
									// Balances are requested in every outcome, and the reply
									// arrives through onUserCardsChanged or onError. With no
									// response or fewer than four ratings, the survey is skipped
									// and navigateNext runs now; the later balance reply's call is
									// then absorbed by mIsFinished.
									showProgressDialog();
									getCustomerManager().getCustomerCardsBalance(mRestaurant, ReceiptActivity.this);
									if (response == null || response.length < 4) {
										ratingChosen = true;
										navigateNext();
									} else {
										mSurveys = response;
										showCustomerSurveyDialog();
									}
								}

								@Override
								protected void onError(RequestContext requestContext, ResponseError error) {
									// A failed survey fetch counts as a chosen rating, so leaving
									// waits only for the balance reply.
									showProgressDialog();
									ratingChosen = true;
									getCustomerManager().getCustomerCardsBalance(mRestaurant, ReceiptActivity.this);
								}
							});
				} else {
					getCustomerManager().getCustomerCardsBalance(mRestaurant, this);
					showCustomerSurveyDialog();
				}
			} else {
				// App launches still wait for the balance reply before leaving. ratingChosen is
				// preset so that the reply navigates directly.
				if (isRuningNotFromSDK()) {
					showProgressDialog();
					ratingChosen = true;
					getCustomerManager().getCustomerCardsBalance(mRestaurant, this);
				} else {
					navigateNext();
				}
			}

		}
	}


	/**
	 * Made non-cancelable, so the user leaves only through the dialog's rating or cancel
	 * callbacks.
	 */
	private void showCustomerSurveyDialog() {
		CustomerSurveyDialog dialog = CustomerSurveyDialog.newInstance(mSurveys);
		dialog.setCancelable(false);
		dialog.show(this);
	}

    /**
     * Drops the cached card-offer data for the restaurant's brand, so later screens load it
     * afresh. Restaurants without a brand are skipped.
     */
    private void clearOffersAndRewardsForCurrentBrand() {
        if (mRestaurant.getCompanyBrand() == null) return;
        getCustomerManager().getCardOffersDataSource(mRestaurant.getCompanyBrand())
                .clearCachedData();
    }

	/**
	 * The survey post is fire-and-forget: its response is ignored and navigation does not wait for
	 * it. If the balance reply has already come (balanceIsReceived), navigation happens now.
	 * Otherwise the reply handler sees ratingChosen and navigates. Nothing happens when the
	 * activity is already finishing.
	 */
	@Override
	public void onRatingChosen(int rating) {
		getCustomerManager().postRestaurantSurvey(
				getCustomerManager().getCustomer().getId(),
				new CustomerSurvey(rating, mTableOrder.getId()),
				new ResponseListener<Boolean>() {
					@Override
					public void onResponseReceive(RequestContext requestContext, Response<Boolean> response) {
					}
				});
		if (!isFinishing()) {
			ratingChosen = true;
			if (balanceIsReceived) navigateNext();
		}
	}

	/**
	 * Unlike onRatingChosen, this does not call navigateNext when the balance is already in. SDK
	 * launches with the show-receipt key return their result, and the rest open the restaurant
	 * detail. If the balance is still pending, the reply handler finds ratingChosen set and calls
	 * navigateNext instead.
	 */
	@Override
	public void onCancel(CustomerSurveyDialog dialog) {
		if (!isFinishing()) {
			ratingChosen = true;
			if (balanceIsReceived) {
					if(isContainsSdkKey() && getSdkNavigationKey() == NAVIGATION_SHOW_ORDER_RECEIPT){
						returnResultToSdk();
					}else {
						showRestaurantDetail(getRestaurant());
					}
			}
		}
	}

	/**
	 * Sends the user to one of three places. App launches that are not on a kiosk go to the
	 * landing activity. SDK launches return a result to the caller. Kiosk mode or a kiosk phone
	 * goes back to the table order for an open dine-in order, and otherwise to the kiosk first
	 * screen.
	 */
	private void navigateNext() {
		boolean isKiosk = mTacitApp.getSettings().isKioskPhone();
		if (!mIsFinished) {
			mIsFinished = true;
			if (!mKioskMode && !isKiosk) {
				if (isRuningNotFromSDK()) {
					Intent routerIntent = new Intent(this, mTacitApp.getLandingActivityClass());
					routerIntent.putExtra("menuType", MENU_TYPE_NONE);
					routerIntent.putExtra("restaurant", (Parcelable) getRestaurant());
					routerIntent.putExtra("from_receipt", true);
					// CLEAR_TOP closes every activity above an existing landing activity in the
					// task, so the order screens are no longer reachable with back.
					routerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ActivityNav.applyAnimAndStartActivity(this, routerIntent, ActivityNav.AnimType.SlideFromRightToLeft);
				} else {
					returnResultToSdk();
				}
			} else {
				if (isKiosk && mMenuType == MENU_TYPE_DINE_IN && !mTableOrder.isClosed()) {
					ActivityNav.gotoTableOrder((ActivityNav.ActivityStarter) this, getRestaurant(), mTableOrder);
				} else {
					startActivity(new Intent(ReceiptActivity.this, mTacitApp.getKioskFirstScreen()));
				}
			}

		}
	}

	/**
	 * Always returns the order under extra_table_order with RESULT_CODE_SDK and finishes. Only
	 * when launched with the show-receipt navigation key is an MGNExchangePlaceOrderResult added,
	 * built from the order id and the POS order id; other keys add nothing.
	 */
	private void returnResultToSdk() {
		Intent intent = new Intent();
		intent.putExtra("extra_table_order", (Parcelable) mTableOrder);
		if(isRunningFromSDKWithNavigationKey()) {
			int sdkNavigationKey = getSdkNavigationKey();
			if (sdkNavigationKey != INVALID_NAVIGATION_KEY) {
				switch (sdkNavigationKey) {
					case NAVIGATION_SHOW_ORDER_RECEIPT:
						intent.putExtra("extra_exchanged_place_order_result",
								new MGNExchangePlaceOrderResult(mTableOrder.getId(), mTableOrder.getPosOrderId()));
						break;
					default:
						// do nothing
						break;
				}
			}
		}
		setResult(RESULT_CODE_SDK, intent);
		finish();
	}

	/**
	 * True when the launch carries no SDK key, meaning the app's own flow opened the receipt.
	 */
	private boolean isRuningNotFromSDK() {
		return !isContainsSdkKey();
	}

	/**
	 * Callback from the picker that the history reorder button opens when several order types are
	 * available.
	 */
	@Override
	public void onOrderTypeChosen(OrderTypePickerFragment frag, int orderType) {
		reorder(orderType);
	}

	/**
	 * Returns the past order to the caller for reordering. It clears any stored pick-up time,
	 * copies the first seating's non-discounted items with their menu ids restored, and finishes
	 * with RESULT_OK plus the restaurant and the chosen orderType. Only the first seating is used;
	 * with no seatings the items extra is absent.
	 */
	private void reorder(int orderType) {
		getOrderManager().setPickUpTime(mRestaurant, mMenuType, null); // clear pickup time.

		Intent result = new Intent();
		if(mTableOrder.getCustomerSeatings().size()>0) {
			// Lines that carry a discount are dropped, so promotional items are not added to the
			// new order.
			ArrayList<OrderMenuItem> orderItemsIds = removePromoItems(mTableOrder.getCustomerSeatings().get(0).getOrderMenuItems());
			MenuItemFullMapper menuItemFullMapper = new MenuItemFullMapper();

			for (OrderMenuItem orderMenuItem : orderItemsIds) {

				com.lorlalin.core.core.api.model.MenuItem menuItem = orderMenuItem.getMenuItem();
				// Menu ids come from the mapper; items without a MenuItem get null ids.
				int[] menuIds = menuItem == null ? null : menuItemFullMapper.getMenuIds(menuItem);
				orderMenuItem.setMenusId(menuIds);

				if (menuItem != null) {
					menuItem.setMenusId(menuIds);
					List<Menu> menus = menuItem.getAllMenus();
					if (menus != null && !menus.isEmpty()) {
						for (Menu menu : menus) {
							// Recovers the ids by name. The item's menu name is matched to a menu
							// with the same name, and the line's group name is matched to a group
							// of that menu. For example, menu "Lunch" with group "Sides" sets
							// menuId to the Lunch menu's id and menuGroupMenuId to the Sides
							// group's id. Names must be non-empty and match case-sensitively, and
							// the last match wins.
							if (!TextUtils.isEmpty(menuItem.getMenu()) && !TextUtils.isEmpty(menu.getName()) && menuItem.getMenu().equals(menu.getName())) {
								menuItem.setMenuId(menu.getId());
								List<MenuItemGroup> menuItemGroups = menu.getMenuItemGroups();
								if (menuItemGroups != null && !menuItemGroups.isEmpty()) {
									for (MenuItemGroup menuItemGroup : menuItemGroups) {
										if (menuItemGroup != null && !TextUtils.isEmpty(menuItemGroup.getName()) &&
												!TextUtils.isEmpty(orderMenuItem.getGroupName()) && menuItemGroup.getName().equals(orderMenuItem.getGroupName())) {
											menuItem.setMenuGroupMenuId(menuItemGroup.getId());
										}
									}
								}
							}
						}
					}
				}
			}
			result.putExtra("orderMenuItems", orderItemsIds);
		}
		result.putExtra("restaurant", (Parcelable) getRestaurant());
		result.putExtra("orderType", orderType);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * Builds a new list that leaves the input untouched. The kept items are the same objects, not
	 * copies, so the id changes made in reorder apply to them.
	 */
	private ArrayList<OrderMenuItem> removePromoItems(List<OrderMenuItem> list){
		ArrayList<OrderMenuItem> orderMenuItems = new ArrayList<>();
		for (OrderMenuItem orderMenuItem: list) {
			if(orderMenuItem.getDiscount() == null){
				orderMenuItems.add(orderMenuItem);
			}
		}

		return orderMenuItems;
	}

	/**
	 * Returns restaurant for receipt.
	 * @return Restaurant
	 */
	public Restaurant getRestaurant(){
		return mRestaurant;
	}

	/**
	 * Base displayer: it builds the list with header, footer and item adapter, then fills the
	 * header and footer. Subclasses override the amount getters and the two button hooks. The base
	 * getters return check amounts or zero, and the base hooks add nothing.
	 */
	class OrderDisplayer {
		void display(Bundle savedInstanceState) {
			LayoutInflater inflater = getLayoutInflater();
			// Header and footer are inflated without a parent and added before setAdapter, which
			// older ListView versions require for header and footer views.
			mListHeader = inflater.inflate(R.layout.list_header_receipt_v2, null);
			mListFooter = inflater.inflate(R.layout.list_footer_receipt_v2, null);
			mListView = (ListView) findViewById(R.id.list);
			mListView.addHeaderView(mListHeader);
			mListView.addFooterView(mListFooter);
			mListView.setAdapter(new ReceiptListAdapter(ReceiptActivity.this, mOrderMenuItems, mPaymentType));

			initOrderHeader();
			initOrderFooter(savedInstanceState);
		}

		private void initOrderHeader() {
			DigitalAsset logoDigitalAssets = mRestaurant.getLogoDigitalAssets();
			if (logoDigitalAssets != null) {
				// The logo loads asynchronously with a placeholder. Without a logo asset, the
				// layout's own image stays.
				Picasso.get()
						.load(ImageUtils.getImageL2XFullPath(ReceiptActivity.this, logoDigitalAssets))
						.placeholder(R.drawable.loyalty_placeholder)
						.into((ImageView) mListHeader.findViewById(R.id.receipt_header_logo));
			}

			String effectiveDatetime = mTableOrder.getEffectiveDatetime();
			// A missing effective time hides both the date rows and the order-time rows.
			if (TextUtils.isEmpty(effectiveDatetime)) {
				mListHeader.findViewById(R.id.receipt_header_date_lbl).setVisibility(View.GONE);
				mListHeader.findViewById(R.id.receipt_header_date_value).setVisibility(View.GONE);
				mListHeader.findViewById(R.id.receipt_header_order_time_lbl).setVisibility(View.GONE);
				mListHeader.findViewById(R.id.receipt_header_order_time_value).setVisibility(View.GONE);
			} else {
				Date date = Utils.parseDate(effectiveDatetime);
				((TextView) mListHeader.findViewById(R.id.receipt_header_date_value)).setText(Utils.formatHumanDate(date));
				((TextView) mListHeader.findViewById(R.id.receipt_header_order_time_value)).setText(Utils.formatHumanTime(mRestaurant.getTimeZone(), date));
			}

            TextView orderNumVal = ((TextView) mListHeader.findViewById(R.id.receipt_header_order_num_value));
			orderNumVal.setTextColor(mAccentColor);
			((TextView) mListHeader.findViewById(R.id.receipt_header_order_num_lbl)).setTextColor(mAccentColor);

			String posOrderId = mTableOrder.getPosOrderId();
			// Without a POS order id the label is blanked too, so the number row is empty but
			// still takes space.
			if (TextUtils.isEmpty(posOrderId)) {
                ((TextView) mListHeader.findViewById(R.id.receipt_header_order_num_lbl)).setText("");
                orderNumVal.setText("");
			} else {
                orderNumVal.setText(posOrderId);
			}

            final TextView mPickUpLbl = ((TextView) mListHeader.findViewById(R.id.receipt_header_time_lbl));
            final TextView mPickUpVal = ((TextView) mListHeader.findViewById(R.id.receipt_header_pick_up_time_value));
            mPickUpVal.setTextColor(mAccentColor);
			String pickUpTime = mTableOrder.getPickUpTime();
			// An empty pick-up time blanks both texts. Otherwise only take-out, dine-in and
			// delivery set a label, and other menu types leave it unchanged.
			if (TextUtils.isEmpty(pickUpTime)) {
                mPickUpLbl.setText("");
                mPickUpVal.setText("");
			} else {
                switch (mMenuType) {
                    case MENU_TYPE_TAKE_OUT:
					case MENU_TYPE_DINE_IN:
                        mPickUpLbl.setText(R.string.label_receipt_pick_up_time);
						break;
					case MENU_TYPE_DELIVERY:
                        mPickUpLbl.setText(R.string.label_receipt_delivery_time);
						break;
                }
				Date date = Utils.parseDate(pickUpTime);
                if (date != null) {
                    String pickUpValueHumanTime = "";
                    // With advance ordering, a "MMMM d, yyyy" date line comes before the time. An
                    // unparseable time leaves the value text as it was.
                    if(mRestaurant.getPreferences().getAdvanceOrder()) {
                        pickUpValueHumanTime = Utils.formatHumanDate("MMMM d, yyyy", mRestaurant.getTimeZone(), date) + "\n";
                    }
                    pickUpValueHumanTime += Utils.formatHumanTime(mRestaurant.getTimeZone(), date);
                    mPickUpVal.setText(pickUpValueHumanTime);
				}
			}

			// The curbside block is looked up on the activity and appears only with a non-empty
			// plate. The colour line inside it is optional.
			View curbsideLayout = findViewById(R.id.curbside_layout);
			if(mCurbsideCurbsidePickupData != null && !TextUtils.isEmpty(mCurbsideCurbsidePickupData.getVehiclePlate())) {
				curbsideLayout.setVisibility(View.VISIBLE);
				findTextView(R.id.receipt_curbside_plate)
						.setText(mCurbsideCurbsidePickupData.getVehiclePlate());

				TextView view = findTextView(R.id.receipt_curbside_color);
				if (!TextUtils.isEmpty(mCurbsideCurbsidePickupData.getVehicleColor())) {
					view.setVisibility(View.VISIBLE);
					view.setText(mCurbsideCurbsidePickupData.getVehicleColor());
				} else {
					view.setVisibility(View.GONE);
				}
			} else {
				curbsideLayout.setVisibility(View.GONE);
			}
		}

		/**
		 * Fills the payment rows, the loyalty lines, the history or live action area, then the
		 * amount rows. Amounts come from the displayer getters, so subclasses change them without
		 * touching this layout code.
		 */
		private void initOrderFooter(Bundle savedInstanceState) {
			TextView paymentTypeLbl = (TextView) mListFooter.findViewById(R.id.lbl_payment_type);
			TextView receiptMsgTV = (TextView) mListFooter.findViewById(R.id.receipt_msg);
			TextView earnedPointsLbl = (TextView) mListFooter.findViewById(R.id.receipt_footer_earned_points);
			TextView earnedPointsValTV = (TextView) mListFooter.findViewById(R.id.receipt_footer_earned_points_value);
			TextView currentBalanceLbl = (TextView) mListFooter.findViewById(R.id.receipt_footer_current_balance);
			TextView currentBalanceVallTV = (TextView) mListFooter.findViewById(R.id.receipt_footer_current_balance_val);
			View payment2FL = mListFooter.findViewById(R.id.payment2_fl);
			View payment3FL = mListFooter.findViewById(R.id.payment3_fl);
			TextView payment1LblTV = (TextView) mListFooter.findViewById(R.id.payment_1_lbl);
			TextView payment1PriceTV = (TextView) mListFooter.findViewById(R.id.payment_1_price);
			TextView payment2LblTV = (TextView) mListFooter.findViewById(R.id.payment_2_lbl);
			TextView payment2PriceTV = (TextView) mListFooter.findViewById(R.id.payment_2_price);
			TextView payment3LblTV = (TextView) mListFooter.findViewById(R.id.payment_3_lbl);
			TextView payment3PriceTV = (TextView) mListFooter.findViewById(R.id.payment_3_price);


			earnedPointsLbl.setTextColor(mAccentColor);
			earnedPointsValTV.setTextColor(mAccentColor);
			currentBalanceLbl.setTextColor(mAccentColor);
			currentBalanceVallTV.setTextColor(mAccentColor);

			// Used for the loyalty figures only; 12.5 becomes "12.50".
			DecimalFormat df = new DecimalFormat("0.00");

			if (mTableCheck != null) {
				String paymentMethod = mTableCheck.getPaymentMethod();
				List<CheckPayment> checkPayments = mTableCheck.getCheckPayments();
				// Shows up to three payment rows. Row one is always present, and rows two and
				// three are revealed as needed; payments past the third are not shown. For
				// example, payments of 10 and 5 fill rows one and two and leave row three hidden.
				for (int i = 0; i < checkPayments.size(); i++) {
					CheckPayment checkPayment = checkPayments.get(i);
					String formattedPaid = Utils.formatBillPrice(checkPayment.getPaidAmount());
					String paymentLabel = getPaymentLabel(checkPayment);
					switch (i) {
						case 0:
							payment1LblTV.setText(paymentLabel);
							payment1PriceTV.setText(formattedPaid);
							break;
						case 1:
							payment2FL.setVisibility(View.VISIBLE);
							payment2LblTV.setText(paymentLabel);
							payment2PriceTV.setText(formattedPaid);
							break;
						case 2:
							payment3FL.setVisibility(View.VISIBLE);
							payment3LblTV.setText(paymentLabel);
							payment3PriceTV.setText(formattedPaid);
							break;
					}
				}

				// Loyalty and balance lines start hidden, and only the branches below reveal them.
				earnedPointsValTV.setVisibility(View.GONE);
				earnedPointsLbl.setVisibility(View.GONE);
				currentBalanceVallTV.setVisibility(View.GONE);
				currentBalanceLbl.setVisibility(View.GONE);

				if(mTableCheck.getPaymentCardAmountDetails()!=null) {
					PaymentCardAmountDetails paymentCardAmountDetails = mTableCheck.getPaymentCardAmountDetails();
					// Points appear when the program displays points and either the points added
					// or the points balance is non-zero, as "points / $amount"; for example, 40
					// points worth 4 gives "40.00 / $4.00". Otherwise a gift-card check shows only
					// its remaining gift balance.
					if (mRestaurant.getLoyaltyProgram() != null &&
							mRestaurant.getLoyaltyProgram().isDisplayPointsFlag() &&
							(paymentCardAmountDetails.getLoyaltyPointsAdded() != 0.f ||
							paymentCardAmountDetails.getLoyaltyBalanceInPoints() != 0.f)) {
						earnedPointsValTV.setText(df.format(paymentCardAmountDetails.getLoyaltyPointsAdded()) + " / $" + df.format(paymentCardAmountDetails.getLoyaltyAmountAdded()));
						earnedPointsLbl.setVisibility(View.VISIBLE);
						earnedPointsValTV.setVisibility(View.VISIBLE);
						currentBalanceVallTV.setText(df.format(paymentCardAmountDetails.getLoyaltyBalanceInPoints()) + " / $" + df.format(paymentCardAmountDetails.getLoyaltyBalance()));
						currentBalanceVallTV.setVisibility(View.VISIBLE);
						currentBalanceLbl.setVisibility(View.VISIBLE);
					} else if (paymentMethod.equals(Restaurant.PaymentType.GiftCard.name())) {
						currentBalanceVallTV.setText(df.format(paymentCardAmountDetails.getGiftBalance()));
						currentBalanceVallTV.setVisibility(View.VISIBLE);
						currentBalanceLbl.setVisibility(View.VISIBLE);
					}

					// The receipt helper gets the last word on the visibility of these four views.
					mTacitApp.getReceiptHelperClass().setDiscountsVisibility(getTacitApp(), getRestaurant(), earnedPointsLbl, earnedPointsValTV, currentBalanceLbl, currentBalanceVallTV);
				}
			}

			// History receipts swap the e-mail message for call, contact-us and, when allowed,
			// reorder and cancel actions.
			if (mFromOrderHistory) {
				paymentTypeLbl.setVisibility(View.GONE);
				receiptMsgTV.setVisibility(View.GONE);
				LinearLayout mCalLinearLayout = (LinearLayout) mListFooter.findViewById(R.id.cal_restaurant);
				TextView mCalRestaurantTextView = (TextView) findViewById(R.id.cal_restaurant_text);
				mListFooter.findViewById(R.id.cal_restaurant_view).setBackgroundColor(mAccentColor);
				mListFooter.findViewById(R.id.contact_us_view).setBackgroundColor(mAccentColor);
				mCalRestaurantTextView.setTextColor(mAccentColor);
				mCalLinearLayout.setVisibility(View.VISIBLE);

				LinearLayout mContactUsLinearLayout = (LinearLayout) mListFooter.findViewById(R.id.contact_us);
				TextView mContactUsTextView         = (TextView) findViewById(R.id.contact_us_text);
				if (getTacitApp().getSettings().getZendeskEnabled()) {
					mContactUsTextView.setTextColor(mAccentColor);
					mContactUsLinearLayout.setVisibility(View.VISIBLE);
					mContactUsLinearLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							openContactUs();
						}
					});
				} else {
					mContactUsLinearLayout.setVisibility(View.GONE);
				}

				mCalRestaurantTextView.setText(String.format(getResources().getString(R.string.cal_restaurant), getRestaurant().getName()));
				final Address address = getRestaurant().getAddress();
				if (Utils.canMakeCall(ReceiptActivity.this, address)) {
					findViewById(R.id.cal_restaurant).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Utils.makeCall(ReceiptActivity.this, address);
						}
					});
				} else {
					findViewById(R.id.cal_restaurant).setVisibility(View.GONE);
				}

				// The reorder area needs both the allowreorder extra and at least one available
				// order type.
				List<Integer> orders = getOrderManager().getAvailableOrderTypes(mRestaurant);
				if (getIntent().getBooleanExtra("allowreorder", false) && !orders.isEmpty()) {
					findViewById(R.id.btn_layout).setVisibility(View.VISIBLE);
					Button mReorderButton = (Button) findViewById(R.id.btn_reorder);
					mReorderButton.setVisibility(mTacitApp.getSettings().isHideReorderBtnOnHistoryPage() ? View.GONE : View.VISIBLE);

					Button mCancelButton = (Button) findViewById(R.id.btn_cancel);
					// Cancel is offered when settings allow customer cancellation and the order's
					// type and status permit it. The reorder button gets the bottom-button style
					// only when cancel is hidden.
					boolean mShowCancelBtnOnHistory = mTacitApp.getSettings().isAllowCustomerOrderCancel()
							&& mTableOrder != null &&
							Utils.isAllowToCancelOrder(mTableOrder.getOrderType().name(), mTableOrder.getOrderStatus());

					if(!mShowCancelBtnOnHistory) {
						StyleUtils.setStyleToBottomButtons(ReceiptActivity.this, mReorderButton, getRestaurant());
					}

					mCancelButton.setVisibility(mShowCancelBtnOnHistory ? View.VISIBLE :View.GONE);

					mCancelButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onCancelOrder();
						}
					});

					mReorderButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A non-empty cart wins and reuses the current menu type. Otherwise a
							// single available type reorders directly, and several types open the
							// picker, whose choice returns through onOrderTypeChosen.
							if (getOrderManager().getOrderItemsCount(mRestaurant) > 0) {
								reorder(getOrderManager().getCurrentMenuType());
							} else if (orders.isEmpty()) {
								setResult(RESULT_FIRST_USER);
								finish();
							} else if (orders.size() == 1) {
								reorder(orders.get(0));
							} else {
								OrderTypePickerFragment.newInstance(mRestaurant.getTimeSlotOrderType(), new ArrayList<>(orders), mRestaurant.getPreferences().getInRestaurantOrderFlag())
										.show(ReceiptActivity.this);
							}
						}
					});
				}
			} else {
				// Live receipts hide reorder. Closed orders show the alert only on first creation,
				// since savedInstanceState is non-null after recreation. Open orders show the
				// e-mail or SDK notes and run the directions and reminder hooks.
				Customer customer = getCustomerManager().getCustomer();
				Button mReorderButton = (Button) findViewById(R.id.btn_reorder);
				StyleUtils.setStyleToBottomButtons(ReceiptActivity.this, mReorderButton, getRestaurant());
				mReorderButton.setVisibility(View.GONE);
				if (mClosedOrder) {
					paymentTypeLbl.setVisibility(View.GONE);
					receiptMsgTV.setVisibility(View.GONE);
					if (savedInstanceState == null) {
						AlertFragment.newInstance(String.format(getString(R.string.label_closed_order), mRestaurant.getName())).show(ReceiptActivity.this);
					}
				} else {
					// SDK launches with the show-receipt key show the caller's notes, or hide the
					// message when the notes are empty.
					if(isContainsSdkKey() && getSdkNavigationKey() == NAVIGATION_SHOW_ORDER_RECEIPT){
						String digitalReceiptNotes = getIntent().getStringExtra("EXTRA_DIGITAL_RECEIPT_NOTES");
						if(!TextUtils.isEmpty(digitalReceiptNotes)){
							receiptMsgTV.setText(digitalReceiptNotes);
						}else {
							receiptMsgTV.setVisibility(View.GONE);
						}
					}else {
						String email = customer.getEmail();
						String message;
						// In-restaurant cash orders say the receipt follows confirmation.
						// Otherwise the wording depends on whether the restaurant is
						// POS-connected. The customer's e-mail is inserted into either string.
						if (mInRestaurantOrder && mPaymentType == Restaurant.PaymentType.Cash) {
							message = String.format(getString(R.string.label_receipt_will_be_emailed_after_confirmation), email);
						} else {
							int messageResId = mRestaurant.getPreferences().getPOSConnectedFlag() ?
									R.string.label_receipt_has_been_emailed :
									R.string.label_receipt_will_be_emailed;
							message = String.format(getString(messageResId), email);
						}
						receiptMsgTV.setText(message);
					}
					setupGetDirectionsBtn();
					setupSetReminderBtn();
				}

				// Own-items receipts read the outstanding amount from the order's own check, and
				// full receipts read it from mTableCheck. Only a positive amount shows the
				// message, formatted into the label string.
				if (mInRestaurantOrder) {
					float outstandingBalance = 0f;
					if (mOwnItemsOrder) {
						if(mTableOrder.getTableCheck()!=null){
							outstandingBalance = mTableOrder.getTableCheck().getOutAmount();
						}
					} else if (mTableCheck != null) {
						outstandingBalance = mTableCheck.getOutAmount();
					}

					if (outstandingBalance > 0) {
						mListFooter.findViewById(R.id.messages_frame).setVisibility(View.VISIBLE);
						TextView txtViewForOutstandingBalance = (TextView) mListFooter.findViewById(R.id.txt_outstanding_balance);
						txtViewForOutstandingBalance.setTextColor(mAccentColor);
						String label = getResources().getString(R.string.label_outstanding_balance);
						txtViewForOutstandingBalance.setText(String.format(label, outstandingBalance));
						txtViewForOutstandingBalance.setVisibility(View.VISIBLE);

					}
				}
			}
			// The getters read mTableCheck, mOrderMenuItems and mPaymentType, all settled in
			// onCreate. Tips are added for orders that are not closed; for example, a total of
			// 20.00 with 3.00 tips shows 23.00, while a closed order shows the total unchanged.
			mSubtotal = getSubtotal();
			mDeliveryCharge = getDeliveryCharge();
			mTips = getTips();
			mTotalPaid = getTotalPaid();
			mTotal = getTotal();
			if(mTips > 0 && !mClosedOrder) {
				mTotal += mTips;
			}

			// The check-level discount row appears only on full receipts, as "-" followed by the
			// value.
			Discount discount = mTableCheck != null ? mTableCheck.getDiscount() : null;
			if (discount != null && !mOwnItemsOrder) {
				mListFooter.findViewById(R.id.footer_discount_frame).setVisibility(View.VISIBLE);
				((TextView) mListFooter.findViewById(R.id.footer_discount_lbl))
						.setText(getString(R.string.label_discount) + "(" + discount.getName() + ")");
				((TextView) mListFooter.findViewById(R.id.footer_discount_amount))
						.setText("-" + Utils.formatBillPrice(discount.getValue()));
			}


			((TextView) mListFooter.findViewById(R.id.receipt_footer_subtotal_price)).setText(Utils.formatBillPrice(mSubtotal));

			// Non-zero only for DeliveryOrderDisplayer. The service-charge block below may
			// overwrite this same row.
			if (mDeliveryCharge > 0) {
				TextView deliveryChargePriceTV = (TextView) mListFooter.findViewById(R.id.footer_delivery_charge_price);
				deliveryChargePriceTV.setTextSize(18f);
				deliveryChargePriceTV.setText(Utils.formatBillPrice(mDeliveryCharge));

				mListFooter.findViewById(R.id.footer_delivery_charge_frame).setVisibility(View.VISIBLE);
			}

			// add tip here
			OrderType orderType = RestaurantUtils.menuTypeToOrderType(mMenuType, getRestaurant().getPreferences().getInRestaurantOrderFlag());
			String serviceChargeType = orderType.name();
			ServiceCharge serviceChargeTip = Utils.getRestaurantServiceChargeTip(getRestaurant(), serviceChargeType);
			if (serviceChargeTip != null) {
				mListFooter.findViewById(R.id.footer_tip_amount_frame).setVisibility(View.VISIBLE);
				TextView lblTV = (TextView) mListFooter.findViewById(R.id.footer_tip_amount_lbl);
				TextView priceTV = (TextView) mListFooter.findViewById(R.id.footer_tip_amount_price);
				lblTV.setText(serviceChargeTip.getLabel());
				priceTV.setText(Utils.formatBillPrice(mTableCheck != null ? mTableCheck.getTipsChargeAmount() : 0.d));
			} else if (mRestaurant.isAllowedTips(mMenuType)) {
				// If no tip service charge is found, show a simple tip.

				mListFooter.findViewById(R.id.footer_tip_amount_frame).setVisibility(View.VISIBLE);
				TextView lblTV = (TextView) mListFooter.findViewById(R.id.footer_tip_amount_lbl);
				TextView priceTV = (TextView) mListFooter.findViewById(R.id.footer_tip_amount_price);
				lblTV.setText(R.string.label_tip);
				priceTV.setText(mTableCheck != null ? Utils.formatBillPrice(mTableCheck.getTipsAmount()) : "0.00");
			}

			// Any positive service charge overwrites the delivery row's amount. It is labelled
			// with the restaurant's matching service charge, or with the delivery-charge label
			// when none matches. For delivery orders both writes show the same service-charge
			// amount.
			if (mTableCheck != null && mTableCheck.getServiceChargeAmount() > 0) {
				TextView deliveryChargePriceTV = (TextView) mListFooter.findViewById(R.id.footer_delivery_charge_price);
				TextView deliveryChargeLblTV = (TextView) mListFooter.findViewById(R.id.footer_delivery_charge_lbl);
				deliveryChargePriceTV.setText(Utils.formatBillPrice(mTableCheck.getServiceChargeAmount()));

				ServiceCharge serviceCharge = Utils.getRestaurantServiceCharge(getRestaurant(), serviceChargeType);
				deliveryChargeLblTV.setText(serviceCharge == null ? getString(R.string.label_delivery_charge) : serviceCharge.getLabel());
				mListFooter.findViewById(R.id.footer_delivery_charge_frame).setVisibility(View.VISIBLE);
			}

			LayoutInflater inflater = getLayoutInflater();
			ViewGroup taxLayoutRoot = (ViewGroup) mListFooter.findViewById(R.id.taxes_layout);
			// Each tax row is padded 15dp horizontally and 5dp vertically. With no taxes, a single
			// zero row with the generic taxes label keeps the section from looking empty.
			int verticalPadding = Utils.dpToPx(ReceiptActivity.this, 5);
			int horizontalPadding  = Utils.dpToPx(ReceiptActivity.this, 15);
			List<TableCheckTax> taxes = getTableCheckTaxes();
			if (taxes.isEmpty()) {
				View view = inflater.inflate(R.layout.item_summary_tax, taxLayoutRoot, false);
				view.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
				TextView lblTV = (TextView) view.findViewById(R.id.taxes_lbl);
				TextView priceTV = (TextView) view.findViewById(R.id.taxes_price);
				lblTV.setText(getString(R.string.label_taxes));
				priceTV.setText(Utils.formatBillPrice(0d));
				taxLayoutRoot.addView(view);
			} else {
				for (TableCheckTax tax : taxes) {
					View view = inflater.inflate(R.layout.item_summary_tax, taxLayoutRoot, false);
					view.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
					TextView lblTV = (TextView) view.findViewById(R.id.taxes_lbl);
					TextView priceTV = (TextView) view.findViewById(R.id.taxes_price);
					String name = tax.getTaxName();
					// A tax without a name gets the generic label.
					if (name == null) name = getString(R.string.label_taxes);
					lblTV.setText(name);
					priceTV.setText(Utils.formatBillPrice(tax.getAmount()));
					taxLayoutRoot.addView(view);
				}
			}

			// The separate paid row appears only when something was paid, the paid amount differs
			// exactly from the total, payment was not cash, and the receipt is not own-items. For
			// example, a total of 25.00 with 20.00 paid shows both rows, while 25.00 paid shows
			// only the total.
			if (mTotalPaid > 0d  && mTotalPaid != mTotal && mPaymentType != Restaurant.PaymentType.Cash && !mOwnItemsOrder) {
				mListFooter.findViewById(R.id.receipt_footer_total_paid).setVisibility(View.VISIBLE);
				TextView totalPaidLabelTV = (TextView) mListFooter.findViewById(R.id.receipt_footer_total_paid_lbl);
				if (mInRestaurantOrder && mPaymentType == Restaurant.PaymentType.Cash) {
					totalPaidLabelTV.setText(getString(R.string.label_total_due));
				}
				TextView totalPaidPriceTV = (TextView) mListFooter.findViewById(R.id.receipt_footer_total_paid_price);
				totalPaidPriceTV.setTextSize(20f);
				totalPaidPriceTV.setText(Utils.formatBillPrice(mTotalPaid));
			}

			TextView mTotalTextView = (TextView) mListFooter.findViewById(R.id.receipt_footer_total_price);
			mTotalTextView.setTextSize(20f);
			mTotalTextView.setText(Utils.formatBillPrice(mTotal));
		}

		/**
		 * SDK launches using the external payment flow, and Google Pay payments, show the card
		 * type when it is set. Loyalty payments show a redeemed label. Gift cards show the default
		 * gift card's program name, or a generic gift label when the customer has none. Everything
		 * else, including a null payment or method, gets the credit-card title.
		 */
		private String getPaymentLabel(CheckPayment checkPayment) {
			String defaultLabel = getString(R.string.title_credit_card);

			if(checkPayment == null){
				return defaultLabel;
			}

			if((!isRuningNotFromSDK() && mTacitApp.getSettings().isInitiateExternalPaymentFlowEnabled())
					|| (checkPayment.getPaymentMethod() != null && checkPayment.getPaymentMethod()
					.equals(Restaurant.PaymentType.GooglePay.name()))) {

				if (!TextUtils.isEmpty(checkPayment.getCardType())) {
					return checkPayment.getCardType();
				} else {
					return defaultLabel;
				}
			}

			if(checkPayment.getPaymentMethod() == null){
				return defaultLabel;
			}else if (checkPayment.getPaymentMethod().equals(Restaurant.PaymentType.LoyaltyCard.name())) {
				return getString(R.string.title_redeemed);
			}else if(checkPayment.getPaymentMethod().equals(Restaurant.PaymentType.GiftCard.name())){
				CustomerCard customerDefaultGifCard = getCustomerManager().getCustomer().getCustomerDefaultGifCard();
				return customerDefaultGifCard == null ? getString(R.string.gift_card) : customerDefaultGifCard.getPaymentCardProgram().getProgramName();
			}else {
				return defaultLabel;
			}
		}


		/**
		 * Sets the Zendesk ticket subject and the order and device fields before opening the
		 * contact screen. It does nothing when Zendesk is disabled.
		 */
		void openContactUs(){
			if(getTacitApp().getSettings().getZendeskEnabled()){
				ZendeskConfig.INSTANCE.setContactConfiguration(new ContactUsFeedbackConfiguration(ReceiptActivity.this));

				ZendeskConfig.INSTANCE.setCustomFields(getZendeskCustomFields());
				Intent requestActivityIntent = new Intent(ReceiptActivity.this, ContactZendeskActivity.class);
				startActivity(requestActivityIntent);
			}

		}

		/**
		 * The base amount getters read mTableCheck and fall back to zero, or to an empty tax list,
		 * when there is no check.
		 */
		protected double getTotal() {
			return mTableCheck != null ? mTableCheck.getTotalAmount() : 0d;
		}

		protected double getTips() {
			return mTableCheck != null ? mTableCheck.getTipsAmount() : 0d;
		}

		protected double getSubtotal() {
			return mTableCheck != null ? mTableCheck.getSubtotalAmount() : 0d;
		}

		public List<TableCheckTax> getTableCheckTaxes() {
			return mTableCheck != null ? mTableCheck.getTableCheckTaxes() : new ArrayList<TableCheckTax>();
		}

		/**
		 * Zero by default, so the delivery row depends only on the service-charge block.
		 */
		protected double getDeliveryCharge() {
			return 0d;
		}

		protected String getPayWithCashString() {
			return null;
		}

		/**
		 * Zero by default, so the paid row stays hidden unless a subclass reports a payment.
		 */
		protected double getTotalPaid() {
			return 0d;
		}

		/**
		 * Hooks called only for open, non-history receipts; the base versions add nothing.
		 */
		protected void setupGetDirectionsBtn() {
		}

		protected void setupSetReminderBtn() {
		}

		/**
		 * Subject for tickets opened from the history receipt; the take-out displayer uses its own
		 * subject.
		 */
		private class ContactUsFeedbackConfiguration extends BaseZendeskFeedbackConfiguration {
			public final transient Context mContext;

			public ContactUsFeedbackConfiguration(Context context) {
				this.mContext = context;
			}

			@Override
			public String getRequestSubject() {
				return "App ticket";
			}
		}
	}

	/**
	 * Delivery receipts present the check's service charge as the delivery charge.
	 */
	class DeliveryOrderDisplayer extends OrderDisplayer {
		@Override
		protected double getDeliveryCharge() {
			return mTableCheck != null ? mTableCheck.getServiceChargeAmount() : 0d;
		}

		@Override
		protected String getPayWithCashString() {
			return getString(R.string.label_pay_on_delivery);
		}
	}

	/**
	 * Base for dine-in table receipts; it changes only the cash hint.
	 */
	class DineInOrderDisplayer extends OrderDisplayer {
		@Override
		protected String getPayWithCashString() {
			return getString(R.string.label_server_brings_your_check);
		}
	}

	/**
	 * When the order has a pick-up time, the reminder button is styled and its dialog is wired up.
	 * A positive answer reaches setupReminder through ReminderQuestionAction.
	 */
	class QuickOrderDisplayer extends OrderDisplayer {

		@Override
		protected void setupSetReminderBtn() {
			super.setupSetReminderBtn();
			if (!TextUtils.isEmpty(mTableOrder.getPickUpTime())) {
				Button mSetReminderButton = (Button) mListFooter.findViewById(R.id.btn_reminder);
				StyleUtils.setStyleToBottomButtons(ReceiptActivity.this, mSetReminderButton, getRestaurant());
				mSetReminderButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						QuestionAlertFragment
								.newInstance(getString(R.string.hint_for_reminder),
										getString(R.string.ok),
										getString(R.string.no_thanks))
								.setAction(new ReminderQuestionAction())
								.show(ReceiptActivity.this);
					}
				});
			}
		}
	}

	/**
	 * Being static, it holds no reference to a ReceiptActivity; the fragment passes the activity
	 * in on each click.
	 */
	static class ReminderQuestionAction extends AlertFragment.ClickAction<ReceiptActivity> {

		@Override
		public void onClick(ReceiptActivity object, AlertFragment fragment, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				object.setupReminder();
			}
		}
	}


	class TakeOutOrderDisplayer extends OrderDisplayer {
		/**
		 * Besides directions, this hook also sets up the call-restaurant and contact-us rows and
		 * finally calls setupReminder.
		 */
		@Override
		protected void setupGetDirectionsBtn() {
			super.setupGetDirectionsBtn();
			if(getAppSettings().displayGetDirectionButton()) {
				LinearLayout directionsContainer = (LinearLayout) mListFooter.findViewById(R.id.btn_directions);
				TextView directionsButton = (TextView) mListFooter.findViewById(R.id.btn_directions_text);
				directionsButton.setTextColor(mAccentColor);
				View directionsView = mListFooter.findViewById(R.id.btn_directions_view);
				directionsView.setBackgroundColor(mAccentColor);

				getTacitApp().getReceiptHelperClass().setVisibilityDirectionButton(directionsContainer);
				directionsContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utils.navigateToRestaurant(ReceiptActivity.this, mRestaurant);
					}
				});
			}
			LinearLayout mCalLinearLayout = (LinearLayout) mListFooter.findViewById(R.id.cal_restaurant);
			TextView mCalRestaurantTextView = (TextView) findViewById(R.id.cal_restaurant_text);
			mCalLinearLayout.setVisibility(View.VISIBLE);
			mCalRestaurantTextView.setText(String.format(getResources().getString(R.string.cal_restaurant), getRestaurant().getName()));
			mCalRestaurantTextView.setTextColor(mAccentColor);
			mListFooter.findViewById(R.id.cal_restaurant_view).setBackgroundColor(mAccentColor);


			final Address address = getRestaurant().getAddress();
			if (Utils.canMakeCall(ReceiptActivity.this, address)) {
				findViewById(R.id.cal_restaurant).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utils.makeCall(ReceiptActivity.this, address);
					}
				});
			} else {
				findViewById(R.id.cal_restaurant).setVisibility(View.GONE);
			}

			LinearLayout mContactUsLinearLayout = (LinearLayout) mListFooter.findViewById(R.id.contact_us);
			mContactUsLinearLayout.setVisibility(View.VISIBLE);
			((TextView) mListFooter.findViewById(R.id.contact_us_text)).setTextColor(mAccentColor);
			mListFooter.findViewById(R.id.contact_us_view).setBackgroundColor(mAccentColor);

			mContactUsLinearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ZendeskConfig.INSTANCE.setContactConfiguration(new FeedbackContactUsConfiguration(ReceiptActivity.this));
					ZendeskConfig.INSTANCE.setCustomFields(getZendeskCustomFields());
					Intent requestActivityIntent = new Intent(ReceiptActivity.this, ContactZendeskActivity.class);
					startActivity(requestActivityIntent);
				}
			});

			// With Zendesk off, the call text and the contact row are hidden. With Zendesk on,
			// dine-in hides them as well, so both appear only for other menu types when Zendesk is
			// enabled.
			if(!getTacitApp().getSettings().getZendeskEnabled()){
				mCalRestaurantTextView.setVisibility(View.GONE);
				mContactUsLinearLayout.setVisibility(View.GONE);
			}
			if(getTacitApp().getSettings().getZendeskEnabled() && mMenuType == MENU_TYPE_DINE_IN){
				mCalRestaurantTextView.setVisibility(View.GONE);
				mContactUsLinearLayout.setVisibility(View.GONE);

			}
			setupReminder();
		}

		@Override
		protected String getPayWithCashString() {
			return getString(R.string.label_pay_at_restaurant);
		}

		private class FeedbackContactUsConfiguration extends BaseZendeskFeedbackConfiguration {
			public final transient Context mContext;

			public FeedbackContactUsConfiguration(Context context) {
				this.mContext = context;
			}

			@Override
			public String getRequestSubject() {
				return "Feedback from Receipt Screen";
			}
		}
	}

	/**
	 * Builds ticket fields keyed by ids from settings: phone, POS order id, restaurant name, an
	 * optional due time, app version, device type and OS version.
	 */
	private List<CustomField> getZendeskCustomFields() {
		List<CustomField> customFields = new ArrayList<>();
		Settings settings = TacitApp.getInstance(this).getSettings();

		Customer customer = getCustomerManager().getCustomer();

		customFields.add(new CustomField(Long.valueOf(settings.getPhoneNumberID()), customer.getPhone()));
		customFields.add(new CustomField(Long.valueOf(settings.getCheckNumberID()), mTableOrder.getPosOrderId()));
		customFields.add(new CustomField(Long.valueOf(settings.getRestaurantNameID()), getRestaurant().getName()));
		// The due time is the parsed pick-up time. When a delivery time also exists, it becomes
		// "pickup/delivery".
		if(mTableOrder.getPickUpTime() != null) {
			String pickUpTime = Utils.parseDate(mTableOrder.getPickUpTime()).toString();
			String dueTime = pickUpTime;
			if(mTableOrder.getDeliveryTime() != null && !mTableOrder.getDeliveryTime().isEmpty()){
				String deliveryTime = Utils.parseDate(mTableOrder.getDeliveryTime()).toString();
				dueTime = String.format("%s/%s", pickUpTime, deliveryTime);
			}
			customFields.add(new CustomField(Long.valueOf(settings.getOrderTimeDueTimeID()), dueTime));
		}
		customFields.add(new CustomField(Long.valueOf(settings.getAppVersionID()), Utils.getAppVersion(this)));
		customFields.add(new CustomField(Long.valueOf(settings.getDeviceTypeID()), Utils.getDeviceInfo()));
		customFields.add(new CustomField(Long.valueOf(settings.getDeviceOsVersionID()), Utils.getDeviceOSInfo()));
		return customFields;
	}

	/**
	 * For non-cash payments, tip and total come from this customer's last payment on the order's
	 * first check. Cash payments, or no such payment, fall back to zero tips and the base total.
	 * The subtotal is summed from the checked items only, and taxes come from the TABLE_CHECK
	 * extra.
	 */
	class OwnOrderDisplayer extends DineInOrderDisplayer {

		@Override
		protected double getTips() {
			if (mPaymentType != Restaurant.PaymentType.Cash) {
				List<TableCheck> tableChecks = mTableOrder.getTableChecks();
				if (!tableChecks.isEmpty()) {
					CheckPayment checkPayment = Utils.getLastCheck(tableChecks.get(0), getCustomerManager().getCustomer().getId());
					if (checkPayment != null) {
						return checkPayment.getTipAmount();
					}
				}
			}

			return 0d;
		}

		@Override
		protected double getTotal() {
			if (mPaymentType != Restaurant.PaymentType.Cash) {
				List<TableCheck> tableChecks = mTableOrder.getTableChecks();
				if (!tableChecks.isEmpty()) {
					CheckPayment checkPayment = Utils.getLastCheck(tableChecks.get(0), getCustomerManager().getCustomer().getId());
					if (checkPayment != null) {
						return checkPayment.getTotalAmount();
					}
				}
			}

			return super.getTotal();
		}

		@Override
		protected double getSubtotal() {
			return Utils.getSubtotal(mOrderMenuItems);
		}

		@Override
		public List<TableCheckTax> getTableCheckTaxes() {
			return  ((TableCheck)getIntent().getParcelableExtra("TABLE_CHECK")).getTableCheckTaxes();
		}
	}

	/**
	 * For non-cash payments the paid amount is this customer's last payment, or the check's whole
	 * paid amount when there is none. For cash it reports the check's outstanding amount.
	 */
	class FullOrderDisplayer extends DineInOrderDisplayer {
		@Override
		protected double getTotalPaid() {
			if (mPaymentType != Restaurant.PaymentType.Cash) {
				CheckPayment checkPayment = Utils.getLastCheck(mTableCheck, getCustomerManager().getCustomer().getId());
				if (checkPayment != null) {
					return checkPayment.getPaidAmount();
				}

				return mTableCheck.getPaidAmount();
			}
			return mTableCheck.getOutAmount();
		}

	}

	/**
	 * Total and paid both return the check's paid amount. They are always equal, so the separate
	 * paid row never shows, and mClosedOrder keeps tips out of the total.
	 */
	class ClosedOrderDisplayer extends FullOrderDisplayer {

		@Override
		protected double getTotalPaid() {
			return mTableCheck.getPaidAmount();
		}

		@Override
		protected double getTotal() {
			return mTableCheck.getPaidAmount();
		}
	}

	private void setupReminder() {
	}

	@Override
	public String getTrackableName() {
		return "Receipt";
	}

	/**
	 * A failed balance request is treated like a reply, so leaving is never blocked by it.
	 */
	@Override
	public void onError(ResponseError error) {
		hideProgressDialog();
		if (ratingChosen) {
			navigateNext();
		} else {
			balanceIsReceived = true;
		}
	}

	@Override
	public void onUserCardRemoved(CustomerCard item, PaymentCardBalance balance, List<CustomerCard> cards) {

	}

	@Override
	public void onUserBalanceChanged(PaymentCardBalance balance) {

	}

	@Override
	public void onUserCardsAdded(Customer customer, CustomerCard card) {

	}

	@Override
	public void onUserCardUpdated(CustomerCard card, PaymentCardBalance balance) {

	}

	/**
	 * Balance reply: it navigates if the rating step is done. Otherwise it records the reply so
	 * that onRatingChosen or onCancel finishes the close.
	 */
	@Override
	public void onUserCardsChanged(Customer customer) {
		hideProgressDialog();
		if (ratingChosen) {
			navigateNext();
		} else {
			balanceIsReceived = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * mutate gives this screen its own drawable state, so tinting it with the primary colour
	 * leaves other users of the same resource unaffected.
	 */
	private void setActionBarBg() {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_main_nav_bg_red_2x).mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(mPrimaryColor, PorterDuff.Mode.SRC_IN));
        getSupportActionBar().setBackgroundDrawable(drawable);
    }

	/**
	 * Uses the custom title view when there is one, and otherwise the standard action-bar title.
	 */
	@Override
	public void setTitle(CharSequence title) {
        if (mTitleView != null) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(title);
        } else  super.setTitle(title);
	}

	private void showProgressDialog() {
		Utils.showProgressDialog(this);
	}

	private void hideProgressDialog() {
		Utils.hideProgressDialog(this);
	}

	/**
	 * The action bar must have a custom view containing the back control. It is shown only for
	 * history receipts.
	 */
	@Override
	public void configureReceiptPageTitleBar() {
		ActionBar actionBar = getSupportActionBar();

		if (mFromOrderHistory) {
			actionBar.getCustomView().findViewById(R.id.back).setVisibility(View.VISIBLE);
		} else {
			actionBar.getCustomView().findViewById(R.id.back).setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the cancellation with an empty request. Success finishes with RESULT_ORDER_CANCELED.
	 * An error shows a toast and keeps the receipt open, and a response with neither only hides
	 * the progress dialog.
	 */
	private void onCancelOrder() {
        OrderServiceManager orderManager = TacitApp.getInstance(this).getOrderManager();
        showProgressDialog();
        CancelOrderRequest request = new CancelOrderRequest(null, null);
        orderManager.cancelOrder(mRestaurant.getId(), mTableOrder.getId(), getCustomerManager().getCustomer().getId(), request, new ResponseListener<TableOrder>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<TableOrder> response) {
                hideProgressDialog();
                if (response.hasResult()) {
					setResult(RESULT_ORDER_CANCELED);
					finish();
				} else if (response.withError()) {
                    showErrorToast(new Exception(response.getError().getLocalizedMessage()));
                }
            }
        });
    }

	}
