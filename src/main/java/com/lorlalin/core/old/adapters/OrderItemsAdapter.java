/*
 * Binds each entry of a shared order list to a row showing name, subtotal, options, discount and
 * availability, and routes row taps back to the hosting screen through OrderListener. getView
 * reuses inflated rows through ViewHolder and re-tags the clickable views with the row position on
 * every bind, so onClick can find the item again. Items marked by setItemsToRemove or
 * setItemsToUpdate get their own badge instead of the re-order button. Expiry checks against the
 * restaurant's specials and option validity drive the red delete icon and a change banner on the
 * first row, while option taps arrive through onItemClick and are forwarded with bit flags to
 * onDetailMenuOption.
 */
package com.lorlalin.core.old.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Discount;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.SpecialEvent;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.features.TimeInterval;
import com.lorlalin.core.features.menu.MenuUnavailabilityCalculator;
import com.lorlalin.core.features.order.BaseOrderActivity;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.OrderOptionsDisplayer;
import com.lorlalin.core.utils.ui.widgets.FlowLayout;
import com.lorlalin.core.utils.validators.SpecialEventExpireRule;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderItemsAdapter extends BaseOrderItemsAdapter implements View.OnClickListener {

    private BaseOrderActivity mActivity;
    /**
     * Holds the caller's list object itself, not a copy, so removals made in onClick are visible
     * to the caller and the caller's changes show up here.
     */
    private final List<OrderMenuItem> mOrderMenuItems;
    private OrderServiceManager mOrderManager;
    private int mAccentColor;
    private Restaurant mRestaurant;
    /**
     * Read once at construction; when true, items that are merely unavailable right now get no
     * time message in getView.
     */
    private final boolean mIsTimeSlotsEnabled;

    private int mMenuType = MENU_TYPE_NONE;


    private OrderListener mListener;

    /**
     * Callbacks invoked from onClick and gotoMenuItemOptions; the hosting screen decides what
     * removing, updating, re-adding or opening options actually does.
     */
    public interface OrderListener {
        void onRemoveClick(String id, OrderMenuItem menuItem);

        void onUpdateClick(int position);

        void onAddClick(View view, OrderMenuItem menuItem);

        void onDetailMenuOption(OrderOptionsDisplayer.ItemInfo itemInfo, int flag, Integer optionNumber);
    }

    /**
     * External ids marked by the host; matching rows show a badge and hide the re-order button.
     * The setters replace these lists rather than editing them.
     */
    private List<String> mItemsToRemove = new ArrayList<>();
    private List<String> mItemsToUpdate = new ArrayList<>();


    public OrderItemsAdapter(BaseOrderActivity activity, List<OrderMenuItem> orderMenuItems,
                             int accentColor, Restaurant restaurant, int menuType,
                             OrderServiceManager orderManager, OrderListener listener) {
        super(activity);
        mOrderMenuItems = orderMenuItems;
        mActivity = activity;
        mAccentColor = accentColor;
        mRestaurant = restaurant;
        mIsTimeSlotsEnabled = mRestaurant.isRestaurantWithTimeSlots();
        mMenuType = menuType;
        mOrderManager = orderManager;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mOrderMenuItems.size();
    }

    @Override
    public OrderMenuItem getItem(int position) {
        return mOrderMenuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the menu item id, so two order lines for the same menu item report the same id.
        return getItem(position).getMenuItemId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates and caches child views only for new rows; recycled rows reuse the holder stored
        // in the tag, so every field below must be reset on each bind or it keeps the previous
        // row's state.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mBaseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_order, null);
            holder = new ViewHolder();
            holder.nameTV = convertView.findViewById(R.id.my_queue_item_text);
            holder.itemMessageTV = convertView.findViewById(R.id.my_item_message);
            // Set once per inflated row because the clock icon is the same for every item.
            holder.itemMessageTV.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(mActivity, R.drawable.ic_clock), null, null, null);
            holder.priceTV = convertView.findViewById(R.id.my_queue_item_price);
            holder.reOrderTV = convertView.findViewById(R.id.my_queue_list_item_reorder);
            holder.msgChangeItemTV = convertView.findViewById(R.id.item_changed_tv);

            holder.deleteOrder = convertView.findViewById(R.id.my_queue_cancel_button);
            holder.deleteIcon = convertView.findViewById(R.id.delete_iv);
            holder.toUpdate = convertView.findViewById(R.id.my_queue_list_item_to_update);
            holder.toRemove = convertView.findViewById(R.id.my_queue_list_item_to_remove);
            holder.namePriceLayout = convertView.findViewById(R.id.my_queue_list_item_top_layout);
            holder.optionsLayout = convertView.findViewById(R.id.my_queue_list_options_layout);
            holder.optionsFlowLayout = convertView.findViewById(R.id.optionsFlowLayout);
            holder.discountLayout = convertView.findViewById(R.id.discount_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The change banner appears only on the first row, and only if some item in the whole list
        // is expired, has an invalid option, or is sold out or unavailable; isChangedItems rescans
        // the list each time row 0 is bound.
        if (position == 0 && isChangedItems()) {
            holder.msgChangeItemTV.setVisibility(View.VISIBLE);
        } else {
            holder.msgChangeItemTV.setVisibility(View.GONE);
        }
        OrderServiceManager orderManager = mActivity.getOrderManager();

        final OrderMenuItem orderMenuItem = getItem(position);
        displayOptions(orderMenuItem, holder.optionsFlowLayout);

        // The red variant is used when isItemExpired reports the item's special as lapsed or its
        // menu item has an expire date-time.
        holder.deleteIcon.setImageDrawable(
                ContextCompat.getDrawable(mActivity, !isItemExpired(orderMenuItem) ? R.drawable.order_remove : R.drawable.order_remove_red));

        // Remove marking wins over update marking, and only unmarked rows reach the re-order
        // visibility logic.
        if (mItemsToRemove != null && mItemsToRemove.contains(orderMenuItem.getExternalId())) {
            holder.toRemove.setVisibility(View.VISIBLE);
            holder.toUpdate.setVisibility(View.GONE);
            holder.reOrderTV.setVisibility(View.GONE);
        } else if (mItemsToUpdate != null && mItemsToUpdate.contains(orderMenuItem.getExternalId())) {
            holder.toUpdate.setVisibility(View.VISIBLE);
            holder.toRemove.setVisibility(View.GONE);
            holder.reOrderTV.setVisibility(View.GONE);
        } else {
            holder.toUpdate.setVisibility(View.GONE);
            holder.toRemove.setVisibility(View.GONE);

            final MenuItem menuItem = orderMenuItem.getMenuItem();
            // A cap above 1 hides re-order once the order already holds that many, e.g. cap 3 with
            // quantity 3 hides it and quantity 2 shows it. With no menu item or a cap of 0 or 1
            // the button is shown here.
            if (menuItem != null && menuItem.getMaxOrderItemQuantity() > 1) {
                int quantity = orderManager.getOrderItemQuantity(menuItem.getId());
                if (quantity >= menuItem.getMaxOrderItemQuantity()) {
                    holder.reOrderTV.setVisibility(View.GONE);
                } else {
                    holder.reOrderTV.setVisibility(View.VISIBLE);
                }
            } else {
                holder.reOrderTV.setVisibility(View.VISIBLE);
            }
        }

        float subTotalPrice = Utils.getSubtotal(orderMenuItem);

        Discount discount = orderMenuItem.getDiscount();
        float discountAmount = orderMenuItem.getDiscountAmount();
        // A discount line appears only with both a discount object and a positive amount; an
        // amount of 0 hides it even when a discount is attached.
        if (discount != null && discountAmount > 0) {
            holder.discountLayout.setVisibility(View.VISIBLE);
            ((TextView) holder.discountLayout.findViewById(R.id.discount_lbl)).setTextColor(mAccentColor);
            ((TextView) holder.discountLayout.findViewById(R.id.discount_amount)).setTextColor(mAccentColor);

            ((TextView) holder.discountLayout.findViewById(R.id.discount_lbl)).setText(discount.getName());
            ((TextView) holder.discountLayout.findViewById(R.id.discount_amount)).setText("-" + Utils.formatBillPrice(discountAmount));

        } else {
            holder.discountLayout.setVisibility(View.GONE);
        }


        // The restaurant setting overrides the visibility chosen above: "0" restyles the button as
        // an add label, "1" hides it in every case, and other values leave it unchanged.
        if (mActivity.getRestaurant() != null) {
            if (mActivity.getRestaurant().getAddDisplayOrder().equals("0")) {
                holder.reOrderTV.setText(mActivity.getString(R.string.label_re_order_add));
                holder.reOrderTV.setTextColor(mAccentColor);
                holder.reOrderTV.setPadding(50, 20, 50, 20);
            } else if (mActivity.getRestaurant().getAddDisplayOrder().equals("1")) {
                holder.reOrderTV.setVisibility(View.GONE);
            }
        }

        // Tags are rewritten on every bind because recycled views would otherwise carry an older
        // row's position into onClick.
        holder.namePriceLayout.setOnClickListener(this);
        holder.optionsLayout.setOnClickListener(this);
        holder.namePriceLayout.setTag(position);
        holder.optionsLayout.setTag(position);
        holder.nameTV.setText(orderMenuItem.getFormattedName());
        holder.priceTV.setText(Utils.formatBillPrice(subTotalPrice));
        holder.deleteOrder.setTag(position);
        holder.deleteOrder.setOnClickListener(this);
        holder.reOrderTV.setTag(position);
        holder.reOrderTV.setOnClickListener(this);
        holder.nameTV.setTag(position);
        holder.nameTV.setOnClickListener(this);

        // Message priority is sold out, then unavailable, then a time message for items not
        // available now, which is skipped for restaurants with time slots.
        if (orderMenuItem.getMenuItemSoldOutState() == MenuUnavailabilityCalculator.State.SOLD_OUT) {
            holder.itemMessageTV.setVisibility(View.VISIBLE);
            holder.itemMessageTV.setText(R.string.label_sold_out);
        } else if (orderMenuItem.getMenuItemSoldOutState() == MenuUnavailabilityCalculator.State.UNAVAILABLE) {
            holder.itemMessageTV.setVisibility(View.VISIBLE);
            holder.itemMessageTV.setText(R.string.label_unavailable);
        } else if (!orderMenuItem.isAvailable() && !mIsTimeSlotsEnabled) {
            holder.itemMessageTV.setVisibility(View.VISIBLE);
            holder.itemMessageTV.setText(formatItemMessage(orderMenuItem));
        } else {
            holder.itemMessageTV.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Long preparation times are shown in whole hours by integer division, e.g. 1500 minutes gives
     * 25; shorter ones show the item's menu window in the restaurant's time zone, or a
     * not-available-now label when that window is empty.
     */
    private String formatItemMessage(final OrderMenuItem orderMenuItem) {
        final int preparationTimeInMinutes = orderMenuItem.getPreparationTimeInMinutes();
        // 1440 minutes = one day
        if (preparationTimeInMinutes >= 1440) {
            return mActivity.getString(R.string.msg_time_to_prepare_hours, preparationTimeInMinutes / 60);
        } else {
            final TimeInterval timeInterval = orderMenuItem.getMenusIntervalFromTo();

            if (timeInterval.isEmpty()) {
                return mActivity.getString(R.string.lbl_not_available_now);
            } else {
                return mActivity.getString(R.string.title_from_to,
                        Utils.formatHumanTime(mRestaurant.getTimeZone(), timeInterval.getStart()),
                        Utils.formatHumanTime(mRestaurant.getTimeZone(), timeInterval.getEnd()));
            }
        }
    }

    private boolean isChangedItems() {

        for (OrderMenuItem item : mOrderMenuItems) {

            if (isItemExpired(item) || isOptionsExpired(item)
                    || item.getMenuItemSoldOutState() == MenuUnavailabilityCalculator.State.SOLD_OUT ||
                    item.getMenuItemSoldOutState() == MenuUnavailabilityCalculator.State.UNAVAILABLE
            ) {
                return true;
            }

        }

        return false;
    }

    /**
     * Checks options and one level of nested options; the first one failing isValidOption makes
     * the item count as changed. Null lists count as having no options.
     */
    private boolean isOptionsExpired(OrderMenuItem orderMenuItem) {

        List<OrderMenuItem> options = orderMenuItem.getAllOptions();

        if (options != null) {
            for (OrderMenuItem item : options) {
                if (!item.isValidOption()) {
                    return true;
                }

                List<OrderMenuItem> nestedOptions = item.getAllNestedOptions();

                if (nestedOptions != null) {
                    for (OrderMenuItem nestedItem : nestedOptions) {
                        if (!nestedItem.isValidOption()) {
                            return true;
                        }
                    }
                }

            }

        }

        return false;
    }

    /**
     * The first special event whose id matches the menu item id decides: the item is expired when
     * SpecialEventExpireRule for the current time in the restaurant's time zone is not valid.
     * Without a matching special, the item counts as expired whenever its menu item carries any
     * expire date-time, and that value is not compared with the clock here.
     */
    private boolean isItemExpired(OrderMenuItem orderMenuItem) {

        List<SpecialEvent> specials = mRestaurant.getSpecials();

        if (specials != null) {

            for (SpecialEvent specialEvent : specials) {
                if (specialEvent.getId() == orderMenuItem.getMenuItemId()) {
                    return !new SpecialEventExpireRule(new Date(), specialEvent, mRestaurant.getTimeZone()).isValid();
                }
            }

        }


        MenuItem menuItem = orderMenuItem.getMenuItem();
        return menuItem != null && menuItem.getExpireDateTime() != null;
    }

    /**
     * Caches row views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        TextView nameTV;
        TextView itemMessageTV;
        TextView priceTV;
        RelativeLayout deleteOrder;
        TextView reOrderTV;
        ImageView deleteIcon;
        ImageView toUpdate;
        ImageView toRemove;
        TextView msgChangeItemTV;
        RelativeLayout namePriceLayout;
        RelativeLayout optionsLayout;
        ViewGroup discountLayout;
        FlowLayout optionsFlowLayout;
    }

    @Override
    public void onItemClick(OrderOptionsDisplayer.ItemInfo itemInfo) {
        super.onItemClick(itemInfo);

        // bit flags passed on to the menu item options screen
        int flag = 2;

        // The base flag is 2, and bit 8 is added when size options are displayed, giving 10.
        if (itemInfo.displaySizeOptions) {
            flag = flag | 8;
        }

        int optionsFlag = flag;
        if (mItemsToRemove.contains(itemInfo.orderItem.getExternalId())) {
            optionsFlag = flag & 1;
        }

        // Size and Option pages use optionsFlag, which differs from flag for items marked for
        // removal; special instruction and membership code pages always get the plain flag. Only
        // Option pages pass an option number.
        switch (itemInfo.pageType) {
            case Size:
                Integer pos = null;
                gotoMenuItemOptions(itemInfo, optionsFlag, pos);
                break;
            case Option:
                gotoMenuItemOptions(itemInfo, optionsFlag, itemInfo.optionNum);
                break;
            case SpecialInstruction:
                gotoMenuItemOptions(itemInfo, flag, null);
                break;
            case MembershipCode:
                gotoMenuItemOptions(itemInfo, flag, null);
                break;
        }
    }

    private void gotoMenuItemOptions(OrderOptionsDisplayer.ItemInfo itemInfo, int flag, Integer optionNum) {
        // Bits 0x40 and 0x20 are added to every request, e.g. flag 2 becomes 98 and flag 10
        // becomes 106.
        flag = flag | 0x40;
        flag = flag | 0x20;


        if (mListener != null) {
            mListener.onDetailMenuOption(itemInfo, flag, optionNum);
        }
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag written in getView.
        int position = (int) v.getTag();
        // Acts only while the position is inside both the adapter list and the order manager's
        // item count for the restaurant; otherwise the rows are stale and a refresh rebinds them
        // with current positions.
        if (position < mOrderMenuItems.size() && position < mActivity.getOrderManager().getOrderItemsCount(mActivity.getRestaurant())) {
            final String tag = getItem(position).getExternalId();
            int viewId = v.getId();
            if (viewId == R.id.my_queue_cancel_button) {
                // Removes the item from the shared list before notifying the listener, so the
                // listener sees the list already without it; the adapter does not refresh itself
                // here.
                OrderMenuItem orderMenuItem = mOrderMenuItems.remove(position);
                mListener.onRemoveClick(tag, orderMenuItem);
            } else if (viewId == R.id.my_queue_list_item_reorder) {
                mListener.onAddClick(v, mOrderMenuItems.get(position));
            } else if (viewId == R.id.my_queue_item_text
                    || viewId == R.id.my_queue_list_item_top_layout
                    || viewId == R.id.my_queue_list_options_layout) {
                mListener.onUpdateClick(position);
            }
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Copies the argument so later changes to the caller's list do not alter the badges; a null
     * argument throws. New marks appear only after the rows are redrawn.
     */
    public void setItemsToRemove(ArrayList<String> items) {
        mItemsToRemove = new ArrayList<>(items);
    }

    public void setItemsToUpdate(ArrayList<String> items) {
        mItemsToUpdate = new ArrayList<>(items);
    }


}
