/*
 * Contracts for the dine-in page: a view with a loading indicator, an empty state, a restaurant
 * list display and an activity check, and a presenter contract with no methods.
 */
package com.lorlalin.core.features.landing.pages;

import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.old.activities.BaseView;

import java.util.List;

public interface DineInRestaurantsContract {
    interface Presenter {

    }

    interface View extends BaseView<Presenter> {

        void setLoadingIndicator(boolean b);

        void showNoTasks();

        void showTasks(List<Restaurant> navigateRestaurants);

        boolean isActive();
    }
}
