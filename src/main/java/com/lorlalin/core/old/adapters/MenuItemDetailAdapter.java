/*
 * Feeds a ListView that shows one tab of a menu item's detail screen at a time: a description
 * page, lists of pairings, sides and food pairings, and an allergy facts page. prepareTabs
 * rebuilds the three suggestion lists and the mViewPages table, which maps each TabHost index to a
 * page id. Every adapter method then reads the host's current tab through getCurTab and branches
 * on that page id, so the same adapter gives a different row count, row type and view for each
 * tab. Suggestion rows show the name, a price range, calories, up to four badges and an add
 * button, and report taps to a MenuItemListener. Callers change the item through update and call
 * invalidateTabs after the selected tab changes so the list is redrawn.
 */
package com.lorlalin.core.old.adapters;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Badge;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.utils.RestaurantUtils;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.ItemDetailDescriptionView;
import com.lorlalin.core.utils.ui.widgets.ItemDetailNutritionView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * List adapter built on BaseListAdapter, whose mBaseActivity supplies the preferences, resources,
 * package name and inflation used here.
 */
public class MenuItemDetailAdapter extends BaseListAdapter {

    /**
     * View type ids returned by getItemViewType. They run consecutively from 0 to 5, so
     * getViewTypeCount can return NO_RESULTS + 1 and the list recycles a row only into another row
     * of the same type.
     */
    private static final int DESC = 0;
    private static final int NUTRITION = DESC + 1;
    private static final int WITHOUT_IMAGE = NUTRITION + 1;
    private static final int WITHOUT_IMAGE_AND_DESCRIPTION = WITHOUT_IMAGE + 1;
    private static final int TEXT = WITHOUT_IMAGE_AND_DESCRIPTION + 1;
    private static final int NO_RESULTS = TEXT + 1;

    // Page ids stored in mViewPages, one per visible tab
    private static final int DESCRIPTION = 0;
    /**
     * DESCRIPTION (0) is also the value prepareTabs writes into every slot of mViewPages before
     * filling it, so slot 0 and any index past the last added tab both read as the description
     * page.
     */
    private static final int PAIRINGS = 1;
    private static final int SIDES = 2;
    private static final int FOOD_PAIRINGS = 3;
    private static final int ALLERGY_FACTS = 4;

    private MenuItemListener mListener;
    private int mAccentColor;
    private Restaurant mRestaurant;
    /**
     * Converted, together with the restaurant's in-restaurant order flag, into the OrderType that
     * narrows the pairings, sides and food pairings.
     */
    private int mMenuType;
    private MenuItemDetails mMenuItem;
    private OrderMenuItem mOrderItem;
    private boolean mBrowseOnly;
    private boolean mIsUpdating;
    private TabHost mTabHost;
    private boolean mIsDisplayPriceLevelFirst;

    /**
     * Maps a TabHost tab index to a page id. Slot 0 always holds DESCRIPTION. Slots from 1 onward
     * are filled in the fixed order pairings, sides, food pairings, allergy facts, skipping absent
     * ones, so five slots cover the description plus four optional tabs.
     */
    private int[] mViewPages = new int[5];

    /**
     * Suggestion lists rebuilt by prepareTabs, each sorted so that items carrying the OK badge
     * come first.
     */
    private List<MenuItem> mPairings = new ArrayList<MenuItem>();
    private List<MenuItem> mFoodPairings = new ArrayList<MenuItem>();
    private List<MenuItem> mSides = new ArrayList<MenuItem>();

    /**
     * Stores the display state and builds the tabs at once. mRestaurant must be non-null whenever
     * menuItem is, because prepareTabs reads its preferences and allergy facts.
     */
    public MenuItemDetailAdapter(BaseActivity context, Restaurant restaurant, int menuTy, MenuItemDetails menuItem,
                                 OrderMenuItem orderItem, boolean browseOnly, boolean isUpdating, boolean isDisplayPriceLevelFirst, int accentColor,
                                 MenuItemListener listener, TabHost tabHost) {
        super(context);

        mRestaurant = restaurant;
        mMenuType = menuTy;
        mMenuItem = menuItem;
        mOrderItem = orderItem;
        mBrowseOnly = browseOnly;
        mIsUpdating = isUpdating;
        mAccentColor = accentColor;
        mTabHost = tabHost;
        mListener = listener;
        mIsDisplayPriceLevelFirst = isDisplayPriceLevelFirst;
        prepareTabs();
    }

    /**
     * Replaces the item and its context, rebuilds the lists and the page table, then notifies the
     * list. The accent color, tab host, listener and price-level flag keep their constructor
     * values.
     */
    public void update(Restaurant restaurant, int menuTy, MenuItemDetails menuItem, OrderMenuItem orderItem,
                       boolean browseOnly, boolean isUpdating) {
        mRestaurant = restaurant;
        mMenuType = menuTy;
        mMenuItem = menuItem;
        mOrderItem = orderItem;
        mBrowseOnly = browseOnly;
        mIsUpdating = isUpdating;
        prepareTabs();
        notifyDataSetChanged();
    }

    /**
     * Only notifies the list. getCurTab reads the TabHost live, so after the user switches tabs
     * this makes getCount, getItemViewType and getView answer for the new page without rebuilding
     * the lists.
     */
    public void invalidateTabs() {
        notifyDataSetChanged();
    }

    /**
     * Returns the page id of the tab the host shows, or -1 when no tab is selected. -1 falls to
     * the default branches: zero rows, an ignored view type and a null view.
     */
    private int getCurTab() {
        if (mTabHost.getCurrentTab() == -1) {
            return -1;
        }
        return mViewPages[mTabHost.getCurrentTab()];
    }

    /**
     * Clears the three lists and resets every page slot to DESCRIPTION before rebuilding, so an
     * update never leaves tabs or rows from the previous item. With a null menu item only the
     * description slot remains, and getCount then reports no rows.
     */
    private void prepareTabs() {
        mPairings.clear();
        mFoodPairings.clear();
        mSides.clear();
        int tab = 0;
        for (int i = 0; i < mViewPages.length; ++i) {
            mViewPages[i] = 0;
        }
        if (mMenuItem != null) {
            boolean doDietaryFilter = mBaseActivity.getAppPreferences().isDietaryFilterOn();

            OrderType type = RestaurantUtils.menuTypeToOrderType(mMenuType, mRestaurant.getPreferences()
                    .getInRestaurantOrderFlag());
            List<MenuItem> temp = mMenuItem.filterPairingsByOrderType(type);
            if (temp != null && !temp.isEmpty()) {
                // With the dietary filter on, only items carrying the OK badge are kept. The tab
                // is still added when the filter leaves the list empty, and getCount then shows a
                // single no-results row.
                mPairings.addAll(doDietaryFilter ? filterMenuItemsOnOk(temp) : temp);
                Collections.sort(mPairings, COMPARATOR_BY_OK);
                // tab counts the suggestion tabs added so far, so the post-increment plus one
                // writes to the next free slot after the description. For example, with pairings
                // absent and sides present, sides land in slot 1 and food pairings, if present, in
                // slot 2.
                mViewPages[tab++ + 1] = PAIRINGS;
            }
            temp = mMenuItem.filterSidesByOrderType(type);
            if (temp != null && !temp.isEmpty()) {
                mSides.addAll(doDietaryFilter ? filterMenuItemsOnOk(temp) : temp);
                Collections.sort(mSides, COMPARATOR_BY_OK);
                mViewPages[tab++ + 1] = SIDES;
            }
            temp = mMenuItem.filterFoodPairingsByOrderType(type);
            if (temp != null && !temp.isEmpty()) {
                mFoodPairings.addAll(doDietaryFilter ? filterMenuItemsOnOk(temp) : temp);
                Collections.sort(mFoodPairings, COMPARATOR_BY_OK);
                mViewPages[tab++ + 1] = FOOD_PAIRINGS;
            }
            // The allergy facts tab appears when either the restaurant or the item has facts, in
            // the slot after the last suggestion tab. For example, with only sides present,
            // mViewPages becomes DESCRIPTION, SIDES, ALLERGY_FACTS followed by two unused
            // DESCRIPTION slots.
            if ((mRestaurant.getAllergyFacts() != null && !mRestaurant.getAllergyFacts().isEmpty())
                    || (mMenuItem.getAllergyFacts() != null && !mMenuItem.getAllergyFacts().isEmpty())) {
                mViewPages[tab + 1] = ALLERGY_FACTS;
            }
        }
    }

    /**
     * Returns a new list holding, in their original order, only the items whose badges include the
     * OK badge. The input list is left as it was.
     */
    private static List<MenuItem> filterMenuItemsOnOk(List<MenuItem> items) {
        List<MenuItem> rtn = new ArrayList<MenuItem>();
        for (MenuItem item : items) {
            if (hasOk(item.getBadges())) {
                rtn.add(item);
            }
        }
        return rtn;
    }

    /**
     * Matches a badge by file name ignoring case, so a name differing only in letter case also
     * counts. The badge list must be non-null, since it is iterated directly.
     */
    private static boolean hasOk(List<Badge> badges) {
        for (Badge badge : badges) {
            if (badge.getName().equalsIgnoreCase("badgeok.png")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Orders items with the OK badge before those without and treats all others as equal.
     * Collections.sort is stable, so within each group the menu item's order is kept; after the
     * dietary filter every item ties and the order is unchanged.
     */
    private static final Comparator<MenuItem> COMPARATOR_BY_OK = new Comparator<MenuItem>() {
        @Override
        public int compare(MenuItem item1, MenuItem item2) {
                boolean hasOk1 = hasOk(item1.getBadges());
                boolean hasOk2 = hasOk(item2.getBadges());

                if (hasOk1 && !hasOk2) {
                    return -1;
                } else if (!hasOk1 && hasOk2) {
                    return 1;
                }
                return 0;
        }
    };

    /**
     * Row count per page. Description and allergy facts are single rows. Pairings get a header row
     * plus one row per item, or a single no-results row when empty (1 + 0). Sides and food
     * pairings have no header, so three sides give three rows and an empty list gives one
     * no-results row.
     */
    @Override
    public int getCount() {
        if (mMenuItem == null) {
            return 0;
        }
        switch (getCurTab()) {
            case DESCRIPTION:
                return 1;
            case PAIRINGS:
                return 1 + (mPairings.isEmpty() ? 0 : mPairings.size());
            case SIDES:
                return mSides.isEmpty() ? 1 : mSides.size();
            case FOOD_PAIRINGS:
                return mFoodPairings.isEmpty() ? 1 : mFoodPairings.size();
            case ALLERGY_FACTS:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Maps the position onto the current page's list. On the pairings page, position 0 is the
     * header and position i shows mPairings.get(i - 1), so position 3 shows the third pairing.
     * Sides and food pairings map one to one. A null result marks a header or no-results row.
     */
    @Override
    public Object getItem(int i) {
        switch (getCurTab()) {
            case DESCRIPTION:
                return null;
            case PAIRINGS:
                return mPairings.isEmpty() || i == 0 ? null : mPairings.get(i - 1);
            case SIDES:
                return mSides.isEmpty() ? null : mSides.get(i);
            case FOOD_PAIRINGS:
                return mFoodPairings.isEmpty() ? null : mFoodPairings.get(i);
            case ALLERGY_FACTS:
                return null;
        }
        return null;
    }

    @Override
    public long getItemId(int idx) {
        return idx;
    }

    /**
     * Derives the row type from getItem. A null item means the no-results row when the page's list
     * is empty and the header text otherwise. A real item picks the layout with or without a
     * description line, depending on whether its description is empty.
     */
    @Override
    public int getItemViewType(int position) {
        switch (getCurTab()) {
            case DESCRIPTION: {
                return DESC;
            }
            case PAIRINGS: {
                MenuItem menuItem = (MenuItem) getItem(position);
                if (menuItem == null) {
                    if (mPairings.isEmpty()) {
                        return NO_RESULTS;
                    } else {
                        return TEXT;
                    }
                }
                return TextUtils.isEmpty(menuItem.getDescription())
                        ? WITHOUT_IMAGE_AND_DESCRIPTION : WITHOUT_IMAGE;
            }
            case SIDES: {
                MenuItem menuItem = (MenuItem) getItem(position);
                if (menuItem == null) {
                    if (mSides.isEmpty()) {
                        return NO_RESULTS;
                    } else {
                        return TEXT;
                    }
                }
                return TextUtils.isEmpty(menuItem.getDescription()) ? WITHOUT_IMAGE_AND_DESCRIPTION :
                        WITHOUT_IMAGE;
            }
            case FOOD_PAIRINGS: {
                MenuItem menuItem = (MenuItem) getItem(position);
                if (menuItem == null) {
                    if (mFoodPairings.isEmpty()) {
                        return NO_RESULTS;
                    } else {
                        return TEXT;
                    }
                }
                return TextUtils.isEmpty(menuItem.getDescription()) ? WITHOUT_IMAGE_AND_DESCRIPTION :
                        WITHOUT_IMAGE;
            }
            case ALLERGY_FACTS: {
                return NUTRITION;
            }
            default:
                return IGNORE_ITEM_VIEW_TYPE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return NO_RESULTS + 1;
    }

    /**
     * Dispatches to the builder for the current page. A recycled view handed in always has a
     * matching getItemViewType, so the casts in each builder line up with the view they receive.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getCurTab()) {
            case DESCRIPTION:
                return getDescriptionView(position, convertView, parent);
            case PAIRINGS:
                return getPairingView(position, convertView, parent);
            case SIDES:
                return getSideView(position, convertView, parent);
            case FOOD_PAIRINGS:
                return getFoodPairingView(position, convertView, parent);
            case ALLERGY_FACTS:
                return getNutritionView(position, convertView, parent);
            default:
                return null;
        }
    }

    /**
     * Reuses the description widget when one is offered and re-initialises it with the full
     * current state every time, since a recycled view may still show an earlier item.
     */
    private View getDescriptionView(int position, View convertView, ViewGroup parent) {
        ItemDetailDescriptionView descView = (ItemDetailDescriptionView) convertView;
        if (descView == null) {
            descView = new ItemDetailDescriptionView(mBaseActivity, mAccentColor);
        }
        descView.init(mRestaurant, mMenuType, mMenuItem, mOrderItem, mBrowseOnly, mIsUpdating, mIsDisplayPriceLevelFirst);
        descView.setBackgroundColor(mBaseActivity.getResources().getColor(R.color.mgn_item_bg));
        return descView;
    }

    /**
     * Reuses or creates the nutrition widget and fills it from the restaurant and the item for the
     * allergy facts page.
     */
    private View getNutritionView(int position, View convertView, ViewGroup parent) {
        ItemDetailNutritionView view= (ItemDetailNutritionView) convertView;
        if (view == null) {
            view = new ItemDetailNutritionView(mBaseActivity);
        }
        view.init(mRestaurant, mMenuItem);
        return view;
    }

    /**
     * The TEXT row is the header of a non-empty pairings page. Its label and left alignment are
     * set only when it is inflated; every other row goes to getItemView.
     */
    private View getPairingView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TEXT) {
            if (convertView == null) {
                LayoutInflater inf = LayoutInflater.from(mBaseActivity);
                convertView = inf.inflate(R.layout.layout_text, parent, false);
                TextView tv = (TextView) convertView.findViewById(R.id.text);
                tv.setText(mBaseActivity.getString(R.string.label_pairings));
                ((LinearLayout) convertView).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
            return convertView;
        } else {
            return getItemView(position, convertView, parent);
        }
    }

    /**
     * Same split as getPairingView, except that the header text is left empty; other rows go to
     * getItemView.
     */
    private View getFoodPairingView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TEXT) {
            if (convertView == null) {
                LayoutInflater inf = LayoutInflater.from(mBaseActivity);
                convertView = inf.inflate(R.layout.layout_text, parent, false);
                TextView tv = (TextView) convertView.findViewById(R.id.text);
                tv.setText("");
            }
            return convertView;
        } else {
            return getItemView(position, convertView, parent);
        }
    }

    /**
     * Same pattern as the food pairings page: an empty header for TEXT rows, getItemView for the
     * rest.
     */
    private View getSideView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TEXT) {
            if (convertView == null) {
                LayoutInflater inf = LayoutInflater.from(mBaseActivity);
                convertView = inf.inflate(R.layout.layout_text, parent, false);
                TextView tv = (TextView) convertView.findViewById(R.id.text);
                tv.setText("");
            }
            return convertView;
        } else {
            return getItemView(position, convertView, parent);
        }
    }

    /**
     * Builds a suggestion row. The no-results row is a plain text line formatted with the item's
     * category inserted twice. Any other row keeps a ViewHolder as the view's tag, created with
     * the layout matching its type and read back when the view is recycled.
     */
    private View getItemView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == NO_RESULTS) {
            if (convertView == null) {
                LayoutInflater inf = LayoutInflater.from(mBaseActivity);
                convertView = inf.inflate(R.layout.layout_text, parent, false);
                TextView tv = (TextView) convertView.findViewById(R.id.text);
                String type2 = mMenuItem.getCategory();
                tv.setText(String.format(mBaseActivity.getString(R.string.label_no_items_fit_your_profile),
                        type2, type2));
            }
            return convertView;
        }

        LayoutInflater inf = (LayoutInflater) mBaseActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case WITHOUT_IMAGE: {
                    convertView = inf.inflate(R.layout.menu_items_row_without_image, parent, false);
                    holder.description = (TextView) convertView.findViewById(R.id.descriptionTextView);
                    initHolder(holder, convertView);
                    break;
                }
                case WITHOUT_IMAGE_AND_DESCRIPTION: {
                    convertView = inf.inflate(R.layout.menu_items_row_without_image_desc, parent, false);
                    initHolder(holder, convertView);
                    break;
                }
            }
            if (convertView != null) {
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MenuItem item = (MenuItem) getItem(position);

        StringBuilder sb = new StringBuilder();
        // getMaxPrice returns the only price of a single-price item while getMinPrice returns null
        // for it, so such items show one price. With several prices the text is the highest entry,
        // " / ", then the lowest. For example, S at 5 and L at 8 give the L entry, then the S
        // entry, each amount formatted by Utils.formatShortPrice. Equal highest and lowest amounts
        // show only one entry.
        Price maxPrice = getMaxPrice(item.getPrices());
        Price minPrice = getMinPrice(item.getPrices());

        // Check to see if we should show the price or not
        if (maxPrice != null) {
            sb.append(maxPrice.getSize() + " " + Utils.formatShortPrice(maxPrice.getAmount()));
        }

        if (minPrice != null) {
            if (maxPrice != null) {
                if (maxPrice.getAmount() != minPrice.getAmount()) {
                    sb.append(" / ");
                    sb.append(minPrice.getSize() + " " + Utils.formatShortPrice(minPrice.getAmount()));
                }
            } else {
                sb.append(" / ");
                sb.append(minPrice.getSize() + " " + Utils.formatShortPrice(minPrice.getAmount()));
            }
        }

        if (sb.length() > 0) {
            String test = sb.substring(0, sb.length() - 1);
        }

        // The calories text is appended directly after the price text in the same view.
        String calories = Utils.getCalories(mRestaurant, item);
        holder.price.setText(sb.toString() + calories);
        holder.name.setText(item.getName());
        // The name's left margin is reset to 10dp on every bind, using the holder's existing
        // layout params.
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
        lParams.setMargins(Utils.dpToPx(mBaseActivity, 10), 0, 0, 0);
        holder.name.setLayoutParams(lParams);
        holder.name.setTextColor(mAccentColor);

        // All four badge slots are hidden first so a recycled row doesn't keep the badges of its
        // previous item. Then up to four of the item's badges are shown, filling slots in
        // badgeList order, whatever each badge is. Each image is the drawable resource named by
        // the badge file name up to its first dot, so badgeok.png loads the drawable badgeok.
        holder.hotBadge.setVisibility(View.GONE);
        holder.newBadge.setVisibility(View.GONE);
        holder.pairingBadge.setVisibility(View.GONE);
        holder.popularBadge.setVisibility(View.GONE);
        int length = item.getBadges().size() < 5 ? item.getBadges().size() : 4;
        for (int i = 0; i < length; ++i) {
            int drawable = mBaseActivity.getResources().getIdentifier(
                    item.getBadges().get(i).getName().substring(0,
                            item.getBadges().get(i).getName().indexOf(".")), "drawable", mBaseActivity.getPackageName());
            holder.badgeList.get(i).setImageResource(drawable);

            holder.badgeList.get(i).setVisibility(View.VISIBLE);
        }

        if (type == WITHOUT_IMAGE) {
            holder.description.setText(item.getDescription());
        }
        // The item is stored on the add button even in browse-only mode, because the row click
        // handler reads it from there.
        holder.add.setTag(item);
        if (!mBrowseOnly) {

            holder.add.setVisibility(View.VISIBLE);

            // The add button's background is the rounded drawable tinted with the accent color;
            // SRC_IN keeps the drawable's shape and replaces its color.
            Drawable dr = mBaseActivity.getResources().getDrawable(R.drawable.round_corner_button_add_bg);
            dr.setColorFilter(new PorterDuffColorFilter(mAccentColor, PorterDuff.Mode.SRC_IN));
            holder.add.setBackgroundDrawable(dr);
            holder.add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MenuItem menuItem = (MenuItem) v.getTag();
                    mListener.onAddClick(menuItem, v);
                }
            });
        } else {
            holder.add.setVisibility(View.GONE);
        }

        // A fresh click listener is set on each bind. It reaches the item through the row's
        // ViewHolder tag and then the add button's tag, so it reports the item currently bound.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHolder holder = (ViewHolder) view.getTag();
                MenuItem item = (MenuItem) holder.add.getTag();
                mListener.onItemClick(item);
            }
        });
        convertView.setBackgroundColor(mBaseActivity.getResources().getColor(R.color.mgn_item_bg));
        return convertView;
    }

    /**
     * Looks up the child views shared by both row layouts. badgeList fixes the order in which
     * badge slots fill: new, hot, popular, pairing. The description view is looked up separately,
     * only for the layout that has one.
     */
    private void initHolder(ViewHolder holder, View view) {
        holder.name = (TextView) view.findViewById(R.id.nameTextView);
        holder.price = (TextView) view.findViewById(R.id.priceTextView);
        holder.picture = (ImageView) view.findViewById(R.id.pictureImageView);
        holder.hotBadge = (ImageView) view.findViewById(R.id.hot);
        holder.newBadge = (ImageView) view.findViewById(R.id.newbadg);
        holder.pairingBadge = (ImageView) view.findViewById(R.id.bottle);
        holder.popularBadge = (ImageView) view.findViewById(R.id.cheaf);
        holder.add = (Button) view.findViewById(R.id.menu_items_row_add_button);
        holder.badgeList = new ArrayList<ImageView>();
        holder.badgeList.add(holder.newBadge);
        holder.badgeList.add(holder.hotBadge);
        holder.badgeList.add(holder.popularBadge);
        holder.badgeList.add(holder.pairingBadge);

    }

    /**
     * Returns the lowest-priced entry (the first one on ties), or null for a null or empty list
     * and also for a single price, so a lone price is never shown twice.
     */
    public Price getMinPrice(List<Price> prices) {
        Price minPrice = null;
        if (prices != null && !prices.isEmpty()) {
            if (prices.size() == 1) {
                return null;
            }
            minPrice = prices.get(0);
            for (int i = 1; i < prices.size(); i++) {
                if (prices.get(i).getAmount() < minPrice.getAmount()) {
                    minPrice = prices.get(i);
                }
            }
        }
        return minPrice;
    }

    /**
     * Returns the highest-priced entry (the first one on ties), the sole entry of a one-item list,
     * or null for a null or empty list.
     */
    public Price getMaxPrice(List<Price> prices) {
        Price maxPrice = null;
        if (prices != null && !prices.isEmpty()) {
            if (prices.size() == 1) {
                return prices.get(0);
            }
            maxPrice = prices.get(0);
            for (int i = 1; i < prices.size(); i++) {
                if (prices.get(i).getAmount() > maxPrice.getAmount()) {
                    maxPrice = prices.get(i);
                }
            }
        }
        return maxPrice;
    }

    /**
     * Caches a row's child views; it is stored as the row view's tag when the row is inflated.
     */
    private static final class ViewHolder {
        public TextView description;
        public TextView name;
        public TextView price;
        public ImageView picture;
        public ImageView hotBadge;
        public ImageView newBadge;
        public ImageView pairingBadge;
        public ImageView popularBadge;
        public Button add;
        public ArrayList<ImageView> badgeList;
    }

    /**
     * Receives row taps through onItemClick and add button taps through onAddClick, the latter
     * together with the button view that was tapped.
     */
    public interface MenuItemListener {
        void onItemClick(MenuItem item);

        void onAddClick(MenuItem item, View v);
    }

}
