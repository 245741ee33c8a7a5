/*
 * Implements JobDao by hand against a RoomDatabase. The constructor builds one insertion adapter
 * whose INSERT OR REPLACE statement serves every insert. The lookup binds the tracking code into a
 * pooled query and maps the first row back to a CheckInRecord. Both methods share bindNullable, so
 * null fields become SQL NULL, and both assert that no suspending transaction is running before
 * they touch the database.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.CheckInRecord;

import java.util.Collections;
import java.util.List;

public final class JobDaoImpl implements JobDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CheckInRecord> __insertionAdapterOfCheckInRecord;

  public JobDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCheckInRecord = new EntityInsertionAdapter<CheckInRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Job` (`uid`,`receiver`,`sender`,`detail`,`type`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CheckInRecord value) {
        // Placeholder order must match the column list in createQuery: uid, receiver, sender,
        // detail, type, with jobType going into type.
        bindNullable(stmt, 1, value.uid);
        bindNullable(stmt, 2, value.receiver);
        bindNullable(stmt, 3, value.sender);
        bindNullable(stmt, 4, value.detail);
        bindNullable(stmt, 5, value.jobType);
      }
    };
  }

  /**
   * Sends null to bindNull and any other value to bindString, so a record with a null receiver,
   * sender, detail or type is stored as NULL.
   */
  private static void bindNullable(SupportSQLiteProgram stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(final CheckInRecord record) {
    __db.assertNotSuspendingTransaction();
    // endTransaction in finally commits only if setTransactionSuccessful was reached, so an insert
    // that throws leaves no row behind.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCheckInRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CheckInRecord findByTrackingCode(final String trackingCode) {
    final String _sql = "SELECT * FROM Job WHERE uid = ? LIMIT 1";
    // Takes a pooled statement sized for one argument; the finally block below must release it on
    // every path.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bindNullable(_statement, 1, trackingCode);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A uid with no row gives null rather than an exception.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      // Columns are found by name, so the column order of SELECT * does not matter, while a
      // missing column throws.
      return new CheckInRecord(
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "uid")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "receiver")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "sender")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "detail")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "type")));
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
