/*
 * Builds and tracks the landing screen's fragments and their presenters, either as one list
 * fragment hosted in main_layout or as an ordered list of pages. createTasksView makes the
 * controller, then Settings.isSingleFragment picks a path. The single path finds or adds an
 * AllRestaurantsFragment in main_layout. The multiple path walks the page classes, reuses a
 * fragment the FragmentManager already holds or makes a new one, inserts it into mFragments at its
 * index and hands its presenter to the shared LandingBetterMainPresenter. switchToSingleRestaurant
 * and switchToRestaurantList later swap a restaurant detail page and the list in and out.
 */
package com.lorlalin.core.features.landing;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.features.cards.MyCardsFragment;
import com.lorlalin.core.features.delivery.DeliverySearchFragment;
import com.lorlalin.core.features.details.DetailFragment;
import com.lorlalin.core.features.history.HistoryFragment;
import com.lorlalin.core.features.landing.pages.AllRestaurantsFragment;
import com.lorlalin.core.features.landing.pages.AllRestaurantsPresenter;
import com.lorlalin.core.features.landing.pages.BaseRestaurantsListFragment;
import com.lorlalin.core.features.landing.pages.CardsFragment;
import com.lorlalin.core.features.landing.pages.CardsPresenter;
import com.lorlalin.core.features.landing.pages.DeliveryRestaurantsFragment;
import com.lorlalin.core.features.landing.pages.DeliveryRestaurantsPresenter;
import com.lorlalin.core.features.landing.pages.DineInRestaurantsFragment;
import com.lorlalin.core.features.landing.pages.DineInRestaurantsPresenter;
import com.lorlalin.core.features.landing.pages.OffersFragment;
import com.lorlalin.core.features.landing.pages.OffersPresenter;
import com.lorlalin.core.features.landing.pages.PickUpRestaurantsFragment;
import com.lorlalin.core.features.landing.pages.PickUpRestaurantsPresenter;
import com.lorlalin.core.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class LandingMvpController {
    /**
     * Tag given to the detail fragment when it replaces main_layout, and used by
     * switchToSingleRestaurant to find the one already shown.
     */
    public static final String TAG_FRAGMENT_SINGLE_RESTAURANT = "singleRestaurant";
    private final LandingBetterActivity mActivity;

    /**
     * Null until the first addFragment call; afterwards holds the pages in the order of their
     * insert indexes.
     */
    @Nullable
    private List<LandingFragment> mFragments;
    /**
     * Replaced each time a restaurant list page is added, so it always refers to the presenter of
     * the most recently added list fragment.
     */
    private AllRestaurantsPresenter mAllRestaurantsPresenter;

    private LandingBetterMainPresenter mLandingMainPresenter;
    private final Settings mSettings;
    /**
     * Only meaningful on the single-fragment path: true while main_layout holds a detail page (or
     * a restored non-list fragment) instead of the restaurant list.
     */
    public boolean isSingleRestaurantShown = false;

    /**
     * Private so that construction always goes through createTasksView, which runs the
     * initialisation that fills the presenter and fragment fields.
     */
    private LandingMvpController(@NonNull LandingBetterActivity activity, Settings settings) {
        mActivity = activity;
        mSettings = settings;
    }

    /**
     * On the single-fragment path the classes list is ignored and mFragments ends up with exactly
     * one element at index 0.
     */
    public static LandingMvpController createTasksView(@NonNull LandingBetterActivity activity, List<Class<? extends LandingFragment>> classes, Settings settings) {
        LandingMvpController tasksView = new LandingMvpController(activity, settings);
        tasksView.initTasksView(classes);
        return tasksView;
    }


    public LandingBetterMainPresenter getLandingMainPresenter() {
        return mLandingMainPresenter;
    }

    @Nullable
    public List<LandingFragment> getFragments() {
        return mFragments;
    }

    private void initTasksView(List<Class<? extends LandingFragment>> classes) {
        if (mSettings.isSingleFragment()) {
            createSingleElement();
        } else {
            createMultipleElements(classes);
        }
    }

    /**
     * The main presenter must exist before the list presenter is made, because the list presenter
     * is then handed to it through setAllRestaurantPresenter.
     */
    private void createSingleElement() {
        mLandingMainPresenter = initLandingPresenter();
        mAllRestaurantsPresenter = createAllRestaurantsPresenter(findOrCreateAllRestaurantsForSingleFragment());
        mLandingMainPresenter.setAllRestaurantPresenter(mAllRestaurantsPresenter);
    }

    @NonNull
    private LandingBetterMainPresenter initLandingPresenter() {
        // brandsId stays -1 when the intent has no extras or lacks the "brands_id_key" entry.
        Bundle extras = mActivity.getIntent().getExtras();
        int brandsId = -1;
        if (extras != null) {
            brandsId = extras.getInt("brands_id_key", -1);
        }
        return new LandingBetterMainPresenter(mActivity.getTacitApp(), ActivityUtils.isUseCampusesOrBrands(mActivity), brandsId, mActivity);
    }

    private void createMultipleElements(List<Class<? extends LandingFragment>> classes) {
        mLandingMainPresenter = initLandingPresenter();

        createPages(classes);

    }

    public void setSdkAdditionalData(int locationIndex, Object data) {

    }

    /**
     * isAssignableFrom is true when the listed class is the named fragment class or one of its
     * supertypes, so the branch order decides which page a broad supertype becomes. index counts
     * every listed class, matched or not, and is used as the insert position in mFragments.
     */
    public void createPages(List<Class<? extends LandingFragment>> classes) {
        int index = 0;
        for (Class<? extends LandingFragment> fragment : classes) {
            if (fragment.isAssignableFrom(AllRestaurantsFragment.class)) {
                addAllRestaurantPage(index);
            } else if (fragment.isAssignableFrom(PickUpRestaurantsFragment.class)) {
                addPickUpRestaurantFragment(index);
            } else if (fragment.isAssignableFrom(DeliveryRestaurantsFragment.class)) {
                addDeliveryRestaurant(index);
            } else if (fragment.isAssignableFrom(OffersFragment.class)) {
                addOffer(index);
            } else if (fragment.isAssignableFrom(MyCardsFragment.class)) {
                addCards(index);
            } else if (fragment.isAssignableFrom(DineInRestaurantsFragment.class)) {
                addDineInRestaurantFragment(index);
            } else if (fragment.isAssignableFrom(HistoryFragment.class)) {
                addHistory(index);
            } else if (fragment.isAssignableFrom(DeliverySearchFragment.class)) {
                addSearchDelivery(index);
            }
            index++;
        }
    }

    /**
     * Only registers the page in mFragments; no presenter is created or wired for it here, and the
     * same holds for history and delivery search.
     */
    private void addCards(int index) {
        findOrCreateCardsFragment(index);
    }

    private void addHistory(int index) {
        findOrCreateHistoryFragment(index);
    }

    /**
     * The fragment is given the shared main presenter, while the offers presenter built around the
     * fragment is stored in the main presenter, so page events flow through the main presenter.
     */
    private void addOffer(int index) {
        OffersFragment offersFragment = findOrCreateOffersFragment(index);
        OffersPresenter offersPresenter = createOffersPresenter(offersFragment);
        offersFragment.setPresenter(mLandingMainPresenter);
        mLandingMainPresenter.setOffersPresenter(offersPresenter);
    }

    private void addDeliveryRestaurant(int index) {
        DeliveryRestaurantsFragment deliveryRestaurantsFragment = findOrCreateDeliveryRestaurantsFragment(index);
        // Same wiring as the other restaurant pages: the page-specific presenter wraps the
        // fragment and is registered on the main presenter, which the fragment itself talks to.
        DeliveryRestaurantsPresenter deliveryRestaurantsPresenter = new DeliveryRestaurantsPresenter(mActivity.getTacitApp(), deliveryRestaurantsFragment);
        deliveryRestaurantsFragment.setPresenter(mLandingMainPresenter);
        mLandingMainPresenter.setDeliveryPresenter(deliveryRestaurantsPresenter);
    }

    private void addSearchDelivery(int index) {
        findOrCreateDeliverySearchFragment(index);
    }

    private void addPickUpRestaurantFragment(int index) {
        PickUpRestaurantsFragment pickUpRestaurantsFragment = findOrCreatePickUpRestaurantsFragment(index);
        PickUpRestaurantsPresenter pickUpRestaurantsPresenter = new PickUpRestaurantsPresenter(mActivity.getTacitApp(), pickUpRestaurantsFragment);
        pickUpRestaurantsFragment.setPresenter(mLandingMainPresenter);
        mLandingMainPresenter.setPickUpPresenter(pickUpRestaurantsPresenter);
    }

    private void addDineInRestaurantFragment(int index) {
        DineInRestaurantsFragment dineInRestaurantsFragment = findOrCreateDineInRestaurantsFragment(index);
        DineInRestaurantsPresenter dineInRestaurantsPresenter = new DineInRestaurantsPresenter(mActivity.getTacitApp(), dineInRestaurantsFragment);
        dineInRestaurantsFragment.setPresenter(mLandingMainPresenter);
        mLandingMainPresenter.setDineInPresenter(dineInRestaurantsPresenter);
    }

    /**
     * Also used by switchToRestaurantList to put the list back at a given position, which rebinds
     * a fresh AllRestaurantsPresenter into the main presenter each time.
     */
    private void addAllRestaurantPage(int index) {
        AllRestaurantsFragment allRestaurantsFragment = findOrCreateAllRestaurantsForMultipleFragment(index);

        mAllRestaurantsPresenter = createAllRestaurantsPresenter(allRestaurantsFragment);
        allRestaurantsFragment.setPresenter(mLandingMainPresenter);
        mLandingMainPresenter.setAllRestaurantPresenter(mAllRestaurantsPresenter);
    }

    @NonNull
    private OffersPresenter createOffersPresenter(OffersFragment offersFragment) {
        OffersPresenter presenter = new OffersPresenter(offersFragment);
        return presenter;
    }

    @NonNull
    private CardsPresenter createCardsPresenter(CardsFragment cardsFragment) {
        CardsPresenter presenter = new CardsPresenter(cardsFragment);
        return presenter;
    }

    /**
     * Writes the field as well as returning it; callers assign the same object to the field again.
     */
    private AllRestaurantsPresenter createAllRestaurantsPresenter(BaseRestaurantsListFragment allRestaurantsFragment) {
        mAllRestaurantsPresenter = new AllRestaurantsPresenter(mActivity.getTacitApp(), allRestaurantsFragment);
        return mAllRestaurantsPresenter;
    }

    @NonNull
    private AllRestaurantsFragment findOrCreateAllRestaurantsForSingleFragment() {
        // Three cases follow: main_layout already holds the list, which is reused; main_layout is
        // empty, so a new list is added to it; or it holds some other fragment, so a new list is
        // made but left unattached.
        Fragment current = getFragmentById(R.id.main_layout);
        AllRestaurantsFragment allRestaurantsFragment = current instanceof AllRestaurantsFragment ? (AllRestaurantsFragment) current : null;

        if (allRestaurantsFragment == null) {
            allRestaurantsFragment = AllRestaurantsFragment.newInstance();
            if (current == null) {
                ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                        allRestaurantsFragment, R.id.main_layout);
            } else {
                // A restored detail page still holds main_layout; the list is put back later.
                isSingleRestaurantShown = true;
            }
        }
        // In single-fragment mode the list is always element 0 of mFragments, even when it is not
        // currently attached.
        addFragment(0, allRestaurantsFragment);
        return allRestaurantsFragment;
    }

    @NonNull
    private AllRestaurantsFragment findOrCreateAllRestaurantsForMultipleFragment(int index) {
        // The lookup compares exact runtime classes, so an instance of a subclass already in the
        // FragmentManager would not be reused.
        AllRestaurantsFragment allRestaurantsFragment = (AllRestaurantsFragment) getFragmentPosition(AllRestaurantsFragment.class);

        if (allRestaurantsFragment == null) {
            allRestaurantsFragment = AllRestaurantsFragment.newInstance();
        }
        addFragment(index, allRestaurantsFragment);
        return allRestaurantsFragment;
    }

    private HistoryFragment findOrCreateHistoryFragment(int index) {
        HistoryFragment fragment = (HistoryFragment) getFragmentPosition(HistoryFragment.class);

        if (fragment == null) {
            fragment = new HistoryFragment();
        }
        addFragment(index, fragment);
        return fragment;
    }

    private OffersFragment findOrCreateOffersFragment(int index) {
        OffersFragment fragment = (OffersFragment) getFragmentPosition(OffersFragment.class);

        if (fragment == null) {
            fragment = OffersFragment.newInstance();
        }
        addFragment(index, fragment);
        return fragment;

    }

    private MyCardsFragment findOrCreateCardsFragment(int index) {
        MyCardsFragment fragment = (MyCardsFragment) getFragmentPosition(MyCardsFragment.class);

        if (fragment == null) {
            fragment = MyCardsFragment.newInstance(false, false, null);
        }
        addFragment(index, fragment);
        return fragment;
    }

    @NonNull
    private PickUpRestaurantsFragment findOrCreatePickUpRestaurantsFragment(int index) {
        PickUpRestaurantsFragment fragment = (PickUpRestaurantsFragment) getFragmentPosition(PickUpRestaurantsFragment.class);

        if (fragment == null) {
            fragment = PickUpRestaurantsFragment.newInstance();
        }
        addFragment(index, fragment);
        return fragment;
    }

    @NonNull
    private DeliveryRestaurantsFragment findOrCreateDeliveryRestaurantsFragment(int index) {
        DeliveryRestaurantsFragment fragment = (DeliveryRestaurantsFragment) getFragmentPosition(DeliveryRestaurantsFragment.class);

        if (fragment == null) {
            fragment = DeliveryRestaurantsFragment.newInstance();
        }
        addFragment(index, fragment);
        return fragment;
    }

    @NonNull
    private DeliverySearchFragment findOrCreateDeliverySearchFragment(int index) {
        DeliverySearchFragment fragment = (DeliverySearchFragment) getFragmentPosition(DeliverySearchFragment.class);

        if (fragment == null) {
            fragment = DeliverySearchFragment.Companion.newInstance();
        }
        addFragment(index, fragment);
        return fragment;
    }

    @NonNull
    private DineInRestaurantsFragment findOrCreateDineInRestaurantsFragment(int index) {
        DineInRestaurantsFragment fragment = (DineInRestaurantsFragment) getFragmentPosition(DineInRestaurantsFragment.class);

        if (fragment == null) {
            fragment = DineInRestaurantsFragment.newInstance();
        }
        addFragment(index, fragment);
        return fragment;
    }

    /**
     * List.add(index) shifts later elements right, so index must be between 0 and the current
     * size. For example, with size 2, inserting at 1 places the new page at 1 and moves the old
     * page at 1 to 2.
     */
    private void addFragment(int index, LandingFragment allRestaurantsFragment) {
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        mFragments.add(index, allRestaurantsFragment);
    }


    private Fragment getFragmentById(int fragmentId) {
        return getSupportFragmentManager().findFragmentById(fragmentId);
    }

    private Fragment getFragmentByViewPagerPosition(int position) {
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    /**
     * Returns the first fragment whose runtime class equals the given class exactly, or null when
     * none matches or the manager returns no list.
     */
    private Fragment getFragmentPosition(Class<? extends LandingFragment> fragmentPosition) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment.getClass() == fragmentPosition) {
                    return fragment;
                }
            }
        }
        return null;
    }

    private FragmentManager getSupportFragmentManager() {
        return mActivity.getSupportFragmentManager();
    }

    public void switchToSingleRestaurant(Restaurant data) {
        // The detail page is always built; the second argument is true unless the screen runs from
        // the SDK.
        DetailFragment detailFragment = DetailFragment.newInstance(data, !mSettings.isFromSdk());
        if (mSettings.isSingleFragment()) {
            Fragment singleRestaurant = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_SINGLE_RESTAURANT);
            // Replace when nothing carries the tag, or when the tagged fragment is a
            // DetailFragment with initial data for a different id. For example, showing restaurant
            // 5 and requesting 7 replaces it; requesting 5 again does nothing. A tagged fragment
            // of another type, or one without initial data, is left in place.
            boolean isNeedToReplace = singleRestaurant == null
                    || singleRestaurant instanceof DetailFragment && ((DetailFragment) singleRestaurant).getInitialRestaurantData() != null && ((DetailFragment) singleRestaurant).getInitialRestaurantData().getId() != data.getId();

            if (singleRestaurant == null || isNeedToReplace) {
                ActivityUtils.replaceFragmentInActivity(getSupportFragmentManager(),
                        detailFragment, R.id.main_layout, TAG_FRAGMENT_SINGLE_RESTAURANT);
                isSingleRestaurantShown = true;
            }
        } else {
            if (mFragments == null) {
                return;
            }
            // Replace the first restaurant list or detail page with the new detail page
            for (int i = 0; i < mFragments.size(); i++) {

                // Inserting at i and then removing i + 1 swaps the element in place, and only the
                // first list or detail page is swapped. This updates mFragments only; no fragment
                // transaction is made here.
                if (mFragments.get(i) instanceof AllRestaurantsFragment || mFragments.get(i) instanceof DetailFragment) {
                    mFragments.add(i, detailFragment);
                    mFragments.remove(i + 1);
                    break;
                }

            }

        }
    }

    public void hideRestaurantList() {
        // A list of 2 pages is left alone, a list of 3 loses its last page, and any other size is
        // left unchanged.
        if (mFragments == null || mFragments.size() == 2) {
            return;
        } else if (mFragments.size() == 3) {
            mFragments.remove(2);
        }
    }

    public void switchToRestaurantList() {
        // Expects mFragments to be non-null, since getDetailedPosition reads it directly.
        int detailedPosition = getDetailedPosition();

        if (detailedPosition != -1) {
            // Inserting the list at the detail's index pushes the detail one place right, where it
            // is removed. For example, [Detail, Offers] becomes [All, Detail, Offers] and then
            // [All, Offers].
            addAllRestaurantPage(detailedPosition);

            mFragments.remove(detailedPosition + 1);
        } else if (!isContainsAllRestaurantsFragment()) {
            // The position comes from the activity's page layout; the size check keeps it a valid
            // insert index for addFragment.
            int position = mActivity.getPagePosition(AllRestaurantsFragment.class);
            if (position != -1 && mFragments.size() >= position) {
                addAllRestaurantPage(position);
            }
        } else if (mSettings.isSingleFragment() && isSingleRestaurantShown && isContainsAllRestaurantsFragment()) {
            AllRestaurantsFragment fragment = getAllRestaurantsFragment();
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, fragment).commitNowAllowingStateLoss();
                isSingleRestaurantShown = false;
            }
        }
    }

    /**
     * Returns the index of the first DetailFragment in mFragments, or -1 when there is none.
     */
    private int getDetailedPosition() {
        for (int i = 0; i < mFragments.size(); i++) {
            if (mFragments.get(i) instanceof DetailFragment) {
                return i;
            }
        }
        return -1;
    }

    public boolean isContainsAllRestaurantsFragment() {

        if (mFragments != null) {
            for (LandingFragment fragment : mFragments) {
                if (fragment instanceof AllRestaurantsFragment) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first list fragment in mFragments, or null when the list is unset or has none.
     */
    @Nullable
    public AllRestaurantsFragment getAllRestaurantsFragment() {

        if (mFragments != null) {
            for (LandingFragment fragment : mFragments) {
                if (fragment instanceof AllRestaurantsFragment) {
                    return (AllRestaurantsFragment) fragment;
                }
            }
        }
        return null;
    }

    /**
     * Matches on the id of each detail page's initial restaurant data; detail pages without
     * initial data never match.
     */
    public boolean isContainsDetailFragment(int id) {

        if (mFragments != null) {
            for (LandingFragment fragment : mFragments) {
                if (fragment instanceof DetailFragment) {
                    if (((DetailFragment) fragment).getInitialRestaurantData() != null && ((DetailFragment) fragment).getInitialRestaurantData().getId() == id) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
