/*
 * Shows the current dine-in table order, enables the get-check button once any seat has items, and
 * handles the pay flow. update stores a TableOrder and calls updateUI, which swaps a
 * TableOrderFragment into the activity's list_frame container or removes it when there is no
 * order. refresh asks the activity to reload data only while a table order id exists and the
 * restaurant is checked in. Lifecycle order matters: onPause removes the child fragment and
 * onResume rebuilds it, loading the order first if none has been received. The pay button fetches
 * the latest order and then shows a receipt or passes the order to the activity's Callback.
 */
package com.lorlalin.core.features.dinein;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CustomerSeating;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.old.fragments.BaseFragment;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.ui.widgets.Button;

/**
 * Also listens for refresh requests from its TableOrderFragment, turning a pull-to-refresh there
 * into a data reload here.
 */
public class DineInRightTabFragment extends BaseFragment<DineInOrderActivity> implements View.OnClickListener, TableOrderFragment.RefreshCallback {

    private TableOrder mTableOrder;
    private Button mGetMyCheckNowBtn;
    private TextView mOrderCount;
    private View mNoVisibleItems;

    public static DineInRightTabFragment newInstance() {
        DineInRightTabFragment fragment = new DineInRightTabFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onRefreshStarted(TableOrderFragment f) {
        refresh();
    }

    public void refresh() {
        DineInOrderActivity activity = getBaseActivity();
        OrderServiceManager mOrderServiceManager = activity.getOrderManager();
        Restaurant restaurant = activity.getRestaurant();
        // An id of -1 means there is no table order, so nothing is reloaded; the new data reaches
        // the screen when the activity calls update.
        if (mOrderServiceManager.getTableOrderId() != -1) {
            if(mOrderServiceManager.isCheckedIn(restaurant)) {
                activity.updateDataSource();
            }
        }
    }

    public void scrollDown() {
        // The child list lives in the activity's fragment manager rather than this fragment's
        // child manager, so the lookup goes through getActivity().
        TableOrderFragment fragment = (TableOrderFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.list_frame);
        if (fragment != null) {
            fragment.scrollDown();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ordered, null);
        
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        mNoVisibleItems = view.findViewById(R.id.ordered_no_items);
        
        mGetMyCheckNowBtn = (Button) view.findViewById(R.id.ordered_pay_now_btn);
        
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGetMyCheckNowBtn.getLayoutParams();
        // The button width is 64% of the screen width and its height is 20% of that width. On a
        // 1080 px screen, 691.2 is truncated to 691 and 138.24 to 138.
        double buttonWidth = width * 0.64;
        params.width = (int) buttonWidth;
        params.height = (int) (buttonWidth * 0.20);
        mGetMyCheckNowBtn.setLayoutParams(params);
        mGetMyCheckNowBtn.setOnClickListener(this);
        
        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        updateUI();

        // Load the table order if none is shown yet.
        if (mTableOrder == null) {
            // Only a missing order triggers a reload, so returning to the screen with an order
            // already stored reuses it.
            refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The child list is removed while paused and rebuilt by updateUI in onResume.
        removeTableOrderFragment();
    }
    
    public interface Callback {
        void onTabClick(DineInRightTabFragment tab);
        void onPayNow(DineInRightTabFragment tab, TableOrder tableOrder);
    }
    
    public void update(TableOrder tableOrder) {
        mTableOrder = tableOrder;
        updateUI();
    }

    private void updateUI() {
        
        // update can be called by the activity when this fragment has no host, and the view calls
        // below would then fail.
        if (getActivity() == null || isDetached()) {            
            return;
        }       // Avoid crash here
        if (mTableOrder == null) {
            removeTableOrderFragment();
            mNoVisibleItems.setVisibility(View.VISIBLE);
            mGetMyCheckNowBtn.setEnabled(false);
        }
        else {
            mNoVisibleItems.setVisibility(View.GONE);
            // Replacing the container discards any previous list fragment. commitAllowingStateLoss
            // keeps the commit from throwing when it runs after the activity has saved its state.
            getActivity().getSupportFragmentManager().beginTransaction().replace(
                    R.id.list_frame,
                    TableOrderFragment.newInstance(
                            mTableOrder, null, R.layout.header_dine_in, false)
                    .setDisplayMode(12)
                    .setTargetFragment(this))
                    .commitAllowingStateLoss();
            // If there are no items at all, disable the pay check button.
            boolean hasSeatingItems = false;
            // The button is enabled only if some seat has at least one item, so an order with no
            // seatings, or only empty ones, leaves it disabled.
            for (CustomerSeating s : mTableOrder.getCustomerSeatings()) {
                if (!s.getOrderMenuItems().isEmpty()) {
                    hasSeatingItems = true;
                    break;
                }
            }
            mGetMyCheckNowBtn.setEnabled(hasSeatingItems);
        }
        updateBageCountUI();
    }

    private void removeTableOrderFragment() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.list_frame);
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }        
    }

    @Override
    public void onClick(final View view) {
        final DineInOrderActivity activity = getBaseActivity();
        int id = view.getId();
        if(id == R.id.ordered_pay_now_btn){
            final DineInRightTabFragment fragment = this;
            final Restaurant restaurant = getBaseActivity().getRestaurant();
            OrderServiceManager orderManager = getBaseActivity().getOrderManager();    
            final OrderServiceManager taoManager = orderManager;
            // The order is fetched fresh rather than taken from mTableOrder, so the closed check
            // sees the server's current state.
            orderManager.getTableOrder(restaurant, taoManager.getTableOrderId(), new RequestStateHandler<TableOrder>(getActivity()){
                @Override
                protected void onSuccess(TableOrder result) {
                    // The response can arrive after the fragment has been detached, and navigating
                    // from a detached fragment is skipped.
                    if (DineInRightTabFragment.this.isDetached()) {
                        return;
                    }
                    if (result.isClosed()) {
                        // A closed order is marked complete in the manager before the receipt
                        // screen opens.
                        taoManager.completeTableOrder();
                        ActivityNav.gotoReceipt(activity, activity.getMenuType(), restaurant, false, result, null, Restaurant.PaymentType.Cash, null, true, "", "", activity.getTacitApp().getReceiptActivity());
                    } else {
                        // Hand the order to the hosting activity
                        FragmentActivity act = DineInRightTabFragment.this.getActivity();
                        // Hosts that don't implement Callback get nothing, so the tap has no
                        // visible effect for them.
                        if (act instanceof Callback) {
                            ((Callback)act).onPayNow(fragment, result);
                        }
                    }
                }
            });
        }
    }

    public void updateBageCountUI() {
        if (mOrderCount == null || getActivity() == null) {
            return;
        }
        
        Restaurant r = getBaseActivity().getRestaurant();
        OrderServiceManager s = getBaseActivity().getOrderManager();
        s.getOrderItemsCount(r);        
    }
}
