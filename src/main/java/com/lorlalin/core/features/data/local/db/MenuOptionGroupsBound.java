/*
 * Builds the full list of option groups, either for one restaurant or for every restaurant, from
 * the local database. Each emission of the option-group query triggers a single read of the
 * membership rows, which are then merged onto the mapped groups before publishing. The restaurant
 * id picks both queries, so the groups and their memberships always come from the same scope.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.lorlalin.core.core.api.model.OptionGroupNew;
import com.lorlalin.core.features.data.Objects;
import com.lorlalin.core.features.data.local.MenuDao;
import com.lorlalin.core.features.data.mappers.OptionsMapper;
import com.lorlalin.core.utils.AppExecutors;

import java.util.ArrayList;
import java.util.List;

public class MenuOptionGroupsBound {
    /**
     * Sentinel restaurant id that switches both the group query and the membership query to their
     * unscoped versions.
     */
    private static final int ALL_RESTAURANTS = -1;
    private final AppExecutors appExecutors;

    private final MenuDao menuDao;
    private final OptionsMapper mapper;

    private final MediatorLiveData<List<OptionGroupNew>> result = new MediatorLiveData<>();

    /**
     * restaurantId is boxed, but comparing it with the int constant unboxes it, so values are
     * compared, not references; a null id would throw on that unboxing.
     */
    @MainThread
    public MenuOptionGroupsBound(AppExecutors appExecutors, MenuDao menuDao, OptionsMapper mapper,
            @NonNull final Integer restaurantId) {
        this.appExecutors = appExecutors;
        this.menuDao = menuDao;
        this.mapper = mapper;

        // Source should be from local DB
        LiveData<List<MenuItemOptionGroupDb>> dbSource;
        if (restaurantId == ALL_RESTAURANTS) {
            dbSource = menuDao.getOptionGroups();
        } else {
            dbSource = menuDao.getOptionGroupsByRestaurantId(restaurantId);
        }

        // Stays attached, so each change to the option-group rows runs the empty check or the
        // membership lookup again.
        result.addSource(dbSource, new Observer<List<MenuItemOptionGroupDb>>() {
            @Override
            public void onChanged(@Nullable List<MenuItemOptionGroupDb> optionGroupDbList) {
                // If there aren't any items, set empty state and exit
                if (optionGroupDbList == null || optionGroupDbList.size() == 0) {
                    // An empty or null result publishes an empty list right away and never queries
                    // memberships.
                    setValue(new ArrayList<OptionGroupNew>());
                } else { // otherwise, pull additional data from the DB
                    getAdditionalData(optionGroupDbList, restaurantId);
                }
            }
        });
    }

    /**
     * Equivalent to passing -1, which loads option groups for all restaurants.
     */
    @MainThread
    public MenuOptionGroupsBound(AppExecutors appExecutors, MenuDao menuDao, OptionsMapper mapper) {
        this(appExecutors, menuDao, mapper, ALL_RESTAURANTS);
    }


    /**
     * The membership query is picked with the same sentinel test as the constructor's query, so
     * groups and memberships share one scope.
     */
    private void getAdditionalData(final List<MenuItemOptionGroupDb> optionGroupDbList,
            final Integer restaurantId) {
        LiveData<List<MenuItemOptionGroupOptionMembershipDb>> membershipSource;
        if (restaurantId == ALL_RESTAURANTS) {
            membershipSource = menuDao.getOptionGroupMembership();
        } else {
            membershipSource = menuDao.getOptionGroupMembershipByRestaurantId(restaurantId);
        }
        final LiveData<List<MenuItemOptionGroupOptionMembershipDb>> membership = membershipSource;

        result.addSource(membership, new Observer<List<MenuItemOptionGroupOptionMembershipDb>>() {
            @Override
            public void onChanged(@Nullable
                    List<MenuItemOptionGroupOptionMembershipDb> optionMembership) {
                // Detaching on the first emission makes this a one-shot read for this round; the
                // next change to the group rows starts a fresh membership query.
                result.removeSource(membership);

                // The group list captured when this lookup began is mapped here, and then
                // memberships are attached through addMemberShip.
                List<OptionGroupNew> optionGroupsComplete =
                        mapper.toOptionGroups(optionGroupDbList);
                optionGroupsComplete = mapper.addMemberShip(optionGroupsComplete, optionMembership);

                setValue(optionGroupsComplete);
            }
        });
    }

    /**
     * Skips setValue when the new list equals the current one according to Objects.equals, so
     * observers don't see a duplicate emission.
     */
    @MainThread
    private void setValue(List<OptionGroupNew> newValue) {
        if (!Objects.equals(result.getValue(), newValue)) {
            result.setValue(newValue);
        }
    }

    public LiveData<List<OptionGroupNew>> asLiveData() {
        return result;
    }
}
