/*
 * RecyclerView row holder that shows a network state through data binding: create inflates
 * list_item_network_state into a new binding, and bindTo writes the given state, which may be
 * null, into the binding's networkState variable.
 */
package com.lorlalin.core.features.landing.pages

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.lorlalin.core.R
import com.lorlalin.core.databinding.ListItemNetworkStateBinding
import com.lorlalin.core.features.data.NetworkState

/**
 * A ViewHolder that shows the network state.
 */
class NetworkHolder(val binding: ListItemNetworkStateBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bindTo(networkState: NetworkState?) {

        binding.networkState = networkState
    }

    companion object {
        fun create(parent: ViewGroup): NetworkHolder {
            // attachToParent is false because RecyclerView attaches the row view to the parent
            // itself.
            val binding = DataBindingUtil
                .inflate<ListItemNetworkStateBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.list_item_network_state, parent, false
                )

            return NetworkHolder(binding)
        }
    }
}
