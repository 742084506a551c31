/*
 * Defines the calls between the landing screen's view and its presenter. The presenter drives the
 * view through View: indicators, sign-in and profile prompts, network and data errors, brand
 * choice, tabs, the restaurant list, cards and points, permission checks and navigation. The view
 * passes clicks and network changes to Presenter.
 */
package com.lorlalin.core.features.landing;

import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.old.activities.BasePresenter;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The landing screen and its main presenter.
 */
public interface LandingBetterContract {

    interface View {
        void showProgress();

        void hideProgress();

        void showLoading();

        void hideLoading();

        void showSignIn();

        void showFillProfile();

        void showNoNetwork();

        void showDataNotAvailable();

        /**
         * Lets the customer pick brands; selectionRequired means one must be picked.
         */
        void showBrands(List<CompanyBrand> brands, boolean selectionRequired);

        void showTabs(boolean showPickUp, boolean showDelivery);

        void showRestaurantList();

        void hideRestaurantsPage();

        void showSingleRestaurantInside(Restaurant restaurant);

        void showCards(List<CustomerCard> cards);

        void showEarnedPoints(double points);

        void showFabDefaultText();

        /**
         * Both arguments are Kotlin Function0<Unit> lambdas, so a Java implementation of either
         * must return Unit.INSTANCE.
         */
        void checkLocationPermission(Function0<Unit> onAllowed, Function0<Unit> onDenied);

        void navigateOrderHistory();

        void navigateTransactionHistory(boolean isCustomerLoyaltyOnly);

        void openSearch();

        void finishWithResult(int resultCode);
    }

    /**
     * Adds stopping and the user-event callbacks to what BasePresenter already declares.
     */
    interface Presenter extends BasePresenter {
        void stop();

        void onFabClicked();

        void onNetworkStatusChanged();

        void onHistoryClicked();
    }
}
