/*
 * Pairs the view and presenter interfaces for the restaurant list pages. The presenter loads and
 * pages restaurants and drives the view through these calls: visibility, refresh spinner, diff
 * updates, single-card and two-card modes, and detail navigation. The presenter also extends
 * ListAblePresenter, so the adapter and the fixed card holders can bind rows and get click
 * callbacks from it. Page-specific calls take a view id, so one presenter can track several pages.
 */
package com.lorlalin.core.features.landing.pages;

import androidx.recyclerview.widget.DiffUtil;

import com.lorlalin.core.core.api.model.DigitalAsset;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.features.landing.pages.adapter.ListAblePresenter;
import com.lorlalin.core.old.activities.BaseView;

import java.util.List;

public interface BaseRestaurantsListContract {
    interface View extends BaseView<Presenter> {

        void setListVisible(boolean show);

        void removeScrollListener();

        void addScrollListener();

        boolean isActive();

        void setAdapterProgress(boolean shouldHide);

        void setRefreshingLoading(boolean bShowLoading);

        void refreshList();

        void showUpdatedAdapter(DiffUtil.DiffResult diffResult);

        void showDetails(Restaurant object, int position, boolean displayFullDetails);

        void resetScrollingListener();

        void refreshListItem(int position);

        void logChild(String message);

        void showSingleView(boolean toShow);

        void showTwoRestaurantView(boolean toShow);

        void scrollToPosition(int position);

        void refreshFavoriteTwoRestaurantItem(int position, boolean favouriteFlag);

        /**
         * In the fragment shown here, this is called once the image prefetch for animateAppear has
         * finished and the row animation has been scheduled.
         */
        interface ImageWarmUpListener {
            void onImageWarmedUp();
        }

        /**
         * The fragment prefetches each asset's image first and only then animates and calls the
         * listener.
         */
        void animateAppear(List<DigitalAsset> restaurantItems,
                           BaseRestaurantsListContract.View.ImageWarmUpListener imageWarmUpListener);

        boolean isViewCreated();
    }

    interface Presenter extends ListAblePresenter {

        /**
         * The fragment's scroll listener passes its page index here.
         */
        void onNeedMoreRestaurants(int totalItemCount);

        void onRefreshRestaurantList();

        boolean isViewReady();

        /**
         * The fragment sets this to true in onResume and to false in onPause for its own view id.
         */
        void setViewReadyFlag(boolean viewReady, int viewId);

        void filterDeliveryByPostalCode(String postalCode);

        void cancelPostalLocation();

        void loadRestaurants(int viewId);

        void showRestaurants(List<Restaurant> restaurants, int page, int total, boolean showMoreItemOption);

        void getPostalCodeByLocation();

        List<Restaurant> getCachedRestaurants();
    }
}
