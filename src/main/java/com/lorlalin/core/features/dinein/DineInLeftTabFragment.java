/*
 * Shows the diner's pending, unsent order items in a list with a header and footer line. It also
 * switches the bottom buttons between check-in, pick-up-at-bar and place-order, depending on
 * whether the customer is checked in at this restaurant. Items are fetched from the host
 * activity's order manager when the view is created and on every update. The lists of items marked
 * for removal or update are shared by reference with the list adapter, which reads them to draw
 * rows. Button presses and dialog results are passed on to the host activity through Callback, and
 * update relies on the views cached in onCreateView.
 */
package com.lorlalin.core.features.dinein;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.features.login.SignInActivity;
import com.lorlalin.core.features.payment.PaymentActivity;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.BaseFragment;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.old.fragments.dialogs.QuestionAlertFragment;
import com.lorlalin.core.old.fragments.dialogs.RemoveAlertFragment;
import com.lorlalin.core.utils.StyleUtils;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosted by DineInOrderActivity, from which every method reads the restaurant, menu type, table
 * order and the order and customer managers.
 */
public class DineInLeftTabFragment extends BaseFragment<DineInOrderActivity>
        implements View.OnClickListener,
        AlertFragment.OnClickListener,
        QuestionAlertFragment.Callback, RemoveAlertFragment.Callback {

    /**
     * The host activity implements this to receive the fragment's navigation actions;
     * onPickUpFromBarClick always receives a copy of the current item list, not the list the
     * adapter uses.
     */
    public interface Callback {
        void onTabClick(DineInLeftTabFragment currentFrag);

        void onReOrderClick(DineInLeftTabFragment currentFrag, OrderMenuItem orderItem);

        void onPlaceMyOrderClick(DineInLeftTabFragment currentFrag);

        void onPickUpFromBarClick(DineInLeftTabFragment currentFrag, ArrayList<OrderMenuItem> itemsToRemove);
    }

    /**
     * Argument key for the checked-in flag written by newInstance and read by isCheckedIn.
     */
    private static final String KEY_CHECKED_IN = "CHECKED_IN";
    /**
     * Request code for the sign-in screen opened when a guest taps pick-up; the result is handled
     * in onActivityResult.
     */
    private final int REQUEST_CODE_PROFILE = 1001;

    private TextView mHeaderText;

    private Button mCheckInBtn;
    private Button mPickUpBtn;
    private Button mPlaceOrderBtn;

    private TextView mOrderCount;

    /**
     * Backing list given to the adapter; it is only cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the same instance.
     */
    private List<OrderMenuItem> mOrderMenuItems = new ArrayList<OrderMenuItem>();

    private DineInLeftTabListAdapter mDineInOrderingListAdapter;
    private ListView mListView;
    private View mFooterLine;
    private DineInOrderActivity mDineInOrderActivity;

    /**
     * External ids of items marked for removal or update; the adapter holds these same list
     * objects, and setItemsToUpdateAndRemove replaces them and hands the new ones to the adapter.
     */
    private ArrayList<String> mItemsToRemove = new ArrayList<>();
    private ArrayList<String> mItemsToUpdate = new ArrayList<>();

    public DineInLeftTabFragment() {

    }

    /**
     * Stores the flag in the arguments Bundle so it is restored when the system recreates the
     * fragment.
     */
    public static DineInLeftTabFragment newInstance(boolean checkedIn) {
        final DineInLeftTabFragment fragment = new DineInLeftTabFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_CHECKED_IN, checkedIn);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs a fragment built with newInstance; the public constructor sets no arguments, so
     * getArguments would return null here.
     */
    public boolean isCheckedIn() {
        return getArguments().getBoolean(KEY_CHECKED_IN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_ordering, null);

        // Cache views
        mOrderCount = getBaseActivity().getOrderCount();

        final OrderServiceManager orderManager = getBaseActivity().getOrderManager();
        TableOrder tableOrder = getBaseActivity().getTableOrder();

        mOrderMenuItems.clear();
        mOrderMenuItems.addAll(orderManager.fetchAll(getBaseActivity().getRestaurant(), getBaseActivity().getMenuType(), tableOrder));

        // Clear item discounts when the table order has a discount
        if (tableOrder != null && Utils.hasAnyDiscount(tableOrder))
            Utils.clearItemDiscounts(mOrderMenuItems);

        // Screen width is read here only to size the bottom buttons further down.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        mListView = (ListView) view.findViewById(R.id.ordering_queue_listview);
        View headerView = inflater.inflate(R.layout.header_dine_in, null);
        mHeaderText = (TextView) headerView.findViewById(R.id.header_text);
        mFooterLine = inflater.inflate(R.layout.layout_line, null);


        mPickUpBtn = (Button) view.findViewById(R.id.ordering_pick_up_btn);
        mCheckInBtn = (Button) view.findViewById(R.id.ordering_check_in_btn);
        mPlaceOrderBtn = (Button) view.findViewById(R.id.btn_place_order);

        StyleUtils.setStyleToBottomButtons(getBaseActivity(), mPlaceOrderBtn, getBaseActivity().getRestaurant());

        // Buttons get 64% of the screen width and a 5:1 ratio, e.g. 1080 px wide gives 691.2 → 691
        // px wide and 138.24 → 138 px high; all three buttons share this one params object.
        LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) mPickUpBtn.getLayoutParams();
        double buttonWidth = width * 0.64;
        l.width = (int) buttonWidth;
        l.height = (int) (buttonWidth * 0.20);

        mPickUpBtn.setLayoutParams(l);
        mCheckInBtn.setLayoutParams(l);
        mPlaceOrderBtn.setLayoutParams(l);

        mPickUpBtn.setOnClickListener(this);
        mCheckInBtn.setOnClickListener(this);
        mPlaceOrderBtn.setOnClickListener(this);

        mDineInOrderingListAdapter = new DineInLeftTabListAdapter(getBaseActivity(), mOrderMenuItems,
                getBaseActivity().getMenuType(), new DineInLeftTabListAdapter.DineInOrderListener() {
            // Only taps on the reorder control are passed on; the list is then re-fetched without
            // scrolling so the re-added item shows.
            @Override
            public void onAddClick(View v, OrderMenuItem orderItem) {
                if (v == null) return;
                if (v.getId() == R.id.my_queue_list_item_reorder) {
                    final Activity activity = getActivity();
                    if (activity instanceof Callback)
                        ((Callback) activity).onReOrderClick(DineInLeftTabFragment.this, orderItem);
                    updateListAdapterUI(false);
                }
            }

            // Unmarks the item so the adapter no longer draws it as pending removal or update.
            @Override
            public void onCalcelClick(String orderItemId) {
                mItemsToRemove.remove(orderItemId);
                mItemsToUpdate.remove(orderItemId);
            }

            @Override
            public void onUpdateClick(int position) {
                gotoItemDetails(position);
            }
        });

        // The adapter keeps these list references, so later add and remove calls on them show on
        // the next notifyDataSetChanged without calling the setters again.
        mDineInOrderingListAdapter.setItemsToRemove(mItemsToRemove);
        mDineInOrderingListAdapter.setItemsToUpdate(mItemsToUpdate);

        // Header and footer are added before setAdapter. The header takes ListView position 0, so
        // item rows run from 1 to size and the footer sits at size + 1.
        mListView.addHeaderView(headerView);
        mListView.addFooterView(mFooterLine);

        mListView.setAdapter(mDineInOrderingListAdapter);


        return view;
    }


    /**
     * position indexes mOrderMenuItems, not the ListView, which would be off by one because of the
     * header.
     */
    private void gotoItemDetails(int position) {
        OrderMenuItem thisItem = mOrderMenuItems.get(position);

        // Items without a menu item can't be edited, only removed when marked for removal.
        if (thisItem.getMenuItem() == null) {
            // An item with no menu item only opens the removal dialog if it is already marked;
            // otherwise the tap does nothing.
            if (mItemsToRemove.contains(thisItem.getExternalId())) {
                // Gather strings
                String menuType = Utils.formatMenuType(getBaseActivity(), getBaseActivity().getMenuType());
                Restaurant restaurant = getBaseActivity().getRestaurant();
                String dialogMessage = String.format(getString(R.string.dialog_remove_lbl), restaurant, thisItem.getName(), menuType);

                // The "REMOVE_ITEM" tag routes the answer to the removal branch of onRemoveClick,
                // and position comes back there as selectedItemIndex.
                RemoveAlertFragment.newInstance(dialogMessage, true, position)
                        .show(getActivity().getSupportFragmentManager(), "REMOVE_ITEM");
            }
        } else {
            // Both branches pass the same arguments; only the detail screen chosen depends on
            // whether the host is a BaseActivity.
            if (getActivity() instanceof BaseActivity) {
                ActivityNav.gotoMenuItemDetailNew(
                        getBaseActivity(), null, thisItem.getMenuItemId(), getBaseActivity().getRestaurant(), getBaseActivity().getMenuType(),
                        thisItem, mItemsToRemove.contains(thisItem.getExternalId()),
                        mItemsToUpdate.contains(thisItem.getExternalId()), (thisItem.getMenuItem() != null ? thisItem.getMenuItem().hasDiscount() : false));
            } else {
                ActivityNav.gotoMenuItemDetail(
                        getBaseActivity(), null, thisItem.getMenuItemId(), getBaseActivity().getRestaurant(), getBaseActivity().getMenuType(),
                        thisItem, mItemsToRemove.contains(thisItem.getExternalId()),
                        mItemsToUpdate.contains(thisItem.getExternalId()), (thisItem.getMenuItem() != null ? thisItem.getMenuItem().hasDiscount() : false));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume so changes made on other screens, such as item details, show
        // when returning.
        update(false);
    }

    /**
     * Update list view adapter listener to refresh items.
     */
    private void updateListAdapterUI(boolean scrollDown) {
        // Re-reads the items from the order manager instead of trusting the cached list, then
        // clears item discounts the same way onCreateView does when the table order has a
        // discount.
        final DineInOrderActivity activity = getBaseActivity();
        Restaurant restaurant = activity.getRestaurant();
        int menuType = activity.getMenuType();
        TableOrder tableOrder = activity.getTableOrder();
        List<OrderMenuItem> orderedItems = activity.getOrderManager().fetchAll(restaurant, menuType, tableOrder);

        if (tableOrder != null && Utils.hasAnyDiscount(tableOrder)) {
            Utils.clearItemDiscounts(orderedItems);
        }

        // Re-fill orders
        mOrderMenuItems.clear();
        mOrderMenuItems.addAll(orderedItems);
        mDineInOrderingListAdapter.notifyDataSetChanged(); // Refresh listview of menu items on display

        if (scrollDown) {
            // Targets the footer: with 3 items the rows are 1–3 and the footer is 4 = 3 + 1, so
            // the list scrolls to its end.
            mListView.smoothScrollToPosition(mOrderMenuItems.size() + 1);
        }

        // Menu item may have free item, handle it here
        if (!orderedItems.isEmpty()) {
            if (tableOrder != null) {
                List<OrderMenuItem> both = new ArrayList<>(orderedItems);
                List<OrderMenuItem> tableOrderItems = Utils.getAllOrderItems(tableOrder);
                both.addAll(tableOrderItems);
                activity.checkForFreeItem(restaurant, menuType, both);
            } else {
                activity.checkForFreeItem(restaurant, menuType, orderedItems);
            }
        }
    }

    public void updateHeaderAndButtonsUI() {
        final DineInOrderActivity activity = getBaseActivity();
        OrderServiceManager orderManager = activity.getOrderManager();

        // When activated from previous session, we need to put correct buttons
        if (orderManager.isCheckedIn(activity.getRestaurant()) && activity.getRestaurant().getId() == orderManager.getTableRestaurantId()) {
            // Hide pick up at bar and check in buttons, show place order button
            mPickUpBtn.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the check-in button's space in the layout.
            mCheckInBtn.setVisibility(View.INVISIBLE);
            mPlaceOrderBtn.setVisibility(View.VISIBLE);
            mHeaderText.setText(R.string.label_dine_in_oreder_send);

        } else {
            // When not checked in, this branch leaves the check-in button's visibility untouched
            // and only chooses pick-up and header text from the restaurant's setting for this menu
            // type.
            if (activity.getRestaurant().isPickUpAtBarEnabled(activity.getMenuType())) {
                mPickUpBtn.setVisibility(View.VISIBLE);
                mHeaderText.setText(R.string.label_dine_in_order_header);
            } else {
                mPickUpBtn.setVisibility(View.GONE);
                mHeaderText.setText(R.string.label_dine_in_order_header_no_pickup_bar);
            }
            mPlaceOrderBtn.setVisibility(View.GONE);
        }
    }

    public void setItemsToUpdateAndRemove(ArrayList<String> toUpdate, ArrayList<String> toRemove) {
        // Replaces both lists with the caller's instances, so later changes the caller makes to
        // them are seen here too.
        mItemsToRemove = toRemove; // list of orders to remove, pass to adapter
        mItemsToUpdate = toUpdate;
        if (mDineInOrderingListAdapter != null) {
            // may be null before onCreateView has run
            mDineInOrderingListAdapter.setItemsToRemove(mItemsToRemove);
            mDineInOrderingListAdapter.setItemsToUpdate(mItemsToUpdate);
            mDineInOrderingListAdapter.notifyDataSetChanged();
        }
        // Update the write button, if an items is on mark to remove,
        // we can't complete a purchase!
        boolean enabled = mItemsToRemove.isEmpty() && mItemsToUpdate.isEmpty();
        // The null checks let this run before onCreateView; the state set here lasts until
        // updateBageCountUI next runs, which sets it from the item count alone.
        if (mPickUpBtn != null)
            mPickUpBtn.setEnabled(enabled);
        if (mPlaceOrderBtn != null)
            mPlaceOrderBtn.setEnabled(enabled);
    }

    /**
     * The order matters: updateBageCountUI may replace the header text with the no-items label, so
     * it must run after updateHeaderAndButtonsUI.
     */
    public void update(boolean scrollDown) {
        // Skips the whole refresh when the fragment is detached, since every step reads the host
        // activity.
        if (getActivity() == null) return;
        updateHeaderAndButtonsUI();
        updateListAdapterUI(scrollDown);
        updateBageCountUI();
    }

    public void updateBageCountUI() {
        if (mOrderCount == null) return;
        if (getActivity() == null) return;

        final Restaurant currentRestaurantBeingOrdered = getBaseActivity().getRestaurant();
        final OrderServiceManager orderManager = getBaseActivity().getOrderManager();
        // The count comes from the order manager for this restaurant, not from the size of
        // mOrderMenuItems.
        int countLbl = orderManager.getOrderItemsCount(currentRestaurantBeingOrdered);


        if (countLbl > 0) {
            String count = String.valueOf(countLbl);
            mPickUpBtn.setEnabled(true);
            mPlaceOrderBtn.setEnabled(true);
            mOrderCount.setVisibility(View.VISIBLE);
            mFooterLine.setVisibility(View.VISIBLE);
            mOrderCount.setText(count);
        } else {
            mPickUpBtn.setEnabled(false);
            mPlaceOrderBtn.setEnabled(false);
            mOrderCount.setVisibility(View.INVISIBLE);
            mFooterLine.setVisibility(View.INVISIBLE);
            // Overwrites the header set by updateHeaderAndButtonsUI whenever the count is zero.
            mHeaderText.setText(R.string.label_no_items);
        }
    }

    @Override
    public void onClick(View v) {
        DineInOrderActivity activity = getBaseActivity();
        final OrderServiceManager orderManager = activity.getOrderManager();
        final CustomerServiceManager customerManager = activity.getCustomerManager();
        Restaurant restaurant = activity.getRestaurant();
        int id = v.getId();
        if (id == R.id.ordering_table_order_btn) {
            if (getActivity() instanceof Callback)
                ((Callback) getActivity()).onTabClick(this);

        } else if (id == R.id.ordering_pick_up_btn) {
            // Each ordering action is ignored without feedback while the restaurant is closed.
            if (orderManager.isRestaurantOpen(restaurant)) {
                // Guests are sent to sign in first; the pick-up action resumes in onActivityResult
                // under REQUEST_CODE_PROFILE.
                if (customerManager.getCustomer().isGuest())
                    ActivityNav.applyAnimAndStartActivityForResult(this,
                            new Intent(getActivity(), SignInActivity.class)
                                    .putExtra("POPUP_INFO", getString(R.string.msg_sign_in_to_see_table)),
                            REQUEST_CODE_PROFILE,
                            ActivityNav.AnimType.SlideFromBottomToTop);
                else {
                    if (getActivity() instanceof Callback)
                        ((Callback) getActivity()).onPickUpFromBarClick(this, new ArrayList<>(mOrderMenuItems));
                }
            }

        } else if (id == R.id.btn_place_order) {
            if (orderManager.isRestaurantOpen(restaurant)) {
                if (getActivity() instanceof Callback)
                    ((Callback) getActivity()).onPlaceMyOrderClick(this);
            }
        } else if (id == R.id.ordering_check_in_btn) {
            if (orderManager.isRestaurantOpen(restaurant)) {
                Log.d("check  ", activity.getCustomerManager().getCustomer().hasCardInVaultFlag() + "    " + restaurant.isCardValidationRequired(activity.getMenuType()));
                // A card dialog is shown only when the restaurant needs card validation for this
                // menu type and the customer has none stored; otherwise seating starts right away.
                if (!activity.getCustomerManager().getCustomer().hasCardInVaultFlag() && restaurant.isCardValidationRequired(activity.getMenuType()))
                    openAddCardDialog();
                else
                    activity.createTableSeating(ActivityNav.AnimType.SlideFromBottomToTop);
            }
        }
    }

    /**
     * The dialog targets this fragment, so onPositiveChosen and onCancel are called here.
     */
    private void openAddCardDialog() {
        DineInOrderActivity activity = getBaseActivity();
        final String restaurantName = activity.getRestaurant().getName();
        String message = String.format(activity.getString(R.string.dine_in_requires_card), restaurantName);
        QuestionAlertFragment fragment = QuestionAlertFragment.newInstance(message, getString(R.string.enter_card), getString(R.string.cancel));
        fragment.setTargetFragment(this);
        fragment.show(activity);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PROFILE:
                Customer customer = getBaseActivity().getCustomerManager().getCustomer();
                // Requires both RESULT_OK and a non-guest customer before continuing pick-up.
                if (resultCode == Activity.RESULT_OK && !customer.isGuest()) {
                    ((Callback) getActivity()).onPickUpFromBarClick(this, new ArrayList<>(mOrderMenuItems));
                }
                break;
            // Reached after onPositiveChosen opens the payment screen; a card being added resumes
            // check-in.
            case DineInOrderActivity.REQUEST_CODE_ADD_CARD:
                if (resultCode == Activity.RESULT_OK) {
                    getBaseActivity().createTableSeating(ActivityNav.AnimType.SlideFromBottomToTop);
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(AlertFragment dialog, DialogInterface dialogInterface, int result) {

    }

    @Override
    public void onRemoveClick(RemoveAlertFragment dialog, int selectedItemIndex) {
        String tag = dialog.getTag();
        if ("REMOVE_ITEM".equals(tag)) {
            final DineInOrderActivity activity = getBaseActivity();
            // mOrderMenuItems itself is not refilled here; the row only drops out on the next
            // update call.
            activity.getOrderManager().removeOrderItem(
                    activity.getRestaurant(), activity.getMenuType(), mOrderMenuItems.get(selectedItemIndex).getExternalId());

            // If this item was on the remove list, then remove
            // it since it has been removed, and we don't need
            // it on this list anymore.
            if (mItemsToRemove.remove(mOrderMenuItems.get(selectedItemIndex).getExternalId()))
                mDineInOrderingListAdapter.setItemsToRemove(mItemsToRemove);

        } else if ("UPDATE_ITEM".equals(tag)) {
            // "UPDATE_ITEM" answers reopen the item's detail screen at the same position.
            gotoItemDetails(selectedItemIndex);
        }

        mDineInOrderingListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRemoveAllClick(RemoveAlertFragment dialog) {
        final String tag = dialog.getTag();
        if ("REMOVE_ITEM".equals(tag)) {
            final DineInOrderActivity activity = getBaseActivity();
            List<OrderMenuItem> toRemove = new ArrayList<>();
            TableOrder tableOrder = activity.getTableOrder();
            List<OrderMenuItem> orderedItems = activity.getOrderManager().fetchAll(
                    activity.getRestaurant(), activity.getMenuType(), tableOrder);

            if (tableOrder != null && Utils.hasAnyDiscount(tableOrder))
                Utils.clearItemDiscounts(orderedItems);

            // Matches are collected first and removed in a second loop, so storage is not changed
            // while the fetched list is walked; marked ids not found stay marked.
            for (OrderMenuItem item : orderedItems) {
                if (mItemsToRemove.contains(item.getExternalId())) {
                    mItemsToRemove.remove(item.getExternalId());
                    toRemove.add(item);
                }
            }

            for (OrderMenuItem item : toRemove) {
                activity.getOrderManager().removeOrderItem(activity.getRestaurant(), activity.getMenuType(), item.getExternalId());
            }
            mDineInOrderingListAdapter.setItemsToRemove(mItemsToRemove);
            mDineInOrderingListAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onCancel(QuestionAlertFragment dialog) {

    }

    @Override
    public void onPositiveChosen(QuestionAlertFragment dialog) {
        // Opens the payment screen to add a card; its result arrives under REQUEST_CODE_ADD_CARD
        // in onActivityResult, which then starts table seating.
        Intent intent = new Intent(getBaseActivity(), PaymentActivity.class);
        intent.putExtra("placeMyOrder", true);
        intent.putExtra("fromOrder", true);
        startActivityForResult(intent, DineInOrderActivity.REQUEST_CODE_ADD_CARD);
    }
}
