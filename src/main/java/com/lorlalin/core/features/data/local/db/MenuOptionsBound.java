/*
 * Builds the full list of options, either for one restaurant or for every restaurant, from the
 * local database. Each emission of the options query triggers a single read of the option-to-group
 * membership rows, which are merged onto the mapped options before publishing. The restaurant id
 * picks both queries, with -1 meaning every restaurant.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.lorlalin.core.core.api.model.OptionNew;
import com.lorlalin.core.features.data.Objects;
import com.lorlalin.core.features.data.local.MenuDao;
import com.lorlalin.core.features.data.mappers.OptionsMapper;
import com.lorlalin.core.utils.AppExecutors;

import java.util.ArrayList;
import java.util.List;

public class MenuOptionsBound {
    /**
     * Sentinel id that switches both the options query and the membership query to their
     * all-restaurant forms.
     */
    private static final int ALL_RESTAURANTS = -1;
    private final AppExecutors appExecutors;

    private final MenuDao menuDao;
    private final OptionsMapper mapper;

    private final MediatorLiveData<List<OptionNew>> result = new MediatorLiveData<>();

    /**
     * Must run on the main thread for addSource; comparing the boxed restaurantId with the int
     * constant unboxes it, so a null id would throw.
     */
    @MainThread
    public MenuOptionsBound(AppExecutors appExecutors, MenuDao menuDao, OptionsMapper mapper,
            @NonNull final Integer restaurantId) {
        this.appExecutors = appExecutors;
        this.menuDao = menuDao;
        this.mapper = mapper;

        // Source should be from local DB
        LiveData<List<MenuItemOptionDb>> dbSource;
        if (restaurantId == ALL_RESTAURANTS) {
            dbSource = menuDao.getOptions();
        } else {
            dbSource = menuDao.getOptionByRestaurantId(restaurantId);
        }

        // The options query stays attached, so every change to the option rows repeats the empty
        // check or the membership lookup.
        result.addSource(dbSource, new Observer<List<MenuItemOptionDb>>() {
            @Override
            public void onChanged(@Nullable List<MenuItemOptionDb> optionDbs) {
                // If there aren't any items, set empty state and exit
                if (optionDbs == null || optionDbs.size() == 0) {
                    setValue(new ArrayList<OptionNew>());
                } else { // otherwise, pull additional data from the DB
                    getAdditionalData(optionDbs, restaurantId);
                }
            }
        });
    }

    /**
     * Same as passing -1, which loads options for all restaurants.
     */
    @MainThread
    public MenuOptionsBound(AppExecutors appExecutors, MenuDao menuDao, OptionsMapper mapper) {
        this(appExecutors, menuDao, mapper, ALL_RESTAURANTS);
    }


    /**
     * Chooses the membership query by the same sentinel as the constructor, so the options and
     * their memberships come from the same scope.
     */
    private void getAdditionalData(final List<MenuItemOptionDb> optionDbs,
            final Integer restaurantId) {
        LiveData<List<MenuItemOptionOptionGroupMembershipDb>> membershipSource;
        if (restaurantId == ALL_RESTAURANTS) {
            membershipSource = menuDao.getOptionMembership();
        } else {
            membershipSource = menuDao.getOptionMembershipByRestaurantId(restaurantId);
        }
        final LiveData<List<MenuItemOptionOptionGroupMembershipDb>> membership = membershipSource;

        result.addSource(membership, new Observer<List<MenuItemOptionOptionGroupMembershipDb>>() {
            @Override
            public void onChanged(@Nullable
                    List<MenuItemOptionOptionGroupMembershipDb> optionMembership) {
                // One-shot read: removing the source on its first emission stops later
                // membership-only changes from rerunning this merge.
                result.removeSource(membership);

                // Maps the option rows captured when this lookup started, then attaches
                // memberships with addMemberShipOption.
                List<OptionNew> optionsCompletes = mapper.toOptions(optionDbs);
                optionsCompletes = mapper.addMemberShipOption(optionsCompletes, optionMembership);

                setValue(optionsCompletes);
            }
        });
    }

    /**
     * Publishes only when Objects.equals reports a difference from the current value.
     */
    @MainThread
    private void setValue(List<OptionNew> newValue) {
        if (!Objects.equals(result.getValue(), newValue)) {
            result.setValue(newValue);
        }
    }

    public LiveData<List<OptionNew>> asLiveData() {
        return result;
    }
}
