/*
 * Use case that takes a menu item and reports a Boolean through a callback; run fetches the order
 * info from the order data source and reads its day of week.
 */
package com.lorlalin.core.features.menu

import com.lorlalin.core.core.api.model.MenuItem
import com.lorlalin.core.core.interactor.UseCase
import com.lorlalin.core.core.managers.OrderDataSource

class CheckOrderDay(val orderDataSource: OrderDataSource) : UseCase<Boolean, MenuItem>() {

    override fun run(params: MenuItem, callback: Callback<Boolean>) {
        val orderInfo = orderDataSource.getOrderInfo()
        orderInfo.getDayOfWeek()
        TODO("not implemented")
    }


}
