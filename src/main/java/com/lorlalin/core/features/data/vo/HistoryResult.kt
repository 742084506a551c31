/*
 * Bundles a live paged list of order history rows with live streams for network errors, load state
 * and refresh state, plus a no-argument refresh callback.
 */
package com.lorlalin.core.features.data.vo

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.lorlalin.core.features.data.NetworkState
import com.lorlalin.core.features.data.local.db.OrderHistoryDb

data class HistoryResult(val data: LiveData<PagedList<OrderHistoryDb>>,
                         val networkErrors: LiveData<String>,
                         val networkState: LiveData<NetworkState>,
                         val refreshState: LiveData<NetworkState>,
                         val refresh: () -> Unit)
