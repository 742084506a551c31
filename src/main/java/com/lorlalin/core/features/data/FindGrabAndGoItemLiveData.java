/*
 * Looks up one grab-and-go item by barcode on the repository's disk I/O thread the first time this
 * LiveData becomes active. It posts either a success holding the mapped item or an error with null
 * data when no row matches. The lookup runs once per instance, and later activations reuse the
 * posted result.
 */
package com.lorlalin.core.features.data;

import androidx.lifecycle.LiveData;

import com.lorlalin.core.core.api.model.GrabAndGoItem;
import com.lorlalin.core.features.data.local.db.GrabAndGoItemDb;
import com.lorlalin.core.features.data.mappers.GrabAndGoItemMapper;
import com.lorlalin.core.features.data.vo.Resource;

import java.util.concurrent.atomic.AtomicBoolean;

class FindGrabAndGoItemLiveData extends LiveData<Resource<GrabAndGoItem>> {

    final String barcode;
    AtomicBoolean started = new AtomicBoolean(false);
    final MenusRepository repository;

    FindGrabAndGoItemLiveData(MenusRepository rep, String code) {
        this.repository = rep;
        barcode = code;
    }

    @Override
    protected void onActive() {
        super.onActive();
        if (started.compareAndSet(false, true)) {
            FindGrabAndGoItemLiveData liveData = this;
            repository.mAppExecutor.diskIO().execute(() -> {
                GrabAndGoItemDb itemDb = repository.mMenuDao.getGrabAndGoItem(barcode);
                // The DAO gives null for an unknown barcode, and that becomes the "item not found"
                // error rather than a mapping call on null.
                if (itemDb != null) {
                    GrabAndGoItem item = GrabAndGoItemMapper.Companion.toGrabAndGoItem(itemDb);
                    liveData.postValue(Resource.success(item));
                } else {
                    liveData.postValue(Resource.error("item not found", null));
                }
            });

        }
    }
}
