/*
 * A mutable tree of NodeItemView values, with each node tagged by a SlotType and an expanded flag.
 */
package com.lorlalin.core.features.points

class TreeView(var value: NodeItemView, var slotType: SlotType, var expanded: Boolean = false) {

    val children: MutableList<TreeView> = mutableListOf()

    fun size(): Int
    {
        // Counts this node plus every descendant, so a leaf gives 1.
        var sum = 1
        for (tree in children) { sum += tree.size() }
        return sum
    }

    fun height(): Int
    {
        val list = listOf<Int>().toMutableList()

        for (t: TreeView in children) {
            list.add(t.height())
        }

        // A leaf has no child heights, so maxOrNull gives null and the height is 1. A node with
        // one leaf child gives 2.
        val h = list.maxOrNull() ?: 0
        return h + 1
    }


    fun add(value: NodeItemView, slotType: SlotType)
    {
        children.add(TreeView(value, slotType, false))
    }

    fun add(tree: TreeView)
    {
        children.add(tree)
    }
}
