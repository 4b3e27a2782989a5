/*
 * Stand-in for Baidu Mobile Statistics (com.baidu.mobstat.StatService), which no package
 * registry serves. It sends nothing: each call that the app makes is written to the log
 * (tag "StatService"), so that a run shows which events the app reports.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    private static void log(String line) {
        Log.i(TAG, line);
    }

    /**
     * saveChannel is ignored here, where Baidu's SDK uses it to store the channel.
     */
    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
        log("channel " + channel);
    }

    public static void setOn(Context context, int flag) {
        log("on " + flag);
    }

    /**
     * onlyWifi is ignored and not even logged, where Baidu's SDK uses it to send only over Wi-Fi.
     */
    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean onlyWifi) {
        log("strategy " + strategy + " " + interval);
    }

    public static void start(Context context) {
        log("start");
    }

    public static void setDebugOn(boolean on) {
        log("debug " + on);
    }

    public static void setSessionTimeOut(int seconds) {
        log("session timeout " + seconds);
    }

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label, 1);
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
        log("event " + eventId + " " + label + " " + count);
    }

    public static void onEventStart(Context context, String eventId, String label) {
        log("event start " + eventId + " " + label);
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        log("event end " + eventId + " " + label);
    }

    public static void onPageStart(Context context, String page) {
        log("page start " + page);
    }

    public static void onPageEnd(Context context, String page) {
        log("page end " + page);
    }

    public static void onResume(Context context) {
        log("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("pause " + context.getClass().getSimpleName());
    }
}
