/*
 * Contract for looking up one menu item's ItemNode by restaurant, menu and item id, as an
 * observable Resource.
 */
package com.lorlalin.core.features.data

import androidx.lifecycle.LiveData
import com.lorlalin.core.features.data.vo.Resource

interface NodeSource {

    fun menuItemNode(restaurantId: Int, menuId: Int, menuItemId: Int): LiveData<Resource<ItemNode>>

}
