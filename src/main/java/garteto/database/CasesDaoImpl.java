/*
 * Implements CasesDao on a RoomDatabase by turning each Cases object into bound SQL parameters and
 * each cursor row back into a Cases object. The constructor builds three statement adapters that
 * follow the column order of the Cases table. The insert, update and delete methods run those
 * adapters inside a transaction on the shared database. getCases reads once and releases its
 * query, while getOnlineCases returns LiveData that re-runs the same query whenever the Cases
 * table is marked changed. Booleans are stored as 1 or 0, and null strings are written as SQL
 * NULL.
 */
package garteto.database;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.prinotix.service.database.entities.Cases;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public class CasesDaoImpl implements CasesDao {
  // Shared database: every query, transaction and invalidation observer in this class goes through
  // it.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insert call.
  private final EntityInsertionAdapter __insertionAdapterOfCases;

  // The deletion and update adapters both bind a Cases object, but deletion binds only its id.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCases;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCases;

  public CasesDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Each ? is filled by bind below in the same order as the column list, so adding a column
    // means changing both the query and every bind index after it.
    this.__insertionAdapterOfCases = new EntityInsertionAdapter<Cases>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert whose id already exists remove the old row and write the new
        // one instead of failing.
        return "INSERT OR REPLACE INTO `Cases`(`id`,`username`,`title`,`subTitle`,`describe`,`isOnline`,`isDebug`,`language`,`faceUrl`,`backUrl`,`sort`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Cases value) {
        // Position 1 is the id; positions 2 to 11 follow the column list in order.
        stmt.bindLong(1, value.id);
        // bindString is only called with a non-null value; a null field is stored as SQL NULL.
        if (value.username == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.username);
        }
        if (value.title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.title);
        }
        if (value.subTitle == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.subTitle);
        }
        if (value.describe == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.describe);
        }
        // Booleans are stored as integers, with true as 1 and false as 0; the read side turns any
        // non-zero value back into true.
        final int _tmp;
        _tmp = value.isOnline ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isDebug ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.language == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.language);
        }
        if (value.faceUrl == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.faceUrl);
        }
        if (value.backUrl == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.backUrl);
        }
        // sort is bound as a long and drives the descending order in getOnlineCases.
        stmt.bindLong(11, value.sort);
      }
    };
    // Rows are matched by id alone, so only value.id matters and the other fields of the object
    // are ignored.
    this.__deletionAdapterOfCases = new EntityDeletionOrUpdateAdapter<Cases>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Cases` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Cases value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfCases = new EntityDeletionOrUpdateAdapter<Cases>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice, once in SET and once in WHERE, so position 12 selects the row and
        // position 1 writes the same id back.
        return "UPDATE OR REPLACE `Cases` SET `id` = ?,`username` = ?,`title` = ?,`subTitle` = ?,`describe` = ?,`isOnline` = ?,`isDebug` = ?,`language` = ?,`faceUrl` = ?,`backUrl` = ?,`sort` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Cases value) {
        // For a Cases with id 7 and isOnline true, this binds position 1 to 7, position 6 to 1
        // and, at the end, position 12 to 7.
        stmt.bindLong(1, value.id);
        if (value.username == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.username);
        }
        if (value.title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.title);
        }
        if (value.subTitle == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.subTitle);
        }
        if (value.describe == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.describe);
        }
        final int _tmp;
        _tmp = value.isOnline ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isDebug ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.language == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.language);
        }
        if (value.faceUrl == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.faceUrl);
        }
        if (value.backUrl == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.backUrl);
        }
        stmt.bindLong(11, value.sort);
        // Binds the WHERE id; if no row has this id nothing changes and handle reports 0.
        stmt.bindLong(12, value.id);
      }
    };
  }

  @Override
  public LiveData<List<Cases>> getOnlineCases(boolean isOnline) {
    // isOnline is passed as 1 or 0 because the column holds integers, not booleans.
    final String _sql = "SELECT * FROM Cases " + " WHERE isOnline = ?  " + " ORDER BY sort DESC";
    // The statement is bound once here and reused on every recompute, so it is not released after
    // a read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isOnline ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // compute builds the list each time the LiveData needs a value, and invalidate makes it run
    // again.
    return new ComputableLiveData<List<Cases>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Cases> compute() {
        // The observer is created on the first compute only, so later recomputes do not register
        // it a second time.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Cases") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to the Cases table marks this LiveData stale, so the next compute
              // re-queries and observers receive the new list.
              invalidate();
            }
          };
          // Added as a weak observer, so the tracker does not keep this LiveData alive after
          // nothing else holds it.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Column indexes are looked up by name once per query; getColumnIndexOrThrow throws
        // IllegalArgumentException if a column is missing.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfSubTitle = _cursor.getColumnIndexOrThrow("subTitle");
          final int _cursorIndexOfDescribe = _cursor.getColumnIndexOrThrow("describe");
          final int _cursorIndexOfIsOnline = _cursor.getColumnIndexOrThrow("isOnline");
          final int _cursorIndexOfIsDebug = _cursor.getColumnIndexOrThrow("isDebug");
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfFaceUrl = _cursor.getColumnIndexOrThrow("faceUrl");
          final int _cursorIndexOfBackUrl = _cursor.getColumnIndexOrThrow("backUrl");
          final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
          // Sized to the row count; an empty result gives an empty list, not null.
          final List<Cases> _result = new ArrayList<Cases>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Cases _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpSubTitle;
            _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
            final String _tmpDescribe;
            _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
            final boolean _tmpIsOnline;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsOnline);
            // Any non-zero integer reads back as true.
            _tmpIsOnline = _tmp != 0;
            final boolean _tmpIsDebug;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDebug);
            _tmpIsDebug = _tmp_1 != 0;
            final String _tmpLanguage;
            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            final String _tmpFaceUrl;
            _tmpFaceUrl = _cursor.getString(_cursorIndexOfFaceUrl);
            final String _tmpBackUrl;
            _tmpBackUrl = _cursor.getString(_cursorIndexOfBackUrl);
            final long _tmpSort;
            _tmpSort = _cursor.getLong(_cursorIndexOfSort);
            _item = new Cases(_tmpId,_tmpUsername,_tmpTitle,_tmpSubTitle,_tmpDescribe,_tmpIsOnline,_tmpIsDebug,_tmpLanguage,_tmpFaceUrl,_tmpBackUrl,_tmpSort);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when reading a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when this object is collected, because compute may run the statement again
        // at any time before then.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public Cases getCases(long id) {
    // SQLite matches table names without regard to case, so cases here names the same table as
    // Cases.
    final String _sql = "SELECT * FROM cases WHERE id = ? " + " LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfSubTitle = _cursor.getColumnIndexOrThrow("subTitle");
      final int _cursorIndexOfDescribe = _cursor.getColumnIndexOrThrow("describe");
      final int _cursorIndexOfIsOnline = _cursor.getColumnIndexOrThrow("isOnline");
      final int _cursorIndexOfIsDebug = _cursor.getColumnIndexOrThrow("isDebug");
      final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
      final int _cursorIndexOfFaceUrl = _cursor.getColumnIndexOrThrow("faceUrl");
      final int _cursorIndexOfBackUrl = _cursor.getColumnIndexOrThrow("backUrl");
      final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
      final Cases _result;
      // LIMIT 1 and moveToFirst read at most one row; with no match the method returns null.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpSubTitle;
        _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
        final String _tmpDescribe;
        _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
        final boolean _tmpIsOnline;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsOnline);
        _tmpIsOnline = _tmp != 0;
        final boolean _tmpIsDebug;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDebug);
        _tmpIsDebug = _tmp_1 != 0;
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        final String _tmpFaceUrl;
        _tmpFaceUrl = _cursor.getString(_cursorIndexOfFaceUrl);
        final String _tmpBackUrl;
        _tmpBackUrl = _cursor.getString(_cursorIndexOfBackUrl);
        final long _tmpSort;
        _tmpSort = _cursor.getLong(_cursorIndexOfSort);
        _result = new Cases(_tmpId,_tmpUsername,_tmpTitle,_tmpSubTitle,_tmpDescribe,_tmpIsOnline,_tmpIsDebug,_tmpLanguage,_tmpFaceUrl,_tmpBackUrl,_tmpSort);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Unlike the LiveData query, this statement is used once, so it is released right after the
      // cursor is closed.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(Cases cases) {
    // The write commits only if setTransactionSuccessful runs; an exception skips it, and
    // endTransaction then rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCases.insert(cases);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(Cases cases) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows whose id matched, so the result is 0 when none did.
      _total += __updateAdapterOfCases.handle(cases);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(Cases cases) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // Returns the number of rows removed for the object's id, 0 when none matched.
      _total += __deletionAdapterOfCases.handle(cases);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }
}
