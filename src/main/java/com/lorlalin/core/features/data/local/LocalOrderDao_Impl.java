/*
 * Stores pending orders in the Room table local_orders and reads them back: it inserts or replaces
 * one row, deletes every row, loads all rows as LocalOrderDb objects and exposes a row count that
 * updates itself. Every write runs in its own transaction on the shared RoomDatabase, so a
 * statement that throws is rolled back. saveOrder, deleteAllOrders and getAllOrder run on the
 * calling thread and first check that no suspending transaction is open. getOrdersCount instead
 * hands the query to the database's invalidation tracker, which reruns it after the table changes.
 */
package com.lorlalin.core.features.data.local;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlalin.core.features.data.local.db.LocalOrderDb;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class LocalOrderDao_Impl implements LocalOrderDao {
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so a row that conflicts on a key is overwritten instead of making the
   * insert fail.
   */
  private final EntityInsertionAdapter<LocalOrderDb> __insertionAdapterOfLocalOrderDb;

  /**
   * One compiled DELETE statement, shared across calls through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllOrders;

  public LocalOrderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalOrderDb = new EntityInsertionAdapter<LocalOrderDb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `local_orders` (`local_order_id`,`request_data`,`customer_id`,`restaurant_id`,`created_timestamp`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalOrderDb value) {
        // The string columns branch on null so that a missing value is stored as SQL NULL;
        // bindString is only given non-null text.
        if (value.getLocalOrderId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLocalOrderId());
        }
        if (value.getRequestData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRequestData());
        }
        // Bind positions 1 to 5 follow the column order in the INSERT text, so reordering one
        // means reordering the other.
        stmt.bindLong(3, value.getCustomerId());
        stmt.bindLong(4, value.getRestaurantId());
        stmt.bindLong(5, value.getCreatedTimeStamp());
      }
    };
    this.__preparedStmtOfDeleteAllOrders = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM local_orders";
        return _query;
      }
    };
  }

  @Override
  public void saveOrder(final LocalOrderDb localOrderDb) {
    // Throws if the thread is inside a suspending transaction, where this blocking call is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
      // back.
      __insertionAdapterOfLocalOrderDb.insert(localOrderDb);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAllOrders() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllOrders.acquire();
    __db.beginTransaction();
    try {
      // Returns how many rows were removed: 3 stored orders give 3, and an empty table gives 0.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released only after the transaction ends, so the next caller gets it back
      // in a reusable state.
      __preparedStmtOfDeleteAllOrders.release(_stmt);
    }
  }

  @Override
  public List<LocalOrderDb> getAllOrder() {
    final String _sql = "SELECT * FROM local_orders";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws if the column is missing, so a schema that no longer matches fails here
      // instead of reading the wrong columns.
      final int _cursorIndexOfLocalOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_order_id");
      final int _cursorIndexOfRequestData = CursorUtil.getColumnIndexOrThrow(_cursor, "request_data");
      final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
      final int _cursorIndexOfRestaurantId = CursorUtil.getColumnIndexOrThrow(_cursor, "restaurant_id");
      final int _cursorIndexOfCreatedTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "created_timestamp");
      // The list is sized from the row count; an empty table returns an empty list, never null.
      final List<LocalOrderDb> _result = new ArrayList<LocalOrderDb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalOrderDb _item;
        final String _tmpLocalOrderId;
        _tmpLocalOrderId = _cursor.getString(_cursorIndexOfLocalOrderId);
        final String _tmpRequestData;
        _tmpRequestData = _cursor.getString(_cursorIndexOfRequestData);
        final int _tmpCustomerId;
        _tmpCustomerId = _cursor.getInt(_cursorIndexOfCustomerId);
        final int _tmpRestaurantId;
        _tmpRestaurantId = _cursor.getInt(_cursorIndexOfRestaurantId);
        final long _tmpCreatedTimeStamp;
        _tmpCreatedTimeStamp = _cursor.getLong(_cursorIndexOfCreatedTimeStamp);
        // Arguments follow the LocalOrderDb constructor order: id, request data, customer,
        // restaurant, timestamp.
        _item = new LocalOrderDb(_tmpLocalOrderId,_tmpRequestData,_tmpCustomerId,_tmpRestaurantId,_tmpCreatedTimeStamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releases the query object back to RoomSQLiteQuery's pool after the cursor is closed.
      _statement.release();
    }
  }

  @Override
  public LiveData<Integer> getOrdersCount() {
    final String _sql = "SELECT COUNT(*) FROM local_orders";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable reruns whenever local_orders is invalidated, for example after saveOrder or
    // deleteAllOrders, so observers see the new count.
    return __db.getInvalidationTracker().createLiveData(new String[]{"local_orders"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) returns exactly one row, so the null branches only run if the cursor comes
          // back empty or NULL.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The same statement serves every rerun of call(), so it is released only when this
        // callable is finalized.
        _statement.release();
      }
    });
  }
}
