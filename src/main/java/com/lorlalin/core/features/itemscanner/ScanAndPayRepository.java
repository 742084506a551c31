/*
 * Runs the scan-and-pay checkout: for the cached current order it requests totals, picks a payment
 * type and opens the order summary screen. onReviewScanAndPayOrder is the entry point and stores
 * the restaurant and menu type that every later step reads, so the private steps depend on it
 * running first. Control passes asynchronously from the totals request to selectPaymentType, then
 * either through a saved-card lookup or directly to selectRequiredPaymentType and prepareOrder.
 * Progress, errors and toasts go to the optional ViewListener when one is given, and otherwise to
 * the activity's own dialog and toast helpers.
 */
package com.lorlalin.core.features.itemscanner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CalcTotals;
import com.lorlalin.core.core.api.model.Card;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.LoyaltyCardBalance;
import com.lorlalin.core.core.api.model.MaskedCard;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.PaymentCardBalance;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.OrderCacheManager;
import com.lorlalin.core.core.managers.OrderDataSource;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.core.managers.PaymentDataSource;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.data.CustomerDataSource;
import com.lorlalin.core.features.data.RestaurantsDataSource;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.controllers.OrderDefaultSelector;
import com.lorlalin.core.utils.RestaurantUtils;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScanAndPayRepository {

    private TacitApp mTacitApp;
    private BaseActivity mBaseActivity;

    private RestaurantsDataSource mRestaurantsDataSource;
    private OrderDataSource mOrderDataSource;
    private CustomerDataSource mCustomerDataSource;
    private PaymentDataSource mPaymentDataSource;
    private Restaurant mRestaurant;
    /**
     * Set together with mRestaurant by onReviewScanAndPayOrder; both are read by every later step.
     */
    private int mMenuType;

    private ViewListener mListener;

    /**
     * viewListener may be null, in which case the UI helpers fall back to the activity.
     */
    public ScanAndPayRepository(BaseActivity baseActivity, @Nullable final ViewListener viewListener) {
        mBaseActivity = baseActivity;
        mTacitApp = mBaseActivity.getTacitApp();
        mRestaurantsDataSource = Injection.INSTANCE.provideRestaurantsRepository(mTacitApp);
        mOrderDataSource = Injection.INSTANCE.provideOrderDataSource(mTacitApp);
        mCustomerDataSource = Injection.INSTANCE.provideCustomerRepository(mTacitApp);
        mPaymentDataSource = Injection.INSTANCE.providePaymentDataSource(mTacitApp.getAppContext());
        mListener = viewListener;
    }

    public void onReviewScanAndPayOrder(Restaurant restaurant, int menuType) {
        mRestaurant = restaurant;
        mMenuType = menuType;

        OrderCacheManager.OrderInfo currentOrder = mOrderDataSource.getCurrentOrderInfo();
        // Returns silently, with no message, when there is no cached order or when it belongs to
        // another restaurant or menu type.
        if (currentOrder == null
                || currentOrder.getRestaurantID() != restaurant.getId()
                || currentOrder.getMenuType() != mMenuType) {

            return;
        }
        // Only a non-empty item list is sent for totals; otherwise the user gets an empty-order
        // toast.
        if (currentOrder.getOrderMenuItems() != null && !currentOrder.getOrderMenuItems().isEmpty()) {
            ArrayList<OrderMenuItem> orderMenuItems = currentOrder.getOrderMenuItems();
            showProgress();
            // The totals request uses the order type derived from the menu type and the loyalty
            // flag. Its listener hides progress, then either continues with the totals or shows
            // the error's message.
            mOrderDataSource.calcTotals(mBaseActivity, restaurant, mMenuType, orderMenuItems, false, null,
                    RestaurantUtils.menuTypeToOrderType(mMenuType, false).format(), null,
                    isLoyaltyFlag(), new ResponseListener<CalcTotals>() {
                        @Override
                        public void onResponseReceive(@NonNull RequestContext requestContext,
                                                      @NonNull Response<CalcTotals> response) {
                            hideProgress();
                            if (response.hasResult()) {
                                selectPaymentType(response.getResult());
                            } else {
                                showError(response.getError().getLocalizedMessage());
                            }
                        }
                    }, null);
        } else {
            showToast(R.string.msg_order_list_is_empty);
        }
    }

    /**
     * True only when the customer holds a Loyalty or LoyaltyAndGift card and the restaurant
     * accepts LoyaltyCard payment for this menu type; the loop stops at the first such card.
     */
    private boolean isLoyaltyFlag() {
        boolean loyaltyFlag = false;
        List<CustomerCard> customerCards = mCustomerDataSource.getCustomer().getCustomerCards();
        if (customerCards != null) {
            for (CustomerCard card : customerCards) {
                if (card.getCardType().equals(Card.CardType.Loyalty.name())
                        || card.getCardType().equals(Card.CardType.LoyaltyAndGift.name())) {
                    loyaltyFlag = true;
                    break;
                }
            }
        }
        return (loyaltyFlag && mRestaurant.getSupportedPaymentTypes(mMenuType).
                contains(Restaurant.PaymentType.LoyaltyCard));
    }

    /**
     * Sorts the customer's cards by program, decides whether LoyaltyCard stays among the payment
     * types, then branches on what remains.
     */
    private void selectPaymentType(CalcTotals totals) {
        List<CustomerCard> loyaltyCardsToUse = new ArrayList<CustomerCard>();
        List<CustomerCard> giftCardToUse = new ArrayList<>();
        List<Restaurant.PaymentType> supportedPaymentTypes = mRestaurant.getSupportedPaymentTypes(mMenuType);
        Customer customer = mCustomerDataSource.getCustomer();
        List<CustomerCard> customerCards = customer.getCustomerCards();
        if (customerCards != null && !customerCards.isEmpty()) {
            for (CustomerCard card : customerCards) {
                // Loyalty and Gift cards count only when their program id equals the restaurant's
                // matching program; LoyaltyAndGift cards go to the gift list without a program
                // check.
                if (card.getCardType().equals(Card.CardType.Loyalty.name()) && mRestaurant.getLoyaltyProgram() != null
                        && mRestaurant.getLoyaltyProgram().getProgramId() ==
                        card.getPaymentCardProgram().getProgramId()) {
                    loyaltyCardsToUse.add(card);
                } else if (card.getCardType().equals(Card.CardType.Gift.name()) && mRestaurant.getGiftProgram() != null
                        && mRestaurant.getGiftProgram().getProgramId() ==
                        card.getPaymentCardProgram().getProgramId()) {
                    giftCardToUse.add(card);
                } else if (card.getCardType().equals(Card.CardType.LoyaltyAndGift.name())) {
                    giftCardToUse.add(card);
                }
            }
        }
        // Hide the loyalty card payment type if no loyalty card with a positive balance is available
        if (!loyaltyCardsToUse.isEmpty()) {
            // Sums the available amount of the matching loyalty cards and skips null balances; for
            // example, balances 0 and 12.5 give 12.5, which keeps LoyaltyCard, while all-zero or
            // all-null balances remove it.
            double totalLoyaltyBalance = 0;
            for (CustomerCard card : loyaltyCardsToUse) {
                if (card != null && card.getCardType().equals(Card.CardType.Loyalty.name()) &&
                        mRestaurant.getLoyaltyProgram().getProgramId() ==
                                card.getPaymentCardProgram().getProgramId()) {
                    PaymentCardBalance paymentCardBalance = card.getPaymentCardBalance();
                    if (paymentCardBalance != null) {
                        totalLoyaltyBalance += paymentCardBalance.getTotalAvailableAmount();
                    }
                }
            }
            if (totalLoyaltyBalance > 0) {
                // When the loyalty total is positive, a null list is replaced by an empty one so
                // the checks below can run.
                if (supportedPaymentTypes == null) {
                    supportedPaymentTypes = new ArrayList<Restaurant.PaymentType>();
                }
            } else {
                if (mRestaurant.getSupportedPaymentTypes(mMenuType).contains(Restaurant.PaymentType.LoyaltyCard)) {
                    supportedPaymentTypes.remove(Restaurant.PaymentType.LoyaltyCard);
                }
            }
        } else {
            // Without a matching loyalty card, LoyaltyCard is removed as well.
            if (mRestaurant.getSupportedPaymentTypes(mMenuType).contains(Restaurant.PaymentType.LoyaltyCard)) {
                supportedPaymentTypes.remove(Restaurant.PaymentType.LoyaltyCard);
            }
        }

        // With no types left, a toast is shown and the flow ends. If CreditCard is allowed, the
        // saved card is looked up first; otherwise the type is chosen at once, with no saved card
        // and a null masked number.
        if (supportedPaymentTypes.isEmpty()) {
            showToast(R.string.msg_no_payments_methods);
        } else if (supportedPaymentTypes.contains(Restaurant.PaymentType.CreditCard)) {
            getCreditCard(totals, customer, supportedPaymentTypes);
        } else {
            prepareOrder(totals, selectRequiredPaymentType(supportedPaymentTypes, false), null);
        }
    }

    /**
     * True when the customer has at least one gift card for the current restaurant.
     */
    private boolean isGiftCardExist() {
        List<CustomerCard> giftCardList = mCustomerDataSource.getCustomer().getCustomerGiftCards(mRestaurant);
        return giftCardList != null && giftCardList.size() > 0;
    }

    private void getCreditCard(final CalcTotals calcTotals, Customer customer, final List<Restaurant.PaymentType> paymentTypesFinal) {
        showProgress();
        // Asynchronous; the listener hides progress and then always continues to prepareOrder,
        // with or without a saved card.
        mPaymentDataSource.getMaskedCardByCustomerId(customer.getId(), new ResponseListener<MaskedCard[]>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<MaskedCard[]> response) {
                hideProgress();
                // Keeps its initial value when the lookup has no result, which makes hasSavedCard
                // false; otherwise it holds the first returned card's number after
                // Utils.maskNumber.
                String savedCard = "";
                if (response.hasResult()) {
                    savedCard = Utils.maskNumber(response.getResult()[0].getMaskedPan());
                }
                prepareOrder(calcTotals, selectRequiredPaymentType(paymentTypesFinal, !savedCard.isEmpty()), savedCard);
            }
        });
    }

    private Restaurant.PaymentType selectRequiredPaymentType(@NonNull final List<Restaurant.PaymentType> paymentTypes, boolean hasSavedCard) {
        Restaurant.PaymentType customerPaymentType = mCustomerDataSource.getCustomerDefaultPaymentType();
        // Works on a copy so that dropping GooglePay does not change the caller's list.
        List<Restaurant.PaymentType> availablePaymentTypes = new ArrayList<>(paymentTypes);
        boolean isGooglePayEnabled = mBaseActivity.getTacitApp().getSettings().isGooglePayEnabled();
        // GooglePay is offered only when the app settings enable it, even if the restaurant
        // supports it.
        if (availablePaymentTypes.contains(Restaurant.PaymentType.GooglePay) && !isGooglePayEnabled) {
            availablePaymentTypes.remove(Restaurant.PaymentType.GooglePay);
        }

        // The final choice is delegated, using the customer's default type, the remaining types,
        // the saved-card flag and whether a gift card exists.
        OrderDefaultSelector selector = new OrderDefaultSelector(customerPaymentType, availablePaymentTypes, hasSavedCard, isGiftCardExist());
        return selector.getDefaultPaymentType();

    }

    private void prepareOrder(CalcTotals totals, Restaurant.PaymentType selectRequiredPaymentType, String maskedPan) {
        OrderServiceManager orderManager = mBaseActivity.getOrderManager();
        // The pickup time is now; setting the restaurant's time zone changes the calendar fields
        // but not the instant that getTime returns.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.setTimeZone(mRestaurant.getTimeZone());
        Date pickupTime = calendar.getTime();
        orderManager.setPickUpTime(mRestaurant, mMenuType, pickupTime);
        LoyaltyCardBalance loyaltyCardBalance = totals.getLoyaltyCardBalance();
        // Opens the order summary with every item from the order manager and the chosen type. It
        // also passes the masked card number, which may be null or empty, the table check and
        // loyalty balance from the totals, and the summary activity class the app supplies.
        ActivityNav.gotoOrderSummary(mBaseActivity, mRestaurant, mMenuType, orderManager.fetchAll(), selectRequiredPaymentType, maskedPan, totals.getTableCheck(), null, loyaltyCardBalance, true, mBaseActivity.getTacitApp().getOrderSummaryActivityClass());
    }

    /**
     * Uses the activity's progress dialog only when no listener was given; otherwise the listener
     * handles it. The other UI helpers below follow the same rule.
     */
    private void showProgress() {
        if (mBaseActivity != null && mListener == null) {
            Utils.showProgressDialog(mBaseActivity);
        } else {
            mListener.showProgress();
        }
    }

    private void hideProgress() {
        if (mBaseActivity != null && mListener == null) {
            Utils.hideProgressDialog(mBaseActivity);
        } else {
            mListener.hideProgress();
        }
    }

    /**
     * Without a listener the error is shown as a toast.
     */
    private void showError(String message) {
        if (mListener == null) {
            showToast(message);
        } else {
            mListener.showError(message);
        }
    }

    /**
     * Does nothing without a listener.
     */
    private void hideError() {
        if (mListener != null) {
            mListener.hideError();
        }
    }

    /**
     * Show toast message with provided id
     * @param resId is message id
     */
    private void showToast(int resId) {
        if (mBaseActivity != null && mListener == null) {
            final String message = mBaseActivity.getString(resId);
            Utils.showErrorToast(mBaseActivity, message);
        } else {
            mListener.showToast(resId);
        }
    }

    /**
     * Show toast message with provided string
     * @param message is message string
     */
    private void showToast(String message) {
        if (mBaseActivity != null && mListener == null) {
            Utils.showErrorToast(mBaseActivity, message);
        } else {
            mListener.showToast(message);
        }
    }

    /**
     * Optional UI sink; when set, it receives every progress, error and toast call instead of the
     * activity.
     */
    public interface ViewListener {
        void showProgress();
        void hideProgress();
        void showError(String errorMessage);
        void hideError();
        void showToast(int messageId);
        void showToast(String message);
    }
}
