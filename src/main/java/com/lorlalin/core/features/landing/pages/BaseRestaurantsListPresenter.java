/*
 * Presents a paged restaurant list on a landing page and binds its rows. showRestaurants caches
 * every incoming list. Once the view is active, ready and created, it picks a layout by size: one
 * restaurant goes to a single view, two to a two-restaurant view, and any other count to the list.
 * List changes after the first are diffed with DiffUtil on a worker thread and applied through a
 * queue on the calling thread; mRestaurants is the source that row binding and click handlers
 * read. onRefreshRestaurantList sets a flag that the next list update consumes to stop the spinner
 * and scroll to the top.
 */
package com.lorlalin.core.features.landing.pages;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.DigitalAsset;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.data.RestaurantsDataSource;
import com.lorlalin.core.features.landing.pages.adapter.DiffUtilCallback;
import com.lorlalin.core.features.landing.pages.adapter.ItemClickListener;
import com.lorlalin.core.features.landing.pages.adapter.RepositoryRowView;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public abstract class BaseRestaurantsListPresenter implements BaseRestaurantsListContract.Presenter {

    private static final String TAG = BaseRestaurantsListPresenter.class.getSimpleName();

    private final Settings mAppSettings;
    private final RestaurantsDataSource mRestaurantsDataSource;

    /**
     * Set only through setViewReadyFlag; while it is false, showRestaurants caches data but
     * changes nothing on screen.
     */
    protected boolean mIsViewReady;
    /**
     * Package-private so subclasses can cast it to their own view contract.
     */
    BaseRestaurantsListContract.View mView;
    /**
     * Remembers that an all-loaded page removed the scroll listener, so the next page that is not
     * all loaded adds it back exactly once.
     */
    private boolean mIsScrollListenerWasRemoved;
    /**
     * Set by onRefreshRestaurantList and cleared by changeListPositionToTop, so the scroll to the
     * top happens once per manual refresh.
     */
    private boolean mIsManualRefreshStarted;

    /**
     * Stored together with mCachedRestaurants by cacheCurrentData.
     */
    private int mCachedOffset;
    private int mCachedLimitRestaurants;

    //this list is used as the list view source
    //USE IT ONLY in ui thread (onBind...)
    private List<Restaurant> mRestaurants = new ArrayList<>();

    /**
     * The last list given to showRestaurants, stored even when the view was not ready to show it;
     * null until the first call.
     */
    private List<Restaurant> mCachedRestaurants;

    //list of list updates
    private Queue<List<Restaurant>> pendingUpdates = new ArrayDeque<>();

    public BaseRestaurantsListPresenter(@NonNull TacitApp tacitApp, @NonNull BaseRestaurantsListContract.View view) {
        mView = view;
        mAppSettings = tacitApp.getSettings();
        mRestaurantsDataSource = tacitApp.getDataManager().getRestaurantsDataSource();
    }

    /**
     * Checks active, then the ready flag, then view creation, and logs the first check that fails;
     * both this presenter and the delivery presenter gate drawing on it.
     */
    @Override
    public boolean isViewReady() {
        if (!mView.isActive()) {
            mView.logChild("showRestaurants: not active");
            return false;
        }
        if (!mIsViewReady) {
            mView.logChild("showRestaurants: not ready");
            return false;
        }
        if (!mView.isViewCreated()) {
            mView.logChild("showRestaurants: view not created");
            return false;
        }
        return true;
    }

    @Override
    public void showRestaurants(final List<Restaurant> restaurants, int offset, int limitRestaurants, boolean isAllLoaded) {

        mView.logChild("showRestaurants:-start showRestaurants: offset: " + offset + " restaurants().size:" + restaurants.size());

        // Caching comes before the readiness check so getCachedRestaurants reflects the latest
        // data even when nothing is drawn.
        cacheCurrentData(restaurants, offset, limitRestaurants);

        if (!isViewReady()) {
            return;
        }

        // An all-loaded page stops paging: the scroll listener is removed and the footer progress
        // is hidden.
        if (isAllLoaded) {
            mView.removeScrollListener();
            mView.setAdapterProgress(false);
            mIsScrollListenerWasRemoved = true;
        } else if (mIsScrollListenerWasRemoved) {
            mIsScrollListenerWasRemoved = false;
            mView.addScrollListener();
        }

        if (restaurants.size() == 1) {

            //WE NEED TO CREATE A COPY HERE SO IT DOES NOT UPDATE mRestaurants in real time
            mRestaurants = new ArrayList<>(restaurants);
            // Clearing the queue makes any diff still running on a worker thread fail the identity
            // check in applyDiffResult, so it cannot overwrite this list.
            pendingUpdates.clear();

            mView.setListVisible(true);
            // When the setting keeps a single restaurant inside the list, the single and
            // two-restaurant views are left untouched and the one row shows in the visible list.
            if (!mAppSettings.isSingleRestaurantShowInside()) {
                mView.showSingleView(true);
                mView.showTwoRestaurantView(false);
            }
            mView.setRefreshingLoading(false);
        } else if (restaurants.size() == 2) {

            //WE NEED TO CREATE A COPY HERE SO IT DOES NOT UPDATE mRestaurants in real time
            mRestaurants = new ArrayList<>(restaurants);
            pendingUpdates.clear();

            mView.setListVisible(false);
            mView.showSingleView(false);

            mView.showTwoRestaurantView(true);

            mView.setRefreshingLoading(false);
        } else {

            mView.showSingleView(false);
            mView.showTwoRestaurantView(false);

            // With rows already on screen, the new list, even an empty one, goes through the diff
            // path. Otherwise the whole list is refreshed, animated in and, after a manual
            // refresh, scrolled to the top.
            if (mRestaurants.size() > 0) {
                // The queue head is the list whose diff is in flight, and later lists wait behind
                // it. Example: A arrives and starts diffing while B and C are queued; when A is
                // applied, B is diffed against A, then C against B.
                pendingUpdates.add(restaurants);

                //if there are pending updates and we add another we return here
                //this work is done just to calculate the restaurantCell diff in background in order not to block the main thread
                if (pendingUpdates.size() > 1) {
                    return;
                }
                updateItemsInternal(restaurants);
            } else {
                //WE NEED TO CREATE A COPY HERE SO IT DOES NOT UPDATE mRestaurants in real time
                mRestaurants = new ArrayList<>(restaurants);

                // An empty first list draws nothing and leaves the refreshing indicator as it was.
                if (mRestaurants.size() > 0) {
                    mView.refreshList();
                    animateAppearList();
                    changeListPositionToTop();
                }
            }
        }
    }

    @Override
    public List<Restaurant> getCachedRestaurants() {

        // Returns a fresh empty list, rather than null, before the first showRestaurants call.
        return mCachedRestaurants == null ? new ArrayList<Restaurant>() : mCachedRestaurants;
    }

    /**
     * Collects the landing logos of up to the first three restaurants, skipping nulls, for the
     * view to warm up before its appear animation. The refreshing indicator is turned off only
     * when the warm-up listener fires and the view is still active.
     */
    private void animateAppearList() {

        final List<DigitalAsset> assets = new ArrayList<>();
        int restaurantsCount = mRestaurants.size();

        // warm up the logos of the first three restaurants
        for (int i = 0; i < 3; i++) {

            if (restaurantsCount > i) {
                Restaurant restaurant = mRestaurants.get(i);
                DigitalAsset logoDigitalAssets = restaurant.getLandingPageLogoDigitalAssets();
                if (logoDigitalAssets != null) {
                    assets.add(logoDigitalAssets);
                }
            }
        }

        BaseRestaurantsListContract.View.ImageWarmUpListener listener = new BaseRestaurantsListContract.View.ImageWarmUpListener() {
            @Override
            public void onImageWarmedUp() {
                if (mView.isActive()) {
                    mView.setRefreshingLoading(false);
                }
            }
        };

        mView.animateAppear(assets, listener);
    }

    /**
     * Snapshots mRestaurants because dispatchUpdates later clears and refills that same list in
     * place, which would change the old side of a diff that is still running.
     */
    private void updateItemsInternal(final List<Restaurant> newItems) {
        final List<Restaurant> oldItems = new ArrayList<>(mRestaurants);

        // A Handler made with no arguments is bound to the calling thread's Looper, so a diff
        // computed on the new thread is applied back on the thread that called showRestaurants.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtilCallback(oldItems, newItems));

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        applyDiffResult(newItems, result);
                    }
                });
            }
        };

        new Thread(runnable).start();
    }

    /**
     * Applies a diff only if its list is still the queue head. If showRestaurants cleared the
     * queue or another list is at the head, the result is stale and is dropped.
     */
    private void applyDiffResult(List<Restaurant> newItems, DiffUtil.DiffResult result) {

        //diff is done and we can apply tha change
        if (pendingUpdates.peek() != newItems) {
            return;
        }
        pendingUpdates.remove();

        dispatchUpdates(newItems, result);

        changeListPositionToTop();

        if (pendingUpdates.size() > 0) {
            //if there are more internalUpdate triggers the first one will be done and then recursively we will update the list to the last pending update
            updateItemsInternal(pendingUpdates.peek());
        }
    }

    /**
     * Acts only after onRefreshRestaurantList: it stops the refreshing indicator, scrolls to the
     * first row and clears the flag.
     */
    private void changeListPositionToTop() {
        if (mIsManualRefreshStarted) {
            mIsManualRefreshStarted = false;
            mView.setRefreshingLoading(false);
            mView.scrollToPosition(0);
        }
    }

    /**
     * mRestaurants is refilled in place, so the list object that binding and click handlers read
     * keeps its identity.
     */
    private void dispatchUpdates(List<Restaurant> newItems, DiffUtil.DiffResult result) {
        mView.showUpdatedAdapter(result);
        mRestaurants.clear();
        mRestaurants.addAll(newItems);
    }

    @Override
    public void onRefreshRestaurantList() {
        if (mView.isActive()) {

            mView.resetScrollingListener();
            mView.setAdapterProgress(true);
            mView.setRefreshingLoading(true);
            mIsManualRefreshStarted = true;
        }
    }

    @Override
    public void onBindRepositoryRowViewAtPosition(int position, RepositoryRowView newsIndexRowView, int rowType) {
        // An empty source makes binding a no-op rather than failing on get(position).
        if (mRestaurants.size() == 0) {
            return;
        }

        Restaurant restaurant = mRestaurants.get(position);

        newsIndexRowView.setTitle(restaurant.getName());

        formAddress(newsIndexRowView, restaurant);

        // Prefers the landing-page logo and falls back to the general logo; with neither, no
        // picture is set on the row.
        DigitalAsset imageDigitalAsset = restaurant.getLandingPageLogoDigitalAssets();

        if (imageDigitalAsset == null) {
            imageDigitalAsset = restaurant.getLogoDigitalAssets();
        }

        if (imageDigitalAsset != null) {
            newsIndexRowView.setPicture(imageDigitalAsset);
        }

        boolean favouriteEnabled = mAppSettings.getDisplayFavourites();

        newsIndexRowView.setShowFavourite(favouriteEnabled);

        if (favouriteEnabled) {
            newsIndexRowView.setFavouriteEnable(restaurant.isFavoriteFlag());
        }

        if (mAppSettings.getDisplayBrandLogo()) {
            newsIndexRowView.setCompanyBrandLogo(restaurant.getCompanyBrand().getImageLink());
        }

        // The label shows for browse-only or closed restaurants, and closed wins in the text.
        // Example: browse-only and closed gives setTextComingOrClosed(false), while browse-only
        // and open gives true.
        boolean displayComingOrClosed = restaurant.getPreferences().getBrowseOnlyFlag() || restaurant.getClosedFlag();
        newsIndexRowView.setShowComingOrClosed(displayComingOrClosed);

        if (displayComingOrClosed) {
            boolean isBrowseOnly = !restaurant.getClosedFlag();
            newsIndexRowView.setTextComingOrClosed(isBrowseOnly);
        }

        // News text is bound only when exactly one restaurant is shown.
        if (isSingleViewShowing()) {

            newsIndexRowView.setNews(restaurant.getNewsText());
        }
    }

    /**
     * Builds the row's address from the first address line, or an empty string. When the distance
     * setting is on and the distance is above zero, it appends a space and the approximated
     * distance, in miles under a US locale and in kilometres otherwise.
     */
    private void formAddress(RepositoryRowView repositoryRowView, Restaurant restaurant) {
        //This is the address that appears on the list
        Address address = restaurant.getAddress();
        StringBuilder addressText = new StringBuilder();

        String addr =  TextUtils.isEmpty(address.getAddressLine1()) ? "" : address.getAddressLine1();
        addressText.append(addr);

        boolean inUnitedStates = true;
        double distance = restaurant.getDistance();

        boolean showDistance = mAppSettings.getDisplayDistance() && distance > 0;

        if (showDistance) {
            addressText.append(" ");
            if (Utils.isUsLocale()) {
                addressText.append(Utils.approximate(Utils.getInMiles(distance)));
                inUnitedStates = false;
            } else {
                addressText.append(Utils.approximate(Utils.getInKms(distance)));
            }
        }

        repositoryRowView.setAddress(addressText.toString(), showDistance, inUnitedStates);
    }

    @Override
    public int getRepositoriesRowsCount(int i) {
        return mRestaurants.size();
    }

    /**
     * The returned listener reads mRestaurants at click time, using the position passed to each
     * callback.
     */
    @Override
    public ItemClickListener onItemClick(int position) {
        return new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Restaurant restaurant = mRestaurants.get(position);
                boolean hasDigitalAssets = restaurant.getDigitalAssets() != null && restaurant.getDigitalAssets().size() > 0;
                mView.showDetails(restaurant, position, hasDigitalAssets);
            }

            @Override
            public void onFavouriteClick(int position) {
                Restaurant restaurant = mRestaurants.get(position);
                LoadDataCallback<Boolean> favouriteInteractionListener = favouriteInteractionListener(restaurant, position);
                // The flag is flipped before the request so the row updates at once; the callback
                // from favouriteInteractionListener flips it back on failure.
                if (restaurant.isFavoriteFlag()) {
                    restaurant.setFavoriteFlag(false);
                    mRestaurantsDataSource.removeFromFavourites(restaurant, favouriteInteractionListener);
                } else {
                    restaurant.setFavoriteFlag(true);
                    mRestaurantsDataSource.addToFavourites(restaurant, favouriteInteractionListener);
                }
                refreshFavourite(restaurant, position);
            }
        };
    }

    /**
     * Redraws the favourite in whichever layout showRestaurants chose. One restaurant shown
     * outside the list uses the single view, two use the two-restaurant view, and anything else
     * uses the list row at position, including a single restaurant kept inside the list.
     */
    private void refreshFavourite(Restaurant restaurant, int position) {
        if (isSingleViewShowing() && !mAppSettings.isSingleRestaurantShowInside()) {
            mView.showSingleView(true);
        } else if (mRestaurants.size() == 2) {
            mView.refreshFavoriteTwoRestaurantItem(position, restaurant.isFavoriteFlag());
        } else {
            mView.refreshListItem(position);
        }
    }

    private boolean isSingleViewShowing() {
        return mRestaurants.size() == 1;
    }

    private void cacheCurrentData(List<Restaurant> restaurants, int offset, int limitRestaurants) {
        mCachedRestaurants = restaurants;
        mCachedOffset = offset;
        mCachedLimitRestaurants = limitRestaurants;
    }

    /**
     * A no-op here; subclasses override the hooks they need, as the delivery presenter does for
     * the postal code methods.
     */
    @Override
    public void loadRestaurants(int offset) {
    }

    @Override
    public void setViewReadyFlag(boolean isReady, int size) {
        mIsViewReady = isReady;
    }

    @Override
    public void onNeedMoreRestaurants(int offset) {
    }

    @Override
    public void filterDeliveryByPostalCode(String postalCode) {
    }

    @Override
    public void getPostalCodeByLocation() {
    }

    @Override
    public void cancelPostalLocation() {
    }

    /**
     * A failed request puts back the favourite flag that onFavouriteClick flipped, and redraws it.
     */
    private LoadDataCallback<Boolean> favouriteInteractionListener(final Restaurant restaurant, final int position) {
        return new LoadDataCallback<Boolean>() {

            @Override
            public void onDataLoaded(Boolean data) {
            }

            @Override
            public void onDataNotAvailable(String error) {
                restaurant.setFavoriteFlag(!restaurant.isFavoriteFlag());
                // The answer can arrive after the page went inactive.
                if (mView.isActive()) {
                    refreshFavourite(restaurant, position);
                }
            }
        };
    }
}
