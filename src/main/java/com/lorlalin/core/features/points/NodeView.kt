/*
 * A FrameLayout that inflates view_node_point and shows collection as a grid of Buttons, one per
 * item, with at most one button selected. Assigning collection rebuilds the grid and clears
 * selectedItem. A button click marks that button selected, deselects its siblings and passes the
 * item to clickListener. title, subTitle and columns set the header text and the grid width, and
 * childClick selects a button by index from code.
 */
package com.lorlalin.core.features.points

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.gridlayout.widget.GridLayout
import com.lorlalin.core.R
import com.lorlalin.core.utils.ui.widgets.Button
import kotlinx.android.synthetic.main.view_node_point.view.*
import kotlin.properties.Delegates

class NodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int =0): FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Every assignment rebuilds the grid, even one with an equal list, so reassigning also clears
     * the selection.
     */
    internal var collection: List<NodeItemView> by Delegates.observable(emptyList()) {
        _, _, _ -> notifyDataChanged()
    }

    /**
     * The default does nothing, so clicks before setClickListener only change the selection.
     */
    internal var clickListener: (NodeItemView) -> Unit = { }

    fun setClickListener(listener: (NodeItemView) -> Unit) {
        clickListener = listener
    }

    internal var selectedItem: NodeItemView = NodeItemView.EMPTY_ITEM

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_node_point, this, true)
    }

    private fun notifyDataChanged() {
        grid.removeAllViews()
        // Buttons are recreated unselected, so the stored selection is cleared to match.
        selectedItem = NodeItemView.EMPTY_ITEM
        if (collection.isNotEmpty()) {
            collection.forEach {
                grid.addView(createButton(it, false))
            }
            // The title shows only when there are items; otherwise the empty label shows, and
            // title() fills both with the same text.
            title.visibility = VISIBLE
            empty.visibility = GONE
        } else {
            title.visibility = GONE
            empty.visibility = VISIBLE
        }
    }

    private fun createButton(item : NodeItemView, isSelected: Boolean): Button {

        // Selected buttons use the Accent style; unselected ones use Gray_Large_Selected.
        var localStyle = R.style.ButtonStyle_Accent_Large
        if (!isSelected) {
            localStyle = R.style.ButtonStyle_Gray_Large_Selected
        }
        // An item equal to EMPTY_ITEM shows the no-available-time-slots text instead of its label.
        val isSingleItem = item == NodeItemView.EMPTY_ITEM

        val button = Button(ContextThemeWrapper(context, localStyle), null, localStyle)
        if (isSelected) {
            selectedItem = item
        }
        // Integer.MIN_VALUE is GridLayout.UNDEFINED, so the grid places cells itself. Weight 1f
        // with width 0 splits each row evenly across the columns.
        button.layoutParams = GridLayout.LayoutParams(
                GridLayout.spec(Integer.MIN_VALUE, 1f),
                GridLayout.spec(Integer.MIN_VALUE, 1f))
        button.layoutParams.width = 0
        button.gravity = Gravity.CENTER
        button.text = when {
            isSingleItem -> {
                button.resources.getString(R.string.title_no_available_time_slots)
            }
            else -> {
                item.label
            }
        }
        button.isEnabled = item.enabled
        button.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                // Clicking the current selection does nothing, so clickListener fires only when
                // the selection changes.
                if (item == selectedItem) return

                button.isSelected = true
                selectedItem = item
                // Clears every other child so only the clicked button stays selected.
                for (i in 0 until grid.childCount) {
                    val currentChild = grid.getChildAt(i)
                    if (currentChild != view) {
                        currentChild.isSelected = false
                    }
                }
                clickListener(item)
            }
        })

        return button
    }

    /**
     * An index outside 0 until grid.childCount makes getChildAt return null, and the call throws.
     */
    fun childClick(childIndex: Int) {
        grid.getChildAt(childIndex).performClick()
    }

    fun subTitle(text: String) = run {
        subTitle.text = text
        subTitle.visibility = VISIBLE
    }

    fun title(title: String) = run {
        // The qualifier is needed because the parameter named title hides the view's title
        // property.
        this@NodeView.title.text = title
        this@NodeView.empty.text = title
    }

    fun columns(number: Int) = run {
        grid.columnCount = number
    }

}
