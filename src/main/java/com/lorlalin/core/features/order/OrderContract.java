/*
 * Pairs two interfaces for the order screen. View holds the calls that display prepared values
 * such as items, time slots, promo code errors and discounts. Presenter, which extends
 * BasePresenter, holds the calls that pass in lifecycle and user events such as a chosen time or a
 * tapped up-sell group.
 */
package com.lorlalin.core.features.order;

import androidx.annotation.Nullable;

import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.old.activities.BasePresenter;

import java.util.Date;
import java.util.List;

public interface OrderContract {

    interface View {
        void changeDeliveryPoint(String address);

        /**
         * Takes the amount both as ready display text and as a raw float.
         */
        void showNotAvailableAmount(String formattedNotAvailableAmount, float notAvailableAmount);

        void setPlaceOrderButtonState(boolean state);

        void showPreparationTime(long time);

        void hidePromoCodeErrorMessage();
        void showPromoCodeErrorMessage(String message);

        /**
         * Overloaded: this form supplies the groups to show, while the boolean overload takes only
         * a state.
         */
        void showUpSell(MenuItemGroup[] upSell);

        void showUpSell(boolean state);

        void hideDiscountView();

        void showDiscountView(@Nullable String promotionCode, @Nullable String promotionDiscount);

        void showMessage(int resId);

        void prepareOrder();

        void showMenu(Restaurant restaurant, int menuType, Menu menu, int menuMenuLinkId, MenuItemGroup upSell);

        void showItems(List<OrderMenuItem> items);

        void showTimeView(String timeView);

        void hideBottomMessage();

        void showChangeSlot(List<Date> slots);

        void showLastSlot(List<Date> slots);

        void showChangeTimeLabel(int label);

        /**
         * Takes the whole time picker setup in one call: the asap and today flags, a day
         * difference, the minimum and maximum times and the currently selected time.
         */
        void showSelectTime(boolean asap, boolean today, int dateDiff, Date minTime, Date maxTime, Date selectedTime);
    }

    interface Presenter extends BasePresenter {

        void load();

        void onRestart();

        void onOrderChanged();

        void refreshItemList();

        void onClickUpSell(MenuItemGroup upSell);

        void onChangeTime();

        void onWindowFocusChanged(boolean hasFocus);

        void onOffersSelected();

        void onTimeChosen(Date selectedTime);

        int getMenuTypeId();
    }

}
