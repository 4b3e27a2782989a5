/*
 * Declares MyCard storage: lookup by id, LiveData of all rows, insert returning a long, update and
 * delete.
 */
package garteto.database;

import android.arch.lifecycle.LiveData;

import com.prinotix.service.database.entities.MyCard;

import java.util.List;

public interface MyCardDao {

    MyCard findMyCardById(long myCardId);

    LiveData<List<MyCard>> findAll();

    long insert(MyCard myCard);

    int update(MyCard myCard);

    int delete(MyCard myCard);
}
