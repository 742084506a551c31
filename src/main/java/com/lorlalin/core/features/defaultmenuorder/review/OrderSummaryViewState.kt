package com.lorlalin.core.features.defaultmenuorder.review

import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.TableCheck

/**
 * Data class of all possible View State values
 */
data class OrderSummaryViewState(
    val orderedItems: List<OrderMenuItem>? = emptyList(),
    val tableCheck: TableCheck? = null,
    val processingMessage: String? = "",
    val pointsAvailable: Int = 0,
    val errorMessage: String? = "",
    val pointsRedeemed: Int = 0)
