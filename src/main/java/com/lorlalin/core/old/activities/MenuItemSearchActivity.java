/*
 * Runs a debounced menu-item search for one restaurant and menu type, then shows the results
 * grouped under "menu > category" headers. Each text change resets a 1500 ms timer; when it fires,
 * a request is sent tagged with an incremented counter, and only the response whose tag still
 * matches the counter is rendered. Results are grouped, sorted so "badgeok.png"-badged items come
 * first, optionally filtered to those items when the dietary filter preference is on, and handed
 * to a list adapter. The adapter's callbacks either open the item detail screen or add the item
 * straight to the order.
 */
package com.lorlalin.core.old.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Badge;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.features.data.mappers.MenuItemFullMapper;
import com.lorlalin.core.old.adapters.MenuItemSearchListAdapter;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.listeners.MenuItemActionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Searches menu items of a restaurant and shows them grouped by menu and category.
 */
public class MenuItemSearchActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener {

	/**
	 * Bundle key for the adapter's chosen item id, which is restored in onCreate and passed to
	 * each new adapter.
	 */
	private static final String KEY_CHOSEN_ITEM_ID = "CHOSEN_ITEM_ID";
	private static final String KEY_SEARCH_CRITERIA = "SEARCH_CRITERIA";

	private int mMenuType;
	private Restaurant mRestaurant;

	private EditText mSearch;
	private ListView mListView;
	private ProgressBar mProgressBar;
	private ImageView mClear;
	private TextView mCancel;
	private Handler mHandler;

	private MenuItemSearchListAdapter mAdapter;

	/**
	 * Group keys in the adapter's order, rebuilt from the grouped map's key set on every
	 * successful search.
	 */
	private List<String> mCategories = new ArrayList<String>();
	private HashMap<String, List<MenuItem>> mMenuItems = new HashMap<String, List<MenuItem>>();
	/**
	 * Raw results of the latest accepted response; findMenuItem looks up tapped items here.
	 */
	private List<MenuItem> mMenuItemsList;
	private int mChosenItemId;
	private String mSearchCriteria;

	/**
	 * Counter that tags each request; bumping it makes every earlier in-flight response stale, so
	 * its callback returns without touching the list.
	 */
	private int mCurrentRequestIndex;

	/**
	 * Fires once the debounce delay ends: hides the empty views and keeps them hidden while
	 * loading, shows the spinner, then searches with the latest trimmed text.
	 */
	private final Runnable mSearchingRunnable = new Runnable() {
		public void run() {
			showEmptyList(false, true);
			mProgressBar.setVisibility(View.VISIBLE);
			searchMenuItems(mSearchCriteria);
		}
	};

	@Override
	public String getTrackableName() {
		return "MenuItemsSearch";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
		getSupportActionBar().hide();

		// The chosen item id is read before the layout exists because it is only needed when the
		// first adapter is built.
		if (savedInstanceState != null) {
			mChosenItemId = savedInstanceState.getInt(KEY_CHOSEN_ITEM_ID);
		}

		setContentView(R.layout.activity_menu_item_search);
		mProgressBar = ((ProgressBar) findViewById(R.id.searchProgressBar));
		mSearch = ((EditText) findViewById(R.id.search_item));
		mListView = ((ListView) findViewById(R.id.itemSearchListView));
		mClear = ((ImageView) findViewById(R.id.item_search_clear_close));
		mCancel = ((TextView) findViewById(R.id.cancel_search));
		mCancel.setOnClickListener(this);
		mClear.setOnClickListener(this);
		mSearch.addTextChangedListener(this);

		mRestaurant = (Restaurant) getIntent().getParcelableExtra("restaurant");
		// A missing "menuType" extra falls back to -1, which the check below turns into an
		// immediate crash.
		mMenuType = getIntent().getIntExtra("menuType", -1);

		if (mMenuType == -1) {
			throw new RuntimeException(
					getString(R.string.msg_exception_menuitimid_extra_is_required));
		}

		// The keyboard search key only hides the keyboard; searching itself is driven by text
		// changes.
		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Utils.hideKeyboard(mSearch);
					handled = true;
				}
				return handled;
			}
		});
		
		// The text listener is already registered, so setText here fires onTextChanged and
		// schedules a fresh search for the restored criteria after the usual delay.
		if(savedInstanceState != null){
			mSearchCriteria = savedInstanceState.getString(KEY_SEARCH_CRITERIA);
			if(!TextUtils.isEmpty(mSearchCriteria))
				mSearch.setText(mSearchCriteria);
		}

		LinearLayout searchItemLayout = ((LinearLayout) findViewById(R.id.search_item_layout));
		RelativeLayout bgLayout = ((RelativeLayout) findViewById(R.id.bg_lay_txt));
		searchItemLayout.setBackgroundColor(Utils
				.getBrandActiveColor(MenuItemSearchActivity.this));
		bgLayout.setBackgroundColor(Utils
				.getBrandActiveColor(MenuItemSearchActivity.this));

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws rows when returning to this screen so they reflect anything changed elsewhere.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mAdapter != null) {
			outState.putInt(KEY_CHOSEN_ITEM_ID, mAdapter.getChosenItemId());
		}
		// Empty criteria are not saved, so a recreated screen starts with a blank field and no
		// search.
		if(!TextUtils.isEmpty(mSearchCriteria)){
			outState.putString(KEY_SEARCH_CRITERIA, mSearchCriteria);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending debounced search so it cannot run after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();

		if (id == R.id.item_search_clear_close) {
			clearOrClose();

		}

		else if (id == R.id.cancel_search) {
			Utils.hideKeyboard(mSearch);
			finish();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence searchText, int arg1, int arg2,
			int arg3) {
		mSearchCriteria = searchText.toString();
		if (mSearchCriteria != null) {
			mSearchCriteria = mSearchCriteria.trim();
		}
		// Cancels any search still waiting on the timer, so only the last keystroke within 1500 ms
		// triggers a request.
		mHandler.removeCallbacksAndMessages(null);
		if(TextUtils.isEmpty(mSearchCriteria)){
			// With blank text no request is sent, but the counter still moves so a response
			// already in flight is ignored.
			mCurrentRequestIndex++;
		} else {
			mHandler.postDelayed(mSearchingRunnable, 1500);			
		}
			
		if (!mSearchCriteria.isEmpty()) {
			mClear.setVisibility(View.VISIBLE);
		} else {
			mClear.setVisibility(View.GONE);
		}
	}

	private void searchMenuItems(String criteria) {
		// Tags this request; for example, if a request with tag 3 is pending and the user types
		// again, the next request becomes 4 and the callback for 3 returns early.
		mCurrentRequestIndex++;
		final int curRequestIndex = mCurrentRequestIndex;
		// The pickup time from the order manager is sent with the query, presumably so results
		// depend on when the order will be collected.
		Date orderDate = getOrderManager().getPickUpTime(mRestaurant,
				mMenuType);
		
		getRestaurantManager().searchMenuItems(mRestaurant, criteria, mMenuType,
				orderDate, new ResponseListener<MenuItem[]>() {
					@Override
					public void onResponseReceive(RequestContext context,
							Response<MenuItem[]> response) {
						
						// Not most recent response - ignoring
						if(curRequestIndex != mCurrentRequestIndex){
							return;
						}
						
						if(response.hasResult()) {
							mMenuItemsList = Arrays.asList(response.getResult());
							if (mMenuItemsList.size() > 0) {
								showMenuItems(mMenuItemsList);
							} else {
								showEmptyList(false, false);
							}
						} else {
							showEmptyList(false, false);
						}
					}
				});
	}

	private void showMenuItems(List<MenuItem> menuItems) {
		if (menuItems != null && menuItems.size() > 0) {
			// The cast holds because groupByCategory builds and returns a HashMap in both of its
			// branches.
			mMenuItems = (HashMap<String, List<MenuItem>>) groupByCategory(menuItems);
			if (mMenuItems.size() == 0)
				showEmptyList(true, false);
			else {
				mCategories = new ArrayList<String>(mMenuItems.keySet());
				mListView.setAdapter(mAdapter = new MenuItemSearchListAdapter(this,
						mCategories, mMenuItems, mRestaurant, mMenuType, 
						mChosenItemId, new MenuItemActionListener() {

							@Override
							public void onAddClick(final MenuItem adaptedMenuItem,
									int quantityAdded, final View view) {
								// Re-reads the tapped item from the latest results and copies its
								// menus id and options onto the adapter's item before it is added
								// or shown.
								MenuItemDetails menuItem = findMenuItem(adaptedMenuItem
										.getId());
								if (menuItem != null) {
									adaptedMenuItem.setMenusId(menuItem
											.getMenusId());
									if (menuItem.getOptions() != null) {
										adaptedMenuItem.setOptions(menuItem
												.getOptions());
									}
									adaptedMenuItem.setIsAvailableToAdd(true);
									// With the show-details-on-add setting on, adding opens the
									// detail screen; otherwise the item goes straight into the
									// order.
									if (getAppSettings()
											.isDisplayItemDetailsOnAdd()) {
										ActivityNav.gotoDetailNew(MenuItemSearchActivity.this, mRestaurant,
												mMenuType, adaptedMenuItem.getId(), menuItem.hasDiscount(), new MenuItemFullMapper().toOldMenuItem(adaptedMenuItem));
									} else {
										addToOrder(mRestaurant, mMenuType,
												adaptedMenuItem, null, view);
									}
								}
							}

							@Override
							public void onItemClick(MenuItem menuItem, View view) {
								
							}

							@Override
							public void onItemClick(MenuItem menuItem) {
								// Browse-only status only matters when details-on-add is on; there
								// it decides whether the detail screen lets the item be added.
								boolean isBrowseOnly = getOrderManager().isMenuItemBrowseOnly(mRestaurant, mMenuType, menuItem);

								Utils.hideKeyboard(MenuItemSearchActivity.this);

								menuItem.setIsAvailableToAdd(true);
								if (getAppSettings().isDisplayItemDetailsOnAdd()) {
									menuItem.setIsAvailableToAdd(!isBrowseOnly);
									ActivityNav.gotoDetailNew(MenuItemSearchActivity.this, mRestaurant, mMenuType, menuItem.getId(), menuItem.hasDiscount(), new MenuItemFullMapper().toOldMenuItem(menuItem));
								} else {
									ActivityNav.gotoDetailNew(MenuItemSearchActivity.this, mRestaurant, mMenuType, menuItem.getId(), menuItem.hasDiscount(), new MenuItemFullMapper().toOldMenuItem(menuItem));
								}

							}
						}));

				mProgressBar.setVisibility(View.GONE);
			}
		} else {
			showEmptyList(false, false);
		}
	}

	private MenuItemDetails findMenuItem(int id) {
		// Scans the latest results linearly and maps the first item whose id matches; an id with
		// no match throws.
		for (MenuItem menuItem : mMenuItemsList) {
			if (menuItem.getId() == id) {
				return new MenuItemFullMapper().toOldMenuItem(menuItem);
			}
		}
		throw new RuntimeException("Cannot find item");
	}

	@Override
	protected void onOrderChanged(Intent intent) {
		super.onOrderChanged(intent);
		// Rows are redrawn when the order changes, so each row's order-related state stays
		// current.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private Map<String, List<MenuItem>> groupByCategory(
			List<MenuItem> groupList) {
		HashMap<String, List<MenuItem>> menuItems = new HashMap<String, List<MenuItem>>();
		HashMap<String, String> quickCheck = new HashMap<String, String>();
		for (MenuItem item : groupList) {

			// items are grouped under a "menu > category" key
			String key = item.getMenu() + " > " + item.getCategory();
			// The lookup goes through quickCheck, which maps each key to itself, so a first-seen
			// key gives null and a new group is created.
			List<MenuItem> items = menuItems.get(quickCheck.get(key));

			if (items == null) {
				items = new ArrayList<MenuItem>();
				menuItems.put(key, items);
				quickCheck.put(key, key);
			}

			items.add(item);
			// Re-sorts the whole group after each add; the sort is stable, so badged items move
			// ahead while others keep their response order.
			Collections.sort(items, COMPARATOR_BY_OK);

		}

		// With the dietary filter on, each group keeps only badged items, and groups left empty
		// are dropped; removing through the iterator is what keeps the loop valid while it empties
		// the source map.
		if (getAppPreferences().isDietaryFilterOn()) {
			HashMap<String, List<MenuItem>> filteredMenuItems = new HashMap<String, List<MenuItem>>();
			Iterator<Map.Entry<String, List<MenuItem>>> it = menuItems
					.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, List<MenuItem>> entry = it.next();
				List<MenuItem> filteredItems = filterMenuItemsOnOk(menuItems
						.get(entry.getKey().toString()));
				it.remove();
				if (!(filteredItems.size() == 0))
					filteredMenuItems.put(entry.getKey().toString(),
							filteredItems);
			}
			return filteredMenuItems;
		}

		return menuItems;
	}

	private List<MenuItem> filterMenuItemsOnOk(List<MenuItem> menuItems) {
		List<MenuItem> subList = new ArrayList<MenuItem>();
		for (MenuItem item : menuItems) {
			if (hasOk(item.getBadges())) {
				subList.add(item);
			}
		}
		return subList;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Clearing the field empties the list but passes isSearching=true, so no "no results" view
		// appears for blank input.
		if (s.toString().isEmpty()) {
			showEmptyList(false, true);
		}
	}

	private void showEmptyList(boolean showFilterList, boolean isSearching) {
		// The adapter field is reset too, so later refresh calls skip the notify.
		mListView.setAdapter(mAdapter = null);
		mProgressBar.setVisibility(View.GONE);

		View layoutEmptyFilter = findViewById(R.id.item_filter_empty);
		layoutEmptyFilter.setVisibility(View.GONE);

		View layoutEmptySearch = findViewById(R.id.item_search_empty);
		layoutEmptySearch.setVisibility(View.GONE);

		View viewToShow = null;
		// Both empty views are hidden first; then the chosen one becomes the list's empty view,
		// and it stays hidden while a search is pending or loading.
		if (showFilterList) {
			viewToShow = layoutEmptyFilter;
		} else {
			viewToShow = layoutEmptySearch;
		}
		mListView.setEmptyView(viewToShow);
		mListView.getEmptyView().setVisibility(
				(isSearching) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Orders badged items before unbadged ones and treats any two items in the same state as
	 * equal.
	 */
	private Comparator<MenuItem> COMPARATOR_BY_OK = new Comparator<MenuItem>() {
		public int compare(MenuItem lhs, MenuItem rhs) {
			if (hasOk(lhs.getBadges()) && !hasOk(rhs.getBadges())) {
				return -1;
			} else if (!hasOk(lhs.getBadges()) && hasOk(rhs.getBadges())) {
				return 1;
			} else {
				return 0;
			}
		}
	};

	private void clearOrClose() {
		// Emptying the text runs the usual text-change path, which bumps the counter, hides the
		// clear icon and empties the list.
		mSearch.setText("");
	}

	private boolean hasOk(List<Badge> badges) {
		// Matches by badge name ignoring case, so "BadgeOK.png" counts as well.
		for (Badge badge : badges) {
			if (badge.getName().equalsIgnoreCase("badgeok.png")) {
				return true;
			}
		}
		return false;
	}
}
