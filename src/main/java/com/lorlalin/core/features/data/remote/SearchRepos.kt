package com.lorlalin.core.features.data.remote

import com.lorlalin.core.core.api.model.History
import com.lorlalin.core.core.managers.CustomerServiceDataSource

/**
 * searchRepos called on the service itself.
 */
fun CustomerServiceDataSource.searchRepos(page: Int, itemsPerPage: Int, brandId: Int,
                                          onSuccess: (List<History>) -> Unit, onError: (String) -> Unit) =
        searchRepos(this, page, itemsPerPage, brandId, onSuccess, onError)
