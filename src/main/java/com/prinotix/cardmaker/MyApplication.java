/*
 * Application class that sets up logging and SDKs for the process and keeps itself in a static
 * field. onCreate stores the instance first, then configures Logger, the utilcode Utils helper and
 * Bmob. initMobSdk and initBaiduStat are not run from onCreate, so callers must invoke them
 * afterwards.
 */
package com.prinotix.cardmaker;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import cn.bmob.v3.Bmob;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.Utils;
import com.mob.MobSDK;
import com.mob.tools.proguard.ProtectedMemberKeeper;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import garteto.util.ChannelUtils;

public class MyApplication extends MultiDexApplication implements ProtectedMemberKeeper {

    /**
     * Null until onCreate assigns it, so both static getters return null before the application
     * has been created.
     */
    private static MyApplication sInstance;

    public static MyApplication getInstance() {
        return sInstance;
    }

    public static MyApplication getApplication() {
        return sInstance;
    }

    /**
     * Goes through the static instance, so it throws a NullPointerException if called before
     * onCreate. The key and secret come from the two public getters below, which a subclass can
     * override.
     */
    public static void initMobSdk() {
        MobSDK.init(MyApplication.getApplication().getApplicationContext(), MyApplication.getApplication
                ().getMobAppKey(), MyApplication.getApplication().getMobAppSecret());
    }

    private void initLogger() {
        // Accepting every priority and tag means Logger output is never filtered by level.
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // 始终输出日志
                return true;
            }
        });
        Logger.d("tag", "test111");
        Logger.d("test222");
    }

    public void initBmob(Context context) {
        Bmob.initialize(context, "YOUR_BMOB_APP_ID");
    }



    public String getMobAppKey() {
        return null;
    }

    public String getMobAppSecret() {
        return null;
    }

    public void initBaiduStat() {
        StatService.setAppChannel(this, ChannelUtils.getChannelName(getApplicationContext()), true);
        StatService.setOn(this, 1);
        StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
        StatService.start(this);
        StatService.setDebugOn(false);
        StatService.setSessionTimeOut(30);
    }

    public boolean isDownloadTest() {
        String channelName = ChannelUtils.getChannelName(getApplication());
        // The literal-first comparison makes a null channel name count as false instead of
        // throwing.
        if ("downloadtest".equals(channelName)) {
            Log.i("MyApplication", "isDownloadTest: " + true);
            return true;
        } else {
            Log.i("MyApplication", "isDownloadTest: " + false);
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        MultiDex.install(this);
        initLogger();
        // sInstance was assigned above; if this call ran before that assignment, Utils would
        // receive null.
        Utils.init(sInstance);
        initBmob(this);
    }
}
