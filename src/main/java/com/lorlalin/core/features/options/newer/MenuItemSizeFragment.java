package com.lorlalin.core.features.options.newer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.adapters.MenuItemSizeAdapter;
import com.lorlalin.core.old.fragments.BaseFragment;
import com.lorlalin.core.old.fragments.OrderHolder;

import java.util.List;

/**
 * Lists the sizes (prices) of the order item's menu item. Picking one sets the price and, if that
 * size has options, adds a page for them.
 */
public class MenuItemSizeFragment extends BaseFragment<BaseActivity> implements Consts, AdapterView.OnItemClickListener {

    private static final String KEY_SELECTED_PRICE = "SELECTED_PRICE";
    private static final String KEY_NAV_TO_OPT_NUM = "NAV_TO_OPT_NUM";

    private ListView mListView;
    private TextView mToppingsView;

    private String mTitleMessage = "";
    private boolean mIsBrowseOnly;
    private Price mSelectedPrice;    // Currently selected price
    private TextView mWarningView;
    private static final String EXTRA_ACCENT_COLOR = "accent_colour";

    /**
     * navToOptNum is stored only when non-null. onActivityResult checks whether the key is
     * present, not its value.
     */
    public static MenuItemSizeFragment newInstance(MenuItem menuItem, boolean isBrowseOnly, Integer navToOptNum,
                                                   String legacyTitle, int color) {

        MenuItemSizeFragment fragment = new MenuItemSizeFragment();

        Bundle bundle = new Bundle();
        bundle.putString("title", legacyTitle);
        bundle.putParcelable("menuItem", menuItem);
        bundle.putBoolean("isBrowseOnly", isBrowseOnly);
        bundle.putInt(EXTRA_ACCENT_COLOR, color);
        if (navToOptNum != null) {
            bundle.putInt(KEY_NAV_TO_OPT_NUM, navToOptNum);
        }

        fragment.setArguments(bundle);

        return fragment;
    }

    public String getTitle() {
        return mTitleMessage;
    }

    @Override
    public void setTitle(String mTitleMessage) {

        // Shows the message as a red warning in place of the toppings text. This requires
        // onCreateView to have assigned both views.
        mToppingsView.setVisibility(View.GONE);
        mWarningView.setVisibility(View.VISIBLE);
        mWarningView.setText(mTitleMessage);
        mWarningView.setTextColor(Color.RED);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        View view = layoutInflater.inflate(R.layout.fragment_menu_item_size, viewGroup, false);

        FragmentActivity activity = getActivity();
        if (activity != null) {

            // The host activity must implement OrderHolder.
            OrderMenuItem orderItem = ((OrderHolder) activity).getOrderItem();

            int accentColor = 0;
            Bundle args = getArguments();
            if (args != null) {
                mIsBrowseOnly = args.getBoolean("isBrowseOnly", false);
                accentColor = args.getInt(EXTRA_ACCENT_COLOR);
                mTitleMessage = args.getString("title");
            }

            // A restored selection wins over the order item's current price, so the highlighted
            // size survives recreation.
            if (savedInstanceState != null) {
                mSelectedPrice = savedInstanceState.getParcelable(KEY_SELECTED_PRICE);
            } else {
                mSelectedPrice = orderItem.getPrice();
            }

            RelativeLayout rl = ((RelativeLayout) view.findViewById(R.id.size_toppings_layout));
            if (mIsBrowseOnly) {
                rl.setVisibility(View.GONE);
            }

            mToppingsView = (TextView) view.findViewById(R.id.option_toppings);
            mWarningView = (TextView) view.findViewById(R.id.option_error);
            ((TextView) view.findViewById(R.id.option_title)).setText(mTitleMessage);

            mListView = (ListView) view.findViewById(R.id.list);

            Restaurant restaurant = null;

            if (activity instanceof MenuItemOptionsNewerActivity) {
                restaurant = ((MenuItemOptionsNewerActivity) activity).getRestaurant();
            }

            mListView.setAdapter(new MenuItemSizeAdapter(getBaseActivity(), restaurant, accentColor));
            mListView.setOnItemClickListener(this);
        }

        return view;
    }

    /**
     * Chooses a non-null price option as mSizePrice for current orderItem. The mSizePrice should be
     * chosen before validating its options.
     *
     * @param mSizePrice the selected price
     */
    public void chooseItem(Price mSizePrice) {

        // In browse-only mode, picking a size changes nothing.
        if (!mIsBrowseOnly) {

            // This cast requires the host to be MenuItemOptionsNewerActivity.
            MenuItemOptionsNewerActivity menuItemOptionsActivity = (MenuItemOptionsNewerActivity) getBaseActivity();
            OrderMenuItem orderItem = menuItemOptionsActivity.getOrderItem();
            MenuItem item = orderItem.getMenuItem();

            // If the current mSizePrice is different from the newly selected mSizePrice, remove options that are no longer relevant to the newly selected mSizePrice.
            boolean sizeChanged = (mSelectedPrice != null && mSelectedPrice.getId() != mSizePrice.getId());

            // If the newly selected mSizePrice has options, make sure the options in the option screen
            // are those for the newly selected mSizePrice. NOTE: Not the chosen options.
            // We create a new order item that mirrors this order item. It is the new object that
            // will have the options for the newly selected mSizePrice.
            boolean requiresOptions = !mSizePrice.getOptions().isEmpty();
            // Quantity and external id are copied from the activity's current item, so the copy
            // keeps them across a size change.
            if (requiresOptions) {
                orderItem = orderItem.copyWithOptionDiscards();
                orderItem.setOrderItemQuantityNew(menuItemOptionsActivity.getOrderItem().getOrderItemQuantity());
                orderItem.setExternalId(menuItemOptionsActivity.getOrderItem().getExternalId()); // when changing size save the id
            }

            // When the size has options, these come from the copy, not from the holder's item.
            List<OrderMenuItem> sizeOptions = orderItem.getSizeOptions();
            if (sizeChanged) {

                // Remove no longer relevant options
                for (int index = sizeOptions.size() - 1; index >= 0; index--) {
                    // Walking from the end keeps the remaining indexes valid if removeOption
                    // shrinks this list.
                    OrderMenuItem opt = sizeOptions.get(index);
                    orderItem.removeOption(opt);
                    menuItemOptionsActivity.removeSizeOptions(opt); // this removes from options activity
                }

                // Runs even when there were no size options, so the dialog always drops its old
                // size page when the size changes.
                menuItemOptionsActivity.removeSizeOptions(null);
            }

            if (requiresOptions) {


                // The price is set on the copy passed to the new page. choosePrice below also sets
                // it on the holder's item.
                orderItem.setPrice(mSizePrice);
                mSelectedPrice = mSizePrice;

                Restaurant restaurant = menuItemOptionsActivity.getRestaurant();
                int menuType = menuItemOptionsActivity.getMenuType();
                MenuItem sizeOptionMenuItem = new MenuItem();
                MenuItem.copyMenuItem(item, sizeOptionMenuItem, false, false);
                sizeOptionMenuItem.setOptions(mSizePrice.getOptions());
                // The size-options item is not customizable. It carries only the options of the
                // chosen price.
                sizeOptionMenuItem.setCustomizable(false);

                // So current mSizePrice can be highlighted in the list.
                choosePrice(mSizePrice);


                // create and add a fragment for the size options.
                menuItemOptionsActivity.addFragment(
                        12,
                        restaurant,
                        menuType,
                        sizeOptionMenuItem,
                        null,
                        null,
                        orderItem,
                        mIsBrowseOnly,
                        false,
                        true);

            } else {
                // With no size options, the price goes straight onto the holder's item and confirm
                // follows right away.
                choosePrice(mSizePrice);
            }

            // Only call confirm if the selected mSizePrice has no options, because otherwise
            // the options fragment just added has to be filled in first.
            if (!requiresOptions)
                menuItemOptionsActivity.confirm(false);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        FragmentActivity activity = getActivity();
        if (activity != null) {

            OrderHolder orderHolder = (OrderHolder) activity;
            OrderMenuItem orderItem = orderHolder.getOrderItem();

            MenuItem item = orderItem.getMenuItem();


            List<Price> priceList = item.getPrices();

            // The list position is used directly as an index into getPrices(), so the adapter must
            // list the prices in the same order.
            Price price = priceList.get(position);

            // Add the child fragment first and initiate a call to confirm options
            chooseItem(price);

            if (mWarningView != null && mToppingsView != null) {
                // Hide the warning once a size has been chosen
                if (mWarningView.getVisibility() == View.VISIBLE) {
                    mWarningView.setVisibility(View.GONE);
                    mToppingsView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 0 are handled here.
        if (requestCode == 0) {

            FragmentActivity activity = getActivity();
            if (resultCode == FragmentActivity.RESULT_OK) {

                OrderMenuItem orderItem = data.getParcelableExtra("orderItem");
                if (orderItem == null) {
                    orderItem = getBaseActivity().getCacheManager().getExtraOrderMenuItem();
                }

                // The selection is kept before clearing it, because choosePrice re-applies it to
                // the returned order item once that replaces the holder's item.
                Price selectedPrice = mSelectedPrice;
                mSelectedPrice = null;

                if (activity != null) {

                    // just use the returned orderItem
                    ((OrderHolder) activity).setOrderItem(orderItem);
                    choosePrice(selectedPrice);
                    // Confirms only when the fragment was opened with an option number to navigate
                    // to.
                    if (getArguments() != null && getArguments().containsKey(KEY_NAV_TO_OPT_NUM)) {
                        ((MenuItemOptionsNewerActivity) activity).confirm(false);
                    }
                }
            } else {

                // If navigated to an option number after confirming a mSizePrice and then
                // tapping the cancel button, we want to return to the previous stack.
                if (getArguments() != null && getArguments().containsKey(KEY_NAV_TO_OPT_NUM)) {
                    if (activity != null) {
                        // Finishes the activity only when the fragment was opened with an option
                        // number to navigate to.
                        activity.finish();
                    }
                }
            }
        }
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Saved so that onCreateView can restore the highlighted size.
        outState.putParcelable(KEY_SELECTED_PRICE, mSelectedPrice);
    }

    /**
     * Sets the price on the holder's order item when attached, redraws the list so the new size is
     * highlighted, and records it as the selection. The list is redrawn even when detached.
     */
    private void choosePrice(Price price) {
        if (getActivity() != null) {
            ((OrderHolder) getActivity()).getOrderItem().setPrice(price);
        }

        ((MenuItemSizeAdapter) mListView.getAdapter()).notifyDataSetChanged();
        mSelectedPrice = price;
    }
}
