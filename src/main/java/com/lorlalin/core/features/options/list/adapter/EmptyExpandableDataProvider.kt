/*
 * Describes an empty expandable data source as a stateless singleton: it reports zero groups and
 * zero children, and reports the full item as valid. Every other accessor or mutator throws.
 * Callers that loop from 0 until groupCount, and over each group's child count, therefore never
 * reach the throwing members.
 */
package com.lorlalin.core.features.options.list.adapter

import com.lorlalin.core.features.data.ItemNode

object EmptyExpandableDataProvider : AbstractExpandableDataProvider() {

    /**
     * Zero groups means no group or child position is ever valid.
     */
    override val groupCount: Int
        get() = 0

    override fun getChildCount(groupPosition: Int): Int {
        return 0
    }

    /**
     * Throws because no position can address an item when there are none.
     */
    override fun getGroupItem(groupPosition: Int): GroupData {
        throw RuntimeException("An operation is not implemented")
    }

    override fun getChildItem(groupPosition: Int, childPosition: Int): ChildData {
        throw RuntimeException("An operation is not implemented")
    }

    override fun getFullItemData(): ItemNode {
        throw RuntimeException("An operation is not implemented")
    }

    /**
     * With no groups there is nothing to fail, so this returns true, while validateFullItem throws
     * instead.
     */
    override fun isFullItemValid(): Boolean {
        return true
    }

    override fun validateFullItem(): Boolean {
        throw RuntimeException("An operation is not implemented")
    }

    override fun isGroupFullSelected(groupPosition: Int): Boolean {
        throw RuntimeException("An operation is not implemented")
    }

    override fun getPositionFirstNotValidGroup(): Int {
        throw RuntimeException("An operation is not implemented")
    }

    override fun increaseChild(groupPosition: Int, childPosition: Int): Boolean {
        throw RuntimeException("An operation is not implemented")
    }

    override fun decreaseChild(groupPosition: Int, childPosition: Int) {
        throw RuntimeException("An operation is not implemented")
    }

    override fun isChildSelected(groupPosition: Int, childPosition: Int): Boolean {
        throw RuntimeException("An operation is not implemented")
    }

    /**
     * NotImplementedError is an Error, not an Exception, so a catch (e: Exception) that handles
     * the RuntimeException thrown elsewhere does not catch this one.
     */
    override fun isItemSoldOut(groupPosition: Int, childPosition: Int): Boolean {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    /**
     * Throws NotImplementedError, as isItemSoldOut does.
     */
    override fun getGroupPosition(itemNode: ItemNode): Int {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    override fun isExpandable(groupPosition: Int, childPosition: Int): Boolean {
        throw RuntimeException("An operation is not implemented")
    }

    override fun expandChild(groupPosition: Int, childPosition: Int): Pair<Pair<Int, Int>, Pair<Int, Int>> {
        throw RuntimeException("An operation is not implemented")
    }

    /**
     * Throws NotImplementedError, unlike expandChild, which throws RuntimeException.
     */
    override fun collapseChild(groupPosition: Int, childPosition: Int): Pair<Int, Int> {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }
}
