/*
 * Stores and reads MyCard rows in the MyCard table through a RoomDatabase. Three statement
 * adapters are built once in the constructor and bind a card's twelve fields to insert, update or
 * delete SQL, and each write method wraps its adapter call in a transaction. Reads map cursor
 * columns back into MyCard objects: findAll returns LiveData that reruns its query whenever the
 * invalidation tracker reports a change to MyCard, while findMyCardById runs once. The id column
 * ties the writes together, since insert lets SQLite assign it when it is 0 and update and delete
 * find rows by it.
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

import com.prinotix.service.database.entities.MyCard;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import garteto.converter.DateConverter;

public class MyCardDaoImpl implements MyCardDao {

    /**
     * Shared by the adapters, the queries and the transaction calls, so every statement here runs
     * against the same database.
     */
    private final RoomDatabase database;

    /**
     * Its SQL replaces any row that conflicts with the inserted one instead of failing, so
     * inserting a card whose id already exists overwrites that row.
     */
    private final EntityInsertionAdapter insertAdapter;

    /**
     * Matches rows by id alone, so only the entity's id field matters when deleting.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;

    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public MyCardDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<MyCard>(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, which makes SQLite assign a fresh rowid; for
                // example, a new card with id 0 gets the next free id, while id 5 targets row 5.
                // The column order here must match the bind indexes below.
                return "INSERT OR REPLACE INTO `MyCard`(`id`,`name`,`face`,`back`,`infos`,`resZipPath`,`isShared`,`faceBack`,`save_time`,`objectId`,`faceUrl`,`backUrl`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MyCard entity) {
                // Index 1 is the id that nullif checks, so an unsaved card must carry 0 here.
                statement.bindLong(1, entity.id);
                // Each nullable text field is stored as SQL NULL when the field is null, so reads
                // give back null rather than an empty string.
                if (entity.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.name);
                }
                if (entity.face == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.face);
                }
                if (entity.back == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.back);
                }
                if (entity.infos == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.infos);
                }
                if (entity.resZipPath == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.resZipPath);
                }
                // The boolean is stored as the integer 1 or 0; the readers treat any nonzero value
                // as true.
                statement.bindLong(7, entity.isShared ? 1 : 0);
                if (entity.faceBack == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.faceBack);
                }
                // save_time is stored as the Long that DateConverter produces, and a null result
                // becomes NULL so the readers can tell it apart from a real value.
                Long _tmp = DateConverter.fromDate(entity.save_time);
                if (_tmp == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, _tmp);
                }
                if (entity.objectId == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.objectId);
                }
                if (entity.faceUrl == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.faceUrl);
                }
                if (entity.backUrl == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.backUrl);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<MyCard>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `MyCard` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MyCard entity) {
                statement.bindLong(1, entity.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<MyCard>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means that if the new values break a uniqueness constraint, the
                // conflicting row is removed rather than the update failing.
                return "UPDATE OR REPLACE `MyCard` SET `id` = ?,`name` = ?,`face` = ?,`back` = ?,`infos` = ?,`resZipPath` = ?,`isShared` = ?,`faceBack` = ?,`save_time` = ?,`objectId` = ?,`faceUrl` = ?,`backUrl` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MyCard entity) {
                // Indexes 1 to 12 fill the SET list in the same order and with the same null
                // handling as the insert adapter, so both writes store a card identically.
                statement.bindLong(1, entity.id);
                if (entity.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.name);
                }
                if (entity.face == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.face);
                }
                if (entity.back == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.back);
                }
                if (entity.infos == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.infos);
                }
                if (entity.resZipPath == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.resZipPath);
                }
                statement.bindLong(7, entity.isShared ? 1 : 0);
                if (entity.faceBack == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.faceBack);
                }
                Long _tmp = DateConverter.fromDate(entity.save_time);
                if (_tmp == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, _tmp);
                }
                if (entity.objectId == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.objectId);
                }
                if (entity.faceUrl == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.faceUrl);
                }
                if (entity.backUrl == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.backUrl);
                }
                // Parameter 13 is the WHERE key; it is the same id as parameter 1, so an update
                // never moves a row to another id.
                statement.bindLong(13, entity.id);
            }
        };
    }

    @Override
    public long insert(MyCard model) {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction in
        // the finally block rolls the insert back; otherwise the new or replaced row's id is
        // returned after the commit.
        this.database.beginTransaction();
        try {
            long _result = this.insertAdapter.insertAndReturnId(model);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<MyCard>> findAll() {
        // Acquired once and reused on every recomputation of the LiveData, so it is released only
        // in finalize and not after each query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM MyCard order by save_time desc", 0);
        return new ComputableLiveData<List<MyCard>>() {

            private InvalidationTracker.Observer observer;

            // Runs on each first activation and again after every invalidation, rebuilding the
            // whole list newest first.
            @Override
            protected List<MyCard> compute() {
                return queryMyCards();
            }

            protected List<MyCard> queryMyCards() {
                // The observer is registered only on the first compute. It is added as a weak
                // observer, so it lives only while this field holds it, and onInvalidated marks
                // the data stale, which makes compute run again.
                if (this.observer == null) {
                    this.observer = new InvalidationTracker.Observer("MyCard") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(this.observer);
                }
                Cursor _cursor = database.query(_statement);
                try {
                    // Column positions are looked up once per cursor rather than once per row;
                    // getColumnIndexOrThrow fails fast if the table lacks a column.
                    int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    int _cursorIndexOfFace = _cursor.getColumnIndexOrThrow("face");
                    int _cursorIndexOfBack = _cursor.getColumnIndexOrThrow("back");
                    int _cursorIndexOfInfos = _cursor.getColumnIndexOrThrow("infos");
                    int _cursorIndexOfResZipPath = _cursor.getColumnIndexOrThrow("resZipPath");
                    int _cursorIndexOfIsShared = _cursor.getColumnIndexOrThrow("isShared");
                    int _cursorIndexOfFaceBack = _cursor.getColumnIndexOrThrow("faceBack");
                    int _cursorIndexOfSaveTime = _cursor.getColumnIndexOrThrow("save_time");
                    int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectId");
                    int _cursorIndexOfFaceUrl = _cursor.getColumnIndexOrThrow("faceUrl");
                    int _cursorIndexOfBackUrl = _cursor.getColumnIndexOrThrow("backUrl");
                    // Sized from the row count; with no rows the method returns an empty list,
                    // never null.
                    List<MyCard> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        MyCard _item;
                        String _tmpName = _cursor.getString(_cursorIndexOfName);
                        String _tmpFace = _cursor.getString(_cursorIndexOfFace);
                        String _tmpBack = _cursor.getString(_cursorIndexOfBack);
                        String _tmpInfos = _cursor.getString(_cursorIndexOfInfos);
                        String _tmpResZipPath = _cursor.getString(_cursorIndexOfResZipPath);
                        boolean _tmpIsShared = _cursor.getInt(_cursorIndexOfIsShared) != 0;
                        String _tmpFaceBack = _cursor.getString(_cursorIndexOfFaceBack);
                        Long _tmp_tmpSaveTime;
                        // The explicit NULL check keeps a missing save_time distinct from a stored
                        // 0 before DateConverter turns it into a Date.
                        if (_cursor.isNull(_cursorIndexOfSaveTime)) {
                            _tmp_tmpSaveTime = null;
                        } else {
                            _tmp_tmpSaveTime = Long.valueOf(_cursor.getLong(_cursorIndexOfSaveTime));
                        }
                        Date _tmpSave_time = DateConverter.toDate(_tmp_tmpSaveTime);
                        String _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
                        String _tmpFaceUrl = _cursor.getString(_cursorIndexOfFaceUrl);
                        String _tmpBackUrl = _cursor.getString(_cursorIndexOfBackUrl);
                        // The constructor takes faceBack before infos, which differs from the
                        // column order, so the arguments must stay in this order.
                        _item = new MyCard(_tmpName, _tmpFace, _tmpBack, _tmpFaceBack, _tmpInfos, _tmpResZipPath, _tmpIsShared, _tmpSave_time, _tmpObjectId, _tmpFaceUrl, _tmpBackUrl);
                        // id is not a constructor argument, so it is assigned after the card is
                        // built.
                        _item.id = _cursor.getLong(_cursorIndexOfId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the pooled query when this computing object is garbage collected, since the
            // statement stays in use for as long as the LiveData exists.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public MyCard findMyCardById(long id) {
        MyCard _tmpResult;
        // Limit 1 stops after the first match; the id is bound as parameter 1 so it is never
        // placed into the SQL text.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM MyCard Where id = ? Limit 1", 1);
        _statement.bindLong(1, id);
        Cursor _cursor = this.database.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfFace = _cursor.getColumnIndexOrThrow("face");
            int _cursorIndexOfBack = _cursor.getColumnIndexOrThrow("back");
            int _cursorIndexOfInfos = _cursor.getColumnIndexOrThrow("infos");
            int _cursorIndexOfResZipPath = _cursor.getColumnIndexOrThrow("resZipPath");
            int _cursorIndexOfIsShared = _cursor.getColumnIndexOrThrow("isShared");
            int _cursorIndexOfFaceBack = _cursor.getColumnIndexOrThrow("faceBack");
            int _cursorIndexOfSaveTime = _cursor.getColumnIndexOrThrow("save_time");
            int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectId");
            int _cursorIndexOfFaceUrl = _cursor.getColumnIndexOrThrow("faceUrl");
            int _cursorIndexOfBackUrl = _cursor.getColumnIndexOrThrow("backUrl");
            // With no matching row, moveToFirst returns false and the method returns null, so
            // callers must handle a missing card.
            if (_cursor.moveToFirst()) {
                _tmpResult = new MyCard(

                        _cursor.getString(_cursorIndexOfName),

                        _cursor.getString(_cursorIndexOfFace),

                        _cursor.getString(_cursorIndexOfBack),

                        _cursor.getString(_cursorIndexOfFaceBack),

                        _cursor.getString(_cursorIndexOfInfos),

                        _cursor.getString(_cursorIndexOfResZipPath),
                        _cursor.getInt(_cursorIndexOfIsShared) != 0,

                        DateConverter.toDate(_cursor.isNull(_cursorIndexOfSaveTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfSaveTime))),

                        _cursor.getString(_cursorIndexOfObjectId),

                        _cursor.getString(_cursorIndexOfFaceUrl),

                        _cursor.getString(_cursorIndexOfBackUrl));
                // id is not a constructor argument, so it is copied from the cursor after the card
                // is built.
                _tmpResult.id = _cursor.getLong(_cursorIndexOfId);
            } else {
                _tmpResult = null;
            }
        } finally {
            // Closing the cursor and releasing the statement both happen in finally, so a mapping
            // error cannot leak either one.
            _cursor.close();
            _statement.release();
        }
        return _tmpResult;
    }

    @Override
    public int update(MyCard model) {
        int _total = 0;
        this.database.beginTransaction();
        try {
            // handle returns the number of rows changed: 1 when a row with the card's id exists,
            // and 0 when none does, in which case nothing is written.
            _total = 0 + this.updateAdapter.handle(model);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int delete(MyCard model) {
        int _total = 0;
        this.database.beginTransaction();
        try {
            // Returns 1 when a row with the card's id was removed and 0 when no such row exists; a
            // thrown error rolls the transaction back in the finally block.
            _total = 0 + this.deleteAdapter.handle(model);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }
}
