/*
 * Shows restaurant search results inside a parent DeliverySearchFragment, reading the restaurant
 * list and failures from that parent's view model instead of its own. onCreateView inflates the
 * layout, and onViewCreated shows the loading spinner. onActivityCreated then sets up the adapter
 * and the observers, which stop the spinner once a list or a failure arrives. Tapping a restaurant
 * stores a delivery address built from the parent's last searched address, then opens that
 * restaurant's details.
 */
package com.lorlalin.core.features.delivery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.app.ActivityNav
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.extension.failure
import com.lorlalin.core.core.extension.observe
import com.lorlalin.core.features.Injection
import com.lorlalin.core.features.data.mappers.CustomerMapper

import kotlinx.android.synthetic.main.fragment_search_result.*

class SearchResultFragment : Fragment() {

    private lateinit var restaurantsAdapter: RestaurantAdapter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Null when the fragment is hosted by anything else; then no observers are registered and
        // clicks pass a null address event to the mapper.
        val parent = parentFragment as? DeliverySearchFragment

        restaurantsAdapter = RestaurantAdapter()
        restaurantsAdapter.clickListener = { restaurant ->
            activity?.let{
                val event = parent?.viewModel?.lastSearchAddress
                val address = CustomerMapper.toDeliveryAddress(event, restaurant)
                // The order manager is looked up on each click from the application context.
                val orderManager = Injection.provideManagerContext(it.applicationContext).orderManager
                orderManager.setDeliveryAddress(address,restaurant)
                ActivityNav.showNavigateToDeliveryRestaurantDetails(it,restaurant,null,false,true)
            }
        }


        itemList.adapter = restaurantsAdapter
        parent?.viewModel?.let { viewModel ->
            observe(viewModel.restaurants, ::renderRestaurantsList)
            failure(viewModel.failure, ::handleFailure)
        }
    }

    // Every failure is handled the same way: the empty message shows and the spinner stops, while
    // the adapter keeps whatever list it last had.
    private fun handleFailure(failure: Failure?) {
        emptyMessage.visibility = View.VISIBLE
        loading.isRefreshing = false
    }

    // A null list is treated like an empty one, so the adapter is cleared and the empty message is
    // shown.
    private fun renderRestaurantsList(restaurants: List<Restaurant>?) {
        restaurants?.let {
            restaurantsAdapter.collection = it
            emptyMessage.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        } ?: run {
            restaurantsAdapter.collection = emptyList()
            emptyMessage.visibility = View.VISIBLE
        }
        loading.isRefreshing = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loading.apply {
            // The pull gesture is disabled, so the spinner only marks progress until the first
            // list or failure arrives.
            isEnabled = false
            isRefreshing = true
        }
    }
}
