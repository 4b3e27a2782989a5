/*
 * Shows the splash screen, starts the Baidu stats setup on a background thread and then, through a
 * main-looper handler, schedules jumpRunnable 500 ms later. About 400 ms after onCreate, it starts
 * watching the "btn_splash" switch. If that switch is on, it cancels the pending jump and shows an
 * AdManager ad. Dismissing the ad jumps on unless it was clicked. A click opens the switch's jump
 * URL under request code 257, and returning with that code triggers the jump. handler,
 * splashSwitch and adClicked are shared by these callbacks, and onDestroy removes any jump still
 * queued.
 */
package com.prinotix.activity;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prinotix.cardmaker.MyApplication;
import com.prinotix.cardmaker.R;
import com.prinotix.service.database.entities.SwitchOnOff;
import com.prinotix.viewmodel.SwitchOnOffViewModel;

import garteto.ad.AdManager;
import garteto.util.ChannelUtils;
import garteto.util.EventNames;
import garteto.util.PrefsHelper;
import garteto.util.SwitchJumper;

/**
 * 显示启动时的画面
 */
public class SplashActivity extends PermissionActivity {
    /**
     * Passed to SwitchJumper.openJumpUrl, and matched in onActivityResult to resume the jump once
     * the opened target returns.
     */
    private static int splashRequestCode = 257;
    private Handler handler;
    private SwitchOnOff splashSwitch = null;//广告开关
    /**
     * Set only when openJumpUrl returns 0, and used to stop onDismiss from jumping while the
     * opened target is in front.
     */
    private boolean adClicked = false;//广告点击了？

    /**
     * Leaves the splash for the guide on a first launch, or for the preview screen once
     * "first_open" is true or on the Google channel, where the consent screen comes first until
     * "gdpr" is stored. It always finishes the splash.
     */
    private Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isFirst = (boolean) PrefsHelper.getPref(SplashActivity.this, "first_open", false);
            if (ChannelUtils.isGoogleChannel(SplashActivity.this) && !(boolean) PrefsHelper.getPref(SplashActivity.this, "gdpr", false)) {
                startActivity(new Intent(SplashActivity.this, GDPRActivity.class));
            } else if (isFirst || ChannelUtils.isGoogleChannel(SplashActivity.this)) {
                PreviewActivity.start(SplashActivity.this);
            } else {
                Intent intent = new Intent(SplashActivity.this, WelcomeGuideActivity.class);
                startActivity(intent);
            }
            finish();
        }
    };

    /**
     * Stats setup runs off the main thread, and posting through the main-looper handler brings the
     * jump back onto the UI thread 500 ms after setup returns.
     */
    private void initAppAndJump() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyApplication.getApplication().initBaiduStat();
                handler.postDelayed(jumpRunnable, 500);
            }
        }).start();

    }

    private void observeSplashSwitch() {
        Log.i("SplashActivityTag", "getData: name = " + "btn_splash");

        LiveData<SwitchOnOff> mLiveData = ViewModelProviders.of(this).get(SwitchOnOffViewModel.class).getSwitch("btn_splash");
        mLiveData.observe(SplashActivity.this, new Observer<SwitchOnOff>() {
            @Override
            public void onChanged(SwitchOnOff switchOnOff) {
                Log.i("SplashActivityTag", "onChanged: ");
                splashSwitch = switchOnOff;
                // Removing the queued jump lets the ad decide when to leave the splash.
                if (switchOnOff != null && switchOnOff.isOn()) {
                    handler.removeCallbacks(jumpRunnable);
                    showSplashAd();
                }
            }
        });
    }

    /**
     * Reads splashSwitch without a null check; its only caller runs it after confirming the switch
     * is non-null and on.
     */
    private void showSplashAd() {
        StatService.onEvent(this, EventNames.splashPage, "splash_show", 1);
        StatService.onEvent(this, EventNames.splashPage, splashSwitch.getPicUrl(), 1);
        AdManager.showAd(this, 3, null, new AdManager.AdListener() {
            @Override
            public void onDismiss(boolean initiativeDismiss) {
                Log.d("SplashActivityTag", "dismissed, initiativeDismiss: " + initiativeDismiss);
                if (!adClicked) {
                    StatService.onEvent(SplashActivity.this, EventNames.splashPage, "splash_dismiss", 1);
                    // Removing before posting keeps a jump that is still queued from running a
                    // second time.
                    handler.removeCallbacks(jumpRunnable);
                    handler.post(jumpRunnable);
                }
            }

            @Override
            public void onClick(String actionUrl) {
                Log.d("SplashActivityTag", "img clicked. actionUrl: " + actionUrl);
                StatService.onEvent(SplashActivity.this, EventNames.splashPage, "splash_click", 1);

                handler.removeCallbacks(jumpRunnable);
                int jumpRet = SwitchJumper.openJumpUrl(SplashActivity.this, splashSwitch, splashRequestCode, EventNames.splashPage);
                if (jumpRet == 0) {
                    adClicked = true;
                }
            }
        });

        AdManager.setAdTarget(this, splashSwitch.getPicUrl(), splashSwitch.getJumpUrl());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("SplashActivityTag", "onActivityResult: ");
        // The jump is posted before adClicked is cleared, so a later onDismiss can jump on its own
        // again.
        if (requestCode == splashRequestCode) {
            handler.post(jumpRunnable);
            adClicked = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        TextView versionText = findViewById(R.id.app_verion);
        versionText.setText("V1.6.6");

        // The main looper matters because initAppAndJump posts from a background thread, and the
        // jump must start activities on the UI thread.
        handler = new Handler(getMainLooper());
        initAppAndJump();
        // Starting observation at 400 ms, earlier than the 500 ms jump that is counted only after
        // initBaiduStat returns, gives a promptly delivered switch a chance to cancel the jump.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                observeSplashSwitch();
            }
        }, 400);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any queued jump so that no new screen opens after the splash is destroyed.
        handler.removeCallbacks(jumpRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
