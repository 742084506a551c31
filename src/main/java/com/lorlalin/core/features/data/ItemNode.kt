/*
 * Models a tree of selectable menu options, where each node wraps an ItemView and holds its own
 * count. Parent links are set by addChild or by the secondary constructor. increaseChild and
 * decreaseChild change one node's count, then rewrite the parent's quantitySelected, selected and
 * valid flags from its children's totals. The format methods read selections two levels down to
 * build price pairs or text. Equality follows value and children only.
 */
package com.lorlalin.core.features.data

data class ItemNode(
    var value: ItemView,
    var children: MutableList<ItemNode> = mutableListOf()
)  {
    /**
     * The JVM field is marked transient, so serializers that honor that flag skip it, and a
     * rebuilt tree has null parents until the links are set again.
     */
    @Transient
    var parent: ItemNode? = null

    /**
     * Sets the parent link without adding this node to the parent's children; addChild does both.
     */
    constructor(
        value: ItemView,
        parent: ItemNode? = null,
        children: MutableList<ItemNode> = mutableListOf()
    ) : this(value, children) {
        this.parent = parent
    }

    fun addChild(node: ItemNode) {
        this.children.add(node)
        node.parent = this
    }

    fun removeChild(node: ItemNode) {
        children.remove(node)
    }

    /**
     * Takes one unit off this node, then sets the parent's quantitySelected to the siblings' sum.
     * The parent is selected once that sum reaches maxQuantity: with max 2 and siblings at 1 and
     * 0, it stays unselected.
     */
    fun decreaseChild() {
        decreaseQuantity()
        if (parent != null) {
            parent!!.value.valid = true
            var qtyTotal = 0
            parent!!.children.forEach { qtyTotal += it.value.quantitySelected }
            parent!!.value.quantitySelected = qtyTotal
            parent!!.value.selected = parent!!.value.maxQuantity <= parent!!.value.quantitySelected
        }
    }

    /**
     * Zeros this node and each descendant, depth first; each level also clears its parent's
     * selected flag.
     */
    fun resetChildren() {
        resetQuantity()
        children.forEach { it.resetChildren() }
        if (parent != null) {
            parent!!.value.selected = false
        }
    }

    /**
     * True for a root, when the parent is singleSelection or allows at most one, or when this item
     * allows at most one and needs no more than one.
     */
    fun isSingleSelection(): Boolean {
      return parent == null || !(!parent!!.value.singleSelection && parent!!.value.maxQuantity != 1 && (value.maxQuantity != 1 || value.minQuantity > 1))
    }

    /**
     * Handles a tap on this option and returns whether the parent group is now full; a root
     * returns true.
     */
    fun increaseChild(): Boolean {
        if  (parent == null)  {
            return true
        } else {
            parent!!.value.valid = true
            // Deselect path for a single-choice group whose option is already picked: it removes
            // one unit, re-sums the parent, and is true only if the number of selected siblings
            // equals the parent's maxQuantity.
            if ((parent!!.value.singleSelection || parent!!.value.maxQuantity == 1 || isSingleSelection()) && (value.selected || (parent!!.value.maxQuantity == 1 && parent!!.value.quantitySelected == 1 && value.quantitySelected==1) || (value.quantitySelected==1 && value.maxQuantity==1))) {
                decreaseQuantity()
                var qtyTotal = 0
                parent!!.children.forEach { qtyTotal += it.value.quantitySelected }
                parent!!.value.quantitySelected = qtyTotal
                val value = parent!!.children.count {  it.value.selected}
                if (parent!!.value.maxQuantity != value) {
                    parent!!.value.selected = false
                    return false
                }
                return true
            } else {
                var qtyTotal = 0
                parent!!.children.forEach { qtyTotal += it.value.quantitySelected }
                // This is the group total if the tap is accepted, so siblings summing to 2 give 3.
                var qtySel = qtyTotal + 1
                // In the exclusive cases, every other picked sibling is reset and the parent count
                // is forced to 1, so this option replaces the earlier choice.
                if (parent!!.value.oneInGroup || value.toggle || (parent!!.value.maxQuantity == 1 && parent!!.value.quantitySelected>0)) {
                    for (i in 0 until parent!!.children.size) {
                        val pSelected = parent!!.children[i]
                        if ((pSelected != this) && (pSelected.value.selected || pSelected.value.quantitySelected>0)) {
                            pSelected.resetChildren()
                        }
                    }
                    parent!!.setQuantity(1)
                    qtySel = parent!!.value.quantitySelected
                } else {
                    parent!!.value.quantitySelected = qtySel
                }
                // Handles going over the limit, e.g. max 3 with qtySel 4. The parent total is
                // restored and nothing is added; the parent is marked invalid and false is
                // returned only when this option had none yet.
                if (qtySel > parent!!.value.maxQuantity && !parent!!.value.oneInGroup) {
                    qtyTotal = 0
                    parent!!.children.forEach { qtyTotal += it.value.quantitySelected }
                    parent!!.value.quantitySelected = qtyTotal
                    return if (value.quantitySelected == 0) {
                        parent!!.value.valid = false
                        false
                    } else {
                      true
                    }
                }
                if (!value.toggle || value.quantitySelected!=1) {
                    addOrIncreaseQuantity()
                }
                //If this is a non-toggle item and any toggle item exists, then bring the toggle back to zero
                if (!value.toggle && parent!!.children.any {  it.value.toggle }) {
                    for (i in 0 until parent!!.children.size) {
                        val pToggle = parent!!.children[i]
                        if (pToggle.value.toggle) {
                            if(pToggle.value.selected)
                                parent!!.value.quantitySelected = parent!!.value.quantitySelected - 1
                            pToggle.decreaseQuantity()
                        }
                    }
                }

                //Mark the parent valid again once its minimum quantity is met
                if (!parent!!.value.valid && parent!!.isValid()) {
                    parent!!.value.valid = true
                }
                // Reaching maxQuantity decides both the parent's selected flag and the return
                // value.
                if (parent!!.value.maxQuantity <= qtySel) {
                    parent!!.value.selected = true
                    return true
                } else {
                    parent!!.value.selected = false
                    return false
                }
            }
        }
    }

    fun isValid(): Boolean {
        return value.minQuantity <= value.quantitySelected
    }

    private fun addOrIncreaseQuantity() {
        setQuantity(value.quantitySelected + 1)
    }

    /**
     * Marks the node selected for positive counts, but leaves selected as it was for zero or
     * below.
     */
    private fun setQuantity(quantity: Int) {
        value.quantitySelected = quantity
        if (value.quantitySelected > 0) {
            value.selected = true
        }
    }

    private fun resetQuantity() {
        value.quantitySelected = 0
        value.selected = false
    }

    /**
     * The count never goes below zero, and selected is cleared when it reaches zero.
     */
    private fun decreaseQuantity() {
        value.quantitySelected = if (value.quantitySelected > 0)
            value.quantitySelected-1
        else
            0

        if (value.quantitySelected==0) {
            value.selected = false
        }
    }

    /**
     * Pairs each selected grandchild under a selected child with its amountView. The first label
     * is this node's own name and later ones are grandchild names, so picks A and B give (this
     * name, A amount) then (B name, B amount).
     */
    fun formatSelectedWithPrice(): List<Pair<String, String>> {
        val ret  = mutableListOf<Pair<String, String>>()
        val item1Grp =children.filter {
            (it.value.quantitySelected > 0)
        }
        val item2Grp = mutableListOf<ItemNode>()
        item1Grp.map {
            item2Grp.addAll(it.children)
        }

        val l = item2Grp.filter {
            (it.value.quantitySelected > 0)
        }
        var first = true
        l.forEach {
            var desc: String = if (first) {
                value.name
            } else {
                it.value.name
            }
            ret.add(Pair(desc , it.value.amountView))
            first = false
        }
        return ret
    }
    /**
     * Uses the same walk and labels as formatSelectedWithPrice, adding each grandchild's
     * quantitySelected as the third value.
     */
    fun formatSelectedWithPriceAndAmount(): List<Triple<String, String, Int>> {
      val ret  = mutableListOf<Triple<String, String, Int>>()
      val item1Grp =children.filter {
        (it.value.quantitySelected > 0)
      }
      val item2Grp = mutableListOf<ItemNode>()
      item1Grp.map {
        item2Grp.addAll(it.children)
      }

      val l = item2Grp.filter {
        (it.value.quantitySelected > 0)
      }
      var first = true
      l.forEach {
        var desc: String = if (first) {
          value.name
        } else {
          it.value.name
        }
        ret.add(Triple(desc , it.value.amountView, it.value.quantitySelected))
        first = false
      }
      return ret
    }

    /**
     * Builds one line per selected child, joining its selected children's inline text with commas;
     * empty pieces and empty lines are dropped.
     */
    fun formatSelectedItems(): String {
        var ret: String = ""
        //Find the top level/level 1 options that have been selected
        val gp1 = children.filter {
            (it.value.quantitySelected > 0)
        }
        //filter level 1 options that are selected and drill down once
        val l = gp1.map { selected ->
            selected.children.filter {
                (it.value.quantitySelected > 0)
            }.map {
                it.gatherGroupInLine()
            }
                .filter {it.length>0}
                .joinToString(separator = ",")
        }.filter {it.length>0}
            .joinToString(separator = "\n")
        return ret+l
    }

    fun isEmptyOptions(): Boolean {
        return (children.size == 1 && children[0].children.size == 1 && children[0].children[0].children.size == 0)
    }

    /**
     * Renders a selected node as its name plus its selected children in parentheses, e.g.
     * Burger(Cheese, Bacon). Group-level nodes add neither a name nor parentheses, and unselected
     * nodes give an empty string.
     */
    private fun gatherGroupInLine(): String {
        var ret: String = ""
        if (value.quantitySelected == 0) {
            return ret
        }
        if (value.level != Level.Group) {
            ret = value.name
        }
        val noGroup = ret?.isEmpty()==true
        if (children.any { it.value.quantitySelected > 0 }) {
            ret += if (noGroup) "" else "("
            var afterFirst = ret
            ret = children.fold(ret) { acc, nxt ->
                val sub = nxt.gatherGroupInLine()
                acc + if (sub.length > 0) {
                    // If acc still equals the opening text, nothing has been appended yet, so the
                    // first piece gets no separator.
                    var listDivider = if (afterFirst == acc) "" else ", "
                    listDivider + sub
                } else {
                    ""
                }
            }
            ret += if (noGroup) "" else ")"
        }
        return ret
    }

    /**
     * Leaves out parent, since comparing it would loop back through its children to this node.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is ItemNode -> {
                value == other.value
                        && children == other.children
            }
            else -> false
        }
    }

    /**
     * Matches equals; because value and children are mutable, the hash changes when the subtree
     * changes.
     */
    override fun hashCode(): Int {
        var result = value.hashCode()
        result = 31 * result + children.hashCode()
        return result
    }

    override fun toString(): String {
        return  ""
    }
}
