/*
 * Shows a list of restaurants as list rows and keeps the favourite markers in step with what the
 * user taps. update filters the incoming restaurants by menu type, marks those whose id is in the
 * ids list, moves them to the front, prefetches their logos and then notifies the list. getView
 * picks a layout from the item count when a row is first inflated. It then binds the status
 * overlay, order-type icons, address and distance text and the favourite star. A tap on the star
 * changes the ids list, the restaurant's flag and the restaurant manager's favourites. A guest is
 * sent to sign-in instead. A tap on a row applies the restaurant's brand colours and then hands
 * the restaurant and its logo view to the Callback.
 */
package com.lorlalin.core.old.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.DigitalAsset;
import com.lorlalin.core.core.api.model.Favorite;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.managers.preload.RestaurantsDataPreloader;
import com.lorlalin.core.features.login.SignInActivity;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.utils.DisplayUtils;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.RestaurantUtils;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.RoundedCorner.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter for the restaurants list.
 */
public class RestaurantsAdapterBonapp extends BaseListAdapter
        implements View.OnClickListener {

    /**
     * The activity passed to the constructor. It is used for display height, image paths and the
     * customer lookup in getView.
     */
    private BaseActivity mContext;
    /**
     * The instance of the callback which will be used as event listener for clicks on item views.
     */
    private Callback mCallback;

    /**
     * The list of restaurants to be displayed in this List Adapter.
     */
    private List<Restaurant> mRestaurants = new ArrayList<Restaurant>();

    /**
     * The instance of the preloader/manager for restaurants to manage display optimisations.
     */
    private RestaurantsDataPreloader mRestaurantsPreloader;

    /**
     * The screen width for which the images are loaded and displayed by this adapter.
     * Used to resize the image bitmaps loaded into image views.
     */
    private final int mScreenWidth;

    /**
     * Ids of restaurants favourited through this adapter's star taps. update reads it to set
     * favourite flags, and the star listener adds or removes entries. getView swaps it for an
     * empty list whenever the current customer is a guest, so favourites from earlier taps are no
     * longer applied on the next update.
     */
    List<Integer> ids = new ArrayList<>();
    /**
     * The customer sent along with favourites. getView fills it only once, from the first customer
     * with a nonzero id; after that only setCurrentCustomer changes it.
     */
    private Customer mCurrentCustomer;

    /**
     * Read once at construction. It chooses miles or kilometres for the distance text in every
     * row.
     */
    private final boolean mIsUsLocale;

    /**
     * Constructor for the Restaurants Adapter.
     */
    public RestaurantsAdapterBonapp(final BaseActivity context, final RestaurantsDataPreloader preloader,
                                    final Callback callback) {
        super(context);

        // Save the screen width for the layout.
        final Point dp = DisplayUtils.getDisplaySize(context);
        // Width in pixels, used as the Picasso resize width with height 0. That keeps the aspect
        // ratio, and onlyScaleDown leaves smaller images at their own size.
        mScreenWidth = dp.x;

        // Save the preloader instance.
        mRestaurantsPreloader = preloader;

        // Save the listener to restaurant item clicks.
        mCallback = callback;
        mContext = context;

        final boolean usLocale = Utils.isUsLocale();
        mIsUsLocale = usLocale;
    }

    /**
     * The list is cleared first, so after this call the adapter holds only the filtered
     * restaurants, in input order until sortFavorites reorders them. With MENU_TYPE_NONE every
     * restaurant is kept.
     */
    public void update(final List<Restaurant> restaurants, final int supportedMenuType) {
        // Add the restaurants into internal list for display.
        mRestaurants.clear();

        if (supportedMenuType == Consts.MENU_TYPE_NONE) {
            mRestaurants.addAll(restaurants);
        } else {
            // A restaurant is kept only if the menu types RestaurantUtils reports for it include
            // the requested one.
            for (Restaurant r : restaurants) {
                if (RestaurantUtils.getSupportedMenuTypes(r).contains(supportedMenuType)) {
                    mRestaurants.add(r);
                }
            }
        }

        // The preloader receives the filtered list before the favourites are moved to the front.
        mRestaurantsPreloader.preloadItems(mRestaurants, 10, 0);

        // This loop only ever sets flags to true; a restaurant not in ids keeps whatever flag it
        // already carries. Example: ids [5] with restaurants 3 and 5 flags only restaurant 5.
        for (int i = 0; i < mRestaurants.size(); ++i){

            if (!ids.isEmpty())
            if (ids.contains(mRestaurants.get(i).getId())){

                mRestaurants.get(i).setFavoriteFlag(true);

            }

        }

        // This must run after the flags are set so that the newly marked restaurants move to the
        // top.
        sortFavorites();



        // Warmup the cache for all the restaurants image view which will be created for this adapter.
        warmUpImageCache();

        // Notify the view adapter that data has been updated.
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list object, so changes made through it show up in getCount and
     * getItem without any notify.
     */
    public List<Restaurant> getRestaurants() {
        return mRestaurants;
    }

    /**
     * Warm up the disk cache used by Picasso image loading instance with the logos
     * to be shown by image views.
     */
    private void warmUpImageCache() {
        // Prefetch all logo images via Picasso.
        for (Restaurant r : mRestaurants) {

            // Prefetch the landing page logo of the restaurant.
            final DigitalAsset logo = r.getLandingPageLogoDigitalAssets();
            // Restaurants without a landing-page logo are skipped. fetch downloads the image
            // without a target view, using the same resize and scale-down settings as loadImage.
            if (logo != null) {
                final String logoLink = ImageUtils.getImageD2XFullPath(mContext, logo);
                Picasso.get()
                        .load(logoLink).resize(mScreenWidth, 0).onlyScaleDown()
                        .fetch();
            }

        }
    }

    /**
     * Moves the favorite restaurants to the top of the list, keeping their relative order.
     */
    private void sortFavorites() {


        // The split is stable. Example: [A, B*, C, D*] with B and D favourites becomes [B*, D*, A,
        // C].
        List<Restaurant> nonFav = new ArrayList<Restaurant>();
        List<Restaurant> fav = new ArrayList<Restaurant>();

        for (int i = 0; i < mRestaurants.size(); ++i){
        {
            if (mRestaurants.get(i).isFavoriteFlag()) {

                fav.add(mRestaurants.get(i));

            } else {

                nonFav.add(mRestaurants.get(i));

            }
        }
        }

        // The list is refilled in place rather than replaced, so a reference obtained from
        // getRestaurants keeps seeing the sorted content.
        mRestaurants.clear();
        mRestaurants.addAll(fav);
        mRestaurants.addAll(nonFav);

    }

    /**
     * Update the restaurants list based on the postal code.
     */
    public void updateBasedOnPostal(final List<Restaurant> restaurants, final String postal) {
        // Clear internal list for display.
        mRestaurants.clear();

        // Unlike update, this applies no favourite marking, sorting or logo prefetch. It notifies
        // before preloading.
        for (Restaurant r : restaurants) {
            if(RestaurantUtils.matchesPostalCode(r, postal)){
                mRestaurants.add(r);
            }
        }
        // Notify the view adapter that data has been updated.
        notifyDataSetChanged();
        mRestaurantsPreloader.preloadItems(mRestaurants, 10, 0);
    }

    @Override
    public int getCount() {
        return mRestaurants.size();
    }

    @Override
    public Object getItem(int position) {
        return mRestaurants.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so ids change whenever the list is filtered or
        // reordered.
        return position;
    }


    /**
     * Looks up the platform dimension named status_bar_height and returns 0 when the resource id
     * is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = mBaseActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mBaseActivity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The check runs on every bind, so a guest session keeps ids empty while rows are drawn.
        if(mBaseActivity != null && mBaseActivity.getCustomerManager() != null && mBaseActivity.getCustomerManager().getCustomer() != null && mBaseActivity.getCustomerManager().getCustomer().isGuest())
        {
            ids = new ArrayList<>();
        }


        ViewHolder viewHolder = null;

        // The layout is chosen only when a row is first inflated: one restaurant gets the single
        // layout, two get the double layout unless the app name is "zenbelio", and all other counts
        // get the list layout.
        if (convertView == null) {
            // A holder is created only for a newly inflated row; recycled rows reuse the holder
            // stored in their tag.
            viewHolder = new ViewHolder();

            // If single restaurant list, then we want different view layout to be rendered.
            if (isSingleRestaurant() && mBaseActivity != null ) {

                convertView = mBaseActivity.getLayoutInflater()
                        .inflate(R.layout.list_item_single_restaurant, parent, false);
                // The single-restaurant row is stretched to the parent's current height, which may
                // still be 0 if the parent has not been laid out yet.
                if (parent != null)convertView.getLayoutParams().height = parent.getHeight();
                viewHolder.restaurantLayout = (LinearLayout) convertView.findViewById(R.id.restaurant_layout_info);

                viewHolder.fullLayout = (FrameLayout) convertView.findViewById(R.id.frame);

                if (isSingleRestaurant() && viewHolder.restaurantLayout != null)
                {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.restaurantLayout.getLayoutParams();

                    if (mBaseActivity.getTacitApp().getName().toLowerCase().equals("bonapp") && mBaseActivity.getTacitApp().getName().toLowerCase().equals("fresh rewards"))
                    {

                        params.setMargins(0,0,0,(int) (Utils.getDisplayHeight(mContext) * .4));
                        ViewGroup.LayoutParams layoutParams = viewHolder.fullLayout.getLayoutParams();

                        int actionBarHeight = 0;
                        TypedValue tv = new TypedValue();
                        if (mBaseActivity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                        {
                            // Converts the theme's action bar size attribute into pixels for the
                            // current display metrics.
                            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,mBaseActivity.getResources().getDisplayMetrics());
                        }

                        layoutParams.height = Utils.getDisplayHeight(mContext) - actionBarHeight - getStatusBarHeight();

                        viewHolder.fullLayout.setLayoutParams(layoutParams);

                    }

                    else
                    {
                        // The bottom margin is a quarter of the display height; a 1920 px display
                        // gives 480.
                        params.setMargins(0,0,0,(int) (Utils.getDisplayHeight(mContext) * .25));
                    }
                    viewHolder.restaurantLayout.setLayoutParams(params);
                }
            }
            else if (isDoubleRestaurant() && !mBaseActivity.getTacitApp().getName().equals("zenbelio")){

                convertView = mBaseActivity.getLayoutInflater()
                        .inflate(R.layout.double_restaurant, parent, false);
                viewHolder.restaurantLayout = (LinearLayout) convertView.findViewById(R.id.restaurant_layout_info);
                FrameLayout.LayoutParams params  = (FrameLayout.LayoutParams) viewHolder.restaurantLayout.getLayoutParams();
                // The bottom margin is half of the display height minus 168 px. For example, 1920
                // gives (1920 - 168) / 2 = 876.
                params.setMargins(0,0,0,(Utils.getDisplayHeight(mContext) - 168)/2);
                viewHolder.restaurantLayout.setLayoutParams(params);

            }
            // Otherwise we show the common restaurant list item.
            else {

                convertView = mBaseActivity.getLayoutInflater()
                        .inflate(R.layout.list_item_restaurant_bonapp, parent, false);
                viewHolder.restaurantLayout = (LinearLayout) convertView.findViewById(R.id.restaurant_layout_info);

            }

            // ImageView for preloading only for single restaurant view.
            if (isSingleRestaurant()) {
                // Only the single layout gets this view; for other layouts it stays null, which
                // the logo code checks before using it.
                viewHolder.preloadView = (ImageView) convertView.findViewById(R.id.logo2);
            }

            // Look up the remaining views of the list item.

            viewHolder.logoImageView = (ImageView) convertView.findViewById(R.id.logo);

            // The lookups after this point fill the holder from whichever layout was inflated.
            // Later binding code calls methods on most of these views, so each of the three
            // layouts has to provide them.
            viewHolder.commingSoonTxt = (TextView) convertView.findViewById(R.id.comming_soon_txt);
            viewHolder.reward = (ImageView) convertView.findViewById(R.id.reward);
            viewHolder.commingSoon = (RelativeLayout) convertView.findViewById(R.id.comming_soon);
            viewHolder.customerCardType = (ImageView) convertView.findViewById(R.id.customer_card_type);
            viewHolder.takeout = (ImageView) convertView.findViewById(R.id.order_type_takout);
            viewHolder.delivery = (ImageView) convertView.findViewById(R.id.order_type_delivery);

            viewHolder.pay = (ImageView) convertView.findViewById(R.id.ordert_type_pay);
            viewHolder.dinein = (ImageView) convertView.findViewById(R.id.order_type_dinein);
            viewHolder.addressTextView = (TextView) convertView.findViewById(R.id.address);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.favorite = (ImageView) convertView.findViewById(R.id.favorite);
            viewHolder.favoriteLay = (RelativeLayout) convertView.findViewById(R.id.fav_lay);
            viewHolder.orderFlowLay = convertView.findViewById(R.id.order_flow_layout);
            viewHolder.companyBrandImageView = convertView.findViewById(R.id.company_brand_view);

            // The holder is stored as the tag because onClick reads the bound restaurant and logo
            // view back from it.
            convertView.setTag(viewHolder);
            // Set the click listener on convert view of List Item so we can handle event.
            convertView.setOnClickListener(this);

        } else {
            // A recycled row keeps the views of the layout it was first inflated with, even if the
            // item count has changed since.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set on every bind so that a recycled row does not keep the setting from
        // its previous binding.
        if(mBaseActivity.getAppSettings().getDisplayFavourites()){
            viewHolder.favoriteLay.setVisibility(View.VISIBLE);
        }else {
            viewHolder.favoriteLay.setVisibility(View.GONE);
        }

        if(mBaseActivity.getAppSettings().getDisplayOrderFlowIcons()){
            viewHolder.orderFlowLay.setVisibility(View.VISIBLE);
        }else {
            viewHolder.orderFlowLay.setVisibility(View.GONE);
        }

        // This is reapplied on every bind. For three specific app names, the bottom margin becomes
        // 40% of the display height and the frame height becomes display height minus action bar
        // minus status bar. For example, 1920 display, 168 action bar and 72 status bar give a
        // margin of 768 and a frame height of 1680. Other apps get a margin of a quarter of the
        // display height.
        if (isSingleRestaurant() && viewHolder.restaurantLayout != null && viewHolder.fullLayout != null)
        {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.restaurantLayout.getLayoutParams();

            if (mBaseActivity.getTacitApp().getName().toLowerCase().equals("bonapp")|| mBaseActivity.getTacitApp().getName().toLowerCase().equals("tap2eat") || mBaseActivity.getTacitApp().getName().toLowerCase().equals("fresh rewards"))
            {

                params.setMargins(0,0,0,(int) (Utils.getDisplayHeight(mContext) * .4));
                ViewGroup.LayoutParams layoutParams = viewHolder.fullLayout.getLayoutParams();
                int actionBarHeight = 0;
                TypedValue tv = new TypedValue();
                if (mBaseActivity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                {
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,mBaseActivity.getResources().getDisplayMetrics());
                }
                layoutParams.height = Utils.getDisplayHeight(mContext) - actionBarHeight - getStatusBarHeight();


                viewHolder.fullLayout.setLayoutParams(layoutParams);

            }

            else
            {
                params.setMargins(0,0,0,(int) (Utils.getDisplayHeight(mContext) * .25));
            }

            viewHolder.restaurantLayout.setLayoutParams(params);
        }
        final Restaurant restaurant = mRestaurants.get(position);
        if (restaurant != null) {
            Log.e("restaurant " + restaurant.getId() + ": ", restaurant.getName());
        }
        // The restaurant is kept in the holder so that onClick can pass it to the callback.
        viewHolder.restaurant = restaurant;

        final DigitalAsset logoDigitalAssets = restaurant.getLandingPageLogoDigitalAssets();

        if (restaurant.getPreferences().getBrowseOnlyFlag() || restaurant.getClosedFlag()) {
            viewHolder.commingSoon.setVisibility(View.VISIBLE);
        }

        // Browse-only takes precedence over closed for the overlay text. Either flag shows the
        // overlay, and otherwise it is hidden again for recycled rows.
        if (restaurant.getPreferences().getBrowseOnlyFlag()) {
            viewHolder.commingSoon.setVisibility(View.VISIBLE);
            viewHolder.commingSoonTxt.setText(mBaseActivity.getResources().getString(R.string.comming_soon));
        } else if (restaurant.getClosedFlag()) {
            viewHolder.commingSoon.setVisibility(View.VISIBLE);
            viewHolder.commingSoonTxt.setText(mBaseActivity.getResources().getString(R.string.title_closed));
        } else {
            viewHolder.commingSoon.setVisibility(View.GONE);
        }

        // Load the logo image for single or multiple restaurants (according to count).
        if (getCount() == 1 && viewHolder.preloadView != null) {
            viewHolder.preloadView.setVisibility(View.INVISIBLE);
            loadImage(viewHolder.preloadView, ImageUtils.getImageD2XFullPath(mBaseActivity, logoDigitalAssets));
            viewHolder.logoImageView.setImageResource(R.drawable.mgn_splash);

        } else if (logoDigitalAssets != null) {
            loadImage(viewHolder.logoImageView, ImageUtils.getImageD2XFullPath(mBaseActivity, logoDigitalAssets));
        } else {

                // Cancels any pending Picasso load left from a previous binding of this recycled
                // view, so it cannot replace the placeholder later.
                Picasso.get().cancelRequest(viewHolder.logoImageView);
                viewHolder.logoImageView.setImageDrawable(mBaseActivity.getResources().getDrawable(R.drawable.restaurant_placeholder));

        }

        if (mBaseActivity.getAppSettings().getDisplayBrandLogo() && restaurant.getCompanyBrand() != null) {
            viewHolder.companyBrandImageView.setVisibility(View.VISIBLE);
            loadImage(viewHolder.companyBrandImageView, ImageUtils.getBrandSelectedImagePath(restaurant.getCompanyBrand().getImageLink()));
        }else {
            viewHolder.companyBrandImageView.setVisibility(View.GONE);
        }

        // The customer comes from the activity's customer manager on every bind.
        Customer current = mContext.getCustomerManager().getCustomer();

        if (mCurrentCustomer == null && current != null && current.getId() != 0)
            mCurrentCustomer = current;

        // The card icon shows when either the loyalty program or the gift program exists with a
        // nonzero program id.
        if ((restaurant.getLoyaltyProgram() != null && restaurant.getLoyaltyProgram().getProgramId() != 0) || (restaurant.getGiftProgram() != null && restaurant.getGiftProgram().getProgramId() != 0)) {
            viewHolder.customerCardType.setVisibility(View.VISIBLE);

        } else {
            viewHolder.customerCardType.setVisibility(View.GONE);

        }


        if (restaurant.getPreferences().getTakeOutFlag()) {
            viewHolder.takeout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.takeout.setVisibility(View.GONE);
        }

        if (restaurant.getPreferences().getPayAtCounterFlag()) {
            viewHolder.pay.setVisibility(View.VISIBLE);
        } else {
            viewHolder.pay.setVisibility(View.GONE);
        }

        if (restaurant.getPreferences().getDeliveryFlag()) {
            viewHolder.delivery.setVisibility(View.VISIBLE);
        } else {
            viewHolder.delivery.setVisibility(View.GONE);
        }

        // Either quick-order or in-restaurant ordering is enough to show the dine-in icon.
        if (restaurant.getPreferences().getQuickOrderFlag() || restaurant.getPreferences().getInRestaurantOrderFlag()) {
            viewHolder.dinein.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dinein.setVisibility(View.GONE);
        }

        viewHolder.name.setText(restaurant.getName());
        final Address restaurantAddress = restaurant.getAddress();
        if (restaurantAddress != null && !TextUtils.isEmpty(restaurantAddress.getAddressLine1())) {
            if (mBaseActivity.getAppSettings().getDisplayDistance()) {
                if (restaurant.getDistance() > 0 && Utils.isLocationEnabled(mBaseActivity)) {
                    final String measurement = mIsUsLocale ? Utils.approximate(Utils.getInMiles(restaurant.getDistance())).toString() : Utils.approximate(Utils.getInKms(restaurant.getDistance())).toString();
                    int measurementId = mIsUsLocale ? R.string.part_landing_value_distance_measuring_miles_inline : R.string.part_landing_value_distance_measuring_km_inline;
                    viewHolder.addressTextView.setText(new StringBuilder(restaurantAddress.getAddressLine1()).append(" - ").append(mBaseActivity.getString(measurementId, measurement)).toString());
                } else {
                    viewHolder.addressTextView.setText(restaurantAddress.getAddressLine1());
                }
            } else {
                viewHolder.addressTextView.setText(restaurantAddress.getAddressLine1());
            }

        } else {
            if (mBaseActivity.getAppSettings().getDisplayDistance()) {
                if (restaurant.getDistance() > 0 && Utils.isLocationEnabled(mBaseActivity)) {
                    final String measurement = mIsUsLocale ? Utils.approximate(Utils.getInMiles(restaurant.getDistance())).toString() : Utils.approximate(Utils.getInKms(restaurant.getDistance())).toString();
                    int measurementId = mIsUsLocale ? R.string.part_landing_value_distance_measuring_miles_inline : R.string.part_landing_value_distance_measuring_km_inline;
                    viewHolder.addressTextView.setText(mBaseActivity.getString(measurementId, measurement));
                } else {
                    viewHolder.addressTextView.setText("");
                }

            } else {
                viewHolder.addressTextView.setText("");
            }

        }

        // The star reflects the restaurant's current flag, which the star listener below also
        // updates.
        if (restaurant.isFavoriteFlag()) {

            viewHolder.favorite.setImageResource(R.drawable.star);

        } else {

            viewHolder.favorite.setImageResource(R.drawable.star_outline);


        }

        if (restaurant.hasRewards()) {
            viewHolder.reward.setVisibility(View.VISIBLE);
        } else {
            viewHolder.reward.setVisibility(View.GONE);
        }



        // A final copy is needed so that the anonymous listener can capture the holder.
        final ViewHolder viewHolder1 = viewHolder;
        // A new listener is set on every bind and replaces the old one, so the captured restaurant
        // and position always belong to the row's current binding.
        viewHolder.favoriteLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a non-guest customer can change favourites; otherwise the sign-in screen is
                // opened for a result with request code 112.
                if (mBaseActivity.getCustomerManager() != null && mBaseActivity.getCustomerManager().getCustomer() != null &&!mBaseActivity.getCustomerManager().getCustomer().isGuest()) {
                    if (!restaurant.isFavoriteFlag()) {
                        // Adding records the id in ids, adds a true Favorite to the restaurant
                        // manager and sends the favourites with mCurrentCustomer. The list is not
                        // re-sorted until the next update.
                        ids.add(mRestaurants.get(position).getId());


                        Favorite favorite = new Favorite(mRestaurants.get(position).getId(), true);
                        mBaseActivity.getRestaurantManager().addToFavoritesList(favorite);
                        mBaseActivity.getRestaurantManager().sendFavorites(mBaseActivity, mCurrentCustomer);


                        viewHolder1.favorite.setImageResource(R.drawable.star);
                        restaurant.setFavoriteFlag(true);

                    } else {

                        // Removing rebuilds ids without this restaurant's id and hands a false
                        // Favorite to removeFromFavorites. No sendFavorites call follows on this
                        // path.
                        List<Integer> tempID = new ArrayList<Integer>();
                        for (int i = 0; i < ids.size(); ++i) {
                            if (ids.get(i) != mRestaurants.get(position).getId()) {
                                tempID.add(ids.get(i));
                            }
                        }
                        ids = tempID;
                        Favorite favorite = new Favorite(mRestaurants.get(position).getId(), false);
                        mBaseActivity.getRestaurantManager().removeFromFavorites(favorite);
                        viewHolder1.favorite.setImageResource(R.drawable.star_outline);
                        restaurant.setFavoriteFlag(false);

                    }
                } else
                {
                    final Intent intent = new Intent(mBaseActivity, SignInActivity.class);
                    ActivityNav.applyAnimAndStartActivityForResult(mBaseActivity, intent, 112, ActivityNav.AnimType.SlideFromBottomToTop);
                }
            }
        });

        // Tells the preloader which position was just bound, on every bind.
        mRestaurantsPreloader.moveToPosition(position);

        return convertView;
    }

    /**
     * Load the image into the destination image view using Picasso image loading sdk.
     *
     * @param view      The destination image view to load image into.
     * @param imagePath The image path to the remote endpoint.
     */
    private void loadImage(final ImageView view, final String imagePath) {
        // The placeholder shows while loading and noFade makes the image appear without animation.
        // The resize matches warmUpImageCache.
        Picasso.get().load(imagePath).noFade().resize(mScreenWidth, 0).onlyScaleDown()
                .placeholder(R.drawable.restaurant_placeholder).into(view);
    }

    /**
     * Brand colours are applied only when the restaurant has a company brand. A null or empty
     * colour falls back to the app's primary or accent colour. Color.parseColor throws for
     * unparsable strings, and the empty catch swallows that so the callback below still runs.
     */
    @Override
    public void onClick(final View v) {
        // Get the view holder attached to the view
        final Restaurant rest = ((ViewHolder) v.getTag()).restaurant;
        try {
            if (rest.getCompanyBrand() != null) {
                if (rest.getCompanyBrand().getPrimaryColor() != null) {
                    if (!rest.getCompanyBrand().getPrimaryColor().isEmpty()) {

                        Utils.setBarColor(Color.parseColor(rest.getCompanyBrand().getPrimaryColor()), mBaseActivity);

                    } else {
                        Utils.setBarColor(mBaseActivity.getResources().getColor(R.color.mgn_primary), mBaseActivity);
                    }
                } else {
                    Utils.setBarColor(mBaseActivity.getResources().getColor(R.color.mgn_primary), mBaseActivity);
                }
            }


            if (rest.getCompanyBrand() != null) {
                if (rest.getCompanyBrand().getAccentColor() != null) {
                    if (!rest.getCompanyBrand().getAccentColor().isEmpty()) {

                        Utils.setBrandActiveColor(Color.parseColor(rest.getCompanyBrand().getAccentColor()), mBaseActivity);

                    } else {
                        Utils.setBrandActiveColor(mBaseActivity.getResources().getColor(R.color.mgn_accent), mBaseActivity);
                    }
                } else {
                    Utils.setBrandActiveColor(mBaseActivity.getResources().getColor(R.color.mgn_accent), mBaseActivity);
                }
            }

        } catch (Exception ex) {
        }


        // Fire the listener at the end to provide the image loaded for use in the parent,
        // which can then be used as a transition preview.
        mCallback.onItemClick(this, ((ViewHolder) v.getTag()).restaurant, ((ViewHolder) v.getTag()).logoImageView, v);
    }

    /**
     * Replaces the customer sent with favourites, including one already captured by getView.
     */
    public void setCurrentCustomer(Customer currentCustomer) {
        this.mCurrentCustomer = currentCustomer;
    }

    /**
     * Depends only on the current count, so it can differ from the layout a recycled row was
     * inflated with.
     */
    private boolean isSingleRestaurant() {
        return getCount() == 1;
    }

    private boolean isDoubleRestaurant() {
        return getCount() == 2;
    }


    /**
     * The view holder holds the restaurant data object & every view reference within the list item
     * group layout, so we don't need to do a findViewById() every time the view is re-rendered.
     */
    private static final class ViewHolder {


        /**
         * Stays null unless the row was inflated with the single-restaurant layout.
         */
        public ImageView preloadView;
        public ImageView delivery;
        public RelativeLayout commingSoon;
        public TextView commingSoonTxt;
        public LinearLayout restaurantLayout;
        // The image view display the logo for the restaurant.
        public ImageView logoImageView;
        // The image view marking restaurants that have rewards.
        public ImageView reward;
        // The text view which shows restaurant address.


        TextView addressTextView;
        // The reference to the restaurant for this view holder.
        Restaurant restaurant;

        public ImageView takeout;
        ImageView customerCardType;
        public ImageView dinein;
        public ImageView pay;
        public ImageView favorite;
        public TextView name;
        public RelativeLayout favoriteLay;
        public LinearLayout orderFlowLay;
        public RoundedImageView companyBrandImageView;

        /**
         * Looked up only for the single-restaurant layout; getView checks it for null before
         * resizing.
         */
        FrameLayout fullLayout;
    }

    /**
     * The callback interface for receiving event callbacks from the view adapter.
     */
    public interface Callback {

        /**
         * The callback for item clicked.
         */
        void onItemClick(RestaurantsAdapterBonapp adapter, Restaurant item, ImageView imageView, View view);

    }
}
