/*
 * Defines the contract for an expandable option-group header view: it can be given an ItemNode,
 * render it, and show an expanded or collapsed state. The base class stores the node in an
 * observable property, so each assignment through setItemNode redraws the view by calling the
 * subclass's render. It also reads the kiosk_mode resource once, so subclasses can pick a layout
 * variant.
 */
package com.lorlalin.core.features.options.list.adapter

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.core.R
import com.lorlalin.core.features.data.ItemNode
import com.lorlalin.core.features.data.ItemView
import com.lorlalin.core.features.data.Level
import kotlin.properties.Delegates

interface GroupView {

  fun setExpanded(isExpanded: Boolean, animate: Boolean)
  fun render()
  fun setItemNode(item: ItemNode)

  abstract class BaseGroupViewImpl @JvmOverloads constructor(
      context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
  ) : ConstraintLayout(context, attrs, defStyleAttr), GroupView {

    // Each assignment calls render, even when the same node is assigned again. The initial
    // emptyNode does not trigger render, so nothing is drawn until setItemNode is called.
    var item: ItemNode by Delegates.observable(emptyNode) { _, _, _ -> render() }

    protected val isKiosk = resources.getBoolean(R.bool.kiosk_mode)

    override fun setItemNode(item: ItemNode) {
      this.item = item
    }

    abstract override fun render()

    abstract override fun setExpanded(isExpanded: Boolean, animate: Boolean)

    companion object {
      val emptyNode = ItemNode(ItemView(Level.Item, "", 0))
    }
  }
}
