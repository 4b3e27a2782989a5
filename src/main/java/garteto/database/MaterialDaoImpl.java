/*
 * Stores Material objects in the Material table and reads them back, either one by id or as a
 * LiveData list filtered by online flag and type. The constructor prepares adapters whose SQL and
 * bind methods turn a Material's fields into positional arguments. insert and update run through
 * those adapters inside a transaction. The reads walk a Cursor and rebuild each Material, setting
 * width and height after construction. findMaterials registers a table observer on its first
 * computation, so the list is recomputed whenever the Material table changes.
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

import com.prinotix.service.database.entities.Material;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MaterialDaoImpl implements MaterialDao {
    private final RoomDatabase database;
    /**
     * Writes with INSERT OR REPLACE, so inserting a row that clashes on a unique or primary key
     * replaces the stored row.
     */
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * Binds twelve SET values, then the id again for the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public MaterialDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Material>(database) {
            @Override
            public String createQuery() {
                // Placeholder positions follow this column list: id is 1, sort 6, isOnline 7,
                // width 8, height 9 and orgPath 12.
                return "INSERT OR REPLACE INTO `Material`(`id`,`title`,`type`,`subType`,`describe`,`sort`,`isOnline`,`width`,`height`,`thumbUrl`,`orgUrl`,`orgPath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Material value) {
                // Bind indexes must stay aligned with createQuery's column order. Nullable String
                // fields become SQL NULL instead of going to bindString.
                statement.bindLong(1, value.id);
                if (value.title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.title);
                }
                if (value.type == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.type);
                }
                if (value.subType == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.subType);
                }
                if (value.describe == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.describe);
                }
                // sort, width and height are bound as integers, and isOnline is stored as 1 or 0.
                statement.bindLong(6, value.sort);
                statement.bindLong(7, value.isOnline ? 1L : 0L);
                statement.bindLong(8, value.width);
                statement.bindLong(9, value.height);
                if (value.thumbUrl == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.thumbUrl);
                }
                if (value.orgUrl == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.orgUrl);
                }
                if (value.orgPath == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.orgPath);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Material>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Material` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Material value) {
                statement.bindLong(1, value.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Material>(database) {
            @Override
            public String createQuery() {
                // The id is both set and matched. Since both values come from value.id, the row's
                // id stays the same.
                return "UPDATE OR REPLACE `Material` SET `id` = ?,`title` = ?,`type` = ?,`subType` = ?,`describe` = ?,`sort` = ?,`isOnline` = ?,`width` = ?,`height` = ?,`thumbUrl` = ?,`orgUrl` = ?,`orgPath` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Material value) {
                statement.bindLong(1, value.id);
                if (value.title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.title);
                }
                if (value.type == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.type);
                }
                if (value.subType == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.subType);
                }
                if (value.describe == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.describe);
                }
                statement.bindLong(6, value.sort);
                statement.bindLong(7, value.isOnline ? 1L : 0L);
                statement.bindLong(8, value.width);
                statement.bindLong(9, value.height);
                if (value.thumbUrl == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.thumbUrl);
                }
                if (value.orgUrl == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.orgUrl);
                }
                if (value.orgPath == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.orgPath);
                }
                // Index 13 selects the row. A Material with id 42 updates only the row whose id is
                // 42, and changes nothing if that row is absent.
                statement.bindLong(13, value.id);
            }
        };
    }

    /**
     * Returns LiveData listing every Material with the given online flag and type, highest sort
     * first. For example, sort values 5, 9 and 2 come out as 9, 5, 2.
     */
    @Override
    public LiveData<List<Material>> findMaterials(boolean online, String type) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Material  WHERE isOnline = ? and type = ?" +
                "  ORDER BY sort DESC", 2);
        statement.bindLong(1, online ? 1 : 0);
        // A null type is bound as SQL NULL. Because type = NULL is never true in SQL, the list is
        // then always empty.
        if (type == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, type);
        }
        return new ComputableLiveData<List<Material>>() {
            // Held in a field because the invalidation tracker keeps only a weak reference;
            // without this the observer could be collected and updates would stop.
            private InvalidationTracker.Observer observer;

            @Override
            protected List<Material> compute() {
                // Re-run the query whenever the Material table changes.
                if (observer == null) {
                    // Created and registered only on the first compute; later recomputes reuse it.
                    observer = new InvalidationTracker.Observer("Material") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Asks ComputableLiveData to run compute again and post the new list.
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                // Reuses the statement bound in findMaterials; it stays valid across recomputes
                // because nothing releases it here.
                final Cursor cursor = database.query(statement);
                try {
                    // Resolved by name once per compute, so the loop below reads by index. An
                    // absent column throws at this point.
                    final int cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
                    final int cursorIndexOfTitle = cursor.getColumnIndexOrThrow("title");
                    final int cursorIndexOfType = cursor.getColumnIndexOrThrow("type");
                    final int cursorIndexOfSubType = cursor.getColumnIndexOrThrow("subType");
                    final int cursorIndexOfDescribe = cursor.getColumnIndexOrThrow("describe");
                    final int cursorIndexOfSort = cursor.getColumnIndexOrThrow("sort");
                    final int cursorIndexOfIsOnline = cursor.getColumnIndexOrThrow("isOnline");
                    final int cursorIndexOfWidth = cursor.getColumnIndexOrThrow("width");
                    final int cursorIndexOfHeight = cursor.getColumnIndexOrThrow("height");
                    final int cursorIndexOfThumbUrl = cursor.getColumnIndexOrThrow("thumbUrl");
                    final int cursorIndexOfOrgUrl = cursor.getColumnIndexOrThrow("orgUrl");
                    final int cursorIndexOfOrgPath = cursor.getColumnIndexOrThrow("orgPath");
                    // Presized to the row count. No matches give an empty list, not null.
                    final List<Material> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // The constructor takes no width or height, so those two columns are
                        // copied onto the object just after it is built.
                        final Material material = new Material(cursor.getLong(cursorIndexOfId), cursor.getString(cursorIndexOfTitle), cursor.getString(cursorIndexOfType), cursor.getString(cursorIndexOfSubType), cursor.getString(cursorIndexOfDescribe), cursor.getLong(cursorIndexOfSort), cursor.getInt(cursorIndexOfIsOnline) != 0, cursor.getString(cursorIndexOfThumbUrl), cursor.getString(cursorIndexOfOrgUrl), cursor.getString(cursorIndexOfOrgPath));
                        material.width = cursor.getInt(cursorIndexOfWidth);
                        material.height = cursor.getInt(cursorIndexOfHeight);
                        result.add(material);
                    }
                    return result;
                } finally {
                    // The cursor is closed on every path, but the statement is kept for the next
                    // run.
                    cursor.close();
                }
            }

            // Gives the pooled query back only when this ComputableLiveData is garbage collected,
            // since each recompute needs it.
            @Override
            protected void finalize() {
                statement.release();
            }
        }.getLiveData();
    }

    /**
     * Loads a single Material by id, or null when the id is not stored.
     */
    @Override
    public Material findMaterialById(long materialId) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Material WHERE id = ?  LIMIT 1", 1);
        statement.bindLong(1, materialId);
        final Cursor cursor = database.query(statement);
        try {
            final int cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            final int cursorIndexOfTitle = cursor.getColumnIndexOrThrow("title");
            final int cursorIndexOfType = cursor.getColumnIndexOrThrow("type");
            final int cursorIndexOfSubType = cursor.getColumnIndexOrThrow("subType");
            final int cursorIndexOfDescribe = cursor.getColumnIndexOrThrow("describe");
            final int cursorIndexOfSort = cursor.getColumnIndexOrThrow("sort");
            final int cursorIndexOfIsOnline = cursor.getColumnIndexOrThrow("isOnline");
            final int cursorIndexOfWidth = cursor.getColumnIndexOrThrow("width");
            final int cursorIndexOfHeight = cursor.getColumnIndexOrThrow("height");
            final int cursorIndexOfThumbUrl = cursor.getColumnIndexOrThrow("thumbUrl");
            final int cursorIndexOfOrgUrl = cursor.getColumnIndexOrThrow("orgUrl");
            final int cursorIndexOfOrgPath = cursor.getColumnIndexOrThrow("orgPath");
            final Material material;
            // An empty cursor makes moveToFirst false, so the method returns null instead of
            // failing.
            if (cursor.moveToFirst()) {
                material = new Material(cursor.getLong(cursorIndexOfId), cursor.getString(cursorIndexOfTitle), cursor.getString(cursorIndexOfType), cursor.getString(cursorIndexOfSubType), cursor.getString(cursorIndexOfDescribe), cursor.getLong(cursorIndexOfSort), cursor.getInt(cursorIndexOfIsOnline) != 0, cursor.getString(cursorIndexOfThumbUrl), cursor.getString(cursorIndexOfOrgUrl), cursor.getString(cursorIndexOfOrgPath));
                material.width = cursor.getInt(cursorIndexOfWidth);
                material.height = cursor.getInt(cursorIndexOfHeight);
            } else {
                material = null;
            }
            return material;
        } finally {
            // Cursor first, then the pooled statement, whether the read succeeded or threw.
            cursor.close();
            statement.release();
        }
    }

    /**
     * Runs inside a transaction: an exception skips setTransactionSuccessful, so endTransaction
     * rolls the insert back.
     */
    @Override
    public void insert(Material material) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(material);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns how many rows the update changed, 0 when no row carries the material's id.
     */
    @Override
    public int update(Material material) {
        int total = 0;
        database.beginTransaction();
        try {
            total += updateAdapter.handle(material);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return total;
    }
}
