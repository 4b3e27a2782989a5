/*
 * Declares data access for Preview entities: LiveData list queries filtered by online, debug and
 * language flags, single and bulk inserts, lookup by id, update and delete.
 */
package garteto.database;

import android.arch.lifecycle.LiveData;

import com.prinotix.service.database.entities.Preview;

import java.util.List;

public interface PreviewDao {
    LiveData<List<Preview>> loadPreviews(boolean isOnline);
    LiveData<List<Preview>> searchPreviews(boolean isOnline, boolean isDebug, String language);
    void insert(Preview entity);
    Preview getPreview(long id);
    int delete(Preview entity);
    void insertAll(List<Preview> previews);
    int update(Preview preview);
}
