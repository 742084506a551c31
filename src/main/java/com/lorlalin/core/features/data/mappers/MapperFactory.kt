/*
 * Creates the mapper matching a requested class and sets whether it shows localized names.
 * Branches are checked in order, and the unchecked cast at the end returns the instance as the
 * caller's type. Any class that no branch matches throws IllegalArgumentException.
 */
package com.lorlalin.core.features.data.mappers

class MapperFactory {
    fun <T: Mapper> createMapper(typeClass: Class<T>, language: Int): T  {
        // Only language 1 enables localized names; every other value, including 0, disables them.
        val showLocalizedName = language == 1
        val mapperInstance = when{
            // isAssignableFrom also accepts a supertype of the mapper, so a class that several
            // mappers extend is served by the first matching branch.
            typeClass.isAssignableFrom(MenusMapper::class.java) -> {
                MenusMapper(showLocalizedName)
            }
            typeClass.isAssignableFrom(MenuItemMapper::class.java) -> {
                MenuItemMapper(showLocalizedName)
            }
            typeClass.isAssignableFrom(MenuItemFullMapper::class.java) -> {
                MenuItemFullMapper(showLocalizedName)
            }
            typeClass.isAssignableFrom(OptionsMapper::class.java) -> {
                OptionsMapper(showLocalizedName)
            }
            else -> {
                throw IllegalArgumentException("Unknown Mapper class: ${typeClass.name}")
            }
        }

        // Unchecked cast: it compiles without a runtime check because T is erased.
        return mapperInstance as T
    }
}
