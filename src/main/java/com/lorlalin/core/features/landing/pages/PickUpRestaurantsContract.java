package com.lorlalin.core.features.landing.pages;

import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.old.activities.BaseView;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface PickUpRestaurantsContract {

    /**
     * View side of the pick-up list. The presenter declares no calls.
     */
    interface View extends BaseView<Presenter> {
        void setLoadingIndicator(boolean active);

        void showTasks(List<Restaurant> tasks);

        boolean isActive();

        void showNoTasks();
    }

    interface Presenter {
    }
}
