/*
 * Contracts for the delivery page. The view adds postal-code field, location button, cancel button
 * and empty-list controls to the restaurant list view, and the presenter contract declares no
 * methods.
 */
package com.lorlalin.core.features.landing.pages;

public interface DeliveryRestaurantsContract {
    interface Presenter {

    }

    interface View extends BaseRestaurantsListContract.View {

        boolean isActive();

        void showErrorCannotGetPostalCode();

        void showPostalCode(String postalCode);

        void showRetrievingLocation();

        void hideButtonRetrieveLocation();

        void showButtonRetrieveLocation();

        void clearEditText();

        void hideCancelButton();

        void showCancelButton();

        void hideEmptyList();

        void showEmptyList();
    }
}
