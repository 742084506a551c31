/*
 * Expandable list that makes its protected vertical scroll offset public, so other code can read
 * how far it has scrolled.
 */
package com.lorlalin.core.utils.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class ExpandableRestaurantListView extends ExpandableListView {

    public ExpandableRestaurantListView(Context context) {
        super(context);
    }

    public ExpandableRestaurantListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableRestaurantListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the offset in the units AbsListView uses for its scrollbar.
     */
    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }
}
