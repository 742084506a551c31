/*
 * Room DAO for the local_orders table: writes and the full list are synchronous, while the row
 * count is observed as LiveData.
 */
package com.lorlalin.core.features.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lorlalin.core.features.data.local.db.LocalOrderDb

@Dao
interface LocalOrderDao {

    /**
     * Saving a row whose local order id already exists overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveOrder(localOrderDb: LocalOrderDb)

    @Query("DELETE FROM local_orders")
    fun deleteAllOrders() : Int

    @Query("SELECT * FROM local_orders")
    fun getAllOrder() : List<LocalOrderDb>

    @Query("SELECT COUNT(*) FROM local_orders")
    fun getOrdersCount() : LiveData<Int>
}
