/*
 * Shows one menu item's option groups as an expandable grid list, with plus and minus quantity
 * buttons, a category navigation strip and item header, and returns the user's selection to a
 * listener. The arguments written by the newInstance factories become a Request for
 * ItemDetailsAsListViewModel in onViewCreated. The view model's quantity, item, command and
 * failure LiveData then drive setQuantity, render, validateItem and the listener calls. render
 * installs the data provider that validateItem, scrollToGroup and the navigation clicks read, so
 * those paths need at least one successful render first. A host can plug in its own order button
 * and an ExternalInteractionListener for progress display and scrolling.
 */
package com.lorlalin.core.features.options.list

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.MenuItemDetails
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.extension.getAppContext
import com.lorlalin.core.features.Injection
import com.lorlalin.core.features.binding.PicassoBinding
import com.lorlalin.core.features.data.ItemNode
import com.lorlalin.core.features.data.Level
import com.lorlalin.core.features.data.vo.Status
import com.lorlalin.core.features.menu.adapter.BaseItemsRestaurantCommunication
import com.lorlalin.core.features.options.list.adapter.AbstractExpandableDataProvider
import com.lorlalin.core.features.options.list.adapter.EmptyExpandableDataProvider
import com.lorlalin.core.features.options.list.adapter.ExpandableMenuDetailsAdapter
import com.lorlalin.core.features.options.list.adapter.ItemNodeExpandableDataProvider
import com.lorlalin.core.testing.OpenForTesting
import com.lorlalin.core.utils.ui.widgets.ActionEditText
import com.lorlalin.core.utils.ui.widgets.Button
import com.lorlalin.core.utils.ui.widgets.TextView

@OpenForTesting
class ItemDetailsAsListFragmentSingle : Fragment(), View.OnClickListener {

    /**
     * True from a LOADING status until 500 ms after the next non-loading status; while true the
     * external order button ignores clicks.
     */
    private var isLoading = false
    /**
     * Pixel height of one child cell, read in onViewCreated and -1 before that; scrollToGroup uses
     * it for the offset when no external listener is set.
     */
    private var childItemHeight = -1

    /**
     * Set either by setListener before attach or, failing that, by casting the host context in
     * onAttach; receives the finished order item and the sold-out and not-available notices.
     */
    lateinit var listener: BaseItemsRestaurantCommunication

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host context is used only when no listener was set earlier, so a listener passed to
        // setListener is kept.
        if (!this::listener.isInitialized) {
            try {
                listener = context as BaseItemsRestaurantCommunication
            } catch (e: ClassCastException) {
                throw ClassCastException(context.toString() + " must implement BaseItemsRestaurantCommunication")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.item_details_as_list_fragment, container, false)
    }

    lateinit var recyclerViewExpandableItemManager: RecyclerViewExpandableItemManager
    lateinit var wrappedAdapter: RecyclerView.Adapter<*>
    lateinit var layoutManager: GridLayoutManager
    private var columnCount = 1
    lateinit var adapterProvider: AbstractExpandableDataProvider
    lateinit var expandableMenuDetailsAdapter: ExpandableMenuDetailsAdapter

    /**
     * Host hooks for progress display and for scrolling an enclosing container by a pixel offset;
     * when set, scrollToGroup uses it instead of the internal layout manager.
     */
    interface ExternalInteractionListener {
        fun onShowProgress()
        fun onHideProgress()
        fun onScrollListToErrorItemPosition(position: Int)
    }

    companion object {
        const val EXTRA_RESTAURANT_ID = "extra_restaurant_id"
        const val EXTRA_MENU_ID = "extra_menu_id"
        const val EXTRA_MENU_ITEM_ID = "extra_menu_item_id"
        const val EXTRA_ORDER_MENU_ITEM_ID = "extra_order_menu_item_id"
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_DESCRIPTION = "extra_description"
        const val EXTRA_PIC = "extra_pic"
        const val EXTRA_MENU_ITEM_DETAILS = "extra_menu_item_details"
        const val EXTRA_IS_SINGLE_LIST = "extra_is_single_list"

        /**
         * For an existing order item: restaurant, menu and menu item ids are all stored as -1, and
         * the order item id is stored under EXTRA_ORDER_MENU_ITEM_ID.
         */
        fun newInstance(orderExternalMenuItemId: String, title: String, description: String, pic: String, isSingleList: Boolean = false): ItemDetailsAsListFragmentSingle {
            return newInstance(-1, -1, -1, title, description, pic, orderExternalMenuItemId, isSingleList)
        }

        fun newInstance(restaurantId: Int, menuId: Int, menuItemId: Int, title: String, description: String, pic: String, orderMenuItemId: String = "", isSingleList: Boolean = false): ItemDetailsAsListFragmentSingle {
            return ItemDetailsAsListFragmentSingle().apply {
                val bundle = Bundle()
                bundle.putInt(EXTRA_RESTAURANT_ID, restaurantId)
                bundle.putInt(EXTRA_MENU_ID, menuId)
                bundle.putInt(EXTRA_MENU_ITEM_ID, menuItemId)
                bundle.putString(EXTRA_ORDER_MENU_ITEM_ID, orderMenuItemId)
                bundle.putString(EXTRA_TITLE, title)
                bundle.putString(EXTRA_DESCRIPTION, description)
                bundle.putString(EXTRA_PIC, pic)
                bundle.putBoolean(EXTRA_IS_SINGLE_LIST, isSingleList)
                arguments = bundle
            }
        }

        /**
         * Stores the details as a Parcelable instead of ids, so argument() yields -1 for menu and
         * item ids, and initItem shows empty title and description text and the placeholder image.
         */
        fun newInstance(restaurantId: Int, menuItemDetails: MenuItemDetails, isSingleList: Boolean = false): ItemDetailsAsListFragmentSingle {
            return ItemDetailsAsListFragmentSingle().apply {
                val bundle = Bundle()
                bundle.putInt(EXTRA_RESTAURANT_ID, restaurantId)
                bundle.putParcelable(EXTRA_MENU_ITEM_DETAILS, menuItemDetails)
                bundle.putBoolean(EXTRA_IS_SINGLE_LIST, isSingleList)
                arguments = bundle
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These flags are read first because the column count and the navigation strip's
        // visibility below depend on them.
        childItemHeight = resources.getDimensionPixelSize(R.dimen.child_cell_height)
        isKiosk = resources.getBoolean(R.bool.kiosk_mode)
        isSingleList = arguments?.getBoolean(EXTRA_IS_SINGLE_LIST) ?: false

        columnCount = if (isKiosk) 3 else 1
        isNavigationShown = isKiosk

        viewModelFactory = viewModelFactory()
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(ItemDetailsAsListViewModel::class.java)

        // Missing int arguments become -1 through argument(), a missing order item id becomes "",
        // and a missing or differently typed parcel becomes null.
        viewModel.setRequestData(Request(
                argument(EXTRA_RESTAURANT_ID),
                argument(EXTRA_MENU_ID),
                argument(EXTRA_MENU_ITEM_ID),
                arguments?.getString(EXTRA_ORDER_MENU_ITEM_ID) ?: "",
                arguments?.getParcelable(EXTRA_MENU_ITEM_DETAILS) as? MenuItemDetails
        ))

        navigationAdapter = NavigationAdapter()

        requireView().findViewById<RecyclerView>(R.id.navigation).adapter = navigationAdapter
        requireView().findViewById<RecyclerView>(R.id.navigation).visibility = if (isNavigationShown) View.VISIBLE else View.GONE

        // Created with null saved state, so group expansion is not restored from
        // savedInstanceState.
        recyclerViewExpandableItemManager = RecyclerViewExpandableItemManager(null)
        ExpandableMenuDetailsAdapter.run {
            expandableMenuDetailsAdapter = ExpandableMenuDetailsAdapter(recyclerViewExpandableItemManager)
            layoutManager = GridLayoutManager(requireContext(), columnCount, GridLayoutManager.VERTICAL, false)
            // Group rows, whose packed child position is NO_POSITION, span every column, and child
            // rows take one cell; with kiosk mode's 3 columns a group header fills a row and its
            // children sit three to a row.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    when (RecyclerViewExpandableItemManager.getPackedPositionChild(recyclerViewExpandableItemManager.getExpandablePosition(position))) {
                        RecyclerView.NO_POSITION -> return columnCount
                        else -> return 1
                    }
                }
            }
            // The wrapped adapter is what the RecyclerView shows; it is kept in a field so
            // onDestroyView can release it.
            wrappedAdapter = recyclerViewExpandableItemManager.createWrappedAdapter(expandableMenuDetailsAdapter)
            RefactoredDefaultItemAnimator().also {
                it.supportsChangeAnimations = false
                requireView().findViewById<RecyclerView>(R.id.options).setLayoutManager(layoutManager)
                requireView().findViewById<RecyclerView>(R.id.options).setAdapter(wrappedAdapter)
                requireView().findViewById<RecyclerView>(R.id.options).setItemAnimator(it)
            }
            SimpleListDividerDecorator(ContextCompat.getDrawable(context!!, R.drawable.list_divider_item_list), false).also {
                requireView().findViewById<RecyclerView>(R.id.options).addItemDecoration(it)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.options).setHasFixedSize(false)
        // Attached only after the layout manager, adapter, animator and divider are in place.
        recyclerViewExpandableItemManager.attachRecyclerView(requireView().findViewById<RecyclerView>(R.id.options))

        requireView().findViewById<ImageView>(R.id.cancel).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.done).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.plus).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.minus).setOnClickListener(this)

        if (isSingleList)
            initSingleList()

        initItem()


    }

    /**
     * Hides the header, cancel and done controls, makes the list container fill its parent, and
     * passes the flag on to the adapter.
     */
    private fun initSingleList() {
        requireView().findViewById<ConstraintLayout>(R.id.header).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.cancel).visibility = View.GONE
        requireView().findViewById<Button>(R.id.done).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.list_container).layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        expandableMenuDetailsAdapter.isSingleList = isSingleList
    }

    /**
     * Forwards the four button ids to the view model; clicks on any other view do nothing.
     */
    override fun onClick(v: View?) {
        v?.apply {
            when (v.id) {
                R.id.minus -> viewModel.onMinusClicked()
                R.id.plus -> viewModel.onPlusClicked()
                R.id.done -> viewModel.onDoneClicked()
                R.id.cancel -> viewModel.onCancelClicked()
            }
        }
    }

    /**
     * Releases the expandable manager, detaches the animator and adapter from the list, releases
     * the wrapped adapter chain, and only then calls super.
     */
    override fun onDestroyView() {
        recyclerViewExpandableItemManager.release()

        if (requireView().findViewById<RecyclerView>(R.id.options) != null) {
            requireView().findViewById<RecyclerView>(R.id.options).itemAnimator = null
            requireView().findViewById<RecyclerView>(R.id.options).adapter = null
        }

        WrapperAdapterUtils.releaseAll(wrappedAdapter)
        super.onDestroyView()
    }

    /**
     * Listener type that can also be told about a cancel; CancelViewCommand reaches only listeners
     * that implement it.
     */
    interface ItemDetailsAsListDialogInterface: BaseItemsRestaurantCommunication{
        fun onCancel()
    }

    private var isSingleList: Boolean = false
    private var isKiosk: Boolean = false
    private var isNavigationShown: Boolean = false
    lateinit var viewModel: ItemDetailsAsListViewModel
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * To take effect this must be called before onAttach, which otherwise replaces the listener
     * with the host context.
     */
    fun setListener(listener: ItemDetailsAsListDialogInterface) {
        this.listener = listener
    }

    private fun initItem() {

        requireView().findViewById<TextView>(R.id.title).text = arguments?.getString(EXTRA_TITLE, "")
        requireView().findViewById<TextView>(R.id.description).text = arguments?.getString(EXTRA_DESCRIPTION, "")

        val picturePath = arguments?.getString(EXTRA_PIC, "") ?: ""
        // An empty picture path is passed as null, along with the placeholder drawable.
        PicassoBinding.loadImage(
                requireView().findViewById<ImageView>(R.id.picture),
                if (picturePath.isNotEmpty()) picturePath else null,
                ContextCompat.getDrawable(getAppContext(this), R.drawable.item_list_placeholder))

        viewModel.quantity.observe(viewLifecycleOwner, Observer { setQuantity(it) })

        // ValidateViewCommand runs validateItem, ReturnViewCommand hands the order item to the
        // listener, and CancelViewCommand calls onCancel when the listener supports it.
        viewModel.returnSelectionCommand.observe(viewLifecycleOwner, Observer { command ->
            command?.apply {
                when (command) {
                    is ViewCommand.ValidateViewCommand -> validateItem()
                    is ViewCommand.ReturnViewCommand -> {
                        listener.addToOrder(command.orderMenuItem)

                    }
                    is ViewCommand.CancelViewCommand -> {
                        if (listener != null && listener is ItemDetailsAsListDialogInterface)
                            (listener as ItemDetailsAsListDialogInterface).onCancel()
                    }
                }
            }

        })

        // LOADING starts progress; SUCCESS renders and then starts the delayed hide; ERROR and a
        // null status only start the hide.
        viewModel.item.observe(viewLifecycleOwner, Observer {
            when (it?.status) {
                Status.LOADING -> showExternalProgress()
                Status.SUCCESS -> {
                    render(it?.data)
                    hideExternalProgress()
                }
                Status.ERROR -> {
                    hideExternalProgress()
                }
                null -> hideExternalProgress()
            }
        })

        // Failures go to renderError, whose body is empty.
        viewModel.failure.observe(viewLifecycleOwner, Observer(this::renderError))
    }

    /**
     * If every group passes the adapter's validation, the provider's full item data goes to the
     * view model; otherwise the list scrolls to the first invalid group, but only while a context
     * is attached.
     */
    private fun validateItem() {
        when (expandableMenuDetailsAdapter.validate()) {
            true -> viewModel.onItemValidated(adapterProvider.getFullItemData())

            else -> context?.resources?.let {
                val position = expandableMenuDetailsAdapter.getPositionFirstNotValidGroup()
                scrollToGroup(position)
            }
        }
    }

    /**
     * Converts the group index to a flat adapter position. With an external listener the offset is
     * flat position × child cell height, so position 4 with 48 px cells sends 192 px. Otherwise
     * the integer offset is child count / columns × childItemHeight, so 7 children in 3 columns of
     * 48 px gives 2 × 48 = 96.
     */
    private fun scrollToGroup(groupPosition: Int) {
        val flatPosition = recyclerViewExpandableItemManager.getFlatPosition(RecyclerViewExpandableItemManager.getPackedPositionForGroup(groupPosition))

        if (externalInteractionListener != null) {
            val offset = flatPosition * resources.getDimensionPixelSize(R.dimen.child_cell_height)
            externalInteractionListener?.onScrollListToErrorItemPosition(offset)
        } else {
            val offset = expandableMenuDetailsAdapter.getChildCount(groupPosition) / columnCount * childItemHeight
            layoutManager.scrollToPositionWithOffset(flatPosition, offset)
        }
    }

    /**
     * Last rendered node; changePlusBtnState reads the maximum quantity from it.
     */
    private var currentItem: ItemNode? = null

    /**
     * Builds the navigation list from the node's children, updates quantity and visibility,
     * installs a new provider, and reports sold-out or unavailable state; a null node changes
     * nothing.
     */
    private fun render(data: ItemNode?) {

        data?.also { itemNode ->

            currentItem = itemNode
            // Hidden children are dropped. If any were dropped, the Group-level children of the
            // first hidden child's first child go in front; for children [A hidden, B, C] whose
            // first grandchild under A holds [G1 group, Y], the list is [G1, B, C], and it is [B,
            // C] when there are no such groups.
            val isHiddenNode: (ItemNode) -> Boolean = { node -> node.value.isHidden }
            val list = itemNode.children.run {
                when (itemNode.children.any(isHiddenNode)) {
                    true -> filterNot(isHiddenNode)
                    else -> itemNode.children
                }
            }.let {
                if (it.size < itemNode.children.size) {
                    // groups of the first hidden node's first child are shown ahead of the visible ones
                    val defaultImpliedGroup: ItemNode? = itemNode.children.firstOrNull(isHiddenNode)?.children?.firstOrNull()
                    defaultImpliedGroup?.run {
                        when (defaultImpliedGroup.children.any { it.value.level == Level.Group }) {
                            true -> arrayListOf<ItemNode>().run {
                                val groups = defaultImpliedGroup.children.filter { it.value.level == Level.Group }
                                addAll(groups)
                                addAll(it)
                                this
                            }
                            else -> it
                        }
                    } ?: it
                } else {
                    it
                }
            }

            // A non-empty list shows the options and gives the navigation strip one column per
            // entry, with clicks mapped to a group position through the current provider; an empty
            // list makes the options invisible while they keep their space.
            when (list.size) {
                in 1..Integer.MAX_VALUE -> {

                    requireView().findViewById<RecyclerView>(R.id.options).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.navigation).layoutManager = GridLayoutManager(context, list.size)
                    navigationAdapter.collection = list
                    navigationAdapter.clickListener = { category -> scrollToGroup(adapterProvider.getGroupPosition(category)) }
                }

                else -> requireView().findViewById<RecyclerView>(R.id.options).visibility = View.INVISIBLE
            }
            setQuantity(itemNode.value.quantitySelected)

            // Groups are set to start expanded before the new provider is installed.
            recyclerViewExpandableItemManager.setDefaultGroupsExpandedState(true)
            adapterProvider = ItemNodeExpandableDataProvider(itemNode)
            expandableMenuDetailsAdapter.provider = adapterProvider
            // These notices are sent on every successful render, so a listener may get them more
            // than once.
            if (itemNode.value.isSoldOut) {
                listener.markItemAsSoldOut()
            }
            viewModel.menuItem?.apply {
                if (!isAvailableToAdd) {
                    listener.markItemAsNotAvailable()
                }
            }
        }
    }

    /**
     * Returns the int argument, or -1 when the key or the whole arguments bundle is missing.
     */
    private fun argument(key: String) = arguments?.getInt(key, -1) ?: -1

    private var externalOrderButton: View? = null
    /**
     * Clicks are ignored while loading, before the adapter exists, and while the provider is
     * EmptyExpandableDataProvider. Otherwise focus is cleared from an ActionEditText inside the
     * options list, and that field stops taking focus in touch mode, before onDoneClicked runs.
     */
    fun setAddButton(orderButton: View) {
        this.externalOrderButton = orderButton

        externalOrderButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (!isLoading && this@ItemDetailsAsListFragmentSingle::expandableMenuDetailsAdapter.isInitialized) {

                    if (!(expandableMenuDetailsAdapter.provider is EmptyExpandableDataProvider)) {
                        val editText = requireView().findViewById<RecyclerView>(R.id.options)!!.findFocus()
                        if (editText != null && editText is ActionEditText) {
                            editText.isFocusableInTouchMode = false
                            editText.clearFocus()
                        }

                        viewModel.onDoneClicked()
                    }
                }
            }
        })
    }

    private var externalInteractionListener: ExternalInteractionListener? = null

    fun setExternalInteractionListener(listener: ExternalInteractionListener) {
        externalInteractionListener = listener
    }

    /**
     * A null quantity shows empty text; both buttons' alpha is recomputed from the same value.
     */
    private fun setQuantity(quantityInt: Int?) {
        requireView().findViewById<TextView>(R.id.quantity).text = quantityInt?.toString() ?: ""
        changeMinusBtnState(quantityInt)
        changePlusBtnState(quantityInt)
    }

    /**
     * Dimmed to half alpha for null, 0 or 1, and fully opaque from 2 up.
     */
    private fun changeMinusBtnState(quantity: Int?) {
        requireView().findViewById<ImageButton>(R.id.minus).alpha =
                when (quantity == null || quantity == 0 || quantity == 1) {
                    true -> 0.5f
                    else -> 1f
                }
    }

    /**
     * Dimmed only when the maximum is above 1 and the quantity equals it: with a maximum of 5,
     * quantity 5 dims and 4 does not. A maximum of 0, which is also the value before any render,
     * or of 1 never dims.
     */
    private fun changePlusBtnState(quantity: Int?) {
        val maxQuantity = currentItem?.value?.let { it.maxQuantity } ?: 0
        requireView().findViewById<ImageButton>(R.id.plus).alpha =
                when (maxQuantity != 0 && maxQuantity > 1 && quantity != null && quantity == maxQuantity) {
                    true -> 0.5f
                    else -> 1f
                }
    }

    private fun showExternalProgress(){
        isLoading = true
        externalInteractionListener?.onShowProgress()
    }
    /**
     * The Handler binds to the calling thread's looper, and after 500 ms it clears isLoading and
     * hides the host progress.
     */
    private fun hideExternalProgress(){
        Handler().postDelayed({
            isLoading = false
            externalInteractionListener?.onHideProgress()
        }, 500)
    }
    @Suppress("UNUSED_PARAMETER")
    private fun renderError(failure: Failure?) {

    }
    /**
     * Created in onViewCreated; render later sets its collection and click handler.
     */
    lateinit var navigationAdapter: NavigationAdapter

    /**
     * Needs an attached activity, because it passes that activity's application to the injection
     * factory.
     */
    fun viewModelFactory(): ViewModelProvider.Factory = Injection.provideViewModelFactory(activity!!.application)
}
