/*
 * Contract for the receipt screen's visibility choices: one method shows or hides the discount
 * rows for a given restaurant and app, and the other sets the direction button's visibility.
 */
package com.lorlalin.core.old.activities;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.TacitApp;

public interface ReceiptActivityHelperOperations {

    void setDiscountsVisibility(TacitApp tacitApp, Restaurant restaurant, TextView mActiveDiscountLabelView,
                                TextView mActiveDiscountView, TextView mLoyaltyDiscountLabelView,
                                TextView mLoyaltyDiscountView);

    void setVisibilityDirectionButton(LinearLayout buttonLayout);

}
