/*
 * Decides once whether the local menu cache is complete and publishes the answer as a Boolean. It
 * first checks for menus that are not fully cached. Only when there are none and
 * checkPreCachedItems is set does it compare the menu item external ids with the pre-cached item
 * ids, observing each query in turn. Each source is removed on its first usable emission, so the
 * answer is not updated later.
 */
package com.lorlalin.core.features.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.lorlalin.core.features.data.local.MenuDao

class CheckIsFullyCachedMenusResource(private val menuDao: MenuDao, private val checkPreCachedItems: Boolean) {
    /**
     * No initial value is set, so liveData holds null until a decision is posted.
     */
    private val _resultMenuItem = MediatorLiveData<Boolean?>()

    init {
        val menuLiveData = menuDao.getNotFullCachedMenus()
        // A null list keeps the source attached and waits for the next emission.
        _resultMenuItem.addSource(menuLiveData, Observer<List<*>?> { menu ->
            if (menu == null) {
                return@Observer
            } else {
                _resultMenuItem.removeSource(menuLiveData)
                if (!menu.isEmpty()) {
                    _resultMenuItem.postValue(false)
                    return@Observer
                }

                if (checkPreCachedItems) {
                    val menuItemsLiveData = menuDao.getAllMenuItemsExternalId()
                    _resultMenuItem.addSource(menuItemsLiveData, Observer<List<Int>?> { menuItemsExternalId ->
                        _resultMenuItem.removeSource(menuItemsLiveData)
                        val menuPrecachedLiveData = menuDao.getAllPreCachedMenuItemsId()
                        _resultMenuItem.addSource(menuPrecachedLiveData, Observer<List<Int>?> { menuPreCachedItemsId ->
                            _resultMenuItem.removeSource(menuPrecachedLiveData)
                            // Fully cached only if every menu item id is pre-cached
                            if (menuItemsExternalId != null && menuPreCachedItemsId != null) {
                                // contains scans the list, so with ids [1,2,3] and pre-cached
                                // [1,3] the loop posts false at 2, while an empty id list falls
                                // through to true.
                                for (id in menuItemsExternalId) {
                                    if (!menuPreCachedItemsId.contains(id)) {
                                        _resultMenuItem.postValue(false)
                                        return@Observer
                                    }
                                }
                            } else {
                                // Both sources are already removed here, so a null list leaves
                                // liveData without a posted value.
                                return@Observer
                            }
                            _resultMenuItem.postValue(true)
                        })
                    })
                } else {
                    _resultMenuItem.postValue(false)
                }
            }
        })
    }

    val liveData: LiveData<Boolean?>
        get() = _resultMenuItem
}
