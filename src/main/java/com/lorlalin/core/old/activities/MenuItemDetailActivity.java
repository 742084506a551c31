/*
 * Shows the full details of one menu item and lets the user add it to the order, update an
 * existing order line, or remove an expired one. onCreate reads the item id and an optional
 * preview item from the launching intent, shows a preview picture and name, then loads the full
 * details through the restaurant manager. When the details arrive, showMenuItemDetails builds the
 * alert banner, tabs, bottom button and price header and hands everything to the list adapter.
 * mMenuItem and mOrderItem are the shared state; invalidate pushes them into the adapter whenever
 * either changes. The enter transition is postponed in onCreate and resumed once the header
 * picture is ready, and the camera button writes a photo into a new MediaStore entry and then
 * offers it for sharing.
 */
package com.lorlalin.core.old.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.DigitalAsset;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuEntry;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.old.adapters.MenuItemDetailAdapter;
import com.lorlalin.core.old.fragments.OrderHolder;
import com.lorlalin.core.old.fragments.dialogs.OrderTypePickerFragment;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.RestaurantUtils;
import com.lorlalin.core.utils.StyleUtils;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.CustomTypefaceSpan;
import com.lorlalin.core.utils.ui.FontFactory;
import com.lorlalin.core.utils.ui.ripple.RippleView;
import com.lorlalin.core.utils.ui.widgets.PullToZoomListViewEx;

import java.util.List;
import java.util.UUID;

/**
 * Detail screen for a single menu item. It acts as the OrderHolder that the adapter reads and
 * writes through getOrderItem and setOrderItem, and as the tab change listener. Its bottom button
 * is the one view registered with its own onClick.
 */
public class MenuItemDetailActivity extends BaseRestaurantActivity
        implements
        TabHost.OnTabChangeListener,
        OrderHolder,
        OrderTypePickerFragment.Callback,
        View.OnClickListener {

    /**
     * Keys under which the current order line and the pending camera Uri survive activity
     * recreation.
     */
    private static final String TAG = "MenuItemDetailActivity";
    private static final String KEY_ORDER_ITEM = "ORDER_ITEM";
    private static final String KEY_PHOTO_URI = "PHOTO_URI";

    /**
     * Tabs act only as a selector: their content views are empty, and the adapter receives the tab
     * host so that it can render the selected section inside the list.
     */
    private TabHost mTabHost;
    private ImageView mCameraImg;
    private ImageView mMainPicIv;
    private TextView mNameTv;
    private TextView mPriceTv;
    /**
     * Button whose label and visibility are chosen by prepareAddToOrderButton: default add text,
     * the update label, or the remove label.
     */
    private Button mAddToOrderLayout;

    /**
     * Set only when the launching intent carries a MenuItem; 0 means none was captured, and then
     * the loaded details keep their own group id.
     */
    private int mMenuItemGroupId;
    /**
     * Required extra; the -1 default makes onCreate throw when it is missing.
     */
    private int mMenuItemId;
    /**
     * Full details, null until loadMenuItemDetails succeeds. showMenuItemDetails, initTabHost,
     * formatImageUrl and prepareAddToOrderButton dereference it, so they must only run once it is
     * set.
     */
    private MenuItemDetails mMenuItem;
    /**
     * Order line being edited; created on first use by getOrderItem with quantity 1, or replaced
     * by setOrderItem and by option results.
     */
    private OrderMenuItem mOrderItem;
    /**
     * True when the intent supplied an existing order line. It is computed before saved state is
     * restored, so after recreation it still reflects the intent, not the restored mOrderItem.
     */
    private boolean mOrderUpdate;
    private MenuItemDetailAdapter mAdapter;

    /**
     * Both flags come from the intent. Updated shows a yellow "item changed" banner; removed shows
     * a red "expired" banner, forces browse-only mode and turns the bottom button into a remove
     * action.
     */
    private boolean mIsUpdatedItem;
    private boolean mIsRemovedItem;
    /**
     * MediaStore entry the camera writes into. It is kept in saved state because the camera round
     * trip may recreate this activity, and it is reset to null after every camera result.
     */
    private Uri mPhotoUri;

    /**
     * Order of steps matters here: the intent is checked first, the preview is shown while the
     * transition is postponed, then the toolbar and the adapter are built. Only after that are the
     * details loaded, because the adapter must exist before showMenuItemDetails updates it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_item_detail);

        mMainPicIv = findViewById(R.id.dish);
        mNameTv = findViewById(R.id.menu_item_name);

        Intent intent = getIntent();
        // A missing id is treated as a programming error and fails fast instead of loading an
        // unknown item.
        mMenuItemId = intent.getIntExtra("menuItemSummaryId", -1);
        if (mMenuItemId == -1) {
            throw new IllegalArgumentException(
                    getString(R.string.msg_exception_menuitimid_extra_is_required));
        }

        MenuItem menuItem = (MenuItem) intent.getExtras().getParcelable("menuItem");
        // The enter transition waits for the header picture. Every branch below must eventually
        // reach supportStartPostponedEnterTransition, directly or through
        // scheduleStartPostponedTransition, or the entering window is not shown.
        supportPostponeEnterTransition();
        if (menuItem == null) {
            // not passed in the intent, load it from the caches
            menuItem = loadMenuItemFromCache(mMenuItemId);
        } else {
            // The group id is taken only from an item passed in the intent. When the item comes
            // from the cache it stays 0 and the loaded details keep their own.
            mMenuItemGroupId = menuItem.getMenuGroupMenuId();
        }


        // getImageUrl returns an empty string rather than null, including when the cache lookup
        // also found nothing, so the placeholder branch covers a missing item as well as an item
        // without media.
        String imgSrc = getImageUrl(menuItem);
        if (imgSrc.isEmpty()) {
            mMainPicIv.setImageResource(R.drawable.blurry_detail);
            scheduleStartPostponedTransition(mMainPicIv);
        } else {
            // Show the preview image from the menu item while the details are loading
            showMainPic(imgSrc, mMainPicIv);
        }

        if (menuItem != null) {
            mNameTv.setText(menuItem.getName());
        }

        mIsUpdatedItem = intent.getBooleanExtra("forUpdate", false);
        mIsRemovedItem = intent.getBooleanExtra("forRemove", false);


        Log.e(TAG, "onCreate: supportPostponeEnterTransition");

        mAddToOrderLayout = (Button) findViewById(R.id.floating_layout);
        StyleUtils.setStyleToBottomButtons(this, mAddToOrderLayout, getRestaurant());

        // An order line in the intent means this screen edits an existing line instead of adding a
        // new one.
        mOrderItem = getIntent().getParcelableExtra("orderItem");
        mOrderUpdate = (mOrderItem != null);

        // Restored values replace the intent ones; a restored null order line means none had been
        // created yet, and getOrderItem will create a fresh one.
        if (savedInstanceState != null) {
            mOrderItem = savedInstanceState.getParcelable(KEY_ORDER_ITEM);
            mPhotoUri = savedInstanceState.getParcelable(KEY_PHOTO_URI);
        }
        initToolbar();
        init();

        // Nothing earlier in onCreate assigns mMenuItem, so on a fresh instance the else branch
        // runs and loadMenuItemDetails receives true, showing progress and reporting errors.
        if (mMenuItem != null) {
            showMenuItemDetails();
            if (getIntent().getBooleanExtra("HAS_DISCOUNT", false)) {
                mMenuItem.setHasDiscount(true);
            }
        } else {
            loadMenuItemDetails(mMenuItem == null);
        }


    }

    /**
     * Picks the header picture from the loaded details instead of the preview item; formatImageUrl
     * returns null when there is no video and no asset, and then the placeholder drawable is
     * shown.
     */
    private void setMainPic(boolean isPostponeTransition) {
        if (isPostponeTransition) {
            supportPostponeEnterTransition();
        }
        String imgSrc = formatImageUrl();

        if (imgSrc != null) {
            showMainPic(imgSrc, mMainPicIv, R.drawable.blurry_detail, isPostponeTransition);
        } else {
            if (isPostponeTransition) {
                scheduleStartPostponedTransition(mMainPicIv);
            }
            mMainPicIv.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.blurry_detail));
        }
    }

    /**
     * A removed item is browse only even when the restaurant accepts orders, so the adapter
     * disables ordering while the bottom button still offers removal.
     */
    @Override
    public boolean isBrowseOnly() {
        return super.isBrowseOnly() || mIsRemovedItem; // handle browse only orders
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_ORDER_ITEM, mOrderItem);
        outState.putParcelable(KEY_PHOTO_URI, mPhotoUri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The adapter is refreshed before the superclass processes the pending item, so the list
     * reflects the current order line during the add.
     */
    @Override
    public void addToOrder(Restaurant restaurant, int menuType, PendingOrderItem pendingItem) {
        invalidate();
        super.addToOrder(restaurant, menuType, pendingItem);
    }

    /**
     * mAdapter is null until init runs; before that point there is nothing to refresh. Otherwise
     * it re-sends the current restaurant, menu type, details, order line and disabled state.
     */
    private void invalidate() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.update(getRestaurant(), getMenuType(), mMenuItem, getOrderItem(),
                isOrderDisabled(), mOrderUpdate);
    }

    @Override
    protected void onAddToOrderAnimationStarted(PendingOrderItem item, Restaurant restaurant,
                                                int menuType) {
        // Update current order item from pending item only if it is exactly the same item
        if (item.getOrderItem() != null && Utils.compare(item.getMenuItem(), mMenuItem)) {
            // setOrderItem also calls invalidate, so the header refresh below runs a second time
            // in this case.
            setOrderItem(item.getOrderItem());
        }
        invalidate();//refresh header
        super.onAddToOrderAnimationStarted(item, restaurant, menuType);
    }

    /**
     *
     * Method overrided to prevent set Title directly
     * @param title CharSequence
     */
    @Override
    public void setTitle(CharSequence title) {

    }

    /**
     * Toolbar is modified in activity layout design.
     */
    @Override
    protected void setActionBarStyle() {
        // The superclass setter is used because this class's own setTitle override ignores its
        // argument.
        if (getSupportActionBar() != null) {
            super.setTitle("");
        }
    }

    /**
     * Installs the layout toolbar with a transparent background, sizes the zoomable header and
     * creates the adapter. The header is half the display height: a 1080 by 1920 display gives a
     * 1080 by 960 header.
     */
    private void init() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        PullToZoomListViewEx listView = (PullToZoomListViewEx) findViewById(R.id.listview);
        // header takes half of the display height
        AbsListView.LayoutParams headerParams =
                new AbsListView.LayoutParams(Utils.getDisplayWidth(this),
                        Utils.getDisplayHeight(this) / 2);

        listView.setHeaderLayoutParams(headerParams);

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();

        boolean showPriceOptionsBeforeAddOnOptions =
                getRestaurant().getDisplayPriceOptionsFirst(getMenuType());
        int desiredColour = Utils.getAccentColor(this, getRestaurant());

        // When the details are not loaded yet the adapter gets a null order line, which keeps
        // getOrderItem from creating and storing an OrderMenuItem built around a null menu item.
        mAdapter = new MenuItemDetailAdapter(this, getRestaurant(),
                getMenuType(), mMenuItem, (mMenuItem == null) ? null : getOrderItem(),
                isOrderDisabled() /*browse only*/, mOrderUpdate, showPriceOptionsBeforeAddOnOptions,
                desiredColour, new MenuItemDetailAdapter.MenuItemListener() {
            @Override
            public void onAddClick(MenuItem menuItem, View view) {
                // A tap on an add control inside the list adds that listed item, not this screen's
                // item, and passes the tapped view to the superclass add.
                MenuItemDetailActivity.this.addToOrder(menuItem, null, view);
            }

            @Override
            public void onItemClick(MenuItem menuItem) {
                // Opening a listed pairing starts another detail screen for that item, forwarding
                // the same menu extra and this screen's restaurant, menu type and browse-only
                // state.
                ActivityNav.gotoMenuItemDetail(MenuItemDetailActivity.this,
                        (Menu) getIntent().getParcelableExtra("menu"),
                        menuItem.getId(), getRestaurant(), getMenuType(), isOrderDisabled(),
                        menuItem.hasDiscount());
            }
        }, mTabHost);

        listView.setAdapter(mAdapter);

        mPriceTv = (TextView) findViewById(R.id.menu_item_price);

        mCameraImg = (ImageView) findViewById(R.id.camera);
        mCameraImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
    }

    /**
     * Returning from the stopped state re-renders from the held details, so banner, tabs, button
     * and adapter reflect order state that may have changed meanwhile; nothing is reloaded from
     * the network.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mMenuItem != null) {
            showMenuItemDetails();
        }
    }

    /**
     * Fetches full details through the restaurant manager. The progress flag controls both the
     * progress shown by the handler and whether errors are passed to the default handling; the
     * cancel and error overrides below answer true for finishing this screen.
     */
    private void loadMenuItemDetails(boolean progress) {
        getRestaurantManager().loadMenuItemDetails(getRestaurant(), mMenuItemId,
                new RequestStateHandler<MenuItemDetails>(MenuItemDetailActivity.this, progress) {
                    @Override
                    public boolean finishOnCancel() {
                        return true;
                    }

                    @Override
                    public boolean finishOnError() {
                        return true;
                    }

                    @Override
                    protected void onError(RequestContext context, ResponseError error) {
                        if (progress) {
                            super.onError(context, error);
                        }
                    }

                    @Override
                    protected void onSuccess(MenuItemDetails data) {
                        // The menu entry from the intent is attached to the loaded details before
                        // they are cached and shown.
                        MenuEntry menuEntry = getIntent().getParcelableExtra("menu");
                        if (menuEntry != null) {
                            data.setMenuEntry(menuEntry);
                        }
                        mMenuItem = data;
                        // Copies the group id captured in onCreate, when one was captured.
                        if (mMenuItemGroupId != 0) {
                            mMenuItem.setMenuGroupMenuId(mMenuItemGroupId);
                        }
                        // The copy handed to the cache is stored before the discount flag below is
                        // applied to mMenuItem.
                        storeMenuItemInCacheAsync(mMenuItem);
                        if (getIntent().getBooleanExtra("HAS_DISCOUNT", false)) {
                            mMenuItem.setHasDiscount(true);
                        }
                        // The adapter, tabs and button are built from the loaded details only
                        // here, after mMenuItem is set.
                        showMenuItemDetails();
                    }
                });
    }

    /**
     * Creates a default line with quantity 1 on first access and keeps it, so later calls return
     * the same object that the adapter edits.
     */
    @Override
    public OrderMenuItem getOrderItem() {
        if (mOrderItem == null) {
            mOrderItem = new OrderMenuItem(mMenuItem, 1);
        }
        return mOrderItem;
    }

    @Override
    public void setOrderItem(OrderMenuItem item) {
        mOrderItem = item;
        invalidate();
    }

    /**
     * Registered only on the bottom button, in prepareAddToOrderButton.
     */
    @Override
    public void onClick(View v) {
        addToOrder();
    }

    /**
     * Decides the bottom button. Ordering disabled hides it unless this is a removal, which must
     * stay reachable on a closed restaurant. For an existing line, a removal shows remove text;
     * more than one price, any option, a customizable item or membership payments show the update
     * label; otherwise it is hidden. Example: an update of an item with one price, no options, not
     * customizable and no membership payments hides the button. Requires mMenuItem set and a
     * current tab present.
     */
    private void prepareAddToOrderButton() {
        if (isOrderDisabled() && !mIsRemovedItem/* to show remove button on closed restaurant*/) {
            mAddToOrderLayout.setVisibility(View.GONE);
        } else {
            mAddToOrderLayout.setVisibility(View.VISIBLE);

            mAddToOrderLayout.setOnClickListener(this);

            if (mOrderUpdate) {
                if (mIsRemovedItem) {
                    mAddToOrderLayout.setText(getResources()
                            .getString(R.string.dialog_remove_btn)); // removeButton

                } else if (mMenuItem.getPrices().size() > 1 || mMenuItem.getOptions().size() > 0
                        || mMenuItem.isCustomizable() || getOrderManager()
                        .supportsMembershipPayments(getRestaurant(),
                                getMenuType())) { // don't change the button if we have only one option
                    // show button
                    mAddToOrderLayout.setVisibility(View.VISIBLE);
                    mAddToOrderLayout.setText(getString(R.string.label_btn_add_update));

                } else {
                    mAddToOrderLayout.setVisibility(View.GONE);
                }
            }

            // On the sides, drinks and food pairings tabs the list shows other items with their
            // own add controls, so the bottom button is hidden there whatever the branches above
            // chose.
            if (mAddToOrderLayout.getVisibility() == View.VISIBLE &&
                    (mTabHost.getCurrentTabTag()
                            .equals(getString(R.string.label_tab_sides)) || mTabHost
                            .getCurrentTabTag().equals(getString(R.string.label_tab_drinks))) ||
                    mTabHost.getCurrentTabTag().equals(getString(R.string.label_tab_food_pairings))) {

                mAddToOrderLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Renders the loaded details: name, alert banner, tabs, bottom button, price header and
     * adapter. initTabHost must run before prepareAddToOrderButton because the button logic reads
     * the current tab tag.
     */
    private void showMenuItemDetails() {
        mNameTv.setText(mMenuItem.getName());

        if (mIsUpdatedItem) {
            // The yellow icon marks a changed item; the red icon below marks an expired one, with
            // a message naming the item, restaurant and formatted menu type.
            findLinearLayout(R.id.alert_dialog_item_has_been_changed).setVisibility(View.VISIBLE);
            findLinearLayout(R.id.alert_dialog_item_has_been_changed)
                    .findViewById(R.id.alert_icon_yellow).setVisibility(View.VISIBLE);
            findTextView(R.id.alert_text).setText(String
                    .format(getString(R.string.dialog_item_has_been_changed),
                            mMenuItem.getName()));

        } else if (mIsRemovedItem) {
            findLinearLayout(R.id.alert_dialog_item_has_been_changed).setVisibility(View.VISIBLE);
            findLinearLayout(R.id.alert_dialog_item_has_been_changed)
                    .findViewById(R.id.alert_icon_red).setVisibility(View.VISIBLE);
            String txt = getString(R.string.dialog_item_expired,
                    mMenuItem.getName(),
                    getRestaurant().getName(),
                    Utils.formatMenuType(this, getMenuType()));
            findTextView(R.id.alert_text).setText(txt);

        } else {
            findLinearLayout(R.id.alert_dialog_item_has_been_changed).setVisibility(View.GONE);
        }

        initTabHost();

        prepareAddToOrderButton();

        // Header price text: the highest price, then a slash and the lowest when they differ. With
        // Large at 12 and Small at 8 it reads "Large <12> / Small <8>" in Utils.formatShortPrice
        // form. With a single price getMinPrice returns null, so only that price appears. A null
        // or empty list leaves the price view unchanged.
        List<Price> prices = mMenuItem.getPrices();
        Price minPrice = null;
        Price maxPrice = null;
        maxPrice = getMaxPrice(prices);
        minPrice = getMinPrice(prices);

        if (prices != null && !prices.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            if (maxPrice != null) {
                builder.append(maxPrice.getSize() + " " + Utils.formatShortPrice(maxPrice.getAmount()));
            }
            if (minPrice != null) {
                if (maxPrice != null) {
                    if (minPrice.getAmount() != maxPrice.getAmount()) {
                        builder.append(" / ");
                        builder.append(minPrice.getSize() + " " + Utils.formatShortPrice(minPrice.getAmount()));
                    }
                } else {
                    builder.append(" / ");
                    builder.append(minPrice.getSize() + " " + Utils.formatShortPrice(minPrice.getAmount()));
                }
            }
            String result = "";
            if (builder.length() > 0) {
                result = builder.substring(0, builder.length() - 1);
            }
            String calories = Utils.getCalories(getRestaurant(), mMenuItem);
            // The shown text is the whole built string followed by the calorie text from
            // Utils.getCalories.
            result = builder.toString() + calories;

            mPriceTv.setText(result);
        }

        mAdapter.update(getRestaurant(), getMenuType(), mMenuItem, getOrderItem(), isOrderDisabled(),
                mOrderUpdate);

    }

    /**
     * Prefers a YouTube thumbnail when the details carry a video id, otherwise the full path of
     * the first digital asset; returns null when neither exists.
     */
    @Nullable
    private String formatImageUrl() {
        String imgSrc = null;
        String youtubeId = mMenuItem.getYouTubeVideoId();
        if (!TextUtils.isEmpty(youtubeId)) {
            imgSrc = Utils.getYouTubeVideoThumbnail(youtubeId);
        } else {
            if (mMenuItem.getDigitalAssets() != null && mMenuItem.getDigitalAssets().size() > 0) {
                imgSrc = ImageUtils.getImageD2XFullPath(this, mMenuItem.getDigitalAssets().get(0));
            }
        }

        return imgSrc;
    }

    /**
     * Same choice as formatImageUrl but for the preview item; accepts null and returns an empty
     * string, never null, which onCreate relies on for its isEmpty check.
     */
    @NonNull
    private String getImageUrl(MenuItem menuItem) {
        String imgSrc = "";
        if (menuItem != null) {
            String youtubeId = menuItem.getYouTubeVideoId();
            if (!TextUtils.isEmpty(youtubeId)) {
                imgSrc = Utils.getYouTubeVideoThumbnail(youtubeId);
            } else {
                if (menuItem.getDigitalAssets() != null && menuItem.getDigitalAssets().size() > 0) {
                    imgSrc = ImageUtils.getImageD2XFullPath(this, menuItem.getDigitalAssets().get(0));
                }
            }
        }

        return imgSrc;
    }


    /**
     * First asks Picasso for a cached copy only (offline policy) so a cached image appears at once
     * and the transition starts after layout. On a miss the transition is started immediately, so
     * the screen is not held back by the network, and the image is fetched at high priority with a
     * placeholder.
     */
    private void showMainPic(String url, final ImageView imageView) {

        // If the image is already cached it is shown immediately
        Picasso.get()
                .load(url)
                .fit().centerCrop().networkPolicy(NetworkPolicy.OFFLINE).into(imageView,
                new Callback() {
                    @Override
                    public void onSuccess() {
                        scheduleStartPostponedTransition(imageView);
                    }

                    @Override
                    public void onError(Exception error) {
                        // don't leave the postponed transition waiting
                        supportStartPostponedEnterTransition();

                        Picasso.get()
                                .load(url)
                                .fit()
                                .placeholder(R.drawable.blurry_detail)
                                .centerCrop()
                                .priority(Picasso.Priority.HIGH)
                                .into(imageView);
                    }
                });
    }


    /**
     * Same cache-first approach with a caller-chosen placeholder. When the cached load fails the
     * network load skips the memory cache for its result. The postponed transition is scheduled on
     * every success and failure path, but only when the caller postponed it.
     */
    private void showMainPic(String url, final ImageView imageView, final int errorRes, final boolean isPostponeTransition) {

        Picasso.get()
                .load(url)
                .fit().centerCrop()
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.e(TAG, "showMainPic onSuccess: scheduleStartPostponedTransition");

                        if (isPostponeTransition) {
                            scheduleStartPostponedTransition(imageView);

                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        Picasso.get()
                                .load(url)
                                .fit()
                                .placeholder(errorRes)
                                .centerCrop()
                                .memoryPolicy(MemoryPolicy.NO_CACHE) //do not cache the error img.
                                .into(imageView, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        Log.e(TAG, "showMainPic onSuccess: supportStartPostponedEnterTransition");

                                        if (isPostponeTransition) {
                                            scheduleStartPostponedTransition(imageView);
                                        }
                                    }

                                    @Override
                                    public void onError(Exception error) {
                                        Log.e(TAG, "showMainPic onError: supportStartPostponedEnterTransition");

                                        if (isPostponeTransition) {
                                            scheduleStartPostponedTransition(imageView);
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * The listener removes itself on its first call so the transition starts only once; returning
     * true lets that frame draw.
     */
    private void scheduleStartPostponedTransition(final View sharedElement) {

        // start the postponed transition once the view is about to be drawn
        sharedElement.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        sharedElement.getViewTreeObserver().removeOnPreDrawListener(this);
                        Log.e(TAG, "scheduleStartPostponedTransition onPreDraw: supportStartPostponedEnterTransition");
                        supportStartPostponedEnterTransition();
                        return true;
                    }
                });
    }


    /**
     * Returns null for one price so the header does not repeat it, and null for a null or empty
     * list. For two or more it scans the list in a single pass from index 0, and the strict
     * comparison keeps the earliest of equal lowest amounts: amounts 10, 6, 6 return the first 6.
     */
    public Price getMinPrice(List<Price> prices) {
        Price min = null;
        if (prices != null && !prices.isEmpty()) {
            if (prices.size() == 1) {
                return null;
            }
            for (int i = 0; i < 1; i++) {
                min = prices.get(i);
                for (int j = 1; j < prices.size(); j++) {
                    if (prices.get(j).getAmount() < min.getAmount()) {
                        min = prices.get(j);
                    }
                }
            }
        }
        return min;
    }

    /**
     * Returns the only price when there is one, null for a null or empty list. Otherwise a single
     * pass from index 0; the strict comparison keeps the earliest of equal highest amounts, so 5,
     * 9, 9 returns the first 9.
     */
    public Price getMaxPrice(List<Price> prices) {
        Price max = null;
        if (prices != null && !prices.isEmpty()) {
            if (prices.size() == 1) {
                return prices.get(0);
            }
            for (int i = 0; i < 1; i++) {
                max = prices.get(i);
                for (int j = 1; j < prices.size(); j++) {
                    if (prices.get(j).getAmount() > max.getAmount()) {
                        max = prices.get(j);
                    }
                }
            }
        }
        return max;
    }

    /**
     * Carries out the bottom button action. A removal deletes the line by its external id and
     * closes the screen. An update either opens the option screen, whose result comes back through
     * onActivityResult and re-enters here with the chosen line, or saves the line and closes.
     * Otherwise the item is added as new, with the bottom button as the view.
     */
    public void addToOrder() {

        OrderServiceManager om = getOrderManager();
        OrderMenuItem orderItem = getOrderItem();
        Restaurant restaurant = getRestaurant();
        int menuType = getMenuType();

        if (mIsRemovedItem) {
            om.removeOrderItem(restaurant, menuType, orderItem.getExternalId());
            finish();

        } else {
            if (mOrderUpdate) {
                MenuItem menuItem = orderItem.getMenuItem();
                if (menuItem != null && om.needChooseOptions(restaurant, menuType, orderItem,
                        menuItem)) {
                    // Kiosk mode uses a different option screen; both report back under
                    // REQUEST_CODE_CHOOSE_OPTION.
                    if (mKioskMode) {
                        ActivityNav.gotoMenuItemOptions(this, REQUEST_CODE_CHOOSE_OPTION,
                                restaurant, menuType, menuItem, null, null, orderItem, 0);
                    } else {
                        ActivityNav.gotoMenuItemOptions2(this,
                                REQUEST_CODE_CHOOSE_OPTION,
                                restaurant, menuType, menuItem,
                                null, null, orderItem, false);
                    }
                } else {
                    om.updateOrderItemOrOption(orderItem, restaurant, menuType);
                    finish();
                }
            } else {
                // Add to order
                super.addToOrder(mMenuItem, orderItem, mAddToOrderLayout);
            }
        }
    }


    /**
     * Creates an empty MediaStore image entry first so the camera writes its full-size picture to
     * a known content Uri. The title is a random UUID plus ".png". When the insert returns null or
     * an empty Uri, no camera is started and no message is shown.
     */
    private void takePicture() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {

            String capturePhotoFileName = UUID.randomUUID().toString() + ".png";

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, capturePhotoFileName);
            values.put(MediaStore.Images.Media.DESCRIPTION,
                    "Picture captured by demo app");
            mPhotoUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (mPhotoUri != null && Uri.EMPTY.equals(mPhotoUri) == false) {

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);

                startActivityForResult(cameraIntent, REQUEST_CODE_TAKE_PICTURE);
            }
        } catch (Exception e) {
            // Any failure is printed, the created entry is removed and no picture is taken.
            e.printStackTrace();
            // Any failure removes the entry created above, clears the Uri and shows the no-camera
            // message.
            if (mPhotoUri != null) {
                getContentResolver().delete(mPhotoUri, null, null);
                mPhotoUri = null;
            }
            showToast(R.string.label_no_camera);
        }

    }

    /**
     * After a successful add, the menu type reported by the order is kept, the local line is
     * replaced with a copy without pending options when it is the same item, and the screen
     * closes.
     */
    @Override
    protected void onOrderItemAdded(OrderMenuItem orderItem, Restaurant restaurant, int menuType) {
        super.onOrderItemAdded(orderItem, restaurant, menuType);

        setMenuType(menuType);

        if (Utils.compare(orderItem.getMenuItem(), mMenuItem)) {
            // don't keep pending options in local item
            mOrderItem = orderItem.copyWithOptionDiscards();
            invalidate();
        }

        finish(); // go back to menu
    }

    // These methods are related to the TabHost

    @Override
    public void onTabChanged(String tabId) {
        // Changing tab can hide or show the bottom button, and the adapter must re-render the list
        // for the selected section.
        prepareAddToOrderButton();
        invalidate();
    }

    /**
     * Ordering is disabled when any of these holds: browse-only mode (which includes removed
     * items), details not loaded, the restaurant disabled for the current menu type (skipped for
     * MENU_TYPE_NONE), the item browse only for that menu type, or no order type available at the
     * restaurant.
     */
    private boolean isOrderDisabled() {
        return isBrowseOnly() || mMenuItem == null || ((getMenuType() != MENU_TYPE_NONE) &&
                        getOrderManager().isOrderDisabled(getRestaurant(), getMenuType()))
                || getOrderManager().isMenuItemBrowseOnly(getRestaurant(),
                getMenuType(), mMenuItem) ||
                getOrderManager().getAvailableOrderTypes(getRestaurant()).isEmpty();
    }

    /**
     * Rebuilds the tabs from scratch each time details are shown. The description tab is always
     * first; drinks, sides and food pairings follow when the item has entries for the current
     * order type, and nutrition when allergy facts exist.
     */
    private void initTabHost() {
        int currentTab = mTabHost.getCurrentTab();

        // The listener is detached during the rebuild so clearing and adding tabs never calls
        // onTabChanged while tabs are half built; it is attached again at the end.
        mTabHost.setOnTabChangedListener(null);
        mTabHost.clearAllTabs();

        SpannableStringBuilder description = new SpannableStringBuilder(
                getString(R.string.label_tab_description));
        description.setSpan(new CustomTypefaceSpan("",
                        FontFactory.getInstance().getTypeface(this, FontFactory.FONT_MAIN_TEXT)), 0,
                description.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        addTab(mTabHost,
                mTabHost.newTabSpec(getString(R.string.label_tab_description)), description);

        OrderType orderType = RestaurantUtils.menuTypeToOrderType(getMenuType(),
                getRestaurant().getPreferences().getInRestaurantOrderFlag());

        // Looks up a cached pairings item keyed by the item id multiplied by 1001, so item 42 is
        // looked up as 42042. It is only used as a fallback when a filtered list below is empty.
        MenuItem pairingsItem = getRestaurantManager()
                .loadMenuItemInCacheAsyncPairings(mMenuItemId * 1001);


        List<MenuItem> pairings = mMenuItem.filterPairingsByOrderType(orderType);
        if (pairings != null && !pairings.isEmpty()) {
            SpannableStringBuilder titleForDrinksTab = new SpannableStringBuilder(
                    getString(R.string.label_tab_drinks));
            titleForDrinksTab.setSpan(
                    new CustomTypefaceSpan("", FontFactory.getInstance()
                            .getTypeface(this, FontFactory.FONT_MAIN_TEXT)), 0, titleForDrinksTab.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            addTab(mTabHost, mTabHost.newTabSpec(getString(R.string.label_tab_drinks)),
                    titleForDrinksTab);
        } else {
            // Fallback: a non-zero drink pairings id loads the groups from the cache and stores
            // them on mMenuItem, so the adapter sees them; an id of 0 means none.
            if (pairingsItem != null) {
                int pairingsId = pairingsItem.getDrinkPairingsId();
                if (pairingsId != 0) { //null try to find in cache
                    pairings = getRestaurantManager().loadMenuItemGroupsFromCache(pairingsId);
                    if (pairings != null && !pairings.isEmpty()) {
                        mMenuItem.setPairings(pairings);
                        SpannableStringBuilder titleForDrinksTab = new SpannableStringBuilder(
                                getString(R.string.label_tab_drinks));
                        titleForDrinksTab.setSpan(
                                new CustomTypefaceSpan("", FontFactory.getInstance()
                                        .getTypeface(this, FontFactory.FONT_MAIN_TEXT)), 0,
                                titleForDrinksTab.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        addTab(mTabHost, mTabHost.newTabSpec(getString(R.string.label_tab_drinks)),
                                titleForDrinksTab);
                    }
                }
            }
        }

        List<MenuItem> sidePairings = mMenuItem.filterSidesByOrderType(orderType);
        if (sidePairings != null && !sidePairings.isEmpty()) {
            SpannableStringBuilder titleForSidesTab = new SpannableStringBuilder(
                    getString(R.string.label_tab_sides));
            titleForSidesTab.setSpan(
                    new CustomTypefaceSpan("", FontFactory.getInstance()
                            .getTypeface(this, FontFactory.FONT_MAIN_TEXT)), 0, titleForSidesTab.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            addTab(mTabHost, mTabHost.newTabSpec(getString(R.string.label_tab_sides)),
                    titleForSidesTab);
        } else {
            // Same fallback for side pairings.
            if (pairingsItem != null) {
                int pairingsId = pairingsItem.getSidePairingsId();
                if (pairingsId != 0) { //null try to find in cache
                    sidePairings = getRestaurantManager().loadMenuItemGroupsFromCache(pairingsId);
                    if (sidePairings != null && !sidePairings.isEmpty()) {
                        mMenuItem.setSides(sidePairings);
                        SpannableStringBuilder titleForSidesTab = new SpannableStringBuilder(
                                getString(R.string.label_tab_sides));
                        titleForSidesTab.setSpan(
                                new CustomTypefaceSpan("", FontFactory.getInstance()
                                        .getTypeface(this, FontFactory.FONT_MAIN_TEXT)), 0,
                                titleForSidesTab.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        addTab(mTabHost, mTabHost.newTabSpec(getString(R.string.label_tab_sides)),
                                titleForSidesTab);
                    }
                }
            }
        }

        List<MenuItem> foodPairings = mMenuItem.filterFoodPairingsByOrderType(orderType);
        if (foodPairings != null && !foodPairings.isEmpty()) {
            SpannableStringBuilder descriptionText = new SpannableStringBuilder(
                    getString(R.string.label_tab_food_pairings));
            descriptionText.setSpan(
                    new CustomTypefaceSpan("", FontFactory.getInstance()
                            .getTypeface(this, FontFactory.FONT_MAIN_TEXT)), 0, descriptionText.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            addTab(mTabHost, mTabHost.newTabSpec(getString(R.string.label_tab_food_pairings)),
                    descriptionText);
        } else {
            // Same fallback for food pairings.
            if (pairingsItem != null) {
                int pairingsId = pairingsItem.getFoodPairingsId();
                if (pairingsId != 0) { //null try to find in cache
                    foodPairings = getRestaurantManager().loadMenuItemGroupsFromCache(pairingsId);
                    if (foodPairings != null && !foodPairings.isEmpty()) {
                        mMenuItem.setFoodPairings(foodPairings);
                        SpannableStringBuilder descriptionText = new SpannableStringBuilder(
                                getString(R.string.label_tab_food_pairings));
                        descriptionText.setSpan(
                                new CustomTypefaceSpan("", FontFactory.getInstance()
                                        .getTypeface(this, FontFactory.FONT_MAIN_TEXT)), 0,
                                descriptionText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        addTab(mTabHost,
                                mTabHost.newTabSpec(getString(R.string.label_tab_food_pairings)),
                                descriptionText);
                    }
                }
            }
        }

        // The nutrition tab appears when either the restaurant or the item has a non-empty allergy
        // fact list.
        if ((getRestaurant().getAllergyFacts() != null && !getRestaurant().getAllergyFacts()
                .isEmpty()) || (mMenuItem.getAllergyFacts() != null && !mMenuItem.getAllergyFacts()
                .isEmpty())) {
            SpannableStringBuilder nutrition = new SpannableStringBuilder(
                    getString(R.string.label_tab_nutrition));
            nutrition.setSpan(new CustomTypefaceSpan("",
                            FontFactory.getInstance().getTypeface(this, FontFactory.FONT_MAIN_TEXT)), 0,
                    nutrition.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            addTab(mTabHost,
                    mTabHost.newTabSpec(getString(R.string.label_tab_nutrition)), nutrition);

        }

        mTabHost.setOnTabChangedListener(this);
        // Restores the previous tab index, clamped to the new count; the description tab
        // guarantees at least one tab. Example: tab 3 was selected and only two tabs exist now, so
        // tab 1 is selected.
        mTabHost.setCurrentTab(Math.min(currentTab, mTabHost.getTabWidget().getTabCount() - 1));
    }

    // Creates empty content views for the tabs
    private static final class TabFactory implements TabHost.TabContentFactory {

        private final Context mContext;

        public TabFactory(Context context) {
            mContext = context;
        }

        /**
         * Zero-size empty views, since each section's content is drawn by the list adapter, not by
         * the tab host.
         */
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);

            return v;
        }

    }

    /**
     * Builds a text indicator for the tab: 7 dp horizontal padding, main text font at 16 sp, grey
     * text when selected and lighter text otherwise. Clearing the key listener removes the editing
     * support that setInputType installs, leaving only the capitalization flag.
     */
    private void addTab(TabHost tabHost, TabHost.TabSpec tabSpec, CharSequence label) {
        int padding = Utils.dpToPx(this, 7);
        TextView tabView = new TextView(this);
        tabView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        tabView.setId(android.R.id.title);
        tabView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        tabView.setTypeface(FontFactory.getInstance().getTypeface(this, FontFactory.FONT_MAIN_TEXT));
        tabView.setTextSize(16.0f);
        tabView.setGravity(Gravity.CENTER);
        tabView.setBackgroundResource(R.drawable.tab_bar_selector);
        tabView.setText(label);
        tabView.setPadding(padding, 0, padding, 0);
        tabView.setKeyListener(null);
        ColorStateList colorStateList = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{-android.R.attr.state_selected},
        },
                new int[]{
                        getResources().getColor(R.color.battleship_grey),
                        getResources().getColor(R.color.lighter_text_color),
                }
        );
        tabView.setTextColor(colorStateList);
        tabSpec.setIndicator(tabView);

        tabSpec.setContent(new TabFactory(this));
        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.addTab(tabSpec);
    }

    /**
     * Wires the back area to close the screen and the ripple to open the current order. The right
     * icon shows the check-in image for in-restaurant orders on dine-in or no menu type; otherwise
     * the brand shopping bag image when the brand has one, else the default order icon. The brand
     * logo is shown when the brand has a logo link.
     */
    private void initToolbar() {
        ImageView orderIcon = (ImageView) findViewById(R.id.order_icon_detailes);
        ImageView logoIcon = (ImageView) findViewById(R.id.logo_icon_left);
        ImageView brandIcon = (ImageView) findViewById(R.id.brand_icon_detailes);
        RippleView ripple = (RippleView) findViewById(R.id.ripple);
        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.back);

        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (orderIcon != null) {
            ripple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    showOrder(getMenuType(), false, false);
                }
            });

        }

        // Update order indicator
        if (getRestaurant().getPreferences().getInRestaurantOrderFlag() && (
                getMenuType() == MENU_TYPE_DINE_IN || getMenuType() == MENU_TYPE_NONE)) {
            // In-restaurant orders only
            orderIcon.setVisibility(View.VISIBLE);
            orderIcon.setImageResource(R.drawable.checked_in_right_icon);
        } else {
            String shoppingBagLink = ImageUtils
                    .getImage2XFullPath(this, getRestaurant().getCompanyBrand()
                            .getShoppingBagImageLink());
            if (shoppingBagLink != null && !shoppingBagLink.isEmpty()) {
                brandIcon.setVisibility(View.VISIBLE);
                orderIcon.setVisibility(View.GONE);
                Picasso.get().load(shoppingBagLink)
                        .fit().into(brandIcon);
            } else { // Standard orders only
                orderIcon.setVisibility(View.VISIBLE);
            }
        }

        String logoLink = getRestaurant().getCompanyBrand().getLogoImageLink();
        if (logoLink != null && !logoLink.isEmpty()) {
            logoLink = ImageUtils.getImage2XFullPath(this, logoLink);
            logoIcon.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(logoLink)
                    .fit()
                    .into(logoIcon);
        } else {
            logoIcon.setVisibility(View.GONE);
        }

    }

    /**
     * CHOOSE_OPTION and EDIT_OPTION both take the order line from the result extra, or from the
     * cache manager's extra item when the extra is absent; only CHOOSE_OPTION then continues the
     * add or update through addToOrder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_OPTION:
                if (resultCode == RESULT_OK) {
                    if ((OrderMenuItem) intent.getParcelableExtra("orderItem") == null) {
                        setOrderItem(getCacheManager().getExtraOrderMenuItem());
                    } else {
                        setOrderItem((OrderMenuItem) intent.getParcelableExtra("orderItem"));
                    }
                    addToOrder();
                }

                break;
            case REQUEST_CODE_EDIT_OPTION:
                if (resultCode == RESULT_OK) {
                    if ((OrderMenuItem) intent.getParcelableExtra("orderItem") == null) {
                        setOrderItem(getCacheManager().getExtraOrderMenuItem());
                    } else {
                        setOrderItem((OrderMenuItem) intent.getParcelableExtra("orderItem"));
                    }
                }

                break;
            case REQUEST_CODE_TAKE_PICTURE:

                if (resultCode == RESULT_OK) {
                    // A finished photo is offered to any app that accepts an image stream; a
                    // cancelled capture deletes the empty MediaStore entry created in takePicture.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, mPhotoUri);
                    sharingIntent.setType("image/*");
                    startActivity(Intent.createChooser(sharingIntent,
                            getString(R.string.msg_share_picture_chooser)));
                } else if (mPhotoUri != null) {
                    getContentResolver().delete(mPhotoUri, null, null);
                }
                // every time a canceled or finished. we will make photoUri = null
                mPhotoUri = null;
                break;

            default:
                break;
        }
    }

    @Override
    public String getTrackableName() {
        return "MenuItemDetails";
    }




    /**
     * Returns true without adding items, so the activity shows an options menu with no entries.
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        return true;
    }

    @Override
    public void markItemAsNotAvailable() {

    }

    @Override
    public void markItemAsSoldOut() {

    }
}
