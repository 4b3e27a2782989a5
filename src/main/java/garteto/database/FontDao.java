/*
 * Declares Room queries and writes for the fonts table, following the same shape as the Cases
 * access: a live list by online flag, lookups by id or by name, and inserts, updates and deletes
 * that replace rows on conflict.
 */
package garteto.database;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.prinotix.service.database.entities.Font;

import java.util.List;

@Dao
public interface FontDao {

    @Query("SELECT * FROM fonts " +
            " WHERE isOnline = :isOnline " +
            " ORDER BY sort DESC")
    LiveData<List<Font>> getOnlineFonts(boolean isOnline);

    @Query("SELECT * FROM fonts WHERE id = :id " +
            " LIMIT 1")
    Font getFont(long id);


    /**
     * Both name and online flag must match; at most one font is returned, so duplicate names yield
     * just one row.
     */
    @Query("SELECT * FROM fonts WHERE name = :name AND isOnline = :online LIMIT 1")
    Font getFontByName(String name, boolean online);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Font font);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Font> fonts);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(Font font);

    @Delete
    int delete(Font font);

}
