/*
 * Creates the share-with-friends fragments. Its methods are instance methods, so a subclass can
 * override them to return other fragments. The promo variant is configured through init, and the
 * value init returns is handed straight back to the caller.
 */
package com.lorlalin.core.core.app;

import com.lorlalin.core.core.api.model.CustomerPromoData;
import com.lorlalin.core.old.fragments.ShareWithFriendsFragment;
import com.lorlalin.core.old.fragments.ShareWithFriendsPromoFragment;

public class FragmentFactory {
    public ShareWithFriendsFragment newShareWithFriendsFragment() {
        return new ShareWithFriendsFragment();
    }

    public ShareWithFriendsPromoFragment newShareWithFriendsPromoFragment(CustomerPromoData promoData, String restaurantId) {
        return new ShareWithFriendsPromoFragment().init(promoData, restaurantId);
    }
}
