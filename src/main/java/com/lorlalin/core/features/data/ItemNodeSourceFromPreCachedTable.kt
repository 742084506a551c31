/*
 * Serves a menu item's node tree as LiveData from the repository, looked up by item id only.
 */
package com.lorlalin.core.features.data

import androidx.lifecycle.LiveData

import com.lorlalin.core.features.data.vo.Resource

class ItemNodeSourceFromPreCachedTable(
  val repository: MenuDataSource
) : NodeSource {
  override fun menuItemNode(restaurantId: Int, menuId: Int, menuItemId: Int): LiveData<Resource<ItemNode>> {
    return repository.getMenuItemNode(menuItemId)
  }
}
