@file:JvmName("ItemNodeConverterKt")

package com.lorlalin.core.features.data.local.db.converter

import com.lorlalin.core.features.data.ItemNode

// Sets the parent reference of every descendant, recursively.
internal fun fillParentInsideChild(node: ItemNode) {
    // A leaf has no children, so recursion stops there. The recursion is as deep as the tree.
    node.children.forEach {
        it.parent = node
        fillParentInsideChild(it)
    }
}
