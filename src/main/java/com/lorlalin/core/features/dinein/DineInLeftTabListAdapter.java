/*
 * Binds each dine-in order line (name, subtotal, discount, option chips and status icons) into a
 * recycled list row and routes taps back to the hosting screen. getView reads the shared
 * OrderMenuItem list, plus two lists of external ids that the owner supplies through the setters.
 * Those lists pick which status icon a row shows. onClick maps a tapped row back to its position
 * through the view tag and then removes the item or forwards the tap to DineInOrderListener. Taps
 * on option chips go through onItemClick, which opens the item-options screen with flags that
 * depend on the removal list.
 */
package com.lorlalin.core.features.dinein;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Discount;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.SpecialEvent;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.features.order.BaseOrderActivity;
import com.lorlalin.core.old.activities.BaseRestaurantActivity;
import com.lorlalin.core.old.adapters.BaseOrderItemsAdapter;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.OrderOptionsDisplayer;
import com.lorlalin.core.utils.ui.widgets.FlowLayout;
import com.lorlalin.core.utils.validators.SpecialEventExpireRule;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over the caller's order items, which is also the click handler for every tappable
 * view in its rows.
 */
public class DineInLeftTabListAdapter extends BaseOrderItemsAdapter implements View.OnClickListener {
    private BaseRestaurantActivity mActivity;
    /**
     * The caller's list itself is held, not a copy, so a cancel in onClick also removes the item
     * from the list the caller passed in.
     */
    private final List<OrderMenuItem> mOrderMenuItems;
    /**
     * External ids of items to mark with the update icon; the remove list below is checked first
     * in getView and wins when an id is in both.
     */
    private ArrayList<String> mItemsToUpdate = new ArrayList<String>();
    private ArrayList<String> mItemsToRemove = new ArrayList<String>();
    private final int mMenuType;
    private final boolean mHideRemoveButton;

    private DineInOrderListener mListener;

    /**
     * Callbacks for row actions; each one runs only after onClick has checked that the tapped
     * position is still in range.
     */
    public static interface DineInOrderListener {
        void onAddClick(View view, OrderMenuItem item);
        void onUpdateClick(int position);
        void onCalcelClick(String externalItemId);
    }

    /**
     * Leaves the remove button visible; use the five-argument constructor to hide it.
     */
    public DineInLeftTabListAdapter(BaseOrderActivity activity, List<OrderMenuItem> items, int menutype, DineInOrderListener listener) {
        this(activity, items, menutype, false, listener);
    }

    public DineInLeftTabListAdapter(BaseOrderActivity activity, List<OrderMenuItem> items, int menutype, boolean hideRemoveButton, DineInOrderListener listener) {
        super(activity);
        this.mHideRemoveButton = hideRemoveButton;
        this.mOrderMenuItems = items;
        this.mActivity = activity;
        this.mMenuType = menutype;
        mListener=listener;
    }

    @Override
    public int getCount() {
        return mOrderMenuItems.size();
    }

    @Override
    public OrderMenuItem getItem(int paramInt) {
        return mOrderMenuItems.get(paramInt);
    }

    @Override
    public long getItemId(int paramInt) {
        return getItem(paramInt).getMenuItemId();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating without a parent leaves the row's root layout params unset until the
            // ListView attaches it.
            convertView = mBaseActivity.getLayoutInflater().inflate(R.layout.list_item_order, null);
            holder = new ViewHolder();
            holder.toUpdate = (ImageView) convertView.findViewById(R.id.my_queue_list_item_to_update);
            holder.toRemove = (ImageView) convertView.findViewById(R.id.my_queue_list_item_to_remove);
            holder.nameTV = (TextView) convertView.findViewById(R.id.my_queue_item_text);
            holder.priceTV = (TextView) convertView.findViewById(R.id.my_queue_item_price);
            holder.reOrderTV = (TextView) convertView.findViewById(R.id.my_queue_list_item_reorder);
            holder.msgChangeItemTV = (TextView) convertView.findViewById(R.id.item_changed_tv);
            holder.deleteOrder = (RelativeLayout) convertView.findViewById(R.id.my_queue_cancel_button);
            holder.NamePriceLayout= (RelativeLayout) convertView.findViewById(R.id.my_queue_list_item_top_layout);
            holder.optionsLayout= (RelativeLayout) convertView.findViewById(R.id.my_queue_list_options_layout);
            holder.optionsFlowLayout = (FlowLayout) convertView.findViewById(R.id.optionsFlowLayout);
            holder.discountLayout = (ViewGroup) convertView.findViewById(R.id.discount_layout);
            // The holder is stored as the view's tag so that a recycled convertView skips the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderServiceManager orderManager = mActivity.getOrderManager();
        OrderMenuItem orderField = getItem(position);
        
        // Option chips are rebuilt on every bind, because a recycled row may still show another
        // item's options.
        displayOptions(orderField, holder.optionsFlowLayout);
        
        if(mActivity.getRestaurant().getAddDisplayOrder().equals("0")){
            holder.reOrderTV.setText(mActivity.getString(R.string.label_re_order_add));
        }
        // Reset on every bind so that a recycled row never keeps this message from a previous
        // item.
        holder.msgChangeItemTV.setVisibility(View.GONE);
        // Icon precedence: an id in the remove list shows only the remove icon, an id in the
        // update list shows only the update icon, and any other id shows neither and moves on to
        // the quantity check.
        if(mItemsToRemove!=null&&mItemsToRemove.contains(orderField.getExternalId())){
            holder.toRemove.setVisibility(View.VISIBLE);
            holder.toUpdate.setVisibility(View.GONE);
            holder.reOrderTV.setVisibility(View.GONE);
        }else{
            if(mItemsToUpdate!=null&&mItemsToUpdate.contains(orderField.getExternalId())){
                holder.toUpdate.setVisibility(View.VISIBLE);
                holder.toRemove.setVisibility(View.GONE);
                holder.reOrderTV.setVisibility(View.GONE);
            }else{
                holder.toUpdate.setVisibility(View.GONE);
                holder.toRemove.setVisibility(View.GONE);
                // Enable/disable reorder button based of max item quantity.
                MenuItem menuItem = orderField.getMenuItem();
                if (menuItem != null) {
                    int maxQuantity = menuItem.getMaxOrderItemQuantity();
                    if (maxQuantity > 1) {
                        // The quantity already ordered is compared with the cap, e.g. a cap of 3
                        // with 3 already ordered takes the GONE branch. A cap of 0 or 1 skips the
                        // check entirely.
                        int itemQuantity = orderManager.getOrderItemQuantity(menuItem.getId());
                        if (itemQuantity >= maxQuantity) {
                            // disable reorder button
                            holder.reOrderTV.setVisibility(View.GONE);
                        } else {
                         // enable reorder button
                            holder.reOrderTV.setVisibility(View.VISIBLE);
                        }
                    }else{
                        holder.reOrderTV.setVisibility(View.VISIBLE);
                    }
                }else{
                    holder.reOrderTV.setVisibility(View.VISIBLE);
                }
            }
        }
        // RE-order
        holder.reOrderTV.setVisibility(View.GONE);
        
        float subtotal = Utils.getSubtotal(orderField);
        Discount discount = orderField.getDiscount();
        float discountAmount = orderField.getDiscountAmount();
        // Both conditions must hold, so a discount whose computed amount is 0 keeps the layout
        // hidden. An amount of 1.5 is shown as "-" followed by the formatted 1.5.
        if (discount != null && discountAmount > 0.0f) {
            holder.discountLayout.setVisibility(View.VISIBLE);
            TextView discountLbl = (TextView)holder.discountLayout.findViewById(R.id.discount_lbl);
            String s = discount.getName();
            discountLbl.setText(s);
            TextView discountAmountTV = (TextView)holder.discountLayout.findViewById(R.id.discount_amount);
            discountAmountTV.setText("-" + Utils.formatBillPrice(discountAmount));
        } else {
            holder.discountLayout.setVisibility(View.GONE);
        }
        holder.NamePriceLayout.setOnClickListener(this);
        holder.optionsLayout.setOnClickListener(this);
        // Each clickable view carries its row position as a tag, because recycled views are shared
        // between rows and onClick has no other way to find the item.
        holder.NamePriceLayout.setTag(position);
        holder.optionsLayout.setTag(position);
        holder.nameTV.setText(orderField.getFormattedName());
        holder.priceTV.setText(Utils.formatBillPrice(subtotal));


        // When hidden, the cancel button gets neither a tag nor a listener, so it can never reach
        // the cancel branch of onClick.
        if (mHideRemoveButton) {
            holder.deleteOrder.setVisibility(View.GONE);
        } else {
            holder.deleteOrder.setTag(position);
            holder.deleteOrder.setOnClickListener(this);
        }
        holder.reOrderTV.setTag(position);
        holder.reOrderTV.setOnClickListener(this);
        holder.nameTV.setTag(position);
        holder.nameTV.setOnClickListener(this);
        return convertView;
    }

    // Returns true if there are any changed menu items.
    private boolean isChangedItems() {
        boolean changed = false;
        for (OrderMenuItem item : mOrderMenuItems) {
            if (isItemExpired(item)) {
                changed = true;
                break;
            }
            if (isOptionsExpired(item)) {
                changed = true;
                break;
            }
        }
    return changed;
    }
    private boolean isOptionsExpired(OrderMenuItem item) {
        List<OrderMenuItem> options = item.getAllOptions();
        
        if (options != null)
        {                   
            for (OrderMenuItem option : options)
            {
                if (!option.isValidOption()) {
                    return true;
                }
                List<OrderMenuItem> nestedOptions = option.getAllNestedOptions();
                if (nestedOptions != null) {
                    for (OrderMenuItem no : nestedOptions) {
                        if (!no.isValidOption()) 
                            return true;
                    }
                }
            }
        }
        return false;
    }
    
	private boolean isItemExpired(OrderMenuItem item) {
		Restaurant rest = mActivity.getRestaurant();
		List<SpecialEvent> specials = rest.getSpecials();

		if (specials != null) {
			for (SpecialEvent specialEvent : specials) {
				if (specialEvent.getId() == item.getMenuItemId()) {
					// found special
					OrderServiceManager sm = mActivity.getOrderManager();
					SpecialEventExpireRule rule = new SpecialEventExpireRule(sm.validatePickUpTime(rest, mMenuType, null, false), specialEvent, rest.getTimeZone());
					return !rule.isValid();
				}
			}
		}

		MenuItem menuItem = item.getMenuItem();
		return menuItem != null && menuItem.getExpireDateTime() != null;
	}
    /**
     * Reads the row position from the tag that getView set and dispatches on which view was
     * tapped.
     */
    @Override
    public void onClick(View v) {
        int position=(Integer)v.getTag();
        // A tag can be stale if the list or the order manager shrank after the row was bound. In
        // that case the list is redrawn and the tap is dropped, so getItem is never called with an
        // out-of-range index.
        if (position >= mOrderMenuItems.size() || position >= mActivity.getOrderManager().getOrderItemsCount(mActivity.getRestaurant())) {
            notifyDataSetChanged();
            return;
        }
        OrderMenuItem orderItem = getItem(position);
        // The external id is read before any removal, so it still names the tapped item after
        // mOrderMenuItems.remove shifts the positions.
        String externalId=orderItem.getExternalId();
        int id=v.getId();
        if(id==R.id.my_queue_cancel_button){
            // The item leaves the adapter list and is redrawn before it is removed from the order
            // manager. Its id is then cleared from both status lists, so a later item can't
            // inherit the icon.
            OrderMenuItem tempItem = mOrderMenuItems.remove(position);
            notifyDataSetChanged();
            mActivity.getOrderManager().removeOrderItem(mActivity.getRestaurant(),mActivity.getMenuType(),tempItem.getExternalId());
            mItemsToRemove.remove(externalId);
            mItemsToUpdate.remove(externalId);
            mListener.onCalcelClick(externalId);
        }else if(id==R.id.my_queue_list_item_reorder){
            mListener.onAddClick(v, mOrderMenuItems.get(position));
        }else if(id==R.id.my_queue_item_text||id==R.id.my_queue_list_item_top_layout){
            mListener.onUpdateClick(position);
        }
    }

    @Override
    public void onItemClick(OrderOptionsDisplayer.ItemInfo info) {
        super.onItemClick(info);
        // The base flags depend only on whether size options are shown. For items in the removal
        // list, Size and Option pages get 10 & 1 or 2 & 1, which are both 0, while the
        // SpecialInstruction and MembershipCode pages always receive the unmasked base flags.
        int baseFlags = info.displaySizeOptions ? 10 : 2;
        int flags = baseFlags;
        if (mItemsToRemove.contains(info.orderItem.getExternalId())) {
            flags &= 1;
        }
        switch (info.pageType) {
        case Size:
            gotoItemOption(info, flags, null);
            break;
        case Option:
            gotoItemOption(info, flags, info.optionNum);
            break;
        case SpecialInstruction:
            gotoItemOption(info, baseFlags, null);
            break;
        case MembershipCode:
            gotoItemOption(info, baseFlags, null);
            break;
        default:
            break;
        }
    }
    
    /**
     * Both branches pass the same arguments and differ only in the target screen, which is chosen
     * by the activity's kiosk mode.
     */
    private void gotoItemOption(OrderOptionsDisplayer.ItemInfo info, int flags, Integer optionNum) { 
        if (mActivity.mKioskMode) {
            ActivityNav.gotoTileMenuItemOptions(mActivity, 8, mActivity.getRestaurant(), mActivity.getMenuType(), info.menuItem, info.pageType, optionNum, info.orderItem, flags);
        } else {
            ActivityNav.gotoMenuItemOptions(mActivity, 8, mActivity.getRestaurant(), mActivity.getMenuType(), info.menuItem, info.pageType, optionNum, info.orderItem, flags);
        }
    }
    
    /**
     * Stores the caller's list by reference; rows pick up the new ids only when getView next runs,
     * for example after notifyDataSetChanged.
     */
    public void setItemsToUpdate(ArrayList<String> mItemsToUpdate) {
        this.mItemsToUpdate = mItemsToUpdate;
    }

    public void setItemsToRemove(ArrayList<String> mItemsToRemove) {
        this.mItemsToRemove = mItemsToRemove;
    }

    /**
     * Caches a row's child views so that binding does no view lookups after the first inflation.
     */
    static class ViewHolder {
        ImageView toRemove;
        ImageView toUpdate;
        TextView nameTV;
        TextView priceTV;
        TextView reOrderTV;
        TextView msgChangeItemTV;
        RelativeLayout deleteOrder;
        RelativeLayout NamePriceLayout,optionsLayout;
        FlowLayout optionsFlowLayout;
        ViewGroup discountLayout;
    }
}
