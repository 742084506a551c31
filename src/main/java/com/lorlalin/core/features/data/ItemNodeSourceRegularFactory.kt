/*
 * Builds a new ItemNodeSourceRegular around the given menu repository on each makeSource call.
 */
package com.lorlalin.core.features.data

class ItemNodeSourceRegularFactory(val repository : MenuDataSource) : ItemNodeSourceFactory() {

    override fun makeSource(): NodeSource {
        return ItemNodeSourceRegular(repository)
    }
}
