/*
 * Shows an AbstractExpandableDataProvider as a two-level list driven by the advanced RecyclerView
 * expandable item manager: groups use GroupView rows or a special-instructions layout, and
 * children use CellView rows. Assigning provider redraws everything. Child taps go from
 * MyChildViewHolder into MenuOptionsOperation.Impl, which changes the provider first (increase,
 * decrease, expand, collapse) and then reports the changed group ranges to the manager, so each
 * provider change must come before its notify call. Impl reads the adapter's provider on every
 * access, so it follows any reassignment.
 */
package com.lorlalin.core.features.options.list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder
import com.lorlalin.core.R
import com.lorlalin.core.features.data.ItemNode
import com.lorlalin.core.utils.DisplayUtils
import kotlin.properties.Delegates

class ExpandableMenuDetailsAdapter constructor(val recyclerViewExpandableItemManager: RecyclerViewExpandableItemManager) :
    AbstractExpandableItemAdapter<ExpandableMenuDetailsAdapter.MyGroupViewHolder, ExpandableMenuDetailsAdapter.MyChildViewHolder>() {

    /**
     * When true, isCollapsible is false, so taps cannot toggle groups and a group is not collapsed
     * after it fills up.
     */
    var isSingleList: Boolean = false

    /**
     * Built with this adapter and shared by every child holder, so all clicks go through one
     * object.
     */
    private val menuOperation: MenuOptionsOperation = MenuOptionsOperation.Impl(this)

    /**
     * The observer runs on every assignment, even of the same object, and redraws the whole list;
     * starting with the empty provider keeps the counts callable before data arrives.
     */
    internal var provider by Delegates.observable(
        emptyProvider(),
        { _, _, _ ->
            this.notifyDataSetChanged()
        }
    )

    init {
        // Ids come from each node's uniqueListPositionIdentifier, for groups and children alike.
        setHasStableIds(true)
    }

    private fun emptyProvider() = EmptyExpandableDataProvider as AbstractExpandableDataProvider

    override fun getGroupCount(): Int {
        return provider.groupCount
    }

    override fun getChildCount(groupPosition: Int): Int {
        return provider.getChildCount(groupPosition)
    }

    override fun getGroupId(groupPosition: Int): Long {
        val group = provider.getGroupItem(groupPosition)
        return group.node.value.uniqueListPositionIdentifier
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        val child = provider.getChildItem(groupPosition, childPosition)
        return child.node.value.uniqueListPositionIdentifier
    }

    override fun getGroupItemViewType(groupPosition: Int): Int {
        val group = provider.getGroupItem(groupPosition)
        // Only SpecialInstructionViewData groups get the special layout; every other group type
        // gets the common one.
        return if (group is SpecialInstructionViewData) {
            GROUP_VIEW_TYPE_SPECIAL_INSTRUCTIONS
        } else {
            GROUP_VIEW_TYPE_COMMON
        }
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): MyGroupViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val v: View
        return when (viewType) {
            GROUP_VIEW_TYPE_COMMON -> {
                v = layoutInflater.inflate(R.layout.view_group_view, null, false)
                MyGroupViewHolder(v)
            }
            GROUP_VIEW_TYPE_SPECIAL_INSTRUCTIONS -> {
                v = layoutInflater.inflate(R.layout.view_special_instructions_view, null, false)
                MySpecialInstructionViewHolder(v)
            }
            else -> {
                // An unknown view type falls back to the common layout, so a holder is returned in
                // every case.
                v = layoutInflater.inflate(R.layout.view_group_view, null, false)
                MyGroupViewHolder(v)
            }
        }
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): MyChildViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_cell_view, null, false)
        // The manager and the shared operation let the holder turn its adapter position back into
        // group and child positions when clicked.
        return MyChildViewHolder(v, recyclerViewExpandableItemManager, menuOperation)
    }

    override fun onBindGroupViewHolder(
        holder: MyGroupViewHolder,
        groupPosition: Int,
        viewType: Int
    ) {
        holder.bind(provider.getGroupItem(groupPosition))
        val expandState = holder.expandStateFlags

        // Groups are always clickable.
        holder.itemView.isClickable = true

        // Expand flags are applied only when the manager marks the holder as updated. For example,
        // UPDATED and EXPANDED without HAS_EXPANDED_STATE_CHANGED shows the group as expanded
        // without animating the indicator.
        if (expandState and RecyclerViewExpandableItemManager.STATE_FLAG_IS_UPDATED != 0) {
            val isExpanded = expandState and RecyclerViewExpandableItemManager.STATE_FLAG_IS_EXPANDED != 0
            val animateIndicator = expandState and RecyclerViewExpandableItemManager.STATE_FLAG_HAS_EXPANDED_STATE_CHANGED != 0
            holder.expanded(isExpanded, animateIndicator)
        }
    }

    override fun onBindChildViewHolder(
        holder: MyChildViewHolder,
        groupPosition: Int,
        childPosition: Int,
        viewType: Int
    ) {
        holder.bind(provider.getChildItem(groupPosition, childPosition))
    }

    override fun onCheckCanExpandOrCollapseGroup(
        holder: MyGroupViewHolder,
        groupPosition: Int,
        x: Int,
        y: Int,
        expand: Boolean
    ): Boolean {
        // Because binding always sets clickable, a tap toggles the group only when the row is
        // enabled and isSingleList is false.
        return holder.itemView.isEnabled && holder.itemView.isClickable && menuOperation.isCollapsible()
    }

    open class MyGroupViewHolder(val v: View) :
        AbstractExpandableItemViewHolder(v) {

        /**
         * The root view of the inflated layout must be a GroupView, or creating the holder throws
         * ClassCastException.
         */
        private val groupView = v as GroupView

        fun bind(groupItem: AbstractExpandableDataProvider.GroupData) {
            groupView.setItemNode(groupItem.node)
        }

        fun expanded(isExpanded: Boolean, animate: Boolean) {
            groupView.setExpanded(isExpanded, animate)
        }
    }

    class MySpecialInstructionViewHolder(v: View) : MyGroupViewHolder(v) {
        /**
         * The special-instructions layout root must also be a GroupView.
         */
        private val specialInstructionsView = v as GroupView

        fun bind(groupItem: AbstractExpandableDataProvider.SpecialInstructionData) {
            specialInstructionsView.setItemNode(groupItem.node)
        }
    }

    class MyChildViewHolder(
        val v: View,
        private val recyclerViewExpandableItemManager: RecyclerViewExpandableItemManager,
        private val menuAction: MenuOptionsOperation
    ) : AbstractExpandableItemViewHolder(v) {

        /**
         * The root of the cell layout must be a CellView.
         */
        private val cellView = v as CellView

        // True when the view sits in the lower part of the screen.
        private fun isItemAtBottom(view: View): Boolean {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            val height = DisplayUtils.getDisplaySize(v.context).y
            // The view's top edge on screen is divided by the display height. At y 1500 on a
            // 2000-pixel display the ratio is 0.75, which is above 0.73 and counts as the bottom.
            return location[1] / height.toFloat() > 0.73
        }

        fun bind(item: AbstractExpandableDataProvider.ChildData) {
            cellView.setItemNode(item.node)
            // Listeners are set again on every bind, and the positions are only read when a click
            // happens, so a recycled holder acts on the row it shows now.
            cellView.onMinusClick { view ->
                onMinusClick(view)
            }
            cellView.onPlusOrItemClick { view ->
                onPlusOrItemClick(view)
            }
        }

        /**
         * The position is worked out at read time from adapterPosition through the manager's
         * packed expandable position, so it reflects groups inserted or removed since binding.
         */
        private val groupPosition
            get() = RecyclerViewExpandableItemManager.getPackedPositionGroup(
                recyclerViewExpandableItemManager.getExpandablePosition(
                    adapterPosition
                )
            )

        private val childPosition
            get() = RecyclerViewExpandableItemManager.getPackedPositionChild(
                recyclerViewExpandableItemManager.getExpandablePosition(
                    adapterPosition
                )
            )

        private fun onMinusClick(view: View?) {
            if (view == null) {
                return
            }
            // -1: the holder has no adapter position
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return
            }

            menuAction.minusClicked(groupPosition, childPosition)
        }

        private fun onPlusOrItemClick(view: View?) {
            if (view == null) {
                return
            }
            // -1: the holder has no adapter position
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return
            }
            // The bottom test uses the view that was clicked.
            menuAction.cellOrPlusClicked(groupPosition, childPosition, isItemAtBottom(view))
        }
    }

    fun validate(): Boolean {
        // On failure, validate has already redrawn the list before false comes back.
        return menuOperation.validate()
    }

    fun getPositionFirstNotValidGroup(): Int {
        return provider.getPositionFirstNotValidGroup()
    }

    override fun getChildItemViewType(groupPosition: Int, childPosition: Int): Int {
        // Every child shares one view type, matching the single cell layout.
        return 0
    }

    interface MenuOptionsOperation {
        fun isFullItemValid(): Boolean
        fun validate(): Boolean
        fun cellOrPlusClicked(groupPosition: Int, childPosition: Int, itemAtBottom: Boolean)
        fun minusClicked(groupPosition: Int, childPosition: Int)
        fun isCollapsible(): Boolean

        class Impl (val adapter: ExpandableMenuDetailsAdapter): MenuOptionsOperation {

            private val recyclerViewExpandableItemManager = adapter.recyclerViewExpandableItemManager

            override fun isCollapsible(): Boolean {
                return !adapter.isSingleList
            }

            override fun isFullItemValid(): Boolean {
                // Asks the provider only, with no redraw, unlike validate.
                return provider.isFullItemValid()
            }

            override fun validate(): Boolean {
                return if (provider.validateFullItem()) {
                    true
                } else {
                    // The list is redrawn only when validation fails, so rows can show the
                    // provider's new validation state.
                    adapter.notifyDataSetChanged()
                    false
                }
            }

            override fun minusClicked(
                groupPosition: Int,
                childPosition: Int
            ) {
                val provider = provider
                // A node with more than one child counts as having extra options. With 2 children,
                // minus behaves like a plus click that does not scroll. With null, 0 or 1 child,
                // the count is decreased instead.
                if (isNodeContainsExtraOptions(provider.getChildItem(groupPosition, childPosition).node)) {
                    cellOrPlusClicked(groupPosition, childPosition, false)
                } else {
                    provider.decreaseChild(groupPosition, childPosition)
                    // After the decrease, the manager refreshes the group row and all its
                    // children.
                    recyclerViewExpandableItemManager.notifyGroupAndChildrenItemsChanged(groupPosition)
                }
            }

            private fun isNodeContainsExtraOptions(itemNode: ItemNode): Boolean {
                return itemNode.children != null
                            && itemNode.children!!.isNotEmpty()
                            && itemNode.children!!.size > 1
            }

            /**
             * Each call reads the adapter's current provider. The locals in the click handlers
             * keep one provider for the whole call.
             */
            private val provider: AbstractExpandableDataProvider
                get() = adapter.provider

            override fun cellOrPlusClicked(groupPosition: Int, childPosition: Int, itemAtBottom: Boolean) {
                val provider = provider
                // A sold-out child that is not selected ignores the click. A selected sold-out
                // child still goes on.
                if (provider.isItemSoldOut(groupPosition, childPosition) && !provider.isChildSelected(groupPosition, childPosition)) {
                    return
                }
                // This boolean says whether the child is expandable. It is not a node.
                val itemNode = provider.isExpandable(groupPosition, childPosition)
                if (itemNode && provider.isGroupFullSelected(groupPosition)) {
                    // If the group is already full, the provider first collapses this expandable
                    // child. The returned pair is the start and count of the group rows removed.
                    val collapsedInfo = provider.collapseChild(groupPosition, childPosition)
                    recyclerViewExpandableItemManager.notifyGroupItemRangeRemoved(
                        collapsedInfo.first,
                        collapsedInfo.second
                    )
                }

                // The result tells whether the group may now be auto-collapsed.
                val forceCollapse = provider.increaseChild(groupPosition, childPosition)
                // The outer first pair is the removed group range as start and count. The outer
                // second pair is the inserted range as start and count.
                val expandedInfo = provider.expandChild(groupPosition, childPosition)
                recyclerViewExpandableItemManager.notifyGroupItemRangeRemoved(
                    expandedInfo.first.first,
                    expandedInfo.first.second
                )
                // This step is skipped only when the inserted start and the count both equal
                // groupPosition. With groupPosition 3, a range of (3,3) is skipped, while (4,2)
                // refreshes group 3 and inserts two groups starting at group 4.
                if (expandedInfo.second.first != groupPosition || expandedInfo.second.first != expandedInfo.second.second) {
                    recyclerViewExpandableItemManager.notifyGroupAndChildrenItemsChanged(
                        groupPosition
                    )
                    recyclerViewExpandableItemManager.notifyGroupItemRangeInserted(
                        expandedInfo.second.first,
                        expandedInfo.second.second
                    )
                }
                // Auto-collapse needs all three: increaseChild asked for it, the group is full and
                // single-list mode is off.
                if (forceCollapse && provider.isGroupFullSelected(groupPosition) && isCollapsible()) {
                    recyclerViewExpandableItemManager.collapseGroup(groupPosition)
                }
                if (itemNode && itemAtBottom) {
                    // Scrolls to the group after this one, with 100 as the child item height, when
                    // an expandable child near the bottom was tapped.
                    recyclerViewExpandableItemManager.scrollToGroup(groupPosition + 1, 100)
                }
            }

        }

    }

    companion object {

        private const val GROUP_VIEW_TYPE_COMMON = 0
        private var GROUP_VIEW_TYPE_SPECIAL_INSTRUCTIONS = 1

        private const val TAG = "MyExpandableItemAdapter"
    }

}
