/*
 * Lists a restaurant's menus as an expandable list in which each menu is a group and tapping one
 * of its item groups navigates into that group. newInstance stores the arguments, onCreate reads
 * them, onCreateView builds the expandable adapter, and onActivityCreated gets the host's
 * NavigationController and the activity's shared MenuViewModel, requests the menus, picks the
 * loading indicator and subscribes to data. The menu observer either skips straight to the only
 * item group or refreshes the adapter and expands one menu chosen by its schedule state. A second
 * observer builds a one-time tab bar from the view model's titles and passes tab changes back to
 * the view model.
 */
package com.lorlalin.core.features.menu;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TabHost;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.AvailabilitySchedule;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.databinding.FragmentMenuGroupBinding;
import com.lorlalin.core.features.binding.SpinnerBinding;
import com.lorlalin.core.features.details.ScheduleStatus;
import com.lorlalin.core.features.menu.navigation.NavigationController;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

public class MenuGroupFragment extends Fragment
        implements RecyclerViewExpandableItemManager.OnGroupCollapseListener,
        RecyclerViewExpandableItemManager.OnGroupExpandListener, TabHost.OnTabChangeListener {
    public static final String TAG = "MenuGroupFragment";

    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";
    private static final String RESTAURANT_ID_ARG = "restaurant_id_arg";
    private static final String RESTAURANT_LAST_UPDATE_TIME_ARG = "restaurant_last_update_time_arg";
    private static final String MENU_TYPE_ARG = "menu_type_arg";

    private FragmentMenuGroupBinding mBinding;
    private Restaurant mRestaurant;
    private int mRestaurantId;
    private String mRestaurantLastUpdateTime;

    private ImageView mLoadingIv;
    private TabHost mNavigation;
    private NavigationController mNavigationController;

    private MenuViewModel mViewModel;
    private MenuItemGroupAdapter mAdapter;
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    private RecyclerView.Adapter mWrappedAdapter;
    private SpinnerBinding mSpinnerBinding;
    private int mMenuType;

    public static MenuGroupFragment newInstance(int restaurantId, String lastUpdateTime, int menuType) {
        Bundle args = new Bundle();
        args.putInt(RESTAURANT_ID_ARG, restaurantId);
        args.putString(RESTAURANT_LAST_UPDATE_TIME_ARG, lastUpdateTime);
        args.putInt(MENU_TYPE_ARG, menuType);

        MenuGroupFragment fragment = new MenuGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mRestaurantId = args.getInt(RESTAURANT_ID_ARG);
            // A missing update time becomes an empty string rather than null before it is passed
            // to the view model.
            mRestaurantLastUpdateTime = args.getString(RESTAURANT_LAST_UPDATE_TIME_ARG, "");
            mMenuType = args.getInt(MENU_TYPE_ARG);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_menu_group, container, false);
        mBinding.setEmptyTextMessage(getString(R.string.label_no_menu_available));

        initAdapter(savedInstanceState);
        Context context = getContext();
        if (context != null) {
            mBinding.groupsList
                    .addItemDecoration(new SimpleListDividerDecorator(ContextCompat
                            .getDrawable(context, R.drawable.list_divider_h), false));
        }

        return mBinding.getRoot();
    }

    private void initAdapter(Bundle savedInstanceState) {
        // Tapping an item group stores its id as both highlighted and selected before navigating.
        // The highlighted id is later handed to replace() when the list is refreshed.
        mAdapter = new MenuItemGroupAdapter(new MenuItemGroupAdapter.MenuItemGroupClickCallback() {
            @Override
            public void onClick(Menu menu, MenuItemGroup menuItemGroup) {
                mViewModel.setHighlightedGroupId(menuItemGroup.getId());
                mViewModel.setSelectedGroupId(menuItemGroup.getId());
                mNavigationController.navigateToAnotherGroup(mRestaurantId, menu.getId(), menuItemGroup.getInternalId(), menuItemGroup.getId(), true);
            }
        });

        // Restores which groups were expanded from the state written in onSaveInstanceState. A
        // null state starts with no saved expansion.
        Parcelable eimSavedState =
                (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);
        mRecyclerViewExpandableItemManager.setOnGroupCollapseListener(this);
        mRecyclerViewExpandableItemManager.setOnGroupExpandListener(this);

        // The expandable manager wraps the plain adapter, and the RecyclerView must use that
        // wrapper for expand and collapse to work.
        mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);

        // set list and adapter
        mBinding.groupsList.setAdapter(mWrappedAdapter);  // requires *wrapped* adapter
        mBinding.groupsList.setHasFixedSize(false);

        mRecyclerViewExpandableItemManager.attachRecyclerView(mBinding.groupsList);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addNavigationController();
        // The view model comes from the host activity, so it is shared with MenuActivityNew.
        // requireNonNull fails fast if the fragment is not attached.
        mViewModel = MenuActivityNew.obtainViewModel(Objects.requireNonNull(getActivity()));
        // menu type 4 is loaded as menu type 1
        mViewModel.setMenuByTypeCriteria(mRestaurantId, mRestaurantLastUpdateTime, mMenuType == Consts.MENU_TYPE_TIME_SLOT_ORDER ? Consts.MENU_TYPE_TAKE_OUT : mMenuType);
        changeSpinner();
        subscribeUi();
    }

    /**
     * In standard spinner mode a custom animation in the primary color drives the loading image
     * and mSpinnerBinding stays null. In the other mode a SpinnerBinding shows the spinner, and
     * showSpinner can later toggle it.
     */
    private void changeSpinner() {
        mLoadingIv = mBinding.getRoot().findViewById(R.id.loading_iv);
        if (mViewModel.isStandardSpinner()) {
            mLoadingIv.setImageDrawable(null);
            mBinding.setIsAnimate(false);
            Context context = getContext();
            if (context != null) {
                Utils.customAnim(mLoadingIv, 0, ContextCompat.getColor(context, R.color.mgn_primary));
            }
        } else {
            mBinding.setIsAnimate(true);
            mSpinnerBinding = new SpinnerBinding();
            mSpinnerBinding.showSpinner(mLoadingIv, getContext());
        }
    }

    protected void addNavigationController() {
        try {
            // Casting a null context does not throw, so a null host is caught by the null check
            // below. A host that does not implement FragmentInteraction throws ClassCastException,
            // which is rethrown with a clearer message.
            FragmentInteraction navFragmentInteraction = (FragmentInteraction) getContext();

            if (navFragmentInteraction != null) {
                mNavigationController = navFragmentInteraction.obtainNavigationController();
            }

            if (mNavigationController == null)
                throw new RuntimeException("mNavigationController should not be null ");

        } catch (ClassCastException e) {
            throw new ClassCastException(Objects.requireNonNull(getContext()).toString()
                    + " must implement FragmentInteraction");
        }
    }

    private void subscribeUi() {
        // Update the list when the data changes
        mViewModel.getMenuByType().observe(getViewLifecycleOwner(), resource -> {
            // The resource holds a pair of restaurant (first) and menu list (second). Until the
            // resource and both parts are non-null, the screen shows the loading state.
            if (resource != null && resource.data != null &&
                    resource.data.first != null && resource.data.second != null) {
                mRestaurant = resource.data.first;
                List<Menu> menus = resource.data.second;
                mBinding.setIsLoading(false);
                if (menus.size() == 0) {
                    mBinding.setIsEmpty(true);
                } else {
                    mBinding.setIsEmpty(false);
                }

                // With exactly one menu that has exactly one item group, the list is skipped and
                // the group opens directly. navigateToAnotherGroup gets false here, while a user
                // tap in initAdapter passes true.
                if (menus.size() == 1 &&
                        menus.get(0).getMenuItemGroups() != null &&
                        menus.get(0).getMenuItemGroups().size() == 1) {
                    Menu menu = menus.get(0);
                    MenuItemGroup menuItemGroup = menu.getMenuItemGroups().get(0);
                    mNavigationController.navigateToAnotherGroup(mRestaurantId, menu.getId(), menuItemGroup.getInternalId(), menuItemGroup.getId(), false);
                    return;
                } else {
                    // When the adapter already shows a non-empty list that differs from the new
                    // one, the manager, wrapper and adapter are rebuilt with no saved state, so
                    // expansion from the old list is not carried over. The old manager and wrapper
                    // are released only after the new ones are attached. The setters below then
                    // configure the new adapter.
                    if (mAdapter.items != null && mAdapter.items.size() > 0 && !menus.equals(mAdapter.items)) {
                        RecyclerViewExpandableItemManager oldManager = mRecyclerViewExpandableItemManager;
                        RecyclerView.Adapter oldWrappedAdapter = mWrappedAdapter;
                        initAdapter(null);
                        oldManager.release();
                        WrapperAdapterUtils.releaseAll(oldWrappedAdapter);
                    }

                    mAdapter.setRestaurant(mRestaurant);
                    mAdapter.setRestaurantTimeZone(mRestaurant.getTimeZone());
                    mAdapter.setRestaurantWithTimeSlots(mRestaurant.isRestaurantWithTimeSlots());
                    mAdapter.setDisplayOrderUntil(mViewModel.isDisplayOrderUntil());
                    mAdapter.setImageSmall(mViewModel.getImageSmall());
                    mAdapter.replace(menus, mViewModel.getHighlightedGroupId());
                    // Expansion runs after replace() so the group positions match the new menus.
                    expandCurrentGroup(mRestaurant, menus);
                    showSpinner(false);
                }
            } else {
                mBinding.setIsLoading(true);
                showSpinner(true);
            }

            mBinding.executePendingBindings();
        });
        mViewModel.getNavigationTitles().observe(getViewLifecycleOwner(), menusForDays -> {
            // The tab bar is built only once per view. onDestroyView clears mNavigation, so a
            // recreated view inflates it again.
            if (mNavigation == null) {
                List<String> titles = menusForDays.getTitles();
                ViewStub stub = mBinding.getRoot().findViewById(R.id.navigation_stub);
                mNavigation = (TabHost) stub.inflate();
                mNavigation.setup();
                for (String title : titles) {
                    TabHostHelperKt.createTab(Objects.requireNonNull(getContext()), mNavigation, title);
                }
                // The listener is attached after setting the initial tab, so that first selection
                // does not reach onTabChanged.
                mNavigation.setCurrentTab(menusForDays.getPosition());
                mNavigation.setOnTabChangedListener(this);
            }
        });
    }

    private void showSpinner(boolean showSpinner) {
        // Only the non-standard spinner mode creates mSpinnerBinding. In standard mode this method
        // does nothing.
        if (mSpinnerBinding != null) {
            if (showSpinner) {
                mSpinnerBinding.showSpinner(mLoadingIv, getContext());
            } else {
                mSpinnerBinding.hideSpinner(mLoadingIv);
            }
        }
    }

    protected void expandLastGroup(List<Menu> menus) {
        // Expands the last menu only when it has more than one item group. For example, with three
        // menus and a last menu holding two groups, group position 2 opens.
        if (menus.size() > 0 &&
                menus.get(menus.size()-1).getMenuItemGroups() != null &&
                menus.get(menus.size()-1).getMenuItemGroups().size() > 1) {
            mRecyclerViewExpandableItemManager.expandGroup(menus.size() - 1);
        }
    }


    protected void expandCurrentGroup(Restaurant restaurant, List<Menu> menus) {

        if (!menus.isEmpty()) {

            boolean groupExpanded = false;
            LOOP:
            for (int groupPosition = 0; groupPosition < menus.size(); groupPosition++) {
                Menu menu = menus.get(groupPosition);
                if (menu.getMenuItemGroups() == null || menu.getMenuItemGroups().isEmpty()) {
                    continue;
                }
                int menuState = getMenuState(menu, restaurant);

                // expand the first menu whose schedule state is 3, 4 or 5
                switch (menuState) {
                    case 3:
                        mRecyclerViewExpandableItemManager.expandGroup(groupPosition);
                        groupExpanded = true;
                        break LOOP;

                    case 4:
                        mRecyclerViewExpandableItemManager.expandGroup(groupPosition);
                        groupExpanded = true;
                        break LOOP;

                    case 5:
                        mRecyclerViewExpandableItemManager.expandGroup(groupPosition);
                        groupExpanded = true;
                        break LOOP;
                }
            }

            // When no menu matched, expandLastGroup applies its own rule, which may still leave
            // every menu collapsed.
            if (!groupExpanded) {
                expandLastGroup(menus);
            }
        }
    }

    private int getMenuState(Menu menu, Restaurant restaurant) {
        TimeZone timeZone = restaurant.getTimeZone();
        ArrayList<AvailabilitySchedule> schedules = menu.getAvailabilitySchedule();
        // The calendar takes the current instant in the restaurant's time zone. The time zone also
        // goes to ScheduleStatus so that the schedules are judged in restaurant local time.
        Date currentDate = new GregorianCalendar(timeZone).getTime();

        ScheduleStatus scheduleStatus = new ScheduleStatus(currentDate, timeZone);
        return scheduleStatus.getCurrentState(schedules);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mRecyclerViewExpandableItemManager != null) {
            // Saves which groups are expanded, and initAdapter reads it back under the same key.
            outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER, mRecyclerViewExpandableItemManager.getSavedState());
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the manager and wrapper tied to this view and nulls them, so
        // onSaveInstanceState skips saving while no view exists.
        if (mRecyclerViewExpandableItemManager != null) {
            mRecyclerViewExpandableItemManager.release();
            mRecyclerViewExpandableItemManager = null;
        }

        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
        if (mNavigation != null) {
            mNavigation = null;
        }

        super.onDestroyView();
    }


    // implements RecyclerViewExpandableItemManager.OnGroupExpandListener
    @Override
    public void onGroupExpand(int groupPosition, boolean fromUser, Object payload) {
        // Only expansions by the user scroll the list, so the automatic expansion in
        // expandCurrentGroup leaves the scroll position alone.
        if (fromUser) {
            adjustScrollPositionOnGroupExpanded(groupPosition);
        }
    }

    private void adjustScrollPositionOnGroupExpanded(int groupPosition) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            int childItemHeight = activity.getResources().getDimensionPixelSize(R.dimen.list_item_height);
            // 16dp becomes pixels through the display density, for example 32px at density 2.0.
            // The same value serves as the bottom margin, so scrollToGroup can bring the group and
            // its children into view with that spacing.
            int topMargin = (int) (activity.getResources().getDisplayMetrics().density * 16); // top-spacing: 16dp
            int bottomMargin = topMargin; // bottom-spacing: 16dp
            mRecyclerViewExpandableItemManager.scrollToGroup(groupPosition, childItemHeight, topMargin, bottomMargin);
        }
    }

    // implements RecyclerViewExpandableItemManager.OnGroupCollapseListener
    @Override
    public void onGroupCollapse(int groupPosition, boolean fromUser, Object payload) {

    }

    @Override
    public void onTabChanged(String tabId) {
        // Tab ids are forwarded unchanged; the view model decides which menus to load for the
        // chosen tab.
        mViewModel.onTabChanged(tabId);
    }
}
