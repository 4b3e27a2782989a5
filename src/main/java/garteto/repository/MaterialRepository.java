/*
 * Caches cloud materials in the local table and serves them filtered by style. getMaterials checks
 * the stored update time, and when that time is stale a background task queries the cloud. Each
 * returned row is written through insert, keeping the stored file path of any existing row, and
 * the current time is saved after the loop. Only one instance exists, bound to the DAO of its
 * first call.
 */
package garteto.repository;

import android.arch.lifecycle.LiveData;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.prinotix.cardmaker.MyApplication;
import com.prinotix.service.database.entities.Material;
import com.prinotix.service.webBmob.bean.BMaterial;

import java.util.List;

import garteto.config.PreferenceKeys;
import garteto.database.MaterialDao;
import garteto.util.AppExecutors;
import garteto.util.PrefsHelper;

public class MaterialRepository extends BaseRepository {

    private static MaterialRepository instance;
    public MaterialDao dao;

    private MaterialRepository(MaterialDao dao) {
        this.dao = dao;
    }

    /**
     * Later calls ignore their DAO argument and return the first instance.
     */
    public static synchronized MaterialRepository getInstance(MaterialDao dao) {
        if (instance == null) {
            instance = new MaterialRepository(dao);
        }
        return instance;
    }

    private void syncFromCloud() {
        BmobQuery<BMaterial> findQuery = new BmobQuery<>();
        findQuery.findObjects(new FindListener<BMaterial>() {
            @Override
            public void done(final List<BMaterial> list, BmobException e) {
                if (list != null) {
                    AppExecutors.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            for (BMaterial bMaterial : list) {
                                Material material = new Material(bMaterial);
                                // A row already stored keeps the path of its downloaded file.
                                Material saved = dao.findMaterialById(material.getId());
                                if (saved != null)
                                    material.setOrgPath(saved.getOrgPath());
                                // New and existing ids both go through insert; this merge has no
                                // separate update path.
                                dao.insert(material);
                            }
                            // Stamped only after the whole loop, so an interrupted merge leaves
                            // the data stale.
                            PrefsHelper.putPref(MyApplication.getApplication(), PreferenceKeys.updateMaterialTime, System.currentTimeMillis());

                        }
                    });
                }
            }

        });
    }


    /**
     * Returns the live query for online rows of the given style immediately. The refresh, if any,
     * lands later.
     */
    public LiveData<List<Material>> getMaterials(String style) {
        refreshIfNeeded();
        return dao.findMaterials(true, style);
    }

    /**
     * Reads the database directly with no refresh, on the caller's thread.
     */
    public Material getMaterial(long id) {
        return dao.findMaterialById(id);
    }

    /**
     * Fetches when no time was ever stored (-1) and again whenever the stored time is stale.
     */
    public void refreshIfNeeded() {
        final long lastUpdate = (Long) PrefsHelper.getPref(MyApplication.getApplication(), PreferenceKeys.updateMaterialTime, -1L);
        if (isStale(lastUpdate)) {
            AppExecutors.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    syncFromCloud();
                }

            });
        }
    }

    public void saveMaterial(Material mMaterial) {
        dao.update(mMaterial);
    }
}
