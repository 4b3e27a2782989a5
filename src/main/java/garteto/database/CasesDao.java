/*
 * Declares the Room queries and writes for the Cases table: a live list filtered by the online
 * flag, a lookup by id, and insert, update and delete that overwrite rows on conflict.
 */
package garteto.database;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.prinotix.service.database.entities.Cases;

import java.util.List;

@Dao
public interface CasesDao {

    /**
     * Rows come back highest sort first, so sort values 3, 10 and 5 are listed as 10, 5, 3.
     */
    @Query("SELECT * FROM Cases " +
            " WHERE isOnline = :isOnline " +
            " ORDER BY sort DESC")
    LiveData<List<Cases>> getOnlineCases(boolean isOnline);

    @Query("SELECT * FROM cases WHERE id = :id " +
            " LIMIT 1")
    Cases getCases(long id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Cases cases);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(Cases cases);

    @Delete
    int delete(Cases cases);

}
