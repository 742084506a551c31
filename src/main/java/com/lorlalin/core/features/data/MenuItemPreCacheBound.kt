/*
 * Builds a pre-cache of full menu item trees in two languages, writes them to the database and
 * reports the outcome through a LiveData of Resource<Boolean>. Construction starts the work on the
 * disk executor. For each language it maps the menus, then waits in turn for option groups,
 * options and the menu item list, all observed as sources of the single result MediatorLiveData.
 * Items are then handled one at a time from a shared iterator, each waiting for its detail and its
 * full item before the next starts, and the gathered nodes go to a callback. When both languages
 * are done, nodes are paired by item id and inserted, and success or error is posted on the main
 * thread.
 */
package com.lorlalin.core.features.data

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.lorlalin.core.core.api.model.Menu
import com.lorlalin.core.core.api.model.MenuItemNew
import com.lorlalin.core.core.api.model.OptionGroupNew
import com.lorlalin.core.core.api.model.OptionNew
import com.lorlalin.core.core.managers.CustomLogService
import com.lorlalin.core.features.data.local.MenuDao
import com.lorlalin.core.features.data.local.db.MenuItemDb
import com.lorlalin.core.features.data.local.db.MenuItemDetailBound
import com.lorlalin.core.features.data.local.db.MenuItemOldBound
import com.lorlalin.core.features.data.local.db.MenuItemPreCachedDb
import com.lorlalin.core.features.data.local.db.MenuOptionGroupsBound
import com.lorlalin.core.features.data.local.db.MenuOptionsBound
import com.lorlalin.core.features.data.mappers.MapperFactory
import com.lorlalin.core.features.data.mappers.MenuItemFullMapper
import com.lorlalin.core.features.data.mappers.MenuItemMapper
import com.lorlalin.core.features.data.mappers.MenusMapper
import com.lorlalin.core.features.data.mappers.OptionsMapper
import com.lorlalin.core.features.data.mappers.toNode
import com.lorlalin.core.features.data.vo.Resource
import com.lorlalin.core.features.data.vo.Status
import com.lorlalin.core.utils.AppExecutors
import java.util.Objects

/**
 * Work starts in init, so asLiveData holds no value until the insert finishes or fails.
 */
class MenuItemPreCacheBound @MainThread constructor(
        private val appExecutors: AppExecutors,
        private val menuDao: MenuDao,
        private val mapperFactory: MapperFactory) {

    /**
     * Every intermediate LiveData is added as a source here, and a MediatorLiveData only observes
     * its sources while it has an active observer, so the chain advances only while asLiveData is
     * observed.
     */
    private val result = MediatorLiveData<Resource<Boolean>>()

    init {
        // French collection starts only inside the English callback, so the two languages never
        // add sources to result at the same time.
        appExecutors.diskIO().execute {
            // Language 0 is English, language 1 is French
            collectNodes(0) { nodesInEnglish ->
                collectNodes(1) { nodesInFrench ->
                    insertNodesToDb(nodesInEnglish, nodesInFrench)
                }
            }
        }
    }

    internal fun insertNodesToDb(nodes: Collection<ItemNode>,
                                 nodesInFrench: Collection<ItemNode>) {

        appExecutors.diskIO().execute {

            // Each entry pairs an English node with the French node of the same id; the
            // empty-options flag is taken from the English node.
            val preCache = mutableListOf<MenuItemPreCachedDb>()

            // Pairing searches the French list once per English node. If any English id has no
            // French match, the exception is thrown on the disk executor before the insert and
            // result is never set; for example English ids 3 and 5 with French id 5 only stops at
            // id 3.
            nodes.forEach { itemNode ->
                nodesInFrench.firstOrNull {
                    it.value.id == itemNode.value.id
                }?.let {
                    preCache.add(MenuItemPreCachedDb(itemNode.value.id,
                            itemNode,
                            it,
                            itemNode.isEmptyOptions()))

                }
                        ?: throw RuntimeException("Could not find French version of node")
            }

            val inserted = menuDao.insertPreCacheMenuItemDetails(preCache)

            appExecutors.mainThread().execute {

                // A null or empty return from the insert posts an error rather than success.
                if (inserted != null && inserted.size > 0) {
                    setValue(Resource.success(true))
                } else {
                    setValue(Resource.error("Error insert itemDetails", null))
                }
            }
        }
    }

    /**
     * Handles one item per call and schedules the next call itself, so the iterator is advanced by
     * only one call at a time and always on the disk executor.
     */
    internal fun collectNodes(nodes: MutableCollection<ItemNode>,
                              iterator: Iterator<MenuItemDb>,
                              optionGroups: List<OptionGroupNew>,
                              options: List<OptionNew>,
                              menus: List<Menu>,
                              itemMapper: MenuItemMapper,
                              fullMapper: MenuItemFullMapper,
                              menusMapper: MenusMapper,
                              action: (Collection<ItemNode>) -> Unit
    ) {

        appExecutors.diskIO().execute {

            if (iterator.hasNext()) {

                val next = iterator.next()

                val ld = MenuItemDetailBound(
                        appExecutors,
                        menuDao,
                        itemMapper,
                        next.id).asLiveData()

                // The group lookup and its asset lookup are synchronous queries, so they run here
                // on the disk executor before switching to the main thread.
                val menuItemGroup = menuDao.getMenuItemGroupByMenuItemId(next.id)

                val menuItemGroupDigitalAssets = menuDao.getMenuItemGroupDigitalAssets(*intArrayOf(menuItemGroup.id))

                // addSource and removeSource on a MediatorLiveData must be called on the main
                // thread.
                appExecutors.mainThread().execute {

                    (result.addSource(ld) { menuItem: MenuItemNew? ->

                        menuItem?.let {
                            // The detail source is removed on its first non-null value so later
                            // emissions cannot start a second chain for the same item.
                            result.removeSource(ld)

                            val ld = MenuItemOldBound(
                                    appExecutors,
                                    fullMapper,
                                    menuItem,
                                    menusMapper.toMenuItemGroup(menuItemGroup, menuItemGroupDigitalAssets),
                                    optionGroups,
                                    options,
                                    menus,
                                    object : CustomLogService {
                                        // Logging from the per-item build is discarded.
                                        override fun postCustomLog(key: String, data: String) {}
                                    }
                            ).asLiveData()

                            //Observe
                            result.addSource(ld) { source ->
                                if (source != null && source.status == Status.SUCCESS) {
                                    // Only a SUCCESS result moves on to the next item; any other
                                    // status keeps waiting, so an item that never succeeds stalls
                                    // the chain and action is never called.
                                    result.removeSource(ld)
                                    // Each item becomes a root node with no parent.
                                    nodes.add(source.data!!.toNode(null))
                                    // The next call goes through the disk executor, so the stack
                                    // does not grow with the item count.
                                    collectNodes(
                                            nodes,
                                            iterator,
                                            optionGroups,
                                            options,
                                            menus,
                                            itemMapper,
                                            fullMapper,
                                            menusMapper, action)
                                }
                            }
                        }
                    })

                }
            } else {
                // Runs on the disk executor with the same list that was filled, once the iterator
                // is exhausted.
                action(nodes)
            }
        }
    }

    @MainThread
    private fun setValue(newValue: Resource<Boolean>?) {
        // An equal value is skipped to avoid a repeat emission; null is always set.
        if (newValue == null || !Objects.equals(result.value, newValue)) {
            result.value = newValue
        }
    }

    /**
     * Exposes result as read-only LiveData.
     */
    fun asLiveData() = result as LiveData<Resource<Boolean>>

    /**
     * Runs on the disk executor, so mapper creation and the menus query happen off the main thread
     * before observation moves to the main thread.
     */
    internal fun collectNodes(forLanguage: Int, action: (Collection<ItemNode>) -> Unit) {
        val itemMapper = mapperFactory.createMapper(MenuItemMapper::class.java, forLanguage)
        val fullMapper = mapperFactory.createMapper(MenuItemFullMapper::class.java, forLanguage)
        val optionsMapper = mapperFactory.createMapper(OptionsMapper::class.java, forLanguage)
        val menusMapper = mapperFactory.createMapper(MenusMapper::class.java, forLanguage)

        // Menus are mapped once per language and reused for every item.
        val menus = menusMapper.toMenus(menuDao.getAllMenus(), menuDao.getAllMenusSchedules()).toList()

        //Get all OptionGroups
        val ld = MenuOptionGroupsBound(
                appExecutors,
                menuDao,
                optionsMapper).asLiveData()

        appExecutors.mainThread().execute {

            result.addSource(ld) { optionGroups: List<OptionGroupNew>? ->

                optionGroups?.let {

                    //Remove the current observer
                    result.removeSource(ld)

                    //Add in Options
                    val ld = MenuOptionsBound(appExecutors, menuDao, optionsMapper).asLiveData()

                    //Observe
                    result.addSource(ld) { optionsSource: List<OptionNew>? ->

                        optionsSource?.let {

                            //Remove the current observer
                            result.removeSource(ld)

                            // The menu item list arrives as a LiveData and is observed like the
                            // other sources.
                            val menuItems = menuDao.getAllMenuItems()
                            result.addSource(menuItems) { menuItemsSource ->

                                menuItemsSource?.let {

                                    result.removeSource(menuItems)

                                    // Each language starts with its own empty list.
                                    collectNodes(mutableListOf(),
                                            menuItemsSource.iterator(),
                                            optionGroups,
                                            optionsSource,
                                            menus,
                                            itemMapper,
                                            fullMapper,
                                            menusMapper) { nodesInLang ->
                                        action.invoke(nodesInLang)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
