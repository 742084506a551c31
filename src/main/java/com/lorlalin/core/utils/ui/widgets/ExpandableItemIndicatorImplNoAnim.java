/*
 * Indicator implementation that inflates the same image view but only switches between the static
 * expand icons, ignoring the animate flag.
 */
package com.lorlalin.core.utils.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorlalin.core.R;

class ExpandableItemIndicatorImplNoAnim extends ExpandableItemIndicator.Impl {

    private AppCompatImageView mImageView;

    @Override
    public void onInit(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator view) {
        LayoutInflater inflaters = LayoutInflater.from(context);
        View root = inflaters.inflate(R.layout.widget_expandable_item_indicator, view, true);
        mImageView = (AppCompatImageView)root.findViewById(R.id.image_view);
    }

    @Override
    public void setExpandedState(boolean isExpanded, boolean animate) {
        // animate has no effect here.
        final int resId = isExpanded ? R.drawable.ic_expand_less : R.drawable.ic_expand_more;
        mImageView.setImageResource(resId);
    }
}
