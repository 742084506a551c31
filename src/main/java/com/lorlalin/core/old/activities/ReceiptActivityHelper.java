/*
 * Decides which receipt views are shown. The loyalty discount label and value appear when the
 * app-wide loyalty setting is on or when the restaurant has a displayable loyalty or gift program.
 * The direction button is always made visible.
 */
package com.lorlalin.core.old.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.TacitApp;

public class ReceiptActivityHelper implements ReceiptActivityHelperOperations {
    @Override
    public void setDiscountsVisibility(TacitApp tacitApp, Restaurant restaurant,
                                       TextView mActiveDiscountLabelView,
                                       TextView mActiveDiscountView,
                                       TextView mLoyaltyDiscountLabelView,
                                       TextView mLoyaltyDiscountView) {
        // The active discount views are passed in but left unchanged; only the loyalty pair is
        // shown or hidden.
        int visibility = ifLoyaltyProgramEnable(tacitApp, restaurant) ? View.VISIBLE : View.GONE;
        mLoyaltyDiscountView.setVisibility(visibility);
        mLoyaltyDiscountLabelView.setVisibility(visibility);
    }

    private boolean ifLoyaltyProgramEnable(TacitApp tacitApp, Restaurant restaurant) {
        // True when the app setting is on, or when either program exists, has a non-empty name and
        // has its display points flag set. Evaluation stops at the first true check.
        return tacitApp.getSettings().getClientAppLoyaltyProgram() ||
                (restaurant.getLoyaltyAndGiftProgram() != null &&
                        !TextUtils.isEmpty(restaurant.getLoyaltyAndGiftProgram().getProgramName()) &&
                        restaurant.getLoyaltyAndGiftProgram().isDisplayPointsFlag()) ||
                (restaurant.getLoyaltyProgram() != null &&
                        !TextUtils.isEmpty(restaurant.getLoyaltyProgram().getProgramName()) &&
                        restaurant.getLoyaltyProgram().isDisplayPointsFlag());
    }


    @Override
    public void setVisibilityDirectionButton(LinearLayout buttonLayout) {
        buttonLayout.setVisibility(View.VISIBLE);
    }

}
