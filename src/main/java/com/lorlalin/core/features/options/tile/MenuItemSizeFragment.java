/*
 * Shows the sizes (prices) of the menu item held by the host activity as a grid of tiles and
 * records the size the user picks on the current order item. The host activity must implement
 * OrderHolder, and choosing a size also needs it to be a MenuItemOptionsTileActivity. Picking a
 * size with no options sets the price and confirms at once. Picking one with options opens a
 * further options screen for a copy of the order item. The chosen price is kept in mSelectedPrice,
 * saved across recreation and restored in onActivityResult.
 */
package com.lorlalin.core.features.options.tile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.lorlalin.core.features.options.tile.adapter.MenuItemSizeTileAdapter;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.BaseFragment;
import com.lorlalin.core.old.fragments.OrderHolder;

import java.util.List;

public class MenuItemSizeFragment extends BaseFragment<BaseActivity> implements Consts, AdapterView.OnItemClickListener {

	private static final String KEY_SELECTED_PRICE     = "SELECTED_PRICE";
	private static final String EXTRA_ACCENT_COLOR     = "accent_colour";
	/**
	 * Only the presence of this key is checked, in onActivityResult; its value is never read.
	 */
	private static final String KEY_NAV_TO_OPT_NUM = "NAV_TO_OPT_NUM";

	private TextView mWarningView;
	private TextView mToppingsView;
	private String mTitleMessage = "";
	private Price                          mSelectedPrice;
	private GridView                       mListView;
	private boolean mIsBrowseOnly;

	/**
	 * The int passed as newIconSize is stored under the accent colour key, and onCreateView reads
	 * it back as the accent colour for the tile adapter.
	 */
	public static MenuItemSizeFragment newInstance(MenuItem menuItem,
												   boolean isBrowseOnly,
												   Integer navOptNum,
												   String title, int newIconSize) {
		MenuItemSizeFragment f = new MenuItemSizeFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putParcelable("menuItem", menuItem);
		args.putBoolean("isBrowseOnly", isBrowseOnly);
		args.putInt(EXTRA_ACCENT_COLOR, newIconSize);
		if(navOptNum != null){
			args.putInt(KEY_NAV_TO_OPT_NUM, navOptNum);
		}
		f.setArguments(args);
		return f;
	}

	public String getTitle() {
		return mTitleMessage;
	}

	@Override
	public void setTitle(String m) {
		mToppingsView.setVisibility(View.GONE);
		mWarningView.setVisibility(View.VISIBLE);
		mWarningView.setText(m);
		mWarningView.setTextColor(0xffff0000);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater aInflater, final ViewGroup aContainer, Bundle aSavedInstanceState) {
		final View inflate = aInflater.inflate(R.layout.fragment_menu_item_size_tile, aContainer, false);
		OrderMenuItem orderItem;

		final FragmentActivity activity = getActivity();
		// With no activity the inflated layout is returned unbound, and mListView stays null,
		// which choosePrice later relies on.
		if (activity != null) {

			OrderHolder orderHolder = ((OrderHolder) activity);
			orderItem = orderHolder.getOrderItem();

			int accentColor = 0;
			Bundle args = getArguments();
			if (null != args) {
				mIsBrowseOnly = args.getBoolean("isBrowseOnly", false);
				accentColor = args.getInt(EXTRA_ACCENT_COLOR);
				mTitleMessage = args.getString("title");
			}

			// set the already selected price if there is one
			if (aSavedInstanceState != null) {
				mSelectedPrice = aSavedInstanceState.getParcelable(KEY_SELECTED_PRICE);
			} else {
				mSelectedPrice = orderItem.getPrice();
			}

			RelativeLayout layoutView = (RelativeLayout) inflate.findViewById(R.id.size_toppings_layout);
			if (mIsBrowseOnly) {
				layoutView.setVisibility(View.GONE);
			}
			mToppingsView = inflate.findViewById(R.id.option_toppings);
			mWarningView = inflate.findViewById(R.id.option_error);

			TextView titleView = (TextView) inflate.findViewById(R.id.option_title);
			titleView.setText(mTitleMessage);

			mListView = (GridView) inflate.findViewById(R.id.list);

			Restaurant restaurant = null;
			if(activity instanceof MenuItemOptionsTileActivity) {
				restaurant = ((MenuItemOptionsTileActivity) activity).getRestaurant();
			}
			MenuItemSizeTileAdapter adapter = new MenuItemSizeTileAdapter(getBaseActivity(),
					restaurant, accentColor);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(this);

		}
		return inflate;
	}

	/**
	 * Browse-only mode ignores taps.
	 */
	public void chooseItem(Price aPrice) {
		if (!mIsBrowseOnly) {
			OrderMenuItem orderItemDup = null;
			MenuItemOptionsTileActivity activity = (MenuItemOptionsTileActivity) getBaseActivity();

			OrderMenuItem orderItem = activity.getOrderItem();
			MenuItem item = orderItem.getMenuItem();

			// True only when a size was already chosen and the new one has a different id, so the
			// first pick never clears size options.
			boolean priceChanged = ((null != mSelectedPrice) && (mSelectedPrice.getId() != aPrice.getId()));
			boolean validOption = !aPrice.getOptions().isEmpty();

			// A size with options is edited on a copy carrying the same quantity and external id,
			// so the original stays untouched until the options screen returns; otherwise the live
			// order item is changed directly.
			if (validOption) {
				orderItemDup = orderItem.copyWithOptionDiscards();
				orderItemDup.setOrderItemQuantityNew(orderItem.getOrderItemQuantity());
				orderItemDup.setExternalId(orderItem.getExternalId());
			} else {
				orderItemDup = orderItem;
			}
			List<OrderMenuItem> sizeOptions = orderItemDup.getSizeOptions();

			if(priceChanged) {
				// Walks backwards so removals keep the remaining indices valid if removeOption
				// shrinks this same list.
				for(int index = sizeOptions.size() - 1; index >= 0; index--) {
					OrderMenuItem option = sizeOptions.get(index);
					orderItemDup.removeOption(option);
					activity.removeSizeOptions(option);
				}
				activity.removeSizeOptions(null);
			}
			if (validOption) {
				orderItemDup.setPrice(aPrice);
				mSelectedPrice = aPrice;

				Restaurant restaurant = activity.getRestaurant();
				int menuType = activity.getMenuType();

				// The next screen gets a non-customizable copy of the menu item whose options are
				// those of the chosen size.
				MenuItem menuItem = new MenuItem();
				MenuItem.copyMenuItem(item, menuItem, false, false);
				menuItem.setOptions(aPrice.getOptions());
				menuItem.setCustomizable(false);
				choosePrice(aPrice);

				// show the options of the selected size
				activity.addFragment(12, restaurant, menuType, menuItem, null, null,
						orderItemDup, mIsBrowseOnly, false, true);
			} else {
				choosePrice(aPrice);
			}

			// if there are no options close fragment as this is the last step, otherwise will proceed to next screen
			if (!validOption) {
				// Example: with sizes A (no options) and B (options), switching from B to A clears
				// B's size options, sets A and confirms straight away.
				activity.confirm(false);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> aAdapterView, View aView, int aPosition,
							long aId) {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			OrderHolder orderHolder = ((OrderHolder) activity);
			OrderMenuItem orderItem = orderHolder.getOrderItem();
			MenuItem item = orderItem.getMenuItem();
			List<Price> prices = item.getPrices();
			// The tapped position indexes the menu item's price list directly, so the adapter must
			// list prices in the same order.
			Price price = prices.get(aPosition);

			chooseItem(price);

			// A warning shown by setTitle is replaced by the toppings text again once a size is
			// picked.
			if(mWarningView != null && mToppingsView != null) {
				if (View.VISIBLE == mWarningView.getVisibility()) {
					mWarningView.setVisibility(View.GONE);
					mToppingsView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
		super.onActivityResult(aRequestCode, aResultCode, aData);

		switch (aRequestCode) {
			// Only request code 0 is handled; other codes fall through the outer switch with no
			// effect.
			case 0: {
				FragmentActivity activity = getActivity();
				switch (aResultCode) {
					case FragmentActivity.RESULT_OK:
						OrderMenuItem orderItem = (OrderMenuItem) aData
								.getParcelableExtra("orderItem");
						if (orderItem == null) {
							// Falls back to the order item held by the cache manager when the
							// result carries none.
							orderItem = getBaseActivity().getCacheManager().getExtraOrderMenuItem();
						}

						// remember the selected price
						Price price = mSelectedPrice;

						// now reset
						mSelectedPrice = null;

						if (null != activity) {
							// set the updated order item
							((OrderHolder) activity).setOrderItem(orderItem);
							choosePrice(price);

							// Launched with a navigation option number, a successful result
							// confirms the whole flow.
							if (null != getArguments() && getArguments().containsKey(KEY_NAV_TO_OPT_NUM)) {
								((MenuItemOptionsTileActivity)activity).confirm(false);
							}
						}

						break;

					default:
						// Any other result closes the host activity when it was launched with a
						// navigation option number.
						if(null != getArguments() && getArguments().containsKey(KEY_NAV_TO_OPT_NUM)&& null != activity) {
							activity.finish();
						}

						break;
				}
				break;
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle aOutState) {
		super.onSaveInstanceState(aOutState);
		// Read back in onCreateView so the selection survives recreation.
		aOutState.putParcelable(KEY_SELECTED_PRICE, mSelectedPrice);
	}

	/**
	 * Sets the price on whatever order item the host holds at this moment, which may differ from a
	 * copy made in chooseItem, then redraws the tiles so the selection shows. It needs mListView,
	 * so it must run after onCreateView with an attached activity.
	 */
	private void choosePrice(Price aPrice) {

		OrderHolder fragActivity = (OrderHolder) getActivity();
		if (null != fragActivity) {
			OrderMenuItem orderItem = fragActivity.getOrderItem();
			orderItem.setPrice(aPrice);
		}

		MenuItemSizeTileAdapter adapter = (MenuItemSizeTileAdapter) mListView.getAdapter();
		adapter.notifyDataSetChanged();
		mSelectedPrice = aPrice;
	}

}
