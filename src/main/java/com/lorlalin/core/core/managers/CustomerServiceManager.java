/*
 * Keeps the app's current customer profile and sends the account, password, feedback, order
 * history, access code, membership, offer and payment card requests to REST services, with URLs
 * built from Settings. Initialization restores a persisted customer, then resolves it through a
 * pluggable strategy, either by creating a guest or by loading by token, inside a retry loop that
 * pauses for network changes or for a timed wait. Most calls that return a Customer wrap the
 * caller's listener in CustomerListener. CustomerListener posts the result to the LiveData and
 * hands it to setCustomerProfile. setCustomerProfile merges the token and cards from the previous
 * profile, persists, broadcasts ACCOUNT_CHANGED, and completes the callers that getLoadedCustomer
 * queued while the profile was still loading.
 */
package com.lorlalin.core.core.managers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.ExecutionStateListener;
import com.ellaza.asyncrequest.Request;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.ResultHandler;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.handlers.bitmap.BitmapHandler;
import com.ellaza.asyncrequest.requests.http.HttpRequest;
import com.ellaza.asyncrequest.requests.http.HttpResult;
import com.ellaza.asyncrequest.requests.rest.RestApiRequest;
import com.ellaza.asyncrequest.result.BitmapResult;
import com.ellaza.asyncrequest.util.AsyncResultProxy;
import com.ellaza.asyncrequest.util.DebugUtils;
import com.ellaza.asyncrequest.util.DiskCacheUtils;
import com.lorlalin.core.core.api.model.AccessCode;
import com.lorlalin.core.core.api.model.AddCustomerCard;
import com.lorlalin.core.core.api.model.Amount;
import com.lorlalin.core.core.api.model.AppSetting;
import com.lorlalin.core.core.api.model.AutoReloadSettingsBody;
import com.lorlalin.core.core.api.model.Card;
import com.lorlalin.core.core.api.model.CardHolderData;
import com.lorlalin.core.core.api.model.CardInfo;
import com.lorlalin.core.core.api.model.CardNumberRequest;
import com.lorlalin.core.core.api.model.CardOffers;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.CustomerMembership;
import com.lorlalin.core.core.api.model.CustomerPromoData;
import com.lorlalin.core.core.api.model.CustomerSurvey;
import com.lorlalin.core.core.api.model.History;
import com.lorlalin.core.core.api.model.OpenProviderAuth;
import com.lorlalin.core.core.api.model.PaymentCardBalance;
import com.lorlalin.core.core.api.model.PaymentCardTransaction;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.UpdateLoyaltyCardRequest;
import com.lorlalin.core.core.api.requests.AddLoyaltyCard;
import com.lorlalin.core.core.api.requests.AddOrUpdateMNumRequest;
import com.lorlalin.core.core.api.requests.ChangePasswordRequest;
import com.lorlalin.core.core.api.requests.CreateGuestRequest;
import com.lorlalin.core.core.api.requests.GenerateCardRequest;
import com.lorlalin.core.core.api.requests.LoginUserRequest;
import com.lorlalin.core.core.api.requests.OpenProviderAuthRequest;
import com.lorlalin.core.core.api.requests.PostAccessCodeRequest;
import com.lorlalin.core.core.api.requests.PostFeedbackRequest;
import com.lorlalin.core.core.api.requests.PostFeedbackRequestForOrder;
import com.lorlalin.core.core.api.requests.PostSurveyRequest;
import com.lorlalin.core.core.api.requests.ResetPasswordByPhoneRequest;
import com.lorlalin.core.core.api.requests.ResetPasswordRequest;
import com.lorlalin.core.core.api.requests.ShareWithFriendsRequest;
import com.lorlalin.core.core.api.requests.SignUpCustomerRequest;
import com.lorlalin.core.core.api.requests.SignUpCustomerWithLoyalityRequest;
import com.lorlalin.core.core.api.requests.UnauthorizedChangePasswordRequest;
import com.lorlalin.core.core.api.requests.UpdateCustomerRequest;
import com.lorlalin.core.core.api.requests.UploadAvatarRequest;
import com.lorlalin.core.core.api.requests.ValidateEmailRequest;
import com.lorlalin.core.core.api.requests.VerifyCardProfileRequest;
import com.lorlalin.core.core.app.AppPreferences;
import com.lorlalin.core.core.app.ServiceManagerContext;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.core.managers.datasource.OffersAndRewardsDataSource;
import com.lorlalin.core.core.managers.errors.ApiError;
import com.lorlalin.core.core.managers.handlers.EmailValidationHandler;
import com.lorlalin.core.core.managers.handlers.ErrorChecker;
import com.lorlalin.core.core.managers.handlers.OnCustomerCardProfileVerified;
import com.lorlalin.core.core.managers.handlers.OnUserMembershipCardsChangedListener;
import com.lorlalin.core.core.managers.handlers.VerifyCardHolderProfile;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.sdk.api.model.TokenProviderRequest;
import com.lorlalin.core.utils.NetworkUtil;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.listeners.OnUserCardsChangedListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Implements CustomerServiceDataSource. Subclasses can assign mRecreateGuestStrategy and
 * mCustomerInitStrategy to change how a customer is obtained, and must override readCard to
 * support it.
 */
public class CustomerServiceManager extends BaseServiceManager implements CustomerServiceDataSource{

    /**
     * Bundle key under which onSaveInstanceState stores the profile and from which
     * onRestoreInstanceState reads it back.
     */
    private static final String KEY_CUSTOMER = "CUSTOMER";
    /**
     * Monitor used only by init() and its connectivity receiver. The init thread sleeps on it
     * either until the receiver calls notify or until a timed pause ends after repeated API
     * errors.
     */
    protected final Object mSyncObj = new Object();
    /**
     * Starts as the default customer rather than null. getLoadedCustomer and isInitialized check
     * this object's isLoading flag to tell whether a real profile has arrived.
     */
    private Customer mCustomerProfile = Customer.createDefaultCustomer();
    /**
     * Listeners waiting for a customer that has finished loading. Only getLoadedCustomer adds to
     * it and only setCustomerProfile drains it. Both methods are synchronized on this instance, so
     * the check-then-enqueue and the drain cannot interleave.
     */
    private Queue<QueueEntry> mCustomerRequestQueue = new LinkedList<>();

    /**
     * Package-visible so tests can observe it. It is always written with postValue, because init
     * and the response callbacks can run off the main thread.
     */
    @VisibleForTesting
    final MutableLiveData<Customer> mCustomerObservable = new MutableLiveData<>();

    /**
     * Returns the MutableLiveData itself, so callers can post values to it as well as observe it.
     */
    public MutableLiveData<Customer> getCustomerObservable() {
        return mCustomerObservable;
    }

    /**
     * Stores and persists the profile before posting it, so an observer that calls getCustomer
     * when notified already sees the new customer.
     */
    public void postCustomer(Customer customer) {
        CustomerServiceManager.this.setCustomerProfile(customer, true);
        mCustomerObservable.postValue(customer);
    }

    /**
     * Builds access-code service URLs as base, service, "/v", version, "/", path. For example,
     * base "B", service "acs", version "3" and path "p" give "Bacs/v3/p". No separator is inserted
     * between base and service, so the base URL setting must supply one if it is needed.
     */
    protected String buildURLAccessCode(String path) {
        Settings settings = this.getManagerContext().getSettings();
        return String.format("%s%s/v%s/%s", settings.getBaseUrl(), settings.getAccessCodeService(), settings.getApiVersion(), path);
    }

    /**
     * Same pattern as buildURLAccessCode, but on the card payment service. The card, balance,
     * transaction and offer calls below go through it.
     */
    public String buildPaymentUrl(String path) {
        Settings settings = this.getManagerContext().getSettings();
        return String.format("%s%s/v%s/%s", settings.getBaseUrl(), settings.getCardPaymentServiceName(), settings.getApiVersion(), path);
    }

    /**
     * Restores and persists the customer state. The second constructor accepts it from outside, so
     * another implementation can be supplied.
     */
    protected CustomerStateManager mCustomerStateManager;

    /**
     * Optional override for recreateGuest. When it is null, recreateGuest resets the profile and
     * requests a new guest itself.
     */
    protected Function1<ResponseListener<Customer>, AsyncResult<Customer>> mRecreateGuestStrategy;

    /**
     * Decides how init obtains a customer from the restored one. If nothing has been assigned
     * before init runs, init sets it to BaseCustomerInitializeStrategy.
     */
    protected Function2<Customer, ResponseListener<Customer>, AsyncResult<Customer>> mCustomerInitStrategy;

    /**
     * Creates the default CustomerStateManager from the same context and delegates to the main
     * constructor.
     */
    public CustomerServiceManager(ServiceManagerContext context) {
        this(context, new CustomerStateManager(context));
    }

    public CustomerServiceManager(ServiceManagerContext managerContext, CustomerStateManager customerStateManager) {
        super(managerContext);
        mCustomerStateManager = customerStateManager;
        managerContext.getDataManager().getCustomerCardDataSource();
    }

    /**
     * Builds customer-service URLs with the same "%s%s/v%s/%s" pattern. Account, password,
     * feedback, membership, avatar and device registration calls use it.
     */
    @Override
    protected String buildURL(String path) {
        Settings settings = this.getManagerContext().getSettings();
        return String.format("%s%s/v%s/%s", settings.getBaseUrl(), settings.getCustomerServiceName(), settings.getApiVersion(), path);
    }

    @Override
    public Initializer getInitializer() {
        return new AsyncInitializer();
    }

    /**
     * Blocks the calling thread until a customer is resolved. It returns true once the customer is
     * stored and the app settings call has finished. It returns false only if the request was
     * cancelled. Every other ResponseError leads to a wait and another attempt, so the loop ends
     * only through a return.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected boolean init() {
        // Counts consecutive ApiError failures. Errors one to three increment it, from 1 to 2,
        // then 3, then 4. The fourth error finds 4 > 3, so the thread waits on mSyncObj for up to
        // 900000 ms (15 minutes) and the counter restarts at 1.
        int retries = 1;
        // A restored customer is applied with saveChanges false, since it was just read from
        // storage. If the result is null, the base strategy creates a guest instead of loading by
        // token.
        Customer customer = mCustomerStateManager.restoreCustomerState();
        if (customer != null ) {
           setCustomerProfile(customer, false);
        }

        // Lazy default, so a subclass can set its own strategy in its constructor before init
        // runs.
        if (mCustomerInitStrategy == null) {
            mCustomerInitStrategy = new BaseCustomerInitializeStrategy();
        }


        // loop is for (Connection Exception)
        AsyncResult<Customer> asyncResult = mCustomerInitStrategy.invoke(customer, null);
        // Each pass waits on the current asyncResult. Each error branch replaces asyncResult
        // before the loop repeats, so the next pass waits on the new attempt.
        while (true) {
            try {
                // waitForResult throws ResponseError or RequestCanceledException when the request
                // fails. In that case customer keeps its earlier value, either the restored
                // customer or null.
                customer = asyncResult.waitForResult();
                // Saved this time, so the next start can restore this customer.
                setCustomerProfile(customer, true);
                try {
                    // App settings are fetched only after the customer is known. A failure there
                    // is printed and does not fail initialization.
                    getAppSettings(null).waitForResult();
                } catch (ResponseError appSettingError) {
                    appSettingError.printStackTrace();
                }

                return true;
            } catch (RequestCanceledException e) {
                // A cancelled request ends initialization with false and no further attempts.
                return false;
            } catch (ResponseError error) {
                // Observers get the current profile even when the request failed, so UI bound to
                // the LiveData is not left without a value.
                mCustomerObservable.postValue(mCustomerProfile);
                error.printStackTrace();
                // An ApiError leads to a counted retry with an optional 15-minute pause. Any other
                // ResponseError waits for a connectivity broadcast before retrying.
                if (error instanceof ApiError) {
                    if (retries > 3) {
                        synchronized (mSyncObj) {
                            try {
                                // This timed wait can also end early when the connectivity
                                // receiver calls notify, or on interruption. The finally block
                                // resets the counter in every one of those cases.
                                mSyncObj.wait(900000);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            } finally {
                                retries = 1; // Reset retries counter.
                            }
                        }
                    } else {
                        ++retries;
                    }
                    // In SDK mode no guest customer is created
                    if (!getServiceManagerContext().getSettings().isFromSdk()) {
                        asyncResult = createGuest(Utils.getDeviceID(getAppContext()), null);
                    } else {
                        asyncResult = mCustomerInitStrategy.invoke(customer, null);
                    }
                } else {
                    // Created fresh for each network failure. It reacts only to a broadcast after
                    // which NetworkUtil reports a network, and ignores broadcasts that still show
                    // no connection.
                    BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                // Unregisters before notifying, so later connectivity broadcasts
                                // do not reach this receiver again.
                                getAppContext().unregisterReceiver(this);
                                synchronized (mSyncObj) {
                                    mSyncObj.notify();
                                }
                            }
                        }
                    };

                    // The receiver is registered while this thread holds mSyncObj. The receiver's
                    // synchronized notify therefore cannot run until wait() releases the monitor,
                    // so the notification cannot happen before this thread is waiting.
                    synchronized (mSyncObj) {
                        getAppContext().registerReceiver(networkStateReceiver,
                                new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                        try {
                            // Untimed wait. It ends on the receiver's notify, on interruption, or
                            // on a spurious wakeup, and a new attempt starts in every case.
                            mSyncObj.wait();
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }

                    // Retries the same strategy with the same customer once the wait ends.
                    asyncResult = mCustomerInitStrategy.invoke(customer, null);
                }
            } finally {
                // Runs after every pass, including the successful return. After a failed pass, the
                // customer posted is the restored one, if there was one.
                if (customer != null) {
                    mCustomerObservable.postValue(customer);
                }
            }
        }
    }

    /**
     * Resets to a fresh default customer marked as not loading, posts it and deletes the persisted
     * state file, so the next init restores nothing. This bypasses setCustomerProfile, so no
     * broadcast is sent and the queued listeners are not completed.
     */
    public void clearCustomerLastValueObserver(){
        mCustomerProfile = Customer.createDefaultCustomer();
        mCustomerProfile.setLoading(false);
        mCustomerObservable.postValue(mCustomerProfile);
        DiskCacheUtils.removeDataInCache(mCustomerStateManager.getCustomerStateFile());
    }

    /**
     * True only when initialization is not running and the current profile is non-null and has
     * finished loading.
     */
    public boolean isInitialized() {
        Customer customer = getCustomer();
        return !isInitializing() && customer != null && !customer.isLoading();
    }

    /**
     * Posts a guest-creation request carrying the device identifier. CustomerListener stores the
     * returned guest as the profile before the caller's listener runs, and the caller's listener
     * may be null.
     */
    private AsyncResult<Customer> createGuest(String uuid, ResponseListener<Customer> listener) {
        CreateGuestRequest request = new CreateGuestRequest(uuid);
        return request(RequestMethod.POST, this.buildURL("customers.json"), null, this.toJSON(request), Customer.class, new CustomerListener(listener), 16);
    }

    /**
     * Looks the customer up by its stored token, sent as the query parameters q=<token> and
     * type=token. The result goes through CustomerListener, so it replaces the profile.
     */
    protected AsyncResult<Customer> loadCustomerByToken(Customer customer, ResponseListener<Customer> listener) {
        List<RestApiRequest.KeyValueParam> params = new ArrayList<>();
        params.add(new RestApiRequest.KeyValueParam("q", customer.getToken()));
        params.add(new RestApiRequest.KeyValueParam("type", "token"));
        return this.request(RequestMethod.GET, this.buildURL("customers.json"), params, null, Customer.class, new CustomerListener(listener), 16);
    }

    /**
     * Synchronized on this instance, like setCustomerProfile. The default path writes the field
     * directly, with no merge, persist or broadcast, then requests a new guest whose response goes
     * through CustomerListener. When a strategy is set, the profile is left as it is and the
     * strategy decides.
     */
    synchronized void recreateGuest(ResponseListener<Customer> listener) {
        if (mRecreateGuestStrategy == null) {
            mCustomerProfile = Customer.createDefaultCustomer();
            createGuest(Utils.getDeviceID(getAppContext()), listener);
        } else {
            mRecreateGuestStrategy.invoke(listener);
        }
    }

    /**
     * Extends CustomerListener, so the profile is updated first by the super call. A failed login
     * is also sent to the log manager with the error's stack trace.
     */
    public void loginOAuth(OpenProviderAuth auth, ResponseListener<Customer> listener) {
        OpenProviderAuthRequest request = new OpenProviderAuthRequest(auth);
        request(RequestMethod.PUT, this.buildURL("customers.json/oplogin"), null, toJSON(request), Customer.class, new CustomerListener(listener){
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<Customer> response) {
                super.onResponseReceive( requestContext, response);
                if (response.withError()){
                    getManagerContext().getLogManager().postLog( "OAuth login", DebugUtils.getStackTraceString(response.getError()));
                }
            }
        });
    }

    /**
     * Uses only the customer's email and delegates to the email overload.
     */
    public void resetPassword(Customer customer, ResponseListener<Customer> listener) {
        resetPassword(customer.getEmail(), listener);
    }

    /**
     * The caller's listener is passed unwrapped, so a returned Customer does not replace the
     * stored profile, unlike the login and signup calls.
     */
    public void resetPassword(String email, ResponseListener<Customer> listener) {
        ResetPasswordRequest params = new ResetPasswordRequest(email);
        request(RequestMethod.POST, this.buildURL("customers.json/reset_password"), null, this.toJSON(params), Customer.class, listener);
    }

    /**
     * Same endpoint and method as the email reset. Only the request body differs.
     */
    public void resetPasswordByPhone(String phoneNumber, ResponseListener<Customer> listener) {
        ResetPasswordByPhoneRequest params = new ResetPasswordByPhoneRequest(phoneNumber);
        request(RequestMethod.POST, this.buildURL("customers.json/reset_password"), null, this.toJSON(params), Customer.class, listener);
    }

    /**
     * Completes a reset with the token and the new password typed twice. It uses a different path
     * and PUT, and the listener is again unwrapped.
     */
    public void resetPassword(String token, String newPassword, String confirm, ResponseListener<Customer> listener) {
        UnauthorizedChangePasswordRequest params = new UnauthorizedChangePasswordRequest(token, newPassword, confirm);
        request(RequestMethod.PUT, this.buildURL("customers/resetPassword"), null, this.toJSON(params), Customer.class, listener);
    }

    /**
     * Exchanges an external token for a customer. The URL and the body's toString are written to
     * the debug log before sending, and CustomerListener stores the result.
     */
    @Override
    public void loginCustomer(String socialToken, ResponseListener<Customer> listener) {
        String url = buildURL("customers/login/external");
        Log.d("MGNSDK REQUEST URL: ", url);
        TokenProviderRequest params = new TokenProviderRequest(socialToken);
        Log.d("MGNSDK :  ", params.toString());
        request(RequestMethod.PUT, url, null, this.toJSON(params), Customer.class, new CustomerListener(listener), 0);
    }

    /**
     * Email and password login. If a guest profile is replaced by a non-guest one,
     * setCustomerProfile adds SIGNED_IN to the broadcast.
     */
    @Override
    public void loginCustomer(Customer customer, ResponseListener<Customer> listener) {
        LoginUserRequest params = new LoginUserRequest(customer.getEmail(), customer.getPassword());
        request(RequestMethod.PUT, this.buildURL("customers.json/login"), null, this.toJSON(params), Customer.class, new CustomerListener(listener));
    }

    /**
     * Registers the given customer. The returned customer becomes the profile through
     * CustomerListener.
     */
    public void signUp(Customer customer, ResponseListener<Customer> listener) {
        SignUpCustomerRequest request = new SignUpCustomerRequest(customer);
        request(RequestMethod.PUT, this.buildURL("customers.json/signup"), null, this.toJSON(request), Customer.class, new CustomerListener(listener));
    }

    /**
     * Sets the current profile's id as the guest customer id on the passed-in object before
     * building the body, so the signup refers to the current guest. The loyalty card number is
     * added while serializing through Utils.toJSON.
     */
    public void signUpWithLoyality(Customer customer, String loyaltyCardNumber, ResponseListener<Customer> listener) {
        customer.setGuestCustomerId(getCustomer().getId());
        SignUpCustomerWithLoyalityRequest request = new SignUpCustomerWithLoyalityRequest(customer);
        request(RequestMethod.PUT, this.buildURL("customers.json/signup"), null, Utils.toJSON(request, loyaltyCardNumber), Customer.class, new CustomerListener(listener));
    }

    /**
     * PUT to customers.json/<id>/ with a trailing slash. The returned customer replaces the
     * profile.
     */
    @Override
    public void updateCustomer(Customer customer, ResponseListener<Customer> listener) {
        UpdateCustomerRequest params = new UpdateCustomerRequest(customer);
        request(RequestMethod.PUT, this.buildURL(String.format("customers.json/%s/", customer.getId())), null, this.toJSON(params), Customer.class, new CustomerListener(listener));
    }

    /**
     * Uses the current profile's id. If the server returns a guest while a registered customer is
     * stored, setCustomerProfile adds SIGNED_OUT and resets the dietary filter.
     */
    public void logout(ResponseListener<Customer> listener) {
        request(RequestMethod.PUT, this.buildURL(String.format("customers.json/%s/logout", this.getCustomer().getId())), null, null, Customer.class, new CustomerListener(listener));
    }

    /**
     * Unless the settings ask for clear-text passwords, both values are replaced by
     * Utils.getMD5EncryptedString before sending. The phone field of the body is null.
     */
    public void changePassword(int customerId, String oldPassword, String newPassword, ResponseListener<Customer> listener) {
        if (!getManagerContext().getSettings().getClearTextPassword()) {
            oldPassword = Utils.getMD5EncryptedString(oldPassword);
            newPassword = Utils.getMD5EncryptedString(newPassword);
        }
        ChangePasswordRequest params = new ChangePasswordRequest(null, oldPassword, newPassword);
        request(RequestMethod.PUT, this.buildURL(String.format("customers.json/%d/password", customerId)), null, this.toJSON(params), Customer.class, new CustomerListener(listener));
    }

    /**
     * Same request as above, but the caller's flag, not the settings, decides whether the
     * passwords are hashed.
     */
    public void changePassword(int customerId, String oldPassword, String newPassword, boolean encrypt, ResponseListener<Customer> listener) {
        if (encrypt) {
            oldPassword = Utils.getMD5EncryptedString(oldPassword);
            newPassword = Utils.getMD5EncryptedString(newPassword);
        }
        ChangePasswordRequest params = new ChangePasswordRequest(null, oldPassword, newPassword);
        request(RequestMethod.PUT, this.buildURL(String.format("customers.json/%d/password", customerId)), null, this.toJSON(params), Customer.class, new CustomerListener(listener));
    }

    /**
     * The caller builds the whole body. The path has no customer id.
     */
    public void changePassword(ChangePasswordRequest params, ResponseListener<Customer> listener) {
        request(RequestMethod.PUT, this.buildURL("customers.json/password"), null, this.toJSON(params), Customer.class, new CustomerListener(listener));
    }

    /**
     * Builds a raw request instead of calling request(), so the result comes from the status code
     * alone. Any 2xx gives true, and any other code throws, for example a 404 becomes a
     * ResponseError "http code: 404". The response body is never read.
     */
    public AsyncResult<Boolean> postFeedback(int customerId, int orderId, int restaurantId, String feedback, ResponseListener<Boolean> listener) {
        PostFeedbackRequestForOrder params = new PostFeedbackRequestForOrder(orderId, restaurantId, feedback);
        RestApiRequest.RequestBuilder builder = createZenbelioRequestBuilder("POST")
                .setBaseUrl(buildURL(String.format("customers/%s/restaurantFeedbacks.json", customerId)))
                .setBody(new HttpRequest.StringBody(toJSON(params)));
        return executeAsync(builder.getRequest(), new ResultHandler<HttpResult, Boolean>() {
            @Override
            public Boolean handle(final RequestContext context, final HttpResult result) throws ResponseError, RequestCanceledException {
                final int code = result.getCode();
                    /*
                      * code class 2xx - ok
                      * others - An error occurred
                     */

                if (code < 200 || code >= 300) {
                    throw new ResponseError("http code: " + code);
                }
                return true;
            }
        }, listener);
    }

    /**
     * Same status-only handling as the order variant, but the body has no order id.
     */
    public AsyncResult<Boolean> postFeedback(int customerId, int restaurantId, String feedback, ResponseListener<Boolean> listener) {
        PostFeedbackRequest params = new PostFeedbackRequest(restaurantId, feedback);
        RestApiRequest.RequestBuilder builder = createZenbelioRequestBuilder("POST")
                .setBaseUrl(buildURL(String.format("customers/%s/restaurantFeedbacks.json", customerId)))
                .setBody(new HttpRequest.StringBody(toJSON(params)));

        return executeAsync(builder.getRequest(), new ResultHandler<HttpResult, Boolean>() {
            @Override
            public Boolean handle(final RequestContext context, final HttpResult result) throws ResponseError, RequestCanceledException {


                final int code = result.getCode();
                    /*
                      * code class 2xx - ok
                      * others - An error occurred
                     */

                if (code < 200 || code >= 300) {
                    throw new ResponseError("http code: " + code);
                }
                return true;
            }
        }, listener);
    }


    /**
     * Posts the survey and expects a Boolean back. The listener is not wrapped, so no state
     * changes here.
     */
    public void postRestaurantSurvey(int customerId, CustomerSurvey cutomerSurvey, ResponseListener<Boolean> listener) {
        PostSurveyRequest params = new PostSurveyRequest(cutomerSurvey);
        request(RequestMethod.POST, this.buildURL(String.format("customers/%s/surveys.json", customerId)), null, this.toJSON(params), Boolean.class, listener);
    }


    /**
     * This phone-number variant always hashes both passwords, whatever the settings say, and sends
     * them to the path without a customer id.
     */
    public void changePassword(String phoneNunber, String oldPassword, String newPassword, ResponseListener<Customer> listener) {
        ChangePasswordRequest params = new ChangePasswordRequest(phoneNunber, Utils.getMD5EncryptedString(oldPassword), Utils.getMD5EncryptedString(newPassword));
        request(RequestMethod.PUT, this.buildURL("customers.json/password"), null, this.toJSON(params), Customer.class, new CustomerListener(listener));
    }

    /**
     * On 2xx, points the customer's avatar URL at its avatar endpoint and broadcasts
     * ACCOUNT_CHANGED. Any other status goes to ErrorChecker with the body, and the handler
     * returns false rather than throwing, so the listener gets a result of false, not an error.
     */
    public void uploadAvatar(final Customer customer, String name, String photo, ResponseListener<Boolean> listener) {
        UploadAvatarRequest request = new UploadAvatarRequest(name, photo);

        executeAsync(createZenbelioRequestBuilder("POST")
                        .setBaseUrl(buildURL(String.format("customers/%s/avatar.json", customer.getId())))
                        .setBody(new HttpRequest.StringBody(toJSON(request)))
                        .getRequest(),
                new ResultHandler<HttpResult, Boolean>() {
                    @Override
                    public Boolean handle(final RequestContext context, final HttpResult result) throws ResponseError, RequestCanceledException {
                        final int code = result.getCode();
                    /*
                      * code class 2xx - ok
                      * others - An error occurred
                     */
                        if (code >= 200 && code < 300) {
                            customer.setAvatarUrl(getDefaultAvatarUrl(customer));
                            getManagerContext().sendLocalBroadcast(new Intent("com.lorlalin.core.managers.ACCOUNT_CHANGED"));
                            customer.getAvatarUrl();
                        } else {
                            ErrorChecker.getInstance().checkResponse(result.getCode(), result.getString());
                            return false;
                        }
                        return true;
                    }
                },
                listener);
    }

    /**
     * brandId -1 turns off the brand filter, limit 0 leaves out the limit parameter, and offset 0
     * starts at the first order.
     */
    public void getOrdersHistory(ResponseListener<History[]> listener) {
        getHistory(-1, 0, 0, listener);
    }

    /**
     * Same as getOrdersHistory, but with the brand filter switched on for the given id.
     */
    public void getOrdersHistoryByBrand(Integer brandId, ResponseListener<History[]> listener) {
        getHistory(brandId, 0, 0, listener);
    }

    //call this method for pagination
    @Override
    public void getHistory(int brandId, int limit, int offset, ResponseListener<History[]> listener) {
        List<RestApiRequest.KeyValueParam> parameters = new ArrayList<>();
        if (limit != 0) {
            parameters.add(new RestApiRequest.KeyValueParam("limit", String.valueOf(limit)));
        }
        parameters.add(new RestApiRequest.KeyValueParam("offset", String.valueOf(offset)));

        if (brandId != -1) {
            parameters.add(new RestApiRequest.KeyValueParam("filterType", "Brand"));
            parameters.add(new RestApiRequest.KeyValueParam("filterId", String.valueOf(brandId)));
        }

        request(RequestMethod.GET, this.buildURL(String.format("customers/%d/orders",
                this.getCustomer().getId())),
                parameters,
                null,
                History[].class,
                listener);
    }

    /**
     * Lists the current customer's access codes on the access-code service. The path ends with a
     * slash.
     */
    public void getAccessCodes(ExecutionStateListener<AccessCode[]> listener) {
        request(RequestMethod.GET, this.buildURLAccessCode(String.format("customers/%d/accessCodes/",
                this.getCustomer().getId())),
                null,
                null,
                AccessCode[].class,
                listener);
    }

    /**
     * Paged offers for an explicit program and customer. Limit and offset are always sent, even
     * when zero. The annotation silences the lint warning about formatting %d without a Locale.
     */
    @SuppressLint("DefaultLocale")
    public void getOffersAndRewards(int programId, int customerId, int limit, int offset, ResponseListener<CardOffers> listener) {
        List<RestApiRequest.KeyValueParam> parameters = new ArrayList<>();
        parameters.add(new RestApiRequest.KeyValueParam("limit", String.valueOf(limit)));
        parameters.add(new RestApiRequest.KeyValueParam("offset", String.valueOf(offset)));
        request(RequestMethod.GET, this.buildPaymentUrl(String.format("paymentCardProgram/%d/customers/%d/cards/offers", programId, customerId)),
                parameters,
                null,
                CardOffers.class,
                listener);
    }

    /**
     * Same endpoint as the paged variant without query parameters, using the current profile's id
     * instead of a passed one.
     */
    public void getOffersAndRewards(int programId, ResponseListener<CardOffers> listener) {
        request(RequestMethod.GET, this.buildPaymentUrl(
                String.format("paymentCardProgram/%d/customers/%d/cards/offers",
                        programId, getCustomer().getId())),
                null,
                null,
                CardOffers.class,
                listener);
    }

    /**
     * Discards the AsyncResult of getOffersAndRewardsByBrandWithResult.
     */
    public void getOffersAndRewardsByBrand(int brandId, ResponseListener<CardOffers> listener) {
        getOffersAndRewardsByBrandWithResult(brandId, listener);
    }

    /**
     * Offers by brand for the current customer. getCardOffers and the callback variant use this.
     */
    public AsyncResult<CardOffers> getOffersAndRewardsByBrandWithResult(int brandId, ResponseListener<CardOffers> listener) {
        return request(RequestMethod.GET, this.buildPaymentUrl(
                String.format("brands/%d/customers/%d/cards/offers",
                        brandId, getCustomer().getId())),
                null,
                null,
                CardOffers.class,
                listener);
    }

    /**
     * Same response type as the brand lookup, keyed by restaurant id instead.
     */
    public AsyncResult<CardOffers> getOffersAndRewardsByRestaurantId(int restaurantId, ResponseListener<CardOffers> listener) {
        return request(RequestMethod.GET, this.buildPaymentUrl(
                String.format("restaurants/%d/customers/%d/cards/offers",
                        restaurantId, getCustomer().getId())),
                null,
                null,
                CardOffers.class,
                listener);
    }

    /**
     * brandId is formatted into the segment after customers/, and fromCardNumber is the card
     * segment of the path. Only the destination card travels in the body.
     */
    public void transferCardBalance(int brandId, String fromCardNumber, String toCardNumber, ExecutionStateListener<PaymentCardBalance> listener) {
        CardNumberRequest params = new CardNumberRequest(toCardNumber);
        request(RequestMethod.PUT, this.buildPaymentUrl(
                String.format("customers/%d/cards/%s/transfer",
                        brandId, fromCardNumber)),
                null,
                this.toJSON(params),
                PaymentCardBalance.class,
                listener);
    }

    /**
     * Posts the destination card number in the body to the
     * paymentCardProgram/<brandId>/customers/<customerId>/card/balance path.
     */
    public void addCardForTransfer(int brandId, int customerId, String fromCardNumber, String toCardNumber, ResponseListener<PaymentCardBalance> listener) {
        CardNumberRequest params = new CardNumberRequest(toCardNumber);
        request(RequestMethod.POST, this.buildPaymentUrl(
                String.format("paymentCardProgram/%d/customers/%d/card/balance",
                        brandId, customerId, fromCardNumber)),
                null,
                this.toJSON(params),
                PaymentCardBalance.class,
                listener);
    }

    /**
     * Looks up a card's balance by POST, with the card number in the body rather than the URL.
     */
    public void getCardBalance(int brandId, int customerId, String cardNumber, ResponseListener<PaymentCardBalance> listener) {
        CardNumberRequest params = new CardNumberRequest(cardNumber);
        request(RequestMethod.POST, this.buildPaymentUrl(
                String.format("paymentCardProgram/%d/customers/%d/card/balance",
                        brandId, customerId)),
                null,
                this.toJSON(params),
                PaymentCardBalance.class,
                listener);
    }

    /**
     * Fixed first page: limit=20 and offset=0 are written into the path string itself instead of
     * passed as parameters.
     */
    public void getTransactions(int brandId, int customerId, ResponseListener<PaymentCardTransaction[]> listener) {
        request(RequestMethod.GET, this.buildPaymentUrl(
                String.format("paymentCardProgram/%d/customers/%d/cards/transactions?limit=20&offset=0",
                        brandId, customerId)),
                null,
                null,
                PaymentCardTransaction[].class,
                listener);
    }

    //call this method for pagination
    public void getTransactions(int brandId, int customerId, int limit, int offset, ResponseListener<PaymentCardTransaction[]> listener) {
        List<RestApiRequest.KeyValueParam> parameters = new ArrayList<>();

        parameters.add(new RestApiRequest.KeyValueParam("limit", String.valueOf(limit)));
        parameters.add(new RestApiRequest.KeyValueParam("offset", String.valueOf(offset)));

        request(RequestMethod.GET, this.buildPaymentUrl(
                String.format("paymentCardProgram/%d/customers/%d/cards/transactions",
                        brandId, customerId)),
                parameters,
                null,
                PaymentCardTransaction[].class,
                listener);
    }

    /**
     * Deletes one access code of the current customer. The code goes into the path and a Boolean
     * is expected back.
     */
    public void deleteAccessCode(String accessCode, ExecutionStateListener<Boolean> listener) {
        request(RequestMethod.DELETE, this.buildURLAccessCode(String.format("customers/%d/accessCodes/%s/",
                this.getCustomer().getId(),
                accessCode)),
                null,
                null,
                Boolean.class,
                listener);
    }

    /**
     * The caller's listener is wrapped in an ExecutionStateListener that forwards the response.
     * The wrapper dereferences listener, so it must not be null.
     */
    public void addAccessCode(final String accessCode, final ResponseListener<AccessCode> listener) {
        PostAccessCodeRequest params = new PostAccessCodeRequest(accessCode);
        request(RequestMethod.POST, this.buildURLAccessCode(String.format("customers/%d/accessCodes/",
                this.getCustomer().getId())),
                null,
                this.toJSON(params),
                AccessCode.class,
                new ExecutionStateListener<AccessCode>(new ResponseListener<AccessCode>() {


                    @Override
                    public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<AccessCode> response) {

                        listener.onResponseReceive(requestContext, response);
                    }
                }));
    }

    /**
     * Same endpoint that uploadAvatar posts to and that loadAvatar reads from.
     */
    private String getDefaultAvatarUrl(Customer customer) {
        return buildURL(String.format("customers/%d/avatar.json", customer.getId()));
    }

    /**
     * Three cases. A cached bitmap is delivered synchronously with no request. A customer still
     * loading gets an immediate error and no request. Otherwise the bitmap is downloaded and
     * cached on the customer before the caller's listener runs, so the next call takes the cached
     * path.
     */
    public void loadAvatar(final Customer customer, ResponseListener<BitmapResult> listener) {
        if (customer.getAvatarBitmap() != null) {
            listener.onResponseReceive(RequestContext.createDefaultContext(null, Request.empty()), Response.fromResult(new BitmapResult(customer.getAvatarBitmap())));
        } else if (customer.isLoading()) {
            listener.onResponseReceive(RequestContext.createDefaultContext(null, Request.empty()), Response.fromError(new ResponseError("Cannot load avatar for customer with id 0.")));
        } else {
            loadAvatar(buildURL(String.format("customers/%s/avatar.json", customer.getId())),
                    new ResponseListener<BitmapResult>() {


                        @Override
                        public void onResponseReceive(RequestContext ctxt, Response<BitmapResult> response) {
                            if (response.hasResult()) {
                                final Bitmap bitmap = response.getResult().getObject();
                                customer.setAvatarBitmap(bitmap);
                            }
                            listener.onResponseReceive(ctxt, response);
                        }
                    });
        }

    }


    /**
     * Builds a new client on every call. All header values, including the bearer token, are read
     * once here and captured by the interceptor, so a client built before login keeps sending the
     * token from build time.
     */
    public OkHttpClient getHttpClient() {
        final Settings settings = this.getServiceManagerContext().getSettings();
        final String apiCharset = settings.getApiCharset();
        final String deviceLanguage = Utils.getDeviceLanguage();
        final String appVersion = Utils.getAppVersion(this.getAppContext());
        final String deviceModel = Utils.getDeviceName();
        final String deviceType = Utils.getDeviceType();
        final String deviceId = Utils.getDeviceID(this.getAppContext());
        final String appName = this.getAppContext().getString(com.lorlalin.core.R.string.app_name);
        final String apiVersion = settings.getApiVersion();

        final String customerToken = mCustomerProfile.getToken();

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        okhttp3.Request request = chain.request();
                        // addHeader appends, so a header of the same name already on the request
                        // is kept next to the new one.
                        okhttp3.Request.Builder newRequest = request.newBuilder()
                                .addHeader("app.version", appVersion)
                                .addHeader("device.model", deviceModel)
                                .addHeader("Content-Type", "application/json")
                                .addHeader("charset", apiCharset)
                                .addHeader("device.id", deviceId)
                                .addHeader("Accept-Charset", apiCharset)
                                .addHeader("app.name", appName)
                                .addHeader("Restolinkx-VERSION", apiVersion)
                                .addHeader("device.type", deviceType)
                                .addHeader("Accept-Language", deviceLanguage)
                                .addHeader("Authorization", "Bearer " + customerToken);


                        okhttp3.Request newRequest2 = newRequest.build();
                        return chain.proceed(newRequest2);
                    }
                })
                .build();
        return client;
    }


    /**
     * URLs under the configured base URL use the service request builder. Any other URL uses the
     * common builder. The image is decoded by BitmapHandler to a 100 dp square converted to pixels
     * for this device.
     */
    public AsyncResult<BitmapResult> loadAvatar(String url, ResponseListener<BitmapResult> listener) {
        RestApiRequest.RequestBuilder builder =
                url.startsWith(getManagerContext().getSettings().getBaseUrl()) ? createZenbelioRequestBuilder("GET") : createCommonRequestBuilder("GET");
        builder.setBaseUrl(url);

        final int side = Utils.dpToPx(getAppContext(), 100);
        return executeAsync(builder.getRequest(), new BitmapHandler(side, side), listener);
    }

    /**
     * Posts the membership number for one restaurant. If the call succeeds, the returned list
     * replaces the customer's memberships before the wrapped listener is invoked.
     */
    public AsyncResult<CustomerMembership[]> addOrUpdateMembershipNum(final Customer customer, Restaurant restaurant, String membershipNumber, ResponseListener<CustomerMembership[]> listener, OnUserMembershipCardsChangedListener onUserMembershipCardsChangedListener) {
        AddOrUpdateMNumRequest params = new AddOrUpdateMNumRequest(restaurant.getId(), membershipNumber);
        return request(BaseServiceManager.RequestMethod.POST, this.buildURL(String.format("customers/%d/memberships.json", customer.getId())), null, this.toJSON(params), CustomerMembership[].class, new ExecutionStateListener<CustomerMembership[]>(listener) {


            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<CustomerMembership[]> response) {
                if (response.hasResult()) {
                    customer.setCustomerMemberships(Arrays.asList(response.getResult()));
                }
                super.onResponseReceive(requestContext, response);
            }
        });
    }

    /**
     * Deletes one membership. If the call succeeds, the returned list replaces the customer's
     * memberships and the optional change listener is told, both before the wrapped listener runs.
     */
    public AsyncResult<CustomerMembership[]> deleteMembership(final Customer customer, int membershipId, ResponseListener<CustomerMembership[]> listener, final OnUserMembershipCardsChangedListener onUserMembershipCardsChangedListener) {
        return request(BaseServiceManager.RequestMethod.DELETE, this.buildURL(String.format("customers/%d/memberships/%d/", customer.getId(), membershipId)), null, null, CustomerMembership[].class, new ExecutionStateListener<CustomerMembership[]>(listener) {


            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<CustomerMembership[]> response) {
                if (response.hasResult()) {
                    customer.setCustomerMemberships(Arrays.asList(response.getResult()));
                    if (onUserMembershipCardsChangedListener != null) {
                        onUserMembershipCardsChangedListener.onUserMemberShipCardsChanged(customer);
                    }
                }
                super.onResponseReceive(requestContext, response);
            }
        });
    }

    /**
     * A null restaurant gives a request body built with the no-argument constructor. The result is
     * the promo data for the given customer.
     */
    public AsyncResult<CustomerPromoData> shareWithFriends(final Customer customer, Restaurant restaurant, final ResponseListener<CustomerPromoData> listener) {
        ShareWithFriendsRequest params = restaurant == null ?
                new ShareWithFriendsRequest() : new ShareWithFriendsRequest(restaurant);
        return request(BaseServiceManager.RequestMethod.POST, this.buildURL(String.format("customers/%d/shareWithFriends.json", customer.getId())), null, this.toJSON(params), CustomerPromoData.class, listener);
    }

    /**
     * If the call succeeds, the returned cards replace the customer's list and the optional
     * listener gets onUserCardsChanged. A failure goes to its onError. The caller gets no direct
     * response listener, only this change listener.
     */
    public AsyncResult<CustomerCard[]> getCustomerCards(final OnUserCardsChangedListener onUserCardsChangedListener, final Customer customer) {
        return request(RequestMethod.GET, this.buildPaymentUrl("customers/" + customer.getId() + "/cards"), CustomerCard[].class, new CustomerCardListener(new ResponseListener<CustomerCard[]>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<CustomerCard[]> response) {
                if (response.hasResult()) {
                    CustomerCard[] cards = response.getResult();
                    customer.setCustomerCards(Arrays.asList(cards));
                    if (null != onUserCardsChangedListener) {
                        onUserCardsChangedListener.onUserCardsChanged(customer);
                    }
                } else if (null != onUserCardsChangedListener) {
                    onUserCardsChangedListener.onError(response.getError());
                }
            }
        }));
    }

    public void removeCustomerCreditCard() {
    }

    /**
     * Always returns true at once. The real answer reaches the handler later. On success it gets
     * the server's boolean and the passed value. On failure it gets false, the error message and
     * the email.
     */
    public boolean validateCustomerEmail(final String email, final EmailValidationHandler emailValidationHandler, final String value) {
        ValidateEmailRequest params = new ValidateEmailRequest(email, value);
        request(RequestMethod.POST, this.buildPaymentUrl("customers/" + getCustomer().getId() + "/checkCardProfileExists"),
                null, this.toJSON(params), Boolean.class, new ExecutionStateListener<Boolean>() {
                    @Override
                    public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<Boolean> response) {
                        if (response.hasResult()) {
                            final boolean isEmailValidated = response.getResult().booleanValue();
                            emailValidationHandler.onEmailValidated(isEmailValidated, "", value);
                        } else {
                            emailValidationHandler.onEmailValidated(false, response.getError().getMessage(), email);
                        }
                    }
                });
        return true;
    }

    /**
     * Delegates with a null payment program id.
     */
    public AsyncResult<CardHolderData> verifyCardProfile(final VerifyCardHolderProfile verifyCardHolderProfile, final String cardNumber) {
        return verifyCardProfile(verifyCardHolderProfile, cardNumber, null);
    }

    /**
     * The body pairs the card number with the current profile's email. A result is passed to
     * onCardHolderProfileVerified, and a failure to onError.
     */
    public AsyncResult<CardHolderData> verifyCardProfile(final VerifyCardHolderProfile verifyCardHolderProfile, final String cardNumber, Integer paymentProgramId) {
        VerifyCardProfileRequest request = new VerifyCardProfileRequest(cardNumber,
                this.getCustomer().getEmail(), paymentProgramId);
        return request(RequestMethod.POST, this.buildPaymentUrl("customers/" + getCustomer().getId() + "/verifyCardProfile"),
                null, this.toJSON(request), CardHolderData.class, new ExecutionStateListener<CardHolderData>() {
                    @Override
                    public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<CardHolderData> response) {
                        if (response.hasResult()) {
                            final CardHolderData cardHolderData = response.getResult();
                            verifyCardHolderProfile.onCardHolderProfileVerified(cardHolderData);
                        } else {
                            verifyCardHolderProfile.onError(response.getError());
                        }
                    }
                });
    }

    /**
     * On success the cards are fetched again through getCustomerCards(customer, listener), which
     * replaces the card list and calls onUserCardsChanged. On failure only a non-null listener
     * hears of the error.
     */
    public AsyncResult<PaymentCardBalance> updateLoyaltyCard(UpdateLoyaltyCardRequest updateLoyaltyCardRequest, final OnUserCardsChangedListener onUserCardsChangedListener) {
        return request(RequestMethod.PUT, this.buildPaymentUrl("customers/" + getCustomer().getId() + "/updateDefaultLoyaltyCardAndProfile"),
                null, this.toJSON(updateLoyaltyCardRequest), PaymentCardBalance.class, new ExecutionStateListener<PaymentCardBalance>() {
                    @Override
                    public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<PaymentCardBalance> response) {
                        if (response.hasResult()) {
                            PaymentCardBalance balance = response.getResult();
                            getCustomerCards(getCustomer(), onUserCardsChangedListener);
                        } else {
                            if (null != onUserCardsChangedListener) {
                                onUserCardsChangedListener.onError(response.getError());
                            }
                        }
                    }
                });
    }

    /**
     * Same request as the listener-first overload, but here the listener is required and failures
     * are not reported to it.
     */
    public AsyncResult<CustomerCard[]> getCustomerCards(final Customer customer, final OnUserCardsChangedListener onUserCardsChangedListener) {
        return request(RequestMethod.GET, this.buildPaymentUrl("customers/" + customer.getId() + "/cards"), CustomerCard[].class, new CustomerCardListener(new ResponseListener<CustomerCard[]>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<CustomerCard[]> response) {
                if (response.hasResult()) {
                    CustomerCard[] cards = response.getResult();
                    customer.setCustomerCards(Arrays.asList(cards));
                    onUserCardsChangedListener.onUserCardsChanged(customer);
                }
            }
        }));
    }

    /**
     * A null listener ignores the response. An ApiError with code "ERR114" is reported as a
     * verification with an empty CardHolderData, and any other error reaches
     * onErrorCustomerCardProfileVerified with its localized message.
     */
    public AsyncResult<CardHolderData> verifyCustomerProfile(AddLoyaltyCard request, final OnCustomerCardProfileVerified listener) {
        final Customer customer = getCustomer();

        return request(BaseServiceManager.RequestMethod.POST, this.buildPaymentUrl("customers/" + customer.getId() + "/verifyCardProfile"), null, this.toJSON(request), CardHolderData.class, new ExecutionStateListener<CardHolderData>(new ResponseListener<CardHolderData>() {


            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<CardHolderData> response) {
                if (listener == null) {
                    return;
                }
                if (response.hasResult()) {
                    CardHolderData cardHolderData = response.getResult();
                    listener.onCustomerCardProfileVerified(cardHolderData, request);
                } else {
                    ResponseError error = response.getError();
                    if (error instanceof ApiError) {
                        String errorCode = ((ApiError) error).getCode();
                        if (errorCode.equals("ERR114")) {
                            CardHolderData cardHolderData = new CardHolderData();
                            listener.onCustomerCardProfileVerified(cardHolderData, request);
                        } else {
                            listener.onErrorCustomerCardProfileVerified(error.getLocalizedMessage());
                        }

                    } else {
                        listener.onErrorCustomerCardProfileVerified(error.getLocalizedMessage());
                    }
                }
            }
        }));
    }

    /**
     * Stores the returned cards on the current profile, not on the passed customer, then reports
     * the given card as removed together with the new list. Failures are not reported.
     */
    public AsyncResult<CustomerCard[]> getCustomerCards(final OnUserCardsChangedListener onUserCardsChangedListener, final Customer customer, final CustomerCard customerCard) {
        return request(BaseServiceManager.RequestMethod.GET, this.buildPaymentUrl("customers/" + customer.getId() + "/cards"), CustomerCard[].class, new CustomerCardListener(new ResponseListener<CustomerCard[]>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<CustomerCard[]> response) {
                if (response.hasResult()) {
                    CustomerCard[] cards = response.getResult();
                    getCustomer().setCustomerCards(Arrays.asList(cards));
                    if (null != onUserCardsChangedListener) {
                        onUserCardsChangedListener.onUserCardRemoved(customerCard, null, Arrays.asList(cards));
                    }
                }
            }
        }));
    }

    /**
     * Asks for balances with the cards. On success it records the balance update time, replaces
     * the current profile's cards and calls onUserCardsChanged, so the listener must be non-null.
     */
    @Override
    public AsyncResult<CustomerCard[]> getCustomerCardsWithBalance(final OnUserCardsChangedListener onUserCardsChangedListener, final Customer customer) {
        return request(RequestMethod.GET, this.buildPaymentUrl("customers/" + customer.getId() + "/cards?includeCardBalance=true"), CustomerCard[].class, new CustomerCardListener(new ResponseListener<CustomerCard[]>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<CustomerCard[]> response) {
                if (response.hasResult()) {
                    Log.e("balance", "balance");
                    CustomerCard[] cards = response.getResult();
                    Utils.saveLastCardBalanceUpdateTime(CustomerServiceManager.this.getAppContext());
                    getCustomer().setCustomerCards(Arrays.asList(cards));
                    onUserCardsChangedListener.onUserCardsChanged(customer);
                }
            }
        }));
    }

    /**
     * Adds onlyApplicable=true and passes the caller's listener straight through. No state on this
     * class changes.
     */
    @Override
    public AsyncResult<CustomerCard[]> getCustomerCardsWithBalance(Customer customer, ResponseListener<CustomerCard[]> responseListener) {
        return request(RequestMethod.GET, this.buildPaymentUrl("customers/" + customer.getId() + "/cards?includeCardBalance=true&onlyApplicable=true"), CustomerCard[].class, responseListener);
    }


    /**
     * Balances for every card at one restaurant. They replace the current profile's list, and the
     * optional listener gets onUserCardsChanged or onError.
     */
    public AsyncResult<PaymentCardBalance[]> getCustomerCardsBalance(Restaurant restaurant, final OnUserCardsChangedListener onUserCardsChangedListener) {
        final Customer customer = getCustomer();
        return request(RequestMethod.GET, this.buildPaymentUrl("restaurants" + "/" + restaurant.getId() + "/customers/" + customer.getId() + "/cards/balance"), PaymentCardBalance[].class, new CustomerCardsBalanceListener(new ResponseListener<PaymentCardBalance[]>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<PaymentCardBalance[]> response) {
                if (response.hasResult()) {
                    PaymentCardBalance[] balances = response.getResult();
                    getCustomer().setCustomerCardsBalance(Arrays.asList(balances));
                    if (null != onUserCardsChangedListener) {
                        onUserCardsChangedListener.onUserCardsChanged(customer);
                    }
                } else if (null != onUserCardsChangedListener) {
                    onUserCardsChangedListener.onError(response.getError());
                }

            }
        }));
    }

    /**
     * After storing the fetched balances, the listener is given the balance passed in, not a
     * fetched one. Errors are not reported.
     */
    public AsyncResult<PaymentCardBalance[]> getCustomerCardsBalance(final PaymentCardBalance paymentCardBalance, Restaurant restaurant, final OnUserCardsChangedListener onUserCardsChangedListener) {
        final Customer customer = getCustomer();

        return request(RequestMethod.GET, this.buildPaymentUrl("restaurants" + "/" + restaurant.getId() + "/customers/" + customer.getId() + "/cards/balance"), PaymentCardBalance[].class, new CustomerCardsBalanceListener(new ResponseListener<PaymentCardBalance[]>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<PaymentCardBalance[]> response) {
                if (response.hasResult()) {
                    PaymentCardBalance[] balances = response.getResult();
                    getCustomer().setCustomerCardsBalance(Arrays.asList(balances));
                    if (null != onUserCardsChangedListener) {
                        onUserCardsChangedListener.onUserBalanceChanged(paymentCardBalance);
                    }
                }

            }
        }));
    }

    /**
     * A null restaurant returns null and sends no request. On success the balances are stored and
     * the default card balance is recomputed before the listener is told about the passed balance.
     */
    public AsyncResult<PaymentCardBalance[]> getCustomerCardsBalance(final PaymentCardBalance paymentCardBalance, Restaurant restaurant, final OnUserCardsChangedListener onUserCardsChangedListener, final boolean isManual) {
        final Customer customer = getCustomer();
        if (restaurant == null) {
            return null;
        }
        return request(RequestMethod.GET, this.buildPaymentUrl("restaurants" + "/" + restaurant.getId() + "/customers/" + customer.getId() + "/cards/balance"), PaymentCardBalance[].class, new CustomerCardsBalanceListener(new ResponseListener<PaymentCardBalance[]>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<PaymentCardBalance[]> response) {
                if (response.hasResult()) {
                    PaymentCardBalance[] balances = response.getResult();
                    getCustomer().setCustomerCardsBalance(Arrays.asList(balances));
                    getCustomer().setDefaultCardBalance();
                    if (null != onUserCardsChangedListener) {
                        if (isManual) {
                            onUserCardsChangedListener.onUserBalanceChanged(paymentCardBalance);
                        } else {
                            onUserCardsChangedListener.onUserBalanceChanged(paymentCardBalance);
                        }
                    }
                }

            }
        }));
    }

    /**
     * Stores the balances on the customer captured at call time, recomputes its default balance
     * and calls onUserBalanceChanged(null).
     */
    public AsyncResult<PaymentCardBalance[]> getCustomerCardsBalance(Restaurant restaurant, final OnUserCardsChangedListener onUserCardsChangedListener, int cardIndex) {
        final Customer customer = getCustomer();
        return request(RequestMethod.GET, this.buildPaymentUrl("restaurants" + "/" + restaurant.getId() + "/customers/" + customer.getId() + "/cards/balance"), PaymentCardBalance[].class, new CustomerCardsBalanceListener(new ResponseListener<PaymentCardBalance[]>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<PaymentCardBalance[]> response) {
                if (response.hasResult()) {
                    PaymentCardBalance[] balances = response.getResult();
                    customer.setCustomerCardsBalance(Arrays.asList(balances));
                    customer.setDefaultCardBalance();
                    if (null != onUserCardsChangedListener) {
                        onUserCardsChangedListener.onUserBalanceChanged(null);
                    }
                }

            }
        }));
    }

    /**
     * isCallback chooses the notification: true gives onUserBalanceChanged(null), false gives
     * onUserCardsChanged. The default balance is not recomputed here.
     */
    public AsyncResult<PaymentCardBalance[]> getCustomerCardsBalance(Restaurant restaurant, final OnUserCardsChangedListener onUserCardsChangedListener, final boolean isCallback) {
        final Customer customer = getCustomer();
        return request(RequestMethod.GET, this.buildPaymentUrl("restaurants" + "/" + restaurant.getId() + "/customers/" + customer.getId() + "/cards/balance"), PaymentCardBalance[].class, new CustomerCardsBalanceListener(new ResponseListener<PaymentCardBalance[]>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<PaymentCardBalance[]> response) {
                if (response.hasResult()) {
                    PaymentCardBalance[] balances = response.getResult();
                    customer.setCustomerCardsBalance(Arrays.asList(balances));
                    if (null != onUserCardsChangedListener) {
                        if (isCallback) {
                            onUserCardsChangedListener.onUserBalanceChanged(null);
                        } else {
                            onUserCardsChangedListener.onUserCardsChanged(customer);
                        }
                    }
                }

            }
        }));
    }

    /**
     * On success this attaches the balance to the card, records the update time, then calls
     * onUserCardsAdded followed by onUserBalanceChanged. On failure it calls onError. The listener
     * must be non-null.
     */
    public AsyncResult<PaymentCardBalance> getPaymentCardBalance(final CustomerCard customerCard, final OnUserCardsChangedListener onUserCardsChangedListener) {
        final Customer customer = getCustomer();
        return request(RequestMethod.GET, this.buildPaymentUrl("customers/" + customer.getId() + "/cards/" + customerCard.getCardId() + "/balance"), PaymentCardBalance.class, new PaymentCardBalanceListener(new ResponseListener<PaymentCardBalance>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<PaymentCardBalance> response) {
                if (response.hasResult()) {
                    PaymentCardBalance balance = response.getResult();
                    Utils.saveLastCardBalanceUpdateTime(CustomerServiceManager.this.getAppContext());
                    customerCard.setPaymentCardBalance(balance);
                    onUserCardsChangedListener.onUserCardsAdded(customer, customerCard);
                    onUserCardsChangedListener.onUserBalanceChanged(balance);
                } else {
                    onUserCardsChangedListener.onError(response.getError());
                }
            }
        }));
    }

    /**
     * Adapts the result to LoadDataCallback: the list on success, or the error's localized message
     * on failure.
     */
    public AsyncResult<PaymentCardBalance[]> getPaymentCardBalances(final CustomerCard customerCard, final LoadDataCallback<List<PaymentCardBalance>> callback) {
        final Customer customer = getCustomer();
        return request(RequestMethod.GET, this.buildPaymentUrl("customers/" + customer.getId() + "/cards/" + customerCard.getCardId() + "/balances"), PaymentCardBalance[].class, new PaymentCardBalancesListener(new ResponseListener<PaymentCardBalance[]>() {

            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<PaymentCardBalance[]> response) {
                if (response.hasResult()) {
                    PaymentCardBalance[] balances = response.getResult();
                    callback.onDataLoaded(Arrays.asList(balances));
                } else {
                    callback.onDataNotAvailable(response.getError().getLocalizedMessage());
                }
            }

        }));
    }

    /**
     * PUT with includeCardBalance=true. The updated card from the server is reported through
     * onUserCardsAdded. A response with neither a result nor an error notifies nothing.
     */
    public AsyncResult<CustomerCard> updateCustomerCard(@NonNull CustomerCard customerCard, AddCustomerCard addNewCustomerCard,@NonNull final OnUserCardsChangedListener onUserCardsChangedListener) {
        final Customer customer = getCustomer();
        return request(RequestMethod.PUT, this.buildPaymentUrl("customers/" + customer.getId() + "/cards/" + customerCard.getCardId() + "/update?includeCardBalance=true"), toJSON(addNewCustomerCard), CustomerCard.class, new ExecutionStateListener<CustomerCard>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<CustomerCard> response) {
                if (response.hasResult()) {
                    CustomerCard customerCard = response.getResult();
                    onUserCardsChangedListener.onUserCardsAdded(customer, customerCard);
                } else if (response.getError() != null) {
                    onUserCardsChangedListener.onError(response.getError());
                }
            }
        });
    }

    /**
     * Same as the overload above, but takes the card id directly instead of reading it from a
     * CustomerCard.
     */
    public AsyncResult<CustomerCard> updateCustomerCard(String cardId, AddCustomerCard addNewCustomerCard, @NonNull final OnUserCardsChangedListener onUserCardsChangedListener) {
        final Customer customer = getCustomer();
        return request(RequestMethod.PUT, this.buildPaymentUrl("customers/" + customer.getId() + "/cards/" + cardId + "/update?includeCardBalance=true"), toJSON(addNewCustomerCard), CustomerCard.class, new ExecutionStateListener<CustomerCard>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<CustomerCard> response) {
                if (response.hasResult()) {
                    CustomerCard customerCard = response.getResult();
                    onUserCardsChangedListener.onUserCardsAdded(customer, customerCard);
                } else if (response.getError() != null) {
                    onUserCardsChangedListener.onError(response.getError());
                }
            }
        });
    }

    /**
     * Picks the program id from the card type name: Gift uses the restaurant's gift program id,
     * Loyalty uses its loyalty program id, and any other type sends 0. For the first two types
     * restaurant must be non-null.
     */
    public AsyncResult<CustomerCard> addCustomerCard(Restaurant restaurant, AddCustomerCard addNewCustomerCard, OnUserCardsChangedListener onUserCardsChangedListener) {
        this.toJSON(addNewCustomerCard);
        int brandId;
        if (addNewCustomerCard.getCardType().equals(Card.CardType.Gift.name())) {
            brandId = restaurant.getGiftProgramId();
        } else if (addNewCustomerCard.getCardType().equals(Card.CardType.Loyalty.name())) {
            brandId = restaurant.getLoyaltyProgram().getProgramId();
        } else {
            brandId = 0;
        }
        return addCard(addNewCustomerCard, brandId, onUserCardsChangedListener);
    }

    /**
     * Adds a card under program brandId for the current customer. The created card is reported
     * through onUserCardsAdded, and only an actual error reaches onError.
     */
    public AsyncResult<CustomerCard> addCard(AddCustomerCard addNewCustomerCard, int brandId, final OnUserCardsChangedListener onUserCardsChangedListener) {
        final Customer customer = getCustomer();
        return request(RequestMethod.POST, this.buildPaymentUrl("paymentCardProgram/" + brandId + "/customers/" + customer.getId() + "/cards/add?includeCardBalance=true"), this.toJSON(addNewCustomerCard), CustomerCard.class, new ExecutionStateListener<CustomerCard>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<CustomerCard> response) {
                if (response.hasResult()) {
                    CustomerCard customerCard = response.getResult();
                    onUserCardsChangedListener.onUserCardsAdded(customer, customerCard);
                } else if (response.getError() != null) {
                    onUserCardsChangedListener.onError(response.getError());
                }
            }
        });
    }

    /**
     * Same flow as addCard, but the card is issued through the getFromProvider endpoint.
     */
    public AsyncResult<CustomerCard> generateGiftCard(GenerateCardRequest addNewCustomerCard, int brandId, final OnUserCardsChangedListener onUserCardsChangedListener) {
        final Customer customer = getCustomer();
        return request(RequestMethod.POST, this.buildPaymentUrl("paymentCardProgram/" + brandId + "/customers/" + customer.getId() + "/cards/getFromProvider?includeCardBalance=true"), this.toJSON(addNewCustomerCard), CustomerCard.class, new ExecutionStateListener<CustomerCard>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<CustomerCard> response) {
                if (response.hasResult()) {
                    CustomerCard customerCard = response.getResult();
                    onUserCardsChangedListener.onUserCardsAdded(customer, customerCard);
                } else if (response.getError() != null) {
                    onUserCardsChangedListener.onError(response.getError());
                }
            }
        });
    }

    /**
     * On success the new balance is set on the card and on the customer. Then, if a restaurant is
     * given, a refresh of all balances starts asynchronously. The listener is notified at once, so
     * it can hear about the reload before that refresh ends.
     */
    public AsyncResult<PaymentCardBalance> reloadCustomerCard(final Restaurant restaurant, final CustomerCard customerCard, Amount amount, final OnUserCardsChangedListener onUserCardsChangedListener) {
        final Customer customer = getCustomer();
        return request(RequestMethod.POST, this.buildPaymentUrl("customers/" + customer.getId() + "/cards/" + customerCard.getCardId() + "/reload"), this.toJSON(amount),
                PaymentCardBalance.class, new PaymentCardBalanceListener(new ResponseListener<PaymentCardBalance>() {
                    @Override
                    public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<PaymentCardBalance> response) {
                        if (response.hasResult()) {
                            PaymentCardBalance updatedBalance = response.getResult();
                            customerCard.setPaymentCardBalance(updatedBalance);
                            customer.updateCardBalance(updatedBalance);
                            if (restaurant != null) {
                                getCustomerCardsBalance(updatedBalance, restaurant, onUserCardsChangedListener);
                            }

                            onUserCardsChangedListener.onUserCardsAdded(customer, customerCard);
                            onUserCardsChangedListener.onUserBalanceChanged(updatedBalance);
                            Utils.saveLastCardBalanceUpdateTime(CustomerServiceManager.this.getAppContext());
                        } else {
                            onUserCardsChangedListener.onError(response.getError());
                        }
                    }
                }));
    }

    /**
     * On success the updated card is reported and the update time recorded. Only ApiError failures
     * reach onError, and other failures are silent.
     */
    public AsyncResult<CustomerCard> autoReloadCustomerCard(final Restaurant restaurant, final CustomerCard customerCard, AutoReloadSettingsBody addNewCustomerCard, final OnUserCardsChangedListener onUserCardsChangedListener) {
        final Customer customer = getCustomer();
        return request(RequestMethod.PUT, this.buildPaymentUrl("customers/" + customer.getId() + "/cards/" + customerCard.getCardId() + "/autoreload"), this.toJSON(addNewCustomerCard), CustomerCard.class, new ExecutionStateListener<CustomerCard>(new ResponseListener<CustomerCard>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<CustomerCard> response) {
                if (response.hasResult()) {
                    CustomerCard updatedCard = response.getResult();
                    onUserCardsChangedListener.onUserCardsAdded(customer, updatedCard);
                    Utils.saveLastCardBalanceUpdateTime(CustomerServiceManager.this.getAppContext());
                } else if (response.getError() instanceof ApiError) {
                    onUserCardsChangedListener.onError(response.getError());
                }
            }
        }));
    }

    /**
     * Sends toJSON("{}") as the DELETE body. On success the returned list replaces the current
     * profile's cards, and onUserCardRemoved is called without a null check. Only the error path
     * checks the listener for null.
     */
    public AsyncResult<CustomerCard[]> removeCustomerCard(final CustomerCard customerCard, final OnUserCardsChangedListener onUserCardsChangedListener) {
        final Customer customer = getCustomer();
        return request(RequestMethod.DELETE, this.buildPaymentUrl("customers/" + customer.getId() + "/cards/" + customerCard.getCardId() + "/remove"), this.toJSON("{}"), CustomerCard[].class, new CustomerCardListener(new ResponseListener<CustomerCard[]>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<CustomerCard[]> response) {
                if (response.hasResult()) {
                    CustomerCard[] cards = response.getResult();
                    getCustomer().setCustomerCards(Arrays.asList(cards));
                    onUserCardsChangedListener.onUserCardRemoved(customerCard, null, Arrays.asList(cards));
                } else if (onUserCardsChangedListener != null &&
                        response != null && response.getError() != null) {
                    onUserCardsChangedListener.onError(response.getError());
                }

            }
        }));
    }

    /**
     * If the profile has finished loading, the listener is called synchronously and an already
     * completed proxy is returned. Otherwise the returned QueueEntry completes when
     * setCustomerProfile next receives a customer that is not loading.
     */
    public synchronized AsyncResult<Customer> getLoadedCustomer(ResponseListener<Customer> listener) {
        Customer c = getCustomer();
        if (!c.isLoading()) {
            Response<Customer> response = Response.fromResult(c);
            listener.onResponseReceive(RequestContext.emptyContext(), response);
            return new AsyncResultProxy<>(response);
        }
        QueueEntry entry = new QueueEntry(listener);
        mCustomerRequestQueue.add(entry);
        return entry;
    }

    @Override
    public synchronized void setCustomerProfile(Customer customer, boolean saveChanges) {
        if (customer == null) {
            throw new NullPointerException();
        }

        if (mCustomerProfile == customer) {
            return;
        }

        // Example transitions: guest to registered sets loggedIn and guestChanged; registered to
        // guest sets logOut and guestChanged; guest to guest and registered to registered set
        // none.
        final boolean loggedIn = mCustomerProfile != null &&
                mCustomerProfile.isGuest() &&
                !customer.isGuest();

        final boolean logOut = mCustomerProfile != null && !mCustomerProfile.isGuest() && customer.isGuest();

        final boolean guestChanged = mCustomerProfile != null &&
                mCustomerProfile.isGuest() != customer.isGuest();

        // Carries the old token over when the new customer has none, so later requests and
        // getHttpClient still have a token.
        if (TextUtils.isEmpty(customer.getToken()) && mCustomerProfile != null && !TextUtils.isEmpty(mCustomerProfile.getToken())) {
            customer.setToken(mCustomerProfile.getToken());
        }

        // Cards and balances from the old profile replace whatever the new object holds, but only
        // when the old lists are non-null.
        if (mCustomerProfile != null) {
            List<CustomerCard> customerCards = mCustomerProfile.getCustomerCards();
            if (customerCards != null) {
                customer.setCustomerCards(mCustomerProfile.getCustomerCards());
            }
            List<PaymentCardBalance> paymentCardBalances = mCustomerProfile.getCustomerCardsBalance();
            if (paymentCardBalances != null) {
                customer.setCustomerCardsBalance(mCustomerProfile.getCustomerCardsBalance());
            }
            // getCustomer() still returns the old profile here, because the field is reassigned
            // below.
            if (getCustomer().getDefaultGiftCardBalance() != null) {
                customer.setDefaultCardBalance();
            }
        }


        mCustomerProfile = customer;

        AppPreferences preferences = getManagerContext().getAppPreferences();

        // Persisting is asynchronous. Callers that pass false, such as init's restore, skip it.
        if (saveChanges) {
            mCustomerStateManager.persistCustomerStateAsync(customer);
        }

        // ACCOUNT_CHANGED goes out for every accepted change. The SIGNED_IN and SIGNED_OUT extras
        // are added only for those transitions.
        Intent intent = new Intent("com.lorlalin.core.managers.ACCOUNT_CHANGED");
        if (loggedIn) {
            intent.putExtra("SIGNED_IN", true);
        }
        if (logOut) {
            intent.putExtra("SIGNED_OUT", true);
        }

        getManagerContext().sendLocalBroadcast(intent);

        // The dietary filter is switched off whenever guest status flips, in either direction.
        if (guestChanged) {
            preferences.setDietaryFilterOn(false);
        }


        // Every queued listener receives the same Response. A customer still marked as loading
        // leaves the queue untouched.
        if (!customer.isLoading()) {
            Response<Customer> response = Response.fromResult(customer);
            while (!mCustomerRequestQueue.isEmpty()) {
                QueueEntry entry = mCustomerRequestQueue.poll();
                entry.handleResponse(response);
            }
        }
    }


    /**
     * Reads under the same lock that setCustomerProfile writes under.
     */
    @Override
    public Customer getCustomer() {
        synchronized (this) {
            return mCustomerProfile;
        }
    }

    /**
     * Adapts the brand offers call to LoadDataCallback, passing the error message on failure.
     */
    public void getCardOffers(CompanyBrand companyBrand, final LoadDataCallback<CardOffers> callback) {
        getOffersAndRewardsByBrandWithResult(companyBrand.getId(), new ResponseListener<CardOffers>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<CardOffers> response) {
                if (response.hasResult()) {
                    callback.onDataLoaded(response.getResult());
                } else {
                    callback.onDataNotAvailable(response.getError().getMessage());
                }
            }
        });
    }

    @Override
    public void setCustomerToDefault() {
        mCustomerProfile = Customer.createDefaultCustomer();
    }

    @Override
    public synchronized void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable(KEY_CUSTOMER, mCustomerProfile);
    }

    @Override
    public synchronized void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (mCustomerProfile == null) {
            mCustomerProfile = (Customer) bundle.getParcelable(KEY_CUSTOMER);
        }
    }

    /**
     * The device token goes into the query string and is also written to the error log. The
     * listener only forwards to its base behavior.
     */
    public void registerForTheNotification(Customer customer, String deviceToken) {
        Log.e("device token", deviceToken);
        request(RequestMethod.PUT, this.buildURL("customers/" + customer.getId() + "/devices/?token=" + deviceToken), null, null, Boolean.class, new ExecutionStateListener<Boolean>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<Boolean> response) {
                super.onResponseReceive(requestContext, response);
            }
        });
    }

    /**
     * Null or empty tokens send nothing.
     */
    public void unregisterForTheNotification(Customer customer, String deviceToken) {
        if (deviceToken != null && !deviceToken.isEmpty()) {
            Log.e("device token", deviceToken);
            request(RequestMethod.DELETE, this.buildURL("customers/" + customer.getId() + "/devices/?token=" + deviceToken), null, null, Boolean.class, new ExecutionStateListener<Boolean>() {
                @Override
                public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<Boolean> response) {
                    super.onResponseReceive(requestContext, response);
                }
            });
        }
    }

    /**
     * Asks the provider for an electronic card built from the holder data and card value. If the
     * call succeeds, the card is appended to the current profile before onUserCardsAdded runs.
     */
    public AsyncResult<CustomerCard> generateElectronicCustomerCard(final OnUserCardsChangedListener onUserCardsChangedListener, Customer customer, int programId, CardHolderData cardHolderData, String cardValue) {
        AddCustomerCard addNewCustomerCard = new AddCustomerCard(true, cardValue, cardHolderData, 0);
        return request(RequestMethod.POST, this.buildPaymentUrl("paymentCardProgram/" + programId + "/customers/" + customer.getId() + "/cards/getFromProvider"), this.toJSON(addNewCustomerCard), CustomerCard.class, new ExecutionStateListener<CustomerCard>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<CustomerCard> response) {
                if (response.hasResult()) {
                    CustomerCard customerCard = response.getResult();
                    getCustomer().addCustomerCard(customerCard);
                    onUserCardsChangedListener.onUserCardsAdded(getCustomer(), customerCard);
                } else if (response.getError() != null) {
                    onUserCardsChangedListener.onError(response.getError());
                }
            }
        });
    }

    /**
     * Delegates to the client app service manager. init blocks on the returned AsyncResult.
     */
    private AsyncResult<AppSetting[]> getAppSettings(@Nullable ResponseListener<AppSetting[]> listener) {
        return getManagerContext().getClientAppServiceManager().getAppSettings(listener);
    }

    /**
     * Creates a new data source on every call, bound to the given brand.
     */
    public OffersAndRewardsDataSource getCardOffersDataSource(CompanyBrand companyBrand) {
        return new OffersAndRewardsDataSource(getManagerContext(), companyBrand);
    }

    /**
     * Always throws. A subclass has to override this to read cards.
     */
    @Override
    public LiveData<Resource<CardInfo>> readCard(int brandId, int businessId) {
        throw new RuntimeException("ReadCard not implemented for parent class");
    }

    public void setAccessCodes(List<AccessCode> accessCodes) {
    }

    /**
     * This and the three listener classes after it only forward to ExecutionStateListener. They
     * give each response type a named wrapper.
     */
    class CustomerCardsBalanceListener extends ExecutionStateListener<PaymentCardBalance[]> {

        CustomerCardsBalanceListener(ResponseListener<PaymentCardBalance[]> listener) {
            super(listener);
        }

        @Override
        public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<PaymentCardBalance[]> response) {
            super.onResponseReceive(requestContext, response);
        }
    }

    class PaymentCardBalancesListener extends ExecutionStateListener<PaymentCardBalance[]> {

        PaymentCardBalancesListener(ResponseListener<PaymentCardBalance[]> listener) {
            super(listener);
        }

        @Override
        public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<PaymentCardBalance[]> response) {
            super.onResponseReceive(requestContext, response);
        }
    }

    class PaymentCardBalanceListener extends ExecutionStateListener<PaymentCardBalance> {

        PaymentCardBalanceListener(ResponseListener<PaymentCardBalance> listener) {
            super(listener);
        }

        @Override
        public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<PaymentCardBalance> response) {
            super.onResponseReceive(requestContext, response);
        }
    }

    class CustomerCardListener extends ExecutionStateListener<CustomerCard[]> {

        CustomerCardListener(ResponseListener<CustomerCard[]> listener) {
            super(listener);
        }

        @Override
        public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<CustomerCard[]> response) {
            super.onResponseReceive(requestContext, response);
        }
    }

    /**
     * Posts the new customer to the LiveData, then stores and persists it, and only then forwards
     * to the caller. A listener therefore already sees the new profile through getCustomer.
     */
    protected class CustomerListener extends ExecutionStateListener<Customer> {
        public CustomerListener(ResponseListener<Customer> listener) {
            super(listener);
        }

        @Override
        public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<Customer> response) {
            if (response.hasResult()) {
                Customer customer = response.getResult();
                mCustomerObservable.postValue(customer);
                setCustomerProfile(customer, true);
            }
            super.onResponseReceive(requestContext, response);
        }
    }

    /**
     * A result completed later by setCustomerProfile. The constructor signals execution start
     * right away, so a listener that tracks execution state sees the wait as a running request.
     */
    @SuppressWarnings("ALL")
    static class QueueEntry extends AsyncResultProxy<Customer> {
        private ResponseListener<Customer> mListener;

        QueueEntry(ResponseListener<Customer> listener) {
            mListener = listener;
            if (listener instanceof ExecutionStateListener) {
                ((ExecutionStateListener) mListener).onExecutionStarted();
            }
        }

        @Override
        public synchronized void handleResponse(Response<Customer> response) {
            if (mListener != null) {
                mListener.onResponseReceive(RequestContext.emptyContext(), response);
                if (mListener instanceof ExecutionStateListener) {
                    ((ExecutionStateListener) mListener).onExecutionFinished();
                }
            }
            super.handleResponse(response);
        }
    }

    /**
     * Default init strategy: with no restored customer it creates a guest for this device ID, and
     * otherwise it loads the customer by its stored token.
     */
    class BaseCustomerInitializeStrategy implements Function2<Customer, ResponseListener<Customer>, AsyncResult<Customer>> {
        @Override
        public AsyncResult<Customer> invoke(Customer customer, ResponseListener<Customer> listener) {
            if (customer == null) {
                return createGuest(Utils.getDeviceID(getAppContext()), listener);
            } else {
                return loadCustomerByToken(customer, listener);
            }
        }
    }
}
