/*
 * A pull-to-zoom list whose zoom view and header view are bound to generated data-binding classes
 * once the superclass has processed the styled attributes. The public setters then forward values
 * to the header binding, the zoom binding or both. The bindings are only assigned in
 * handleStyledAttributes, so that must run first with both views present. Otherwise the setters
 * dereference null bindings.
 */
package com.lorlalin.core.utils.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.databinding.ListHeadZoomViewNewBinding;
import com.lorlalin.core.databinding.ProfileHeadViewNewBinding;

public class PullToZoomListDetail extends PullToZoomListViewEx {

    private ProfileHeadViewNewBinding mProfileBinding;
    private ListHeadZoomViewNewBinding mZoomViewBinding;

    public PullToZoomListDetail(Context context) {
        super(context);
    }

    public PullToZoomListDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void handleStyledAttributes(TypedArray localTypedArray) {
        // The superclass call must come first, because the bindings below use the views it leaves
        // in mZoomView and mHeaderView.
        super.handleStyledAttributes(localTypedArray);

        if (mZoomView != null) {
            mZoomViewBinding = ListHeadZoomViewNewBinding.bind(mZoomView);
        }

        if (mHeaderView != null) {
            mProfileBinding = ProfileHeadViewNewBinding.bind(mHeaderView);

        }

    }

    public void menuItem(MenuItemNew menuItem) {
        // A null item returns early, so both bindings keep their previous item.
        if (menuItem == null) {
            return;
        }

        mProfileBinding.setMenuItem(menuItem);
        mZoomViewBinding.setMenuItem(menuItem);
    }

    public void isNoRestaurantPicture(Boolean isNoRestaurantPicture) {
        // Both layouts receive this flag. The calorie and loading flags go only to the header, and
        // the primary color only to the zoom view.
        mProfileBinding.setIsNoRestaurantPicture(isNoRestaurantPicture);
        mZoomViewBinding.setIsNoRestaurantPicture(isNoRestaurantPicture);
    }

    public void isDisplayCalories(Boolean isDisplayCalories) {
        mProfileBinding.setIsDisplayCalories(isDisplayCalories);
    }

    public void isLoading(Boolean isLoading) {
        mProfileBinding.setIsLoading(isLoading);
    }

    public void companyPrimaryColor(Integer companyPrimaryColor) {
        mZoomViewBinding.setCompanyPrimaryColor(companyPrimaryColor);
    }
}
