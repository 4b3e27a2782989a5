/*
 * Represents a video record on the Bmob backend with an id, a URL string, text fields, a sort key,
 * an online flag, width and height, a video file and a thumbnail file. Four constructors cover the
 * cases with or without an objectId and with or without id, url and size. None of them sets
 * thumbFile, which only setThumbFile fills. Getters and setters cover every field except id and
 * url, and toString prints the text fields and the video file's URL.
 */
package com.prinotix.service.webBmob.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

public class BVideo extends BmobObject {

    public Number id;
    public String url;
    public String title;
    public String subTitle;
    public String describe;
    public Number sort;
    public boolean isOnline;
    /**
     * Width and height are boxed Numbers. They stay null unless one of the constructors that takes
     * them, or the setters, supplies values.
     */
    public Number width;
    public Number height;
    public BmobFile videoFile;
    public BmobFile thumbFile;

    /**
     * Short form for a new record: id, url, width, height and thumbFile stay null, and objectId
     * stays unset.
     */
    public BVideo(String title, String subTitle, String describe, Number sort, boolean isOnline, BmobFile videoFile) {
        this.title = title;
        this.subTitle = subTitle;
        this.describe = describe;
        this.sort = sort;
        this.isOnline = isOnline;
        this.videoFile = videoFile;
    }

    /**
     * Adds id, url and size but still takes no objectId, so it also describes a record not yet
     * stored.
     */
    public BVideo(Number id, String title, String subTitle, String describe, Number sort, boolean isOnline, String url, BmobFile videoFile, Number width, Number height) {
        this.id = id;
        this.title = title;
        this.subTitle = subTitle;
        this.describe = describe;
        this.sort = sort;
        this.isOnline = isOnline;
        this.url = url;
        this.videoFile = videoFile;
        this.width = width;
        this.height = height;
    }

    /**
     * The full form, tied to an existing objectId, sets every field except thumbFile.
     */
    public BVideo(String objectId, Number id, String title, String subTitle, String describe, Number sort, boolean isOnline, String url, BmobFile videoFile, Number width, Number height) {
        super(objectId);
        this.id = id;
        this.title = title;
        this.subTitle = subTitle;
        this.describe = describe;
        this.sort = sort;
        this.isOnline = isOnline;
        this.url = url;
        this.videoFile = videoFile;
        this.width = width;
        this.height = height;
    }


    /**
     * Binds an existing objectId but sets only the text fields, sort, the flag and the video file,
     * so id, url, width and height stay null.
     */
    public BVideo(String objectId, String title, String subTitle, String describe, Number sort, boolean isOnline, BmobFile videoFile) {
        super(objectId);
        this.title = title;
        this.subTitle = subTitle;
        this.describe = describe;
        this.sort = sort;
        this.isOnline = isOnline;
        this.videoFile = videoFile;
    }

    public String getDescribe() {
        return describe;
    }

    public Number getHeight() {
        return height;
    }

    public Number getSort() {
        return sort;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public BmobFile getThumbFile() {
        return thumbFile;
    }

    public String getTitle() {
        return title;
    }

    public BmobFile getVideoFile() {
        return videoFile;
    }

    public Number getWidth() {
        return width;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setHeight(Number height) {
        this.height = height;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setSort(Number sort) {
        this.sort = sort;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setThumbFile(BmobFile thumbFile) {
        this.thumbFile = thumbFile;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoFile(BmobFile videoFile) {
        this.videoFile = videoFile;
    }

    public void setWidth(Number width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // The video file is printed through getUrl, or as the text null when it is absent, so this
        // method never dereferences a null videoFile.
        return "BVideo{" +
                "title='" + title + '\'' +
                ", subType='" + subTitle + '\'' +
                ", describe='" + describe + '\'' +
                ", sort=" + sort +
                ", isOnline=" + isOnline +
                ", videoFile=" + (videoFile == null ? "null" : videoFile.getUrl()) +
                '}';
    }
}
