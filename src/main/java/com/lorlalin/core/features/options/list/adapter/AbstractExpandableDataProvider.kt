/*
 * Declares the contract for a two-level data source in which groups and their children each wrap
 * an ItemNode and expose a Long id. Callers address entries by group position and child position.
 * They query selection, sold-out and validity state, and change quantities through increaseChild
 * and decreaseChild. Implementations supply all of the logic.
 */
package com.lorlalin.core.features.options.list.adapter

import com.lorlalin.core.features.data.ItemNode

abstract class AbstractExpandableDataProvider {

    abstract class BaseData {
        abstract val node: ItemNode
    }

    abstract class GroupData : BaseData() {
        abstract fun getGroupId(): Long
    }

    abstract class ChildData : BaseData() {
        abstract fun getChildId(): Long
    }

    abstract fun getFullItemData(): ItemNode
    abstract fun validateFullItem(): Boolean
    abstract fun isFullItemValid() : Boolean
    abstract val groupCount: Int
    abstract fun getChildCount(groupPosition: Int): Int
    abstract fun getGroupItem(groupPosition: Int): GroupData
    abstract fun getChildItem(groupPosition: Int, childPosition: Int): ChildData
    abstract fun getGroupPosition(itemNode: ItemNode): Int
    /**
     * Collapsing returns one pair of ints, while expanding returns two pairs; implementations
     * compute both from the given group and child positions.
     */
    abstract fun collapseChild(groupPosition: Int, childPosition: Int): Pair<Int, Int>
    abstract fun expandChild(groupPosition: Int, childPosition: Int): Pair<Pair<Int, Int>, Pair<Int, Int>>
    abstract fun isExpandable(groupPosition: Int, childPosition: Int): Boolean
    abstract fun isChildSelected(groupPosition: Int, childPosition: Int): Boolean
    abstract fun isItemSoldOut(groupPosition: Int, childPosition: Int): Boolean
    abstract fun isGroupFullSelected(groupPosition: Int): Boolean
    abstract fun getPositionFirstNotValidGroup(): Int
    abstract fun increaseChild(groupPosition: Int, childPosition: Int): Boolean
    abstract fun decreaseChild(groupPosition: Int, childPosition: Int)

    /**
     * Group subtype whose companion holds a fixed Long constant, ID; getGroupId is still left to
     * subclasses.
     */
    abstract class SpecialInstructionData : AbstractExpandableDataProvider.GroupData() {

        companion object {
            const val ID = 54896523L
        }
    }

}
