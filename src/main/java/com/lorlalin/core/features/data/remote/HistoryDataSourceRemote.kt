/*
 * Fetches one page of a brand's history through the customer service and reports the result
 * through two callbacks. The listener either unwraps the response array into a list for onSuccess
 * or passes an error message to onError, so exactly one callback runs for each response.
 */
package com.lorlalin.core.features.data.remote

import android.util.Log
import com.ellaza.asyncrequest.RequestContext
import com.ellaza.asyncrequest.Response
import com.ellaza.asyncrequest.ResponseListener
import com.lorlalin.core.core.api.model.History
import com.lorlalin.core.core.managers.CustomerServiceDataSource

private const val TAG = "HistoryService"

/**
 * For example, page 3 with 20 items per page gives an offset of (3 - 1) * 20 = 40. Page 1 gives 0
 * either way.
 */
fun searchRepos(service: CustomerServiceDataSource, page: Int, itemsPerPage: Int, brandId: Int, onSuccess: (List<History>) -> Unit, onError: (String) -> Unit) {
    Log.d(TAG, "page: $page, itemsPerPage: $itemsPerPage")

    // Pages are 1-based; the offset is the number of items before the requested page.
    service.getHistory(
            brandId, itemsPerPage, if (page == 1) 0 else (page - 1) * itemsPerPage, object : ResponseListener<Array<History>> {
        override fun onResponseReceive(context: RequestContext, response: Response<Array<History>>) {
            if (response.hasResult()) {
                // asList wraps the received array in a fixed-size list view instead of copying it
                // into a new list.
                onSuccess(response.result.asList())
            } else {
                onError(response.error.message ?: "Unknown error")
            }
        }
    })
}
