/*
 * Persists and reads Video rows through a RoomDatabase. The constructor builds an insertion
 * adapter, a deletion adapter and an update adapter, each of which binds a Video's fields to
 * positional parameters. insert runs the insertion adapter inside a transaction. getOnlineVideos
 * returns LiveData that reruns a filtered, sorted query on a background thread whenever the
 * invalidation tracker reports a change to the Video table. getById does a blocking single-row
 * lookup. Reads build each Video from eight constructor arguments, then assign id, width, height,
 * position and thumbUrl to its fields.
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

import com.prinotix.service.database.entities.Video;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class VideoDaoImpl implements VideoDao {
    /**
     * All adapters and queries run against this database. Its invalidation tracker drives the
     * recomputes in getOnlineVideos.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfVideo;
    /**
     * Deletion and update both locate the row by id alone.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfVideo;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfVideo;

    public VideoDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfVideo = new EntityInsertionAdapter<Video>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) sends NULL whenever the bound id is 0, so a Video whose id was
                // never set is not written under key 0. The database's own key rule then fills the
                // id. OR REPLACE replaces any row that clashes on a unique key.
                return "INSERT OR REPLACE INTO `Video`(`id`,`title`,`subTitle`,`describe`,`sort`,`isOnline`,`width`,`height`,`position`,`thumbUrl`,`url`,`videoUrl`,`videoPath`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Video value) {
                // The raw id is bound here, and the SQL turns a value of 0 into NULL. Any other
                // value, for example 42, is written as given and replaces an existing row 42.
                stmt.bindLong(1, value.id);
                if (value.title == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.title);
                }
                if (value.subTitle == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.subTitle);
                }
                if (value.describe == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.describe);
                }
                stmt.bindLong(5, value.sort);
                // SQLite has no boolean type, so isOnline is stored as 1 or 0. The read side
                // treats any nonzero value as true.
                stmt.bindLong(6, (long) (value.isOnline ? 1 : 0));
                stmt.bindLong(7, value.width);
                stmt.bindLong(8, value.height);
                stmt.bindLong(9, value.position);
                if (value.thumbUrl == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.thumbUrl);
                }
                if (value.url == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.url);
                }
                if (value.videoUrl == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.videoUrl);
                }
                // The early return after binding NULL only ends bind. It has the same effect as
                // the else branches used for the other fields.
                if (value.videoPath == null) {
                    stmt.bindNull(13);
                    return;
                }
                stmt.bindString(13, value.videoPath);
            }
        };
        this.__deletionAdapterOfVideo = new EntityDeletionOrUpdateAdapter<Video>(database) {
            @Override
            public String createQuery() {
                // Only the id is bound, so the other fields of the passed Video do not affect
                // which row is deleted.
                return "DELETE FROM `Video` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Video value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfVideo = new EntityDeletionOrUpdateAdapter<Video>(database) {
            @Override
            public String createQuery() {
                // id appears twice. Parameter 1 sets the new value and parameter 14 selects the
                // row, and both come from value.id, so the key itself does not change. OR REPLACE
                // removes any other row the update would clash with on a unique key.
                return "UPDATE OR REPLACE `Video` SET `id` = ?,`title` = ?,`subTitle` = ?,`describe` = ?,`sort` = ?,`isOnline` = ?,`width` = ?,`height` = ?,`position` = ?,`thumbUrl` = ?,`url` = ?,`videoUrl` = ?,`videoPath` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Video value) {
                stmt.bindLong(1, value.id);
                if (value.title == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.title);
                }
                if (value.subTitle == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.subTitle);
                }
                if (value.describe == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.describe);
                }
                stmt.bindLong(5, value.sort);
                stmt.bindLong(6, (long) (value.isOnline ? 1 : 0));
                stmt.bindLong(7, value.width);
                stmt.bindLong(8, value.height);
                stmt.bindLong(9, value.position);
                if (value.thumbUrl == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.thumbUrl);
                }
                if (value.url == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.url);
                }
                if (value.videoUrl == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.videoUrl);
                }
                if (value.videoPath == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.videoPath);
                }
                // Parameter 14 fills the WHERE clause that picks the row to update.
                stmt.bindLong(14, value.id);
            }
        };
    }

    @Override
    public void insert(Video video) {
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls
        // back. The transaction is closed in every case.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfVideo.insert(video);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public LiveData<List<Video>> getOnlineVideos(boolean isOnline) {
        // Returns only rows whose stored flag equals the bound 1 or 0, highest sort first. For
        // example, sorts 3, 10 and 7 come back as 10, 7, 3. Rows with equal sort have no defined
        // order.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Video  WHERE isOnline = ?   ORDER BY sort DESC", 1);
        // The flag is bound once, so each returned LiveData stays tied to the isOnline value it
        // was created with. The same bound statement is reused on every recompute.
        _statement.bindLong(1, (long) (isOnline ? 1 : 0));
        return new ComputableLiveData<List<Video>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Video> compute() {
                return load();
            }

            protected List<Video> load() {
                // The observer is created on the first load only and held weakly by the tracker.
                // Any change to Video calls invalidate, which schedules a fresh compute.
                if (this._observer == null) {
                    // 表变化时重新计算
                    this._observer = new InvalidationTracker.Observer("Video") {
                        @Override
                        public void onInvalidated(Set<String> set) {
                            invalidate();
                        }
                    };
                    VideoDaoImpl.this.__db.getInvalidationTracker().addWeakObserver(this._observer);
                }
                Cursor _cursor = VideoDaoImpl.this.__db.query(_statement);
                try {
                    // Columns are looked up by name once per query. getColumnIndexOrThrow throws
                    // if one is missing.
                    int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    int _cursorIndexOfSubTitle = _cursor.getColumnIndexOrThrow("subTitle");
                    int _cursorIndexOfDescribe = _cursor.getColumnIndexOrThrow("describe");
                    int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
                    int _cursorIndexOfIsOnline = _cursor.getColumnIndexOrThrow("isOnline");
                    int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
                    int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
                    int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
                    int _cursorIndexOfThumbUrl = _cursor.getColumnIndexOrThrow("thumbUrl");
                    int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                    int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("videoUrl");
                    int _cursorIndexOfVideoPath = _cursor.getColumnIndexOrThrow("videoPath");
                    // getCount presizes the list. When no video matches, the result is an empty
                    // list, not null.
                    List<Video> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        String _tmpTitle;
                        String _tmpSubTitle;
                        String _tmpDescribe;
                        long _tmpSort;
                        boolean _tmpIsOnline;
                        String _tmpUrl;
                        String _tmpVideoUrl;
                        String _tmpVideoPath;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
                        _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
                        _tmpSort = _cursor.getLong(_cursorIndexOfSort);
                        // Any nonzero stored value reads as true, matching the 1 or 0 that the
                        // adapters write.
                        _tmpIsOnline = _cursor.getInt(_cursorIndexOfIsOnline) != 0;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                        _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
                        // The constructor takes only eight of the values. id, width, height,
                        // position and thumbUrl are assigned to fields afterwards, so a new column
                        // must be read into one path or the other.
                        Video _item = new Video(_tmpTitle, _tmpSubTitle, _tmpDescribe, _tmpSort, _tmpIsOnline, _tmpUrl, _tmpVideoUrl, _tmpVideoPath);
                        _item.id = _cursor.getLong(_cursorIndexOfId);
                        _item.width = _cursor.getInt(_cursorIndexOfWidth);
                        _item.height = _cursor.getInt(_cursorIndexOfHeight);
                        _item.position = _cursor.getInt(_cursorIndexOfPosition);
                        _item.thumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed even if mapping throws. The statement is kept for later
                    // recomputes and released in finalize.
                    _cursor.close();
                }
            }

            // 回收时释放查询语句
            @Override
            protected void finalize() {
                // Returns the query to Room's pool, but only when the garbage collector finalizes
                // this object.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public Video getById(long videoId) {
        // LIMIT 1 stops at the first match. An unknown id yields no row, and the method returns
        // null.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Video WHERE id = ?  LIMIT 1", 1);
        _statement.bindLong(1, videoId);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            int _cursorIndexOfSubTitle = _cursor.getColumnIndexOrThrow("subTitle");
            int _cursorIndexOfDescribe = _cursor.getColumnIndexOrThrow("describe");
            int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
            int _cursorIndexOfIsOnline = _cursor.getColumnIndexOrThrow("isOnline");
            int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
            int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
            int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
            int _cursorIndexOfThumbUrl = _cursor.getColumnIndexOrThrow("thumbUrl");
            int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("videoUrl");
            int _cursorIndexOfVideoPath = _cursor.getColumnIndexOrThrow("videoPath");
            Video _result = null;
            if (_cursor.moveToFirst()) {
                String _tmpTitle;
                String _tmpSubTitle;
                String _tmpDescribe;
                long _tmpSort;
                boolean _tmpIsOnline;
                String _tmpUrl;
                String _tmpVideoUrl;
                String _tmpVideoPath;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
                _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
                _tmpSort = _cursor.getLong(_cursorIndexOfSort);
                _tmpIsOnline = _cursor.getInt(_cursorIndexOfIsOnline) != 0;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
                _result = new Video(_tmpTitle, _tmpSubTitle, _tmpDescribe, _tmpSort, _tmpIsOnline, _tmpUrl, _tmpVideoUrl, _tmpVideoPath);
                // id and the other four fields are not constructor arguments, so they are set here
                // from the same row.
                _result.id = _cursor.getLong(_cursorIndexOfId);
                _result.width = _cursor.getInt(_cursorIndexOfWidth);
                _result.height = _cursor.getInt(_cursorIndexOfHeight);
                _result.position = _cursor.getInt(_cursorIndexOfPosition);
                _result.thumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
            }
            return _result;
        } finally {
            _cursor.close();
            // Both the cursor and the statement are released, because this one-shot lookup keeps
            // nothing for a later run.
            _statement.release();
        }
    }
}
