/*
 * Keeps the local table of cases in step with the cloud copy and gives callers a live view of the
 * online cases. getCases first checks the stored update time. When that time is stale, a
 * background task queries every case from the cloud, and the query callback hands the result to
 * another background task that merges each row into the database and then records the current
 * time. Only one instance exists, and it keeps the DAO from its first call.
 */
package garteto.repository;

import android.arch.lifecycle.LiveData;
import android.util.Log;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.prinotix.cardmaker.MyApplication;
import com.prinotix.service.database.entities.Cases;
import com.prinotix.service.webBmob.bean.BCases;

import java.util.List;

import garteto.config.PathConfig;
import garteto.config.PreferenceKeys;
import garteto.database.CasesDao;
import garteto.util.AppExecutors;
import garteto.util.PrefsHelper;
import garteto.util.StringUtils;

public class CasesRepository extends BaseRepository {

    private static CasesRepository instance;
    public CasesDao dao;

    private CasesRepository(CasesDao dao) {
        this.dao = dao;
    }


    /**
     * Later calls ignore their argument and return the instance built with the first DAO.
     */
    public static synchronized CasesRepository getInstance(CasesDao dao) {
        if (instance == null) {
            instance = new CasesRepository(dao);
        }
        return instance;
    }

    /**
     * A null list, as on a failed query, leaves the stored time untouched, so the next check
     * fetches again. An empty list still stamps the time.
     */
    private void syncFromCloud() {
        BmobQuery<BCases> findQuery = new BmobQuery<>();
        findQuery.findObjects(new FindListener<BCases>() {
            @Override
            public void done(final List<BCases> list, BmobException e) {
                if (list != null) {
                    AppExecutors.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            for (BCases bCases : list) {
                                Cases cases = new Cases(bCases);
                                Log.i("CasesRepository", "run: bCases =" + bCases.getId());
                                Log.i("CasesRepository", "run: cases =" + cases.getId());
                                Log.i("CasesRepository", "run: cases =" + bCases.getSort());
                                // For a row already stored, the non-empty local face and back URLs
                                // replace the cloud values, so links held locally survive the
                                // update.
                                Cases localCases = dao.getCases(cases.getId());
                                if (localCases != null) {
                                    cases.setId(localCases.getId());
                                    if (!StringUtils.isNullOrEmpty(localCases.getFaceUrl())) {
                                        cases.setFaceUrl(localCases.getFaceUrl());
                                    }
                                    if (!StringUtils.isNullOrEmpty(localCases.getBackUrl())) {
                                        cases.setBackUrl(localCases.getBackUrl());
                                    }
                                    // The condition reduces to a row flagged as debug while debug
                                    // is disabled. Such a row is skipped and its stored copy is
                                    // left as it was.
                                    if (cases.isDebug && (!PathConfig.isDebugEnabled() || !cases.isDebug))
                                        continue;
                                    dao.update(cases);
                                } else {
                                    // A new row is inserted unless it is a debug row with debug
                                    // disabled, in which case it goes to delete and is never
                                    // inserted.
                                    if (cases.isDebug && (!PathConfig.isDebugEnabled() || !cases.isDebug)) {
                                        dao.delete(cases);
                                    } else {
                                        dao.insert(cases);
                                    }
                                    continue;
                                }

                            }
                            // Written only after every row is handled, so an interrupted merge
                            // leaves the data stale and the next check retries it in full.
                            PrefsHelper.putPref(MyApplication.getApplication(), PreferenceKeys.updateCaseTime, System.currentTimeMillis());
                        }
                    });
                }
            }

        });
    }

    /**
     * Returns the DAO's live query at once, while any sync started here may still be running.
     */
    public LiveData<List<Cases>> getCases() {
        refreshIfNeeded();
        return dao.getOnlineCases(true);
    }

    public void refreshIfNeeded() {
        // -1 marks a time that was never stored, which isStale always treats as stale.
        final long lastUpdate = (Long) PrefsHelper.getPref(MyApplication.getApplication(), PreferenceKeys.updateCaseTime, -1L);
        if (isStale(lastUpdate)) {
            AppExecutors.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    syncFromCloud();
                }
            });
        }
    }

}
