/*
 * Contract between a view and its presenter for the prepare flow. The view attaches and detaches
 * handlers for restaurant data sources, shows and hides progress, and opens screens such as cards,
 * barcodes, menus, receipts, history and customer setup. The presenter receives data-source
 * updates and a stop call. Failures go back to the view as an SDKError through returnError.
 * Because Presenter extends SdkNavigationKeys, its implementations can use the navigation key
 * constants without qualifying them.
 */
package com.lorlalin.core.sdk.prepare;

import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.managers.datasource.DataSourceV2;
import com.lorlalin.core.core.managers.datasource.RestaurantDetailDataSource;
import com.lorlalin.core.old.activities.BasePresenter;
import com.lorlalin.core.sdk.MGNExchangePlacedOrderInfo;
import com.lorlalin.core.sdk.app.SDKError;

import java.util.ArrayList;
import java.util.List;

public interface PrepareSDKContract {
    interface View extends BaseExternalView {
        /**
         * Paired with removeRestaurantMenuViewHandler, which takes the same data source type.
         */
        void addRestaurantMenuViewHandler(RestaurantDetailDataSource dataSource);
        /**
         * Paired with removeViewHandler.
         */
        void addViewHandler(RestaurantDetailDataSource dataSource);
        void hideProgressDialog();
        void onOrderPlaced(MGNExchangePlacedOrderInfo orderInfo);
        void removeRestaurantMenuViewHandler(RestaurantDetailDataSource dataSource);
        void removeViewHandler(RestaurantDetailDataSource dataSource);
        void showProgressDialog();

        /**
         * The boxed Integer allows null here, unlike the int parameters of the menu methods below.
         */
        void showBarcode(Integer lastActivityGoBackTo);

        void showCards(List<CustomerCard> customerCards);

        void showCreditCard(Integer lastActivityGoBackTo);

        void showCreditCardAdd(Integer lastActivityGoBackTo);

        void showHistory();

        void showRestaurantList(Integer lastActivityGoBackTo);

        void showVerificationCode();

        void showDetailActivity(Restaurant restaurant);

        void showOrderReceipt(MGNExchangePlacedOrderInfo placedOrderInfo);

        /**
         * Opens a receipt from an order id together with the restaurant, table order, ordered
         * items, payment type and payment nonce. The boolean says whether the progress bar is
         * hidden.
         */
        void showOrderReceiptByOrderId(int orderId, Restaurant restaurant, boolean isHideProgressBar, TableOrder tableOrder, ArrayList<OrderMenuItem> orderMenuItems, Restaurant.PaymentType paymentType, String paymentNonce);

        void showRestaurantMenu(Restaurant restaurant, int lastActivityGoBackTo);

        void showRestaurantMenuAndOrderToEdit(Restaurant restaurant, int lastActivityGoBackTo);

        void showRestaurantMenuForReservation(Restaurant restaurant, int lastActivityGoBackTo);

        void showRestaurantListWithOrderFlow();

        void showCustomerSetup();

        void showPayCheck();

        void returnError(SDKError sdkError);
    }

    /**
     * Presenters inherit the navigation key constants by extending SdkNavigationKeys.
     */
    interface Presenter extends BasePresenter, SdkNavigationKeys {
        /**
         * Data-source callbacks, kept separate for restaurant data and restaurant menu data.
         */
        void onDataUpdate(DataSourceV2<Restaurant> dataSource);
        void onRestaurantMenuUpdate(DataSourceV2<Restaurant> dataSource);
        void stop();
    }
}
