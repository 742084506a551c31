/*
 * Displays a restaurant menu as two linked lists, a strip of group headers and a full list of
 * items, both driven by a view model whose state and one-shot effects are observed from onCreate.
 * Taps and lifecycle callbacks are sent to processInputs as OrderListEvent values. Each new state
 * refills both adapters, toggles the progress and basket views and recolours the location bar.
 * Scrolling the items selects the header whose group is mid-screen, and tapping a header scrolls
 * the items to that group, with lockScrollListener keeping the two paths apart.
 */
package com.lorlalin.core.features.defaultmenuorder

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator
import com.ellaza.asyncrequest.util.NetworkUtils
import com.lorlalin.core.R
import com.lorlalin.core.core.extension.observe
import com.lorlalin.core.features.ViewModelFactory
import com.lorlalin.core.features.defaultmenuorder.adapter.HeaderAdapter
import com.lorlalin.core.features.defaultmenuorder.adapter.ItemAdapter
import com.lorlalin.core.utils.Utils
import com.lorlalin.core.utils.ui.widgets.TextView

class ListToOrderFragment : Fragment(), View.OnClickListener {

    /**
     * Set in onAttach from the host context and used by renderEffect for every screen change.
     */
    private lateinit var navigation: ListToOrderNavigationBehaviour
    private lateinit var orderListViewModel: ListToOrderViewModel

    private var headerAdapter: HeaderAdapter? = null
    private lateinit var itemsAdapter: ItemAdapter

    /**
     * Item-list position of the header last selected by scrolling. At -1, the first header found
     * always counts as a change.
     */
    private var sectionHeaderPosition = -1
    /**
     * True while a programmatic scroll runs, so onScrolled does not override the header the user
     * or code just chose. It is cleared by a posted runnable or when scrolling goes idle.
     */
    private var lockScrollListener = false

    private var blackColor = -1
    private var whiteColor = -1
    private var bottomHeaderAccentColor = -1

    /**
     * A value of -1 means no location was passed, as with forLocationNotSelected, which sets no
     * arguments.
     */
    private var restaurantId: Int = -1
    private var restaurantName: String = ""
    /**
     * The externalId of a group to jump to once items are loaded. It stays set until renderState
     * applies it and resets it to -1.
     */
    private var scrollToPairingGroupExternalId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderListViewModel =
            ViewModelProviders.of(
                this,
                ViewModelFactory.getInstance(activity!!.application)
            ).get(ListToOrderViewModel::class.java)
        // Full states go to renderState and one-shot events go to renderEffect.
        observe(orderListViewModel.viewState, this::renderState)
        observe(orderListViewModel.viewEffect, this::renderEffect)
        // Arguments exist only when the fragment is built by forSelectedLocation; otherwise the -1
        // and empty defaults stay.
        arguments?.let {
            restaurantId = it.getInt(EXTRA_LOCATION_ID)
            restaurantName = it.getString(EXTRA_LOCATION_NAME, "")
            scrollToPairingGroupExternalId = it.getInt(EXTRA_PAIRING_ID, -1)
        }
        context?.let {
            blackColor = ContextCompat.getColor(it, R.color.black)
            whiteColor = ContextCompat.getColor(it, R.color.white)
            bottomHeaderAccentColor = ContextCompat.getColor(it, R.color.mgn_review_order_background)
        }
    }

    /**
     * onAttach runs before onCreate, so navigation is assigned before any effect can arrive. A
     * host that lacks the interface fails here with a descriptive exception.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            navigation = context as ListToOrderNavigationBehaviour
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement BaseItemsRestaurantCommunication")
        }
    }

    private fun renderEffect(effect: OrderListEffect?) {
        Log.d("ListToOrderFragment", "Effect:" + effect?.toString())
        when (effect) {
            is OrderListEffect.LocationChangedEffect -> {
                // A new location is adopted only when one was already set and the id differs. With
                // restaurantId still -1, the effect leaves both fields unchanged.
                if (restaurantId != -1) {
                    if (restaurantId != effect.locationId) {
                        restaurantId = effect.locationId
                        restaurantName = effect.locationName
                    }
                }
            }
            is OrderListEffect.DetailItemEffect -> navigation.detailItem(
                effect.restaurant,
                effect.menuId,
                effect.menuItemId,
                effect.title,
                effect.description,
                effect.pic,
                "",
                false,
                effect.price,
                effect.calories,
                effect.points
            )
            is OrderListEffect.OpenReviewOrderEffect -> {
                // The review screen opens only with a network connection; otherwise a short toast
                // is shown and nothing else happens.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    navigation.showReviewOrder(effect.restaurant, effect.menuType)
                } else {
                    Toast.makeText(context, R.string.label_no_network, Toast.LENGTH_SHORT).show()
                }
            }
            OrderListEffect.NavigateToHistoryEffect -> navigation.showHistory()
            OrderListEffect.NavigateToLocationSelectionEffect -> navigation.selectLocation()
            // The two callbacks send the permission result back to the view model as Granted or
            // Declined events.
            OrderListEffect.AskLocationPermissionEffect -> navigation.askForLocationPermission(
                ::permissionGranted,
                ::permissionRejected
            )
            null -> {
            }
        }
    }

    /**
     * Every call looks up each view by id again. requireView means this must only run while the
     * fragment's view exists.
     */
    private fun renderState(viewState: OrderListViewState?) {
        Log.d("ListToOrderFragment", "Event:" + viewState?.toString())
        viewState?.let {
            // While pending, the spinner replaces the header strip; otherwise the strip returns
            // and the spinner stops.
            if (viewState.isPending) {
                requireView().findViewById<ImageView>(R.id.progress).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.header).visibility = View.GONE

                Utils.showSpinner(requireView().findViewById<ImageView>(R.id.progress), context)
            } else {
                requireView().findViewById<ImageView>(R.id.progress).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.header).visibility = View.VISIBLE

                Utils.hideSpinner(requireView().findViewById<ImageView>(R.id.progress), context)
            }

            // The drawable can be null, which is why the colour filters below use safe calls.
            val drawableRight = requireView().findViewById<TextView>(R.id.locationName).getCompoundDrawables()[2]

            // There are two palettes. With a visible basket and an open location, the bar uses the
            // accent background with black text and icons; otherwise it is black with white text
            // and icons.
            if (viewState.orderedItemsVisible && !viewState.locationIsClosed) {
                requireView().findViewById<ImageView>(R.id.basket).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.itemsCount).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.itemsCount).text = viewState.orderedItemsCount

                requireView().findViewById<ConstraintLayout>(R.id.locationLayout)
                    .setBackgroundColor(bottomHeaderAccentColor)
                requireView().findViewById<TextView>(R.id.labelClosest).setTextColor(blackColor)
                requireView().findViewById<TextView>(R.id.locationName).setTextColor(blackColor)
                drawableRight?.setColorFilter(blackColor, PorterDuff.Mode.SRC_IN)
                requireView().findViewById<ImageView>(R.id.marker).setColorFilter(blackColor)
            } else {
                requireView().findViewById<ImageView>(R.id.basket).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.itemsCount).visibility = View.GONE

                requireView().findViewById<ConstraintLayout>(R.id.locationLayout).setBackgroundColor(blackColor)
                requireView().findViewById<TextView>(R.id.labelClosest).setTextColor(whiteColor)
                requireView().findViewById<TextView>(R.id.locationName).setTextColor(whiteColor)
                drawableRight?.setColorFilter(whiteColor, PorterDuff.Mode.SRC_IN)
                requireView().findViewById<ImageView>(R.id.marker).setColorFilter(whiteColor)
            }
            requireView().findViewById<TextView>(R.id.closedNow).visibility = if (viewState.locationIsClosed)
                View.VISIBLE
            else
                View.GONE
            requireView().findViewById<TextView>(R.id.locationName).text = viewState.location
            // The lists are refreshed unless both the new items and the current headers are empty.
            // A null headerAdapter makes the second test true, since null is not an empty list.
            if (viewState.listItems != emptyList<ListItemView>() || headerAdapter?.collection != emptyList<ListItemView>()) {

                // The header strip keeps only HEADER rows and adds a synthetic HISTORY entry. For
                // example, headers [A, B] become [A, History, B], and no headers become [History].
                val headers = viewState.listItems.filter { it.type == ListItemViewType.HEADER }.toMutableList()
                headers.add(
                    if (headers.size > 0) 1 else 0,
                    ListItemView(
                        ListItemViewType.HISTORY,
                        -1,
                        -1,
                        getString(R.string.title_my_orders),
                        "",
                        "",
                        "",
                        -1,
                        "",
                        -1,
                        false
                    )
                )

                headerAdapter?.collection = headers
                itemsAdapter.collection = viewState.listItems
                // After new data arrives, the currently selected group is re-applied so the item
                // list stays on it.
                headerAdapter?.selectedGroup?.let {
                    scrollToChosedMenuType(it)
                }
                // The pairing jump happens once, after a non-pending state with items. Resetting
                // the id stops later states from jumping again.
                if (!viewState.isPending && viewState.listItems.isNotEmpty() && scrollToPairingGroupExternalId != -1) {
                    scrollToGroupId(scrollToPairingGroupExternalId)
                    scrollToPairingGroupExternalId = -1
                }
            }
        }
    }

    /**
     * HISTORY entries have no row in the item list, so they are ignored. Other groups get an
     * instant jump with the lock held.
     */
    private fun scrollToChosedMenuType(listItem: ListItemView) {
        if (listItem.type != ListItemViewType.HISTORY) {
            val manager = (requireView().findViewById<RecyclerView>(R.id.items).layoutManager as LinearLayoutManager)
            lockScrollListener = true
            headerAdapter?.selectedGroup = listItem
            // The group is matched by equality with a ListItemView in the item list; -1 means it
            // is absent, and no scroll happens.
            val indexOf = itemsAdapter.collection.indexOf(listItem)
            if (indexOf != -1) {
                manager.scrollToPosition(indexOf)
            }
            // The lock is cleared through post, so the onScrolled calls caused by this jump run
            // while it is still held.
            requireView().findViewById<RecyclerView>(R.id.items).post { lockScrollListener = false }
        }
    }

    /**
     * Only the basket and the location name have this listener; any other id does nothing.
     */
    override fun onClick(v: View?) {
        v?.let {
            when (v.id) {
                R.id.basket -> orderListViewModel.processInputs(OrderListEvent.OpenReviewOrderEvent)
                R.id.locationName -> orderListViewModel.processInputs(OrderListEvent.ChangeLocationEvent)
                else -> {
                }
            }
        }
    }

    private fun permissionRejected() {
        orderListViewModel.processInputs(OrderListEvent.DeclinedPermissionEvent)
    }

    private fun permissionGranted() {
        orderListViewModel.processInputs(OrderListEvent.GrantedPermissionEvent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_order, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.basket).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.locationName).setOnClickListener(this)

        // headerAdapter is created here. It is nullable because other methods may run before the
        // view is built.
        headerAdapter = HeaderAdapter()
        requireView().findViewById<RecyclerView>(R.id.header).adapter = headerAdapter

        itemsAdapter = ItemAdapter()
        requireView().findViewById<RecyclerView>(R.id.items).adapter = itemsAdapter
        requireView().findViewById<RecyclerView>(R.id.items).addItemDecoration(
            SimpleListDividerDecorator(
                ContextCompat.getDrawable(context!!, R.drawable.list_divider_h),
                false
            )
        )

        // The item list's layout manager is cast to LinearLayoutManager, so the layout must
        // provide one or this cast throws.
        val itemsLayoutManager = requireView().findViewById<RecyclerView>(R.id.items)
            .layoutManager as LinearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.items).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {

            // The row in the middle of the visible range decides the selected group. For example,
            // if rows 4 to 10 are visible, row 7 is checked. While row 0 is visible, row 0 is used
            // so the first header is chosen at the top.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (itemsAdapter.itemCount == 0) {
                    return
                }

                val firstPosition = itemsLayoutManager.findFirstVisibleItemPosition()
                val lastPosition = itemsLayoutManager.findLastVisibleItemPosition()

                //find position in the middle
                val newPosition = if (firstPosition == 0)
                    0
                else
                    (firstPosition + lastPosition) / 2

                // The selection changes only when the middle row moved, no programmatic scroll
                // holds the lock, and that row is a header. A plain item in the middle keeps the
                // previous group.
                if (sectionHeaderPosition != newPosition && !lockScrollListener) {
                    if (itemsAdapter.getItemViewType(newPosition) == ListItemViewType.HEADER.type) {
                        sectionHeaderPosition = newPosition
                        val header = itemsAdapter.collection[sectionHeaderPosition]
                        headerAdapter?.selectedGroup = header

                        val manager =
                            (requireView().findViewById<RecyclerView>(R.id.header).layoutManager as LinearLayoutManager)

                        val headerFirstPosition = manager.findFirstVisibleItemPosition()
                        val headerLastPosition = manager.findLastVisibleItemPosition()

                        // The header strip scrolls only when the selected header is outside its
                        // visible range. For example, with headers 0 to 3 visible and the target
                        // at 5, it smooth-scrolls to 5.
                        val scrollToPosition: Int? = headerAdapter?.collection?.indexOf(header)
                        if (scrollToPosition!=null && scrollToPosition != -1) {
                            if (headerFirstPosition > scrollToPosition || headerLastPosition < scrollToPosition) {
                                requireView().findViewById<RecyclerView>(R.id.header).smoothScrollToPosition(scrollToPosition)
                            }
                        }
                    }
                }
            }

            // Idle marks the end of the smooth scroll started by a header tap, so manual scrolling
            // can update the selection again.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lockScrollListener = false
                }
            }
        })

        // Tapping an item asks the view model for that item's detail, which comes back as a
        // DetailItemEffect.
        itemsAdapter.clickListener = {
            orderListViewModel.processInputs(OrderListEvent.DetailItemEvent(it))
        }

        // The HISTORY entry opens order history. Any other header is selected and the items
        // smooth-scroll to it. SNAP_TO_START puts the group's first row at the top, and the lock
        // holds until scrolling goes idle.
        headerAdapter?.clickListener = {
            if (it.type == ListItemViewType.HISTORY) {
                orderListViewModel.processInputs(OrderListEvent.HistoryEvent)
            } else {
                lockScrollListener = true
                headerAdapter?.selectedGroup = it
                val indexOf = itemsAdapter.collection.indexOf(it)
                if (indexOf != -1) {
                    val scroller = object : LinearSmoothScroller(context!!) {
                        override fun getVerticalSnapPreference(): Int {
                            return LinearSmoothScroller.SNAP_TO_START
                        }
                    }
                    scroller.targetPosition = indexOf
                    itemsLayoutManager.startSmoothScroll(scroller)
                }
            }

        }

        // Once both adapters exist, the view model gets the starting location, either from the
        // arguments or the -1 and empty defaults.
        orderListViewModel.processInputs(OrderListEvent.LocationChangedEvent(restaurantId, restaurantName))
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the fragment becomes visible again, so the view model can refresh for the
        // current location.
        orderListViewModel.processInputs(OrderListEvent.OnViewResumedEvent(restaurantId, restaurantName))
    }

    /**
     * If the lists are not loaded yet, the stored id remains and renderState repeats the jump once
     * items arrive.
     */
    fun showPairing(pairingId: Int) {
        scrollToPairingGroupExternalId = pairingId
        scrollToGroupId(scrollToPairingGroupExternalId)
    }

    /**
     * The group is matched by externalId in the headers and in the items separately, and each list
     * jumps instantly with offset 0 so the match sits at the top. Nothing happens before
     * onViewCreated creates headerAdapter. A group found in only one list still scrolls that list.
     */
    private fun scrollToGroupId(groupExternalId: Int) {
        if (headerAdapter != null) {
            headerAdapter?.collection?.let { collection ->
                if (collection.isNotEmpty()) {
                    val headerIndex = collection.indexOfFirst { it.externalId == groupExternalId }
                    if (headerIndex != -1) {
                        val headerLayoutManager =
                            (requireView().findViewById<RecyclerView>(R.id.header).layoutManager as LinearLayoutManager)
                        headerLayoutManager.scrollToPositionWithOffset(headerIndex, 0)
                    }
                }
            }

            itemsAdapter.collection?.let { collection ->
                if (collection.isNotEmpty()) {
                    val itemIndex = collection.indexOfFirst { it.externalId == groupExternalId }
                    if (itemIndex != -1) {
                        val itemLayoutManager =
                            (requireView().findViewById<RecyclerView>(R.id.items).layoutManager as LinearLayoutManager)
                        itemLayoutManager.scrollToPositionWithOffset(itemIndex, 0)
                    }
                }
            }
        }
    }

    companion object {
        const val TAG = "TAG ListToOrderFragment"

        const val EXTRA_LOCATION_ID = "EXTRA_LOCATION_ID"
        const val EXTRA_LOCATION_NAME = "EXTRA_LOCATION_NAME"
        const val EXTRA_PAIRING_ID = "EXTRA_PAIRING_ID"

        /**
         * The default pairingId of -1 means no group jump is requested.
         */
        fun forSelectedLocation(locationId: Int, locationName: String, pairingId: Int = -1): ListToOrderFragment {
            return ListToOrderFragment().apply {
                arguments = Bundle().apply {
                    putInt(EXTRA_LOCATION_ID, locationId)
                    putString(EXTRA_LOCATION_NAME, locationName)
                    putInt(EXTRA_PAIRING_ID, pairingId)
                }
            }
        }

        /**
         * No arguments are set, so restaurantId stays -1 and later location-change effects are not
         * adopted.
         */
        fun forLocationNotSelected(): ListToOrderFragment {
            return ListToOrderFragment()
        }
    }


}
