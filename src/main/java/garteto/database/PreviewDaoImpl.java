/*
 * Persists Preview records in a SQLite table through Room, mapping sixteen columns to and from the
 * entity's fields. Writes go through three statement adapters built once in the constructor. Each
 * adapter is wrapped by insert, insertAll, delete or update in its own transaction, which commits
 * only when the adapter call returns normally. Reads come in two forms. loadPreviews and
 * searchPreviews return LiveData lists that re-run their query whenever Room reports a change to
 * the Preview table, while getPreview runs a single lookup on the calling thread. Both list reads
 * order rows by sort, highest first, and every read turns booleans stored as 1 or 0 back into Java
 * booleans.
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

import com.prinotix.service.database.entities.Preview;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The raw EntityInsertionAdapter and EntityDeletionOrUpdateAdapter field types make calls on them
 * unchecked; the annotation silences those warnings for the whole class.
 */
@SuppressWarnings("unchecked")
public class PreviewDaoImpl implements PreviewDao {
    /**
     * Database shared by every adapter and query; it supplies the transactions, the cursors and
     * the invalidation tracker that drives the LiveData reads.
     */
    private final RoomDatabase __db;
    /**
     * Writes a full row and overwrites a row that collides on a key; both insert and insertAll go
     * through it.
     */
    private final EntityInsertionAdapter __insertionAdapterOfPreview;
    /**
     * Removes the row matched by the record's id; handle returns how many rows were deleted.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPreview;
    /**
     * Rewrites every column of the row whose id equals the record's id; handle returns how many
     * rows changed.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfPreview;

    /**
     * Builds the three write adapters once; each pairs a SQL string with a bind method that fills
     * its placeholders from a Preview.
     */
    public PreviewDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfPreview = new EntityInsertionAdapter<Preview>(database) {
            @Override
            public String createQuery() {
                // Placeholder positions follow the column list, so bind index 1 is id and 16 is
                // isShared; adding a column means changing this string and bind together. OR
                // REPLACE deletes a conflicting row and inserts this one, so inserting a record
                // whose key already exists overwrites that row instead of throwing.
                return "INSERT OR REPLACE INTO `Preview`(`id`,`order`,`name`,`isOnline`,`isDebug`,`language`,`faceUrl`,`backUrl`,`resZipUrl`,`resZipPath`,`sharePlatform`,`shareUrl`,`shareTitle`,`shareContent`,`sort`,`isShared`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Preview value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.order);
                // Each String field binds NULL when absent, because bindString rejects a null
                // value.
                if (value.name == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.name);
                }
                // Booleans are stored as integers, with true as 1 and false as 0, which matches
                // the != 0 test used when the rows are read back.
                stmt.bindLong(4, (long) (value.isOnline ? 1 : 0));
                stmt.bindLong(5, (long) (value.isDebug ? 1 : 0));
                if (value.language == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.language);
                }
                if (value.faceUrl == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.faceUrl);
                }
                if (value.backUrl == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.backUrl);
                }
                if (value.resZipUrl == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.resZipUrl);
                }
                if (value.resZipPath == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.resZipPath);
                }
                if (value.sharePlatform == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.sharePlatform);
                }
                if (value.shareUrl == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.shareUrl);
                }
                if (value.shareTitle == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.shareTitle);
                }
                if (value.shareContent == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.shareContent);
                }
                // sort goes to position 15 even though the Preview constructor does not take it;
                // the readers assign it separately after construction.
                stmt.bindLong(15, value.sort);
                stmt.bindLong(16, (long) (value.isShared ? 1 : 0));
            }
        };
        // Deletion binds only the id, so the record's other fields are ignored; a record whose id
        // matches no row deletes nothing.
        this.__deletionAdapterOfPreview = new EntityDeletionOrUpdateAdapter<Preview>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Preview` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Preview value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfPreview = new EntityDeletionOrUpdateAdapter<Preview>(database) {
            @Override
            public String createQuery() {
                // Takes 17 values: 16 for the SET list, in the same order as the insert, plus the
                // id again for WHERE. Because SET id receives the same id as WHERE, this never
                // changes a row's id. With OR REPLACE, if the new values collide with another
                // row's unique key, that other row is removed.
                return "UPDATE OR REPLACE `Preview` SET `id` = ?,`order` = ?,`name` = ?,`isOnline` = ?,`isDebug` = ?,`language` = ?,`faceUrl` = ?,`backUrl` = ?,`resZipUrl` = ?,`resZipPath` = ?,`sharePlatform` = ?,`shareUrl` = ?,`shareTitle` = ?,`shareContent` = ?,`sort` = ?,`isShared` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Preview value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.order);
                if (value.name == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.name);
                }
                stmt.bindLong(4, (long) (value.isOnline ? 1 : 0));
                stmt.bindLong(5, (long) (value.isDebug ? 1 : 0));
                if (value.language == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.language);
                }
                if (value.faceUrl == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.faceUrl);
                }
                if (value.backUrl == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.backUrl);
                }
                if (value.resZipUrl == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.resZipUrl);
                }
                if (value.resZipPath == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.resZipPath);
                }
                if (value.sharePlatform == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.sharePlatform);
                }
                if (value.shareUrl == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.shareUrl);
                }
                if (value.shareTitle == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.shareTitle);
                }
                if (value.shareContent == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.shareContent);
                }
                stmt.bindLong(15, value.sort);
                stmt.bindLong(16, (long) (value.isShared ? 1 : 0));
                // Position 17 is the WHERE id and carries the same value as position 1; a record
                // whose id is absent from the table updates zero rows.
                stmt.bindLong(17, value.id);
            }
        };
    }

    @Override
    public LiveData<List<Preview>> loadPreviews(boolean isOnline) {
        // The query is acquired and bound once, outside the LiveData, and reused for every
        // recomputation; it stays held until finalize releases it. For example, rows with sort 3,
        // 7 and 1 come back in the order 7, 3, 1.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Preview  WHERE isOnline = ?  ORDER BY sort DESC", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, (long) (isOnline ? 1 : 0));
        // ComputableLiveData runs compute on a background executor when the LiveData becomes
        // active and again after each invalidate, then posts the resulting list to observers.
        return new ComputableLiveData<List<Preview>>() {
            // Kept in a field because the tracker holds observers only weakly; without this
            // reference the observer could be collected and updates would stop.
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Preview> compute() {
                return queryPreviews();
            }

            protected List<Preview> queryPreviews() {
                // The observer is registered lazily, on the first computation and only once, so
                // repeated recomputes do not stack observers.
                if (this._observer == null) {
                    this._observer = new InvalidationTracker.Observer("Preview") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Any write to the Preview table marks this LiveData stale, so it
                            // re-queries on the next computation while observed.
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(this._observer);
                }
                // Runs the prebound statement; the finally block closes the cursor even if a
                // column lookup throws.
                Cursor _cursor = __db.query(_statement);
                List<Preview> previews;
                try {
                    // Column indexes are looked up by name once per query rather than once per
                    // row; getColumnIndexOrThrow throws IllegalArgumentException if the result
                    // lacks a column.
                    int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
                    int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    int _cursorIndexOfIsOnline = _cursor.getColumnIndexOrThrow("isOnline");
                    int _cursorIndexOfIsDebug = _cursor.getColumnIndexOrThrow("isDebug");
                    int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
                    int _cursorIndexOfFaceUrl = _cursor.getColumnIndexOrThrow("faceUrl");
                    int _cursorIndexOfBackUrl = _cursor.getColumnIndexOrThrow("backUrl");
                    int _cursorIndexOfResZipUrl = _cursor.getColumnIndexOrThrow("resZipUrl");
                    int _cursorIndexOfResZipPath = _cursor.getColumnIndexOrThrow("resZipPath");
                    int _cursorIndexOfSharePlatform = _cursor.getColumnIndexOrThrow("sharePlatform");
                    int _cursorIndexOfShareUrl = _cursor.getColumnIndexOrThrow("shareUrl");
                    int _cursorIndexOfShareTitle = _cursor.getColumnIndexOrThrow("shareTitle");
                    int _cursorIndexOfShareContent = _cursor.getColumnIndexOrThrow("shareContent");
                    int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
                    int _cursorIndexOfIsShared = _cursor.getColumnIndexOrThrow("isShared");
                    // Sized from the row count so the list does not grow while filling; an empty
                    // result yields an empty list, not null.
                    List<Preview> _result = new ArrayList(_cursor.getCount());

                    while (_cursor.moveToNext()) {
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        long _tmpOrder = _cursor.getLong(_cursorIndexOfOrder);
                        String _tmpName = _cursor.getString(_cursorIndexOfName);
                        // A stored 0 reads back as false and any other integer as true, reversing
                        // the 1 or 0 written by the adapters.
                        boolean _tmpIsOnline = _cursor.getInt(_cursorIndexOfIsOnline) != 0;
                        boolean _tmpIsDebug = _cursor.getInt(_cursorIndexOfIsDebug) != 0;
                        String _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                        String _tmpFaceUrl = _cursor.getString(_cursorIndexOfFaceUrl);
                        String _tmpBackUrl = _cursor.getString(_cursorIndexOfBackUrl);
                        String _tmpResZipUrl = _cursor.getString(_cursorIndexOfResZipUrl);
                        String _tmpResZipPath = _cursor.getString(_cursorIndexOfResZipPath);
                        String _tmpSharePlatform = _cursor.getString(_cursorIndexOfSharePlatform);
                        String _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
                        String _tmpShareTitle = _cursor.getString(_cursorIndexOfShareTitle);
                        String _tmpShareContent = _cursor.getString(_cursorIndexOfShareContent);
                        boolean _tmpIsShared = _cursor.getInt(_cursorIndexOfIsShared) != 0;
                        Preview _item = new Preview(_tmpId, _tmpOrder, _tmpName, _tmpIsOnline, _tmpIsDebug, _tmpLanguage, _tmpFaceUrl, _tmpBackUrl, _tmpResZipUrl, _tmpResZipPath, _tmpSharePlatform, _tmpShareUrl, _tmpShareTitle, _tmpShareContent, _tmpIsShared);
                        // sort is assigned after construction because the constructor takes
                        // fifteen values and leaves it out.
                        _item.sort = _cursor.getLong(_cursorIndexOfSort);
                        _result.add(_item);
                    }
                    previews = _result;
                } finally {
                    _cursor.close();
                }
                return previews;
            }

            // Returns the pooled query once this LiveData source is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Works like loadPreviews but also filters on debug flag and language; each call creates its
     * own statement and LiveData, so separate calls do not share results.
     */
    @Override
    public LiveData<List<Preview>> searchPreviews(boolean isOnline, boolean isDebug, String language) {
        // All three conditions must hold at once. For example, isOnline true, isDebug false and
        // language "en" match only rows storing 1, 0 and "en".
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Preview  WHERE isOnline = ? And isDebug = ? And language =? ORDER BY sort DESC", 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, (long) (isOnline ? 1 : 0));
        _argIndex = 2;
        _statement.bindLong(_argIndex, (long) (isDebug ? 1 : 0));
        _argIndex = 3;
        // A null language binds SQL NULL, and because language = NULL is never true in SQL, a null
        // argument yields an empty list rather than the rows that have no language.
        if (language == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, language);
        }

        return new ComputableLiveData<List<Preview>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Preview> compute() {
                return queryPreviews();
            }

            // Uses the same lazy observer registration and row mapping as loadPreviews; only the
            // bound statement differs.
            protected List<Preview> queryPreviews() {
                if (this._observer == null) {
                    this._observer = new InvalidationTracker.Observer("Preview") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(this._observer);
                }
                // The cursor is closed in finally, so a failed mapping does not leave it open.
                Cursor _cursor = __db.query(_statement);
                List<Preview> previews;
                try {
                    int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
                    int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    int _cursorIndexOfIsOnline = _cursor.getColumnIndexOrThrow("isOnline");
                    int _cursorIndexOfIsDebug = _cursor.getColumnIndexOrThrow("isDebug");
                    int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
                    int _cursorIndexOfFaceUrl = _cursor.getColumnIndexOrThrow("faceUrl");
                    int _cursorIndexOfBackUrl = _cursor.getColumnIndexOrThrow("backUrl");
                    int _cursorIndexOfResZipUrl = _cursor.getColumnIndexOrThrow("resZipUrl");
                    int _cursorIndexOfResZipPath = _cursor.getColumnIndexOrThrow("resZipPath");
                    int _cursorIndexOfSharePlatform = _cursor.getColumnIndexOrThrow("sharePlatform");
                    int _cursorIndexOfShareUrl = _cursor.getColumnIndexOrThrow("shareUrl");
                    int _cursorIndexOfShareTitle = _cursor.getColumnIndexOrThrow("shareTitle");
                    int _cursorIndexOfShareContent = _cursor.getColumnIndexOrThrow("shareContent");
                    int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
                    int _cursorIndexOfIsShared = _cursor.getColumnIndexOrThrow("isShared");
                    List<Preview> _result = new ArrayList(_cursor.getCount());

                    while (_cursor.moveToNext()) {
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        long _tmpOrder = _cursor.getLong(_cursorIndexOfOrder);
                        String _tmpName = _cursor.getString(_cursorIndexOfName);
                        boolean _tmpIsOnline = _cursor.getInt(_cursorIndexOfIsOnline) != 0;
                        boolean _tmpIsDebug = _cursor.getInt(_cursorIndexOfIsDebug) != 0;
                        String _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                        String _tmpFaceUrl = _cursor.getString(_cursorIndexOfFaceUrl);
                        String _tmpBackUrl = _cursor.getString(_cursorIndexOfBackUrl);
                        String _tmpResZipUrl = _cursor.getString(_cursorIndexOfResZipUrl);
                        String _tmpResZipPath = _cursor.getString(_cursorIndexOfResZipPath);
                        String _tmpSharePlatform = _cursor.getString(_cursorIndexOfSharePlatform);
                        String _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
                        String _tmpShareTitle = _cursor.getString(_cursorIndexOfShareTitle);
                        String _tmpShareContent = _cursor.getString(_cursorIndexOfShareContent);
                        boolean _tmpIsShared = _cursor.getInt(_cursorIndexOfIsShared) != 0;
                        Preview _item = new Preview(_tmpId, _tmpOrder, _tmpName, _tmpIsOnline, _tmpIsDebug, _tmpLanguage, _tmpFaceUrl, _tmpBackUrl, _tmpResZipUrl, _tmpResZipPath, _tmpSharePlatform, _tmpShareUrl, _tmpShareTitle, _tmpShareContent, _tmpIsShared);
                        _item.sort = _cursor.getLong(_cursorIndexOfSort);
                        _result.add(_item);
                    }
                    previews = _result;
                } finally {
                    _cursor.close();
                }
                return previews;
            }

            // Returns the pooled query once this LiveData source is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns a single record by id, or null when none exists; the result is not observed and will
     * not follow later changes.
     */
    @Override
    public Preview getPreview(long id) {
        Preview _result;
        // The lowercase table name still reaches the Preview table because SQLite matches table
        // names without regard to case; LIMIT 1 keeps at most one matching row.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM preview WHERE id = ?  LIMIT 1", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // Runs synchronously on the calling thread, unlike the LiveData queries; Room checks the
        // thread here and may reject a query made on the main thread.
        Cursor _cursor = __db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfIsOnline = _cursor.getColumnIndexOrThrow("isOnline");
            int _cursorIndexOfIsDebug = _cursor.getColumnIndexOrThrow("isDebug");
            int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
            int _cursorIndexOfFaceUrl = _cursor.getColumnIndexOrThrow("faceUrl");
            int _cursorIndexOfBackUrl = _cursor.getColumnIndexOrThrow("backUrl");
            int _cursorIndexOfResZipUrl = _cursor.getColumnIndexOrThrow("resZipUrl");
            int _cursorIndexOfResZipPath = _cursor.getColumnIndexOrThrow("resZipPath");
            int _cursorIndexOfSharePlatform = _cursor.getColumnIndexOrThrow("sharePlatform");
            int _cursorIndexOfShareUrl = _cursor.getColumnIndexOrThrow("shareUrl");
            int _cursorIndexOfShareTitle = _cursor.getColumnIndexOrThrow("shareTitle");
            int _cursorIndexOfShareContent = _cursor.getColumnIndexOrThrow("shareContent");
            int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
            int _cursorIndexOfIsShared = _cursor.getColumnIndexOrThrow("isShared");
            // moveToFirst returns false on an empty cursor, which is how a missing id turns into a
            // null result.
            if (_cursor.moveToFirst()) {
                long _tmpId = _cursor.getLong(_cursorIndexOfId);
                long _tmpOrder = _cursor.getLong(_cursorIndexOfOrder);
                String _tmpName = _cursor.getString(_cursorIndexOfName);
                boolean _tmpIsOnline = _cursor.getInt(_cursorIndexOfIsOnline) != 0;
                boolean _tmpIsDebug = _cursor.getInt(_cursorIndexOfIsDebug) != 0;
                String _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                String _tmpFaceUrl = _cursor.getString(_cursorIndexOfFaceUrl);
                String _tmpBackUrl = _cursor.getString(_cursorIndexOfBackUrl);
                String _tmpResZipUrl = _cursor.getString(_cursorIndexOfResZipUrl);
                String _tmpResZipPath = _cursor.getString(_cursorIndexOfResZipPath);
                String _tmpSharePlatform = _cursor.getString(_cursorIndexOfSharePlatform);
                String _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
                String _tmpShareTitle = _cursor.getString(_cursorIndexOfShareTitle);
                String _tmpShareContent = _cursor.getString(_cursorIndexOfShareContent);
                boolean _tmpIsShared = _cursor.getInt(_cursorIndexOfIsShared) != 0;
                _result = new Preview(_tmpId, _tmpOrder, _tmpName, _tmpIsOnline, _tmpIsDebug, _tmpLanguage, _tmpFaceUrl, _tmpBackUrl, _tmpResZipUrl, _tmpResZipPath, _tmpSharePlatform, _tmpShareUrl, _tmpShareTitle, _tmpShareContent, _tmpIsShared);
                _result.sort = _cursor.getLong(_cursorIndexOfSort);
            } else {
                _result = null;
            }
        } finally {
            // Unlike the LiveData queries, this statement is released right after use, because
            // nothing keeps it for a later recomputation.
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    @Override
    public void insert(Preview record) {
        // The transaction commits only if setTransactionSuccessful is reached; if the insert
        // throws, endTransaction rolls back and the exception propagates to the caller.
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfPreview.insert(record);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public void insertAll(List<Preview> records) {
        this.__db.beginTransaction();

        try {
            // All records go in one transaction, so a failure on any record rolls back the ones
            // inserted before it; an empty list commits without writing anything.
            this.__insertionAdapterOfPreview.insert(records);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public int delete(Preview record) {
        int _total = 0;
        this.__db.beginTransaction();

        try {
            // handle returns the number of rows deleted, and _total starts at 0, so the result is
            // 0 when no row has that id.
            _total += this.__deletionAdapterOfPreview.handle(record);
            this.__db.setTransactionSuccessful();
            // The return value is fixed here; the finally block then runs endTransaction, which
            // commits because setTransactionSuccessful has already been called.
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int update(Preview record) {
        int _total = 0;
        this.__db.beginTransaction();

        try {
            // Returns the number of rows changed, 0 when no row has the record's id; a thrown
            // exception skips setTransactionSuccessful and rolls the change back.
            _total += this.__updateAdapterOfPreview.handle(record);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }
}
