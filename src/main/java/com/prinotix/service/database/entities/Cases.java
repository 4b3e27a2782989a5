/*
 * Holds one case entry as plain public fields with bean accessors, filled either from all eleven
 * values directly or from a BCases bean fetched from the server. The bean constructor copies text
 * and flags, turns the boxed id and sort into primitives and resolves the face and back file
 * objects into URL strings, so callers read only primitives and strings afterwards.
 */
package com.prinotix.service.database.entities;

import android.util.Log;

import com.prinotix.service.webBmob.bean.BCases;

public class Cases {
    /**
     * Log tag used only by the bean constructor to report whether the server id was present.
     */
    private final static String TAG = "Cases";

    public long id;
    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) { this.username = username; }
    public String username;
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String title;
    public String getSubTitle() {
        return subTitle;
    }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public String subTitle;
    public String getDescribe() {
        return describe;
    }
    public void setDescribe(String describe) {
        this.describe = describe;
    }
    public String describe;
    public boolean isOnline() {
        return isOnline;
    }
    public void setOnline(boolean online) { isOnline = online; }
    public boolean isOnline;
    public boolean isDebug() { return isDebug; }
    public void setDebug(boolean debug) { isDebug = debug; }
    public boolean isDebug;
    public String getLanguage() {
        return language;
    }
    public void setLanguage(String language) {
        this.language = language;
    }
    public String language;
    public String getFaceUrl() {
        return faceUrl;
    }
    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
    public String faceUrl; //remote server url

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public String backUrl; //remote server url

    public long getSort() {
        return sort;
    }
    public void setSort(long sort) {
        this.sort = sort;
    }
    /**
     * Starts at 0, so an entry whose bean carries no sort value still has a defined ordering key.
     */
    public long sort = 0L;

    public Cases(long id, String username, String title, String subTitle, String describe, boolean isOnline, boolean isDebug, String language, String faceUrl, String backUrl,  long sort) {
        this.id = id;
        this.username = username;
        this.title = title;
        this.subTitle = subTitle;
        this.describe = describe;
        this.isOnline = isOnline;
        this.isDebug = isDebug;
        this.language = language;
        this.faceUrl = faceUrl;
        this.backUrl = backUrl;
        this.sort = sort;
    }


    /**
     * A null bean id is only logged, not rejected, and leaves id at 0. isDebug is not copied from
     * the bean and stays false. For example, a bean with id 42 and no sort gives id 42 and sort 0.
     */
    public Cases(BCases bCases) {
        if (null != bCases.getId()) {
            this.id = bCases.getId().longValue();
            Log.i(TAG, "Cases: bCases.getId() = " + id);
        } else
            Log.i(TAG, "Cases: bCases.getId() == null");

        this.username = bCases.username;
        this.title = bCases.title;
        this.subTitle = bCases.subTitle;
        this.describe = bCases.describe;
        this.isOnline = bCases.isOnline;
        this.language = bCases.language;

        // File references are optional; when one is absent the matching URL field stays null
        // rather than becoming an empty string.
        if (null != bCases.getFaceFile())
            this.faceUrl = bCases.getFaceFile().getUrl();
        if (null != bCases.getBackFile())
            this.backUrl = bCases.getBackFile().getUrl();
        // Sort is unboxed only when present, so the 0L default survives a missing server value.
        if (null != bCases.getSort())
            this.sort = bCases.getSort().longValue();
    }

}
