/*
 * Implements CustomerDao on a RoomDatabase by mapping Offer objects to and from the sixteen
 * columns of the offer table. Inserts bind each Offer's fields into a reusable INSERT OR REPLACE
 * statement, turning dates into timestamps and the promotion flag into an integer. Deletion reuses
 * one shared statement, and both writes run inside a transaction. Reads return a factory whose
 * data sources page through the rows by limit and offset and rebuild each Offer with the reverse
 * conversions.
 */
package com.lorlalin.core.features.data.local;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlalin.core.features.data.local.db.Offer;
import com.lorlalin.core.features.data.local.db.converter.DataConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unchecked")
public final class CustomerDao_Impl extends CustomerDao {
  /**
   * The database that every statement runs against. It also supplies the transactions used by the
   * write methods.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Offer> __insertionAdapterOfOffer;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOffers;

  public CustomerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Holds the insert SQL and the rule for binding one Offer. insert(List) reuses it for every
    // element.
    this.__insertionAdapterOfOffer = new EntityInsertionAdapter<Offer>(__db) {
      @Override
      public String createQuery() {
        // Placeholders follow this column list, so the bind indexes below must keep the same
        // order: position is 1 and triggerList is 16.
        return "INSERT OR REPLACE INTO `offer` (`position`,`id`,`link`,`name`,`description`,`type`,`thresholdType`,`progressStep`,`progressCurrentValue`,`progressCurrentThreshold`,`earnedDate`,`expirationDate`,`timeZone`,`progressValuePercent`,`isPromotion`,`triggerList`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Offer value) {
        // Indexes start at 1. Primitive fields are bound directly, while each nullable String is
        // checked and bound as SQL NULL when absent.
        stmt.bindLong(1, value.getPosition());
        stmt.bindLong(2, value.getId());
        if (value.getLink() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLink());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getType());
        }
        if (value.getThresholdType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getThresholdType());
        }
        if (value.getProgressStep() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getProgressStep());
        }
        if (value.getProgressCurrentValue() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getProgressCurrentValue());
        }
        if (value.getProgressCurrentThreshold() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getProgressCurrentThreshold());
        }
        final Long _tmp;
        // Dates are stored as Long timestamps via DataConverter. A null result becomes NULL in the
        // earnedDate column, and the same applies to expirationDate below.
        _tmp = DataConverter.dateToTimestamp(value.getEarnedDate());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = DataConverter.dateToTimestamp(value.getExpirationDate());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_1);
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTimeZone());
        }
        // The value from getProgressCurrentValuePercent goes into the column named
        // progressValuePercent.
        stmt.bindLong(14, value.getProgressCurrentValuePercent());
        final int _tmp_2;
        // Booleans are stored as 1 or 0, so a promotion offer stores 1. The reader turns any
        // nonzero value back into true.
        _tmp_2 = value.isPromotion() ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
        if (value.getTriggerList() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getTriggerList());
        }
      }
    };
    // One compiled DELETE is acquired and released around each call instead of being rebuilt every
    // time.
    this.__preparedStmtOfDeleteOffers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM offer";
        return _query;
      }
    };
  }

  @Override
  public void insertOffers(List<Offer> offers) {
    // Room check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // All offers go in under one transaction. If any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back the whole list.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOffer.insert(offers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOffers() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally, so it is returned
    // for reuse even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOffers.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOffers.release(_stmt);
    }
  }

  @Override
  public DataSource.Factory<Integer, Offer> getOffers() {
    final String _sql = "SELECT * FROM offer ORDER BY position ASC";
    // The query takes zero bind arguments. This one statement object is shared by every data
    // source the factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, Offer>() {
      @Override
      public LimitOffsetDataSource<Offer> create() {
        // The source watches the listed table, offer, so a change to it invalidates the source and
        // paging reloads. The false argument means page loads are not wrapped in a transaction.
        return new LimitOffsetDataSource<Offer>(__db, _statement, false, "offer") {
          @Override
          protected List<Offer> convertRows(Cursor cursor) {
            // Column indexes are looked up by name once per page. A missing column throws rather
            // than reading the wrong field.
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(cursor, "link");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfThresholdType = CursorUtil.getColumnIndexOrThrow(cursor, "thresholdType");
            final int _cursorIndexOfProgressStep = CursorUtil.getColumnIndexOrThrow(cursor, "progressStep");
            final int _cursorIndexOfProgressCurrentValue = CursorUtil.getColumnIndexOrThrow(cursor, "progressCurrentValue");
            final int _cursorIndexOfProgressCurrentThreshold = CursorUtil.getColumnIndexOrThrow(cursor, "progressCurrentThreshold");
            final int _cursorIndexOfEarnedDate = CursorUtil.getColumnIndexOrThrow(cursor, "earnedDate");
            final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(cursor, "expirationDate");
            final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(cursor, "timeZone");
            final int _cursorIndexOfProgressCurrentValuePercent = CursorUtil.getColumnIndexOrThrow(cursor, "progressValuePercent");
            final int _cursorIndexOfIsPromotion = CursorUtil.getColumnIndexOrThrow(cursor, "isPromotion");
            final int _cursorIndexOfTriggerList = CursorUtil.getColumnIndexOrThrow(cursor, "triggerList");
            // Presized to the number of rows in this page's cursor.
            final List<Offer> _result = new ArrayList<Offer>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Offer _item;
              final int _tmpPosition;
              _tmpPosition = cursor.getInt(_cursorIndexOfPosition);
              final int _tmpId;
              _tmpId = cursor.getInt(_cursorIndexOfId);
              final String _tmpLink;
              _tmpLink = cursor.getString(_cursorIndexOfLink);
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              final String _tmpDescription;
              _tmpDescription = cursor.getString(_cursorIndexOfDescription);
              final String _tmpType;
              _tmpType = cursor.getString(_cursorIndexOfType);
              final String _tmpThresholdType;
              _tmpThresholdType = cursor.getString(_cursorIndexOfThresholdType);
              final String _tmpProgressStep;
              _tmpProgressStep = cursor.getString(_cursorIndexOfProgressStep);
              final String _tmpProgressCurrentValue;
              _tmpProgressCurrentValue = cursor.getString(_cursorIndexOfProgressCurrentValue);
              final String _tmpProgressCurrentThreshold;
              _tmpProgressCurrentThreshold = cursor.getString(_cursorIndexOfProgressCurrentThreshold);
              final Date _tmpEarnedDate;
              final Long _tmp;
              // On SQLite, getLong reads a NULL as 0, so the NULL check comes first and the value
              // reaches DataConverter as a null Long.
              if (cursor.isNull(_cursorIndexOfEarnedDate)) {
                _tmp = null;
              } else {
                _tmp = cursor.getLong(_cursorIndexOfEarnedDate);
              }
              _tmpEarnedDate = DataConverter.fromTimestamp(_tmp);
              final Date _tmpExpirationDate;
              final Long _tmp_1;
              if (cursor.isNull(_cursorIndexOfExpirationDate)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getLong(_cursorIndexOfExpirationDate);
              }
              _tmpExpirationDate = DataConverter.fromTimestamp(_tmp_1);
              final String _tmpTimeZone;
              _tmpTimeZone = cursor.getString(_cursorIndexOfTimeZone);
              final int _tmpProgressCurrentValuePercent;
              _tmpProgressCurrentValuePercent = cursor.getInt(_cursorIndexOfProgressCurrentValuePercent);
              final boolean _tmpIsPromotion;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfIsPromotion);
              // Reverse of the insert mapping: 0 is false and any other stored value is true.
              _tmpIsPromotion = _tmp_2 != 0;
              final String _tmpTriggerList;
              _tmpTriggerList = cursor.getString(_cursorIndexOfTriggerList);
              // Arguments follow the insert statement's column order, from position through
              // triggerList.
              _item = new Offer(_tmpPosition,_tmpId,_tmpLink,_tmpName,_tmpDescription,_tmpType,_tmpThresholdType,_tmpProgressStep,_tmpProgressCurrentValue,_tmpProgressCurrentThreshold,_tmpEarnedDate,_tmpExpirationDate,_tmpTimeZone,_tmpProgressCurrentValuePercent,_tmpIsPromotion,_tmpTriggerList);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }
}
