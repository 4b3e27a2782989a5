/*
 * Mirrors on/off switches from the cloud into the local table and answers whether the current
 * channel, or printing, is enabled. getSwitches and getSwitch call refreshSwitches, which applies
 * the 8-hour rule of isStaleWithSwitch. It stamps the time right away, so repeated calls do not
 * start parallel fetches, and then downloads on a background thread. After a download, the stored
 * time is set 7 hours back when the channel switch reads off, which makes later checks stale
 * sooner. BaseRepository reads isOn through this same singleton.
 */
package garteto.repository;

import android.arch.lifecycle.LiveData;
import android.util.Log;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.prinotix.cardmaker.MyApplication;
import com.prinotix.service.database.entities.SwitchOnOff;
import com.prinotix.service.webBmob.bean.BSwitchOnOff;

import java.util.List;

import garteto.config.PreferenceKeys;
import garteto.database.SwitchOnOffDao;
import garteto.util.AppExecutors;
import garteto.util.ChannelUtils;
import garteto.util.PrefsHelper;

public class SwitchOnOffRepository extends BaseRepository {

    private static SwitchOnOffRepository instance;
    public SwitchOnOffDao dao;

    private SwitchOnOffRepository(SwitchOnOffDao dao) {
        this.dao = dao;
    }


    /**
     * Later calls ignore their DAO argument, including the call made from BaseRepository.
     */
    public static synchronized SwitchOnOffRepository getInstance(SwitchOnOffDao dao) {
        if (instance == null) {
            instance = new SwitchOnOffRepository(dao);
        }
        return instance;
    }


    public LiveData<List<SwitchOnOff>> getSwitches() {
        refreshSwitches();
        return dao.getAllSwitches();
    }

    public LiveData<SwitchOnOff> getSwitch(String name) {
        refreshSwitches();
        return dao.getSwitch(name);
    }



    /**
     * Prefers the channel row with the "_25" suffix. When that row is missing it falls back to the
     * plain channel name, and when neither is stored it returns false. For example, for channel
     * "abc" it reads "abc_25" first and then "abc".
     */
    public boolean isOn() {
        SwitchOnOff mSwitchOnOff = currentSwitch();
        if (mSwitchOnOff != null) return mSwitchOnOff.isOn();
        String channel = ChannelUtils.getChannelName(MyApplication.getApplication().getApplicationContext());
        mSwitchOnOff = dao.findSwitch(channel);
        if (mSwitchOnOff == null) return false;
        return mSwitchOnOff.isOn();
    }

    /**
     * Printing is allowed only when the "btn_share_print" row exists and is on. A missing row
     * means no.
     */
    public boolean canPrint() {
        SwitchOnOff printSwitch = dao.findSwitch("btn_share_print");
        return printSwitch != null && printSwitch.isOn();
    }

    /**
     * Returns null until the suffixed row has been downloaded.
     */
    public SwitchOnOff currentSwitch() {
        String channel = ChannelUtils.getChannelName(MyApplication.getApplication().getApplicationContext());
        channel += "_25";
        return dao.findSwitch(channel);
    }

    /**
     * Being synchronized, together with the stamp written before the task starts, keeps two quick
     * calls from both scheduling a download: the second call sees a fresh time and stops.
     */
    public synchronized void refreshSwitches() {
        final long lastUpdate = (Long) PrefsHelper.getPref(MyApplication.getApplication(), PreferenceKeys.updateSwitchOnOff, -1L);
        boolean needDownSwitchOnOff = isStaleWithSwitch(lastUpdate);
        if (needDownSwitchOnOff) {
            PrefsHelper.putPref(MyApplication.getApplication(), PreferenceKeys.updateSwitchOnOff, System.currentTimeMillis());

            Log.i("SwitchOnOffRepository", "updateSwitchOnOff: needDownSwitchOnOff  "+1111);
            AppExecutors.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Re-checks with the time read before the stamp, so this normally passes. It
                    // stops the task only if that old time no longer counts as stale, for example
                    // when the switch turned on in the meantime.
                    if (!isStaleWithSwitch(lastUpdate)) {
                        Log.i("SwitchOnOffRepository", "updateSwitchOnOff: !needDownSwitchOnOff(time)  "+222222);
                        return;
                    }

                    BmobQuery<BSwitchOnOff> findQuery = new BmobQuery<>();
                    findQuery.findObjects(new FindListener<BSwitchOnOff>() {
                        @Override
                        public void done(final List<BSwitchOnOff> list, BmobException e) {
                            // An empty or failed result stores 0, which always counts as stale, so
                            // the next call fetches again.
                            if (list == null || list.size() == 0) {
                                PrefsHelper.putPref(MyApplication.getApplication(), PreferenceKeys.updateSwitchOnOff, 0L);
                                return;
                            }

                            if (list != null) {
                                Log.i("SwitchOnOffRepository", "updateSwitchOnOff: list != null");
                                AppExecutors.getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i("SwitchOnOffRepository", "updateSwitchOnOff  for (BSwitchOnOff bmobSwitchOnOff : list)");
                                        for (BSwitchOnOff bmobSwitchOnOff : list) {
                                            SwitchOnOff switchOnOff = new SwitchOnOff(bmobSwitchOnOff);
                                            dao.insert(switchOnOff);
                                        }
                                        long nextTime = System.currentTimeMillis();

                                        Log.i("SwitchOnOffRepository", "updateSwitchOnOff  nextTime ="+nextTime);
                                        // isOn reads the rows just inserted. For example, with the
                                        // switch off at 12:00 the stored time becomes 05:00, so
                                        // the 8-hour window ends at 13:00 instead of 20:00.
                                        if (!isOn()) {
                                            nextTime = nextTime - 7 * 3600 * 1000;
                                            Log.i("SwitchOnOffRepository", "updateSwitchOnOff  nextTime222 ="+nextTime);
                                        }

                                        PrefsHelper.putPref(MyApplication.getApplication(), PreferenceKeys.updateSwitchOnOff, nextTime);
                                    }
                                });
                            }
                        }
                    });

                }
            });
        }

    }

}
