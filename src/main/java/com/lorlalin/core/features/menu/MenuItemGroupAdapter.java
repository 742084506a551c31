/*
 * Shows a list of Menu objects as a two-level expandable list: each menu is a group row, and each
 * of its menu item groups is a child row. replace() swaps in a new list. On the first load, or
 * when the list is cleared, the change applies at once; otherwise a DiffUtil diff runs on a
 * background AsyncTask and the dataVersion counter throws away results that are out of date. The
 * setters store restaurant data, the time zone and display flags, which are read only at bind
 * time. Clicks go to MenuItemGroupClickCallback with the menu and the chosen item group.
 */
package com.lorlalin.core.features.menu;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.DiffUtil;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.databinding.ListItemMenuItemGroupChildBinding;
import com.lorlalin.core.databinding.ListItemMenuItemGroupParentBinding;

import java.util.List;
import java.util.TimeZone;

public class MenuItemGroupAdapter
		extends AbstractExpandableItemAdapter<MenuItemGroupAdapter.GroupViewHolder, MenuItemGroupAdapter.ChildViewHolder> {
	
	private final MenuItemGroupClickCallback mCallback;
	private ObservableInt mSelectedMenuGroupId;
	/**
	 * Backs every group and child position; null counts as an empty list, so getGroupCount returns
	 * 0.
	 */
	List<? extends Menu> items;
	private boolean mImageSmall;
	private boolean mDisplayOrderUntil;
	private Restaurant mRestaurant;
	/**
	 * Passed to every group row's binding on each bind.
	 */
	TimeZone mRestaurantTimeZone;
	private int mOrderLeadMinute;
	private boolean mRestaurantWithTimeSlots;
	
	@SuppressWarnings("WeakerAccess")
	public MenuItemGroupAdapter(MenuItemGroupClickCallback callback ) {
		super();
		
		this.mCallback = callback;
		
		// getGroupId and getChildId return menu and item-group ids, so those ids must be unique
		// within their level for stable ids to hold.
		setHasStableIds(true);
	}
	
	public void setDisplayOrderUntil(boolean displayOrderUntil) {
		mDisplayOrderUntil = displayOrderUntil;
	}
	
	public void setRestaurant(Restaurant r) {
		this.mRestaurant = r;
	}
	
	public void setRestaurantTimeZone(TimeZone tz) {
		this.mRestaurantTimeZone = tz;
	}
	
	/**
	 * Must run on the main thread because it changes items and sends adapter notifications.
	 */
	@MainThread
	public void replace(List<? extends Menu> items, ObservableInt selectedMenuGroupId) {
		// Bumped before any branch, so a diff task started by an earlier call sees a different
		// version and drops its result, even if this call takes a synchronous branch.
		dataVersion++;
		
		mSelectedMenuGroupId = selectedMenuGroupId;
		
		// With no previous list there is nothing to diff, so a full refresh is enough; null
		// replaced by null returns without any notification.
		if (MenuItemGroupAdapter.this.items == null) {
			if (items == null) {
				return;
			}
			
			MenuItemGroupAdapter.this.items = items;
			notifyDataSetChanged();
		}
		else {
			if (items == null) {
				// The size is read before clearing; for example, 5 menus give
				// notifyItemRangeRemoved(0, 5), after which getGroupCount returns 0.
				int oldSize = MenuItemGroupAdapter.this.items.size();
				MenuItemGroupAdapter.this.items = null;
				notifyItemRangeRemoved(0, oldSize);
				return;
			}
			
			final int startVersion = this.dataVersion;
			
			// items keeps pointing at the old list until onPostExecute, so rows bound while the
			// diff runs still match the positions the adapter reports.
			final List<? extends Menu> oldItems = MenuItemGroupAdapter.this.items;
			final List<? extends Menu> update = items;
			
			@SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, DiffUtil.DiffResult> task =
					new AsyncTask<Void, Void, DiffUtil.DiffResult>() {
						@Override
						protected DiffUtil.DiffResult doInBackground(Void... voids) {
							return DiffUtil.calculateDiff(new DiffUtil.Callback() {
								@Override
								public int getOldListSize() {
									return oldItems.size();
								}
								
								@Override
								public int getNewListSize() {
									return update.size();
								}
								
								@Override
								public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
									Menu old = oldItems.get(oldItemPosition);
									Menu update1 = update.get(newItemPosition);
									return MenuItemGroupAdapter.this.areItemsTheSame(old, update1);
								}
								
								@Override
								public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
									Menu old = oldItems.get(oldItemPosition);
									Menu update1 = update.get(newItemPosition);
									return MenuItemGroupAdapter.this.areContentsTheSame(old, update1);
								}
							});
						}
						
						@Override
						protected void onPostExecute(DiffUtil.DiffResult diffResult) {
							// For example, call A captures version 3 and call B bumps it to 4
							// before A finishes; A's diff is then skipped and only B's applies.
							if (startVersion != dataVersion) {
								// ignore update
								return;
							}
							// items must change before the updates are dispatched, so the notify
							// calls see the new counts and positions.
							MenuItemGroupAdapter.this.items = update;
							diffResult.dispatchUpdatesTo(MenuItemGroupAdapter.this);
						}
					};
			
			task.execute();
		}
	}
	
	/**
	 * Returns false whenever either menu has no digital assets, so such menus are always rebound.
	 * Otherwise it compares id, name, asset count and first asset, then each item group by index
	 * on id, name, asset count and first asset name. For example, the same menu with one group
	 * renamed gives false and the row rebinds.
	 */
	private boolean areContentsTheSame(Menu old, Menu update) {
		if (old.getDigitalAssets() == null || update.getDigitalAssets() == null) {
			return false;
		}
		
		if (old.getId() != update.getId() ||
				!old.getName().equals(update.getName()) ||
				old.getDigitalAssets().size() != update.getDigitalAssets().size()) {
			return false;
		}
		
		if (old.getDigitalAssets().size() > 0 && update.getDigitalAssets().size() > 0) {
			if (!old.getDigitalAssets().get(0).equals(update.getDigitalAssets().get(0))) {
				return false;
			}
		}
		
		if (old.getMenuItemGroups() == null || update.getMenuItemGroups() == null ||
				old.getMenuItemGroups().size() != update.getMenuItemGroups().size()) {
			return false;
		}
		
		// Groups are compared pairwise by index, so a reordering of the same groups counts as a
		// content change.
		for (int i = 0; i < update.getMenuItemGroups().size(); i++) {
			MenuItemGroup oldGroup = old.getMenuItemGroups().get(i);
			MenuItemGroup newGroup = update.getMenuItemGroups().get(i);
			
			if (oldGroup.getId() != newGroup.getId() ||
					!oldGroup.getName().equals(newGroup.getName()) ||
					oldGroup.getDigitalAssets().size() != newGroup.getDigitalAssets().size()) {
				return false;
			}
			
			if (oldGroup.getDigitalAssets().size() > 0 && newGroup.getDigitalAssets().size() > 0) {
				if (!oldGroup.getDigitalAssets().get(0).getName().equals(newGroup.getDigitalAssets().get(0).getName())) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Identity is the menu id alone, so a menu whose id stays the same is diffed as moved or
	 * changed rather than removed and inserted.
	 */
	private boolean areItemsTheSame(Menu old, Menu update) {
		return old.getId() == update.getId();
	}
	
	
	/**
	 * Counts replace() calls; read by the background diff to detect results that are out of date.
	 */
	private int dataVersion = 0;
	
	@Override
	public int getGroupCount() {
		return (items == null) ? 0 : items.size();
	}
	
	@Override
	public int getChildCount(int groupPosition) {
		// A null list or a menu whose item-group list is null reports zero children.
		return (items == null || items.get(groupPosition).getMenuItemGroups() == null) ? 0 : items.get(groupPosition).getMenuItemGroups().size();
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return items.get(groupPosition).getId();
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return items.get(groupPosition).getMenuItemGroups().get(childPosition).getId();
	}
	
	@Override
	public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
		final ListItemMenuItemGroupParentBinding binding = DataBindingUtil
				.inflate(LayoutInflater.from(parent.getContext()), R.layout.list_item_menu_item_group_parent, parent, false);
		binding.getRoot().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { // if the menu has only one group, pass it straight to the callback
				// The menu is read from the binding at click time, so a recycled holder reports
				// whatever menu was bound to it last.
				Menu menu = binding.getMenu();
				List<MenuItemGroup> miga = menu.getMenuItemGroups();
				// Menus with several groups expand instead (see onCheckCanExpandOrCollapseGroup);
				// menus with none do nothing on click.
				if (mCallback != null && miga != null && miga.size() == 1) {
					mCallback.onClick(menu, miga.get(0));
				}
			}});
		return new GroupViewHolder(binding);
	}
	
	
	@Override
	public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
		final ListItemMenuItemGroupChildBinding binding = DataBindingUtil
				.inflate(LayoutInflater.from(parent.getContext()), R.layout.list_item_menu_item_group_child, parent, false);
		binding.getRoot().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Menu menu = binding.getMenu();     //access the binding data and pass to list listener
				MenuItemGroup menuItemGroup = binding.getMenuItemGroup();
				// Clicks on a child row with no item group bound are ignored.
				if (menuItemGroup != null && mCallback != null) {
					mCallback.onClick(menu, menuItemGroup);
				}
			}});
		return new ChildViewHolder(binding);
	}
	
	
	@Override
	public void onBindGroupViewHolder(GroupViewHolder holder, int groupPosition, int viewType) {
		holder.itemView.setClickable(true);
		
		holder.binding.setRestaurant(mRestaurant);
		holder.binding.setTimeZone(mRestaurantTimeZone);
		
		Menu menu = items.get(groupPosition);
		// The lead value comes from the restaurant's pickup time increment for this menu's type,
		// so setRestaurant must be called before any group row binds.
		holder.binding.setOrderLead(mRestaurant.getPickUpTimeIncrement(menu.getMenuType()));
		
		holder.binding.setMenu(menu);
		holder.binding.setDisplayOrderUntil(mDisplayOrderUntil);
		// True for both a null and an empty asset list.
		holder.binding.setIsNoPic((menu.getDigitalAssets() == null) || menu.getDigitalAssets().size() == 0);
		
		holder.binding.setRestaurantWithTimeSlots(mRestaurantWithTimeSlots);
		// Applies the bindings now rather than on the next frame, so a recycled row does not
		// briefly show the previous menu.
		holder.binding.executePendingBindings();
	}
	
	
	@Override
	public void onBindChildViewHolder(ChildViewHolder holder, int groupPosition, int childPosition, int viewType) {
		holder.binding.setMenu(items.get(groupPosition));
		holder.binding.setMenuItemGroup(items.get(groupPosition).getMenuItemGroups().get(childPosition));
		// The image-size flag is read at bind time; rows already on screen change only when they
		// are rebound.
		holder.binding.setIsSmallImage(mImageSmall);
		holder.binding.executePendingBindings();
	}
	
	@Override
	public boolean onCheckCanExpandOrCollapseGroup(GroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
		// Only menus with more than one item group expand; single-group menus are handled by the
		// group click listener, and null or empty lists cannot expand.
		return items.get(groupPosition).getMenuItemGroups() != null && items.get(groupPosition).getMenuItemGroups().size() > 1;
	}
	
	/**
	 * Receives the menu together with the item group the user picked, from either a group row or a
	 * child row.
	 */
	public interface MenuItemGroupClickCallback {
		void onClick(Menu menu, MenuItemGroup menuItemGroup);
	}
	
	public void setOrderLeadTime(int orderLeadMinute) {
		this.mOrderLeadMinute = orderLeadMinute;
	}
	
	public void setImageSmall(boolean mImageSmall) {
		this.mImageSmall = mImageSmall;
	}
	
	public void setRestaurantWithTimeSlots(boolean restaurantWithTimeSlots) {
		this.mRestaurantWithTimeSlots = restaurantWithTimeSlots;
	}
	
	/**
	 * Holds the binding so that onBindChildViewHolder can set variables on it directly.
	 */
	static class ChildViewHolder extends AbstractExpandableItemViewHolder {
		private final ListItemMenuItemGroupChildBinding binding;
		
		public ChildViewHolder(ListItemMenuItemGroupChildBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
		}
		
	}
	
	/**
	 * Holds the binding that onBindGroupViewHolder fills and that the click listener reads the
	 * current menu from.
	 */
	static class GroupViewHolder extends AbstractExpandableItemViewHolder {
		private final ListItemMenuItemGroupParentBinding binding;
		
		
		public GroupViewHolder(ListItemMenuItemGroupParentBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
		}
	}
}
