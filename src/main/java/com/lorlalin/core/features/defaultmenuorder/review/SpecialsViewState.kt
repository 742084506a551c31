/*
 * Holds menu item groups, defaulting to an empty array, though null is allowed.
 */
package com.lorlalin.core.features.defaultmenuorder.review

import com.lorlalin.core.core.api.model.MenuItemGroup

/**
 * Data-class equality compares this array by reference, not by contents.
 */
data class SpecialsViewState(val groups: Array<MenuItemGroup>? = emptyArray())
