/*
 * Row kinds for the list, each with its own integer code.
 */
package com.lorlalin.core.features.defaultmenuorder

enum class ListItemViewType(val type: Int) {
    HEADER(1),
    ITEM(2),
    HISTORY(3)
}
