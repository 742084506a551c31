/*
 * Pairs an address with a flag for limiting search results to selected brands.
 */
package com.lorlalin.core.features.delivery

import com.lorlalin.core.core.api.model.Address

data class SearchAddressQuery(val address: Address, val filterBySelectedBrands: Boolean)
