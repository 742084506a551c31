/*
 * Shows an order summary and turns the chosen payment type, tip and table check into a PaymentData
 * before handing off to a subclass's placeOrder. onCreate reads the table check, payment type and
 * delivery charge from the launching Intent and gets the subtotal from the subclass. The tip
 * percentage and chosen external card id survive recreation through the saved state. Both
 * confirmOrder variants first check the customer profile; when details are missing they open the
 * profile screen with ProfileCompletedAction, which reruns the matching variant on success. After
 * the order is placed, the callback opens the receipt screen with the checked items taken from the
 * Intent.
 */
package com.lorlalin.core.features.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.LoyaltyCardBalance;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.PaymentData;
import com.lorlalin.core.core.api.model.PaymentUnit;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableCheck;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.old.activities.ProfileActivity;
import com.lorlalin.core.old.fragments.StartActivityForResultFragment;
import com.lorlalin.core.old.fragments.actions.BaseFragmentAction;
import com.lorlalin.core.old.fragments.controllers.CreditCardDataController;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class BaseOrderSummaryActivity
		extends BaseOrderActivity
		implements Consts {

	/**
	 * Bundle keys for the two values that onSaveInstanceState writes and onCreate reads back; the
	 * tip amount is recomputed rather than saved.
	 */
	private static final String KEY_TIP_PERCENTAGE = "TIP_PERCENTAGE";

	private static final String KEY_SELECTED_EXTERNAL_PAYMENT_CARD_ID = "SELECTED_EXTERNAL_PAYMENT_CARD_ID";

	/**
	 * Built by formPaymentData or by the loyalty confirmOrder just before placeOrder is called, so
	 * subclasses can read it while placing the order.
	 */
	protected PaymentData mPaymentData;
	protected Restaurant.PaymentType mPaymentType;

	protected double mSubtotal;
	/**
	 * A percentage of mSubtotal, e.g. 15 for fifteen percent; mTipAmount is derived from it by
	 * calcTips.
	 */
	protected double mTipPercentage;
	protected double mTipAmount;
	protected double mTotalAmount;
	protected double mDeliveryCharge;

	/**
	 * When non-empty, this card id takes priority over the default card lookup in the GiftCard
	 * branch of formPaymentData.
	 */
	protected String mSelectedExternalPaymentCardId;

	/**
	 * Set only when the loyalty confirmOrder stops for missing profile details, and cleared by the
	 * plain confirmOrder, so ProfileCompletedAction can tell which variant to rerun.
	 */
	private String mPendingLoyaltyAmount;
	private LoyaltyCardBalance mPendingLoyaltyCardBalance;

	protected TableCheck mTableCheck;

	// Fields.	-----------------------------------------------------------	//

	protected List<PaymentUnit> paymentUnits;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Check intent.
		final Intent intent = getIntent();

		// Check for TableCheck.
		mTableCheck = intent.getParcelableExtra("TABLE_CHECK");

		// Check for payment options.
		mPaymentType = intent.getParcelableExtra("paymentType");
        // A missing payment type aborts creation, since formPaymentData switches on it.
        if (mPaymentType == null)
            throw new RuntimeException();

		// Check for delivery charge.
		mDeliveryCharge = intent.getDoubleExtra("DELIVERY_CHARGE", -1);

		// Calculate subtotal.
		mSubtotal = getSubtotal();

		// Check for restored state.
		if (savedInstanceState != null) {
			// Get saved fields.
			mTipPercentage = savedInstanceState.getDouble(KEY_TIP_PERCENTAGE);
			mSelectedExternalPaymentCardId = savedInstanceState.getString(KEY_SELECTED_EXTERNAL_PAYMENT_CARD_ID);

			// Calculate fields.
			mTipAmount = calcTips(mTipPercentage);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Compare actual credit card mask and card mask used.
		Intent intent = getIntent();
		final String cardMaskIntent = intent.getStringExtra("maskedCard");

		// Runs on every resume. Writing the new mask back into the Intent means the same change is
		// reported to onCreditCardUpdated only once.
		if (!TextUtils.isEmpty(cardMaskIntent)) {
			Customer cr = getCustomerManager().getCustomer();
			String cardMaskRes = cr.getCreditCardMask();

			// Card mask is changed.
			if (!TextUtils.isEmpty(cardMaskRes) && !cardMaskRes.equals(cardMaskIntent)) {
				// Update in Intent.
				intent.putExtra("maskedCard", cardMaskRes);

				// Notify.
				onCreditCardUpdated(cardMaskRes);
			}
		}
	}

	/**
	 * Returns the given percentage of mSubtotal: a value of 15 with a subtotal of 40.00 gives
	 * 6.00.
	 */
	protected double calcTips(double backupSubtotal) {
		return backupSubtotal * mSubtotal / 100.;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save fields.
		outState.putDouble(KEY_TIP_PERCENTAGE, mTipPercentage);
		outState.putString(KEY_SELECTED_EXTERNAL_PAYMENT_CARD_ID, mSelectedExternalPaymentCardId);
	}

	// Interface.	------------------------------------------------------	//
	/**
	 * Returns tip name in close to server's format.
	 */
	protected String formatTipName(double value) {
		// Locale.US keeps the number format independent of device settings, and %.0f rounds to a
		// whole number, so 15.4 yields the label followed by " (15%)".
		return getString(R.string.label_tip) + " ("
				+ String.format(Locale.US, "%.0f", value) + "%)";
	}

	/**
	 * Charges the table check's own total, not mSubtotal plus tip; with no table check the total
	 * is 0.
	 */
	protected double getTotalAmount() {
		if (mTableCheck == null) {
			return 0;
		}

		return mTableCheck.getTotalAmount();
	}

	@Nullable
	protected abstract ArrayList<OrderMenuItem> getOrderItems();

	protected abstract double getSubtotal();

	protected void confirmOrder() {
		// Clearing the pending loyalty values makes a later ProfileCompletedAction rerun this
		// plain variant instead of the loyalty one.
		mPendingLoyaltyAmount = null;
		mPendingLoyaltyCardBalance = null;
		Customer mCustomer = getCustomerManager().getCustomer();
		String requirements = Utils.formatProfileRequirements(this,
				mCustomer,
				true,
				getMenuType() == MENU_TYPE_DELIVERY);

		// A non-null requirements string means profile details are missing, so ordering stops here
		// until the profile screen reports back.
		if (requirements != null) {
			// The customer's first name is cut to 25 characters before it goes into the prompt.
			String infoText = String.format(getString(R.string.dialog_you_need_to_specify),
							Utils.cropString(mCustomer.getFirst(), 25),
							requirements);

			StartActivityForResultFragment.newInstance(new Intent(this, ProfileActivity.class)
							.putExtra("POPUP_INFO", infoText)
							.putExtra("PHONE_NUM_REQUIRED", true)
							.putExtra("DELIVERY_ADDR_REQUIRED", getMenuType() == MENU_TYPE_DELIVERY),
					new ProfileCompletedAction())
					.setAnimType(ActivityNav.AnimType.SlideFromBottomToTop)
					.start(this);

			return;
		}

		PlaceOrderCallback callback = new PlaceOrderCallback() {

			@Override
			@SuppressWarnings("unchecked")
			public void onPlaceOrderCompleted(TableOrder result, boolean hasEgiftCard) {
				// The checked items come straight from the launching Intent and are passed to the
				// receipt unchanged.
				ArrayList mItems = getIntent().getParcelableArrayListExtra("CHECKED_ITEMS");

				ActivityNav.gotoReceipt(BaseOrderSummaryActivity.this,
						getMenuType(),
						getRestaurant(),
						hasEgiftCard,
						result,
						mItems,
						mPaymentType,
						mTableCheck,
						mTacitApp.getReceiptActivity());
			}
		};
		// mPaymentData must be set before placeOrder, because the subclass places the order with
		// it.
		mPaymentData = formPaymentData();
		placeOrder(callback);
	}

	//region Helpers
	protected PaymentData formPaymentData() {
		// Each branch except an unmatched Cash menu type returns; those menu types, and any
		// payment type not listed, reach the exception at the end. Every result carries
		// mTipAmount, getTotalAmount() and the table check taxes.
		switch (mPaymentType) {
			case Starbucks: {
                // Stays empty when there is no customer or the lookup returns null; otherwise it
                // holds the id of whichever card selectCurrentRestaurantSupportedCards picks.
                String externalPaymentCardId = "";
                if (getCustomerManager().getCustomer() != null) {
                    CustomerCard card = selectCurrentRestaurantSupportedCards();
                    if (card != null) {
                        externalPaymentCardId = card.getCardId();
                    }
                }
				return new PaymentData("GiftCard", externalPaymentCardId, mTipAmount, getTotalAmount(), mTableCheck.getTableCheckTaxes());
			}

			case Membership:
				Customer customer = getCustomerManager().getCustomer();
				// Sends the id of the customer's membership at the current restaurant, as a
				// string.
				String membershipPaymentCard = String.valueOf(customer.getCurrentRestaurantCustomerMembership(getRestaurant()).getId());
				return new PaymentData("Membership", membershipPaymentCard, mTipAmount, getTotalAmount(), mTableCheck.getTableCheckTaxes());

			case Credit:
			case CreditCard: {
                // In kiosk mode the whole total goes as a single Credit payment unit; otherwise
                // only the Credit method name is sent.
                ArrayList<PaymentUnit> paymentUnits = new ArrayList<>(Collections.singletonList(
                        new PaymentUnit(Restaurant.PaymentType.Credit, getTotalAmount(), "", null, null)));
				if(mKioskMode)
					return new PaymentData(paymentUnits, "", mTipAmount, getTotalAmount(), mTableCheck.getTableCheckTaxes());
				return new PaymentData("Credit", "", mTipAmount, getTotalAmount(), mTableCheck.getTableCheckTaxes());
			}

			case GiftCard: {
				String externalPaymentCardId;
				// A card id that was chosen earlier, and restored across recreation, wins.
				// Otherwise the customer's supported card for this restaurant is used, or an empty
				// id.
				if (mSelectedExternalPaymentCardId != null
						&& !mSelectedExternalPaymentCardId.isEmpty())
					externalPaymentCardId = mSelectedExternalPaymentCardId;
				else {
					externalPaymentCardId = "";
					if (getCustomerManager().getCustomer() != null) {
						CustomerCard card = getCustomerManager()
								.getCustomer()
								.getCurrentRestaurantSupportedCard(getRestaurant());
						if (card != null)
							externalPaymentCardId = card.getCardId();
					}
				}
				return new PaymentData("GiftCard", externalPaymentCardId, mTipAmount, getTotalAmount(), mTableCheck.getTableCheckTaxes());
			}

			case GooglePay: {
				return new PaymentData("GooglePay", "", mTipAmount, getTotalAmount(), mTableCheck.getTableCheckTaxes());
			}

			case Cash:
				// The menu type picks the cash label: 2 pays on delivery, 3 pays with cash, and 1
				// and 4 pay on pick-up. Any other value breaks out and ends in the exception.
				switch (getMenuType()) {
					case 2:
						return new PaymentData("PayOnDelivery", "", mTipAmount, getTotalAmount(), mTableCheck.getTableCheckTaxes());

					case 3:
						return new PaymentData("PayWithCash", "", mTipAmount, getTotalAmount(), mTableCheck.getTableCheckTaxes());

					case 1:
					case 4:
						return new PaymentData("PayOnPickUp", "", mTipAmount, getTotalAmount(), mTableCheck.getTableCheckTaxes());

					default:
						break;
				}

            default:
                break;

		}

		throw new RuntimeException("Payment type not implemented");
	}

    /**
     * Returns null when the customer has no cards. Otherwise it scans in list order and takes the
     * first card whose program is Gift with the restaurant's gift program id, or Loyalty with its
     * loyalty program id. When none matches, it returns a fresh CustomerCard rather than null.
     */
    private CustomerCard selectCurrentRestaurantSupportedCards() {
        Customer mCustomer = getCustomerManager().getCustomer();
        List<CustomerCard> customerCards = mCustomer.getCustomerCards();
        if (customerCards.size() == 0)
            return null;
        Iterator<CustomerCard> iterator = customerCards.iterator();
        CustomerCard mCard = new CustomerCard();
        while (iterator.hasNext()) {
            CustomerCard next = iterator.next();
            if (next.getPaymentCardProgram() !=null && next.getPaymentCardProgram().getProgramType().equals("Gift") && next.getPaymentCardProgram().getProgramId() == getRestaurant().getGiftProgram().getProgramId()) {
                mCard = next;
                break;
            } else if (next.getPaymentCardProgram() !=null && next.getPaymentCardProgram().getProgramType().equals("Loyalty") && next.getPaymentCardProgram().getProgramId()  == getRestaurant().getLoyaltyProgram().getProgramId()) {
                mCard = next;
                break;
            }
        }
        return mCard;
    }

	/**
	 * Implemented by subclasses and called once mPaymentData is set; the given callback opens the
	 * receipt screen.
	 */
	protected abstract void placeOrder(PlaceOrderCallback callback);

	//region Actions
	@SuppressLint("ParcelCreator")
	public static final class ProfileCompletedAction
			extends StartActivityForResultFragment.ActivityResultAction<BaseOrderSummaryActivity> {

		/**
		 * This retries the loyalty confirmOrder when a loyalty payment was pending, otherwise the
		 * no-argument confirmOrder, and only on RESULT_OK.
		 */
		@Override
		public void onActivityResult(BaseOrderSummaryActivity controller,
										  Fragment fragment,
										  StartActivityForResultFragment callerFragment,
										  int requestCode,
										  int resultCode,
										  Intent data) {
			if (resultCode != RESULT_OK) {
				return;
			}

			if (controller.mPendingLoyaltyAmount != null) {
				controller.confirmOrder(controller.mPendingLoyaltyAmount, controller.mPendingLoyaltyCardBalance);
				return;
			}

			controller.confirmOrder();
		}
	}

	public static final class CreditCardChosenAction
			extends BaseFragmentAction <BaseOrderSummaryActivity,
										CreditCardDataController> {

		@Override
		public void onAction(BaseOrderSummaryActivity controller,
								  Fragment fragment,
								  CreditCardDataController on,
								  Bundle data) {
			// Only a non-null result bundle retries the order.
			if (data != null) {
				controller.confirmOrder();
			}
		}
	}

	@SuppressLint("ParcelCreator")
	public static final class CreditCardErrAction
			extends AlertFragment.ClickAction<BaseOrderSummaryActivity> {

		@Override
		public void onClick(BaseOrderSummaryActivity controller,
								 AlertFragment fragment,
								 int which) {
			// Button values other than the three below are ignored.
			switch (which) {
				case AlertDialog.BUTTON_POSITIVE:
					// Try again.
					CreditCardDataController on = controller.createDataController(CreditCardDataController.class);
					on.setAction(new CreditCardChosenAction());
					on.scanCreditCard(null);
					break;

				case AlertDialog.BUTTON_NEGATIVE:
					// Cancel.
					controller.finish();
					break;

				case AlertDialog.BUTTON_NEUTRAL:
					// Cash.
					controller.payWithCache();
					break;
			}
		}
	}


	protected abstract void payWithCache();

	//********************************************************************//
	//region PlaceOrderCallback class

	public interface PlaceOrderCallback {
		void onPlaceOrderCompleted(TableOrder result, boolean hasGiftCard);
	}

	/**
	 * Empty hook, called from onResume with the new mask when the customer's card mask differs
	 * from the one in the Intent.
	 */
	protected void onCreditCardUpdated(String cardMask) {}

	/**
	 * Loyalty variant of confirmOrder. When profile details are missing it keeps the loyalty
	 * amount and card balance as pending; otherwise it builds a split or loyalty-card payment and
	 * places the order. loyaltyAmount must parse as a double.
	 */
	protected void confirmOrder(String loyaltyAmount, LoyaltyCardBalance loyaltyCardBalance) {
		Customer mCustomer = getCustomerManager().getCustomer();
		String requirements = Utils.formatProfileRequirements(this,
				mCustomer,
				true,
				getMenuType() == MENU_TYPE_DELIVERY);

		if (requirements != null) {
			mPendingLoyaltyAmount = loyaltyAmount;
			mPendingLoyaltyCardBalance = loyaltyCardBalance;
			String infoText = String.format(getString(R.string.dialog_you_need_to_specify),
					Utils.cropString(mCustomer.getFirst(), 25),
					requirements);

			StartActivityForResultFragment.newInstance(new Intent(this, ProfileActivity.class)
							.putExtra("POPUP_INFO", infoText)
							.putExtra("PHONE_NUM_REQUIRED", true)
							.putExtra("DELIVERY_ADDR_REQUIRED", getMenuType() == MENU_TYPE_DELIVERY),
					new ProfileCompletedAction())
					.setAnimType(ActivityNav.AnimType.SlideFromBottomToTop)
					.start(this);

			return;
		}
		// Both values are compared at four decimals, with the loyalty amount rounded up and the
		// total rounded down. Loyalty "10" against a total of 25.5 gives 10.0000 < 25.5000, so the
		// order goes as Credit carrying the loyalty amount; "25.5" against 25.5 is equal and goes
		// as LoyaltyCard.
		BigDecimal loyaltyAmountBigDecimal = new BigDecimal(Double.valueOf(loyaltyAmount));
		BigDecimal totalBigDecimal = new BigDecimal(getTotalAmount());
		if (loyaltyAmountBigDecimal.setScale(4, BigDecimal.ROUND_UP).compareTo(totalBigDecimal.setScale(4, BigDecimal.ROUND_DOWN)) < 0) //if loyalty_amount covers total need to call different method
			mPaymentData = new PaymentData("Credit", "", mTipAmount, getTotalAmount(), mTableCheck.getTableCheckTaxes(), loyaltyAmount);
		else {
			// The loyalty card's id is found by matching card numbers and is empty when no
			// customer card matches.
			String externalPaymentCardId = getExternalPaymentId(loyaltyCardBalance);
			mPaymentData = new PaymentData("LoyaltyCard", externalPaymentCardId, mTipAmount, getTotalAmount(), mTableCheck.getTableCheckTaxes(), loyaltyAmount);
		}


		PlaceOrderCallback callback = new PlaceOrderCallback() {
			@Override
			@SuppressWarnings("unchecked")
			public void onPlaceOrderCompleted(TableOrder result, boolean hasEgiftCard) {
				ArrayList mItems = getIntent().getParcelableArrayListExtra("CHECKED_ITEMS");

				// The card's total available amount minus the amount applied, e.g. 30 available
				// and 10 applied gives 20, passed to the receipt as a string.
				double amoundLeftToPay =  loyaltyCardBalance.getTotalAvailableAmount() - Double.valueOf(loyaltyAmount);
				ActivityNav.gotoReceipt(BaseOrderSummaryActivity.this,
						getMenuType(),
						getRestaurant(),
						hasEgiftCard,
						result,
						mItems,
						mPaymentType,
						mTableCheck,
						String.valueOf(loyaltyAmount),
						String.valueOf(amoundLeftToPay),
						mTacitApp.getReceiptActivity());
			}
		};
		placeOrder(callback);
	}

	/**
	 * Returns the id of the first customer card whose number equals the balance's number, or an
	 * empty string; position tracks the same index as the loop.
	 */
	private String getExternalPaymentId(LoyaltyCardBalance loyaltyCardBalance) {
		List<CustomerCard> customerCard = getCustomerManager().getCustomer().getCustomerCards();
		String externalPaymentCardId = "";
		int position = 0;
		for (CustomerCard card : customerCard)
		{
			if (card.getNumber().equals(loyaltyCardBalance.getNumber())) {
				externalPaymentCardId = customerCard.get(position).getCardId();
				break;
			}
			position++;
		}
		return externalPaymentCardId;
	}

	//region Utils
	protected void disableViewForTime(final View view, long millis) {
		// Only an enabled view is disabled and scheduled, so repeated calls within the window do
		// not stack timers, and a view disabled elsewhere is left alone.
		if (view != null && view.isEnabled()) {
			view.setEnabled(false);
			view.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						view.setEnabled(true);
					} catch (Exception ignored) {
						ignored.printStackTrace();
					}
				}
			}, millis);
		}
	}
	//end region
}
