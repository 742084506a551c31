/*
 * Fields of a push notification payload, where only category is required and the rest may be null.
 */
package com.lorlalin.core.features.pushnotification

data class Data(
    val category: String, var orderId: String?, var restaurantId: String?, var orderStatus: String?,
    var orderToken: String?, var message: String?, val widgetURL : String?, val imageURL: String?,
    val menuItemId: String?, val type : String?
)
