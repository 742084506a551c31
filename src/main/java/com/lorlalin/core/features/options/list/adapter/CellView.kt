/*
 * Defines a list cell that shows one ItemNode and forwards plus-or-item taps and minus taps to
 * callbacks. BaseCellViewImpl, a FrameLayout, stores those callbacks and holds the current node.
 * It calls render each time a node is assigned, leaving render itself to subclasses. Both
 * callbacks are lateinit, so they must be registered through onPlusOrItemClick and onMinusClick
 * before any tap reads them, or the read throws.
 */
package com.lorlalin.core.features.options.list.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.lorlalin.core.R
import com.lorlalin.core.features.data.ItemNode
import com.lorlalin.core.features.data.ItemView
import com.lorlalin.core.features.data.Level
import kotlin.properties.Delegates

interface CellView {

    fun setItemNode(item: ItemNode)
    fun onPlusOrItemClick(action: (View) -> Unit)
    fun onMinusClick(action: (View) -> Unit)
    fun render()

    abstract class BaseCellViewImpl
    @JvmOverloads constructor(
            context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0
    ) : FrameLayout(context, attrs, defStyleAttr), CellView {

        lateinit var onAddOptionActionListener: ((View) -> Unit)

        lateinit var onRemoveOptionActionListener: ((View) -> Unit)

        companion object {
            // Placeholder node held until setItemNode is called; using it as the initial value
            // does not trigger render.
            val emptyNode = ItemNode(ItemView(Level.Item, "", 0))
        }

        // Re-renders the cell whenever a new node is assigned
        var item: ItemNode by Delegates.observable(emptyNode) { prop, old, new ->
            render()
        }

        override fun onMinusClick(action: (View) -> Unit) {
            onRemoveOptionActionListener = action
        }

        override fun onPlusOrItemClick(action: (View) -> Unit) {
            onAddOptionActionListener = action
        }

        override fun setItemNode(item: ItemNode) {
            this.item = item
        }

        val selected: Boolean
            get() {
                return item.value.selected
            }

        val isKiosk: Boolean
            get() {
                return context.resources.getBoolean(R.bool.kiosk_mode)
            }

        // True when the parent is missing, when its singleSelection is not false, or when its
        // maxQuantity is 1; a parent with singleSelection false and maxQuantity 3 gives false.
        open fun isSingleSelection(): Boolean {
            return item.parent?.value?.singleSelection != false || item.parent?.value?.maxQuantity == 1
        }

        abstract override fun render()

    }

}
