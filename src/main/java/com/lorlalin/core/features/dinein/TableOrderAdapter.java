/*
 * Renders a dine-in table order as a sectioned list: normally one section per customer seating,
 * with the current customer's seating first, plus a closing section whose header shows the
 * subtotal and any order discount. The int display mode is a bit mask that decides which extras
 * appear: paid-item filtering, per-item checkmarks that add and remove items from a shared checked
 * list, reorder buttons, priced modifier rows and a per-seating subtotal row. Seatings are built
 * once from the table order and cached, and each row and header is computed on demand through
 * getOrderItems, which filters or reorders a seating's items. Changing the mode through
 * setDisplayMode recomputes the filter flag and the discount before refreshing the list.
 */
package com.lorlalin.core.features.dinein;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CustomerSeating;
import com.lorlalin.core.core.api.model.Discount;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.core.api.model.TableCheck;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.features.order.BaseOrderActivity;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.OrderOptionsDisplayer;
import com.lorlalin.core.utils.ui.widgets.FlowLayout;
import com.lorlalin.core.utils.ui.widgets.phlv.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements OnClickListener so one instance handles every reorder button click; the clicked row's
 * item travels in the view's tag.
 */
public class TableOrderAdapter extends SectionedBaseAdapter implements Consts, OnClickListener {
    private BaseOrderActivity mActivity;
    /**
     * The list handed to the constructor is kept as is, not copied, so checkmark taps in proceed
     * mode change the caller's list directly. It may be null, which getCheckedItemsCount reports
     * as zero, but rows in checkmark mode need it non-null.
     */
    private ArrayList<OrderMenuItem> mCheckedItems;
    private final LayoutInflater mInflater;
    private TableOrder mTableOrder;
    private TableCheck mTableCheck;
    /**
     * Id of the current customer from the activity's customer manager; seatings with this id count
     * as the viewer's own.
     */
    private int mCustomerId;
    /**
     * When true, paid items are dropped from every seating's rows; when false, paid items are kept
     * but sorted to the end.
     */
    private boolean mFilterPaidItems;
    private List<CustomerSeating> mCustomerSeatings;
    private OnReorderItemListener mListener;
    private OrderOptionsDisplayer mOptionsDisplayer;
    /**
     * 10dp and 20dp converted to pixels once at construction, for paddings and icon sizes.
     */
    private int m10dp;
    private int m20dp;
    /**
     * Bit mask tested by the show and is helpers: 0x1, 0x4, 0x10 and 0x20 each flag a feature, and
     * 0xc means both 0x4 and 0x8 are set.
     */
    private int mDisplayMode;

    /**
     * Order-level discount shown in the footer section; set only by calcDiscount, and zero and
     * null when none applies.
     */
    private float mDiscountAmount;
    private String mDiscountName;

    public TableOrderAdapter(BaseOrderActivity activity, TableOrder order, TableCheck tableCheck, ArrayList<OrderMenuItem> selectedItems,
                             int displayMode, boolean filterPaidItems, OnReorderItemListener listener) {
        mActivity = activity;
        mTableOrder = order;
        mTableCheck = tableCheck;
        mCheckedItems = selectedItems;

        mDisplayMode = displayMode;
        // Whenever bit 0x10 or 0x20 is set, the filter flag is forced to the inverse of bit 0x4
        // and the argument is ignored. For example, mode 0x30 gives true and mode 0x34 gives
        // false. Only with both bits clear does filterPaidItems apply.
        if (showWholeSubtotal() && (isProceedMode() || isSummaryMode())) {
            mFilterPaidItems = false;
        } else if (!showWholeSubtotal() && (isProceedMode() || isSummaryMode())) {
            mFilterPaidItems = true;
        } else {
            mFilterPaidItems = filterPaidItems;
        }

        m10dp = Utils.dpToPx(mActivity, 10f);
        m20dp = Utils.dpToPx(mActivity, 20f);
        // Must be set before getCustomerSeatings first runs, since that cached ordering puts this
        // customer's seating first.
        mCustomerId = activity.getCustomerManager().getCustomer().getId();
        mListener = listener;

        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Option chips are drawn without sizes or compound icons.
        mOptionsDisplayer = new OrderOptionsDisplayer(mActivity, null);
        mOptionsDisplayer.setDisplaySize(false);
        mOptionsDisplayer.setDisplayCompoundIcons(false);

        // Needs mTableOrder, mTableCheck and mDisplayMode already set.
        calcDiscount();
    }

    /**
     * Delegates to DineInOrderActivity when the host is one; for any other BaseOrderActivity this
     * returns an empty string and the setter does nothing.
     */
    private String getReorderShownFor() {
        if (mActivity instanceof DineInOrderActivity) {
            return ((DineInOrderActivity) mActivity).getReorderShownFor();
        }
        return "";
    }

    private void setReorderShownFor(String val) {
        if (mActivity instanceof DineInOrderActivity) {
            ((DineInOrderActivity) mActivity).setReorderShownFor(val);
        }
    }

    public int getDisplayMode() {
        return mDisplayMode;
    }

    /**
     * Unlike the constructor, when neither bit 0x10 nor 0x20 is set the filter flag keeps its
     * previous value. The cached seating list is not rebuilt; only the discount and rows are
     * refreshed.
     */
    public void setDisplayMode(int displayMode) {
        mDisplayMode = displayMode;
        if (showWholeSubtotal() && (isProceedMode() || isSummaryMode())) {
            mFilterPaidItems = false;
        }
        if (!showWholeSubtotal() && (isProceedMode() || isSummaryMode())) {
            mFilterPaidItems = true;
        }

        calcDiscount();

        notifyDataSetChanged();
    }

    /**
     * Picks the footer discount in order of precedence: first a discount already on the order's
     * table check, then the restaurant's order-level discount for the menu type. That restaurant
     * discount is computed from the whole order's subtotal only when no separate check was given
     * and no discount exists on the order yet. With a check, the check's own discount is used
     * instead. Nothing is set unless bit 0x4 is on, since preview mode also requires that bit.
     */
    private void calcDiscount() {
        mDiscountAmount = 0;
        mDiscountName = null;
        if (showWholeSubtotal() || isPreviewMode()) {
            if (mTableOrder.getTableCheck().hasDiscount()) {
                Discount discount = mTableOrder.getTableCheck().getDiscount();
                mDiscountAmount = discount.getValue();
                mDiscountName = discount.getName();
            } else {
                RestaurantDiscount d = getRestaurant().getDiscount(mActivity.getMenuType());
                if (d != null && d.isOrderDiscount()) {
                    if (mTableCheck == null) {
                        if (!Utils.hasAnyDiscount(mTableOrder)) {
                            float sutotal = Utils.getSubtotal(Utils.getAllOrderItems(mTableOrder));
                            mDiscountAmount = Utils.calcDiscount(d, sutotal, sutotal);
                            mDiscountName = d.getName();
                        }
                    } else {
                        if (mTableCheck.getDiscount() != null) {
                            mDiscountAmount = mTableCheck.getDiscount().getValue();
                            mDiscountName = mTableCheck.getDiscount().getName();
                        }
                    }
                }
            }
        }
    }

    /**
     * A null checked list counts as zero.
     */
    public int getCheckedItemsCount() {
        return mCheckedItems == null ? 0 : mCheckedItems.size();
    }

    private boolean isOwnSeating(CustomerSeating s) {
        return s.getCustomerId() == mCustomerId;
    }

    /**
     * True for the viewer's own seating when bits 0x20 and 0x1 are both set; such a seating gets
     * an extra subtotal row after its items.
     */
    private boolean showOwnSubtotal(CustomerSeating s) {
        return isOwnSeating(s) && ((mDisplayMode & 0x20) == 0x20) && ((mDisplayMode & 0x1) == 0x1);
    }

    /**
     * Same bits as showOwnSubtotal but without the seating test; in this mode the list has a
     * single section.
     */
    private boolean showSingleCheck() {
        return ((mDisplayMode & 0x20) == 0x20) && ((mDisplayMode & 0x1) == 0x1);
    }

    private boolean showWholeSubtotal() {
        return ((mDisplayMode & 0x4) == 0x4);
    }

    /**
     * showBottomLine, showReorderButton and isPreviewMode all require both 0x4 and 0x8, so each of
     * them implies showWholeSubtotal.
     */
    private boolean showBottomLine() {
        return ((mDisplayMode & 0xc) == 0xc);
    }

    private boolean showReorderButton() {
        return ((mDisplayMode & 0xc) == 0xc);
    }

    private boolean isPreviewMode() {
        return ((mDisplayMode & 0xc) == 0xc);
    }

    private boolean isProceedMode() {
        return ((mDisplayMode & 0x10) == 0x10);
    }

    private boolean isSummaryMode() {
        return ((mDisplayMode & 0x20) == 0x20);
    }

    /**
     * Rows aren't exposed as item objects; getItemView reads seatings directly, so these two
     * return placeholders.
     */
    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    /**
     * Besides one section per cached seating, adds a final footer section when at least one
     * seating has rows after filtering. Example: three seatings, one whose items are all filtered
     * out, give 3 + 1 = 4 sections; if all three are empty the count stays 3 and no subtotal
     * footer is drawn. Seatings with no rows still keep their section, with zero rows and an empty
     * header.
     */
    @Override
    public int getSectionCount() {
        // Only section 0 is shown, which is the viewer's seating when one exists, because
        // getCustomerSeatings puts it first; no footer section is counted.
        if (showSingleCheck()) {
            return 1;
        }
        int count = getCustomerSeatings().size();
        if (count > 0) {
            int seatingsWithItems = count;
            for (CustomerSeating s : getCustomerSeatings()) {
                List<OrderMenuItem> items = getOrderItems(s, mFilterPaidItems);
                if (items == null || items.size() <= 0) {
                    seatingsWithItems--;
                }
            }
            if (seatingsWithItems > 0) {
                count++;    // Add subtotal or discount footer
            }
        }
        return count;
    }

    @Override
    public int getCountForSection(int i) {
        // The footer section index equals the seating count and has no rows; its content lives in
        // the section header.
        if (i >= getCustomerSeatings().size()) {
            return 0;
        }
        CustomerSeating s = getCustomerSeatings().get(i);
        int count = getOrderItems(s, mFilterPaidItems).size();
        // Example: the own seating with 3 items in mode 0x21 gives 4 rows, the fourth being the
        // subtotal; a seating with no items gets no subtotal row.
        return showOwnSubtotal(s) && count > 0 ? count + 1 : count;
    }

    private OrderMenuItem getMenuItem(int section, int position) {
        CustomerSeating s = getCustomerSeatings().get(section);
        List<OrderMenuItem> items = getOrderItems(s, mFilterPaidItems);
        return items.get(position);
    }

    /**
     * Builds either the seating's subtotal row or one order item row. A recycled convertView keeps
     * the visibility and listener its last use left, so these are reset before filling it.
     */
    @Override
    public View getItemView(final int section, final int position, View convertView,
                            ViewGroup parent) {
        ViewHolder viewHolder;
        View v;
        // On first use the row is inflated and its child lookups are cached in a ViewHolder stored
        // as the tag.
        if (convertView == null) {
            v = mInflater.inflate(R.layout.table_order_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.markView = (ImageView) v.findViewById(R.id.mark);
            viewHolder.nameView = (TextView) v.findViewById(R.id.my_queue_item_text);
            viewHolder.priceView = (TextView) v.findViewById(R.id.my_queue_item_price);
            viewHolder.reorderView = (TextView) v.findViewById(R.id.my_queue_list_item_reorder);
            viewHolder.optionsLayout = v.findViewById(R.id.my_queue_list_options_layout);
            viewHolder.namePriceLayout = (RelativeLayout) v.findViewById(R.id.my_queue_list_item_top_layout);
            viewHolder.pricedModifiersLayout = (ViewGroup) v.findViewById(R.id.priced_modifiers_layout);
            viewHolder.discountLayout = (ViewGroup) v.findViewById(R.id.discount_layout);
            v.setTag(viewHolder);
        } else {
            v = convertView;
            viewHolder = (ViewHolder) v.getTag();
        }

        CustomerSeating seating = getCustomerSeatings().get(section);

        viewHolder.markView.setVisibility(View.GONE);
        viewHolder.optionsLayout.setVisibility(View.VISIBLE);

        // Cleared because a recycled row may carry a checkmark toggle from an earlier item.
        v.setOnClickListener(null);
        // The last row of an own seating with subtotal enabled is the subtotal, matching the extra
        // row counted in getCountForSection.
        if (showOwnSubtotal(seating) && getCountForSection(section) - 1 == position) {

            float subtotal;
            if ((mCheckedItems != null && !mCheckedItems.isEmpty()) &&
                    !(isSummaryMode() && showOwnSubtotal(seating))) {
                subtotal = Utils.getSubtotal(mCheckedItems);
            } else {
                // getOrderItems returns the checked list itself for the own seating in summary
                // mode, so this sums the checked items whenever that list is non-null.
                subtotal = Utils.getSubtotal(getOrderItems(seating, mFilterPaidItems));
            }

            viewHolder.nameView.setText(mActivity.getString(R.string.label_subtotal));
            viewHolder.priceView.setText(Utils.formatBillPrice(subtotal));
            // The subtotal row hides the options, discount and modifier views that a recycled item
            // row may have shown.
            viewHolder.optionsLayout.setVisibility(View.GONE);
            viewHolder.discountLayout.setVisibility(View.GONE);
            viewHolder.pricedModifiersLayout.setVisibility(View.GONE);

        } else {
            final OrderMenuItem menuItem = getOrderItems(seating, mFilterPaidItems).get(position);

            viewHolder.nameView.setText(menuItem.getFormattedName());
            float subtotal = Utils.getSubtotal(menuItem);
            // Colors are reset on every bind; the modifier rows below copy these colors.
            viewHolder.nameView.setTextColor(mActivity.getResources().getColor(R.color.main_text_color));
            viewHolder.priceView.setTextColor(mActivity.getResources().getColor(R.color.main_text_color));

            // Checkmark mode: bit 0x10 set and bit 0x4 clear.
            if (!(showWholeSubtotal()) && isProceedMode()) {
                viewHolder.markView.setVisibility(View.VISIBLE);
                viewHolder.optionsLayout.setVisibility(View.GONE);
                // Paid items show an empty mark and get no click listener, so they can't be
                // checked.
                if (menuItem.getPaidFlag()) {
                    viewHolder.markView.setImageResource(R.drawable.ic_round_uncheck);
                } else {
                    viewHolder.markView.setImageResource(mCheckedItems.contains(menuItem) ? R.drawable.ic_round_green_check : R.drawable.ic_round_uncheck);
                    // Tapping an unpaid row toggles its membership in the shared checked list and
                    // redraws, which also updates the footer, because without bit 0x4 the footer
                    // sums the checked items.
                    v.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCheckedItems.contains(menuItem)) {
                                mCheckedItems.remove(menuItem);
                            } else {
                                mCheckedItems.add(menuItem);
                            }
                            notifyDataSetChanged();
                        }
                    });
                }
            }

            // Reorder mode (bits 0x4 and 0x8) shows option chips and the reorder button; the item
            // goes into the tags so onClick can find it.
            if (showReorderButton()) {
                viewHolder.optionsLayout.setVisibility(View.VISIBLE);
                FlowLayout layout = (FlowLayout) v.findViewById(R.id.optionsFlowLayout);
                mOptionsDisplayer.displayOptions(menuItem, layout);

                viewHolder.reorderView.setVisibility(View.VISIBLE);
                viewHolder.namePriceLayout.setTag(menuItem);
                viewHolder.reorderView.setTag(menuItem);
                viewHolder.reorderView.setOnClickListener(this);
            } else {
                viewHolder.optionsLayout.setVisibility(View.GONE);
            }
            // Hidden first so a recycled row doesn't keep an earlier item's discount.
            viewHolder.discountLayout.setVisibility(View.GONE);
            if (menuItem.hasDiscount()) {
                viewHolder.discountLayout.setVisibility(View.VISIBLE);
                TextView discountLbl = (TextView) viewHolder.discountLayout.findViewById(R.id.discount_lbl);
                TextView discountVal = (TextView) viewHolder.discountLayout.findViewById(R.id.discount_amount);

                discountLbl.setTextColor(mActivity.getResources().getColor(R.color.ti_main));
                discountLbl.setText(menuItem.getDiscount().getName());
                discountVal.setTextColor(mActivity.getResources().getColor(R.color.ti_main));
                discountVal.setText("-" + Utils.formatBillPrice(menuItem.getDiscount().getValue()));
            }

            List<OrderMenuItem> optionsWithPrice;

            // In summary or proceed mode, priced modifiers get rows of their own under the item,
            // and the main price shows Utils.getPriceValue of the item instead of its subtotal.
            // Elsewhere the price is Utils.getSubtotal(menuItem) and the modifier area is hidden.
            if ((isSummaryMode() || isProceedMode()) && (optionsWithPrice = menuItem.getOptionsWithPrice()).size() > 0) {
                viewHolder.pricedModifiersLayout.setVisibility(View.VISIBLE);
                int optSize = optionsWithPrice.size();
                int actCnt = viewHolder.pricedModifiersLayout.getChildCount();
                int i;
                // Reuses existing child rows and inflates only the missing ones. Example: 3
                // modifiers in a row that already has 5 children fill children 0 to 2 and hide 3
                // and 4; 5 modifiers with 2 children reuse 0 and 1 and inflate 2 to 4.
                for (i = 0; i < optSize; i++) {
                    PricedModifierViewHolder pmViewHolder;
                    OrderMenuItem o = optionsWithPrice.get(i);
                    if (i >= actCnt) {
                        View layout = mInflater.inflate(R.layout.layout_priced_modifiers, viewHolder.pricedModifiersLayout, false);
                        // Left padding is doubled in checkmark mode, and right padding is fixed to
                        // 20dp in both cases. Padding is set only when a child is inflated, so a
                        // reused child keeps the padding of the mode it was created in.
                        if (isProceedMode() && !showWholeSubtotal()) {
                            layout.setPadding(layout.getPaddingLeft() * 2, layout.getPaddingTop(), m20dp, layout.getPaddingBottom());
                        } else {
                            layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop(), m20dp, layout.getPaddingBottom());
                        }
                        viewHolder.pricedModifiersLayout.addView(layout);

                        pmViewHolder = new PricedModifierViewHolder();
                        pmViewHolder.childName = (TextView) layout.findViewById(R.id.priced_modifier_name);
                        pmViewHolder.childValue = (TextView) layout.findViewById(R.id.priced_modifier_price);
                        layout.setTag(pmViewHolder);
                    } else {
                        View layout = viewHolder.pricedModifiersLayout.getChildAt(i);
                        layout.setVisibility(View.VISIBLE);
                        pmViewHolder = (PricedModifierViewHolder) layout.getTag();
                    }

                    pmViewHolder.childName.setTextColor(viewHolder.nameView.getCurrentTextColor());
                    pmViewHolder.childName.setText(o.getFormattedName());
                    pmViewHolder.childValue.setTextColor(viewHolder.priceView.getCurrentTextColor());
                    pmViewHolder.childValue.setText(Utils.formatBillPrice(Utils.getPriceValue(o)));
                }

                // Surplus children from an earlier, longer item are hidden rather than removed.
                for (i = optSize; i < actCnt; i++) {
                    View layout = viewHolder.pricedModifiersLayout.getChildAt(i);
                    layout.setVisibility(View.GONE);
                }

                viewHolder.priceView.setText(Utils.formatBillPrice(Utils.getPriceValue(menuItem)));
            } else {
                viewHolder.pricedModifiersLayout.setVisibility(View.GONE);
                viewHolder.priceView.setText(Utils.formatBillPrice(subtotal));
            }
        }
        return v;
    }

    /**
     * Creates a new LinearLayout on every call and ignores convertView. The footer section holds
     * the subtotal and optional discount rows. A seating section gets a name header only in
     * preview mode and only when it has at least one row; otherwise it is an empty rounded box.
     */
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.round_corner_white));
        layout.setClickable(false);
        layout.setEnabled(false);
        if (getCustomerSeatings().size() == section) {
            LayoutInflater inflater = (LayoutInflater)
                    mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout.setOrientation(LinearLayout.VERTICAL);
            View v = inflater.inflate(R.layout.list_item_table_order, null);
            TextView nameText = (TextView) v.findViewById(R.id.my_queue_item_text);
            TextView priceText = (TextView) v.findViewById(R.id.my_queue_item_price);

            float total;
            if (showWholeSubtotal()) {
                // Summary mode with a separate check shows the check's stored subtotal; otherwise
                // the items of every seating are summed with the current filter. Without bit 0x4
                // the footer sums only the checked items.
                if (isSummaryMode() && mTableCheck != null) {
                    total = mTableCheck.getSubtotalAmount();
                } else {
                    List<OrderMenuItem> allItems = new ArrayList<OrderMenuItem>();
                    for (CustomerSeating s : getCustomerSeatings()) {
                        List<OrderMenuItem> items = getOrderItems(s, mFilterPaidItems);
                        allItems.addAll(items);
                    }
                    total = Utils.getSubtotal(allItems);
                }
            } else {
                total = Utils.getSubtotal(mCheckedItems);
            }

            nameText.setText(mActivity.getString(R.string.label_subtotal));
            priceText.setText(Utils.formatBillPrice(total));

            // The discount row is added before the subtotal row, so it sits above it in the
            // vertical layout. Its amount text is filled only in summary mode; otherwise only the
            // label shows.
            if (mDiscountAmount > 0) {
                View dv = inflater.inflate(R.layout.list_item_table_order, null);
                TextView discountNameText = (TextView) dv.findViewById(R.id.my_queue_item_text);
                TextView discountPriceText = (TextView) dv.findViewById(R.id.my_queue_item_price);
                ImageView dtopDottedLine = (ImageView) dv.findViewById(R.id.subtotatalTopDotted);
                ImageView dbompDottedLine = (ImageView) dv.findViewById(R.id.subtotatalBottompDotted);

                dtopDottedLine.setVisibility(View.GONE);
                dbompDottedLine.setVisibility(View.GONE);
                discountNameText.setTextColor(mActivity.getResources().getColor(R.color.main_text_color));
                discountPriceText.setTextColor(mActivity.getResources().getColor(R.color.main_text_color));

                discountNameText.setText(mActivity.getString(R.string.label_discount) + "(" + mDiscountName + ")");
                if (isSummaryMode()) {
                    discountPriceText.setText("-" + Utils.formatBillPrice(mDiscountAmount));
                } else {
                    discountPriceText.setText("");
                }

                layout.addView(dv);
                if (isPreviewMode()) {
                }
            }

            layout.addView(v);

        } else if (getCountForSection(section) > 0) {
            if (isPreviewMode()) {
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setPadding(m10dp, m10dp, m10dp, m10dp);

                ImageView iconView = new ImageView(mActivity);
                iconView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                iconView.setImageResource(R.drawable.profile_shape);
                iconView.setAdjustViewBounds(true);
                iconView.setMaxHeight(2 * m10dp);
                iconView.setMaxWidth(2 * m10dp);
                iconView.setScaleType(ScaleType.FIT_XY);
                layout.addView(iconView);

                TextView name = new TextView(mActivity);
                name.setAllCaps(false);
                name.setTextColor(mActivity.getResources().getColor(R.color.main_tetx_color_light));
                name.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                layout.addView(name);
                // The order is the viewer's seating first, then the others, with any merged waiter
                // seating last. The merged seating has the lbl_with_waiter text as its first name,
                // so it shows that text uppercased.
                CustomerSeating s = getCustomerSeatings().get(section);
                if (isPreviewMode()) {
                    // A seating without a first name shows the guest label; otherwise the first
                    // and last names, with a missing last name left blank, are joined and
                    // uppercased.
                    if (s.getCustomerFirstName() == null) {
                        name.setText(mActivity.getString(R.string.label_guest));
                    } else {
                        String guestName = String.format("%s %s",
                                s.getCustomerFirstName() == null ? "" : s.getCustomerFirstName(),
                                s.getCustomerLastName() == null ? "" : s.getCustomerLastName());
                        name.setText(guestName.toUpperCase());
                    }
                } else {
                    name.setText("");
                }
            }
        }
        return layout;
    }

    private Restaurant getRestaurant() {
        return mActivity.getRestaurant();
    }

    /**
     * Only reorder button clicks act: the listener gets the tagged item, then the list redraws
     * even when no listener is set.
     */
    @Override
    public void onClick(View v) {
        OrderMenuItem tag = (OrderMenuItem) v.getTag();
        if (v.getId() == R.id.my_queue_list_item_reorder) {
            if (mListener != null) {
                mListener.onReorder(tag);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Built once on the first call and cached, so the set and order of seatings are fixed
     * afterwards. Each seating of the current customer is inserted at index 0, so the viewer's
     * seating leads the list. When the restaurant's dining flow for the menu type isn't TableSeat,
     * guest seatings are pooled into one new seating, appended last, that holds all their items in
     * order. With TableSeat, every guest keeps its own section.
     */
    private List<CustomerSeating> getCustomerSeatings() {
        if (mCustomerSeatings == null) {
            List<CustomerSeating> seatings = mTableOrder.getCustomerSeatings();
            mCustomerSeatings = new ArrayList<CustomerSeating>(seatings.size());
            ArrayList<CustomerSeating> unknownSeatings = null;
            if (getRestaurant().getDiningFlow(mActivity.getMenuType()) != Restaurant.DiningFlow.TableSeat) {
                unknownSeatings = new ArrayList<CustomerSeating>();
            }
            // Example with the viewer's seating second: [A, Me, B] becomes [Me, A, B]; with a
            // non-TableSeat flow, A not a guest and B a guest, it becomes [Me, A] plus a merged
            // seating holding B's items.
            for (int i = 0; i < seatings.size(); i++) {
                CustomerSeating s = seatings.get(i);
                if (s.getCustomerId() == mCustomerId) {
                    mCustomerSeatings.add(0, s);
                } else if (unknownSeatings != null && s.isGuest()) {
                    unknownSeatings.add(s);
                } else {
                    mCustomerSeatings.add(s);
                }
            }

            if (unknownSeatings != null && !unknownSeatings.isEmpty()) {
                CustomerSeating s = new CustomerSeating();
                ArrayList<OrderMenuItem> aloneItems = new ArrayList<OrderMenuItem>();
                for (CustomerSeating depended : unknownSeatings) {
                    aloneItems.addAll(depended.getOrderMenuItems());
                }
                s.setOrderMenuItems(aloneItems);
                s.setCustomerFirstName(mActivity.getString(R.string.lbl_with_waiter));
                mCustomerSeatings.add(s);
            }

        }
        return mCustomerSeatings;
    }

    /**
     * @param filter  if true return items without paid flag else all items
     */
    private List<OrderMenuItem> getOrderItems(CustomerSeating seating, boolean filter) {
        // Returns the shared checked list itself, not a copy, for the viewer's seating when bits
        // 0x20 and 0x1 are set and the list exists, so the caller's checks become that seating's
        // rows. Otherwise it works on a copy of the seating's items, so sorting never reorders the
        // seating.
        if (mCheckedItems != null && isSummaryMode() && showOwnSubtotal(seating)) {
            return mCheckedItems;
        }
        ArrayList<OrderMenuItem> ownItems = new ArrayList<OrderMenuItem>(seating.getOrderMenuItems());
        if (filter) {
            ownItems = Utils.filterNotPaidItems(ownItems);
        } else { //move paid items to end of list
            // Collections.sort is stable, so unpaid and paid items each keep their relative order:
            // [A paid, B, C paid, D] becomes [B, D, A, C].
            Collections.sort(ownItems, new Comparator<OrderMenuItem>() {
                @Override
                public int compare(OrderMenuItem menuItem, OrderMenuItem menuItem1) {
                    if (menuItem.getPaidFlag() && !menuItem1.getPaidFlag()) {
                        return 1;
                    } else if (!menuItem.getPaidFlag() && menuItem1.getPaidFlag()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }
        return ownItems;
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        ImageView markView;
        TextView nameView;
        TextView priceView;
        TextView reorderView;
        RelativeLayout namePriceLayout;
        View optionsLayout;
        View topDottedLine;
        View bottomDottedLine;
        View bottomLine;
        ViewGroup pricedModifiersLayout;
        ViewGroup discountLayout;
    }

    /**
     * Tag of each priced modifier child row, reused when that child is rebound to another
     * modifier.
     */
    private static class PricedModifierViewHolder {
        TextView childName;
        TextView childValue;
    }

    /**
     * Receives the item whose reorder button was tapped; it is called from onClick before the list
     * redraws.
     */
    public static interface OnReorderItemListener {
        public void onReorder(OrderMenuItem menuItem);
    }
}
