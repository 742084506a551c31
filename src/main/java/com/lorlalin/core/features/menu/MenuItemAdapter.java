/*
 * Shows menu items in a RecyclerView through data binding, and reports detail taps and
 * add-to-order requests to a caller-supplied callback. The caller pushes new lists through
 * replace(), which diffs the old and new lists on a background task and then dispatches the
 * changes on the main thread. A version counter makes sure only the diff from the latest call is
 * applied. Each view holder's click listeners are wired once, at creation, and read whatever item
 * is currently bound. Binding then sets the discount, picture and transition state for each row.
 */
package com.lorlalin.core.features.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Badge;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.core.api.model.PriceNew;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.databinding.ListItemMenuItemBinding;
import com.lorlalin.core.utils.ui.widgets.HorizontalNumberPicker;

import java.util.List;

public class MenuItemAdapter extends RecyclerView.Adapter<MenuItemAdapter.MenuItemViewHolder> {

    /**
     * Null means no data, and getItemCount reports 0 for it. The list passed to replace() is
     * stored as given and read by index during the diff and in onBindViewHolder.
     */
    List<? extends MenuItemNew> items;
    private final MenuItemClickCallback mCallback;
    private boolean mIsDisplayCalories;
    private RestaurantDiscount mRestaurantDiscount;
    private boolean mHidePictures;
    /**
     * Read only in onCreateViewHolder, so a later change reaches only rows whose holders are
     * created after it.
     */
    private String mCompanyAccentColor;
    private int mMenuId;
    private int mGroupMenuId;
    /**
     * Checked in onBindViewHolder together with mRestaurantDiscount; true hides the discount on
     * every row.
     */
    private boolean mIsMenuItemHideDiscount;

    public MenuItemAdapter(RestaurantDiscount restaurantDiscount, int menuId, int groupMenuId, boolean hidePictures, MenuItemClickCallback clickCallback) {
        mCallback = clickCallback;
        mHidePictures = hidePictures;
        mRestaurantDiscount = restaurantDiscount;
        mMenuId = menuId;
        mGroupMenuId = groupMenuId;
    }

    public void setCompanyAccentColor(String color) {
        mCompanyAccentColor = color;
    }


    public void setDisplayCalories(boolean value) {
        mIsDisplayCalories = value;
    }

    /**
     * Raised by every replace() call; a pending diff compares it with the value it captured to
     * tell whether a newer call has superseded it.
     */
    private int dataVersion = 0;

    @SuppressLint("StaticFieldLeak")
    @MainThread
    public void replace(List<? extends MenuItemNew> update) {
        // Incremented before any branch, so even a call that returns early or clears the list
        // invalidates any diff still running.
        dataVersion++;
        if (items == null) {
            if (update == null) {
                return;
            }
            items = update;
            // There is nothing to diff against on the first fill, so the whole set is reported as
            // changed.
            notifyDataSetChanged();
        } else if (update == null) {
            // The size is read before the field is nulled so the removal covers exactly the rows
            // that were shown.
            int oldSize = items.size();
            items = null;
            notifyItemRangeRemoved(0, oldSize);

        } else {
            // The old list and the version are captured because items and dataVersion may change
            // before the background diff finishes.
            final List<? extends MenuItemNew> oldItems = items;
            final int startVersion = dataVersion;
            // The diff runs off the main thread, and onPostExecute delivers it back to the main
            // thread, where the adapter may be mutated.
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
                            MenuItemNew oldItem = oldItems.get(oldItemPosition);
                            MenuItemNew newItem = update.get(newItemPosition);
                            return MenuItemAdapter.this.areItemsTheSame(oldItem, newItem);
                        }

                        @Override
                        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                            final MenuItemNew oldItem = oldItems.get(oldItemPosition);
                            final MenuItemNew newItem = update.get(newItemPosition);
                            return MenuItemAdapter.this.areContentsTheSame(oldItem, newItem);
                        }
                    });
                }

                @Override
                protected void onPostExecute(DiffUtil.DiffResult diffResult) {
                    // Example: replace(B) sets the version to 3 and starts a diff; replace(C) then
                    // sets it to 4. When B's diff finishes, 3 differs from 4, so it is dropped and
                    // only C's diff is applied. Until then, items still holds the old list.
                    if (startVersion != dataVersion) {
                        // ignore update
                        return;
                    }
                    // The field is assigned just before dispatch, so the notifications that follow
                    // describe the list the adapter now serves.
                    items = update;
                    diffResult.dispatchUpdatesTo(MenuItemAdapter.this);
                }
            }.execute();
        }

    }

    // Compares name, badges, digital assets, availability and prices of two menu items
    private boolean areContentsTheSame(MenuItemNew oldModel, MenuItemNew newModel) {

        // DiffUtil only asks about contents for pairs whose ids already matched, so this check
        // acts as a guard.
        if (!oldModel.getId().equals(newModel.getId())) return false;

        if (!oldModel.getName().equals(newModel.getName())) return false;

        if (oldModel.getBadges().size() != newModel.getBadges().size()) return false;

        if (oldModel.getDigitalAssets().size() != newModel.getDigitalAssets().size())
            return false;

        if (oldModel.isAvailable() != newModel.isAvailable())
            return false;

        // Only the first digital asset of each item is compared; the counts were already checked
        // above.
        if (oldModel.getDigitalAssets().size() > 0 && newModel.getDigitalAssets().size() > 0)
            if (!oldModel.getDigitalAssets().get(0).equals(newModel.getDigitalAssets().get(0)))
                return false;

        List<Badge> oldBadges = oldModel.getBadges();
        List<Badge> newBadges = newModel.getBadges();
        // Indexing newBadges is in range because both badge lists were found equal in size
        // earlier.
        for (int i = 0; i < oldBadges.size(); i++) {
            Badge oldBadge = oldBadges.get(i);
            Badge newBadge = newBadges.get(i);
            if (!oldBadge.getName().equals(newBadge.getName()))
                return false;
            if (!oldBadge.getLabel().equals(newBadge.getLabel()))
                return false;
            if (oldBadge.getSequence() != newBadge.getSequence())
                return false;
        }

        List<PriceNew> oldPrices = oldModel.getPrices();
        List<PriceNew> newPrices = newModel.getPrices();
        if (oldPrices.size() != newPrices.size()) return false;
        for (int i = 0; i < oldPrices.size(); i++) {
            PriceNew oldPrice = oldPrices.get(i);
            PriceNew newPrice = newPrices.get(i);
            if (oldPrice.getAmount() != newPrice.getAmount())
                return false;
            if (!oldPrice.getCalCount().equals(newPrice.getCalCount()))
                return false;
            if (!(oldPrice.getId() == newPrice.getId()))
                return false;
            if (!oldPrice.getSize().equals(newPrice.getSize()))
                return false;
        }

        return true;
    }

    /**
     * Identity is the item id alone, so an item whose fields change but whose id stays the same is
     * updated in place, not removed and re-added.
     */
    private boolean areItemsTheSame(MenuItemNew oldItem, MenuItemNew newItem) {
        return oldItem.getId().equals(newItem.getId());
    }

    @Override
    public MenuItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The row is inflated with the parent but not attached to it, because RecyclerView
        // attaches rows itself.
        final ListItemMenuItemBinding binding = DataBindingUtil
                .inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.list_item_menu_item,
                        parent, false);

        final MenuItemViewHolder menuItemViewHolder = new MenuItemViewHolder(binding);

        binding.setCompanyAccentColor(mCompanyAccentColor);
        binding.setIsDisplayCalories(mIsDisplayCalories);

        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a holder that has no adapter position, such as one being removed, are
                // ignored.
                if (menuItemViewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // The item is read from the binding rather than looked up by position, so the
                    // tap acts on whatever item was last bound to this holder.
                    MenuItemNew item = binding.getMenuItem();
                    if (item != null && mCallback != null) {
                        // The image view is passed along, and it carries the transition name set
                        // in onBindViewHolder.
                        View imageView = binding.getRoot().findViewById(R.id.item_iv);
                        mCallback.onClickDetail(item, imageView);
                    }
                }
            }
        });

        final View addBtn = binding.getRoot().findViewById(R.id.btn_add);
        final View pickerLayout = binding.getRoot().findViewById(R.id.picker_layout);
        final HorizontalNumberPicker quantityPicker = binding.getRoot().findViewById(R.id.quantity_picker);
        // Picker positions start at zero, so position 2 adds a quantity of 3; the picker is hidden
        // after choosing.
        quantityPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mCallback.onClickAddToOrder(binding.getMenuItem(), position + 1, addBtn);
                pickerLayout.setVisibility(View.GONE);
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuItemNew menuOption = binding.getMenuItem();
                // The setting is read on each tap. When it is on, the add button always requests a
                // quantity of 1 and leaves the picker untouched.
                boolean isDisplayItemDetailsOnAdd = TacitApp.getInstance(parent.getContext()).getSettings().isDisplayItemDetailsOnAdd();
                if (isDisplayItemDetailsOnAdd) {
                    mCallback.onClickAddToOrder(menuOption, 1, addBtn);
                } else {
                    // With a maximum above 1 the button works in two taps. For a maximum of 5, the
                    // first tap shows the picker capped at 5; the second tap, with position 0
                    // selected, adds 1 and hides the picker.
                    if (menuOption.getMaxOrderItemQuantity() > 1) {
                        if (pickerLayout.getVisibility() != View.VISIBLE) {
                            pickerLayout.setVisibility(View.VISIBLE);
                            quantityPicker.setMaxNumber(menuOption.getMaxOrderItemQuantity());
                        } else {
                            mCallback.onClickAddToOrder(menuOption, quantityPicker.getSelectedItemPosition() + 1, addBtn);
                            pickerLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // Items limited to a single unit are added at once with quantity 1.
                        mCallback.onClickAddToOrder(menuOption, 1, addBtn);
                        pickerLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        return menuItemViewHolder;
    }

    @Override
    public void onBindViewHolder(MenuItemViewHolder holder, int position) {
        MenuItemNew item = items.get(position);
        holder.binding.setMenuItem(item);

        // The discount badge shows only if a discount exists, hiding is off, and the discount
        // covers all items or applies to this item within the adapter's menu and group ids. The
        // label is set only on that branch.
        if (mRestaurantDiscount != null && !mIsMenuItemHideDiscount) {
            if (mRestaurantDiscount.isAllOrderItemsDiscount() ||
                    mRestaurantDiscount.isDiscountApplicableToMenuItemNew(mMenuId, mGroupMenuId, item)) {
                holder.binding.setIsShowDiscount(true);
                holder.binding.setDiscountLabel(mRestaurantDiscount.getName());
            } else {
                holder.binding.setIsShowDiscount(false);
            }
        } else {
            holder.binding.setIsShowDiscount(false);
        }

        final Context context = holder.mImageView.getContext();
        if (context != null) {
            boolean isShowWholeImage = TacitApp.getInstance(context).getSettings().isShowWholeMenuItemImage();
            // Only the enabled case changes the image's height to WRAP_CONTENT; when the setting
            // is off, the height from the layout is left as it is.
            if (isShowWholeImage) {
                ViewGroup.LayoutParams params = holder.mImageView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.mImageView.setLayoutParams(params);
            }
        }

        // A row counts as having no picture when its asset list is null or empty, or when pictures
        // are hidden for the whole adapter.
        boolean isNoPic = true;
        if (item.getDigitalAssets() != null && item.getDigitalAssets().size() != 0 && !mHidePictures) {
            isNoPic = false;
        }
        holder.binding.setIsNoPic(isNoPic);

        // The name comes from the adapter position, e.g. position 3 gives "3_image", so it is
        // unique among the rows currently shown.
        ViewCompat.setTransitionName(holder.mImageView,String.valueOf(position) + "_image");
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setHideDiscount(boolean isMenuItemHideDiscount) {
        this.mIsMenuItemHideDiscount = isMenuItemHideDiscount;
    }

    /**
     * Holds the binding and caches the image view lookup so binding does not search the view tree
     * each time.
     */
    static class MenuItemViewHolder extends RecyclerView.ViewHolder {
        final ListItemMenuItemBinding binding;
        final ImageView mImageView;

        MenuItemViewHolder(ListItemMenuItemBinding binding) {
            super(binding.getRoot());
            mImageView = binding.getRoot().findViewById(R.id.item_iv);
            this.binding = binding;
        }
    }

    /**
     * onClickDetail receives the tapped item and its image view; onClickAddToOrder receives the
     * item, a quantity of at least 1, and the add button.
     */
    public interface MenuItemClickCallback {
        void onClickDetail(MenuItemNew menuItem, View imageView);

        void onClickAddToOrder(MenuItemNew menuOption, int quantity, View addBtn);
    }
}
