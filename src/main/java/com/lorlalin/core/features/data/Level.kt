/*
 * Marks each menu node as an item, group, option or price level.
 */
package com.lorlalin.core.features.data

sealed class Level {
    /**
     * Gives the JVM binary name, such as one ending in Level$Item.
     */
    override fun toString(): String {
        return this.javaClass.name
    }

    object Item : Level()
    object Group : Level()
    object Option : Level()
    object Price : Level()
}
