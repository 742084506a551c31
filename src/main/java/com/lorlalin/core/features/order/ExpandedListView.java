/*
 * Grows the list to fit its rows: at draw time it sums the heights of the attached children, plus
 * one pixel per row, and writes the sum to the layout params when it differs. For example, three
 * 40-pixel rows give 123.
 */
package com.lorlalin.core.features.order;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * List view that sets its own height to the total height of its children.
 */
public class ExpandedListView extends ListView {

	private ViewGroup.LayoutParams params;
	private int oldCount = 0;

	public ExpandedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Once the last row is attached and the count matches the count saved at that point, the
		// height is not recomputed; a change in row count forces another pass.
		if (getChildAt(getCount() - 1) != null && oldCount == getCount()) {
			super.onDraw(canvas);
			return;
		}

		int totalHeight = 0;

		for (int i = 0; i < getCount(); i++) {
			View listItem = getChildAt(i);
			if (listItem != null) {
				totalHeight += listItem.getHeight() + 1;
			}
		}

		if (getChildAt(getCount() - 1) != null) {
			oldCount = getCount();
		}

		params = getLayoutParams();
		if (params.height != totalHeight) {
			params.height = totalHeight;

			setLayoutParams(params);
		}
		super.onDraw(canvas);
	}
}
