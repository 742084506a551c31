/*
 * Picks a concrete ItemNodeSourceFactory for a requested NodeSource class, each one wrapping the
 * given repository. Unsupported classes raise IllegalArgumentException.
 */
package com.lorlalin.core.features.data

abstract class ItemNodeSourceFactory {
    abstract fun makeSource(): NodeSource

    companion object {
        fun <T : NodeSource> createFactory(repository: MenuDataSource, classOfT: Class<T>) : ItemNodeSourceFactory {
            return when {
                // isAssignableFrom also matches supertypes, so passing NodeSource itself selects
                // the regular source, because that branch is tested first.
                classOfT.isAssignableFrom(ItemNodeSourceRegular::class.java) -> {
                    createFactory<ItemNodeSourceRegular>(repository)
                }
                classOfT.isAssignableFrom(ItemNodeSourceFromPreCachedTable::class.java) -> {
                    createFactory<ItemNodeSourceFromPreCachedTable>(repository)
                }
                else -> throw IllegalArgumentException()
            }
        }

        /**
         * A reified T lets its class be compared at run time to pick the matching factory.
         */
        private inline fun <reified T : NodeSource> createFactory(repository: MenuDataSource) : ItemNodeSourceFactory {
            return when (T::class) {
                ItemNodeSourceRegular::class -> ItemNodeSourceRegularFactory(repository)
                ItemNodeSourceFromPreCachedTable::class -> ItemNodeSourceFromPreCachedTableFactory(repository)
                else -> throw IllegalArgumentException()
            }
        }
    }
}
