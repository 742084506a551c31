/*
 * Lets the user pick a size (a Price) for the order item held by the host activity, which is cast
 * to OrderHolder and, when a size is chosen, to MenuItemOptionsActivity. onCreateView seeds
 * mSelectedPrice from saved state or the order item's current price and binds a
 * MenuItemSizeAdapter to the list. A tap goes through onItemClick, which skips sold-out prices,
 * into chooseItem. chooseItem drops the old size's options when the size changes, writes the price
 * through choosePrice, and then either opens an options page for that size or confirms at once.
 * mSelectedPrice is the state these paths share, and it is saved across recreation.
 */
package com.lorlalin.core.features.options.old;

import android.app.Activity;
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

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.features.options.PageEnum;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.adapters.MenuItemSizeAdapter;
import com.lorlalin.core.old.fragments.BaseFragment;
import com.lorlalin.core.old.fragments.OrderHolder;

import java.util.List;

public class MenuItemSizeFragment extends BaseFragment<BaseActivity> implements Consts,
		AdapterView.OnItemClickListener {

	/**
	 * Bundle keys: the selected price in saved state, and the optional option number in the
	 * arguments.
	 */
	private static final String KEY_SELECTED_PRICE = "SELECTED_PRICE";
	private static final String KEY_NAV_TO_OPT_NUM = "NAV_TO_OPT_NUM";
	private static final String EXTRA_ACCENT_COLOR = "accent_colour";

	private Price mSelectedPrice;
	private ListView mListView;
	private RelativeLayout mSizeToppingsLayout;
	private TextView mToppingsView;
	private TextView mTitleView;
	private TextView mWarningView;
	/**
	 * Filled from the "title" argument in onCreateView, so getTitle returns an empty string before
	 * then.
	 */
	private String mTitleMessage = "";
	
	public String getTitle()
	{
		return mTitleMessage;
	}

	private boolean mIsBrowseOnly;

	private int mAccentColor;
	

	public MenuItemSizeFragment() {

	}

	public static MenuItemSizeFragment newInstance(MenuItem menuItem, boolean isBrowseOnly,
			Integer navToOptionNum, String title, int accentColor) {
		MenuItemSizeFragment fragment = new MenuItemSizeFragment();

		Bundle args = new Bundle();
		args.putString("title", title);
		args.putBoolean("isBrowseOnly", isBrowseOnly);
		args.putInt(EXTRA_ACCENT_COLOR, accentColor);
		// The option number is stored only when it is given, so onActivityResult can use
		// containsKey on this key as a flag.
		if (navToOptionNum != null) {
			args.putInt(KEY_NAV_TO_OPT_NUM, navToOptionNum);
		}
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		OrderMenuItem orderItem = ((OrderHolder) getActivity()).getOrderItem();

		Bundle args = getArguments();
		mIsBrowseOnly = args.getBoolean("isBrowseOnly", false);
		mAccentColor = args.getInt(EXTRA_ACCENT_COLOR);
		
		// A saved price wins over the order item's price, so the selection made before recreation
		// is kept.
		if(savedInstanceState!=null){
			
			mSelectedPrice =  savedInstanceState.getParcelable(KEY_SELECTED_PRICE);
		}else{
			mSelectedPrice = orderItem.getPrice();
		}
		
		View view = inflater.inflate(R.layout.fragment_menu_item_size, null);

		mSizeToppingsLayout = view.findViewById(R.id.size_toppings_layout);
		// In browse-only mode this strip is hidden and chooseItem returns early, so sizes can be
		// viewed but not chosen.
		if (mIsBrowseOnly) {
			mSizeToppingsLayout.setVisibility(View.GONE);
		}

		mToppingsView = (TextView) view.findViewById(R.id.option_toppings);
		mWarningView =  view.findViewById(R.id.option_error);
		
		mTitleView = (TextView) view.findViewById(R.id.option_title);
		mTitleView.setText(args.getString("title"));
		mTitleMessage = args.getString("title");
		mListView = (ListView) view.findViewById(R.id.list);
		
		Restaurant restaurant = null;

		// The restaurant stays null when the host is another activity, and the adapter receives
		// null.
		if(getActivity() instanceof MenuItemOptionsActivity){
            restaurant = ((MenuItemOptionsActivity) getActivity()).getRestaurant();
		}
		mListView.setAdapter(new MenuItemSizeAdapter(getBaseActivity(), restaurant, mAccentColor));

		mListView.setOnItemClickListener(this);
		return view;
	}

	public void chooseItem(final Price price, Integer navOptionNum) {
		if (mIsBrowseOnly) {
			return;
		}

		OrderMenuItem orderItem = ((OrderHolder) getActivity()).getOrderItem();
		MenuItem menuItem = orderItem.getMenuItem();
		
		boolean priceChanged;
		// This is false on the first pick, when nothing is selected yet, so existing size options
		// are kept then.
		priceChanged = (mSelectedPrice != null) && (mSelectedPrice.getId() != price.getId());
		boolean hasOptions = !price.getOptions().isEmpty();
		
		// When the size has options, the object from copyWithOptionDiscards takes the place of the
		// order item from here on, with the original's quantity and external id set on it.
		if(hasOptions)
		{
			OrderMenuItem orderItemDiscards;
			orderItemDiscards = orderItem.copyWithOptionDiscards();
			orderItemDiscards.setOrderItemQuantityNew(orderItem.getOrderItemQuantity());
			orderItemDiscards.setExternalId(orderItem.getExternalId());
			orderItem = orderItemDiscards;

		}
		MenuItemOptionsActivity activity = (MenuItemOptionsActivity) getBaseActivity();
		List<OrderMenuItem> sizeOptions = orderItem.getSizeOptions();
		if(priceChanged) {
			// Walks from the end so that, if removeOption shrinks this same list, no entry is
			// skipped.
			for (int i = sizeOptions.size() - 1; i >= 0; i--) {
				OrderMenuItem option = sizeOptions.get(i);
				orderItem.removeOption(option);

				//clear on the activity too!
				activity.removeSizeOptions(option);
			}

			activity.removeSizeOptions(null);
		}
		if(hasOptions) {
			orderItem.setPrice(price);
			mSelectedPrice = price;

			Restaurant restaurant = ((MenuItemOptionsActivity) getActivity()).getRestaurant();
			int menuType = ((MenuItemOptionsActivity) getActivity()).getMenuType();

			// Builds a copy of the menu item whose only options are the chosen size's options and
			// which is marked not customizable. The page type is Option only when an option number
			// is given.
			MenuItem optionsMenuItem = new MenuItem();
			MenuItem.copyMenuItem(menuItem, optionsMenuItem, false, false);
			optionsMenuItem.setOptions(price.getOptions());
			optionsMenuItem.setCustomizable(false);
			choosePrice(price);
			activity.addFragment(12, restaurant, menuType, optionsMenuItem, navOptionNum == null ? null : PageEnum.PageType.Option, navOptionNum, orderItem,
					mIsBrowseOnly, false, hasOptions);
		}
		else
		{
			choosePrice(price);
		}
		
		// With options, confirming is left to the options page that was just added. Without
		// options, the order is confirmed straight away.
		if (!hasOptions) {
			activity.confirm(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		OrderMenuItem orderItem = ((OrderHolder) getActivity()).getOrderItem();
		MenuItem menuItem = orderItem.getMenuItem();
		// The list position indexes getPrices directly, so the adapter's rows must follow the same
		// order.
		Price price = menuItem.getPrices().get(position);
		if (price.isSoldOut()) {
			return;
		}

		chooseItem(price, null);

		// A valid tap removes the red warning that setTitle shows and brings the toppings line
		// back.
		if ((mWarningView != null) && (mToppingsView != null)) {
			if (mWarningView.getVisibility() == View.VISIBLE) {
				mWarningView.setVisibility(View.GONE);
				mToppingsView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void setTitle(String title) {
		mToppingsView.setVisibility(View.GONE);
		mWarningView.setVisibility(View.VISIBLE);
		mWarningView.setText(title);
		mWarningView.setTextColor(Color.RED);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// For request 0, OK installs the returned item (intent extra, else the cache manager) as
		// the holder's order item and reapplies the selected size. It confirms only if an option
		// number was passed. Any other result finishes the activity in that same case.
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {
				OrderMenuItem item = data.getParcelableExtra("orderItem");
				if(item == null) {
					item = getBaseActivity().getCacheManager().getExtraOrderMenuItem();
				}
				// The price is kept in a local because choosePrice sets mSelectedPrice again from
				// its argument.
				Price price = mSelectedPrice;
				mSelectedPrice = null;
				((OrderHolder)getActivity()).setOrderItem(item);
				choosePrice(price);

				if (getArguments().containsKey(KEY_NAV_TO_OPT_NUM)) {
					((MenuItemOptionsActivity)getActivity()).confirm(false);
				}
				
			} else {
				if (getArguments().containsKey(KEY_NAV_TO_OPT_NUM)) {
					getActivity().finish();
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelable(KEY_SELECTED_PRICE, mSelectedPrice);
	}

	/**
	 * Clears any price override (sets it to 0) before setting the price on the holder's current
	 * order item. It then redraws the list so the rows show the new price.
	 */
	private void choosePrice(Price price) {
		OrderMenuItem orderItem = ((OrderHolder) getActivity()).getOrderItem();
		
		orderItem.setPriceOverridden(0);
		orderItem.setPrice(price);
		((MenuItemSizeAdapter) mListView.getAdapter()).notifyDataSetChanged();

		mSelectedPrice = price;
	}

}
