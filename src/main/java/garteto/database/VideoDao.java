package garteto.database;

import android.arch.lifecycle.LiveData;

import com.prinotix.service.database.entities.Video;

import java.util.List;

public interface VideoDao {

    /**
     * @param isOnline
     *         在线还是离线
     *
     * @return 按 sort 降序排列的视频
     */
    LiveData<List<Video>> getOnlineVideos(boolean isOnline);

    /**
     * Returns null when no row has this id; the query runs synchronously.
     */
    Video getById(long id);

    /**
     * 插入或替换视频信息
     */
    void insert(Video video);
}
