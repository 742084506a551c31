/*
 * Produces pre-cached-table node sources, each built around this factory's repository.
 */
package com.lorlalin.core.features.data

class ItemNodeSourceFromPreCachedTableFactory(
  val repository: MenuDataSource
) : ItemNodeSourceFactory() {
  override fun makeSource(): NodeSource {
    return ItemNodeSourceFromPreCachedTable(repository)
  }
}
