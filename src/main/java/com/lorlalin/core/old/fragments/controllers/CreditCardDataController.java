/*
 * Obtains a card for the signed-in customer and reports its mask through the fragment action,
 * after which the controller removes itself. chooseCreditCard reuses the first vaulted card when
 * one exists and otherwise starts card entry. The scanCreditCard and addCreditCard entry points go
 * straight to entry, and all of them send guests to sign-in first. Results return through
 * onActivityResult, where a scanned card is either saved through the payment manager or, in update
 * mode, only masked. Each success ends in onCreditCardChosen, and most failures and cancellations
 * end in onCancel.
 */
package com.lorlalin.core.old.fragments.controllers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.lorlalin.core.core.api.model.Card;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.MaskedCard;
import com.lorlalin.core.core.api.model.SecureCardResponse;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.core.managers.PaymentServiceManager;
import com.lorlalin.core.core.managers.errors.ApiError;
import com.lorlalin.core.core.managers.handlers.CreditCardChoosenListener;
import com.lorlalin.core.features.login.SignInActivity;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.Utils;

import io.card.payment.CreditCard;

public class CreditCardDataController extends DataControllerFragment implements AlertFragment.OnClickListener {

    /**
     * Bundle key under which the masked card string is delivered to the action.
     */
    public static final String KEY_MASKED_CARD = "MASKED_CARD";
    private static final int REQUEST_CODE_CREATE_CARD = 1;
    private static final int REQUEST_CODE_UPDATE_CARD = 2;
    private static final int REQUEST_CODE_PROVIDE_CARD = 3;
    private static final int REQUEST_CODE_PROFILE1 = 4;
    private static final int REQUEST_CODE_PROFILE2 = 5;
    /**
     * Handled like REQUEST_CODE_CREATE_CARD, except that the card is saved through
     * createNewCreditCard even in update mode.
     */
    private static final int REQUEST_CODE_CREATE_CARD_3d = 6;
    public static final int REQUEST_CODE_ADD_CARD_VIA_FREEDOM_PAY = 3657;

    /**
     * Set through setIsForUpdate and passed to the card scanner. When true, a returned scan is
     * masked and reported without calling createNewCreditCard, unless the request code is the 3D
     * Secure one.
     */
    private boolean mIsForUpddate;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Tag of the alert shown for the three handled vault errors. onClick matches it to tell that
     * alert's buttons from those of other alerts.
     */
    private static final String FTAG_CARD_REQUEST = "CreditCardDataController.CARD_REQUEST";


    public void chooseCreditCard() {

        final Customer customer = getCustomerManager().getCustomer();

        if (customer.isGuest()) {
            ActivityNav.applyAnimAndStartActivityForResult(this,
                    new Intent(getActivity(), SignInActivity.class),
                    REQUEST_CODE_PROFILE1, ActivityNav.AnimType.SlideFromBottomToTop);
            return;
        }
        // Only the first card in the response is used; an empty list cancels.
        if (customer.hasCardInVaultFlag()) {
            getPaymentManager().getMaskedCardByCustomerId(customer.getId(), new RequestStateHandler<MaskedCard[]>(getActivity()) {
                @Override
                protected void onSuccess(final MaskedCard[] maskedCard) {
                    if (maskedCard.length == 0) {
                        CreditCardDataController.this.onCancel();
                        return;
                    }
                    final MaskedCard card = maskedCard[0];
                    onCreditCardChosen(Utils.getCardMask(card));
                }

                @Override
                protected void onError(final RequestContext context,
                                       final ResponseError error) {
                    boolean isHandled = false;
                    if (error instanceof ApiError) {
                        final ApiError apiError = (ApiError) error;

                        // These three codes show the server's message and wait for onClick, whose
                        // positive button starts card entry under REQUEST_CODE_PROVIDE_CARD. Any
                        // other error gets the handler's default processing and then cancels.
                        if ("ERR100".equals(apiError.getCode()) || "ERR016".equals(apiError.getCode()) || "ERR031".equals(apiError.getCode())) {
                            isHandled = true;

                            AlertFragment.newInstance(apiError.getMessage())
                                    .setDisplayCloseIcon(false)
                                    .setTargetFragment(CreditCardDataController.this)
                                    .show(CreditCardDataController.this.getActivity().getSupportFragmentManager(), FTAG_CARD_REQUEST);

                        }
                    }

                    if (!isHandled) {
                        super.onError(context, error);

                        CreditCardDataController.this.onCancel();
                    }
                }
            });
        } else if ("FreedomPay".equalsIgnoreCase(getBaseActivity().getAppSettings().getPaymentProcessor())) {
            gotoFreedomPay();
        } else {
            ActivityNav.gotoCreditCardScanner(this, REQUEST_CODE_CREATE_CARD, mIsForUpddate, isAddressValidationNeed());
        }
    }

    private void gotoFreedomPay() {
        ActivityNav.gotoFreedomPay(this, REQUEST_CODE_ADD_CARD_VIA_FREEDOM_PAY);
    }

    /**
     * Unlike chooseCreditCard, this skips the vault lookup. After a guest signs in,
     * onActivityResult repeats it through scanCreditCard(null).
     */
    public void scanCreditCard(CreditCardChoosenListener listener) {

        final Customer customer = getCustomerManager().getCustomer();

        if (customer.isGuest()) {
            ActivityNav.applyAnimAndStartActivityForResult(this,
                    new Intent(getActivity(), SignInActivity.class),
                    REQUEST_CODE_PROFILE2, ActivityNav.AnimType.SlideFromBottomToTop);
            return;
        }

        if ("FreedomPay".equalsIgnoreCase(getBaseActivity().getAppSettings().getPaymentProcessor())) {
            gotoFreedomPay();
        } else {
            ActivityNav.gotoCreditCardScanner(this, REQUEST_CODE_CREATE_CARD, mIsForUpddate, isAddressValidationNeed());
        }

    }

    private boolean isAddressValidationNeed() {
        // False when no customer manager is available; otherwise the address-validation setting is
        // passed on to the scanner.
        return getCustomerManager() != null && getCustomerManager().getManagerContext().getSettings().getCCAddressValidation();
    }

    /**
     * form3dSecure changes only the request code, which makes the result path save the card
     * whatever the update mode. The scanner is started with update mode false, and the processor
     * branch does not use the flag.
     */
    public void scanCreditCard(CreditCardChoosenListener listener, boolean form3dSecure) {

        final Customer customer = getCustomerManager().getCustomer();

        if (customer.isGuest()) {
            ActivityNav.applyAnimAndStartActivityForResult(this,
                    new Intent(getActivity(), SignInActivity.class),
                    REQUEST_CODE_PROFILE2, ActivityNav.AnimType.SlideFromBottomToTop);
            return;
        }
        int requestCode = !form3dSecure ? REQUEST_CODE_CREATE_CARD : REQUEST_CODE_CREATE_CARD_3d;

        if ("FreedomPay".equalsIgnoreCase(getBaseActivity().getAppSettings().getPaymentProcessor())) {
            gotoFreedomPay();
        } else {
            ActivityNav.gotoCreditCardScanner(this, requestCode, false, isAddressValidationNeed());
        }

    }

    public void removeCard(Customer customer, final CreditCardChoosenListener creditCardChoosenListener) {
        // Delegates entirely to the payment manager. This controller neither performs its action
        // nor removes itself here.
        getPaymentManager().removeCreditCard(customer, creditCardChoosenListener);
    }

    /**
     * Uses ActivityNav.gotoCreditCard instead of the scanner, without checking the processor
     * setting. It runs under REQUEST_CODE_CREATE_CARD, so its result takes the same scan-result
     * branch.
     */
    public void addCreditCard(final CreditCardChoosenListener listener) {
        final Customer customer = getCustomerManager().getCustomer();

        if (customer.isGuest()) {
            ActivityNav.applyAnimAndStartActivityForResult(this,
                    new Intent(getActivity(), SignInActivity.class),
                    REQUEST_CODE_PROFILE2, ActivityNav.AnimType.SlideFromBottomToTop);
            return;
        }
        ActivityNav.gotoCreditCard(this, REQUEST_CODE_CREATE_CARD);
    }

    /**
     * performAction passes the bundle to the base dispatch and then removes this controller from
     * whichever fragment manager holds it. The controller is therefore gone after any choice or
     * cancel.
     */
    private void onCreditCardChosen(String maskedCard) {
        Bundle params = new Bundle();
        params.putString(KEY_MASKED_CARD, maskedCard);
        performAction(params);
    }

    private void onCreditCardChosen(SecureCardResponse secureCardResponse, String maskedCard) {
        Bundle params = new Bundle();
        params.putString(KEY_MASKED_CARD, maskedCard);
        params.putParcelable("KEY_MASKED_CARD_SecureCardResponse", secureCardResponse);
        performAction(params);
    }

    /**
     * A cancel performs the action with null parameters. A chosen card always arrives as a bundle
     * holding KEY_MASKED_CARD.
     */
    private void onCancel() {
        performAction(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final Customer customer = getCustomerManager().getCustomer();

        switch (requestCode) {
            // Sign-in results: RESULT_OK restarts the original flow if the customer is no longer a
            // guest, and any other result code cancels.
            case REQUEST_CODE_PROFILE1:
                if (resultCode == Activity.RESULT_OK) {
                    if (!customer.isGuest()) {
                        chooseCreditCard();
                    }
                } else {
                    onCancel();
                }
                break;
            case REQUEST_CODE_PROFILE2:
                if (resultCode == Activity.RESULT_OK) {
                    if (!customer.isGuest()) {
                        scanCreditCard(null);
                    }
                } else {
                    onCancel();
                }
                break;
            case REQUEST_CODE_CREATE_CARD:
            case REQUEST_CODE_UPDATE_CARD:
            case REQUEST_CODE_PROVIDE_CARD:
            case REQUEST_CODE_CREATE_CARD_3d:
                // Success is judged only by the presence of the scanner extra; without it, the
                // flow cancels.
                if (data != null && data.hasExtra("io.card.payment.scanResult")) {
                    CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");


                    // The expiry year minus 2000 gives two digits, so 2027 becomes 27. The holder
                    // name comes from the customer's profile names, and the scanned cardholder
                    // name is passed separately as the last argument.
                    Card creditCard = new Card(scanResult.cardNumber, scanResult.expiryMonth, scanResult.expiryYear - 2000, scanResult.cvv,
                            customer.getFirst() + " " + customer.getLast(), scanResult.cvv, null, null,
                            null, null, null, scanResult.postalCode, scanResult.cardholderName);

                    final RequestStateHandler<Customer> handler = new RequestStateHandler<Customer>(getActivity()) {
                        @Override
                        protected void onSuccess(Customer result) {

                            // Reached only after createNewCreditCard succeeds. The mask is built
                            // from the scanned number, not from the returned customer.
                            switch (requestCode) {
                                case REQUEST_CODE_CREATE_CARD:
                                case REQUEST_CODE_UPDATE_CARD:
                                case REQUEST_CODE_PROVIDE_CARD:
                                case REQUEST_CODE_CREATE_CARD_3d:
                                    String maskCard = Utils.getCardMask(scanResult.cardNumber);
                                    onCreditCardChosen(maskCard);
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        protected void onError(RequestContext context, ResponseError error) {
                            super.onError(context, error);
                            // After the handler's default error processing, a save failure
                            // cancels, which also removes the controller.
                            CreditCardDataController.this.onCancel();
                        }
                    };

                    switch (requestCode) {
                        case REQUEST_CODE_CREATE_CARD:
                        case REQUEST_CODE_UPDATE_CARD:
                        case REQUEST_CODE_PROVIDE_CARD:
                        case REQUEST_CODE_CREATE_CARD_3d:
                            if (data.getParcelableExtra("io.card.payment.scanResult") != null) {
                                // The entry screen saves the card only when asked to
                                // (extra_update_card); otherwise it is saved here.
                                if (!mIsForUpddate || requestCode == REQUEST_CODE_CREATE_CARD_3d) {
                                    getPaymentManager().createNewCreditCard(customer.getId(), creditCard, handler, null);
                                    break;
                                }
                                // Update mode with a non-3D request code reports the mask straight
                                // away without saving.
                                String maskCard = Utils.getCardMask(((CreditCard) data.getParcelableExtra("io.card.payment.scanResult")).cardNumber);
                                onCreditCardChosen(maskCard);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    onCancel();
                }

                break;
            case REQUEST_CODE_ADD_CARD_VIA_FREEDOM_PAY:
                if (resultCode == Activity.RESULT_OK) {
                    // The vault is queried, and the first entry's masked PAN gets four asterisks
                    // in front, so a PAN of 1234 gives "**** 1234". An empty list performs no
                    // action.
                    getPaymentManager().getMaskedCardByCustomerId(customer.getId(), new RequestStateHandler<MaskedCard[]>(getActivity()) {
                        @Override
                        protected void onSuccess(MaskedCard[] maskedCard) {

                            if (maskedCard.length > 0) {

                                String maskCard = "**** " + maskedCard[0].getMaskedPan();
                                onCreditCardChosen(maskCard);
                            }

                        }

                        @Override
                        protected void onError(RequestContext context, ResponseError error) {
                            super.onError(context, error);
                            CreditCardDataController.this.onCancel();
                        }
                    });
                } else {
                    onCancel();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(AlertFragment alertFragment, DialogInterface dialog, int whichButton) {
        // Alerts with other tags are ignored. For the vault-error alert, the positive button
        // restarts card entry and any other button cancels.
        if (FTAG_CARD_REQUEST.equals(alertFragment.getTag())) {
            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                if ("FreedomPay".equalsIgnoreCase(getBaseActivity().getAppSettings().getPaymentProcessor())) {

                    gotoFreedomPay();
                } else {
                    ActivityNav.gotoCreditCardScanner(this, REQUEST_CODE_PROVIDE_CARD, mIsForUpddate, isAddressValidationNeed());
                }
            } else {
                onCancel();
            }
        }
    }

    private CustomerServiceManager getCustomerManager() {
        return getBaseActivity().getCustomerManager();
    }

    private PaymentServiceManager getPaymentManager() {
        return getBaseActivity().getPaymentManager();
    }

    /**
     * The flag is read when the scanner starts and again when its result arrives, so it must be
     * set before an entry flow begins to take effect.
     */
    public void setIsForUpdate(boolean needUpdate) {
        mIsForUpddate = needUpdate;
    }
}
