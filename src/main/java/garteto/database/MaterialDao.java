/*
 * Declares Material storage operations: lookup by id, LiveData lists filtered by online flag and
 * type, insert and update.
 */
package garteto.database;

import android.arch.lifecycle.LiveData;

import com.prinotix.service.database.entities.Material;

import java.util.List;

public interface MaterialDao {
    Material findMaterialById(long materialId);

    LiveData<List<Material>> findMaterials(boolean online, String type);

    void insert(Material material);

    int update(Material material);
}
