/*
 * Loads the menu item groups paired with the given order item ids and exposes them once as a
 * successful Resource. The DAO query is started on the disk executor, while its LiveData is
 * observed on the main thread; the pairings' ids then drive a second query for digital assets, and
 * the mapper merges both results into domain groups.
 */
package com.lorlalin.core.features.data

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.lorlalin.core.core.api.model.MenuItemGroup
import com.lorlalin.core.features.data.local.MenuDao
import com.lorlalin.core.features.data.mappers.MenusMapper
import com.lorlalin.core.features.data.vo.Resource
import com.lorlalin.core.utils.AppExecutors

class PairingBound @MainThread constructor(private val appExecutors: AppExecutors, private val menuDao: MenuDao, private val mapper: MenusMapper, private val orderItemsId: IntArray) {

    private val result = MediatorLiveData<Resource<List<MenuItemGroup>>>()

    fun asLiveData(): LiveData<Resource<List<MenuItemGroup>>> {
        return result
    }

    init {
        appExecutors.diskIO().execute {

            val menuItemGroupPairingsLiveData = menuDao.getMenuItemGroupPairings(orderItemsId)

            // MediatorLiveData sources must be added on the main thread.
            appExecutors.mainThread().execute {


                result.addSource(menuItemGroupPairingsLiveData) {
                    // Each source is dropped after its first emission, so only one snapshot of
                    // each query is used.
                    result.removeSource(menuItemGroupPairingsLiveData)
                    val menuItemGroupPairings = menuItemGroupPairingsLiveData.value

                    // No pairings gives an empty id array for the asset query.
                    val menuItemGroupsIds = menuItemGroupPairings?.map { it.id }?.toIntArray() ?: intArrayOf()
                    var menuItemGroupsAssetLiveData = menuDao.getMenuItemGroupsDigitalAsset(menuItemGroupsIds)

                    result.addSource(menuItemGroupsAssetLiveData) {
                        result.removeSource(menuItemGroupsAssetLiveData)
                        val digitalAssetsDb = menuItemGroupsAssetLiveData.value
                        val menuItemGroupPairingsDomain = mapper.toMenuItemGroups(menuItemGroupPairings, digitalAssetsDb)
                        setValue(Resource.success(menuItemGroupPairingsDomain))
                    }
                }

            }

        }
    }

    @MainThread
    private fun setValue(newValue: Resource<List<MenuItemGroup>>?) {
        // Skips values equal to the current one so observers are not notified twice; null is
        // always set.
        if (newValue == null || result.value != newValue) {
            result.value = newValue
        }
    }

}
