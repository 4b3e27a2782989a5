/*
 * Decides whether a locally cached data set must be fetched again from the cloud, based on the
 * millisecond time of its last successful update.
 */
package garteto.repository;

import android.util.Log;

import com.prinotix.cardmaker.MyApplication;
import com.prinotix.service.database.AppDataBase;

public class BaseRepository {

    /**
     * Stale when no time was stored (0 or -1), when more than 24 hours (86,400,000 ms) have
     * passed, or when the application reports download-test mode. For example, an update 25 hours
     * ago returns true.
     */
    public boolean isStale(long lastUpdate) {
        boolean stale = lastUpdate <= 0 || lastUpdate + 24 * 3600 * 1000 < System.currentTimeMillis() || MyApplication.getApplication().isDownloadTest();
        Log.i("Repository", "needDown: " + stale + " ");
        return stale;
    }


    /**
     * Same test with an 8-hour window. A time that is still fresh counts as stale once ten minutes
     * have passed while the channel switch reads off, so each fresh call reads the switch table.
     */
    public boolean isStaleWithSwitch(long lastUpdate) {
        boolean stale = lastUpdate <= 0 || lastUpdate + 8 * 3600 * 1000 < System.currentTimeMillis() || MyApplication.getApplication().isDownloadTest();
        if (!stale) {
            SwitchOnOffRepository switchRepository = SwitchOnOffRepository.getInstance(AppDataBase.getInstance(MyApplication.getApplication()).switchOnOffDao());
            // while the switch is off, retry after ten minutes
            if (!switchRepository.isOn() && lastUpdate + 600 * 1000 < System.currentTimeMillis()) {
                Log.i("Repository", "needDownSwitchOnOff: 某渠道在关的状态，十分钟后，要重新更新");
                return true;
            }
        }
        Log.i("Repository", "needDown: " + stale + " ");
        return stale;
    }
}
