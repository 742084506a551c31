/*
 * Declares Room access to the offer table: a bulk insert that replaces rows with clashing keys, a
 * delete of every offer, and a paged source of offers ordered by position.
 */
package com.lorlalin.core.features.data.local;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lorlalin.core.features.data.local.db.Offer;

import java.util.List;

@Dao
public abstract class CustomerDao {

    // insert
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertOffers(List<Offer> offers);

    // delete all
    @Query("DELETE FROM offer")
    public abstract void deleteOffers();

    // get offers
    @Query("SELECT * FROM offer ORDER BY position ASC")
    public abstract DataSource.Factory<Integer, Offer> getOffers();
}
