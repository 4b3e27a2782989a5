/*
 * Caches the cloud video list in the local table and exposes the online videos as live data.
 * getVideos calls refreshIfNeeded, which starts a cloud query on a background thread when the
 * stored update time is stale. The query callback writes each returned video through insert on
 * another background task and then saves the current time. Only one instance exists, holding the
 * DAO of its first call.
 */
package garteto.repository;

import android.arch.lifecycle.LiveData;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.prinotix.cardmaker.MyApplication;
import com.prinotix.service.database.entities.Video;
import com.prinotix.service.webBmob.bean.BVideo;

import java.util.List;

import garteto.config.PreferenceKeys;
import garteto.database.VideoDao;
import garteto.util.AppExecutors;
import garteto.util.PrefsHelper;

public class VideoRepository extends BaseRepository {

    private static VideoRepository instance;
    public VideoDao dao;

    private VideoRepository(VideoDao dao) {
        this.dao = dao;
    }


    /**
     * Later calls ignore their DAO argument and return the first instance.
     */
    public static synchronized VideoRepository getInstance(VideoDao dao) {
        if (instance == null) {
            instance = new VideoRepository(dao);
        }
        return instance;
    }

    private void syncFromCloud() {
        BmobQuery<BVideo> findQuery = new BmobQuery<>();
        findQuery.findObjects(new FindListener<BVideo>() {
            @Override
            public void done(final List<BVideo> list, BmobException e) {
                if (list != null) {
                    AppExecutors.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            for (BVideo bVideo : list) {
                                Video video = new Video(bVideo);
                                dao.getById(video.getId());
                                dao.insert(video);
                            }
                            // Stamped only after the whole loop, so an interrupted merge leaves
                            // the data stale.
                            PrefsHelper.putPref(MyApplication.getApplication(), PreferenceKeys.updateVideoTime, System.currentTimeMillis());
                        }
                    });

                }
            }

        });
    }


    /**
     * Returns the live query of online videos right away, while a sync started here may still be
     * running.
     */
    public LiveData<List<Video>> getVideos() {
        refreshIfNeeded();
        return dao.getOnlineVideos(true);
    }


    /**
     * Fetches when no time was ever stored (-1) and again whenever the stored time is stale.
     */
    public void refreshIfNeeded() {
        final long lastUpdate = (Long) PrefsHelper.getPref(MyApplication.getApplication(), PreferenceKeys.updateVideoTime, -1L);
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
