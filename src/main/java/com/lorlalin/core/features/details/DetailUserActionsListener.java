/*
 * Callbacks for taps on the details screen, such as map, call, favourite, expand, plus menu,
 * dietary selection, web menu and sharing; some pass the restaurant or address they act on.
 */
package com.lorlalin.core.features.details;

import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.Restaurant;

public interface DetailUserActionsListener {

    void onShowMap(Restaurant restaurant);

    void onFavouriteClicked();

    void onExpandClicked();

    void onCallRestaurant(Address address);

    void onPlusButtonClicked();

    void onComplexButtonClicked();

    void onDietrySelectionClicked();

    void onWebMenuLinkClicked();

    void onShareWithFriendsClicked(Restaurant restaurant);
}
