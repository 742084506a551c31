/*
 * Groups past orders by restaurant for an expandable list, with one restaurant header per group
 * and one row per order beneath it. The constructor puts each History into a bucket keyed by
 * restaurant id. Each bucket is sorted newest pickup first, and the groups are ordered by their
 * newest order. getGroupView expands the current restaurant's group once on its own. Child taps
 * come back to the adapter's onClick, which reads the positions from view tags, fetches the order
 * and, when needed, the restaurant. It then applies brand colours and opens the receipt through
 * the listener or ActivityNav.
 */
package com.lorlalin.core.old.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.History;
import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.RestaurantUtils;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderHistoryExpandableListAdapter extends BaseExpandableListAdapter implements Consts, View.OnClickListener {

    private BaseActivity                mActivity;
    /**
     * Groups in display order, built once in the constructor and never changed afterwards, so
     * every getter indexes straight into it by group position.
     */
    private final List<RestaurantOrder> mAllOrders;
    private LayoutInflater              mInflater;
    /**
     * Restaurant whose group gets expanded automatically and which is reused when opening
     * receipts; onClick replaces it with the restaurant it loads after a tap on another
     * restaurant's order.
     */
    private Restaurant                  mCurRestaurant;
    /**
     * One-shot flag that stays true until the current restaurant's group has been expanded once,
     * so a later collapse by the user is not undone on the next redraw.
     */
    private boolean                     isFirstExpand;
    /**
     * May be null; onClick then navigates through ActivityNav and casts the activity to
     * ActivityNav.ActivityStarter.
     */
    private ActionListener              mListener;

    public OrderHistoryExpandableListAdapter(BaseActivity activity, ArrayList<History> fullHistoryList, Restaurant currentRestaurant, ActionListener listener) {
        mActivity = activity;
        mCurRestaurant = currentRestaurant;
        isFirstExpand = true;
        // mActivity must already be assigned here because the inflater is taken from it.
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAllOrders = toRestaurantOrderList(fullHistoryList);
        mListener = listener;
    }

    /**
     * Returns an empty list for null or empty input. Otherwise every History must have a non-null
     * effective pickup time, since both sorts call compareTo on it. Example: restaurant 7 with
     * orders at 10:00 and 12:00 and restaurant 3 with one at 11:00 give group 7 [12:00, 10:00]
     * first, then group 3 [11:00].
     */
    private List<RestaurantOrder> toRestaurantOrderList(List<History> fullHistoryList) {
        List<RestaurantOrder> ordersByRestaurant = new ArrayList<>();
        if (fullHistoryList == null || fullHistoryList.isEmpty()) return ordersByRestaurant;

        // Each bucket is created holding its first order, so no group is ever empty and get(0)
        // further down is always valid.
        Map<Integer, List<History>> tmp = new HashMap<>();
        for (History currentOrder : fullHistoryList) {
            if (!tmp.containsKey(currentOrder.getRestaurantId())) {
                ArrayList<History> orders = new ArrayList<>();
                orders.add(currentOrder);
                tmp.put(currentOrder.getRestaurantId(), orders);
            } else {
                tmp.get(currentOrder.getRestaurantId()).add(currentOrder);
            }
        }

        // iterate thru restaurant id
        for (Integer restaurantId : tmp.keySet()) {
            // The HashMap gives no particular key order; the sort below fixes the final group
            // order.
            List<History> orders = tmp.get(restaurantId);
            sortHistoryListByOrderTimeTime(orders);
            ordersByRestaurant.add(new RestaurantOrder(restaurantId, orders));
        }

        // sort by the latest order
        Collections.sort(ordersByRestaurant, new Comparator<RestaurantOrder>() {
            @Override
            public int compare(RestaurantOrder o1, RestaurantOrder o2) {
                // Both lists are already sorted newest first, so get(0) is each restaurant's
                // latest order and the reversed operands put the most recent restaurant on top.
                return o2.getOrders().get(0).getEffectivePickUpTime().compareTo(o1.getOrders().get(0).getEffectivePickUpTime());
            }
        });

        return ordersByRestaurant;
    }

    /**
     * Sorts the list in place, newest pickup first, by comparing rhs against lhs.
     */
    private void sortHistoryListByOrderTimeTime(List<History> orders) {
        Collections.sort(orders, new Comparator<History>() {
            @Override
            public int compare(History lhs, History rhs) {
                Date lhsDate = (lhs.getEffectivePickUpTime());
                Date rhsDate = (rhs.getEffectivePickUpTime());
                return rhsDate.compareTo(lhsDate);
            }
        });
    }

    @Override
    public int getGroupCount() {
        return mAllOrders.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group counts as having no children rather than throwing.
        return mAllOrders.get(groupPosition) != null ? mAllOrders.get(groupPosition).getOrders().size() : 0;
    }

    @Override
    public RestaurantOrder getGroup(int groupPosition) {
        return mAllOrders.get(groupPosition);
    }

    @Override
    public History getChild(int groupPosition, int childPosition) {
        return mAllOrders.get(groupPosition).getOrders().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The restaurant id doubles as the group id; hasStableIds returns false, so the list does
        // not treat these ids as stable.
        return mAllOrders.get(groupPosition).getRestaurantId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child id is the order's own id from History.
        return getChild(groupPosition, childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean expand, View convertView, final ViewGroup parent) {
        final GroupViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.group_item_history_order, parent, false);

            holder = new GroupViewHolder();
            holder.mGroupLayout = (RelativeLayout) convertView.findViewById(R.id.group_item_layout);
            holder.mRestaurantIcon = (ImageView) convertView.findViewById(R.id.logo);
            holder.mExpandableIcon = (ImageView) convertView.findViewById(R.id.expandable_icon);
            holder.mRestaurantName = (TextView) convertView.findViewById(R.id.name);
            holder.mRestaurantAddress = (TextView) convertView.findViewById(R.id.address);
            holder.mRestaurantCity = (TextView) convertView.findViewById(R.id.city);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Expand the current restaurant's group the first time it is shown
        if (mCurRestaurant != null && mCurRestaurant.getId() == getGroup(groupPosition).getRestaurantId()) {
            if (isFirstExpand && !expand) {
                isFirstExpand = false;
                expand = true;
                ((ExpandableListView) parent).expandGroup(groupPosition);
            }
        }

        Drawable expandableIcon;
        if (expand) {
            expandableIcon = mActivity.getResources().getDrawable(R.drawable.expand_up);
        } else {
            expandableIcon = mActivity.getResources().getDrawable(R.drawable.expand_down);
        }

        // Tints the arrow in the accent colour; the up arrow marks an expanded group and the down
        // arrow a collapsed one.
        expandableIcon.setColorFilter(new PorterDuffColorFilter(mActivity.getResources().getColor(R.color.mgn_accent), PorterDuff.Mode.SRC_IN));
        // The logo URL comes from the restaurant attached to the group's newest order, through
        // RestaurantOrder.getRestaurant.
        String imageUrl = ImageUtils.getImageL2XFullPath(mActivity, getGroup(groupPosition).getRestaurant().getImageLink());

        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.get().load(imageUrl).into(holder.mRestaurantIcon);
        } else {
            // A transparent drawable replaces any logo left on a recycled row when this restaurant
            // has no image URL.
            holder.mRestaurantIcon.setImageDrawable(mActivity.getResources().getDrawable(R.color.transparent));
        }

        holder.mExpandableIcon.setImageDrawable(expandableIcon);
        holder.mRestaurantName.setText(getGroup(groupPosition).getRestaurant().getName());
        holder.mRestaurantAddress.setText(getGroup(groupPosition).getRestaurant().getAddress().getAddressLine1());
        // Shows city and postal code joined as "City, Postal".
        holder.mRestaurantCity.setText(getGroup(groupPosition).getRestaurant().getAddress().getCity() + ", " + getGroup(groupPosition).getRestaurant().getAddress().getPostalCode());

        // Captures the state drawn at bind time; the listener is replaced on every bind, so a tap
        // toggles according to what the row currently shows.
        final boolean currentExpand = expand;
        holder.mGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!currentExpand) {
                    ((ExpandableListView) parent).expandGroup(groupPosition);
                } else {
                    ((ExpandableListView) parent).collapseGroup(groupPosition);
                }

            }
        });

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_history_order, parent, false);

            holder = new ChildViewHolder();
            holder.mChildLayout = (LinearLayout) convertView.findViewById(R.id.history_layout);
            // The adapter itself handles clicks, set once per inflated row; the positions it needs
            // are stored in tags on every bind below.
            holder.mChildLayout.setOnClickListener(this);
            holder.mOrderIcon = (ImageView) convertView.findViewById(R.id.order_icon);
            holder.mDate = (TextView) convertView.findViewById(R.id.history_date_value);
            holder.mOrderTotal = (TextView) convertView.findViewById(R.id.history_price_value);
            holder.mFirstOrder = (TextView) convertView.findViewById(R.id.history_first_item_lbl);
            holder.mSecondOrder = (TextView) convertView.findViewById(R.id.history_second_item_lbl);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }


        // Group position goes on the row layout and child position on the total TextView; onClick
        // reads both back. They are reset each bind because recycled rows carry old positions.
        holder.mChildLayout.setTag(groupPosition);
        holder.mOrderTotal.setTag(childPosition);

        History orderItem = getChild(groupPosition, childPosition);

        // The date is parsed, then formatted in human-readable form; the step is skipped when the
        // order has no effective datetime.
        if (orderItem.getEffectiveDatetime() != null) {
            Date orderDate = Utils.parseDate(orderItem.getEffectiveDatetime());
            holder.mDate.setText(Utils.formatHumanDate(orderDate));
        }

        Drawable menuIcon;
        OrderType history_order_type = orderItem.getOrderType();
        // Takeout is the default icon for any order type not matched below, including null.
        int resOrderId = R.drawable.ordertype_takeout;

        if (history_order_type == OrderType.TakeOutOrder) {
            resOrderId = R.drawable.ordertype_takeout;
        }
        if (history_order_type == OrderType.DeliveryOrder) {
            resOrderId = R.drawable.ordertype_delivery;
        }
        if (history_order_type == OrderType.InRestaurantQuickOrder || history_order_type == OrderType.InRestaurantTableOrder) {
            resOrderId = R.drawable.ordertype_dinein;
        }

        menuIcon = mActivity.getResources().getDrawable(resOrderId);
        // mutate() gives this drawable its own state, so the tint does not leak into other users
        // of the same resource.
        menuIcon.mutate().setColorFilter(new PorterDuffColorFilter(mActivity.getResources().getColor(R.color.mgn_accent), PorterDuff.Mode.SRC_IN));

        holder.mOrderIcon.setImageDrawable(menuIcon);

        double orderAmount = orderItem.getOrderTotalAmount();
        double tipsAmount = orderItem.getOrderTipsAmount();

        // Tips are added only when positive, e.g. 20.00 total and 3.00 tips display as 23.00.
        if (tipsAmount > 0)
            orderAmount = orderAmount + tipsAmount;

        holder.mOrderTotal.setText(Utils.formatBillPrice(orderAmount));

        // Shows at most the first two item names and blanks unused labels so a recycled row never
        // keeps text from another order.
        if (orderItem.getOrderItems().size() >= 2) {
            holder.mFirstOrder.setText(orderItem.getOrderItems().get(0));
            holder.mSecondOrder.setText(orderItem.getOrderItems().get(1));
        } else if (orderItem.getOrderItems().size() == 1) {
            holder.mFirstOrder.setText(orderItem.getOrderItems().get(0));
            holder.mSecondOrder.setText("");
        } else {
            holder.mFirstOrder.setText("");
            holder.mSecondOrder.setText("");
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // v is the child row layout set up in getChildView; its tag is the group position.
        int groupPosition = (int) v.getTag();
        // The child position sits on the total TextView inside the tapped row, found by searching
        // the row's subtree.
        final int childPosition = (int) v.findViewById(R.id.history_price_value).getTag();

        final History orderItem = getChild(groupPosition, childPosition);
        final int orderId = orderItem.getId();
        // menuType is checked only after the fetch; MENU_TYPE_NONE ends the flow without
        // navigating.
        final int menuType = RestaurantUtils.orderTypeToMenuType(orderItem.getOrderType());
        final BaseActivity activity = mActivity;
        final int restaurantId = orderItem.getRestaurantId();

        // Order details are fetched asynchronously; navigation happens only in the success
        // callback.
        mActivity.getOrderManager().getOrderInfo(restaurantId, orderId, new RequestStateHandler<TableOrder>(mActivity) {
            @Override
            protected void onSuccess(final TableOrder tableOrder) {
                // Returns without any feedback when the order, its table check or a usable menu
                // type is missing.
                if (tableOrder == null || tableOrder.getTableCheck() == null || menuType == MENU_TYPE_NONE) return;

                // Reuses the current restaurant when the order belongs to it, which avoids a
                // second request.
                if (mCurRestaurant != null && mCurRestaurant.getId() == restaurantId) {
                    // Brand colours are applied only when both accent and primary strings are
                    // present and non-empty. Color.parseColor must accept both, for example in
                    // #RRGGBB form.
                    if (mCurRestaurant.getCompanyBrand() != null
                            && mCurRestaurant.getCompanyBrand().getAccentColor() != null
                            && !mCurRestaurant.getCompanyBrand().getAccentColor().isEmpty()
                            && mCurRestaurant.getCompanyBrand().getPrimaryColor() != null
                            && !mCurRestaurant.getCompanyBrand().getPrimaryColor().isEmpty()) {
                        Utils.setBrandActiveColor(Color.parseColor(mCurRestaurant.getCompanyBrand().getAccentColor()), mActivity);
                        Utils.setBarColor(Color.parseColor(mCurRestaurant.getCompanyBrand().getPrimaryColor()), mActivity);
                    }
                    if (mListener != null) {
                        mListener.gotoReceipt(menuType, mCurRestaurant, tableOrder);
                    } else {
                        ActivityNav.gotoReceiptForHistory((ActivityNav.ActivityStarter) activity, menuType, mCurRestaurant, tableOrder);
                    }

                } else {
                    // For another restaurant, its details are loaded first so the receipt and
                    // brand colours can use them.
                    activity.getRestaurantManager().loadRestaurantDetails(restaurantId, new RequestStateHandler<Restaurant>(mActivity) {
                        @Override
                        protected void onSuccess(Restaurant restaurant) {
                            // Caches the loaded restaurant as current, so the next tap on one of
                            // its orders takes the shorter path above.
                            mCurRestaurant = restaurant;
                            if (restaurant.getCompanyBrand() != null
                                    && restaurant.getCompanyBrand().getAccentColor() != null
                                    && !restaurant.getCompanyBrand().getAccentColor().isEmpty()
                                    && restaurant.getCompanyBrand().getPrimaryColor() != null
                                    && !restaurant.getCompanyBrand().getPrimaryColor().isEmpty()) {
                                Utils.setBrandActiveColor(Color.parseColor(restaurant.getCompanyBrand().getAccentColor()), mActivity);
                                Utils.setBarColor(Color.parseColor(restaurant.getCompanyBrand().getPrimaryColor()), mActivity);
                            }
                            if (mListener != null) {
                                mListener.gotoReceipt(menuType, restaurant, tableOrder);
                            } else {
                                ActivityNav.gotoReceiptForHistory((ActivityNav.ActivityStarter) activity, menuType, restaurant, tableOrder);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Callback that lets the host open the receipt itself instead of going through ActivityNav.
     */
    public interface ActionListener {
        void gotoReceipt(int menuType, Restaurant restaurant, TableOrder tableOrder);
    }

    /**
     * Caches a group row's child views so findViewById runs once per inflated row.
     */
    static class GroupViewHolder {
        public ImageView      mExpandableIcon;
        public RelativeLayout mGroupLayout;
        public ImageView      mRestaurantIcon;
        public TextView       mRestaurantName;
        public TextView       mRestaurantAddress;
        public TextView       mRestaurantCity;
    }

    /**
     * Caches a child row's views; mChildLayout and mOrderTotal also carry the position tags that
     * onClick reads.
     */
    static class ChildViewHolder {
        public LinearLayout mChildLayout;
        public ImageView    mOrderIcon;
        public TextView     mDate;
        public TextView     mOrderTotal;
        public TextView     mFirstOrder;
        public TextView     mSecondOrder;
    }

    /**
     * One group: a restaurant id and its orders sorted newest pickup first.
     */
    static class RestaurantOrder {
        private int           restaurantId;
        private List<History> orders;

        public RestaurantOrder(int restaurantId, List<History> orders) {
            this.restaurantId = restaurantId;
            this.orders = orders;
        }

        public int getRestaurantId() {
            return restaurantId;
        }

        public List<History> getOrders() {
            return orders;
        }

        /**
         * Takes the restaurant from the newest order; this depends on the list being non-empty,
         * which toRestaurantOrderList guarantees.
         */
        public Restaurant getRestaurant() {
            return orders.get(0).getRestaurant();
        }
    }
}
