/*
 * Holds the display and selection state of one menu node at a given Level, with a formatted price
 * and a single-choice check.
 */
package com.lorlalin.core.features.data

import com.lorlalin.core.utils.Utils

data class ItemView constructor(
    val level: Level,
    val name: String,
    val id : Int,
    val pic: String = "",
    val description: String = "",
    val amount: Double = 0.0,
    val required: Boolean = false,
    val preselected: Boolean = false,
    val singleSelection : Boolean = false,
    val minQuantity: Int = 0,
    val maxQuantity: Int = 0,
    var selected: Boolean = false,
    var toggle: Boolean = false,
    var quantitySelected: Int = 0,
    var valid : Boolean = true,
    var isCustomizable: Boolean = false,
    var specialInstructions: String = "",
    var isSoldOut: Boolean = false,
    var calories: Int = -1,
    val points : Int = 0,
    var uniqueListPositionIdentifier : Long = 0) {
    /**
     * Declared outside the constructor, so it is not part of the data class equals, hashCode, copy
     * or toString.
     */
    var isHidden: Boolean = false

    /**
     * True only when both hold; for example, maxQuantity 2 with singleSelection still gives false.
     */
    val oneInGroup : Boolean get() {
        return (maxQuantity == 1 && singleSelection)
    }

    val amountView : String get() {
        return Utils.formatBillPrice(amount)
    }
}
