/*
 * Loads every stored grab-and-go item on a disk I/O thread from the repository's executor, maps
 * the database rows to API models and posts the array as this LiveData's value. MenusRepository
 * uses it as the local source when it loads grab-and-go items.
 */
package com.lorlalin.core.features.data;

import androidx.lifecycle.LiveData;

import com.lorlalin.core.core.api.model.GrabAndGoItem;
import com.lorlalin.core.features.data.local.db.GrabAndGoItemDb;
import com.lorlalin.core.features.data.mappers.GrabAndGoItemMapper;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

class AllGrabAndGoItemsLiveData extends LiveData<GrabAndGoItem[]> {

    AtomicBoolean started = new AtomicBoolean(false);

    final MenusRepository repository;

    AllGrabAndGoItemsLiveData(MenusRepository rep) {
        this.repository = rep;
    }


    @Override
    protected void onActive() {
        super.onActive();
        final AllGrabAndGoItemsLiveData liveData = this;

        // compareAndSet lets only the first activation start the query, so later observers get the
        // value already posted.
        if (started.compareAndSet(false, true)) {
            repository.mAppExecutor.diskIO().execute(() -> {
                List<GrabAndGoItemDb> itemDbList = repository.mMenuDao.getAllGrabAndGoItems();
                liveData.postValue(GrabAndGoItemMapper.Companion.toGrabAndGoItems(itemDbList));
            });
        }
    }
}
