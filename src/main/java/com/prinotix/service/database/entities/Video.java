/*
 * Holds one video entry: titles, description, ordering, a plain url, the remote video and
 * thumbnail URLs, a local video path, pixel size for the aspect ratio and a list position. It is
 * filled from chosen fields or from a BVideo server bean, and its fields are read through bean
 * accessors.
 */
package com.prinotix.service.database.entities;

import com.prinotix.service.webBmob.bean.BVideo;

public class Video {
    public long id;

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

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String subTitle;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String describe;

    /**
     * Returns the primitive sort boxed as a Number, while the setter takes a long.
     */
    public Number getSort() {
        return sort;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public long sort;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String thumbUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String url;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String videoUrl;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String videoPath;

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public boolean isOnline;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int width;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Neither size field is in the short constructor, so both stay 0 unless set or copied from a
     * bean. getWidthHeightRatio then yields NaN.
     */
    public int height;

    //width/height=ratio
    public float getWidthHeightRatio() {
        // Uses float division, so a 1280 by 720 video gives about 1.778.
        return width / (float) height;
    }

    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    /**
     * Neither constructor sets this; it starts at 0 and changes only through the setter.
     */
    public int position;


    /**
     * Leaves id, width, height, thumbUrl and position at their defaults of 0 or null.
     */
    public Video(String title, String subTitle, String describe, long sort, boolean isOnline, String url, String videoUrl, String videoPath) {
        this.title = title;
        this.subTitle = subTitle;
        this.describe = describe;
        this.sort = sort;
        this.isOnline = isOnline;
        this.url = url;
        this.videoUrl = videoUrl;
        this.videoPath = videoPath;
    }

    /**
     * The bean's id is copied, so a later sync replaces the row; without one id stays 0. Boxed bean
     * values that are null leave width, height and sort at 0.
     */
    public Video(BVideo bVideo) {
        if (null != bVideo.id)
            this.id = bVideo.id.longValue();
        this.title = bVideo.title;
        this.subTitle = bVideo.subTitle;
        this.describe = bVideo.describe;
        if (null != bVideo.width)
            this.width = bVideo.width.intValue();
        if (null != bVideo.height)
            this.height = bVideo.height.intValue();
        if (null != bVideo.sort)
            this.sort = bVideo.sort.longValue();

        this.isOnline = bVideo.isOnline;
        // url is copied as plain text from the bean, while videoUrl and thumbUrl are resolved from
        // file objects through getFileUrl.
        this.url = bVideo.url;
        if (null != bVideo.getVideoFile())
            this.videoUrl = bVideo.getVideoFile().getFileUrl();
        if (null != bVideo.getThumbFile())
            this.thumbUrl = bVideo.getThumbFile().getFileUrl();
    }

    @Override
    public String toString() {
        // The labels follow Material's layout: url is printed under thumbUrl, videoUrl under
        // orgUrl and videoPath under orgPath. The real thumbUrl field is not shown.
        return "Video{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", subType='" + subTitle + '\'' +
                ", describe='" + describe + '\'' +
                ", sort=" + sort +
                ", isOnline=" + isOnline +
                ", thumbUrl='" + url + '\'' +
                ", orgUrl='" + videoUrl + '\'' +
                ", orgPath='" + videoPath + '\'' +
                '}';
    }
}
