/*
 * Maps Font objects to rows of the Font table and back, for inserts, updates, deletes and three
 * kinds of lookup. The constructor builds an insert, a delete and an update adapter on the shared
 * RoomDatabase; each one supplies its SQL and binds a Font's fields to the placeholders by
 * position. Writes go through those adapters inside a transaction. Reads acquire a
 * RoomSQLiteQuery, bind arguments, walk the returned Cursor and build each Font column by column.
 * getOnlineFonts differs from the other reads: it returns LiveData that reruns its query whenever
 * the Font table is reported changed.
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

import com.prinotix.service.database.entities.Font;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FontDaoImpl implements FontDao {
    private final RoomDatabase database;
    /**
     * Writes with INSERT OR REPLACE; insert and insertAll both use it.
     */
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * Binds thirteen arguments: twelve SET values, then the id for the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public FontDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Font>(database) {
            @Override
            public String createQuery() {
                // Placeholder order follows the column list, so bind index 1 is id and 12 is
                // resZipPath. If a new row clashes with an existing one on a unique or primary
                // key, SQLite deletes the old row and inserts this one.
                return "INSERT OR REPLACE INTO `Font`(`id`,`order`,`type`,`thumbUrl`,`fontName`,`fullName`,`shortName`,`isOnline`,`isDebug`,`language`,`resZipUrl`,`resZipPath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Font value) {
                // Indexes must match createQuery's column order. Each String field is tested for
                // null so that a missing value is stored as SQL NULL rather than passed to
                // bindString.
                statement.bindLong(1, value.id);
                statement.bindLong(2, value.order);
                if (value.type == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.type);
                }
                if (value.thumbUrl == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.thumbUrl);
                }
                if (value.fontName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.fontName);
                }
                if (value.fullName == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.fullName);
                }
                if (value.shortName == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.shortName);
                }
                // Booleans are stored as 1 or 0. The read paths turn them back with getInt != 0,
                // so any nonzero value reads as true.
                statement.bindLong(8, value.isOnline ? 1L : 0L);
                statement.bindLong(9, value.isDebug ? 1L : 0L);
                if (value.language == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.language);
                }
                if (value.resZipUrl == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.resZipUrl);
                }
                if (value.resZipPath == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.resZipPath);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Font>(database) {
            @Override
            public String createQuery() {
                // Rows are matched by id only; the other fields of the given Font play no part.
                return "DELETE FROM `Font` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Font value) {
                statement.bindLong(1, value.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Font>(database) {
            @Override
            public String createQuery() {
                // The id is both written in the SET list and used in the WHERE clause. Both come
                // from the same field, so the row keeps its id.
                return "UPDATE OR REPLACE `Font` SET `id` = ?,`order` = ?,`type` = ?,`thumbUrl` = ?,`fontName` = ?,`fullName` = ?,`shortName` = ?,`isOnline` = ?,`isDebug` = ?,`language` = ?,`resZipUrl` = ?,`resZipPath` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Font value) {
                statement.bindLong(1, value.id);
                statement.bindLong(2, value.order);
                if (value.type == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.type);
                }
                if (value.thumbUrl == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.thumbUrl);
                }
                if (value.fontName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.fontName);
                }
                if (value.fullName == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.fullName);
                }
                if (value.shortName == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.shortName);
                }
                statement.bindLong(8, value.isOnline ? 1L : 0L);
                statement.bindLong(9, value.isDebug ? 1L : 0L);
                if (value.language == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.language);
                }
                if (value.resZipUrl == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.resZipUrl);
                }
                if (value.resZipPath == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.resZipPath);
                }
                // Index 13 feeds the WHERE clause. For a Font with id 7 this runs SET id = 7 ...
                // WHERE id = 7, so only the row already holding id 7 changes, and nothing changes
                // when no such row exists.
                statement.bindLong(13, value.id);
            }
        };
    }

    /**
     * Returns LiveData holding every Font whose isOnline flag equals the argument. The query has
     * no ORDER BY, so rows come in whatever order SQLite yields them.
     */
    @Override
    public LiveData<List<Font>> getOnlineFonts(boolean isOnline) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Font  WHERE isOnline = ?", 1);
        // The argument is bound once here. The same statement object is reused by every later
        // compute run, so it is neither rebound nor released after a query.
        statement.bindLong(1, isOnline ? 1 : 0);
        return new ComputableLiveData<List<Font>>() {
            // Kept in a field because the tracker holds observers only weakly; this reference
            // keeps the observer alive as long as this ComputableLiveData.
            private InvalidationTracker.Observer observer;

            @Override
            protected List<Font> compute() {
                // Re-run the query whenever the Font table changes.
                if (observer == null) {
                    // Registered on the first compute only. Later runs find the field already set
                    // and skip this, so each returned LiveData has one observer.
                    observer = new InvalidationTracker.Observer("Font") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Marks the current value stale so that ComputableLiveData schedules
                            // compute again.
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                // Runs on the thread ComputableLiveData uses for compute, not on the thread that
                // called getOnlineFonts.
                final Cursor cursor = database.query(statement);
                try {
                    // Column positions are looked up once by name before the loop. A missing
                    // column makes getColumnIndexOrThrow throw instead of reading the wrong
                    // column.
                    final int cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
                    final int cursorIndexOfOrder = cursor.getColumnIndexOrThrow("order");
                    final int cursorIndexOfType = cursor.getColumnIndexOrThrow("type");
                    final int cursorIndexOfThumbUrl = cursor.getColumnIndexOrThrow("thumbUrl");
                    final int cursorIndexOfFontName = cursor.getColumnIndexOrThrow("fontName");
                    final int cursorIndexOfFullName = cursor.getColumnIndexOrThrow("fullName");
                    final int cursorIndexOfShortName = cursor.getColumnIndexOrThrow("shortName");
                    final int cursorIndexOfIsOnline = cursor.getColumnIndexOrThrow("isOnline");
                    final int cursorIndexOfIsDebug = cursor.getColumnIndexOrThrow("isDebug");
                    final int cursorIndexOfLanguage = cursor.getColumnIndexOrThrow("language");
                    final int cursorIndexOfResZipUrl = cursor.getColumnIndexOrThrow("resZipUrl");
                    final int cursorIndexOfResZipPath = cursor.getColumnIndexOrThrow("resZipPath");
                    // Sized to the row count. An empty result gives an empty list, not null.
                    final List<Font> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // The constructor arguments follow the table's column order, with the two
                        // flag columns turned into booleans by comparing to zero.
                        final Font font = new Font(cursor.getLong(cursorIndexOfId), cursor.getLong(cursorIndexOfOrder), cursor.getString(cursorIndexOfType), cursor.getString(cursorIndexOfThumbUrl), cursor.getString(cursorIndexOfFontName), cursor.getString(cursorIndexOfFullName), cursor.getString(cursorIndexOfShortName), cursor.getInt(cursorIndexOfIsOnline) != 0, cursor.getInt(cursorIndexOfIsDebug) != 0, cursor.getString(cursorIndexOfLanguage), cursor.getString(cursorIndexOfResZipUrl), cursor.getString(cursorIndexOfResZipPath));
                        result.add(font);
                    }
                    return result;
                } finally {
                    // Only the cursor is closed here; the statement must survive for the next
                    // recompute.
                    cursor.close();
                }
            }

            // The pooled statement is returned when this ComputableLiveData is garbage collected,
            // because every compute run needs it until then.
            @Override
            protected void finalize() {
                statement.release();
            }
        }.getLiveData();
    }

    /**
     * Looks up one Font by id, returning null when no row matches.
     */
    @Override
    public Font getFont(long id) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Font WHERE id = ?  LIMIT 1", 1);
        statement.bindLong(1, id);
        final Cursor cursor = database.query(statement);
        try {
            final int cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            final int cursorIndexOfOrder = cursor.getColumnIndexOrThrow("order");
            final int cursorIndexOfType = cursor.getColumnIndexOrThrow("type");
            final int cursorIndexOfThumbUrl = cursor.getColumnIndexOrThrow("thumbUrl");
            final int cursorIndexOfFontName = cursor.getColumnIndexOrThrow("fontName");
            final int cursorIndexOfFullName = cursor.getColumnIndexOrThrow("fullName");
            final int cursorIndexOfShortName = cursor.getColumnIndexOrThrow("shortName");
            final int cursorIndexOfIsOnline = cursor.getColumnIndexOrThrow("isOnline");
            final int cursorIndexOfIsDebug = cursor.getColumnIndexOrThrow("isDebug");
            final int cursorIndexOfLanguage = cursor.getColumnIndexOrThrow("language");
            final int cursorIndexOfResZipUrl = cursor.getColumnIndexOrThrow("resZipUrl");
            final int cursorIndexOfResZipPath = cursor.getColumnIndexOrThrow("resZipPath");
            final Font font;
            // moveToFirst is false on an empty result, which yields null rather than an exception.
            if (cursor.moveToFirst()) {
                font = new Font(cursor.getLong(cursorIndexOfId), cursor.getLong(cursorIndexOfOrder), cursor.getString(cursorIndexOfType), cursor.getString(cursorIndexOfThumbUrl), cursor.getString(cursorIndexOfFontName), cursor.getString(cursorIndexOfFullName), cursor.getString(cursorIndexOfShortName), cursor.getInt(cursorIndexOfIsOnline) != 0, cursor.getInt(cursorIndexOfIsDebug) != 0, cursor.getString(cursorIndexOfLanguage), cursor.getString(cursorIndexOfResZipUrl), cursor.getString(cursorIndexOfResZipPath));
            } else {
                font = null;
            }
            return font;
        } finally {
            // The cursor is closed before the statement goes back to RoomSQLiteQuery's pool, on
            // both the normal path and the exception path.
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns the first Font with the given name and isOnline value, or null. With LIMIT 1 and no
     * ORDER BY, SQLite decides which of several matches comes back.
     */
    @Override
    public Font getFontByName(String fontName, boolean isOnline) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * from Font where fontName = ? And isOnline = ? LIMIT 1", 2);
        // A null name is bound as SQL NULL. Since fontName = NULL is never true in SQL, such a
        // call finds no row and returns null.
        if (fontName == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, fontName);
        }
        statement.bindLong(2, isOnline ? 1 : 0);
        final Cursor cursor = database.query(statement);
        try {
            final int cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            final int cursorIndexOfOrder = cursor.getColumnIndexOrThrow("order");
            final int cursorIndexOfType = cursor.getColumnIndexOrThrow("type");
            final int cursorIndexOfThumbUrl = cursor.getColumnIndexOrThrow("thumbUrl");
            final int cursorIndexOfFontName = cursor.getColumnIndexOrThrow("fontName");
            final int cursorIndexOfFullName = cursor.getColumnIndexOrThrow("fullName");
            final int cursorIndexOfShortName = cursor.getColumnIndexOrThrow("shortName");
            final int cursorIndexOfIsOnline = cursor.getColumnIndexOrThrow("isOnline");
            final int cursorIndexOfIsDebug = cursor.getColumnIndexOrThrow("isDebug");
            final int cursorIndexOfLanguage = cursor.getColumnIndexOrThrow("language");
            final int cursorIndexOfResZipUrl = cursor.getColumnIndexOrThrow("resZipUrl");
            final int cursorIndexOfResZipPath = cursor.getColumnIndexOrThrow("resZipPath");
            final Font font;
            if (cursor.moveToFirst()) {
                font = new Font(cursor.getLong(cursorIndexOfId), cursor.getLong(cursorIndexOfOrder), cursor.getString(cursorIndexOfType), cursor.getString(cursorIndexOfThumbUrl), cursor.getString(cursorIndexOfFontName), cursor.getString(cursorIndexOfFullName), cursor.getString(cursorIndexOfShortName), cursor.getInt(cursorIndexOfIsOnline) != 0, cursor.getInt(cursorIndexOfIsDebug) != 0, cursor.getString(cursorIndexOfLanguage), cursor.getString(cursorIndexOfResZipUrl), cursor.getString(cursorIndexOfResZipPath));
            } else {
                font = null;
            }
            return font;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Wraps the single insert in a transaction. If insert throws, setTransactionSuccessful is
     * skipped and endTransaction rolls the write back.
     */
    @Override
    public void insert(Font font) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(font);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * All fonts go in under one transaction, so a failure partway rolls back the rows already
     * written. An empty list commits with no change.
     */
    @Override
    public void insertAll(List<Font> fonts) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(fonts);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the number of rows that handle reports changed: 0 when no row has the font's id,
     * which is why total starts at 0.
     */
    @Override
    public int update(Font font) {
        int total = 0;
        database.beginTransaction();
        try {
            total += updateAdapter.handle(font);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return total;
    }

    /**
     * Returns the number of rows removed, 0 when the font's id is not in the table.
     */
    @Override
    public int delete(Font font) {
        int total = 0;
        database.beginTransaction();
        try {
            total += deleteAdapter.handle(font);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return total;
    }
}
