/*
 * Talks to the payment service for a customer's stored card: it reads the customer's masked cards,
 * adds a new card, removes the stored one, and fetches an order from Coinbase. It keeps one piece
 * of shared state, the default masked card, which getMaskedCardByCustomerId sets from the first
 * card returned, removeCreditCard and clearPaymentData reset to null, and getDefaultMaskedCard
 * reads. Adding a card goes through CreditCardListener, which updates the customer held by the
 * customer manager once the server answers.
 */
package com.lorlalin.core.core.managers;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.ExecutionStateListener;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.core.api.model.Card;
import com.lorlalin.core.core.api.model.CoinbaseOrderInfo;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerVault;
import com.lorlalin.core.core.api.model.MaskedCard;
import com.lorlalin.core.core.api.requests.CreateNewCreditCardRequest;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.app.ServiceManagerContext;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.core.managers.handlers.CreditCardChoosenListener;
import com.lorlalin.core.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentServiceManager extends BaseServiceManager implements Consts, PaymentDataSource {
    private MaskedCard mDefaultMaskedCard;
    /**
     * Used as the base URL by getCoinbaseOrder in place of the one built by buildURL.
     */
    private String mBaseCoinbaseUrl = "https://coinbase.com/api/v1/";

    public PaymentServiceManager(ServiceManagerContext managerContext) {
        super(managerContext);
    }

    @Override
    public MaskedCard getDefaultMaskedCard() {
        return mDefaultMaskedCard;
    }

    @Override
    protected String buildURL(String action) {
        // Joins base URL, payment service name, API version and action with no separator between
        // the first two, so base "B/", service "pay", version "2" and action "x" give
        // "B/pay/v2/x".
        Settings settings = getManagerContext().getSettings();
        return String.format("%s%s/v%s/%s",
                settings.getBaseUrl(),
                settings.getPaymentServiceName(),
                settings.getApiVersion(),
                action);
    }

    public AsyncResult<CoinbaseOrderInfo> getCoinbaseOrder(String token,
                                                           String baseCoinbaseUrl,
                                                           ResponseListener<CoinbaseOrderInfo> listener) {
        // The baseCoinbaseUrl argument is appended as a path segment after orders/, while the base
        // URL comes from mBaseCoinbaseUrl; the token goes in the access_token URL parameter.
        return executeAsync(
                createCommonRequestBuilder("GET")
                .setBaseUrl(mBaseCoinbaseUrl)
                .setAction("orders" +"/"+ baseCoinbaseUrl)
                .addUrlParam("access_token", token)
                .getRequest(),
                createJSONObjectHandler(CoinbaseOrderInfo.class),
                listener
        );
    }

    public void createNewCreditCard(int customerId,
                                    Card card,
                                    ResponseListener<Customer> listener,
                                    CreditCardChoosenListener mListener) {

        // Passes a null type, so the vault gets no brand id.
        createNewCreditCard(customerId, card, null, listener, mListener);
    }

    public void createNewCreditCard(int customerId,
                                    Card card,
                                    Integer type,
                                    ResponseListener<Customer> listener,
                                    CreditCardChoosenListener mListener) {

        // %02d pads to two digits but never truncates: month 3 and year 27 give "0327", while year
        // 2027 would give "032027".
        String expDate = String.format("%02d%02d",
                                        card.getExpMonth(),
                                        card.getExpYear());

        CustomerVault vault = new CustomerVault(  customerId,
                        card.getNumber(), /* accountNumber */
                        expDate,          /* expDate       */
                        card.getCVC(),    /* cvv           */
                        card.getPostalCode(),
                        card.getAddressZip(),
                        card.getCardHoldersName()
        );

        // The brand id is set only when a type is given.
        if (type != null)
            vault.setBrandId(type);

        CreateNewCreditCardRequest request = new CreateNewCreditCardRequest(vault);

        JSONObject data = null;

        try {
            // The request is serialized, parsed back, and only its customerVaultData object
            // becomes the POST body.
            data = new JSONObject(toJSON(request)).getJSONObject("customerVaultData");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The masked number is computed here, while the full card is still at hand, for
        // CreditCardListener to store on success.
        request(
                RequestMethod.POST,
                buildURL(String.format("customers/%d/profile.json/addWithAddress", customerId)),
                null,
                data.toString(),
                Customer.class,
                new CreditCardListener(Utils.maskNumber(card.getNumber()), listener, mListener),
                3);
    }

    @Override
    public void getMaskedCardByCustomerId(int customerId, ResponseListener<MaskedCard[]> listener) {
        request(
                RequestMethod.GET,
                buildURL(String.format("customers/%d/profile.json", customerId)),
                null,
                null,
                MaskedCard[].class,
                new ResponseListener<MaskedCard[]>() {
                    @Override
                    public void onResponseReceive(@NonNull RequestContext context, @NonNull Response<MaskedCard[]> response) {
                        if (response.hasResult()) {
                            if (response.getResult().length > 0) {
                                // Only the first card becomes the default; an empty array or an
                                // error keeps the previous default.
                                mDefaultMaskedCard = response.getResult()[0];
                            }
                        }

                        // Forwarded in every case, after the default has been updated, so the
                        // caller can read getDefaultMaskedCard inside its handler.
                        listener.onResponseReceive(context, response);
                    }
                },
                3
        );
    }

    public void clearPaymentData() {
        mDefaultMaskedCard = null;
    }

    public void removeCreditCard(final Customer customer,
                                 final CreditCardChoosenListener listener) {

        final int customerId = customer.getId();

        request(
                RequestMethod.DELETE,
                buildURL(String.format("customers/%d/profile.json/remove", customerId)),
                null,
                null,
                Customer.class,
                new ResponseListener<Customer>() {
                    @Override
                    public void onResponseReceive(@NonNull RequestContext context, @NonNull Response<Customer> response) {
                        if (response.hasResult()) {
                            // On success the customer object passed in, not the one held by the
                            // customer manager, loses its vault flag, and the cached default card
                            // is cleared.
                            customer.setHasCardInVaultFlag(false);
                            mDefaultMaskedCard = null;
                            listener.onRemoved();
                        } else {
                            listener.onError(response.getError().getMessage());
                        }
                    }
                }
        );
    }

    @Override
    public PaymentServiceManager getPaymentServiceManager() {
        // This manager is its own PaymentDataSource, so callers get the same instance and its
        // cached default card.
        return this;
    }

    /**
     * Wraps the caller's ResponseListener through its superclass and adds customer updates once
     * the server answers a card creation.
     */
    private class CreditCardListener extends ExecutionStateListener<Customer> {
        private boolean s3d = false;

        private CreditCardChoosenListener mListener;
        private String mMaskedCard;

        CreditCardListener(String maskedCardNo, ResponseListener<Customer> l, CreditCardChoosenListener mListener) {
            super(l);
            this.mMaskedCard = maskedCardNo;
            this.mListener   = mListener;
        }

        @Override
        public void onResponseReceive(@NonNull RequestContext context, @NonNull Response<Customer> response) {
            // The superclass handling runs before the customer is updated.
            super.onResponseReceive(context, response);

            if (response.hasResult()) {
                boolean cardFlag = response.getResult().hasCardInVaultFlag();

                // Updates the customer held by the customer manager; when the server reports no
                // card in the vault the mask is cleared rather than set.
                Customer customer = getManagerContext().getCustomerManager().getCustomer();
                customer.setHasCardInVaultFlag(cardFlag);
                customer.setCreditCardMask(cardFlag ? mMaskedCard : null);

                // Reload is requested only when a listener was given and the card is now in the
                // vault; on failure this listener gets no callback here.
                if (mListener != null && cardFlag) {
                    mListener.onReload();
                }
            }
        }
    }
}
