/*
 * Builds its view in code: a RecyclerView inside a SwipeRefreshLayout, with an empty-state text
 * laid over it in a FrameLayout. The adapter is made in onCreateView, but its reorder callback
 * reads viewModel only when clicked, and viewModel is assigned later, in onViewCreated.
 * onViewCreated then sets up the adapter from the app settings and attaches observers for the
 * list, the network and refresh states, and the reorder, cancel and arrival events. It starts the
 * first search last, after every observer is attached.
 */
package com.lorlalin.core.features.history

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorlalin.core.R
import com.lorlalin.core.core.app.ActivityNav
import com.lorlalin.core.features.Injection
import com.lorlalin.core.features.data.vo.Status
import com.lorlalin.core.features.data.local.db.OrderHistoryDb
import com.lorlalin.core.features.landing.LandingFragment
import com.lorlalin.core.utils.Utils

/**
 * The customer's past orders, paged from the local cache and refreshed from the server. An order
 * can be reordered (through its receipt), cancelled while still created, or announced on arrival
 * for curbside pick-up.
 */
class HistoryFragment : LandingFragment() {

    /**
     * Assigned in onViewCreated; reading it before then throws, which is why the adapter's
     * callback reads it lazily.
     */
    private lateinit var viewModel: HistoryViewModel
    private lateinit var adapter: HistoryAdapter
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var emptyView: TextView

    override fun getPageTitle() = R.string.title_my_orders

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
        }
        refreshLayout = SwipeRefreshLayout(context).apply {
            addView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        emptyView = TextView(context).apply {
            setText(R.string.msg_order_list_is_empty)
            gravity = Gravity.CENTER
            visibility = View.GONE
        }
        // The lambda reads the viewModel property when a row is clicked, not when the lambda is
        // created, so the late assignment in onViewCreated is in time.
        adapter = HistoryAdapter { restaurantId, orderId, orderType -> viewModel.reorder(restaurantId, orderId, orderType) }
        list.adapter = adapter
        return FrameLayout(context).apply {
            addView(refreshLayout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(emptyView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val application = requireActivity().application
        // Scoped to the fragment, so the view model survives view recreation, while observers
        // bound to viewLifecycleOwner are removed with each view.
        viewModel = ViewModelProviders.of(this, Injection.provideViewModelFactory(application))
                .get(HistoryViewModel::class.java)
        val managerContext = Injection.provideManagerContext(application)
        val settings = managerContext.settings
        // Both flags are read once per view creation, so a settings change takes effect the next
        // time the view is created.
        adapter.setHideReorderBtn(settings.isHideReorderBtnOnHistoryPage)
        adapter.setIsShowCancelBtn(settings.isAllowCustomerOrderCancel)
        adapter.setActionListener(object : HistoryAdapter.ActionListener {
            override fun onIamHereClicked(orderHistoryDb: OrderHistoryDb) {
                viewModel.notifyIamHere(orderHistoryDb.restaurantId, orderHistoryDb.id)
            }

            override fun onCancelOrder(orderHistoryDb: OrderHistoryDb) {
                // The customer id is read from the manager at click time, not cached when the
                // listener is set.
                viewModel.cancelOrder(orderHistoryDb.restaurantId, orderHistoryDb.id,
                        managerContext.customerManager.customer.id, orderHistoryDb.paidAmount)
            }
        })
        refreshLayout.setOnRefreshListener { viewModel.refresh() }

        viewModel.repos.observe(viewLifecycleOwner, Observer {
            adapter.submitList(it)
            // The empty text shows only for a non-null, empty list; a null list hides it as well.
            emptyView.visibility = if (it != null && it.isEmpty()) View.VISIBLE else View.GONE
        })
        viewModel.networkState.observe(viewLifecycleOwner, Observer { adapter.setNetworkState(it) })
        viewModel.refreshState.observe(viewLifecycleOwner, Observer {
            // Any state other than LOADING, null included, stops the refresh spinner.
            refreshLayout.isRefreshing = it?.status == Status.LOADING
        })
        viewModel.networkErrors.observe(viewLifecycleOwner, Observer { showMessage(it) })
        viewModel.reorderEvent.observe(viewLifecycleOwner, Observer { resource ->
            when (resource?.status) {
                Status.LOADING -> showProgress(true)
                Status.SUCCESS -> {
                    showProgress(false)
                    // A success without data only closes the progress dialog.
                    resource.data?.let { openReceipt(it) }
                }
                Status.ERROR -> {
                    showProgress(false)
                    showMessage(resource.message)
                }
                null -> showProgress(false)
            }
        })
        viewModel.cancelOrderEvent.observe(viewLifecycleOwner, Observer { resource ->
            showProgress(resource?.status == Status.LOADING)
            when (resource?.status) {
                // A successful cancel fetches the list again, so the order's row is reloaded from
                // the server.
                Status.SUCCESS -> viewModel.refresh()
                Status.ERROR -> showMessage(resource.message)
                else -> Unit
            }
        })
        viewModel.notifyIamHereEvent.observe(viewLifecycleOwner, Observer { resource ->
            showProgress(resource?.status == Status.LOADING)
            when (resource?.status) {
                Status.SUCCESS -> {
                    // The success data is the text to show; after it is shown the list is
                    // reloaded.
                    showMessage(resource.data)
                    viewModel.refresh()
                }
                Status.ERROR -> showMessage(resource.message)
                else -> Unit
            }
        })
        // Started after every observer is attached, so the first emissions are not missed.
        viewModel.searchHistory()
    }

    /**
     * The receipt is started through the hosting screen when it can start screens itself, so the
     * items of a confirmed reorder come back to it.
     */
    private fun openReceipt(info: HistoryViewModel.OrderInfo) {
        // Returns with no effect when the fragment is no longer attached to an activity.
        val activity = activity ?: return
        if (activity is ActivityNav.ActivityStarter) {
            // The explicit cast selects the ActivityStarter overload of gotoReceiptForHistory.
            ActivityNav.gotoReceiptForHistory(activity as ActivityNav.ActivityStarter, info.menuType, info.restaurant, info.tableOrder)
        } else {
            ActivityNav.gotoReceiptForHistory(activity, info.menuType, info.restaurant, info.tableOrder)
        }
    }

    private fun showProgress(show: Boolean) {
        // Without a context, for example after detaching, the dialog is neither shown nor hidden.
        val context = context ?: return
        if (show) Utils.showProgressDialog(context) else Utils.hideProgressDialog(context)
    }

    private fun showMessage(message: String?) {
        // Null and empty messages are dropped, so errors without text show nothing.
        if (!message.isNullOrEmpty()) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
        }
    }
}
