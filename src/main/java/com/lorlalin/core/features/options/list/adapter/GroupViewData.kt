/*
 * Wraps an ItemNode as group data, using the node value's id, widened to Long, as the group id.
 */
package com.lorlalin.core.features.options.list.adapter

import com.lorlalin.core.features.data.ItemNode

class GroupViewData(override val node: ItemNode) : AbstractExpandableDataProvider.GroupData() {
  override fun getGroupId(): Long {
    return node.value.id.toLong()
  }
}
