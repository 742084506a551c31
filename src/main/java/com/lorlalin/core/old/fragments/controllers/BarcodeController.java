/*
 * Shows a payment barcode dialog only after three checks pass in order: the customer is signed in,
 * has a phone number and has a card stored in the vault. Each failed check starts a sign-in,
 * profile or card-entry screen for a result. onActivityResult calls showBarcode again once that
 * screen reports success, so the checks repeat until all pass or the user backs out. A newly
 * scanned card is sent to the payment manager, and the returned vault flag is copied onto the
 * current customer before the retry.
 */
package com.lorlalin.core.old.fragments.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Card;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.managers.PaymentServiceManager;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.login.SignInActivity;
import com.lorlalin.core.old.activities.ProfileActivity;
import com.lorlalin.core.old.fragments.dialogs.BarcodeDialog;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.Utils;

import io.card.payment.CreditCard;

public class BarcodeController extends DataControllerFragment
{

    private static final int REQUEST_CODE_PROFILE = 1;
    private static final int REQUEST_CODE_CREATE_CARD = 2;

    public static final int REQUEST_CODE_ADD_CARD_VIA_FREEDOM_PAY = 3655;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showBarcode() {
        final Customer customer = getCurCustomer();

        // Guests go to sign-in first. A RESULT_OK return retries only when the customer is no
        // longer a guest.
        if (customer.isGuest()) {
            ActivityNav.applyAnimAndStartActivityForResult(this,
                    new Intent(getActivity(), SignInActivity.class).
                            putExtra("POPUP_INFO", getString(R.string.msg_sign_in_to_pay)),
                    REQUEST_CODE_PROFILE, ActivityNav.AnimType.SlideFromBottomToTop);
            return;
        }


        // A missing or empty phone opens the profile screen with the phone marked as required. The
        // message uses the first name cropped with a limit of 25 plus the formatted profile
        // requirements.
        if (TextUtils.isEmpty(customer.getPhone())) {
            String lastNames = Utils.formatProfileRequirements(getActivity(),
                    customer,
                    true,
                    false);
            final String text = String.format(
                    getString(R.string.msg_specify_phone_num_to_pay), Utils.cropString(customer.getFirst(), 25), lastNames);

            Intent intent = new Intent(getActivity(), ProfileActivity.class);
            intent.putExtra("POPUP_INFO", text);
            intent.putExtra("PHONE_NUM_REQUIRED", true);


            ActivityNav.applyAnimAndStartActivityForResult(this, intent,
                    REQUEST_CODE_PROFILE, ActivityNav.AnimType.SlideFromBottomToTop);
            return;

        }

        if (customer.hasCardInVaultFlag()) {
            BarcodeDialog.newInstance().show(getChildFragmentManager());
        } else {
            addCreditCard();
        }
    }


    private void addCreditCard() {
        // The processor name is compared case-insensitively, and a match opens that processor's
        // card-entry screen. Any other processor uses the card scanner, with address validation
        // only when a context exists and the settings enable it.
        if ("FreedomPay".equalsIgnoreCase(getBaseActivity().getAppSettings().getPaymentProcessor())) {

            ActivityNav.gotoFreedomPay(this, REQUEST_CODE_ADD_CARD_VIA_FREEDOM_PAY);
        } else {

            Context context = getContext();
            boolean addressValidation = context != null && Injection.INSTANCE.provideManagerContext(context).getSettings().getCCAddressValidation();

            ActivityNav.gotoCreditCardScanner(this, REQUEST_CODE_CREATE_CARD, false, addressValidation);
        }

    }

    private Customer getCurCustomer() {
        return getBaseActivity().getCustomerManager().getCustomer();
    }

    private PaymentServiceManager getPaymentManager() {
        return getBaseActivity().getPaymentManager();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        final Customer customer = getCurCustomer();
        switch (requestCode) {
            case REQUEST_CODE_PROFILE:
                if (resultCode == Activity.RESULT_OK) {
                    if (!customer.isGuest()) {
                        showBarcode();
                    }
                }
                break;
            case REQUEST_CODE_ADD_CARD_VIA_FREEDOM_PAY:
                if (resultCode == Activity.RESULT_OK) {
                    showBarcode();
                }
                break;
            case REQUEST_CODE_CREATE_CARD:
                // A guest who reaches this result simply restarts the checks, which sends them to
                // sign-in.
                if (customer.isGuest()) {
                    showBarcode();
                    return;
                }
                if (data != null && data.hasExtra("io.card.payment.scanResult")) {
                    CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");


                    // The expiry year is reduced by 2000, so 2027 becomes 27. The holder name
                    // field is built from the customer's first and last names.
                    Card creditCard = new Card(scanResult.cardNumber, scanResult.expiryMonth, scanResult.expiryYear - 2000,
                            scanResult.cvv, customer.getFirst() + " " + customer.getLast(), null, null,
                            null, null, null, null, scanResult.postalCode, scanResult.cardholderName);
                    RequestStateHandler<Customer> handler = new RequestStateHandler<Customer>(getActivity()) {
                        @Override
                        protected void onSuccess(Customer customer) {
                            // Only the vault flag is copied from the response, so the next
                            // showBarcode call sees the new card and opens the dialog.
                            getCurCustomer().setHasCardInVaultFlag(customer.hasCardInVaultFlag());
                            showBarcode();

                        }
                    };
                    // A missing activity or an SDK brand id of 0 selects the createNewCreditCard
                    // overload without a brand id.
                    Integer sdkId = getBaseActivity() != null ?
                            getBaseActivity().getAppSettings().getSdkBrandId() : 0;
                    if (sdkId != 0) {
                        getPaymentManager().createNewCreditCard(customer.getId(), creditCard, sdkId, handler, null);
                    } else {
                        getPaymentManager().createNewCreditCard(customer.getId(), creditCard, handler, null);
                    }

                }
                break;
            default:
                break;
        }
    }
}
