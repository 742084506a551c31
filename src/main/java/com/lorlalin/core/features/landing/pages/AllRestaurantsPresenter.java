/*
 * Gives the all-restaurants page the shared list presenter with no extra behaviour.
 */
package com.lorlalin.core.features.landing.pages;

import com.lorlalin.core.core.app.TacitApp;

public class AllRestaurantsPresenter extends BaseRestaurantsListPresenter  {

    public AllRestaurantsPresenter(TacitApp tacitApp, BaseRestaurantsListContract.View restaurantsView) {
        super(tacitApp, restaurantsView);
    }
}
