/*
 * Keeps the latest restaurant search results, and the criteria that produced them, in one
 * process-wide instance. One screen can store them and another can read them back.
 */
package com.lorlalin.core.core.app;

import com.lorlalin.core.core.api.model.Restaurant;

import java.util.List;

public class SearchData {

    private static SearchData self;

    private List<Restaurant> mSearchRestaurants;
    private String mSearchCriteria;

    /**
     * Creates the instance on the first call and returns that same object on every later call;
     * both fields stay null until they are set.
     */
    public static SearchData getInsansce() {
        if (self == null) {
            self = new SearchData();
        }

        return self;
    }

    private SearchData() {
    }

    public void setSearchRestaurants(List<Restaurant> searchRestaurants) {
        mSearchRestaurants = searchRestaurants;
    }

    public List<Restaurant> getSearchRestaurants() {
        return mSearchRestaurants;
    }

    public void setSearchRestaurantCriteria(String searchRestaurantCriteria) {
        mSearchCriteria = searchRestaurantCriteria;
    }

    public String getSearchRestaurantCriteria() {
        return mSearchCriteria;
    }

}
