package com.lorlalin.core.features.options.list.adapter

import com.lorlalin.core.features.data.ItemNode

class SpecialInstructionViewData(override val node: ItemNode) :
    AbstractExpandableDataProvider.SpecialInstructionData() {
  // Fixed id for the special instructions group
  override fun getGroupId(): Long {
    // The same value for every instance, whatever node it holds.
    return 54896523
  }
}
