/*
 * Indicator implementation that inflates an image view into the ExpandableItemIndicator. When
 * asked to animate, it plays an animated transition between the expand-more and expand-less icons;
 * otherwise it shows the static icon for the state.
 */
package com.lorlalin.core.utils.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorlalin.core.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class ExpandableItemIndicatorImplAnim extends ExpandableItemIndicator.Impl {

    /**
     * Set in onInit, which has to run before setExpandedState.
     */
    private AppCompatImageView mImageView;

    @Override
    public void onInit(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator view) {
        LayoutInflater inflaters = LayoutInflater.from(context);
        // With attachToRoot true the returned root is the indicator itself, so the image view is
        // found among its children.
        View root = inflaters.inflate(R.layout.widget_expandable_item_indicator, view, true);
        mImageView = (AppCompatImageView)root.findViewById(R.id.image_view);
    }

    @Override
    public void setExpandedState(boolean isExpanded, boolean animate) {
        if (animate) {
            // Expanding plays the more-to-less transition, and collapsing the reverse.
            final int resId = isExpanded ? R.drawable.ic_expand_more_to_expand_less : R.drawable.ic_expand_less_to_expand_more;
            // The drawable shown is cast to Animatable and started, so these resources must be
            // animatable.
            mImageView.setImageResource(resId);
            ((Animatable)mImageView.getDrawable()).start();
        } else {
            final int resId = isExpanded ? R.drawable.ic_expand_less : R.drawable.ic_expand_more;
            mImageView.setImageResource(resId);
        }
    }
}
