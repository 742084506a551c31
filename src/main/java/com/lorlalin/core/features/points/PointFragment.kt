/*
 * Shows a selectable tree of up to four levels of NodeView lists, with a progress bar and a
 * confirm button, and reports the chosen leaf to PointViewModel. forSelect or forChange build the
 * arguments, and onCreate reads them back. onViewCreated creates the view model, observes
 * treePoint and leadTime, wires the level listeners in hookButtons, then calls loadRestaurant.
 * renderTree stores each emitted tree, fills the first level and replays nodes marked expanded
 * through expandTree. The level listeners share node1, node2 and node3, each resolving its node
 * among the children of the level above, so levels are meant to be clicked top-down.
 */
package com.lorlalin.core.features.points

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.AvailabilitySchedule
import com.lorlalin.core.core.extension.getAppContext
import com.lorlalin.core.core.extension.observe
import com.lorlalin.core.utils.ui.widgets.Button
import com.lorlalin.core.utils.ui.widgets.TextView

class PointFragment : Fragment() {

    /**
     * The `as Int` cast throws if the arguments lack this key, so the fragment must come from
     * forSelect or forChange.
     */
    var restaurantId: Int = 0
    /**
     * Holds the empty-string sentinel until a slot is known; only forChange supplies one.
     */
    var selectedTimeSlotId: String = UNSELECTED_TIMESLOT_ID
    /**
     * Replaced on every treePoint emission; the first-level listener looks clicked items up here.
     */
    private var tree: List<TreeView> = emptyList()

    lateinit var viewModel: PointViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restaurantId = arguments?.get(ARG_RESTAURANT_ID) as Int
        selectedTimeSlotId = arguments?.getString(ARG_SELECTED_TIME_SLOT) ?: UNSELECTED_TIMESLOT_ID
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.point_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val vm =
            ViewModelProviders.of(this, ViewModelFactory.getInstance(getAppContext())).get(PointViewModel::class.java)
        observe(vm.treePoint) { treeView -> renderTree(treeView) }
        observe(vm.leadTime) { leadTime -> renderLeadTime(leadTime) }
        viewModel = vm

        // Stays null when the caller passed no schedule; it is forwarded as-is to loadRestaurant.
        val availabilitySchedule: ArrayList<AvailabilitySchedule>? =
            if (arguments?.containsKey(ARG_AVAILABILITY_SCHEDULE) == true) {
                arguments?.getParcelableArrayList(ARG_AVAILABILITY_SCHEDULE)
            } else {
                null
            }
        // Case : Activity
        val activity = this.activity
        if (activity is PointActivity) {
            activity.observeFragment(viewModel)
        }

        requireView().findViewById<NodeView>(R.id.firstLevel).title(getString(R.string.title_select_building))
        requireView().findViewById<NodeView>(R.id.secondLevel).title(getString(R.string.title_select_floor))
        requireView().findViewById<NodeView>(R.id.thirdLevel).title(getString(R.string.title_select_core))
        requireView().findViewById<NodeView>(R.id.fourthLevel).title(getString(R.string.title_select_time))

        requireView().findViewById<NodeView>(R.id.secondLevel).columns(4)
        requireView().findViewById<NodeView>(R.id.thirdLevel).columns(4)
        requireView().findViewById<NodeView>(R.id.fourthLevel).columns(4)

        val btn = requireView().findViewById<com.lorlalin.core.utils.ui.widgets.Button>(R.id.confirm)
        // With a preselected slot from forChange, confirm starts enabled; otherwise it waits for a
        // fourth-level click.
        btn.isEnabled = (selectedTimeSlotId != UNSELECTED_TIMESLOT_ID)

        hookButtons()
        // Runs after hookButtons so every level listener exists before loading begins.
        viewModel.loadRestaurant(restaurantId, selectedTimeSlotId, availabilitySchedule)
    }

    private fun hookButtons() {
        // Placeholder so node2 has a value before any second-level click; node3 has none until a
        // third-level click.
        var node1 = TreeView(NodeItemView.EMPTY_ITEM, SlotType.Destination)
        var node2 = node1
        lateinit var node3: TreeView

        requireView().findViewById<NodeView>(R.id.secondLevel).visibility = View.GONE
        requireView().findViewById<NodeView>(R.id.thirdLevel).visibility = View.GONE

        requireView().findViewById<NodeView>(R.id.firstLevel).setClickListener { node ->
            node1 = tree.first { it.value == node }
            val treeLevel = tree.indexOf(node1)
            node1 = tree[treeLevel]

            // Worked example: with bars = 4, a node of height 4 sets progress 1 and a node of
            // height 2 sets progress 3.
            val height = treeHeight(node1)
            val progress = requireView().findViewById<ProgressView>(R.id.progress)
            progress.setProgress(progress.bars - height + 1)

            val childNodes = node1.children
            val childItems = childNodes.map { it.value }

            val secondLevel = requireView().findViewById<NodeView>(R.id.secondLevel)
            val thirdLevel = requireView().findViewById<NodeView>(R.id.thirdLevel)
            // Height 2 means node1's children are leaves, so the second level is hidden and those
            // leaves go straight to the fourth level.
            secondLevel.collection = if (height == 2) {
                secondLevel.visibility = View.GONE
                emptyList()
            } else {
                secondLevel.visibility = View.VISIBLE
                childItems
            }
            // Deeper levels are cleared so choices from a previously opened branch do not stay
            // visible.
            thirdLevel.collection = emptyList<NodeItemView>()
            thirdLevel.visibility = View.GONE
            requireView().findViewById<NodeView>(R.id.fourthLevel).collection = if (height==2) childItems else emptyList()

            refreshErrorMsg(height, childItems)

            // Any non-leaf click invalidates the previous time choice until a new leaf is picked.
            requireView().findViewById<Button>(R.id.confirm).isEnabled = false
        }

        requireView().findViewById<NodeView>(R.id.secondLevel).setClickListener { node ->
            node2 = node1.children.first { it.value == node }
            val childNodes = node2.children
            val childItems = childNodes.map { it.value }

            val height = treeHeight(node2)
            val progress = requireView().findViewById<ProgressView>(R.id.progress)
            progress.setProgress(progress.bars - height + 1)

            val thirdLevel = requireView().findViewById<NodeView>(R.id.thirdLevel)
            // Same skip rule as the first level: at height 2 the leaves bypass the third level.
            thirdLevel.collection = if (height == 2) {
                thirdLevel.visibility = View.GONE
                emptyList()
            } else {
                thirdLevel.visibility = View.VISIBLE
                childItems
            }
            requireView().findViewById<NodeView>(R.id.fourthLevel).collection = if (height==2) childItems else emptyList()
            refreshErrorMsg(height, childItems)

            requireView().findViewById<Button>(R.id.confirm).isEnabled = false
        }

        requireView().findViewById<NodeView>(R.id.thirdLevel).setClickListener { node ->
            node3 = node2.children.first { it.value == node }
            val childNodes = node3.children
            val childItems = childNodes.map { it.value }

            val height = treeHeight(node3)
            val progress = requireView().findViewById<ProgressView>(R.id.progress)
            progress.setProgress(progress.bars - height + 1)

            // The fourth level always receives the third level's children, with no height check.
            requireView().findViewById<NodeView>(R.id.fourthLevel).collection = childItems
            refreshErrorMsg(height, childItems)

            requireView().findViewById<Button>(R.id.confirm).isEnabled = false
        }

        requireView().findViewById<NodeView>(R.id.fourthLevel).setClickListener { node ->
            val progress = requireView().findViewById<ProgressView>(R.id.progress)
            // A leaf finishes the path, so the bar is filled.
            progress.setProgress(progress.bars)
            viewModel.timeSelected(node)
            requireView().findViewById<Button>(R.id.confirm).isEnabled = true
        }

        requireView().findViewById<com.lorlalin.core.utils.ui.widgets.Button>(R.id.confirm).setOnClickListener {
            viewModel.returnTime()
        }
    }

    private fun refreshErrorMsg(treeHeight: Int, childItems: List<NodeItemView>) {
        // The availability message only concerns leaf lists; at any other height it is hidden.
        if (treeHeight ==2) validateSlots(childItems) else requireView().findViewById<TextView>(R.id.errorNotAvailable).visibility = View.GONE
    }

    private fun validateSlots(timeSlots: List<NodeItemView>) {
        val errorMsg = requireView().findViewById<TextView>(R.id.errorNotAvailable)
        // `none` is true for an empty list, so a node with no slots also shows the message.
        if (timeSlots.none { it.enabled }) {
            errorMsg.visibility = View.VISIBLE
        } else {
            errorMsg.visibility = View.GONE
        }
    }

    /**
     * A leaf has height 1 and a parent of leaves has height 2; example: a four-level chain gives
     * 4.
     */
    private fun treeHeight(root: TreeView): Int {
        var subTree = 0
        for (c in root.children) {
            subTree = kotlin.math.max(subTree, treeHeight(c))
        }
        return 1 + subTree
    }

    private fun renderTree(treeView: List<TreeView>?) {
        tree = treeView ?: emptyList()
        val view = requireView().findViewById<ProgressView>(R.id.progress)
        // The bar's maximum is the deepest top-level subtree; an empty tree sets it to 0.
        view.max(tree.map { treeHeight(it) }.maxOrNull() ?:0)
        view.setProgress(0)

        val view1 = requireView().findViewById<NodeView>(R.id.firstLevel)
        view1.collection = tree.map { it.value }

        // Only the first expanded top-level node is replayed.
        val firstLevel = tree.firstOrNull { it.expanded }
        firstLevel?.let { clickOn ->
            expandTree(clickOn, 1)
        }
    }

    /**
     * For an expanded node, clicks its value in the view for its level; if that level is empty
     * because it was skipped, retries the same node one level down.
     */
    private fun expandTree(node: TreeView, treeLevel: Int) {
        if (node.expanded) {
            val view = nodeView(treeLevel)
            if (view!=null) {
                if (view.collection.isNotEmpty()) {
                    view.childClick(view.collection.indexOf(node.value))
                } else {
                    expandTree(node, treeLevel + 1)
                }
            }
        }
        // Children are visited after the parent's click regardless of expansion; levels past 4
        // yield no view and are ignored.
        node.children.forEach { child -> expandTree(child, treeLevel + 1) }
    }

    /**
     * Maps levels 1 to 4 to their NodeView and returns null for any other level.
     */
    private fun nodeView(treeLevel: Int): NodeView? =
        when (treeLevel) {
            1 -> requireView().findViewById<NodeView>(R.id.firstLevel)
            2 -> requireView().findViewById<NodeView>(R.id.secondLevel)
            3 -> requireView().findViewById<NodeView>(R.id.thirdLevel)
            4 -> requireView().findViewById<NodeView>(R.id.fourthLevel)
            else -> null
        }

    private fun renderLeadTime(leadTime: String?) {
        // A null or empty lead time leaves the current subtitle untouched.
        if (leadTime.isNullOrEmpty().not()) {
            requireView().findViewById<NodeView>(R.id.fourthLevel).subTitle(leadTime ?: "")
        }
    }

    companion object {
        private const val ARG_RESTAURANT_ID = "ARG_RESTAURANT_ID"
        private const val ARG_SELECTED_TIME_SLOT = "ARG_SELECTED_TIME_SLOT"
        /**
         * Marks "no slot selected" in both the arguments and selectedTimeSlotId.
         */
        private const val UNSELECTED_TIMESLOT_ID = ""
        private const val ARG_AVAILABILITY_SCHEDULE = "ARG_AVAILABILITY_SCHEDULE"

        /**
         * Omits ARG_SELECTED_TIME_SLOT, so onCreate falls back to the sentinel and confirm starts
         * disabled.
         */
        fun forSelect(restaurantId: Int, availabilitySchedule: List<AvailabilitySchedule>?): PointFragment {
            return PointFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_RESTAURANT_ID, restaurantId)
                    // Copied into an ArrayList because the bundle stores parcelable lists as
                    // ArrayList; a null list leaves the key absent.
                    availabilitySchedule?.let { putParcelableArrayList(ARG_AVAILABILITY_SCHEDULE, ArrayList(it)) }
                }
            }
        }

        /**
         * Like forSelect, but stores the currently chosen slot so the picker opens with confirm
         * enabled.
         */
        fun forChange(
            restaurantId: Int,
            selectedSlot: String,
            availabilitySchedule: List<AvailabilitySchedule>?
        ): PointFragment {
            return PointFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_RESTAURANT_ID, restaurantId)
                    putString(ARG_SELECTED_TIME_SLOT, selectedSlot)
                    availabilitySchedule?.let { putParcelableArrayList(ARG_AVAILABILITY_SCHEDULE, ArrayList(it)) }
                }
            }
        }
    }
}
