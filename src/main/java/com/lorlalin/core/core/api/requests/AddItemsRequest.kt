/*
 * Builds the request body for adding items to an order. Each OrderMenuItem is converted into a
 * ReorderedItem when the request is constructed, and its options are converted recursively so the
 * nested structure is kept. The item's notMappedFlag decides which fields are filled. Fields left
 * unset stay null or false.
 */
package com.lorlalin.core.core.api.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.Price

class AddItemsRequest(val items: List<OrderMenuItem>) {

    @Expose
    @SerializedName("orderMenuItems")
    val orderMenuItems: ArrayList<ReorderedItem> = ArrayList()

    /**
     * Conversion runs once, in construction order, so orderMenuItems is a snapshot of items at
     * that moment.
     */
    init {
        for (item in items) {
            orderMenuItems.add(ReorderedItem(item))
        }
    }

    class ReorderedItem {
        @Expose
        @SerializedName("Name")
        var name: String? = null

        @Expose
        @SerializedName("POSItemId")
        var posItemId: String? = null

        @Expose
        @SerializedName("POSPriceLevel")
        var posPriceLevel: String? = null

        @Expose
        @SerializedName("PriceOverridden")
        var priceOverridden: Float? = null

        @Expose
        @SerializedName("OrderItemQuantity")
        var orderItemQuantity: Int? = null

        @Expose
        @SerializedName("Price")
        var price: Price? = null

        @Expose
        @SerializedName("MenuItemId")
        var menuItemId: Int? = null

        @Expose
        @SerializedName("NotMappedFlag")
        var notMappedFlag: Boolean = false

        @Expose
        @SerializedName("Options")
        var options: ArrayList<ReorderedItem>? = null

        constructor(item: OrderMenuItem) {
            // Unmapped items are sent with their POS data, mapped ones by menu item and price id
            if (item.notMappedFlag) {
                name = item.name
                posItemId = item.posItemId
                posPriceLevel = item.getPOSPriceLevel()
                priceOverridden = item.priceOverridden
                orderItemQuantity = item.orderItemQuantity
            } else {
                orderItemQuantity = item.orderItemQuantity
                // A mapped item must carry a price, because a null price throws here. Only its id
                // is copied into a fresh Price.
                price = Price(item.price!!.id)
                menuItemId = item.menuItemId
            }
            // The flag is copied in both branches, so the receiver can tell which set of fields to
            // read.
            notMappedFlag = item.notMappedFlag

            // Options follow the same mapped and unmapped rules at every depth. A null or empty
            // options list leaves options null rather than an empty array.
            if (item.options != null && item.options!!.isNotEmpty()) {
                options = ArrayList()
                for (option in item.options!!) {
                    options!!.add(ReorderedItem(option))
                }
            }
        }
    }

}
