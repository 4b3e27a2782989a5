/*
 * Stores and reads SwitchOnOff rows through a RoomDatabase. Writes go through one insertion
 * adapter built in the constructor, which maps each entity field to a positional parameter, and
 * insert wraps that write in a transaction. Each of the two LiveData methods keeps one prepared
 * query for the life of the LiveData it returns, and reruns that query on a background thread
 * whenever Room's invalidation tracker reports a change to the table. findSwitch runs the same
 * name lookup once, blocking the caller. Every read maps cursor columns by name back into the
 * nine-argument SwitchOnOff constructor, turning stored longs into dates through DateConverter.
 */
package garteto.database;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.prinotix.service.database.entities.SwitchOnOff;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import garteto.converter.DateConverter;

public class SwitchOnOffDaoImpl implements SwitchOnOffDao {
    /**
     * All queries and transactions in this class run against this database. It also supplies the
     * invalidation tracker that the LiveData methods subscribe to.
     */
    private final RoomDatabase __db;
    /**
     * Built once and reused for every insert. On each call it prepares the statement from
     * createQuery and fills it through bind.
     */
    private final EntityInsertionAdapter __insertionAdapterOfSwitchOnOff;

    public SwitchOnOffDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfSwitchOnOff = new EntityInsertionAdapter<SwitchOnOff>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE deletes any row that clashes on a unique key, such as an existing id,
                // and writes the new row in its place, so insert also acts as an update. bind
                // fills the nine placeholders in the column order listed here.
                return "INSERT OR REPLACE INTO `SwitchOnOff`(`id`,`name`,`state`,`picUrl`,`jumpUrl`,`tilte`,`subTitle`,`startDate`,`endDate`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SwitchOnOff value) {
                // id is bound directly as a long. Each text field is checked first, so a null Java
                // field is stored as SQL NULL instead of being passed to bindString.
                stmt.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                if (value.state == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.state);
                }
                if (value.picUrl == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.picUrl);
                }
                if (value.jumpUrl == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.jumpUrl);
                }
                if (value.tilte == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.tilte);
                }
                if (value.subTitle == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.subTitle);
                }
                // Dates are stored as the long that DateConverter returns. When it returns null
                // the column gets NULL, and the read side turns that back into null through its
                // isNull checks.
                Long _tmp = DateConverter.fromDate(value.startDate);
                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp.longValue());
                }
                // endDate goes through the same conversion and fills parameter 9.
                Long _tmp_1 = DateConverter.fromDate(value.endDate);
                if (_tmp_1 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, _tmp_1.longValue());
                }
            }
        };
    }

    @Override
    public void insert(SwitchOnOff switchOnOff) {
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the write back. Either way the transaction is always closed.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfSwitchOnOff.insert(switchOnOff);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public LiveData<List<SwitchOnOff>> getAllSwitches() {
        // The query is acquired once and belongs to the returned LiveData. Every recompute reuses
        // it, so it is released only in finalize, not after each read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM switchonoff", 0);
        // ComputableLiveData calls compute on a background executor when the LiveData becomes
        // active, and again after each invalidate. It publishes each result through getLiveData.
        return new ComputableLiveData<List<SwitchOnOff>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<SwitchOnOff> compute() {
                return load();
            }

            protected List<SwitchOnOff> load() {
                // The observer is created on the first load, so it is registered at most once per
                // LiveData. addWeakObserver holds it only weakly, so the tracker alone does not
                // keep this LiveData alive. onInvalidated calls invalidate, which schedules
                // another compute that reruns the query.
                if (this._observer == null) {
                    // 表变化时重新计算
                    this._observer = new InvalidationTracker.Observer("switchonoff") {
                        @Override
                        public void onInvalidated(Set<String> set) {
                            invalidate();
                        }
                    };
                    SwitchOnOffDaoImpl.this.__db.getInvalidationTracker().addWeakObserver(this._observer);
                }
                Cursor _cursor = SwitchOnOffDaoImpl.this.__db.query(_statement);
                try {
                    // Column positions are looked up by name once per query rather than once per
                    // row. getColumnIndexOrThrow throws if the result lacks one of these columns.
                    int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                    int _cursorIndexOfPicUrl = _cursor.getColumnIndexOrThrow("picUrl");
                    int _cursorIndexOfJumpUrl = _cursor.getColumnIndexOrThrow("jumpUrl");
                    int _cursorIndexOfTilte = _cursor.getColumnIndexOrThrow("tilte");
                    int _cursorIndexOfSubTitle = _cursor.getColumnIndexOrThrow("subTitle");
                    int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("startDate");
                    int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("endDate");
                    // getCount presizes the list. An empty table yields an empty list, not null.
                    List<SwitchOnOff> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        int _tmpId;
                        String _tmpName;
                        String _tmpState;
                        String _tmpPicUrl;
                        String _tmpJumpUrl;
                        String _tmpTilte;
                        String _tmpSubTitle;
                        Date _tmpStartDate;
                        Date _tmpEndDate;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _tmpState = _cursor.getString(_cursorIndexOfState);
                        _tmpPicUrl = _cursor.getString(_cursorIndexOfPicUrl);
                        _tmpJumpUrl = _cursor.getString(_cursorIndexOfJumpUrl);
                        _tmpTilte = _cursor.getString(_cursorIndexOfTilte);
                        _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
                        // isNull is checked before getLong because getLong cannot report NULL.
                        // Checking first keeps a missing startDate as null instead of turning it
                        // into a number.
                        Long _tmp = _cursor.isNull(_cursorIndexOfStartDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfStartDate));
                        _tmpStartDate = DateConverter.toDate(_tmp);
                        Long _tmp_1 = _cursor.isNull(_cursorIndexOfEndDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEndDate));
                        _tmpEndDate = DateConverter.toDate(_tmp_1);
                        // The row values are passed to the constructor in the same nine-column
                        // order that the insert writes them.
                        SwitchOnOff _item = new SwitchOnOff(_tmpId, _tmpName, _tmpState, _tmpPicUrl, _tmpJumpUrl, _tmpTilte, _tmpSubTitle, _tmpStartDate, _tmpEndDate);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // finally closes the cursor even if mapping a row throws. The statement stays
                    // acquired for the next recompute.
                    _cursor.close();
                }
            }

            // 回收时释放查询语句
            @Override
            protected void finalize() {
                // Releasing returns the query to Room's pool. This happens only when the garbage
                // collector finalizes this object.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<SwitchOnOff> getSwitch(String name) {
        // The bound value is matched with LIKE. Unless the caller includes % or _, it must match
        // the whole name, and SQLite's default LIKE ignores ASCII case, so "wifi" also matches
        // "WiFi". A null name binds NULL, LIKE NULL matches no row, and the LiveData then emits
        // null.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM SwitchOnOff WHERE name Like? ", 1);
        if (name == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, name);
        }
        return new ComputableLiveData<SwitchOnOff>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected SwitchOnOff compute() {
                return load();
            }

            protected SwitchOnOff load() {
                // Registered on the first load only. Each table change triggers invalidate, so the
                // LiveData re-emits the current match for the bound name.
                if (this._observer == null) {
                    // 表变化时重新计算
                    this._observer = new InvalidationTracker.Observer("SwitchOnOff") {
                        @Override
                        public void onInvalidated(Set<String> set) {
                            invalidate();
                        }
                    };
                    SwitchOnOffDaoImpl.this.__db.getInvalidationTracker().addWeakObserver(this._observer);
                }
                Cursor _cursor = SwitchOnOffDaoImpl.this.__db.query(_statement);
                try {
                    int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                    int _cursorIndexOfPicUrl = _cursor.getColumnIndexOrThrow("picUrl");
                    int _cursorIndexOfJumpUrl = _cursor.getColumnIndexOrThrow("jumpUrl");
                    int _cursorIndexOfTilte = _cursor.getColumnIndexOrThrow("tilte");
                    int _cursorIndexOfSubTitle = _cursor.getColumnIndexOrThrow("subTitle");
                    int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("startDate");
                    int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("endDate");
                    // Only the first matching row is mapped. If several names match, SQLite's scan
                    // order decides which one is returned. With no match the result stays null.
                    SwitchOnOff _result = null;
                    if (_cursor.moveToFirst()) {
                        int _tmpId;
                        String _tmpName;
                        String _tmpState;
                        String _tmpPicUrl;
                        String _tmpJumpUrl;
                        String _tmpTilte;
                        String _tmpSubTitle;
                        Date _tmpStartDate;
                        Date _tmpEndDate;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _tmpState = _cursor.getString(_cursorIndexOfState);
                        _tmpPicUrl = _cursor.getString(_cursorIndexOfPicUrl);
                        _tmpJumpUrl = _cursor.getString(_cursorIndexOfJumpUrl);
                        _tmpTilte = _cursor.getString(_cursorIndexOfTilte);
                        _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
                        // isNull is checked first so that a NULL date column maps to a null Date
                        // rather than a number.
                        Long _tmp = _cursor.isNull(_cursorIndexOfStartDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfStartDate));
                        _tmpStartDate = DateConverter.toDate(_tmp);
                        Long _tmp_1 = _cursor.isNull(_cursorIndexOfEndDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEndDate));
                        _tmpEndDate = DateConverter.toDate(_tmp_1);
                        _result = new SwitchOnOff(_tmpId, _tmpName, _tmpState, _tmpPicUrl, _tmpJumpUrl, _tmpTilte, _tmpSubTitle, _tmpStartDate, _tmpEndDate);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here. The bound statement must survive for later
                    // recomputes.
                    _cursor.close();
                }
            }

            // 回收时释放查询语句
            @Override
            protected void finalize() {
                // This is the only place this query is released, once the object is finalized.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public SwitchOnOff findSwitch(String key) {
        // Runs the same lookup as getSwitch, but once and on the calling thread. Room rejects
        // queries on the main thread unless the database allows them.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM SwitchOnOff WHERE name Like? ", 1);
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
            int _cursorIndexOfPicUrl = _cursor.getColumnIndexOrThrow("picUrl");
            int _cursorIndexOfJumpUrl = _cursor.getColumnIndexOrThrow("jumpUrl");
            int _cursorIndexOfTilte = _cursor.getColumnIndexOrThrow("tilte");
            int _cursorIndexOfSubTitle = _cursor.getColumnIndexOrThrow("subTitle");
            int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("startDate");
            int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("endDate");
            SwitchOnOff _result = null;
            if (_cursor.moveToFirst()) {
                int _tmpId;
                String _tmpName;
                String _tmpState;
                String _tmpPicUrl;
                String _tmpJumpUrl;
                String _tmpTilte;
                String _tmpSubTitle;
                Date _tmpStartDate;
                Date _tmpEndDate;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _tmpState = _cursor.getString(_cursorIndexOfState);
                _tmpPicUrl = _cursor.getString(_cursorIndexOfPicUrl);
                _tmpJumpUrl = _cursor.getString(_cursorIndexOfJumpUrl);
                _tmpTilte = _cursor.getString(_cursorIndexOfTilte);
                _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
                Long _tmp = _cursor.isNull(_cursorIndexOfStartDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfStartDate));
                _tmpStartDate = DateConverter.toDate(_tmp);
                Long _tmp_1 = _cursor.isNull(_cursorIndexOfEndDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEndDate));
                _tmpEndDate = DateConverter.toDate(_tmp_1);
                _result = new SwitchOnOff(_tmpId, _tmpName, _tmpState, _tmpPicUrl, _tmpJumpUrl, _tmpTilte, _tmpSubTitle, _tmpStartDate, _tmpEndDate);
            }
            // Returns null when no name matches, including when key is null.
            return _result;
        } finally {
            _cursor.close();
            // Both the cursor and the statement are released here, because this one-shot call
            // keeps no statement for a later run, unlike the LiveData queries.
            _statement.release();
        }
    }
}
