/*
 * Tells DiffUtil how two restaurant lists differ, so RepositoriesRecyclerAdapter.dispatchUpdates
 * can apply item-level changes instead of a full refresh. Identity is decided by restaurant id.
 * Content equality is decided by a fixed set of displayed fields, and DiffUtil asks about content
 * only for pairs whose ids already match.
 */
package com.lorlalin.core.features.landing.pages.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.lorlalin.core.core.api.model.Restaurant;

import java.util.List;

public class DiffUtilCallback extends DiffUtil.Callback {
    /**
     * Both lists are held by reference and read by index during the diff, so changing either
     * mid-diff would misalign positions.
     */
    List<Restaurant> oldRestaurants;
    List<Restaurant> newRestaurants;

    public DiffUtilCallback(List<Restaurant> oldRestaurants, List<Restaurant> newRestaurants) {
        this.oldRestaurants = oldRestaurants;
        this.newRestaurants = newRestaurants;
    }


    @Override
    public int getOldListSize() {
        return oldRestaurants.size();
    }

    @Override
    public int getNewListSize() {
        return newRestaurants.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Two rows are the same item when their ids compare equal with ==, whatever their other
        // fields hold.
        return oldRestaurants.get(oldItemPosition).getId() == newRestaurants.get(newItemPosition).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Restaurant oldRestaurant = oldRestaurants.get(oldItemPosition);
        Restaurant newRestaurant = newRestaurants.get(newItemPosition);

        // Each flag below is true when the old and new values match, despite names like
        // nameChanged. The result is their conjunction, so any one differing field makes the row
        // rebind.
        boolean isFavourite = oldRestaurant.isFavoriteFlag() == newRestaurant.isFavoriteFlag();
        boolean nameChanged = oldRestaurant.getName().equals(newRestaurant.getName());
        boolean addressChanged = oldRestaurant.getAddress().getAddressLine1().equals(newRestaurant.getAddress().getAddressLine1());
        boolean distanceChanged = oldRestaurant.getDistance() == newRestaurant.getDistance();
        boolean quickOrderAvaliable = oldRestaurant.getPreferences().getQuickOrderFlag() == newRestaurant.getPreferences().getQuickOrderFlag();
        boolean inRestaurantOrderAvaliable = oldRestaurant.getPreferences().getInRestaurantOrderFlag() == newRestaurant.getPreferences().getInRestaurantOrderFlag();
        boolean isDeliveryAvaliable = oldRestaurant.getPreferences().getDeliveryFlag() == newRestaurant.getPreferences().getDeliveryFlag();
        boolean payAtCounterAvaliable = oldRestaurant.getPreferences().getPayAtCounterFlag() == newRestaurant.getPreferences().getPayAtCounterFlag();
        boolean takeOutAvaliable = oldRestaurant.getPreferences().getTakeOutFlag() == newRestaurant.getPreferences().getTakeOutFlag();
        // Only whether a loyalty programme is present matters, and a null programme counts the
        // same as programme id 0. Old null with new id 0 gives true; old null with new id 7 gives
        // false.
        boolean loyaltyProgramChanged = (oldRestaurant.getLoyaltyProgram() == null || oldRestaurant.getLoyaltyProgram().getProgramId() == 0) ==
                (newRestaurant.getLoyaltyProgram() == null || newRestaurant.getLoyaltyProgram().getProgramId() == 0);
        boolean browseOnlyAvaliable = oldRestaurant.getPreferences().getBrowseOnlyFlag() == newRestaurant.getPreferences().getBrowseOnlyFlag();
        boolean closedFlagChanged = oldRestaurant.getClosedFlag() == newRestaurant.getClosedFlag();
        boolean deliveryAvaliable = oldRestaurant.getPreferences().getDeliveryFlag() == newRestaurant.getPreferences().getDeliveryFlag();
        boolean getDeliveryAvaliable = oldRestaurant.getPreferences().getDeliveryFlag() == newRestaurant.getPreferences().getDeliveryFlag();
        // Logos match when both are null, or when the old one is non-null and equals the new one.
        // Old null with new non-null gives false.
        boolean logoChanged = ((oldRestaurant.getLandingPageLogoDigitalAssets() == null && newRestaurant.getLandingPageLogoDigitalAssets() == null) ||
                (oldRestaurant.getLandingPageLogoDigitalAssets() != null
                        && oldRestaurant.getLandingPageLogoDigitalAssets().equals(newRestaurant.getLandingPageLogoDigitalAssets())));

        return  isFavourite && nameChanged && addressChanged && distanceChanged && quickOrderAvaliable && inRestaurantOrderAvaliable && isDeliveryAvaliable &&
                payAtCounterAvaliable && takeOutAvaliable && loyaltyProgramChanged && browseOnlyAvaliable && closedFlagChanged && deliveryAvaliable &&
                getDeliveryAvaliable && logoChanged;
    }
}
