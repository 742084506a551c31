/*
 * Prepares a restaurant order for checkout and handles the delivery-range checks that come before
 * it. prepareOrder works as a resumable state machine: each time it is called it checks sign-in,
 * the delivery address, profile requirements, the table number and the payment type, and stops at
 * the first gap by opening an activity or dialog. The result of that activity or dialog comes back
 * through onActivityResult or a dialog callback, which calls prepareOrder again. Progress is kept
 * in mPaymentBundle, together with mRequestAction and mOrderMenuItems, and only the bundle and the
 * request action are saved in instance state. Each flow ends by calling performAction with the
 * caller's action and an outcome such as ACTION_ORDER_PREPARED, a take-out or delivery redirect,
 * or "DataControllerFragment.ACTION_CANCELED".
 */
package com.lorlalin.core.old.fragments.controllers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.util.ResponseHandler;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.AvailabilitySchedule;
import com.lorlalin.core.core.api.model.Card;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.CustomerMembership;
import com.lorlalin.core.core.api.model.DeliveryAddress;
import com.lorlalin.core.core.api.model.DeliveryCharge;
import com.lorlalin.core.core.api.model.MaskedCard;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.PaymentCardBalance;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.core.managers.errors.ApiError;
import com.lorlalin.core.core.managers.handlers.OnUserMembershipCardsChangedListener;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.data.mappers.CustomerMapper;
import com.lorlalin.core.features.delivery.DeliveryActivity;
import com.lorlalin.core.features.delivery.ResultOfSearch;
import com.lorlalin.core.features.login.SignInActivity;
import com.lorlalin.core.features.payment.PaymentActivity;
import com.lorlalin.core.features.points.PointActivity;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.ProfileActivity;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.old.fragments.dialogs.DeliveryAddressChooserFragment;
import com.lorlalin.core.old.fragments.dialogs.EditTextDialogFragment;
import com.lorlalin.core.old.fragments.dialogs.MembershipCodeChooserFragment;
import com.lorlalin.core.old.fragments.dialogs.PaymentTypePickerFragmentV2;
import com.lorlalin.core.old.fragments.dialogs.PostalCodeChooserFragment;
import com.lorlalin.core.old.fragments.dialogs.QuestionAlertFragment;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller fragment that implements the callback interface of every dialog it opens, so each
 * dialog can target this fragment and return the user's choice here. Several dialogs share one
 * interface, so the callbacks tell them apart by fragment tag. Each instance serves the single
 * restaurant given in its arguments.
 */
public class OrderDataController extends DataControllerFragment
        implements AlertFragment.OnClickListener,
        QuestionAlertFragment.Callback,
        PaymentTypePickerFragmentV2.Callback,
        DeliveryAddressChooserFragment.Callback,
        EditTextDialogFragment.Callback,
        OnUserMembershipCardsChangedListener {

    /**
     * Outcome names passed as the second argument of performAction. The string given to a flow is
     * the first argument, and one of these names tells that flow how it ended. ORDER_PREPARED
     * carries mPaymentBundle, DELIVERY_MENU carries the restaurant to switch to, and
     * DELIVERY_ADDRESS_CHANGED carries the new address.
     */
    public static final String ACTION_TAKE_OUT_MENU = "OrderDataController.TAKE_OUT_MENU";
    public static final String ACTION_DELIVERY_MENU = "OrderDataController.DELIVERY_MENU";
    public static final String ACTION_ORDER_PREPARED = "OrderDataController.ORDER_PREPARED";
    public static final String ACTION_DELIVERY_ADDRESS_CHANGED = "OrderDataController.DELIVERY_ADDRESS_CHANGED";
    public static final String ACTION_VIEW_DELIVERY_MENU = "OrderDataController.VIEW_DELIVERY_MENU";
    public static final String ACTION_CONTINUE_TIME_SLOT_POINT_FLOW = "OrderDataController.ACTION_CONTINUE_TIME_SLOT_POINT_FLOW";

    /**
     * Keys shared by the arguments, mPaymentBundle, dialog params and result bundles. They are
     * public so that whoever receives an ORDER_PREPARED or DELIVERY_MENU bundle can read its
     * values with the same keys.
     */
    public static final String KEY_RESTAURANT = "OrderDataController.RESTAURANT";
    public static final String KEY_DELIVERY_ADDRESS = "OrderDataController.DELIVERY_ADDRESS";
    public static final String KEY_DELIVERY_CHARGE = "OrderDataController.DELIVERY_CHARGE";
    public static final String KEY_MASKED_CARD = "OrderDataController.MASKED_CARD";
    public static final String KEY_TABLE_REF = "OrderDataController.TABLE_REF";
    public static final String KEY_PAYMENT_TYPE = "OrderDataController.PAYMENT_TYPE";
    /**
     * Key for a boolean in the payment bundle that is true only when the chosen payment type is
     * LoyaltyCard; updateOrderPaymentType sets it on every payment type choice.
     */
    public static final String KEY_LOYALTY_CARD_BALANCE_FLAG = "key_loyalty_card_balance_flag";

    /**
     * FTAG_ values are dialog tags. They are the only way the shared callbacks (onClick,
     * onPositiveChosen, onCancel, onProceedToPayment) can tell which dialog produced an event, so
     * a dialog must be shown with the matching tag or its result is ignored or sent down another
     * branch.
     */
    private static final String KEY_ACCENT_COLOR = "key_accent_color";
    private static final String KEY_MENU_TYPE = "OrderDataController.MENU_TYPE";
    private static final String KEY_PAYMENT_BUNDLE = "OrderDataController.PAYMENT_BUNDLE";
    private static final String KEY_REQUEST_ACTION = "OrderDataController.REQUEST_ACTION";
    private static final String FTAG_MEMBERSHIP_CODE = "OrderDataController.MEMBERSHIP_CODE";
    private static final String FTAG_PHONE_NUM_OR_ADDRESS_REQUIRED2 = "OrderDataController.PHONE_NUM_OR_ADDRESS_REQUIRED2";
    private static final String FTAG_DELIVERY_LOCATION_CHOOSER = "OrderDataController.DELIVERY_LOCATION_CHOOSER";
    private static final String FTAG_DELIVERY_ADDRESS_CHOOSER = "OrderDataController.DELIVERY_ADDRESS_CHOOSER";
    private static final String FTAG_ANOTHER_RESTAURANT = "OrderDataController.ANOTHER_RESTAURANT";
    private static final String FTAG_GET_DELIVERY = "OrderDataController.GET_DELIVERY";
    private static final String FTAG_UNREACHABLE_ADDRESS = "OrderDataController.UNREACHABLE_ADDRESS";
    /**
     * Request codes for startActivityForResult, dispatched in the switch in onActivityResult. They
     * must stay distinct from each other and from REQUEST_CODE_ADD_CARD_FROM_ORDER (1013), which
     * is declared as an instance field further down.
     */
    private static final int REQUEST_CODE_PROFILE1 = 1001;
    private static final int REQUEST_CODE_PROFILE2 = 1002;
    private static final int REQUEST_CODE_ADD_ADDRESS = 1003;
    private static final int REQUEST_CODE_CHECK_DELIVERY = 1014;
    private static final int REQUEST_CODE_SELECT_DELIVERY_POINT_SLOT = 1015;

    /**
     * Read from the customer repository in every onCreate and not saved in instance state.
     * OrderDefaultSelector receives it as the customer's preference when a payment type is chosen
     * automatically.
     */
    private Restaurant.PaymentType mCustomerDefaultPaymentType;
    private int mAccentColor;
    /**
     * Collects the answers of the multi-step preparation: menu type, delivery address, delivery
     * charge, table ref, payment type, masked card and loyalty flag. prepareOrder skips a step
     * when its key is already present. The bundle is cleared after a successful ORDER_PREPARED, on
     * an empty cart, when no payment method is available, and on some cancellations.
     */
    private Bundle mPaymentBundle = new Bundle();
    /**
     * Action to resume with after an activity started for result returns. It is set just before
     * the launch, and onActivityResult reads it and resets it to null for the profile and
     * add-address request codes, so an action is never replayed twice.
     */
    private String mRequestAction;
    private final int REQUEST_CODE_ADD_CARD_FROM_ORDER = 1013;
    private boolean openReload = false;
    private PaymentTypePickerFragmentV2 paymentFragment = null;
    /**
     * Items of the order being prepared. prepareOrder sets this list and passes it back to itself
     * when it resumes, and the membership-code branch writes a code into each item that has none.
     * It is reset to null on success and when the membership code dialog is cancelled.
     */
    private List<OrderMenuItem> mOrderMenuItems;

    /**
     * Stores the restaurant and accent colour as fragment arguments so they survive recreation;
     * getRestaurant reads the restaurant back from the arguments on each call rather than caching
     * it.
     */
    public static OrderDataController newInstance(Restaurant restaurant, int accentColor) {
        OrderDataController f = new OrderDataController();
        Bundle args = new Bundle();
        args.putParcelable(KEY_RESTAURANT, restaurant);
        args.putInt(KEY_ACCENT_COLOR, accentColor);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The accent colour tints progress dialogs and question dialogs; it stays 0 when there are
        // no arguments.
        if (getArguments() != null) {
            mAccentColor = getArguments().getInt(KEY_ACCENT_COLOR);
        }

        // Restores the in-progress bundle and pending action only after recreation; on a fresh
        // start the empty bundle from the field initializer is kept and mRequestAction stays null.
        if (savedInstanceState != null) {
            mPaymentBundle = savedInstanceState.getBundle(KEY_PAYMENT_BUNDLE);
            mRequestAction = savedInstanceState.getString(KEY_REQUEST_ACTION);
        }
        mCustomerDefaultPaymentType = Injection.INSTANCE.provideCustomerRepository(getBaseActivity().getTacitApp()).getCustomerDefaultPaymentType();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the bundle and the pending action lets a flow that left for another activity
        // (sign-in, profile, payment) resume in onActivityResult even if this fragment was
        // recreated in between.
        outState.putBundle(KEY_PAYMENT_BUNDLE, mPaymentBundle);
        outState.putString(KEY_REQUEST_ACTION, mRequestAction);
    }

    public Restaurant getRestaurant() {
        // Reads the restaurant from the arguments each time, so every method sees the restaurant
        // passed to newInstance.
        return getArguments().getParcelable(KEY_RESTAURANT);
    }

    public boolean canViewDeliveryMenu(String actionAfter,
                                       boolean forceUseLocationChooserToManualAddress,
                                       boolean isFilterBySelectedBrands) {
        // Returns true when the order already has a delivery address for this restaurant and no
        // new choice is forced. Otherwise it starts DeliveryActivity and returns false, and the
        // search result arrives in onActivityResult under REQUEST_CODE_CHECK_DELIVERY, which then
        // calls findRestaurantInList. When the fragment has no activity, nothing is launched and
        // true is returned.
        boolean result = true;
        DeliveryAddress deliveryAddress = getOrderManager().getDeliveryAddress(getRestaurant());

        if (forceUseLocationChooserToManualAddress || deliveryAddress == null) {
            FragmentActivity currentActivity = getActivity();
            if (currentActivity != null) {
                result = false;
                final Intent intent = new Intent(currentActivity, DeliveryActivity.class);
                // DeliveryActivity gets the action to resume with and the brand filter flag; its
                // result later supplies the action, address and restaurant list to
                // findRestaurantInList.
                intent.putExtra("EXTRA_ACTION_AFTER", actionAfter);
                intent.putExtra("EXTRA_FILTER_BY_SELECTED_BRANDS", isFilterBySelectedBrands);
                startActivityForResult(intent, REQUEST_CODE_CHECK_DELIVERY);
            }
        }
        return result;
    }

    public boolean canAddToSlot(String actionAfter) {
        // A stored time slot id of -1 means no slot has been chosen yet. In that case this returns
        // false and opens PointActivity, passing the order's availability schedules when it has
        // any. The choice comes back under REQUEST_CODE_SELECT_DELIVERY_POINT_SLOT, where it is
        // stored and the flow continues with ACTION_CONTINUE_TIME_SLOT_POINT_FLOW.
        boolean result = true;
        int orderTimeSlotId = getOrderManager().getOrderTimeSlotId();
        if (orderTimeSlotId == -1) {
            result = false;
            List<AvailabilitySchedule> availabilitySchedules = getOrderManager().getCurrentOrderInfo().getMenuAvailabilityForTimeSlotSelection();
            if (availabilitySchedules != null) {
                showDeliveryPointSelectionWithSchedule(actionAfter, "", availabilitySchedules);
            } else {
                showDeliveryPointSelection(actionAfter, "");
            }
        }
        return result;
    }

    @NonNull
    public Intent getIntentForDeliveryPointSelection(Activity currentActivity, String actionAfter, String timeSlotIdSelected) {
        // Shared by both delivery point selection paths so that both send the same action,
        // restaurant id and preselected slot id extras.
        Intent intent = new Intent(currentActivity, PointActivity.class);
        intent.putExtra("EXTRA_ACTION_AFTER", actionAfter);
        intent.putExtra("EXTRA_RESTAURANT_ID", getRestaurant().getId());
        intent.putExtra("EXTRA_SELECTED_TIME_SLOT_ID", timeSlotIdSelected);
        return intent;
    }

    public void showDeliveryPointSelection(String actionAfter, String timeSlotIdSelected) {
        FragmentActivity currentActivity = getActivity();
        if (currentActivity != null) {
            final Intent intent = getIntentForDeliveryPointSelection(currentActivity, actionAfter, timeSlotIdSelected);
            startActivityForResult(intent, REQUEST_CODE_SELECT_DELIVERY_POINT_SLOT);
        }
    }


    public void showDeliveryPointSelectionWithSchedule(String actionAfter, String timeSlotIdSelected, List<AvailabilitySchedule> availabilitySchedules) {
        FragmentActivity currentActivity = getActivity();
        if (currentActivity != null) {
            final Intent intent = getIntentForDeliveryPointSelection(currentActivity, actionAfter, timeSlotIdSelected);

            // The schedule extra is added only for a non-empty list; it is copied into an
            // ArrayList because putParcelableArrayListExtra accepts only that type.
            if (availabilitySchedules != null && !availabilitySchedules.isEmpty()) {
                intent.putParcelableArrayListExtra("EXTRA_AVAILABILITY_SCHEDULE", new ArrayList<>(availabilitySchedules));
            }

            startActivityForResult(intent, REQUEST_CODE_SELECT_DELIVERY_POINT_SLOT);
        }
    }

    /**
     * Asks the order manager for the delivery charge at a postal code. A response with no
     * restaurant means the current restaurant delivers there: the address and charge are stored
     * and the flow goes on to the delivery menu. A response naming a restaurant means another
     * restaurant delivers instead, and the user is offered take-out or a switch. The address is
     * optional and is null when only a postal code was typed.
     */
    private void getDeliveryCharge(final String actionOnSuccess, final String postalCode, final Address address) {
        Customer customer = getCustomerManager().getCustomer();
        getOrderManager().getDeliveryCharge(getRestaurant(), customer, postalCode, new RequestStateHandler<DeliveryCharge>(getActivity()) {
            @Override
            protected void onSuccess(final DeliveryCharge deliveryCharge) {
                // Builds the DeliveryAddress before branching because all three branches either
                // store it or attach it to a dialog as a param.
                double deliveryChargeAmount = deliveryCharge.getDeliveryCharge();
                DeliveryAddress deliveryAddress = new DeliveryAddress();
                deliveryAddress.setAddress(address);
                deliveryAddress.setPostalCode(postalCode);
                deliveryAddress.setDeliveryCharge(deliveryChargeAmount);
                if (deliveryCharge.getRestaurant() == null) {
                    getOrderManager().setDeliveryAddress(deliveryAddress, getRestaurant());
                    performAction(actionOnSuccess, ACTION_VIEW_DELIVERY_MENU, null);
                } else if (getOrderManager().getAvailableOrderTypes(getRestaurant()).contains(MENU_TYPE_TAKE_OUT)) {
                    AlertFragment.newInstance(
                            (getRestaurant().getName() + " " + getString(R.string.dialog_restaurant_does_not_deliver_to_your_address)
                                    + " " + getRestaurant().getName() + " " + getString(R.string.dialog_or_get_delivery_from) + " "
                                    + deliveryCharge.getRestaurant().getName()))
                            .setVerticalButtons(true)
                            .setDisplayCloseIcon(true)
                            .setPositiveButtonText(getString(R.string.btn_take_out))
                            .setNeutralButtonText(getString(R.string.btn_delivery))
                            .setPositiveButtonBackground(R.drawable.all_round_white_bg, true)
                            .setNeutralButtonBackground(R.drawable.all_round_white_bg)
                            .setPositiveButtonTextColor(getResources().getColor(R.color.main_text_color))
                            .setNeutralButtonTextColor(getResources().getColor(R.color.main_text_color))
                            .setTargetFragment(OrderDataController.this)
                            .setParam(KEY_DELIVERY_ADDRESS, deliveryAddress)
                            .setParam(KEY_RESTAURANT, deliveryCharge.getRestaurant())
                            .setParam(KEY_REQUEST_ACTION, actionOnSuccess)
                            .show(getActivity().getSupportFragmentManager(),
                                    FTAG_ANOTHER_RESTAURANT);
                } else {
                    // Without take-out the only choice is yes or no to the suggested restaurant;
                    // onPositiveChosen handles yes under FTAG_GET_DELIVERY.
                    QuestionAlertFragment.newInstance(
                            getRestaurant().getName() + " " + getString(R.string.dialog_restaurant_not_deliver_to_your_address)
                                    + " " + deliveryCharge.getRestaurant().getName() + "?",
                            getString(R.string.yes), getString(R.string.no_thanks),
                            mAccentColor)
                            .setDisplayCloseIcon(true)
                            .setTargetFragment(OrderDataController.this)
                            .setParam(KEY_DELIVERY_ADDRESS, deliveryAddress)
                            .setParam(KEY_RESTAURANT, deliveryCharge.getRestaurant())
                            .setParam(KEY_REQUEST_ACTION, actionOnSuccess)
                            .show(getActivity().getSupportFragmentManager(), FTAG_GET_DELIVERY);
                }
            }

            @Override
            protected void onError(RequestContext ctx, ResponseError error) {
                // Only this one API error code gets special handling, and only when take-out is
                // available. The postal code chooser is marked as wrong, and the user is asked
                // whether to order take-out, which is handled under FTAG_UNREACHABLE_ADDRESS.
                // Every other error goes to the default RequestStateHandler handling.
                if (error instanceof ApiError && "ERR021".equals(((ApiError) error).getCode())) {
                    if (getOrderManager().getAvailableOrderTypes(getRestaurant()).contains(MENU_TYPE_TAKE_OUT)) {
                        PostalCodeChooserFragment.setPostalCodeIsWrong(true);
                        QuestionAlertFragment.newInstance(
                                getRestaurant().getName() + " " + getString(R.string.dialog_restaurant_not_deliver_to_your_address_order_takeout),
                                getString(R.string.yes), getString(R.string.no_thanks),
                                mAccentColor)
                                .setDisplayCloseIcon(true)
                                .setTargetFragment(OrderDataController.this)
                                .setParam(KEY_REQUEST_ACTION, actionOnSuccess)
                                .show(getActivity().getSupportFragmentManager(),
                                        FTAG_UNREACHABLE_ADDRESS);
                    } else {
                        super.onError(ctx, error);
                    }
                } else {
                    super.onError(ctx, error);
                }
            }
        });
    }

    //region EditTextDialogFragment.Callback

    @Override
    public void onPositiveChosen(EditTextDialogFragment fragment) {
        // For the postal code dialog, empty input returns without any action, so no outcome is
        // reported for that confirmation.
        if ("POSTAL_CODE".equals(fragment.getTag())) {
            String postalCode = fragment.getText();
            if (postalCode.isEmpty()) {
                return;
            }
            String locationChooserAction = fragment.getStringParam(KEY_REQUEST_ACTION);
            getDeliveryCharge(locationChooserAction, postalCode, null);
        } else if (FTAG_MEMBERSHIP_CODE.equals(fragment.getTag())) {
            String actionOnMembershipCodeChosen = fragment.getStringParam(KEY_REQUEST_ACTION);
            MembershipCodeChooserFragment membershipCodeFragment = (MembershipCodeChooserFragment) fragment;
            String code = membershipCodeFragment.getText();
            int menuType = mPaymentBundle.getInt(KEY_MENU_TYPE);
            for (OrderMenuItem item : mOrderMenuItems) {
                if (TextUtils.isEmpty(item.getMembershipCode())) {
                    item.setMembershipCode(code); // we are doing this becouse we want to save one membership program for all order item
                }
            }
            prepareOrder(actionOnMembershipCodeChosen, menuType, false, mOrderMenuItems);
        } else if (fragment.getEditText() != null) {
            String cardNumber = fragment.getEditText().getText().toString();
            // The card number is passed through Utils.fromCreditCardFormat before the empty check,
            // so the check runs on the converted text.
            cardNumber = Utils.fromCreditCardFormat(cardNumber);
            if (fragment.getPositiveButtonText().equals(getResources().getString(R.string.lbl_add))) {
                // On empty input the dialog is dismissed and shown again, which keeps the user at
                // the prompt rather than ending the flow.
                if (cardNumber.isEmpty()) {
                    fragment.dismiss();
                    fragment.show(getBaseActivity());
                } else {
                    Utils.showProgressDialog(getBaseActivity(), mAccentColor);
                    // This controller, which implements OnUserMembershipCardsChangedListener, is
                    // passed as the last argument. A non-null result also leads to
                    // onUserMemberShipCardsChanged, which hides the progress dialog and resumes
                    // prepareOrder with the stored action and menu type.
                    getCustomerManager().addOrUpdateMembershipNum(getCustomerManager().getCustomer(), getRestaurant(), cardNumber, new ResponseHandler<CustomerMembership[]>() {
                        @Override
                        protected void onSuccess(RequestContext ctx, CustomerMembership[] result) {
                            if (result != null) {
                                onUserMemberShipCardsChanged(getCustomerManager().getCustomer());
                            }
                        }
                    }, this);
                }
            }
        }

    }

    @Override
    public void onCancel(EditTextDialogFragment fragment) {
        // Cancelling the membership code dialog abandons the whole preparation. Every
        // EditTextDialogFragment cancel reports ACTION_CANCELED to the action stored in the
        // dialog's params.
        if (FTAG_MEMBERSHIP_CODE.equals(fragment.getTag())) {
            mPaymentBundle.clear();
            mOrderMenuItems = null;
        }
        String locationChooserAction = fragment.getStringParam(KEY_REQUEST_ACTION);
        performAction(locationChooserAction, "DataControllerFragment.ACTION_CANCELED", null);
    }

    //endregion

    public void prepareOrder(final String actionOnChoosePaymentType, final int menuType, final boolean alwaysShowDeliveryAddresses, final List<OrderMenuItem> menuItems) {
        // Default overload: a credit card payment type may be chosen for the customer
        // automatically.
        prepareOrder(actionOnChoosePaymentType, menuType, alwaysShowDeliveryAddresses, menuItems, true);
    }

    /**
     * Prepare for payment. Start action ORDER_PREPARED with payment info, otherwise
     * cancel.
     *
     * @param actionOnChoosePaymentType action to give or cancel
     * @param addCardFromCustomerProfile true - get the default credit card of the customer
     *                                    false - do not auto-selection "CreditCard" for payment method by default
     */
    public void prepareOrder(final String actionOnChoosePaymentType, final int menuType, final boolean alwaysShowDeliveryAddresses, final List<OrderMenuItem> menuItems, boolean addCardFromCustomerProfile) {

        // A detached fragment cannot show UI, so the partial state is dropped and nothing is
        // reported.
        if (getActivity() == null) {
            mPaymentBundle.clear();
            mOrderMenuItems = null;
            return;
        }

        // The items and menu type are recorded before any early return. Callbacks that resume
        // later read the menu type back from the bundle instead of receiving it as a parameter.
        mOrderMenuItems = menuItems;
        mPaymentBundle.putInt(KEY_MENU_TYPE, menuType);

        final CustomerServiceManager customerManager = getCustomerManager();

        final Customer customer = customerManager.getCustomer();
        final Restaurant restaurant = getRestaurant();

        // With no items in the order for this restaurant, the bundle is cleared and the method
        // returns without calling performAction.
        if (getOrderManager().getOrderItemsCount(restaurant) == 0) {
            mPaymentBundle.clear();
            return;
        }

        // Pre-fills only the address, not the charge, from the order manager's stored delivery
        // address; the delivery case below requires both keys.
        if (!mPaymentBundle.containsKey(KEY_DELIVERY_ADDRESS)) {
            // check if address already chosen
            DeliveryAddress deliveryAddress = getOrderManager().getDeliveryAddress(restaurant);
            if (deliveryAddress != null && deliveryAddress.getAddress() != null) {
                Address address = deliveryAddress.getAddress();
                mPaymentBundle.putParcelable(KEY_DELIVERY_ADDRESS, address);
            }
        }

        // Guests must sign in first. The action is kept in mRequestAction, and onActivityResult
        // under REQUEST_CODE_PROFILE1 calls prepareOrder again with alwaysShowDeliveryAddresses
        // set to true.
        if (customer.isGuest()) {
            // cancel payment type chosen; it will be restarted later again (onActivityResult)
            mRequestAction = actionOnChoosePaymentType;

            ActivityNav.applyAnimAndStartActivityForResult(this, new Intent(getActivity(), SignInActivity.class)
                    .putExtra("POPUP_INFO",
                            getString(R.string.msg_sign_in_to_place_order)), REQUEST_CODE_PROFILE1, ActivityNav.AnimType.SlideFromBottomToTop);

            return;
        }

        boolean orderTypeIsDelivery = menuType == MENU_TYPE_DELIVERY;

        // For delivery, isShouldUpdateCustomerAddresses also edits the customer's address list. It
        // puts a new address first, or moves the default flag to this address. When it returns
        // true, the customer is sent to the server. A response that has addresses makes the first
        // one the order's delivery address, and the whole method runs again. A response with no
        // result or no addresses leaves the progress dialog hidden and reports nothing.
        if (orderTypeIsDelivery && getOrderManager() != null && getOrderManager().getDeliveryAddress(restaurant) != null
                && getOrderManager().getDeliveryAddress(restaurant).getAddress() != null && isShouldUpdateCustomerAddresses(getOrderManager().getDeliveryAddress(restaurant).getAddress(), customer)) {
            Utils.showProgressDialog(getContext());
            customerManager.updateCustomer(customer, new ResponseListener<Customer>() {
                @Override
                public void onResponseReceive(@NonNull RequestContext ctx, @NonNull Response<Customer> response) {
                    Utils.hideProgressDialog(getContext());
                    if (response.hasResult() && response.getResult().getDeliveryAddresses().size() > 0) {
                        getOrderManager().setDeliveryAddress(CustomerMapper.toDeliveryAddress(response.getResult().getDeliveryAddresses().get(0), restaurant), restaurant);
                        prepareOrder(actionOnChoosePaymentType, menuType, alwaysShowDeliveryAddresses, menuItems, addCardFromCustomerProfile);
                    }
                }
            });
            return;
        }

        // check if profile has all required info
        String requirements = Utils.formatProfileRequirements(getActivity(), customer,
                true, orderTypeIsDelivery);
        // A non-null string means the profile lacks information the order needs, with delivery
        // adding its own requirements. The user is sent to DeliveryActivity under
        // REQUEST_CODE_PROFILE1 with the action saved, just as for a guest.
        if (requirements != null) {
            // cancel payment type chosen; it will be restarted later again (onActivityResult)
            mRequestAction = actionOnChoosePaymentType;
            FragmentActivity currentActivity = getActivity();
            // The brand filter flag comes from BaseActivity and defaults to true for any other
            // activity.
            boolean isFilterBySelectedBrands = currentActivity instanceof BaseActivity ? ((BaseActivity) currentActivity).isFilterBySelectedBrands() : true;
            final Intent intent = new Intent(getActivity(), DeliveryActivity.class);
            intent.putExtra("EXTRA_ACTION_AFTER", actionOnChoosePaymentType);
            intent.putExtra("EXTRA_FILTER_BY_SELECTED_BRANDS", isFilterBySelectedBrands);
            ActivityNav.applyAnimAndStartActivityForResult(this, intent, REQUEST_CODE_PROFILE1, ActivityNav.AnimType.SlideFromBottomToTop);
            return;
        }

        switch (menuType) {
            case MENU_TYPE_DELIVERY:
                // Fills in the address and charge together from the order manager when either is
                // missing. Both are written as a pair, so the charge always belongs to that stored
                // address.
                if (!mPaymentBundle.containsKey(KEY_DELIVERY_ADDRESS) || !mPaymentBundle.containsKey(KEY_DELIVERY_CHARGE)) {
                    DeliveryAddress deliveryAddress = getOrderManager().getDeliveryAddress(restaurant);
                    if (deliveryAddress != null && deliveryAddress.getAddress() != null) {
                        mPaymentBundle.putParcelable(KEY_DELIVERY_ADDRESS, deliveryAddress.getAddress());
                        mPaymentBundle.putDouble(KEY_DELIVERY_CHARGE, deliveryAddress.getDeliveryCharge());
                    }
                }

                // The chooser appears when the caller forces it or an address or charge is still
                // missing. onProceedToPayment stores the chosen address, removes the charge and
                // calls prepareOrder again. onTakeOut and onDelivery instead hand the flow to
                // another menu.
                if (alwaysShowDeliveryAddresses ||
                        !mPaymentBundle.containsKey(KEY_DELIVERY_ADDRESS) || !mPaymentBundle.containsKey(KEY_DELIVERY_CHARGE)) {
                    // change current location; it will be restarted later again (onProceedToPayment)
                    DeliveryAddressChooserFragment.newInstance((Address) mPaymentBundle.getParcelable(KEY_DELIVERY_ADDRESS),
                            getString(R.string.label_proceed_to_payment), true)
                            .setTargetFragment(this)
                            .setParam(KEY_REQUEST_ACTION, actionOnChoosePaymentType)
                            .show(getActivity().getSupportFragmentManager(),
                                    FTAG_DELIVERY_ADDRESS_CHOOSER);

                    return;
                }
                break;
            case MENU_TYPE_DINE_IN:
                // Dine-in asks for a table number only when the restaurant requires one and none
                // is stored yet. TableNumReceivedAction stores the table ref and resumes with the
                // action and menu type carried in its params.
                if (getOrderManager().requiresTableNum(restaurant, menuType) && !mPaymentBundle.containsKey(KEY_TABLE_REF)) {
                    TableNumController tableNumController = createDataController(TableNumController.class);

                    tableNumController.requestTableNumber(restaurant, true, new TableNumReceivedAction()
                            .setParam(KEY_REQUEST_ACTION, actionOnChoosePaymentType)
                            .setParam(KEY_MENU_TYPE, menuType));

                    return;
                }
                break;
        }

        //region Payment type selection

        List<CustomerCard> loyaltyCardList = new ArrayList<>();
        List<CustomerCard> giftCardList = new ArrayList<>();
        List<Restaurant.PaymentType> paymentTypesFinal = null;
        // The payment type is chosen only once per preparation; after updateOrderPaymentType
        // stores it, the next call skips to the final branch.
        if (!mPaymentBundle.containsKey(KEY_PAYMENT_TYPE)) {
            // A new list is built so that removing GooglePay or LoyaltyCard here does not change
            // the restaurant's own list of supported types.
            paymentTypesFinal = new ArrayList<>(restaurant.getSupportedPaymentTypes(menuType));
            boolean isGooglePayEnabledFromSettings = TacitApp.getInstance(getContext()).getSettings().isGooglePayEnabled();
            if (paymentTypesFinal.contains(Restaurant.PaymentType.GooglePay) && !isGooglePayEnabledFromSettings) {
                paymentTypesFinal.remove(Restaurant.PaymentType.GooglePay);
            }

            // collect the customer's loyalty and gift cards for this restaurant
            if (!customer.isGuest()) {
                List<CustomerCard> customerCards = customer.getCustomerCards();
                if (customerCards != null && !customerCards.isEmpty()) {
                    for (CustomerCard card : customerCards) {
                        if (card.getCardType().equals(Card.CardType.Loyalty.name()) && restaurant.getLoyaltyProgram() != null && restaurant.getLoyaltyProgram().getProgramId() == card.getPaymentCardProgram().getProgramId()) {
                            loyaltyCardList.add(card);
                        } else if (card.getCardType().equals(Card.CardType.Gift.name()) && restaurant.getGiftProgram() != null && restaurant.getGiftProgram().getProgramId() == card.getPaymentCardProgram().getProgramId()) {
                            giftCardList.add(card);
                        } else if (card.getCardType().equals(Card.CardType.LoyaltyAndGift.name())) {
                            giftCardList.add(card);
                        }
                    }
                }

            }
            // LoyaltyCard stays on offer only when the matching loyalty cards have a positive
            // total balance. For example, balances of 0 and 5.5 add up to 5.5, so the option is
            // kept; two cards at 0 add up to 0, so it is removed. A card with no balance object
            // adds nothing. With no loyalty cards at all, the option is removed.
            if (!loyaltyCardList.isEmpty()) {
                double totalAvailableAmount = 0;
                for (CustomerCard customerCard : loyaltyCardList) {
                    if (customerCard != null && customerCard.getCardType().equals(Card.CardType.Loyalty.name()) && restaurant.getLoyaltyProgram().getProgramId() == customerCard.getPaymentCardProgram().getProgramId()) {
                        PaymentCardBalance paymentCardBalance = customerCard.getPaymentCardBalance();
                        if (paymentCardBalance != null) {
                            totalAvailableAmount += paymentCardBalance.getTotalAvailableAmount();
                        }
                    }
                }
                if (!(totalAvailableAmount > 0) && restaurant.getSupportedPaymentTypes(menuType).contains(Restaurant.PaymentType.LoyaltyCard)) {
                    paymentTypesFinal.remove(Restaurant.PaymentType.LoyaltyCard);
                }
            } else {
                if (restaurant.getSupportedPaymentTypes(menuType).contains(Restaurant.PaymentType.LoyaltyCard)) {
                    paymentTypesFinal.remove(Restaurant.PaymentType.LoyaltyCard);
                }
            }
            // With no payment method left, the bundle is cleared and a toast is shown, and no
            // action is reported to the caller.
            if (paymentTypesFinal.isEmpty()) {
                mPaymentBundle.clear();
                Toast.makeText(getActivity(), getString(R.string.msg_no_payments_methods),
                        Toast.LENGTH_SHORT).show();
                return;
            }


            // When credit card is allowed and requested, the customer's saved card is fetched
            // first, asynchronously, so the default selector knows whether a card exists.
            // Otherwise the default is chosen at once with no card. Both paths go through
            // updateOrderPaymentType, which calls prepareOrder again.
            if (paymentTypesFinal.contains(Restaurant.PaymentType.CreditCard) && addCardFromCustomerProfile) {
                getCreditCard(actionOnChoosePaymentType, paymentTypesFinal, restaurant.getGiftProgram() != null || restaurant.getLoyaltyAndGiftProgram() != null);
            } else {
                OrderDefaultSelector defaultSelector = new OrderDefaultSelector(mCustomerDefaultPaymentType, paymentTypesFinal, false, isGiftCardExist(customer));
                updateOrderPaymentType(defaultSelector.getDefaultPaymentType(), "", actionOnChoosePaymentType);
            }
        } // end of payment type selection

        else { // payment type selected

            // For membership payment, the customer's membership code for this restaurant is copied
            // onto the order before it is reported as prepared.
            if (mPaymentBundle.getParcelable(KEY_PAYMENT_TYPE).equals(Restaurant.PaymentType.Membership) &&
                    (getCustomerManager().getCustomer() != null && getCustomerManager().getCustomer().getCurrentRestaurantCustomerMembership(restaurant) != null)) {
                getOrderManager().setMembershipCode(restaurant, getCustomerManager().getCustomer().getCurrentRestaurantCustomerMembership(restaurant).getMembershipCode(), true);
            }
            // The bundle is cleared only after performAction returns, so its values are in place
            // while the ORDER_PREPARED action runs; the next preparation then starts from empty.
            performAction(actionOnChoosePaymentType, ACTION_ORDER_PREPARED, mPaymentBundle);  // ends with a success!
            mPaymentBundle.clear();
            mOrderMenuItems = null;

        }
    }

    public boolean isGiftCardExist(Customer customer) {
        // Returns false when the customer's gift card list for this restaurant is null or empty.
        List<CustomerCard> customerGiftCards = customer.getCustomerGiftCards(getRestaurant());
        return customerGiftCards != null && customerGiftCards.size() > 0;
    }

    private void getCreditCard(final String actionOnChoosePaymentType, final List<Restaurant.PaymentType> paymentTypesFinal, final boolean checkGiftCard) {
        // Fetches the customer's masked cards and uses only the first one. When none come back,
        // maskedCard stays empty, and the selector is told there is no saved card. The gift card
        // check counts only when the restaurant has a gift or loyalty-and-gift program and the
        // customer has such a card.
        Utils.showProgressDialog(getActivity(), mAccentColor);
        getBaseActivity().getPaymentManager().getMaskedCardByCustomerId(getCustomerManager().getCustomer().getId(), new ResponseListener<MaskedCard[]>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext ctx, @NonNull Response<MaskedCard[]> result) {
                Utils.hideProgressDialog(getActivity());
                String maskedCard = "";
                if (result.hasResult() && result.getResult().length > 0) {
                    maskedCard = Utils.maskNumber(result.getResult()[0].getMaskedPan());
                }

                OrderDefaultSelector defaultSelector = new OrderDefaultSelector(mCustomerDefaultPaymentType, paymentTypesFinal, !maskedCard.isEmpty(), checkGiftCard && isGiftCardExist(getCustomerManager().getCustomer()));
                updateOrderPaymentType(defaultSelector.getDefaultPaymentType(), maskedCard, actionOnChoosePaymentType);
            }
        });
    }

    //region AlertFragment.OnClickListener

    @Override
    public void onClick(AlertFragment fragment, DialogInterface dialog, int which) {
        // The menu type is read from the bundle before dispatch because the profile branch uses it
        // to decide whether a delivery address is required.
        String actionAfterPrepare = fragment.getStringParam(KEY_REQUEST_ACTION);
        int menuTypeChosen = mPaymentBundle.getInt(KEY_MENU_TYPE);

        // Positive opens ProfileActivity asking for a phone number, and for a delivery address
        // when the menu type is delivery. The action is kept in mRequestAction, and the result is
        // handled under REQUEST_CODE_PROFILE2. Any other button cancels.
        if (FTAG_PHONE_NUM_OR_ADDRESS_REQUIRED2.equals(fragment.getTag())) {
            // open customer profile; it will be restarted (onActivityResult) with new payment type
            if (which == DialogInterface.BUTTON_POSITIVE) {
                final Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("PHONE_NUM_REQUIRED", true);
                if (menuTypeChosen == MENU_TYPE_DELIVERY) {
                    intent.putExtra("DELIVERY_ADDR_REQUIRED", true);
                }
                // cancel menu chosen and checkout; it will be restarted later again (onActivityResult)
                mRequestAction = actionAfterPrepare;

                ActivityNav.applyAnimAndStartActivityForResult(this, intent, REQUEST_CODE_PROFILE2, ActivityNav.AnimType.SlideFromBottomToTop);

            } else {
                performAction(actionAfterPrepare, "DataControllerFragment.ACTION_CANCELED", null);
            }
        } else if (FTAG_ANOTHER_RESTAURANT.equals(fragment.getTag())) {
            // Answers to the alert built by getDeliveryCharge or findRestaurantInList. Positive
            // switches to take-out. Neutral stores the address for the suggested restaurant and
            // passes that restaurant on with ACTION_DELIVERY_MENU. Negative cancels, and any other
            // value does nothing.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    performAction(actionAfterPrepare, ACTION_TAKE_OUT_MENU, null);
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    Restaurant restaurant = fragment.getParcelableParam(KEY_RESTAURANT);
                    DeliveryAddress deliveryAddress = fragment.getParcelableParam(KEY_DELIVERY_ADDRESS);

                    getOrderManager().setDeliveryAddress(deliveryAddress, restaurant);

                    Bundle result = new Bundle();
                    result.putParcelable(KEY_RESTAURANT, restaurant);
                    performAction(actionAfterPrepare, ACTION_DELIVERY_MENU, result);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    performAction(actionAfterPrepare, "DataControllerFragment.ACTION_CANCELED", null);
                    break;
                default:
                    break;
            }
        }
    }

    //endregion

    @Override
    public void onPositiveChosen(QuestionAlertFragment fragment) {
        // Yes on the unreachable-address dialog switches to take-out. Yes on the get-delivery
        // dialog stores the address for the suggested restaurant and redirects to it. Any other
        // QuestionAlertFragment opens PaymentActivity to add a card, and prepareOrder resumes
        // under REQUEST_CODE_ADD_CARD_FROM_ORDER.
        if (FTAG_UNREACHABLE_ADDRESS.equals(fragment.getTag())) {
            performAction(fragment.getStringParam(KEY_REQUEST_ACTION), ACTION_TAKE_OUT_MENU, null);
        } else if (FTAG_GET_DELIVERY.equals(fragment.getTag())) {
            Restaurant restaurant = fragment.getParcelableParam(KEY_RESTAURANT);
            DeliveryAddress deliveryAddress = fragment.getParcelableParam(KEY_DELIVERY_ADDRESS);
            getOrderManager().setDeliveryAddress(deliveryAddress, restaurant);

            Bundle result = new Bundle();
            result.putParcelable(KEY_RESTAURANT, restaurant);
            performAction(fragment.getStringParam(KEY_REQUEST_ACTION), ACTION_DELIVERY_MENU, result);
        } else {
            // add a payment card; the order is prepared again on return (onActivityResult)
            final Intent intent = new Intent(getActivity(), PaymentActivity.class);
            intent.putExtra("placeMyOrder", true);
            intent.putExtra("fromOrder", true);

            startActivityForResult(intent, REQUEST_CODE_ADD_CARD_FROM_ORDER);
        }
    }

    @Override
    public void onCancel(QuestionAlertFragment fragment) {
        // Only the unreachable-address dialog reports a cancellation; dismissing the get-delivery
        // dialog reports nothing.
        if (FTAG_UNREACHABLE_ADDRESS.equals(fragment.getTag())) {
            performAction(fragment.getStringParam(KEY_REQUEST_ACTION), "DataControllerFragment.ACTION_CANCELED", null);
        }
    }

    private void openMembershipCardEnterDialog() {
        // The dialog validates input against the restaurant's membership program format. It is
        // shown with an empty tag and no request action param, so its confirmation reaches the
        // fallback branch of onPositiveChosen, and the flow resumes with
        // onPaymentTypeChosenRequestAction.
        String regex = getRestaurant().getMembershipProgramFormat();
        String memberShipProgramName = getRestaurant().getMembershipProgramName();

        EditTextDialogFragment f = EditTextDialogFragment.newInstance(String.format(getResources().getString(R.string.enter_card_number_program_name), memberShipProgramName),
                "",
                regex,
                getResources().getString(R.string.lbl_add), "", false, true);
        f.setTargetFragment(this);
        f.setDisplayCloseIcon(true);
        f.show(getActivity().getSupportFragmentManager(), "");
    }

    //region PaymentTypePickerFragmentV2.Callback

    String onPaymentTypeChosenRequestAction;
    int onPaymentTypeChosenMenuType;

    void updateOrderPaymentType(Restaurant.PaymentType paymentType, String maskedCard, String actionOnChoosePaymentType) {
        // Stores the choice so that the next prepareOrder call takes the payment-type-present
        // branch; the masked card is empty when no saved card was found.
        mPaymentBundle.putParcelable(KEY_PAYMENT_TYPE, paymentType);
        mPaymentBundle.putString(KEY_MASKED_CARD, maskedCard);
        boolean loyaltyBalanceFlag = paymentType == Restaurant.PaymentType.LoyaltyCard;
        mPaymentBundle.putBoolean(KEY_LOYALTY_CARD_BALANCE_FLAG, loyaltyBalanceFlag);

        int menuTypeChosen = mPaymentBundle.getInt(KEY_MENU_TYPE);
        // True only when the customer has a membership for this restaurant with a non-empty code.
        boolean notificationEnabled = getCustomerManager().getCustomer().getCurrentRestaurantCustomerMembership(getRestaurant()) != null &&
                !TextUtils.isEmpty(getCustomerManager().getCustomer().getCurrentRestaurantCustomerMembership(getRestaurant()).getMembershipCode());
        // Membership payment without a stored code stops here to ask for the card number. Every
        // other choice goes straight back into prepareOrder.
        if (paymentType == Restaurant.PaymentType.Membership && !notificationEnabled) {
            onPaymentTypeChosenMenuType = menuTypeChosen;
            onPaymentTypeChosenRequestAction = actionOnChoosePaymentType;
            openMembershipCardEnterDialog();
        } else {
            prepareOrder(actionOnChoosePaymentType, menuTypeChosen, false, mOrderMenuItems);
        }

    }

    @Override
    public void onPaymentTypeChosen(PaymentTypePickerFragmentV2 fragment, Restaurant.PaymentType paymentType, String maskedCardChosen) {
        // repeat
        updateOrderPaymentType(paymentType, maskedCardChosen, fragment.getStringParam(KEY_REQUEST_ACTION));
    }

    @Override
    public void onCancel(PaymentTypePickerFragmentV2 fragment) {
        // Cancelling the picker drops the collected state but leaves mOrderMenuItems as it is.
        mPaymentBundle.clear();
        performAction(fragment.getStringParam(KEY_REQUEST_ACTION), "DataControllerFragment.ACTION_CANCELED", null);
    }

    //endregion

    @Override
    public void onProceedToPayment(DeliveryAddressChooserFragment fragment, Address deliveryAddress) {
        // For the address chooser, the new address replaces the stored one and the old charge is
        // removed. Callers are told of the change with ACTION_DELIVERY_ADDRESS_CHANGED (with an
        // extra false argument), and preparation resumes. For the location chooser, the address is
        // checked again through getDeliveryCharge using its postal code.
        String actionAfterPrepare = fragment.getStringParam(KEY_REQUEST_ACTION);
        int menuType = mPaymentBundle.getInt(KEY_MENU_TYPE);
        if (FTAG_DELIVERY_ADDRESS_CHOOSER.equals(fragment.getTag())) {
            mPaymentBundle.putParcelable(KEY_DELIVERY_ADDRESS, deliveryAddress);
            mPaymentBundle.remove(KEY_DELIVERY_CHARGE);

            Bundle params = new Bundle();
            params.putParcelable(KEY_DELIVERY_ADDRESS, deliveryAddress);
            performAction(actionAfterPrepare, ACTION_DELIVERY_ADDRESS_CHANGED, params, false);

            prepareOrder(actionAfterPrepare, menuType, false, mOrderMenuItems);
        } else if (FTAG_DELIVERY_LOCATION_CHOOSER.equals(fragment.getTag())) {
            // proceed with another restaurant
            getDeliveryCharge(actionAfterPrepare, deliveryAddress.getPostalCode(), deliveryAddress);
        }
    }

    @Override
    public void onTakeOut(DeliveryAddressChooserFragment fragment) {
        // Take-out is honoured only from the address chooser shown by prepareOrder; other tags are
        // ignored.
        if (FTAG_DELIVERY_ADDRESS_CHOOSER.equals(fragment.getTag())) {
            performAction(fragment.getStringParam(KEY_REQUEST_ACTION), ACTION_TAKE_OUT_MENU, null);
        }
    }

    @Override
    public void onDelivery(DeliveryAddressChooserFragment fragment, Restaurant restaurant, DeliveryAddress deliveryAddress) {
        // Switches the flow to the given restaurant's delivery menu; the deliveryAddress argument
        // is not used here.
        if (FTAG_DELIVERY_ADDRESS_CHOOSER.equals(fragment.getTag())) {
            String actionAfterPrepare = fragment.getStringParam(KEY_REQUEST_ACTION);

            Bundle result = new Bundle();
            result.putParcelable(KEY_RESTAURANT, restaurant);
            performAction(actionAfterPrepare, ACTION_DELIVERY_MENU, result);
        }
    }

    @Override
    public void onCancel(DeliveryAddressChooserFragment fragment) {
        // Only the location chooser reports a cancellation; closing the address chooser from
        // prepareOrder reports nothing.
        if (FTAG_DELIVERY_LOCATION_CHOOSER.equals(fragment.getTag())) {
            performAction(fragment.getStringParam(KEY_REQUEST_ACTION), "DataControllerFragment.ACTION_CANCELED", null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FragmentActivity currentActivity = getActivity();
        // Computed once for the profile and add-address branches below, defaulting to true outside
        // BaseActivity.
        boolean isFilterBySelectedBrands = currentActivity instanceof BaseActivity ? ((BaseActivity) currentActivity).isFilterBySelectedBrands() : true;
        switch (requestCode) {
            case REQUEST_CODE_PROFILE1:
                // store the chosen delivery address and repeat
                int menuType = mPaymentBundle.getInt(KEY_MENU_TYPE);
                String actionOnChoosePaymentType = mRequestAction;
                mRequestAction = null;
                if (resultCode == Activity.RESULT_OK) {
                    Restaurant restaurant = getRestaurant();
                    if (data != null && restaurant != null) {
                        ResultOfSearch resultOfSearch = data.getParcelableExtra("EXTRA_RESULT_OF_SEARCH");
                        Address deliveryAddressFromProfile = resultOfSearch.getAddress();
                        getOrderManager().setDeliveryAddress(CustomerMapper.toDeliveryAddress(deliveryAddressFromProfile, restaurant), restaurant);
                    }
                    prepareOrder(actionOnChoosePaymentType, menuType, true, mOrderMenuItems);
                } else {
                    performAction(actionOnChoosePaymentType, "DataControllerFragment.ACTION_CANCELED", null);
                }
                break;
            case REQUEST_CODE_PROFILE2:
                // profile updated; check delivery again
                actionOnChoosePaymentType = mRequestAction;
                mRequestAction = null;
                if (resultCode == Activity.RESULT_OK) {
                    canViewDeliveryMenu(actionOnChoosePaymentType, false, isFilterBySelectedBrands);
                } else {
                    performAction(actionOnChoosePaymentType, "DataControllerFragment.ACTION_CANCELED", null);
                }
                break;
            case REQUEST_CODE_ADD_ADDRESS:
                String actionOnAdded = mRequestAction;
                mRequestAction = null;
                if (resultCode == Activity.RESULT_OK) {
                    canViewDeliveryMenu(actionOnAdded, false, isFilterBySelectedBrands);
                } else {
                    performAction(actionOnAdded, "DataControllerFragment.ACTION_CANCELED", null);
                }
                break;
            case REQUEST_CODE_ADD_CARD_FROM_ORDER:
                // A newly added card's masked number goes into the bundle, and preparation resumes
                // with the saved action and menu type. A cancelled card entry reports nothing.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String maskedCard = data.getStringExtra("masked_card");
                        mPaymentBundle.putString(KEY_MASKED_CARD, maskedCard);
                    }
                    prepareOrder(onPaymentTypeChosenRequestAction, onPaymentTypeChosenMenuType, false, mOrderMenuItems);
                }
                break;
            case REQUEST_CODE_CHECK_DELIVERY:
                // A successful search is matched against the current restaurant in
                // findRestaurantInList; otherwise the base activity's pending item is cleared.
                if (resultCode == Activity.RESULT_OK) {
                    ResultOfSearch resultOfSearch = data.getParcelableExtra("EXTRA_RESULT_OF_SEARCH");
                    findRestaurantInList(resultOfSearch.getAction(), resultOfSearch.getAddress(), resultOfSearch.getRestaurantList());
                } else {
                    getBaseActivity().clearPendingItem();
                }
                break;
            case REQUEST_CODE_SELECT_DELIVERY_POINT_SLOT:
                if (resultCode == Activity.RESULT_OK) {
                    // The slot id arrives as a String and is parsed to int, so a non-numeric value
                    // throws NumberFormatException. The action to continue comes from the result
                    // intent, not from mRequestAction.
                    final String timeSlotIdChosen = data.getStringExtra("EXTRA_DELIVERY_POINT_TIMES_SLOT_ID");
                    final String actionAfter = data.getStringExtra("EXTRA_ACTION_AFTER");

                    getOrderManager().setOrderTimeSlotId(Integer.parseInt(timeSlotIdChosen));
                    performAction(actionAfter, ACTION_CONTINUE_TIME_SLOT_POINT_FLOW, null);
                } else {
                    getBaseActivity().clearPendingItem();
                }
                break;
        }
    }

    /**
     * Looks for the current restaurant among the restaurants that deliver to the searched address.
     * If it is found, the address is stored, updating the customer's list first when needed, and
     * the flow goes to the delivery menu. If the list is empty, take-out is offered. Otherwise the
     * first restaurant in the list is suggested in the same dialogs getDeliveryCharge uses.
     */
    private void findRestaurantInList(final String action, final Address deliveryAddress, final List<Restaurant> result) {
        Restaurant currentRestaurant = getRestaurant();
        for (int i = 0; i < result.size(); i++) {
            Restaurant restaurant = result.get(i);
            if (restaurant.getId() == currentRestaurant.getId()) {
                CustomerServiceManager customerManager = getCustomerManager();
                // No customer manager means the fragment has lost its BaseActivity, so the flow
                // stops silently.
                if (customerManager == null) {
                    return;
                }
                Customer customer = customerManager.getCustomer();
                // Guests have no saved address list, so the searched address is stored directly.
                if (customer.isGuest()) {
                    getOrderManager().setDeliveryAddress(CustomerMapper.toDeliveryAddress(deliveryAddress, currentRestaurant), currentRestaurant);
                    performAction(action, ACTION_VIEW_DELIVERY_MENU, null);
                    return;
                }
                // When the customer's list had to change, it is saved to the server first, and the
                // server's first address becomes the delivery address. A failed save shows the
                // error message in an alert.
                if (isShouldUpdateCustomerAddresses(deliveryAddress, customer)) {
                    Utils.showProgressDialog(getContext());
                    customerManager.updateCustomer(customer, new ResponseListener<Customer>() {
                        @Override
                        public void onResponseReceive(@NonNull RequestContext ctx, @NonNull Response<Customer> response) {
                            Utils.hideProgressDialog(getContext());
                            if (response.hasResult() && response.getResult().getDeliveryAddresses().size() > 0) {
                                getOrderManager().setDeliveryAddress(CustomerMapper.toDeliveryAddress(response.getResult().getDeliveryAddresses().get(0), currentRestaurant), currentRestaurant);
                                performAction(action, ACTION_VIEW_DELIVERY_MENU, null);
                            } else {
                                AlertFragment.newInstance(response.getError().getLocalizedMessage()).show(getActivity());
                            }

                        }
                    });
                } else {
                    // When the list did not change, the address must already be saved; the
                    // customer's own copy is used, and an alert is shown when no exact match is
                    // found.
                    Address address = findTheAddress(deliveryAddress, customer.getDeliveryAddresses());
                    if (address == null) {
                        AlertFragment.newInstance(getString(R.string.msg_error_cannot_find_adress)).show(getActivity());
                    } else {
                        getOrderManager().setDeliveryAddress(CustomerMapper.toDeliveryAddress(address, currentRestaurant), currentRestaurant);
                        performAction(action, ACTION_VIEW_DELIVERY_MENU, null);

                    }
                }
                return;
            }
        }

        // No restaurant delivers there, so only take-out is offered, under
        // FTAG_UNREACHABLE_ADDRESS.
        if (result.size() == 0) {
            QuestionAlertFragment.newInstance(currentRestaurant.getName() + " " + getString(R.string.dialog_restaurant_not_deliver_to_your_address_order_takeout), getString(R.string.yes), getString(R.string.no_thanks),
                    mAccentColor)
                    .setDisplayCloseIcon(true)
                    .setTargetFragment(OrderDataController.this)
                    .setParam(KEY_REQUEST_ACTION, action)
                    .show(getActivity().getSupportFragmentManager(),
                            FTAG_UNREACHABLE_ADDRESS);
            return;
        }
        // The first restaurant in the list is the suggestion. The dialog type depends on whether
        // the current restaurant offers take-out, as in getDeliveryCharge.
        if (getOrderManager().getAvailableOrderTypes(currentRestaurant).contains(MENU_TYPE_TAKE_OUT)) {
            AlertFragment.newInstance(
                    (currentRestaurant.getName() + " " + getString(R.string.dialog_restaurant_does_not_deliver_to_your_address)
                            + " " + currentRestaurant.getName() + " " + getString(R.string.dialog_or_get_delivery_from) + " "
                            + result.get(0).getName()))
                    .setVerticalButtons(true)
                    .setDisplayCloseIcon(true)
                    .setPositiveButtonText(getString(R.string.btn_take_out))
                    .setNeutralButtonText(getString(R.string.btn_delivery))
                    .setPositiveButtonBackground(R.drawable.all_round_white_bg, true)
                    .setNeutralButtonBackground(R.drawable.all_round_white_bg)
                    .setPositiveButtonTextColor(getResources().getColor(R.color.main_text_color))
                    .setNeutralButtonTextColor(getResources().getColor(R.color.main_text_color))
                    .setTargetFragment(OrderDataController.this)
                    .setParam(KEY_DELIVERY_ADDRESS, deliveryAddress)
                    .setParam(KEY_RESTAURANT, result.get(0))
                    .setParam(KEY_REQUEST_ACTION, action)
                    .show(getActivity().getSupportFragmentManager(),
                            FTAG_ANOTHER_RESTAURANT);
        } else {
            QuestionAlertFragment.newInstance(
                    currentRestaurant.getName() + " " + getString(R.string.dialog_restaurant_not_deliver_to_your_address)
                            + " " + result.get(0).getName() + "?",
                    getString(R.string.yes), getString(R.string.no_thanks),
                    mAccentColor)
                    .setDisplayCloseIcon(true)
                    .setTargetFragment(OrderDataController.this)
                    .setParam(KEY_DELIVERY_ADDRESS, deliveryAddress)
                    .setParam(KEY_RESTAURANT, result.get(0))
                    .setParam(KEY_REQUEST_ACTION, action)
                    .show(getActivity().getSupportFragmentManager(), FTAG_GET_DELIVERY);
        }
    }

    private Address findTheAddress(Address deliveryAddress, List<Address> addresses) {
        for (int i = 0; i < addresses.size(); i++) {
            Address address = addresses.get(i);
            if (Utils.equals(address.getAddressLine1(), deliveryAddress.getAddressLine1()) &&
                    Utils.equals(address.getLatitude(), deliveryAddress.getLatitude()) &&
                    Utils.equals(address.getLongitude(), deliveryAddress.getLongitude()) &&
                    Utils.equals(address.getPostalCode(), deliveryAddress.getPostalCode())) {
                return address;
            }
        }
        return null;
    }

    /**
     * Returns true when the customer's address list was changed here and should be saved. A new
     * address is inserted first and flagged as default. A known address is made the only default,
     * and the result is true only when it was not the default already. The match uses a 1e-6
     * tolerance on the coordinates.
     */
    private boolean isShouldUpdateCustomerAddresses(Address deliveryAddress, Customer customer) {
        boolean addressNotListed = true;
        boolean result = !addressNotListed;
        List<Address> customerAddresses = customer.getDeliveryAddresses();
        for (Address address : customerAddresses) {
            if (Utils.equals(address.getAddressLine1(), deliveryAddress.getAddressLine1()) &&
                    Utils.equalsDouble(address.getLatitude(), deliveryAddress.getLatitude(), 1.0E-6d) &&
                    Utils.equalsDouble(address.getLongitude(), deliveryAddress.getLongitude(), 1.0E-6d) &&
                    Utils.equals(address.getPostalCode(), deliveryAddress.getPostalCode())) {
                addressNotListed = false;
            }
        }
        if (!addressNotListed) {
            // pos is found with Address.equals; the loop sets the default flag on the entry at pos
            // only. For example, with [A(default), B] and B chosen, pos is 1, B was not default,
            // so the result is true and the flags become A false, B true.
            int pos = customerAddresses.indexOf(deliveryAddress);
            for (int i = 0; i < customerAddresses.size(); i++) {
                Address address = customerAddresses.get(i);
                if (pos == i && !address.getDefaultDeliveryAddressFlag()) {
                    result = true;
                }
                address.setDefaultDeliveryAddressFlag(pos == i);

            }
        } else {
            deliveryAddress.setDefaultDeliveryAddressFlag(true);
            customerAddresses.add(0, deliveryAddress);
            result = true;
        }
        return result;
    }

    private OrderServiceManager getOrderManager() {
        // Goes through getBaseActivity each time, so it depends on the fragment being attached to
        // a BaseActivity.
        return getBaseActivity().getOrderManager();
    }

    private CustomerServiceManager getCustomerManager() {
        BaseActivity baseActivity = getBaseActivity();
        // Returns null when detached; findRestaurantInList checks for this, while most other
        // callers use the result directly.
        if (baseActivity == null) {
            return null;
        }
        return baseActivity.getCustomerManager();
    }


    @Override
    public void onUserMemberShipCardsChanged(Customer customer) {
        // Called once a membership number has been added; hides the progress dialog shown in
        // onPositiveChosen and resumes with the saved action and menu type.
        Utils.hideProgressDialog(getBaseActivity());
        prepareOrder(onPaymentTypeChosenRequestAction, onPaymentTypeChosenMenuType, false, mOrderMenuItems);
    }

    /**
     * Static so the action holds no reference to a fragment instance; the fragment is handed back
     * on each call and cast to OrderDataController. It stores the table ref in the payment bundle
     * and calls prepareOrder again with the action and menu type from its params.
     */
    public static class TableNumReceivedAction extends TableNumController.TableNumReceivedAction {

        @Override
        public void onAction(BaseActivity activity,
                             Fragment fragment,
                             TableNumController controller,
                             int resultCode, String tableRef, String tableNum) {
            OrderDataController f = (OrderDataController) fragment;
            f.mPaymentBundle.putString(KEY_TABLE_REF, tableRef);
            f.prepareOrder(getStringParam(KEY_REQUEST_ACTION),
                    getIntParam(KEY_MENU_TYPE), false, f.mOrderMenuItems);
        }
    }

}
