/*
 * Builds and maintains a flat, ordered list of group rows, each paired with its child cells, from
 * an ItemNode tree for an expandable list. Construction walks the root's children and adds groups
 * for them and for their already selected descendants, then appends a special-instructions row
 * when the root is customizable. expandChild and collapseChild change that list as selections
 * change, reset the selections of the groups they remove, and return (start, count) ranges for the
 * caller to refresh. Validation walks the tree and compares each node's minQuantity with its
 * quantitySelected.
 */
package com.lorlalin.core.features.options.list.adapter

import com.lorlalin.core.features.data.ItemNode
import com.lorlalin.core.features.data.Level
import java.util.LinkedList

class ItemNodeExpandableDataProvider(private val fullItem: ItemNode): AbstractExpandableDataProvider() {
    /**
     * Group positions used by every override are indices into this list, whose order is display
     * order; LinkedList supports the inserts at arbitrary positions done by addGroup and
     * addSpecialInstructions.
     */
    private val data: MutableList<Pair<GroupData, List<ChildData>>> = LinkedList()

    override fun isFullItemValid(): Boolean {
        return validateSelectionWithoutViewInteraction(fullItem)
    }

    /**
     * Runs after data is initialized because it is declared below that property; moving it above
     * would make data null here.
     */
    init {
        for(child in fullItem.children) {
            // A Price node with exactly one option gets no row of its own: preselectPrice selects
            // it and shows that option's groups directly.
            if (child.value.level == Level.Price && child.children.count() == 1) {
                preselectPrice(child)
            } else {
                addGroupWithChildren(child)
            }
        }
        // Passing data.size inserts at the end, so the special-instructions row always follows
        // every group built above.
        addSpecialInstructions(data.size, fullItem)
    }

    private fun addGroupWithChildren(child: ItemNode) {
        addGroup(child = child)
        addChildren(child.children)
        // Nested selected groups are restored only when this group already has a selection, which
        // rebuilds the state of a previously configured item.
        if(child.value.quantitySelected > 0) {
            addSubGroup(child.children)
        }
    }

    /**
     * For each selected non-Price child, descends only if at least one of its children has a
     * selected non-Price child. Example: A selected, its child B selected, B's child C selected: B
     * counts, so B and each other selected non-Price sibling is added with its cells, and the
     * recursion then handles B's children.
     */
    private fun addSubGroup(children: List<ItemNode>) {
        for(child in children) {
            if(child.value.quantitySelected > 0 && child.value.level != Level.Price) {
                val childrenWithChildrenSelected = child.children.filter {
                    (it.children.count { it.value.level != Level.Price && it.value.quantitySelected > 0 }) > 0
                }.count()

                if (childrenWithChildrenSelected > 0) {
                    for(item in child.children) {
                        if(item.value.level != Level.Price && item.value.quantitySelected > 0) {
                            addGroup(child = item)
                            addChildren(item.children)
                            addSubGroup(item.children)
                        }
                    }
                }
            }
        }
    }

    /**
     * Price nodes are walked but never added as groups, so groups under a selected price appear
     * flattened at the price's level.
     */
    private fun addChildren(children: List<ItemNode>) {
        for(child in  children) {
            if(
                (child.value.level == Level.Group || child.value.level == Level.Price) &&
                (child.value.quantitySelected > 0 || (child.parent?.value?.level == Level.Price && child.parent?.value?.selected == true))
            ) {
                if(isExpandable(child)) {
                    if(child.value.level != Level.Price)
                        addGroup(child = child)
                    addChildren(child.children)
                }
            }
        }
    }

    /**
     * A position of -1 appends instead of inserting.
     */
    private fun addSpecialInstructions(position: Int = -1, itemNode: ItemNode) {
        if(itemNode.value.isCustomizable) {
            val specialInstruction = Pair(SpecialInstructionViewData(itemNode), listOf<ChildData>())
            if(position == -1) {
                data.add(specialInstruction)
            } else {
                data.add(position, specialInstruction)
            }
        }

    }

    /**
     * Returns ((removeStart, removeCount), (insertStart, insertCount)). Example: groupPosition 3,
     * two sibling groups removed and the tapped child selected with two non-Price children gives
     * ((4, 2), (4, 2)).
     */
    override fun expandChild(groupPosition: Int, childPosition: Int): Pair<Pair<Int, Int>, Pair<Int, Int>> {

        if (groupPosition < 0 || groupPosition >= groupCount) {
            throw IndexOutOfBoundsException("groupPosition = " + groupPosition)
        }

        val child = getChildItem(groupPosition,childPosition)
        val parent = child.node.parent

        // 1. collapse group to remove
        var groupToChange = groupPosition

        if(parent != null) {
            val groupsToRemove = mutableSetOf<Pair<GroupData, List<ChildData>>>()
            // Matches groups whose node's parent is a sibling of the tapped child with zero
            // quantity, i.e. groups left over from siblings that are no longer selected.
            collectGroupsToRemove(parent.children, child, groupsToRemove) { node, child ->
                (node != null && node.parent == child && node.parent?.value?.quantitySelected == 0)
            }
            groupToChange += groupsToRemove.count()
            // Selections are reset before removal so the removed groups' nodes no longer count as
            // chosen once they disappear from view.
            resetSelection(groupsToRemove)
            data.removeAll(groupsToRemove)
        }

        // 2. expand what can be expanded
        var groupToChange2 = groupPosition
        // New groups go directly after the tapped group, one slot each, and only while the tapped
        // child still has a selection.
        if(child.node.value.quantitySelected > 0) {
            for(item in child.node.children.filter { it.value.level != Level.Price }){
                groupToChange2++
                addGroup(groupToChange2, item)
            }
        }
        return Pair(Pair(groupPosition+1, groupToChange-groupPosition), Pair(groupPosition+1, groupToChange2-groupPosition))
    }

    private fun resetSelection(values: Set<Pair<GroupData, List<ChildData>>>) {
        values.forEach { it.first.node.resetChildren() }
    }

    /**
     * Returns (start, count) for the groups removed below the tapped row.
     */
    override fun collapseChild(groupPosition: Int, childPosition: Int): Pair<Int, Int> {

        if (groupPosition < 0 || groupPosition >= groupCount) {
            throw IndexOutOfBoundsException("groupPosition = " + groupPosition)
        }

        val child = getChildItem(groupPosition,childPosition)

        // 1. collapse group to remove
        val groupsToRemove = mutableSetOf<Pair<GroupData, List<ChildData>>>()
        // The tapped child's own children are matched by node and uniqueListPositionIdentifier;
        // deeper descendants go through collectGroupsToRemove.
        collectChildGroupsToRemove(child.node.children, child, groupsToRemove)
        val groupToChange = groupPosition + groupsToRemove.count()

        resetSelection(groupsToRemove)
        data.removeAll(groupsToRemove)

        return Pair(groupPosition + 1, groupToChange-groupPosition)
    }


    private fun collectChildGroupsToRemove(children: MutableList<ItemNode>, childToExpand: ChildData, group: MutableSet<Pair<GroupData, List<ChildData>>>) {
        for(child in  children) {
            for(item in data) {
                if(item.first.node == child && item.first.node.value.uniqueListPositionIdentifier == child.value.uniqueListPositionIdentifier) {
                    group.add(item)
                }
            }

            collectGroupsToRemove(child.children, childToExpand, group, { node, child ->
                (node != null && node == child)
            })
        }
    }

    /**
     * Skips the tapped child's subtree while it is still selected. The caller's comparator applies
     * only at this level; recursive calls match a descendant's group only when that node's parent
     * has zero quantity.
     */
    private fun collectGroupsToRemove(children: MutableList<ItemNode>, childToExpand: ChildData, group: MutableSet<Pair<GroupData, List<ChildData>>>, comparator: (ItemNode?, ItemNode) -> Boolean) {
        for(child in  children) {
            if (!(childToExpand.node == child && childToExpand.node.value.quantitySelected != 0)) {
                for(item in data) {
                    if(comparator(item.first.node, child)  && !group.contains(item)) {
                        group.add(item)
                    }
                }

                collectGroupsToRemove(child.children, childToExpand, group, { node, child ->
                    (node != null && node == child && node.parent?.value?.quantitySelected == 0)
                })
            }
        }
    }

    /**
     * Linear scan by node equality; -1 when the node has no group row.
     */
    override fun getGroupPosition(itemNode: ItemNode): Int {
        for ((i, groupList) in data.withIndex()) {
            if (groupList.first.node == itemNode)
                return i
        }
        return -1
    }

    /**
     * Cells are made for all children, Price nodes included.
     */
    private fun addGroup(position: Int = -1, child: ItemNode) {
        val groupPair = Pair(
            GroupViewData(child),
            child.children.map({ c -> CellData(c) }))
        if(position == -1) {
            data.add(groupPair)
        } else {
            data.add(position, groupPair)
        }
    }

    /**
     * Reads the valid flags written by validateSelection, so the result follows the most recent
     * validateFullItem call.
     */
    override fun getPositionFirstNotValidGroup(): Int {
        data.forEachIndexed { position, item ->
            if(!item.first.node.value.valid) {
                return position
            }
        }
        return -1
    }

    override fun getFullItemData(): ItemNode {
        return fullItem
    }

    override val groupCount: Int get() {
        return data.size
    }

    override fun getChildCount(groupPosition: Int): Int {
        return data[groupPosition].second.size
    }

    override fun getGroupItem(groupPosition: Int): GroupData {
        if (groupPosition < 0 || groupPosition >= groupCount) {
            throw IndexOutOfBoundsException("groupPosition = $groupPosition")
        }

        return data[groupPosition].first
    }

    override fun getChildItem(groupPosition: Int, childPosition: Int): ChildData {
        if (groupPosition < 0 || groupPosition >= groupCount) {
            throw IndexOutOfBoundsException("groupPosition = $groupPosition")
        }

        val children = data[groupPosition].second
        if (childPosition < 0 || childPosition >= children.size) {
            throw IndexOutOfBoundsException("childPosition = $childPosition")
        }

        return children[childPosition]
    }

    override fun validateFullItem(): Boolean {
        return validateSelection(fullItem)
    }

    /**
     * Writes each checked node's valid flag, which getPositionFirstNotValidGroup later reads.
     */
    private fun validateSelection(node: ItemNode): Boolean {
        val listErrors = mutableListOf<ItemNode>()

        validateGroup(node, listErrors, func = { isValid, node ->
            node.value.valid = isValid
        })

        return listErrors.isEmpty()
    }

    private fun validateSelectionWithoutViewInteraction(node: ItemNode): Boolean {
        val listErrors = mutableListOf<ItemNode>()

        // The callback does not write the valid flags, so this check leaves what the rows show
        // unchanged.
        validateGroup(node, listErrors, func = { _, _ -> {}})

        return listErrors.isEmpty()
    }

    private fun validateGroup(
        node: ItemNode,
        listErrors: MutableList<ItemNode>,
        selectedOnly: Boolean = false,
        func: (Boolean, ItemNode) -> Unit
    ) {
        node.children.forEach {
            // Price children of Option nodes are skipped, and under selectedOnly so are nodes with
            // zero quantity.
            val checkChildren = !(it.parent?.value?.level == Level.Option && it.value.level == Level.Price) && !(selectedOnly && it.value.quantitySelected == 0)
            if(checkChildren) {
                if(isValid(it)) {
                    func.invoke(true, it)
                    // Descends only into selected nodes that have a Group child or grandchild.
                    // Below an Option, and below a Price with a Group child, every child is
                    // checked; otherwise only selected children are.
                    if (it.value.quantitySelected > 0 && it.children.any { (it.value.level == Level.Group || it.children.any { it.value.level == Level.Group }) }) {
                        val selectedOnly = if(it.value.level == Level.Option) {
                            false
                        } else {
                            if (it.value.level == Level.Price && it.children.any { it.value.level == Level.Group }) {
                                false
                            } else {
                                true
                            }
                        }
                        validateGroup(it, listErrors, selectedOnly, func)
                    }
                } else {
                    func.invoke(false, it)
                    listErrors.add(it)
                }
            }
        }
    }

    private fun isValid(node: ItemNode): Boolean {
        // Example: minQuantity 1 with quantitySelected 0 is invalid, and minQuantity 0 is valid at
        // any quantity of zero or more.
        return node.value.minQuantity <= node.value.quantitySelected
    }

    override fun isGroupFullSelected(groupPosition: Int): Boolean {
        val group = getGroupItem(groupPosition)
        return group.node.value.selected
    }

    /**
     * Marks the price and its only option selected with quantity 1, then adds the option's Group
     * children as groups in order.
     */
    private fun preselectPrice(priceChild: ItemNode) {
        priceChild.value.selected = true
        priceChild.value.quantitySelected = 1

        priceChild.children[0].value.selected = true
        priceChild.children[0].value.quantitySelected = 1

        priceChild
            .children[0]
            .children
            .filter { it.value.level == Level.Group }
            .forEach {
                addGroupWithChildren(it)
            }
    }

    override fun increaseChild(groupPosition: Int, childPosition: Int): Boolean {
        val child = getChildItem(groupPosition, childPosition)
        // Passes on the node's own answer about whether the increase took place.
        return child.node.increaseChild()
    }

    override fun decreaseChild(groupPosition: Int, childPosition: Int) {
        val child = getChildItem(groupPosition, childPosition)
        child.node.decreaseChild()
    }

    override fun isExpandable(groupPosition: Int, childPosition: Int): Boolean {
        val child = getChildItem(groupPosition, childPosition)
        return isExpandable(child.node)
    }

    override fun isChildSelected(groupPosition: Int, childPosition: Int): Boolean {
        return getChildItem(groupPosition, childPosition).node.value.selected
    }


    override fun isItemSoldOut(groupPosition: Int, childPosition: Int): Boolean {
        return getChildItem(groupPosition,childPosition).node.value.isSoldOut
    }

    /**
     * A node counts as expandable when any of its children is not a Price node.
     */
    private fun isExpandable(child: ItemNode) = child.children.any { it.value.level != Level.Price }
}
