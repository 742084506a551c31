/*
 * Abstract base for order item lists: it stores the activity both as a BaseActivity and as a
 * BaseOrderActivity, and draws an item's options into a FlowLayout through one shared
 * OrderOptionsDisplayer.
 */
package com.lorlalin.core.old.adapters;

import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.features.order.BaseOrderActivity;
import com.lorlalin.core.utils.ui.OrderOptionsDisplayer;
import com.lorlalin.core.utils.ui.widgets.FlowLayout;

public abstract class BaseOrderItemsAdapter extends BaseListAdapter implements Consts, OrderOptionsDisplayer.OnItemClickListener {

    protected final BaseOrderActivity mOrderActivity;
    private OrderOptionsDisplayer mOptionsDisplayer;

    public BaseOrderItemsAdapter(BaseOrderActivity activity) {
        super(activity);
        mOrderActivity = activity;
        // The displayer gets this adapter as its click listener, so its item clicks arrive at
        // onItemClick, which does nothing unless a subclass overrides it.
        mOptionsDisplayer = new OrderOptionsDisplayer(activity, this);
    }
    protected void displayOptions(OrderMenuItem item, FlowLayout layout){
        mOptionsDisplayer.displayOptions(item, layout);
    }
    @Override
    public void onItemClick(OrderOptionsDisplayer.ItemInfo info) {
    }
}
