/*
 * Wraps the DAO's order-history calls so that writes run on the given executor and report
 * completion through a callback, while reads hand back the DAO's paging factory directly.
 */
package com.lorlalin.core.features.data.local

import android.util.Log
import androidx.paging.DataSource
import com.lorlalin.core.features.data.local.db.OrderHistoryDb
import java.util.concurrent.Executor

class HistoryLocalCache(
    private val menuDao: MenuDao,
    private val ioExecutor: Executor
) {
    fun insert(
        orders: List<OrderHistoryDb>,
        insertFinished: () -> Unit
    ) {
        // The callback runs on the executor's thread, and only after the DAO call returns; if that
        // call throws, the callback is never invoked.
        ioExecutor.execute {
            Log.d(TAG, "inserting ${orders.size} orders")
            menuDao.insertHistory(orders)
            insertFinished()
        }
    }

    fun history(): DataSource.Factory<Int, OrderHistoryDb> {
        return menuDao.getHistory()
    }

    fun replace(
        orders: List<OrderHistoryDb>,
        replaceFinished: () -> Unit
    ) {
        ioExecutor.execute {
            menuDao.replaceHistory(orders)
            replaceFinished()
        }
    }

    fun clear(deleteFinished: () -> Unit) {
        ioExecutor.execute {
            menuDao.deleteHistory()
            deleteFinished()
        }
    }

    companion object {
        const val TAG = "HistoryLocalCache"
    }
}
