/*
 * Child entry that wraps an ItemNode and takes its id from the node's value id, widened to Long.
 */
package com.lorlalin.core.features.options.list.adapter

import com.lorlalin.core.features.data.ItemNode

class CellData(override val node: ItemNode) : AbstractExpandableDataProvider.ChildData() {

    override fun getChildId(): Long {
        return node.value.id.toLong()
    }

}
