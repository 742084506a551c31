/*
 * Adapter for the list that shows one menu item's details page by page, driven by the current tab
 * of a shared TabHost. prepareTabs builds the mViewPages table, which maps each tab index to a
 * page kind: 0 description, 1 drink pairings, 2 side pairings, 3 food pairings, 4 nutrition and
 * allergy facts. getView looks up the current tab in that table. Description and nutrition pages
 * are built here as views. The three pairing kinds get an empty FrameLayout, and its id is passed
 * to the NavigationInteraction callback. Pairing rows are built by getItemView from the pairing,
 * side and food lists, and their taps go to the MenuItemListener.
 */
package com.lorlalin.core.features.menu.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentManager;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Badge;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.features.options.list.ItemDetailsAsListFragmentSingle;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.adapters.BaseListAdapter;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class MenuItemDetailAdapter extends BaseListAdapter {

    /**
     * View type ids returned by getItemViewType; they run 0 to 5, which is why getViewTypeCount
     * returns 6.
     */
    private static final int DESC = 0;
    private static final int NUTRITION = 1;
    private static final int WITHOUT_IMAGE = 2;
    private static final int WITHOUT_IMAGE_AND_DESCRIPTION = 3;
    private static final int TEXT = 4;
    private static final int NO_RESULTS = 5;
    private final ActivityNav.ActivityStarter mFragmentStarter;
    private Restaurant mRestaurant;
    private FragmentManager mFragmentManager;
    private int mMenuType;
    private MenuItemDetails mMenuItem;
    private OrderMenuItem mOrderItem;
    private boolean mBrowseOnly;
    private boolean mIsUpdating;
    private int mAccentColor;
    private TabHost mTabHost;
    private boolean mIsDisplayPriceLevelFirst;
    /**
     * Receives both the add-button taps and the whole-row taps from pairing rows built in
     * getItemView.
     */
    private MenuItemListener mListener;//this receives click event
    /**
     * Notified from getEmptyView whenever a pairing tab is shown, with the container id and the
     * page kind.
     */
    private NavigationInteraction mCallBack;
    /**
     * Pairing lists that back getCount and getItem; prepareTabs clears all three on every rebuild.
     */
    private List<MenuItem> mPairings = new ArrayList<>();
    private List<MenuItem> mFoodPairings = new ArrayList<>();
    private List<MenuItem> mSides = new ArrayList<>();
    /**
     * Puts items carrying the "badgeok.png" badge ahead of those without it and returns 0 between
     * two items of the same kind, so a stable sort keeps their relative order.
     */
    private static final Comparator<MenuItem> COMPARATOR_BY_OK = new Comparator<MenuItem>() {
        public int compare(final MenuItem item1, final MenuItem item2) {
            if (hasOk(item1.getBadges()) && !hasOk(item2.getBadges())) {
                return -1;
            } else if (!hasOk(item1.getBadges()) && hasOk(item2.getBadges())) {
                return 1;
            } else {
                return 0;
            }
        }
    };
    /**
     * Tab index to page kind table, filled by prepareTabs; slots past the last used tab stay 0.
     */
    private int[] mViewPages = new int[5];
    private final boolean mMenuItemHideDiscount;
    private View mExternalAddButton;
    private ItemDetailsAsListFragmentSingle.ExternalInteractionListener mExternalInteractionListener;

    public MenuItemDetailAdapter(BaseActivity baseActivity, ActivityNav.ActivityStarter fragmentStarter, Restaurant restaurant,
                                 int menutype, MenuItemDetails menuItem,
                                 OrderMenuItem orderItem,
                                 boolean browseOnly, boolean updating,
                                 boolean displayPriceLevelFirst,
                                 int accentColor, boolean menuItemHideDiscount,
                                 MenuItemListener listener,
                                 TabHost tabHost,
                                 NavigationInteraction navigation,
                                 FragmentManager fragmentManager,
                                 View addButton,
                                 ItemDetailsAsListFragmentSingle.ExternalInteractionListener externalInteractionListener) {
        // The constructor computes the page table at once, so getView can index it before any
        // update call.
        super(baseActivity);
        mFragmentStarter = fragmentStarter;
        mRestaurant = restaurant;
        mMenuType = menutype;
        mMenuItem = menuItem;
        mOrderItem = orderItem;
        mBrowseOnly = browseOnly;
        mIsUpdating = updating;
        mAccentColor = accentColor;
        mTabHost = tabHost;
        mListener = listener;
        mIsDisplayPriceLevelFirst = displayPriceLevelFirst;
        mCallBack = navigation;
        mFragmentManager = fragmentManager;
        mExternalAddButton = addButton;
        mExternalInteractionListener = externalInteractionListener;
        mMenuItemHideDiscount = menuItemHideDiscount;
        prepareTabs();
    }

    /**
     * Replaces the shown item and rebuilds pages before notifying. Browse-only mode is taken from
     * menuItem.isAvailableToAdd() rather than passed in, so menuItem must not be null here.
     */
    public void update(Restaurant restaurant, int menutype, MenuItemDetails menuItem,
                       OrderMenuItem orderItem, boolean updating) {
        mRestaurant = restaurant;
        mMenuType = menutype;
        mMenuItem = menuItem;
        mOrderItem = orderItem;
        mBrowseOnly = !menuItem.isAvailableToAdd();
        mIsUpdating = updating;
        prepareTabs();
        notifyDataSetChanged();
    }

    /**
     * Redraws for a tab switch without rebuilding the page table; call update instead when the
     * item itself changes.
     */
    public void invalidateTabs() {
        notifyDataSetChanged();
    }


    private int getCurTab() {
        return mTabHost.getCurrentTab() == -1 ? -1 : mTabHost.getCurrentTab();
    }

    /**
     * Zeroes the table and refills it in a fixed order: drink pairings, then sides, then food
     * pairings, then nutrition, each taking the next free tab. Example: a group with only a drink
     * pairing id plus nutrition facts gives [0, 1, 4, 0, 0], so tab 1 is drink pairings and tab 2
     * nutrition.
     */
    private void prepareTabs() {
        mPairings.clear();
        mFoodPairings.clear();
        mSides.clear();

        int index = 0;
        for (int i = 0; i < mViewPages.length; i++) {
            mViewPages[i] = 0;
        }

        if (mMenuItem != null) {
            MenuItemGroup group = mMenuItem.getMenuItemGroup();
            // page 0 always stays the description page
            if (group != null) {
                // A group id of 0 means the group has no pairing of that kind, so no tab is added
                // for it.
                if (group.getDrinkPairingsGroupId() != 0) {
                    mViewPages[++index] = 1;
                }
                if (group.getSidePairingsGroupId() != 0) {
                    mViewPages[++index] = 2;
                }
                if (group.getFoodPairingsGroupId() != 0) {
                    mViewPages[++index] = 3;
                }
            }
            // The nutrition tab is added if the restaurant has allergy facts, or the item has
            // allergy or nutrition facts; mRestaurant must be non-null whenever mMenuItem is.
            if ((mRestaurant.getAllergyFacts() != null
                    && !mRestaurant.getAllergyFacts().isEmpty())
                    || (mMenuItem.getAllergyFacts() != null
                    && !mMenuItem.getAllergyFacts().isEmpty())
                    || (mMenuItem.getNutritionFacts() != null
                    && !mMenuItem.getNutritionFacts().isEmpty())) {
                mViewPages[++index] = 4;
            }
        }
    }

    /**
     * Builds a new list holding only the items with the "badgeok.png" badge, in input order; the
     * input list is left as it is.
     */
    private static List<MenuItem> filterMenuItemsOnOk(List<MenuItem> list) {
        List<MenuItem> menuItemList = new ArrayList<>();
        for (MenuItem item : list) {
            if (hasOk(item.getBadges())) {
                menuItemList.add(item);
            }
        }
        return menuItemList;
    }

    /**
     * Name match ignores case, so "BadgeOK.png" also counts; the badge list and each badge name
     * must be non-null.
     */
    private static boolean hasOk(List<Badge> list) {
        for (Badge badge : list) {
            if (badge.getName().equalsIgnoreCase("badgeok.png")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Row count is chosen by raw tab index. Tab 1 adds a header row in front of its items, e.g.
     * three pairings give four rows with row 0 as the header. An empty list still gives one row,
     * used for the no-results message.
     */
    @Override
    public int getCount() {
        if (mMenuItem == null) {
            return 0;
        }
        switch (getCurTab()) {
            case 0:
                return 1;
            case 1:
                return mPairings.isEmpty() ? 1 : 1 + mPairings.size();
            case 2:
                return mSides.isEmpty() ? 1 : mSides.size();
            case 3:
                return mFoodPairings.isEmpty() ? 1 : mFoodPairings.size();
            case 4:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Positions line up with getCount: on tab 1, position 0 is the header and maps to null, and
     * position n maps to item n - 1. Tabs 2 and 3 map positions one to one.
     */
    @Override
    public Object getItem(int position) {

        switch (getCurTab()) {
            case 0:
                return null;
            case 1:
                return mPairings.isEmpty() || position == 0 ? null : mPairings.get(position - 1);
            case 2:
                return mSides.isEmpty() ? null : mSides.get(position);
            case 3:
                return mFoodPairings.isEmpty() ? null : mFoodPairings.get(position);
            case 4:
                return null;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    /**
     * A null item means either the header row (list non-empty) or the single no-results row (list
     * empty). Items without a description get the more compact layout.
     */
    @Override
    public int getItemViewType(int position) {
        switch (getCurTab()) {
            case 0:
                return DESC;
            case 1: {
                MenuItem item = (MenuItem) getItem(position);
                if (item == null) {
                    if (mPairings.isEmpty()) {
                        return NO_RESULTS;
                    } else {
                        return TEXT;
                    }
                }
                if (TextUtils.isEmpty(item.getDescription())) {
                    return WITHOUT_IMAGE_AND_DESCRIPTION;
                }
                return WITHOUT_IMAGE;
            }
            case 2: {
                MenuItem item = (MenuItem) getItem(position);
                if (item == null) {
                    if (mSides.isEmpty()) {
                        return NO_RESULTS;
                    } else {
                        return TEXT;
                    }
                }
                if (TextUtils.isEmpty(item.getDescription())) {
                    return WITHOUT_IMAGE_AND_DESCRIPTION;
                }
                return WITHOUT_IMAGE;
            }
            case 3: {
                MenuItem item = (MenuItem) getItem(position);
                if (item == null) {
                    if (mFoodPairings.isEmpty()) {
                        return NO_RESULTS;
                    } else {
                        return TEXT;
                    }
                }
                if (TextUtils.isEmpty(item.getDescription())) {
                    return WITHOUT_IMAGE_AND_DESCRIPTION;
                }

                return WITHOUT_IMAGE;
            }
            case 4:
                return NUTRITION;
        }

        return -1;
    }

    /**
     * The view is chosen by page kind from mViewPages, not by raw tab index. Every pairing kind (1
     * to 3) falls to getEmptyView, which hands the content over to the navigation callback.
     */
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        switch (mViewPages[getCurTab()]) {
            case 0:
                return getDescriptionView(position, v, parent);
            case 4:
                return getNutritionView(position, v, parent);
            default:
                return getEmptyView(mViewPages[getCurTab()]);
        }
    }

    /**
     * Builds a full-size centered container and reports its id and the page kind through
     * onTabNavigate. When the app setting isDisplayItemDetailsOnAdd is on, each call gets a fresh
     * random id; otherwise every container shares the fixed id 999999999.
     */
    private View getEmptyView(int i) {
        FrameLayout frameLayout = new FrameLayout(mBaseActivity);

        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        frameLayout.setId(mBaseActivity.getAppSettings().isDisplayItemDetailsOnAdd() ? Math.abs(new Random().nextInt()) : 999999999);

        if (mCallBack != null) {
            mCallBack.onTabNavigate(frameLayout.getId(), i);
        }

        return frameLayout;
    }

    /**
     * Reuses the recycled view as the description view and re-runs init on it each time, so it
     * always reflects the current item, order item and flags.
     */
    private View getDescriptionView(int position, View v,
                                    ViewGroup parent) {
        ItemDetailDescriptionView view = (ItemDetailDescriptionView) v;
        if (view == null) {
            view = new ItemDetailDescriptionView(mBaseActivity, mFragmentStarter, mAccentColor);
        }
        view.init(mRestaurant, mMenuType, mMenuItem, mOrderItem, mBrowseOnly,
                mIsUpdating, mIsDisplayPriceLevelFirst, mMenuItemHideDiscount, mFragmentManager, mListener, mExternalAddButton, mExternalInteractionListener);
        view.setBackgroundColor(mBaseActivity.getResources().getColor(R.color.mgn_item_bg));
        return view;
    }

    /**
     * Row 0 of the drink pairings list gets a "pairings" label, left-aligned and vertically
     * centered. The text is set only when the view is inflated, because a recycled TEXT view
     * already holds it.
     */
    private View getPairingView(int position, View v, ViewGroup parent) {
        if (getItemViewType(position) == TEXT) {
            if (v == null) {
                v = LayoutInflater.from(mBaseActivity).inflate(R.layout.layout_text, parent, false);
                TextView text = (TextView) v.findViewById(R.id.text);
                text.setText(mBaseActivity.getString(R.string.label_pairings));
                LinearLayout ll = (LinearLayout) v;
                ll.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
            return v;
        }
        return getItemView(position, v, parent);
    }

    /**
     * Same as getPairingView, but the header row is blank.
     */
    private View getFoodPairingView(int position, View v, ViewGroup parent) {
        if (getItemViewType(position) == TEXT) {
            if (v == null) {
                v = LayoutInflater.from(mBaseActivity).inflate(R.layout.layout_text, parent, false);
                TextView text = (TextView) v.findViewById(R.id.text);
                text.setText("");
            }
            return v;
        }
        return getItemView(position, v, parent);
    }

    private View getSideView(int position, View v, ViewGroup parent) {
        if (getItemViewType(position) == TEXT) {
            if (v == null) {
                v = LayoutInflater.from(mBaseActivity).inflate(R.layout.layout_text, parent, false);
                TextView text = (TextView) v.findViewById(R.id.text);
                text.setText("");
            }
            return v;
        }
        return getItemView(position, v, parent);
    }

    private View getNutritionView(int position, View v,
                                  ViewGroup parent) {
        // Only a recycled view that is already a nutrition view is reused; any other view is
        // dropped and a new one is built.
        ItemDetailNutritionView view = (v != null && v instanceof ItemDetailNutritionView) ? (ItemDetailNutritionView) v : null;
        if (view == null) {
            view = new ItemDetailNutritionView(mBaseActivity);
        }
        view.init(mRestaurant, mMenuItem);
        return view;
    }

    /**
     * Builds one pairing row. NO_RESULTS gets a text row that names the item's category twice in
     * the format string. Other rows are inflated once per layout type with a ViewHolder stored in
     * the tag, and rebound on every call.
     */
    private View getItemView(int i, View v, ViewGroup parent) {
        int type = getItemViewType(i);
        ViewHolder holder;
        if (type == NO_RESULTS) {
            if (v == null) {
                v = LayoutInflater.from(mBaseActivity).inflate(R.layout.layout_text, parent, false);
                TextView text = (TextView) v.findViewById(R.id.text);
                String category = mMenuItem.getCategory();
                text.setText(String.format(mBaseActivity.getString(R.string.label_no_items_fit_your_profile),
                        category, category));
            }
            return v;
        }
        // For types other than the two row layouts, v stays null and no tag is set.
        LayoutInflater inflater = (LayoutInflater) mBaseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (v == null) {
            holder = new ViewHolder();
            switch (type) {
                case DESC:
                    break;
                case WITHOUT_IMAGE:
                    v = inflater.inflate(R.layout.menu_items_row_without_image, parent, false);
                    holder.description = (TextView) v.findViewById(R.id.descriptionTextView);
                    initHolder(holder, v);
                    break;
                case WITHOUT_IMAGE_AND_DESCRIPTION:
                    v = inflater.inflate(R.layout.menu_items_row_without_image_desc, parent, false);
                    initHolder(holder, v);
                    break;
                case TEXT:
                    break;
                default:
                    break;
            }

            if (v != null) {
                v.setTag(holder);
            }
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // The price text lists the highest price first and adds the lowest only when its amount
        // differs. Example: sizes S at 4.50 and L at 6.00 give "L 6.00 / S 4.50" (amounts as
        // formatted by Utils.formatShortPrice), followed by the calorie text.
        MenuItem item = (MenuItem) getItem(i);
        StringBuilder prices = new StringBuilder();
        Price maxPrice = getMaxPrice(item.getPrices());
        Price minPrice = getMinPrice(item.getPrices());
        if (maxPrice != null) {
            prices.append(maxPrice.getSize() + " " + Utils.formatShortPrice(maxPrice.getAmount()));
        }
        if (minPrice != null) {
            if (maxPrice != null) {
                if (minPrice.getAmount() != maxPrice.getAmount()) {
                    prices.append(" / ");
                    prices.append(minPrice.getSize() + " " + Utils.formatShortPrice(minPrice.getAmount()));
                }
            } else {
                prices.append(" / ");
                prices.append(minPrice.getSize() + " " + Utils.formatShortPrice(minPrice.getAmount()));
            }
        }
        if (prices.length() > 0) {
            prices.substring(0, prices.length() - 1);
        }

        String calories = Utils.getCalories(mRestaurant, item);

        holder.price.setText(prices.toString() + calories);
        holder.name.setText(item.getName());
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
        p.setMargins(Utils.dpToPx(mBaseActivity, 10), 0, 0, 0);
        holder.name.setLayoutParams(p);
        holder.name.setTextColor(mAccentColor);
        // All four badge slots are hidden first, so a recycled row does not keep badges from the
        // item it showed before.
        holder.hotBadge.setVisibility(View.GONE);
        holder.newBadge.setVisibility(View.GONE);
        holder.pairingBadge.setVisibility(View.GONE);
        holder.popularBadge.setVisibility(View.GONE);
        // Show at most four badges, resolved by file name as drawables
        int size = item.getBadges().size() < 5 ? item.getBadges().size() : 4;
        for (int index = 0; index < size; index++) {
            int resID = mBaseActivity.getResources()
                    .getIdentifier(item.getBadges().get(index).getName().
                            substring(0, item.getBadges().get(index).getName().indexOf(".")), "drawable", mBaseActivity.getPackageName());
            holder.badgeList.get(index).setImageResource(resID);
            holder.badgeList.get(index).setVisibility(View.VISIBLE);
        }
        if (type == WITHOUT_IMAGE) {
            holder.description.setText(item.getDescription());
        }
        // The add button's tag carries the item. The row click handler below reads it back through
        // the holder, so a fresh listener is not needed for each item.
        holder.add.setTag(item);
        if (!mBrowseOnly) {
            holder.add.setVisibility(View.VISIBLE);

            // The rounded add background is tinted with the accent color using SRC_IN, which keeps
            // the drawable's shape and replaces its color.
            Drawable d = mBaseActivity.getResources().getDrawable(R.drawable.round_corner_button_add_bg);
            d.setColorFilter(new PorterDuffColorFilter(mAccentColor, PorterDuff.Mode.SRC_IN));
            holder.add.setBackgroundDrawable(d);
            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MenuItem item = (MenuItem) v.getTag();
                    mListener.onAddClick(item, v);
                }
            });

        } else {
            holder.add.setVisibility(View.GONE);
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuItem item = (MenuItem) ((ViewHolder) v.getTag()).add.getTag();
                mListener.onItemClick(item);
            }
        });

        v.setBackgroundColor(mBaseActivity.getResources().getColor(R.color.mgn_item_bg));
        return v;
    }

    /**
     * Looks up the shared row views. badgeList fixes the order in which getItemView fills badge
     * slots.
     */
    private void initHolder(ViewHolder holder, View v) {
        holder.name = (TextView) v.findViewById(R.id.nameTextView);
        holder.price = (TextView) v.findViewById(R.id.priceTextView);
        holder.picture = (ImageView) v.findViewById(R.id.pictureImageView);

        holder.hotBadge = (ImageView) v.findViewById(R.id.hot);
        holder.newBadge = (ImageView) v.findViewById(R.id.newbadg);
        holder.pairingBadge = (ImageView) v.findViewById(R.id.bottle);
        holder.popularBadge = (ImageView) v.findViewById(R.id.cheaf);
        holder.add = (Button) v.findViewById(R.id.menu_items_row_add_button);

        holder.badgeList = new ArrayList<>();
        holder.badgeList.add(holder.newBadge);
        holder.badgeList.add(holder.hotBadge);
        holder.badgeList.add(holder.popularBadge);
        holder.badgeList.add(holder.pairingBadge);
    }

    /**
     * Returns null for a list with a single price, as well as for a null or empty list, so a
     * single-price item shows only its max price. On ties the earliest entry wins.
     */
    public Price getMinPrice(List<Price> list) {
        Price price = null;
        if (list != null && !list.isEmpty()) {
            if (list.size() == 1) {
                return null;
            }
            price = list.get(0);
            for (int i = 1; i < list.size(); i++) {
                if (list.get(i).getAmount() < price.getAmount()) {
                    price = list.get(i);
                }
            }
        }
        return price;
    }

    /**
     * A single entry is returned as is; for a null or empty list the result is null. On ties the
     * earliest maximum wins.
     */
    public Price getMaxPrice(List<Price> list) {
        Price price = null;
        if (list != null && !list.isEmpty()) {
            if (list.size() == 1) {
                return list.get(0);
            }
            price = list.get(0);
            for (int i = 1; i < list.size(); i++) {
                if (list.get(i).getAmount() > price.getAmount()) {
                    price = list.get(i);
                }
            }
        }
        return price;
    }

    /**
     * Implemented by the host to fill the container built by getEmptyView; tab is the page kind
     * from mViewPages (1 to 3), not the tab index.
     */
    public interface NavigationInteraction {
        void onTabNavigate(@IdRes int id, int tab);
    }

    /**
     * Holds the row's subviews so a recycled row can be rebound without repeated findViewById
     * calls; description is set only for the layout that includes it.
     */
    private static final class ViewHolder {

        public ArrayList<ImageView> badgeList;
        public Button add;
        public ImageView newBadge;
        public ImageView hotBadge;
        public ImageView popularBadge;
        public ImageView pairingBadge;
        public TextView description;
        public ImageView picture;
        public TextView name;
        public TextView price;
    }

    /**
     * Callbacks for pairing rows: getItemView calls onAddClick with a MenuItem for the add button
     * and onItemClick for a tap on the whole row.
     */
    public interface MenuItemListener {
        void onAddClick(MenuItem item, View v);
        void onAddClick(OrderMenuItem item, View v);
        void onItemClick(MenuItem item);
    }
}
