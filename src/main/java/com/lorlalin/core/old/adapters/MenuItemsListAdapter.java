/*
 * Binds a list of menu items into ListView rows, picking one of three row layouts by whether an
 * item has digital assets and a non-empty description. For each row it builds a price range text,
 * shows a discount label and up to four badges, loads an image or video thumbnail with Picasso,
 * and sets up an add button. Items whose maximum order quantity is above one open an inline
 * quantity picker on the first tap. The adapter-wide fields mChosenItemId and mChosenQuantityPos
 * remember the one open row and its picked position across rebinds. Adds and row taps go to the
 * MenuItemActionListener, and ordering controls are hidden when the activity or order manager
 * makes the menu browse-only.
 */
package com.lorlalin.core.old.adapters;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Badge;
import com.lorlalin.core.core.api.model.DigitalAsset;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.core.managers.preload.MenuItemsDataPreloader;
import com.lorlalin.core.old.activities.BaseRestaurantActivity;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.listeners.MenuItemActionListener;
import com.lorlalin.core.utils.ui.widgets.BaseHorizontalPicker;
import com.lorlalin.core.utils.ui.widgets.HorizontalNumberPicker;

import java.util.ArrayList;
import java.util.List;

public class MenuItemsListAdapter extends BaseListAdapter {
    /**
     * View type values; they must stay within 0..3 because getViewTypeCount reports four types and
     * ListView requires every type to be below that count.
     */
    private static final int HAS_ALL = 0;
    private static final int WITHOUT_DESCRIPTION = 1;
    private static final int WITHOUT_IMAGE = 2;
    private static final int WITHOUT_IMAGE_AND_DESCRIPTION = 3;
    private List<MenuItem> mMenuItems;
    private Restaurant mRestaurant;
    private BaseRestaurantActivity mActivity;
    private OrderServiceManager mOrderManager;
    private boolean mOrderDisabled;
    private MenuItemActionListener mListener;
    private RestaurantDiscount mDiscount;
    private MenuItemsDataPreloader mMenuItemsDataPreloader;
    /**
     * Shared by all rows: mChosenItemId is the id of the one item whose quantity picker is open (0
     * or -1 when none after a tap), and mChosenQuantityPos is the picker position last selected in
     * it.
     */
    private int mChosenQuantityPos, mChosenItemId;
    private int mMenuType;

    public MenuItemsListAdapter(BaseRestaurantActivity activity, Restaurant restaurant,
                                int menuType, List<MenuItem> menuItems, int chosenItemId,
                                MenuItemsDataPreloader preloader, MenuItemActionListener listener) {
        super(activity);

        mActivity = activity;
        mRestaurant = restaurant;
        mMenuType = menuType;
        mMenuItems = menuItems;
        mChosenItemId = chosenItemId;
        mListener = listener;

        // The discount is looked up once for this menu type; getView shows it on items only when
        // it is not an order-level discount.
        mDiscount = restaurant.getDiscount(menuType);
        mMenuItemsDataPreloader = preloader;

        mOrderManager = activity.getOrderManager();
        // Ordering is off when the activity is browse-only or the order manager disables it for
        // this restaurant and menu type; while true, getView hides every add button and picker.
        mOrderDisabled = activity.isBrowseOnly() ||
                mOrderManager.isOrderDisabled(restaurant, menuType);
    }

    /**
     * Replaces the list and preloader, recomputes mOrderDisabled from the current activity and
     * manager state, and rebinds the visible rows; the open-picker state in mChosenItemId is kept.
     */
    public void update(List<MenuItem> menuItems, MenuItemsDataPreloader preloader) {
        mMenuItems = menuItems;
        mMenuItemsDataPreloader = preloader;
        mOrderDisabled = mActivity.isBrowseOnly() ||
                mOrderManager.isOrderDisabled(mRestaurant, mMenuType);
        notifyDataSetChanged();
    }

    /**
     * Returns the id of the item whose picker is open, as set by the add button and cleared to -1
     * by onDoneClick.
     */
    public int getChosenItemId() {
        return mChosenItemId;
    }

    public int getCount() {
        return mMenuItems.size();
    }

    public MenuItem getItem(int position) {
        return mMenuItems.get(position);
    }

    /**
     * Row ids are the menu item ids, not positions.
     */
    public long getItemId(int position) {
        return mMenuItems.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {

        MenuItem menuItem = getItem(position);

        if ((menuItem.getDigitalAssets() != null && menuItem.getDigitalAssets().size() > 0)) {
            if (menuItem.getDescription().equalsIgnoreCase("")) {
                return WITHOUT_DESCRIPTION;
            } else {
                return HAS_ALL;
            }
        } else {
            if (menuItem.getDescription().equalsIgnoreCase("")) {
                return WITHOUT_IMAGE_AND_DESCRIPTION;
            } else {
                return WITHOUT_IMAGE;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Every part of the row is rebound on each call, because ListView hands back recycled rows of
     * the same view type that still show an earlier item's state.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        View row = view;
        Holder holder = null;
        int Type = getItemViewType(position);

        MenuItem menuItem = getItem(position);
        LayoutInflater inflater = mBaseActivity.getLayoutInflater();
        if (row == null) {
            holder = new Holder();

            // HAS_ALL and WITHOUT_DESCRIPTION share one layout; only the other two types use the
            // layouts without the picture.
            switch (Type) {
                case HAS_ALL:
                    row = inflater.inflate(R.layout.menu_items_row, parent, false);
                    initHolder(holder, row);
                    break;
                case WITHOUT_DESCRIPTION:
                    row = inflater.inflate(R.layout.menu_items_row, parent, false);
                    initHolder(holder, row);
                    break;
                case WITHOUT_IMAGE:
                    row = inflater.inflate(R.layout.menu_items_row_without_image, parent, false);
                    initHolder(holder, row);
                    break;
                case WITHOUT_IMAGE_AND_DESCRIPTION:
                    row = inflater.inflate(R.layout.menu_items_row_without_image_desc, parent, false);
                    initHolder(holder, row);
                    break;
                default:
                    return new View(mBaseActivity);
            }

            // The holder is stored in the row's tag so a recycled row can reach its cached views,
            // and the row click listener reads it back from there.
            row.setTag(holder);
        } else {
            // On reuse, the name and add views are looked up again and the accent tint and white
            // ripple are reapplied to the add button's current background.
            holder = (Holder) row.getTag();
            holder.name = (TextView) row.findViewById(R.id.nameTextView);
            holder.name.setTextColor(Utils.getAccentColor(mActivity, mRestaurant));
            holder.add = (Button) row.findViewById(R.id.menu_items_row_add_button);
            Drawable drawable = holder.add.getBackground();
            drawable.setColorFilter(new PorterDuffColorFilter(Utils.getAccentColor(mActivity, mRestaurant), PorterDuff.Mode.SRC_IN));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                RippleDrawable ripple = new RippleDrawable(ColorStateList.
                        valueOf(ContextCompat.getColor(mActivity, R.color.white)), drawable, null);
                holder.add.setBackground(ripple);
            } else {
                holder.add.setBackground(drawable);
            }
        }

        holder.menuItem = menuItem;
        row.setOnClickListener(mOnClickListener);
        // The picker's tag points back to the holder so the centre-frame click listener can find
        // this row's item.
        holder.quantityPicker.setTag(holder);

        StringBuilder priceStr = new StringBuilder();

        Price pricemin = getMinPrice(menuItem.getPrices());
        Price pricemax = getMaxPrice(menuItem.getPrices());

        // With more than two prices, sizes are left out and only amounts are shown.
        boolean hideSize = false;

        if (holder.menuItem.getPrices() != null && !holder.menuItem.getPrices().isEmpty() &&
                holder.menuItem.getPrices().size() > 2) {
            hideSize = true;
        }

        // Worked example: prices Small 5 and Large 8 give min Small 5 and max Large 8, so the text
        // is Small with the formatted 5, " to ", then Large with the formatted 8. A single price
        // gives a null min from getMinPrice, so the else branch below shows only that price.
        if (pricemin != null) {
            if (!hideSize) {
                if (pricemin.getSize() != null && !pricemin.getSize().isEmpty())
                    priceStr.append(pricemin.getSize() + " " + Utils.formatShortPrice(pricemin.getAmount()));
                else
                    priceStr.append(Utils.formatShortPrice(pricemin.getAmount()));
            } else
                priceStr.append(Utils.formatShortPrice(pricemin.getAmount()));
        }

        if (pricemin != null) {
            // The upper end is added only when its amount differs from the lowest, so equal
            // amounts appear once.
            if (pricemax != null && pricemin.getAmount() != pricemax.getAmount()) {
                priceStr.append(" to ");
                if (!hideSize) {
                    if (pricemax.getSize() != null && !pricemax.getSize().isEmpty())
                        priceStr.append(pricemax.getSize() + " " + Utils.formatShortPrice(pricemax.getAmount()));
                    else
                        priceStr.append(Utils.formatShortPrice(pricemax.getAmount()));
                } else
                    priceStr.append(Utils.formatShortPrice(pricemax.getAmount()));
            }
        } else {
            if (pricemax != null) {
                if (!hideSize) {
                    if (pricemax.getSize() != null && !pricemax.getSize().isEmpty())
                        priceStr.append(pricemax.getSize() + " " + Utils.formatShortPrice(pricemax.getAmount()));
                    else
                        priceStr.append(Utils.formatShortPrice(pricemax.getAmount()));
                } else
                    priceStr.append(Utils.formatShortPrice(pricemax.getAmount()));
            }
        }

        if (priceStr.length() > 0)
            priceStr.substring(0, priceStr.length() - 1);

        // The calorie text is appended after a space even when the price text is empty.
        String caloriesStr = Utils.getCalories(mRestaurant, menuItem);
        holder.price.setText(priceStr.toString().trim() + " " + caloriesStr);
        holder.name.setText(menuItem.getName());

        // Per-item discount labels show only for a non-order discount and only on items flagged as
        // discounted; the separator line follows the label's visibility.
        if (mDiscount != null && !mDiscount.isOrderDiscount()) {
            if (menuItem.hasDiscount()) {
                holder.discount.setVisibility(View.VISIBLE);
                holder.discount.setText(mDiscount.getName());
                holder.discountLine.setVisibility(View.VISIBLE);
            } else {
                holder.discount.setVisibility(View.GONE);
                holder.discountLine.setVisibility(View.GONE);
            }
        } else {
            holder.discount.setVisibility(View.GONE);
            holder.discountLine.setVisibility(View.GONE);
        }

        // All four badge views are hidden first so a recycled row does not keep badges from its
        // previous item.
        holder.hotBadge.setVisibility(View.GONE);
        holder.newBadge.setVisibility(View.GONE);
        holder.pairingBadge.setVisibility(View.GONE);
        holder.popularBadge.setVisibility(View.GONE);
        int limit = 0;

        // At most four badges are shown because badgeList holds four image views; six badges show
        // the first four.
        if (menuItem.getBadges().size() < 5)
            limit = menuItem.getBadges().size();
        else
            limit = 4;

        for (int index = 0; index < limit; index++) {
            // The drawable name is the badge name up to its first dot, resolved by name among this
            // package's drawable resources; slots fill in badgeList order: new, hot, popular,
            // pairing.
            final String name = menuItem.getBadges().get(index).getName().substring(0, menuItem.getBadges().get(index).getName().indexOf("."));
            int resID = mActivity.getResources().getIdentifier(name, "drawable", mActivity.getPackageName());
            holder.badgeList.get(index).setImageResource(resID);
            holder.badgeList.get(index).setVisibility(View.VISIBLE);
        }

        // Only the two layouts with a picture load an image; a YouTube video id takes precedence
        // over the first digital asset, showing its thumbnail under a clickable overlay whose tag
        // holds the id.
        switch (Type) {
            case HAS_ALL:
                String videoId = menuItem.getYouTubeVideoId();
                String url = null;
                if (TextUtils.isEmpty(videoId)) {
                    url = ImageUtils.getImageL2XFullPath(mActivity, menuItem.getDigitalAssets().get(0));
                    holder.pictureOverlay.setVisibility(View.GONE);
                } else {
                    url = Utils.getYouTubeVideoThumbnail(videoId);
                    holder.pictureOverlay.setVisibility(View.VISIBLE);
                    holder.pictureOverlay.setTag(videoId);
                    holder.pictureOverlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String key = (String) view.getTag();
                            Utils.showYouTubeVideo(mActivity, key);
                        }
                    });
                }

                setupImageView(url, holder.picture);
                break;

            case WITHOUT_DESCRIPTION:
                videoId = menuItem.getYouTubeVideoId();
                url = null;
                if (TextUtils.isEmpty(videoId)) {
                    url = ImageUtils.getImageL2XFullPath(mActivity, menuItem.getDigitalAssets().get(0));
                    holder.pictureOverlay.setVisibility(View.GONE);
                } else {
                    url = Utils.getYouTubeVideoThumbnail(videoId);
                    holder.pictureOverlay.setVisibility(View.VISIBLE);
                    holder.pictureOverlay.setTag(videoId);
                    holder.pictureOverlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String key = (String) view.getTag();
                            Utils.showYouTubeVideo(mActivity, key);
                        }
                    });
                }

                setupImageView(url, holder.picture);
                break;
        }

        // When ordering is blocked for the whole menu or for this item, the picker is collapsed
        // and detached and the add button is hidden.
        if (mOrderDisabled || mOrderManager.isMenuItemBrowseOnly(mRestaurant, mMenuType, menuItem)) {
            holder.quantityPickerLayout.setVisibility(View.GONE);
            holder.quantityPicker.setOnItemSelectedListener(null);
            holder.quantityPicker.setMaxNumber(0);
            holder.add.setVisibility(View.GONE);
        } else {
            holder.add.setVisibility(View.VISIBLE);
            holder.add.setTag(holder);
            
            // The add background is loaded from resources and tinted with the accent colour on
            // each bind, then wrapped in a white ripple on API 21 and later.
            Drawable browseButtonDrawable = mBaseActivity.getResources().getDrawable(
                    R.drawable.round_corner_button_add_bg);
            browseButtonDrawable.setColorFilter(new PorterDuffColorFilter(
                    Utils.getAccentColor(mActivity, mRestaurant), PorterDuff.Mode.SRC_IN));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                RippleDrawable ripple = new RippleDrawable(ColorStateList.
                        valueOf(ContextCompat.getColor(mActivity, R.color.white)), browseButtonDrawable, null);
                holder.add.setBackground(ripple);
            } else {
                holder.add.setBackground(browseButtonDrawable);
            }
            
            // Items limited to one per order are added at once with quantity 1. Otherwise the
            // first tap opens this row's picker and marks it chosen, and a tap while it is open
            // finishes through onDoneClick; either way the picked position resets to 0 and the
            // list rebinds, which collapses any other row whose picker was open.
            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Holder holder = (Holder) v.getTag();
                    MenuItem menuItem = holder.menuItem;
                    int maxQty = menuItem.getMaxOrderItemQuantity();
                    if (maxQty > 1) {
                        mChosenQuantityPos = 0;
                        mChosenItemId = 0;
                        if (holder.quantityPickerLayout.getVisibility() == View.GONE) {
                            holder.quantityPicker.setMaxNumber(maxQty);
                            holder.quantityPickerLayout.setVisibility(View.VISIBLE);
                            mChosenItemId = menuItem.getId();
                            holder.quantityPicker.setOnItemSelectedListener(mQuantitySelectedListener);
                        } else {
                            onDoneClick(holder);
                        }
                        notifyDataSetChanged();
                    } else {
                        mListener.onAddClick(menuItem, 1, holder.add);
                    }
                }
            });

            // Restores the open picker on the chosen row after a rebind, clamping the remembered
            // position to the picker's range: position 5 with maxQty 3 selects 2. The add button
            // then reads Done.
            int maxQty = menuItem.getMaxOrderItemQuantity();
            if (menuItem.getId() == mChosenItemId && maxQty > 1) {
                if (holder.quantityPicker.getMaxNumber() != maxQty) {
                    holder.quantityPicker.setMaxNumber(maxQty);
                }
                holder.quantityPicker.setSelection(Math.min(mChosenQuantityPos, maxQty - 1));
                holder.quantityPickerLayout.setVisibility(View.VISIBLE);
                holder.quantityPicker.setOnItemSelectedListener(mQuantitySelectedListener);
                holder.add.setText(R.string.lbl_done);
            } else {
                holder.quantityPickerLayout.setVisibility(View.GONE);
                holder.quantityPicker.setOnItemSelectedListener(null);
                holder.quantityPicker.setMaxNumber(0);
                holder.add.setText(R.string.lbl_add);
            }
        }

        // Each bound position is passed to the preloader when one was supplied.
        if (mMenuItemsDataPreloader != null) {
            mMenuItemsDataPreloader.moveToPosition(position);
        }

        return row;
    }

    /**
     * Records the picker position for the open row so it survives the rebinds that follow.
     */
    private final AdapterView.OnItemSelectedListener mQuantitySelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            mChosenQuantityPos = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Tapping the picker's centre frame completes the add the same way as tapping Done.
     */
    private BaseHorizontalPicker.OnCenterFrameClickListener mOnSelectedItemClickListener =
            new BaseHorizontalPicker.OnCenterFrameClickListener() {
                @Override
                public void onCenterFrameClick(BaseHorizontalPicker picker) {
                    Holder holder = (Holder) picker.getTag();
                    onDoneClick(holder);
                }
            };

    /**
     * Collapses the picker, clears the chosen item to -1, detaches the selection listener and
     * reports the quantity as the selected position plus one, so position 0 means one item.
     */
    private void onDoneClick(Holder holder) {
        holder.quantityPickerLayout.setVisibility(View.GONE);
        holder.add.setText(R.string.lbl_add);
        mChosenItemId = -1;
        holder.quantityPicker.setOnItemSelectedListener(null);
        mListener.onAddClick(holder.menuItem, holder.quantityPicker.getSelectedItemPosition() + 1, holder.add);
    }

    /**
     * Row taps pass the item and a view to the listener: the picture when the holder has one,
     * otherwise the root view.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Holder holder = (Holder) v.getTag();
            if (holder.picture == null) mListener.onItemClick(holder.menuItem, holder.root);
            else mListener.onItemClick(holder.menuItem, holder.picture);
        }
    };

    /**
     * The menuItem argument is the image URL; the image is scaled to fit the view and centred
     * inside it, with a placeholder until it loads and no fade-in.
     */
    private void setupImageView(String menuItem, ImageView picture) {
        Picasso.get()
                .load(menuItem)
                .noFade()
                .fit()
                .priority(Picasso.Priority.HIGH)
                .centerInside()
                .placeholder(R.drawable.item_list_placeholder)
                .into(picture);
    }

    /**
     * Returns the lowest price, or null when the list is empty or holds a single price.
     */
    public Price getMinPrice(List<Price> priceList) {
        if (priceList != null && !priceList.isEmpty()) {
            if (priceList.size() == 1) {
                return null;
            }
        } else
            return null;
        // Linear scan that keeps the first entry with the lowest amount on ties; amounts 7, 5, 5
        // return the first 5.
        Price checkPrice = priceList.get(0);
        for (int index = 1; index < priceList.size(); index++) {
            Price tmpPrice = priceList.get(index);
            if (tmpPrice.getAmount() < checkPrice.getAmount()) {
                checkPrice = tmpPrice;
            }
        }
        return checkPrice;
    }

    /**
     * Returns null for a null or empty list and the only entry for a one-element list, unlike
     * getMinPrice; on ties the first highest amount wins, so amounts 4, 9, 9 return the first 9.
     */
    public Price getMaxPrice(List<Price> priceArrayList) {
        Price max = null;
        if (priceArrayList != null && !priceArrayList.isEmpty()) {
            if (priceArrayList.size() == 1) {
                return priceArrayList.get(0);
            } else {
                max = priceArrayList.get(0);
                for (int index = 1; index < priceArrayList.size(); index++) {
                    Price temPrice = priceArrayList.get(index);
                    if ((temPrice.getAmount() > max.getAmount())) {
                        max = temPrice;
                    }
                }
            }
        }
        return max;
    }

    /**
     * Caches one row's views; badgeList holds the four badge views in the order they are filled.
     */
    private static class Holder {
        public TextView price;
        public TextView name;
        public TextView discount;
        public View discountLine;
        public ViewGroup quantityPickerLayout;
        public HorizontalNumberPicker quantityPicker;
        public TextView add;
        public String urlPic;
        public MenuItem menuItem;
        public ImageView picture, pictureOverlay;

        View root;

        public ImageView newBadge;
        public ImageView hotBadge;
        public ImageView pairingBadge;
        public ImageView popularBadge;

        public ArrayList<ImageView> badgeList;
    }

    /**
     * Looks up every view the holder uses; any view a layout lacks is left null, which
     * mOnClickListener checks for picture.
     */
    private void initHolder(Holder holder, View row) {
        holder.name = (TextView) row.findViewById(R.id.nameTextView);
        holder.name.setTextColor(Utils.getAccentColor(mActivity, mRestaurant));
        holder.price = (TextView) row.findViewById(R.id.priceTextView);
        holder.discount = (TextView) row.findViewById(R.id.discount);
        holder.discountLine = row.findViewById(R.id.options_layout_gray_line);
        holder.picture = (ImageView) row.findViewById(R.id.pictureImageView);
        holder.pictureOverlay = (ImageView) row.findViewById(R.id.pictureOverlay);
        holder.hotBadge = (ImageView) row.findViewById(R.id.hot);
        holder.newBadge = (ImageView) row.findViewById(R.id.newbadg);
        holder.pairingBadge = (ImageView) row.findViewById(R.id.bottle);
        holder.popularBadge = (ImageView) row.findViewById(R.id.cheaf);
        holder.add = (Button) row.findViewById(R.id.menu_items_row_add_button);
        // The add button's background is tinted to the accent colour with SRC_IN and, on API 21
        // and later, wrapped in a RippleDrawable with a white ripple.
        Drawable drawable = holder.add.getBackground();
        drawable.setColorFilter(new PorterDuffColorFilter(Utils.getAccentColor(mActivity, mRestaurant),
                PorterDuff.Mode.SRC_IN));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RippleDrawable ripple = new RippleDrawable(ColorStateList.
                    valueOf(ContextCompat.getColor(mActivity, R.color.white)), drawable, null);
            holder.add.setBackground(ripple);
        } else {
            holder.add.setBackground(drawable);
        }

        holder.quantityPickerLayout = (ViewGroup) row.findViewById(R.id.quantity_layout);
        holder.quantityPicker = (HorizontalNumberPicker) row.findViewById(R.id.quantity_picker);
        // The centre-frame listener is attached once per holder; it finds the item later through
        // the picker's tag set in getView.
        holder.quantityPicker.setOnCenterFrameClickListener(mOnSelectedItemClickListener);

        holder.root = row.findViewById(R.id.root_t);

        holder.badgeList = new ArrayList<ImageView>();

        holder.badgeList.add(holder.newBadge);
        holder.badgeList.add(holder.hotBadge);
        holder.badgeList.add(holder.popularBadge);
        holder.badgeList.add(holder.pairingBadge);
    }
}
