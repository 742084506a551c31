/*
 * Decides what the sign-up view shows. start first sends the user to access-code entry when codes
 * are in use and none is known. Otherwise it fills the pager with the first Loyalty or
 * LoyaltyAndGift program, or with null when loyalty sign-up is off or the app isn't a client-app
 * loyalty program. If the customer has no programs yet, they are fetched through the restaurant
 * manager, and onProgramsReceived stores them on the customer and finishes the fill.
 * onAccessCodeAdded runs start again.
 */
package com.lorlalin.core.features.login;

import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.PaymentCardProgram;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.core.managers.RestaurantServiceManager;
import com.lorlalin.core.core.managers.handlers.AllBrandsCallback;
import com.lorlalin.core.features.data.CustomerCardsRepository;

import java.util.List;

public class SignUpPresenter implements SignUpContract.Presenter, AllBrandsCallback {

    private final SignUpContract.View mView;
    private final CustomerServiceManager mCustomerManager;
    private final RestaurantServiceManager mRestaurantManager;
    private final CustomerCardsRepository mCustomerCardsRepository;
    /**
     * An empty string means no access code is known; only then, and only before onAccessCodeAdded,
     * does start open access-code entry.
     */
    private String mAccessCodeId;
    /**
     * Set by onAccessCodeAdded so that start skips access-code entry even though mAccessCodeId is
     * still empty.
     */
    private boolean mAccessCodeAdded;

    private final boolean mSignupWithLoyalty;
    private final boolean mUseAccessCodes;
    private final String mAppName;
    /**
     * The program types that getNeededProgram keeps, passed to filterByCardByType.
     */
    private final String[] mLoyaltyTypes = new String[]{"Loyalty", "LoyaltyAndGift"};
    private boolean mIsClientAppLoyaltyProgram;

    public SignUpPresenter(String appName, boolean isClientAppLoyaltyProgram,
                           CustomerServiceManager customerManager,
                           RestaurantServiceManager restaurantManager,
                           CustomerCardsRepository cardsRepository,
                           boolean useAccessCodes,
                           boolean isLoyaltyCardBtn,
                           SignUpContract.View view, String accessCodeId) {

        mAppName = appName;
        mCustomerCardsRepository = cardsRepository;
        mIsClientAppLoyaltyProgram = isClientAppLoyaltyProgram;
        mCustomerManager = customerManager;
        mRestaurantManager = restaurantManager;
        mSignupWithLoyalty = isLoyaltyCardBtn;
        mView = view;
        mUseAccessCodes = useAccessCodes;
        mAccessCodeId = accessCodeId;
    }

    @Override
    public void start() {
        // For example, with codes in use, an ID of "" and no code added, the view opens
        // access-code entry; after onAccessCodeAdded the same call goes on to fill the pager.
        if (mUseAccessCodes && !mAccessCodeAdded && "".equals(mAccessCodeId)) {
            mView.navigateAddAccessCode();
        } else {
            if (mIsClientAppLoyaltyProgram) {
                if (isCustomerProgramsEmpty()) {
                    requestPaymentPrograms();
                } else {
                    fillViewProcess((mSignupWithLoyalty ? getNeededProgram(getAllPaymentPrograms()) : null));
                }
            } else {
                fillViewProcess(null);
            }
        }
    }

    private PaymentCardProgram getNeededProgram(List<PaymentCardProgram> paymentProgramViewModelList) {
        List<PaymentCardProgram> filteredList = mRestaurantManager.filterByCardByType(paymentProgramViewModelList, mLoyaltyTypes);
        // Without a Loyalty or LoyaltyAndGift program the view gets a null program.
        return filteredList.isEmpty() ? null : filteredList.get(0);
    }

    private List<PaymentCardProgram> getAllPaymentPrograms() {
        // Requires a signed-in customer, because both start and onProgramsReceived read the
        // programs from it.
        return mCustomerManager.getCustomer().getAllPaymentPrograms();
    }

    private boolean isCustomerProgramsEmpty() {
        List<PaymentCardProgram> programs = getAllPaymentPrograms();

        return programs == null || programs.isEmpty();
    }

    private void requestPaymentPrograms() {
        mView.showProgressDialog();

        // The progress dialog stays up until onProgramsReceived hides it.
        mRestaurantManager.getPaymentProgramsByFilter(mAppName, this);
    }

    @Override
    public void onAllBrandsReceived(List<CompanyBrand> list) {

    }

    @Override
    public void onProgramsReceived(List<PaymentCardProgram> list) {
        // The list is stored on the customer first, so the emptiness check and getNeededProgram
        // both read it from there. An empty list with loyalty sign-up shows an error; without
        // loyalty sign-up the view still gets null.
        mCustomerManager.getCustomer().setAllPaymentPrograms(list);
        if (isCustomerProgramsEmpty() && mSignupWithLoyalty) {
            mView.showErrorReceiveCardInformation();
        } else {
            fillViewProcess((mSignupWithLoyalty ? getNeededProgram(getAllPaymentPrograms()) : null));
        }
        mView.hideProgressDialog();
    }

    private void fillViewProcess(PaymentCardProgram paymentProgram) {
        mView.fillViewPager(paymentProgram);
    }


    public void onCardsAdded(Customer customer, CustomerCard card) {
        // Only the cards repository is refreshed here.
        mCustomerCardsRepository.refreshCards();
    }

    public void onAccessCodeAdded() {
        mAccessCodeAdded = true;
        start();
    }
}
