/*
 * Turns a menu, grouped by category names, into a sectioned list of category headers and item rows
 * for search results. The constructor resolves two things once: the restaurant's discount for the
 * menu type, and whether ordering is off. getItemView reads both each time it binds a row. Each
 * item is put into one of four view types by whether it has digital assets and a non-empty
 * description, and that type picks the layout and which image and description steps run. Tapping a
 * row calls the listener's onItemClick, and the add button calls onAddClick with quantity 1.
 */
package com.lorlalin.core.old.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Badge;
import com.lorlalin.core.core.api.model.DigitalAsset;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.listeners.MenuItemActionListener;
import com.lorlalin.core.utils.ui.widgets.HorizontalNumberPicker;
import com.lorlalin.core.utils.ui.widgets.phlv.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuItemSearchListAdapter extends SectionedBaseAdapter implements Consts {
    private LayoutInflater mInflater;

    private List<String> mCategories;
    /**
     * Keyed by the strings in mCategories; a category with no entry here counts as an empty
     * section in getCountForSection, but getItem assumes the entry exists.
     */
    private HashMap<String, List<MenuItem>> mMenuItems;
    private MenuItemActionListener mListener;
    private Restaurant mRestaurant;
    private int mMenuType;
    private RestaurantDiscount mDiscount;
    private final BaseActivity mActivity;
    private OrderServiceManager mOrderManager;
    /**
     * The item whose row shows the quantity picker and the done label instead of add.
     */
    private int mChosenItemId;
    /**
     * Computed once in the constructor, so later changes to the intent or the order manager are
     * not seen by this adapter.
     */
    private boolean mOrderDisabled;

    /**
     * View-type ids must stay within 0..3 because getItemViewTypeCount returns 4; the list hands
     * back recycled rows only to a position of the same type, so each id must map to one layout.
     */
    private static final int HAS_ALL = 0;
    private static final int WITHOUT_DESCRIPTION = 1;
    private static final int WITHOUT_IMAGE= 2;
    private static final int WITHOUT_IMAGE_AND_DESCRIPTION = 3;

    public MenuItemSearchListAdapter(BaseActivity activity, List<String> categories, HashMap<String, List<MenuItem>> menuItems, 
                                     Restaurant restaurant, int menuType, int chosenItemId, MenuItemActionListener listener) {
        this.mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mActivity = activity;
        this.mCategories = categories;
        this.mMenuItems = menuItems;
        this.mListener = listener;
        this.mRestaurant = restaurant;
        this.mMenuType = menuType;
        this.mChosenItemId = chosenItemId;
        
        // mRestaurant must be non-null here; a null discount is allowed and getItemView treats it
        // as no per-item discount.
        this.mDiscount = mRestaurant.getDiscount(mMenuType);
        mOrderManager = mActivity.getOrderManager();
        // A true "isBrowseOnly" intent extra or the order manager's verdict alone is enough to
        // hide every add button.
        mOrderDisabled = mActivity.getIntent().getBooleanExtra("isBrowseOnly", false)
        			|| mOrderManager.isOrderDisabled(restaurant, menuType);
    }
    
    public int getChosenItemId() {
    	return mChosenItemId;
    }

    @Override
    public MenuItem getItem(int section, int position) {
        // Fails if the category has no list in the map; getCountForSection guards that case so the
        // list never asks for such positions.
        return mMenuItems.get(mCategories.get(section)).get(position);
    }

    @Override
    public int getSectionCount() {
        return mCategories.size();
    }

    @Override
    public int getCountForSection(int section) {
        if(mMenuItems.get(mCategories.get(section)) != null)
            return mMenuItems.get(mCategories.get(section)).size();
        else
            return 0;
    }


    @Override
    public int getItemViewType(int section, int position) {
        // Two tests decide the type. For example, one asset with description "" gives
        // WITHOUT_DESCRIPTION, and no assets with description "Spicy" gives WITHOUT_IMAGE.
        // equalsIgnoreCase("") just tests for emptiness, and the description must be non-null.
        MenuItem mItem = getItem(section, position);
        if (mItem.getDigitalAssets() != null && mItem.getDigitalAssets().size() > 0) {
            if (mItem.getDescription().equalsIgnoreCase("")) {
                return WITHOUT_DESCRIPTION;
            }
            return HAS_ALL;
        }
        else if (mItem.getDescription().equalsIgnoreCase("")) {
            return WITHOUT_IMAGE_AND_DESCRIPTION;
        }
        return WITHOUT_IMAGE;
    }

    @Override
    public int getItemViewTypeCount() {
        // Must equal the number of view-type constants above.
        return 4;
    }


    @Override
    public View getSectionHeaderView(int section, View divider,
            ViewGroup parent) {
        String categoryName = mCategories.get(section);
        CategoryViewHolder holder;

        // A new header is inflated and its TextView cached in a CategoryViewHolder tag; a recycled
        // header reuses the cached view.
        if(divider == null)
        {
            holder = new CategoryViewHolder();

            divider = mInflater.inflate(R.layout.menu_item_search_category, parent, false);
            holder.category = (TextView) divider.findViewById(R.id.search_category);
            divider.setTag(holder);
        }
        else
        {
            holder = (CategoryViewHolder) divider.getTag();
        }

        // A name containing the substring "null" anywhere is shown blank, the same as a null name.
        if(categoryName != null && !categoryName.contains("null"))
        {
            holder.category.setText(categoryName);
        }
        else
        {
            holder.category.setText("");
        }
        // An empty category hides its header, so it takes no visible space.
        if (getCountForSection(section) == 0) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        return divider;
    }



    @Override
    public View getItemView(int section, int position, View convertView,
            ViewGroup parent) {
        
        Holder holder;
        // The type is computed before inflation so a recycled convertView, which the list only
        // supplies for the same type, already has the matching layout.
        int type = getItemViewType(section, position);
        MenuItem item = getItem(section, position);

        if (convertView == null) {
            holder = new Holder();
            switch (type) {
                case HAS_ALL:
                    convertView = mInflater.inflate(R.layout.menu_items_row, parent, false);
                    initItemHolder(holder, convertView);
                    break;
                case WITHOUT_DESCRIPTION:
                    convertView = mInflater.inflate(R.layout.menu_items_row, parent, false);
                    initItemHolder(holder, convertView);
                    break;
                case WITHOUT_IMAGE:
                    convertView = mInflater.inflate(R.layout.menu_items_row_without_image, parent, false);
                    initItemHolder(holder, convertView);
                    break;
                case WITHOUT_IMAGE_AND_DESCRIPTION:
                    convertView = mInflater.inflate(R.layout.menu_items_row_without_image_desc, parent, false);
                    break;
                default:
                    return new View(mActivity);
            }
            initItemHolder(holder, convertView);
            // The holder rides on the row as its tag; the recycled branch and both click listeners
            // recover it from there.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Refreshed on every bind so click handlers, which read the holder from the tag, act on
        // the item now shown rather than the one the view was first built for.
        holder.menuItem = item;
        convertView.setOnClickListener(mOnClickListener);
    	// A row with no prices, or with a single price under 0.01, is hidden but still occupies
    	// its position. For example, a single 0.00 price is hidden, while two prices of 0.00 and
    	// 3.50 stay visible.
    	if (item.getPrices().size() == 0) {
    		convertView.setVisibility(View.GONE);
    	} else if (item.getPrices().size() == 1 && item.getPrices().get(0).getAmount() < 0.01) {
    		convertView.setVisibility(View.GONE);
    	} else {
    		convertView.setVisibility(View.VISIBLE);
    	}
        // The highest price comes first, then " / " and the lowest if the amounts differ. For
        // example, Small 2.50 and Large 4.00 give "Large 4.00 / Small 2.50" after
        // formatShortPrice. A single price gives only "size amount", because getMinPrice returns
        // null for one element.
        StringBuilder priceTxt = new StringBuilder();
    	Price maxPrice = getMaxPrice(item.getPrices());
    	Price minPrice = getMinPrice(item.getPrices());

    	if (maxPrice != null) {
    	    priceTxt.append(maxPrice.getSize() + " " + Utils.formatShortPrice(maxPrice.getAmount()));
    	}

        if (minPrice != null) {
        	if (maxPrice != null) {
	        	if (minPrice.getAmount() != maxPrice.getAmount()) {
	        		priceTxt.append(" / ");
        			priceTxt.append(minPrice.getSize() + " " + Utils.formatShortPrice(minPrice.getAmount()));
	        	} 
        	} else {
        		priceTxt.append(" / ");
        		priceTxt.append(minPrice.getSize() + " " + Utils.formatShortPrice(minPrice.getAmount()));
        	}
        }
        if (priceTxt.length() > 0) {
            priceTxt.substring(0, priceTxt.length() - 1);
        }
        // The calorie text is appended straight after the price text.
        String calCountText = Utils.getCalories(mRestaurant, item);
        holder.price.setText(priceTxt.toString() + calCountText);
        holder.name.setText(item.getName());

    	// The per-item label appears only for a discount that is not order-level, and only on
    	// items flagged hasDiscount; it shows the discount's name.
    	if (mDiscount != null && !mDiscount.isOrderDiscount()) {
            if (item.hasDiscount()) {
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
        // All four badges are reset first because a recycled row may still show badges from its
        // previous item.
        holder.hotBadge.setVisibility(View.GONE);
        holder.newBadge.setVisibility(View.GONE);
        holder.pairingBadge.setVisibility(View.GONE);
        holder.popularBadge.setVisibility(View.GONE);
        // At most four badge slots are available
        int tagsLength = (item.getBadges().size() < 5) ? item.getBadges().size() : 4;
        // Each badge name is cut before its first '.' and looked up as a drawable, so "hot.png"
        // resolves to drawable "hot". Slots are filled in badgeList order (new, hot, popular,
        // pairing), whatever the badge actually is.
        for (int index = 0; index < tagsLength; index++) {
            String badgeName = item.getBadges().get(index).getName();
            int res = mActivity.getResources().getIdentifier(badgeName.substring(0, badgeName.indexOf(".")),
                    "drawable", mActivity.getPackageName());
            
            holder.badgeList.get(index).setImageResource(res);
            holder.badgeList.get(index).setVisibility(View.VISIBLE);
        }

        switch (type) {
            case HAS_ALL:
            {

                // If a video id is present, the row shows the video thumbnail and a visible play
                // overlay. Otherwise it shows the first digital asset's image, which
                // getItemViewType guarantees exists for this type.
                String youTubeVideoId = item.getYouTubeVideoId();
                String url;
                if (TextUtils.isEmpty(youTubeVideoId)) {
                    url = ImageUtils.getImageL2XFullPath(mActivity, item.getDigitalAssets().get(0));
                    holder.pictureOverlay.setVisibility(View.GONE);
                }
                else {
                    url = Utils.getYouTubeVideoThumbnail(youTubeVideoId);

                    holder.pictureOverlay.setVisibility(View.VISIBLE);
                    // The listener reads the video id from the overlay's tag, so a recycled row
                    // plays the video of the item it currently shows.
                    holder.pictureOverlay.setTag(youTubeVideoId);
                    holder.pictureOverlay.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String videoId = (String) v.getTag();
                            Utils.showYouTubeVideo(mActivity, videoId);
                        }

                    });
                }
                // Picasso loads the url asynchronously into the picture view.
                Picasso
                .get()
                .load(url)
                .into(holder.picture);
                holder.description.setText(item.getDescription());
                break;
            }
            // Same image and video handling as HAS_ALL, but no description text is set.
            case WITHOUT_DESCRIPTION:
            {
                String youTubeVideoId = item.getYouTubeVideoId();
                String url;

                if (TextUtils.isEmpty(youTubeVideoId)) {
                    url = ImageUtils.getImageL2XFullPath(mActivity, item.getDigitalAssets().get(0));
                    holder.pictureOverlay.setVisibility(View.GONE);
                }
                else {
                    url = Utils.getYouTubeVideoThumbnail(youTubeVideoId);

                    holder.pictureOverlay.setVisibility(View.VISIBLE);
                    holder.pictureOverlay.setTag(youTubeVideoId);
                    holder.pictureOverlay.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String videoId = (String) v.getTag();
                            Utils.showYouTubeVideo(mActivity, videoId);
                        }

                    });
                }
                Picasso
                .get()
                .load(url)
                .into(holder.picture);

                break;
            }
            case WITHOUT_IMAGE:
            {
                // This row type and HAS_ALL write the description text.
                holder.description.setText(item.getDescription());
                break;
            }
            case WITHOUT_IMAGE_AND_DESCRIPTION:
            {
                break;
            }
            default:
                break;
        }


        // The picker is hidden by default and shown below only for the chosen item.
        holder.quantityPickerLayout.setVisibility(View.GONE);
        // Hide the add button when ordering is disabled or the item is browse-only
        if(mOrderDisabled || mOrderManager.isMenuItemBrowseOnly(mRestaurant, mMenuType, item)) {
            holder.add.setVisibility(View.GONE);
        } else {
            holder.add.setVisibility(View.VISIBLE);
            // Tagging the holder lets the shared click handler find the item now bound to this
            // row.
            holder.add.setTag(holder);
            
            // An item the order manager already reports via isInCash shows a check-mark background
            // with no text, and its click handler is removed.
            if (mActivity.getOrderManager().isInCash(item.getId())) {
            	holder.add.setBackgroundResource(R.drawable.ic_check_on_green);
				holder.add.setText("");
                holder.add.setOnClickListener(null);
            } else {
                // The add background is tinted with the brand active colour through SRC_IN, which
                // keeps the drawable's shape and replaces its colours.
                Drawable drawable = mActivity.getResources().getDrawable(R.drawable.round_corner_add_btn);
    	        drawable.setColorFilter(new PorterDuffColorFilter(Utils.getBrandActiveColor(mActivity), PorterDuff.Mode.SRC_IN));
                holder.add.setBackgroundDrawable(drawable);
                
            	// Only the chosen item shows the quantity picker and the done label.
            	if (item.getId() == mChosenItemId) {
                    holder.quantityPickerLayout.setVisibility(View.VISIBLE);
                    holder.add.setText(R.string.lbl_done);
                } else {
                    holder.quantityPickerLayout.setVisibility(View.GONE);
                    holder.add.setText(R.string.lbl_add);
                }

                holder.add.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Holder itemHolder = (Holder) v.getTag();
                        MenuItem menuItem = itemHolder.menuItem;
                        // This button always adds quantity 1.
                        mListener.onAddClick(menuItem, 1, itemHolder.add);
                    }

                });
            }
        }

        return convertView;
    }

    /**
     * Resolves every row view by id. badgeList order (new, hot, popular, pairing) defines the slot
     * order the badge loop fills.
     */
    private void initItemHolder(Holder orderItemHolder, View convertView) {
        orderItemHolder.name = (TextView) convertView.findViewById(R.id.nameTextView);
        orderItemHolder.timer = convertView.findViewById(R.id.timer_img);
        orderItemHolder.price = (TextView) convertView.findViewById(R.id.priceTextView);
        orderItemHolder.description = (TextView) convertView.findViewById(R.id.descriptionTextView);
        orderItemHolder.discount = (TextView) convertView.findViewById(R.id.discount);
        orderItemHolder.discountLine = convertView.findViewById(R.id.options_layout_gray_line);
        orderItemHolder.picture = (ImageView) convertView.findViewById(R.id.pictureImageView);
        orderItemHolder.pictureOverlay = (ImageView) convertView.findViewById(R.id.pictureOverlay);
        orderItemHolder.hotBadge = (ImageView) convertView.findViewById(R.id.hot);
        orderItemHolder.newBadge = (ImageView) convertView.findViewById(R.id.newbadg);
        orderItemHolder.pairingBadge = (ImageView) convertView.findViewById(R.id.bottle);
        orderItemHolder.popularBadge = (ImageView) convertView.findViewById(R.id.cheaf);
        orderItemHolder.add = (TextView) convertView.findViewById(R.id.menu_items_row_add_button);
        orderItemHolder.quantityPickerLayout = (ViewGroup) convertView.findViewById(R.id.quantity_layout);
        orderItemHolder.quantityPicker = (HorizontalNumberPicker) convertView.findViewById(R.id.quantity_picker);

        orderItemHolder.badgeList = new ArrayList<>();
        orderItemHolder.badgeList.add(orderItemHolder.newBadge);
        orderItemHolder.badgeList.add(orderItemHolder.hotBadge);
        orderItemHolder.badgeList.add(orderItemHolder.popularBadge);
        orderItemHolder.badgeList.add(orderItemHolder.pairingBadge);
    }

    /**
     * Returns null for a null, empty or single-element list so a lone price is printed once.
     * Otherwise it returns the lowest amount, keeping the first on ties; for example, [4.00, 2.50,
     * 2.50] yields the element at index 1.
     */
    public Price getMinPrice(List<Price> prices) {
		Price minPrice = null;	
    	if (prices != null && !prices.isEmpty()) {
    		if (prices.size() == 1) {
    			minPrice = null;
    		} else {
    			minPrice = prices.get(0);
    			for (int i=1; i<prices.size(); i++) {
    				if (prices.get(i).getAmount() < minPrice.getAmount()) {
    					minPrice = prices.get(i);
    				}
    			}
    		}
    	}
    	
    	return minPrice;
    }

    /**
     * Returns the only element of a single-element list, or the highest amount with the first kept
     * on ties. It returns null only for a null or empty list.
     */
    public Price getMaxPrice(List<Price> prices) {
		Price maxPrice = null;	
    	if (prices != null && !prices.isEmpty()) {
    		if (prices.size() == 1) {
    			return prices.get(0);
    		} else {
	    		maxPrice = prices.get(0);
    			for (int i=1; i<prices.size(); i++) {
    				if (prices.get(i).getAmount() > maxPrice.getAmount()) {
    					maxPrice = prices.get(i);
    				}
    			}
    		}
    	}
    	
    	return maxPrice;
    }

    private static class Holder {
        public ImageView picture;
        public ImageView pictureOverlay;
        public TextView name;
        public TextView description;
        public TextView discount;
        public View discountLine;
        public TextView price;
        public TextView add;
        public ViewGroup quantityPickerLayout;
        public HorizontalNumberPicker quantityPicker;
        public ImageView newBadge;
        public ImageView hotBadge;
        public ImageView popularBadge;
        public ImageView pairingBadge;
        public View timer;

        public ArrayList<ImageView> badgeList;
        
        public MenuItem menuItem;
    }

    @Override
    public long getItemId(int section, int position) {
        // Every row reports id 0 and hasStableIds is false, so the list cannot track rows by id
        // across data changes.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Shared row-click handler; it relies on getItemView having set the row's tag to a Holder
     * whose menuItem is current.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Holder itemHolder = (Holder) v.getTag();

            mListener.onItemClick(itemHolder.menuItem);
        }

    };

    /**
     * Caches the header's TextView so reused headers skip findViewById.
     */
    static class CategoryViewHolder {
        public TextView category;
    }
}
