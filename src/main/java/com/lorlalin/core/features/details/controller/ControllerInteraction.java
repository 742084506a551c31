/*
 * Lets a host hand out its discount, specials and card controllers, each through its own getter.
 */
package com.lorlalin.core.features.details.controller;

import com.lorlalin.core.old.fragments.DiscountFragment;

public interface ControllerInteraction {
    DiscountFragment.DiscountFragmentListener getDiscountController();
    SpecialsFragmentController getSpecialEventController() ;
    CardFragment.CardFragmentListener getCardsController();
}
