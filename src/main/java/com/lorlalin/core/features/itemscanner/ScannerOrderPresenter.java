/*
 * Carries the scan-to-order flow between the fragment and the data sources. A scan is checked only
 * for emptiness. The scanner is then paused while the restaurant's data source looks up the
 * barcode, and the result is either shown as an item or reported as an error with scanning
 * resumed. Adding converts the item through ModelsConverter before handing it to the view, and
 * reviewing is sent to login for guests and to ScanAndPayRepository otherwise.
 */
package com.lorlalin.core.features.itemscanner;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.OrderDataSource;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.data.CustomerDataSource;
import com.lorlalin.core.features.data.ModelsConverter;
import com.lorlalin.core.features.data.RestaurantsDataSource;
import com.lorlalin.core.old.activities.BaseActivity;

public class ScannerOrderPresenter implements ScannerOrderContract.Presenter {
    private ScannerOrderContract.View mView;
    private TacitApp mTacitApp;

    private BaseActivity mBaseActivity;
    private RestaurantsDataSource mRestaurantsDataSource;
    private Restaurant mRestaurant;
    private CustomerDataSource mCustomerDataSource;
    private OrderDataSource mOrderDataSource;
    private int mMenuType;

    public ScannerOrderPresenter(@NonNull ScannerOrderContract.View view,
                                 @NonNull TacitApp tacitApp,
                                 @NonNull BaseActivity baseActivity,
                                 @NonNull Restaurant restaurant,
                                 int menuType) {
        mView = view;
        mTacitApp = tacitApp;

        // All three data sources come from Injection, given the application instance.
        mRestaurantsDataSource = Injection.INSTANCE.provideRestaurantsRepository(mTacitApp);
        mOrderDataSource = Injection.INSTANCE.provideOrderDataSource(mTacitApp);
        mCustomerDataSource = Injection.INSTANCE.provideCustomerRepository(mTacitApp);
        mBaseActivity = baseActivity;
        mRestaurant = restaurant;
        mMenuType = menuType;
    }

    @Override
    public void onScanBarCode(String barCode) {

        String barcodeValidationError = getBarCodeValidationMassage(barCode);

        if (!TextUtils.isEmpty(barcodeValidationError)) {
            mView.showError(barcodeValidationError);
            // Resumes scanning so that an empty read does not leave the camera stopped.
            mView.resumeScanner();
            return;
        }

        mView.hideError();

        // Pausing before the request stops continuous decoding from starting overlapping lookups
        // while this one loads.
        mView.pauseScanner();
        mView.showProgress();

        mRestaurantsDataSource.getScannedOrderItem(mRestaurant.getId(), barCode, new LoadDataCallback<ScannedItem>() {
            @Override
            public void onDataLoaded(com.lorlalin.core.features.itemscanner.ScannedItem data) {
                mView.hideProgress();
                // data may be null; the fragment then only hides the price line.
                mView.showScannedItem(data);
            }

            @Override
            public void onDataNotAvailable(String message) {
                mView.hideProgress();

                mView.showError(message);
                // On a failed lookup the message is shown and scanning resumes, so the user can
                // try again.
                mView.resumeScanner();
            }
        });
    }

    @Override
    public void onRemoveItem(ScannedItem item) {
        // The item argument is not used; the card is hidden and scanning resumes.
        mView.hideScannedItem();
        mView.resumeScanner();
    }

    @Override
    public void onAddItem(ScannedItem item) {
        OrderMenuItem orderMenuItem = ModelsConverter.getOrderMenuItem(item);

        // The view forwards the converted item to the host activity, and scanning then resumes.
        mView.addOrderMenuItem(orderMenuItem);
        mView.resumeScanner();
    }

    @Override
    public void onReviewOrder() {
        // Guests are sent to sign in, and the fragment calls onReviewOrder again after a
        // successful result.
        if(mCustomerDataSource.getCustomer().isGuest()) {
            mView.gotoLoginPage();
        } else {
            // A new ScanAndPayRepository is built for each review, bound to the activity and this
            // view as its listener.
            new ScanAndPayRepository(mBaseActivity, mView).onReviewScanAndPayOrder(mRestaurant, mMenuType);
        }
    }

    private String getBarCodeValidationMassage(String barCode) {
        // TextUtils.isEmpty is true for both null and "", so both get the error; any other text
        // passes and null is returned.
        if(TextUtils.isEmpty(barCode)) {
            return "BarCode is Empty";
        }

        return null;
    }
}
