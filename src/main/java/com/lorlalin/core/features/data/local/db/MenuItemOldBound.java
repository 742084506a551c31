/*
 * Turns one menu item and its option groups, options, group and menus into the older details model
 * without blocking the main thread. The constructor starts the work at once. The mapper runs on
 * the disk executor, then a second task moves to the main thread, logs each mapping error and
 * publishes the mapped data. Callers observe the outcome through asLiveData, which only ever
 * receives a success resource, and only after mapping finishes.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.annotation.MainThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.core.api.model.OptionGroupNew;
import com.lorlalin.core.core.api.model.OptionNew;
import com.lorlalin.core.core.managers.CustomLogService;
import com.lorlalin.core.features.data.DataWithErrors;
import com.lorlalin.core.features.data.Objects;
import com.lorlalin.core.features.data.mappers.MenuItemFullMapper;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.utils.AppExecutors;

import java.util.List;
import java.util.Map;

// Maps a menu item to its old details model on the disk thread and publishes it on the main thread
public class MenuItemOldBound {
    private final AppExecutors appExecutors;
    /**
     * Starts with no value, so observers see nothing until the main-thread task calls setValue.
     */
    private final MediatorLiveData<Resource<MenuItemDetails>> result = new MediatorLiveData<>();
    private final MenuItemFullMapper mapper;

    @MainThread
    public MenuItemOldBound(final AppExecutors appExecutors, final MenuItemFullMapper mapper,
                            final MenuItemNew menuItem, final MenuItemGroup menuItemGroup,
                            final List<OptionGroupNew> groups, final List<OptionNew> options, List<Menu> allMenus,
                            final CustomLogService logService) {
        this.appExecutors = appExecutors;
        this.mapper = mapper;

        Runnable ioTask = new Runnable() {
            @Override
            public void run() {
                final DataWithErrors<MenuItemDetails> dataWithErrors =
                        mapper.toOldMenuItem(menuItem, groups, options, menuItemGroup, allMenus);

                Runnable uiThreadTask = new Runnable() {
                    @Override
                    public void run() {
                        // Each error entry is logged as a key and value pair before publishing, so
                        // errors never stop the data from being delivered.
                        if (dataWithErrors.getErrors().size() > 0) {
                            for (Map.Entry errorLog : dataWithErrors.getErrors().entrySet()) {
                                logService.postCustomLog((String) errorLog.getKey(),
                                        (String) errorLog.getValue());
                            }
                        }

                        setValue(Resource.success(dataWithErrors.getData()));
                    }
                };

                // LiveData.setValue must run on the main thread, so the result is handed back
                // there instead of being set from the disk thread.
                appExecutors.mainThread().execute(uiThreadTask);
            }
        };

        appExecutors.diskIO().execute(ioTask);
    }

    @MainThread
    private void setValue(Resource<MenuItemDetails> newValue) {
        // Skips the update when the new resource equals the current one, so observers are not
        // notified twice with the same details.
        if (!Objects.equals(result.getValue(), newValue)) {
            result.setValue(newValue);
        }
    }

    public LiveData<Resource<MenuItemDetails>> asLiveData() {
        return result;
    }
}
