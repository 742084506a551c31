/*
 * Displays a table order's items in a ListView, with an optional header and footer layout, and
 * reports back to its target fragment or host activity through the callback interfaces.
 * newInstance packs the order, the optional check, the preselected items, the layout ids and the
 * paid-item filter into the arguments. onCreate unpacks them and, when no selection was supplied,
 * defaults it to the current customer's unpaid items. The display mode is set through
 * setDisplayMode and survives recreation only through saved state. onCreateView builds the header,
 * the footer and the adapter from these fields, so the header text reflects the display mode in
 * force when the view is created.
 */
package com.lorlalin.core.features.dinein;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CustomerSeating;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.TableCheck;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.features.order.BaseOrderActivity;
import com.lorlalin.core.old.fragments.BaseFragment;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;

/**
 * Re-used fragment. Shows the items of a table order in a list.
 */
public class TableOrderFragment extends BaseFragment<BaseOrderActivity> {

    /**
     * Implemented by the target fragment or the host activity; when both implement it, only the
     * target fragment is called.
     */
    public interface Callback {
        void onListHeaderViewCreated(View view);

        void onListFooterViewCreated(View view);

        void onAdapterUpdated(TableOrderAdapter adapter);
    }

    public interface RefreshCallback {
        void onRefreshStarted(TableOrderFragment fragment);
    }

    /**
     * Receives reorder clicks from the list; unlike Callback, the host activity is asked first and
     * the target fragment only when the activity does not implement it.
     */
    public interface ReorderCallback {
        void onReorderItemClick(TableOrderFragment fragment, OrderMenuItem orderMenuItem);
    }

    private TableOrder mTableOrder;
    /**
     * Optional; the shorter newInstance passes null here.
     */
    private TableCheck mTableCheck;
    /**
     * Selected items; the same list instance is handed to the adapter and returned by
     * getSelectedItems, and it is saved in onSaveInstanceState so the selection survives
     * recreation.
     */
    private ArrayList<OrderMenuItem> mCheckedItems;
    private boolean mFilterPaidOrderItems;
    /**
     * A layout resource id of 0 means no header, and the same holds for the footer id.
     */
    private int mHeaderResId;
    private int mFooterResId;

    private ListView mOrderItemListView;
    /**
     * Stays null when the order has no customer seatings, so callers of getAdapter must handle
     * null.
     */
    private TableOrderAdapter mAdapter;

    // modes
    public static final int DISPLAY_MODE_OWN = 0x01;
    public static final int DISPLAY_MODE_SPLIT = 0x02;
    public static final int DISPLAY_MODE_ALL = 0x04;
    // selection mode
    public static final int DISPLAY_MODE_PREVIEW = 0x0C;
    public static final int DISPLAY_MODE_PROCEED = 0x10;
    public static final int DISPLAY_MODE_SUMMARY = 0x20;
    /**
     * Bit flags tested with &. PREVIEW is 0x0C, that is 0x04 | 0x08, so a mode counts as preview
     * only when both bits are set, and every preview mode also carries the DISPLAY_MODE_ALL bit,
     * which makes showEntireOrder true. It is not stored in the arguments.
     */
    private int mDisplayMode;

    private static final String KEY_TABLE_ORDER = "TABLE_ORDER";
    private static final String KEY_TABLE_CHECK = "TABLE_CHECK";
    private static final String KEY_CHECKED_ITEMS = "CHECKED_ITEMS";
    private static final String KEY_HEADER_RES_ID = "HEADER_RES_ID";
    private static final String KEY_FOOTER_RES_ID = "FOOTER_RES_ID";
    private static final String KEY_DISPLAY_MODE = "DISPLAY_MODE";
    private static final String KEY_FILTER_PAID_ITEMS = "FILTER_PAID_ITEMS";

    /**
     * Variant without a table check or footer: passes null for the check and 0 for the footer id.
     */
    public static TableOrderFragment newInstance(TableOrder tableOrder, ArrayList<OrderMenuItem> checkedItems,
                                                 int headerResId, boolean filterPaidItems) {
        return newInstance(tableOrder, null, checkedItems, headerResId, 0, filterPaidItems);
    }

    public static TableOrderFragment newInstance(TableOrder tableOrder, TableCheck tableCheck,
                                                 ArrayList<OrderMenuItem> checkedItems, int headerResId, int footerResId, boolean filterPaidItems) {
        TableOrderFragment fragment = new TableOrderFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_TABLE_ORDER, tableOrder);
        arguments.putParcelable(KEY_TABLE_CHECK, tableCheck);
        arguments.putParcelableArrayList(KEY_CHECKED_ITEMS, checkedItems);
        arguments.putInt(KEY_HEADER_RES_ID, headerResId);
        arguments.putInt(KEY_FOOTER_RES_ID, footerResId);
        arguments.putBoolean(KEY_FILTER_PAID_ITEMS, filterPaidItems);
        fragment.setArguments(arguments);
        return fragment;
    }

    public int getDisplayMode() {
        return mDisplayMode;
    }

    /**
     * Returns this so it can be chained after newInstance. Before the view exists only the field
     * is set and onCreateView hands it to the new adapter; the header text chosen in onCreateView
     * is not updated by later calls.
     */
    public TableOrderFragment setDisplayMode(int displayMode) {
        mDisplayMode = displayMode;
        if (mAdapter != null) {
            mAdapter.setDisplayMode(mDisplayMode);
        }
        return this;
    }

    /**
     * Shortcut that uses request code 0 and returns this for chaining.
     */
    @Override
    public TableOrderFragment setTargetFragment(Fragment fragment) {
        setTargetFragment(fragment, 0);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        mTableOrder = arguments.getParcelable(KEY_TABLE_ORDER);
        mTableCheck = arguments.getParcelable(KEY_TABLE_CHECK);
        mHeaderResId = arguments.getInt(KEY_HEADER_RES_ID);
        mFooterResId = arguments.getInt(KEY_FOOTER_RES_ID);
        // Defaults to true when the key is absent; both newInstance variants always set it.
        mFilterPaidOrderItems = arguments.getBoolean(KEY_FILTER_PAID_ITEMS, true);
        // On first creation the selection comes from the arguments; after recreation the saved
        // selection and display mode replace them, so the user's changes are kept.
        if (savedInstanceState == null) {
            mCheckedItems = arguments.getParcelableArrayList(KEY_CHECKED_ITEMS);
        } else {
            mCheckedItems = savedInstanceState.getParcelableArrayList(KEY_CHECKED_ITEMS);
            mDisplayMode = savedInstanceState.getInt(KEY_DISPLAY_MODE);
        }
        // Fallback when no list was given: the current customer's items in this table order with
        // the paid ones removed, wrapped in a new ArrayList. This needs the host activity's
        // customer manager to hold a customer.
        if (mCheckedItems == null) {
            mCheckedItems = new ArrayList<OrderMenuItem>(Utils.filterNotPaidItems(Utils
                    .getCustomerOrderItems(getBaseActivity().getCustomerManager().getCustomer().getId(), mTableOrder)));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_DISPLAY_MODE, mDisplayMode);
        outState.putParcelableArrayList(KEY_CHECKED_ITEMS, mCheckedItems);
    }

    public void scrollDown() {
        if (mOrderItemListView == null || mAdapter == null) {
            return;
        }
        // Last position of the first adapter section; for example 5 items give index 4. With 0 or
        // 1 items the index is -1 or 0 and no scroll happens.
        int lastIndex = mAdapter.getCountForSection(0) - 1;
        if (lastIndex > 0) {
            mOrderItemListView.setSelection(lastIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the fragment's own inflater rather than the parameter; the target
        // fragment, activity and this fragment are captured as finals for the listener classes
        // below.
        final LayoutInflater layoutInflater = getLayoutInflater();
        final BaseOrderActivity activity = getBaseActivity();
        final Fragment fragment = getTargetFragment();
        final TableOrderFragment currentTableOrderFragment = this;
        View view = layoutInflater.inflate(R.layout.fragment_table_order, container, false);
        mOrderItemListView = (ListView) view.findViewById(R.id.list);
        if (mHeaderResId != 0) {
            View headerView = layoutInflater.inflate(mHeaderResId, null);
            TextView headerTextView = (TextView) headerView.findViewById(R.id.header_text);
            // The header text is only set in preview mode, based on the mode at view creation;
            // other modes keep the layout's own text.
            if ((mDisplayMode & DISPLAY_MODE_PREVIEW) == DISPLAY_MODE_PREVIEW) {
                boolean alreadyOrdered = false;
                // A null seating list is treated as empty, so the table counts as already ordered
                // only if some seating holds at least one item.
                for (CustomerSeating customerSeating : mTableOrder.getCustomerSeatings() != null
                        ? mTableOrder.getCustomerSeatings() : new ArrayList<CustomerSeating>()) {
                    if (customerSeating.getOrderMenuItems().size() > 0) {
                        alreadyOrdered = true;
                    }
                }
                if (alreadyOrdered) {
                    headerTextView.setText(activity.getResources().getString(R.string.label_dine_in_order_header_table));
                } else {
                    headerTextView.setText(activity.getResources().getString(R.string.label_dine_in_order_header_table_no_items));
                }
            }
            // Added as not selectable and with no data object.
            mOrderItemListView.addHeaderView(headerView, null, false);
            // Lets the host fill in or wire up the header; the target fragment takes precedence
            // over the activity.
            if (fragment instanceof Callback) {
                ((Callback) fragment).onListHeaderViewCreated(headerView);
            } else if (activity instanceof Callback) {
                ((Callback) activity).onListHeaderViewCreated(headerView);
            }
        }
        if (mFooterResId != 0) {
            View footerView = layoutInflater.inflate(mFooterResId, null);
            mOrderItemListView.addFooterView(footerView);
            if (fragment instanceof Callback) {
                ((Callback) fragment).onListFooterViewCreated(footerView);
            } else if (activity instanceof Callback) {
                ((Callback) activity).onListFooterViewCreated(footerView);
            }
        }
        // No adapter is built for an order without seatings; the list stays empty and no
        // onAdapterUpdated call is made.
        if (mTableOrder.getCustomerSeatings() != null && mTableOrder.getCustomerSeatings().size() > 0) {
            mAdapter = new TableOrderAdapter(activity, mTableOrder, mTableCheck, mCheckedItems,
                    mDisplayMode, mFilterPaidOrderItems, new TableOrderAdapter.OnReorderItemListener() {
                @Override
                public void onReorder(OrderMenuItem orderMenuItem) {
                    // The activity is preferred over the target fragment here, the reverse of the
                    // Callback order; if neither implements ReorderCallback the click is dropped.
                    if (activity instanceof ReorderCallback) {
                        ((ReorderCallback) activity).onReorderItemClick(currentTableOrderFragment, orderMenuItem);
                    } else {
                        if (fragment instanceof ReorderCallback) {
                            ((ReorderCallback) fragment).onReorderItemClick(currentTableOrderFragment, orderMenuItem);
                        }
                    }
                }
            });
            mOrderItemListView.setAdapter(mAdapter);
            mOrderItemListView.setDivider(null);
            mOrderItemListView.setDividerHeight(0);
            // Every later data change in the adapter is forwarded to the Callback implementor
            // along with the same adapter.
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    if (fragment instanceof Callback) {
                        ((Callback) fragment).onAdapterUpdated(mAdapter);
                    } else if (activity instanceof Callback) {
                        ((Callback) activity).onAdapterUpdated(mAdapter);
                    }
                }
            });
            // The observer only fires on changes, so the initial state is reported once here.
            if (fragment instanceof Callback) {
                ((Callback) fragment).onAdapterUpdated(mAdapter);
            } else if (activity instanceof Callback) {
                ((Callback) activity).onAdapterUpdated(mAdapter);
            }
        }
        return view;
    }

    public TableOrderAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Returns the live list held by the fragment and shared with the adapter, not a copy.
     */
    public ArrayList<OrderMenuItem> getSelectedItems() {
        return mCheckedItems;
    }

    /**
     * True when bit 0x04 is set, which includes every DISPLAY_MODE_PREVIEW mode.
     */
    public boolean showEntireOrder() {
        return (mDisplayMode & DISPLAY_MODE_ALL) == DISPLAY_MODE_ALL;
    }

}
