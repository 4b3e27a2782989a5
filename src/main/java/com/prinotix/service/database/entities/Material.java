/*
 * Holds one material item, with thumbnail and original-file URLs from the server, a local path for
 * the downloaded original and its pixel size. It is filled from chosen fields or from a BMaterial
 * bean. isBg classifies it by its type string, needDownload tells whether the original must still
 * be fetched, and getWidthHeightRatio gives the aspect ratio from the stored size.
 */
package com.prinotix.service.database.entities;

import android.text.TextUtils;

import com.prinotix.service.webBmob.bean.BMaterial;

import garteto.util.FileHelper;

public class Material {
    public long id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String title;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String type;

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String subType;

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

    public String getOrgUrl() {
        return orgUrl;
    }

    public void setOrgUrl(String orgUrl) {
        this.orgUrl = orgUrl;
    }

    public String orgUrl;

    public String getOrgPath() {
        return orgPath;
    }

    public void setOrgPath(String orgPath) {
        this.orgPath = orgPath;
    }

    public String orgPath;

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

    /**
     * width and height are not in the full constructor, so they stay 0 unless set afterwards or
     * copied from a bean.
     */
    public int width;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int height;

    //width/height=ratio
    public float getWidthHeightRatio() {
        // Uses float division, so 1080 wide by 1920 high gives 0.5625. A height of 0 yields
        // Infinity, or NaN when width is also 0, rather than an exception.
        return width / (float) height;
    }

    public Material(long id, String title, String type, String subType, String describe, long sort,  boolean isOnline, String thumbUrl, String orgUrl, String orgPath) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.subType = subType;
        this.describe = describe;
        this.sort = sort;
        this.isOnline = isOnline;
        this.thumbUrl = thumbUrl;
        this.orgUrl = orgUrl;
        this.orgPath = orgPath;
    }

    /**
     * The bean's id must be non-null, because longValue is called on it without a check. Boxed
     * size and sort values are copied only when present and otherwise stay 0. The URLs come from
     * getFileUrl on the file objects, and orgPath is left null.
     */
    public Material(BMaterial bMaterial) {
        this.id = bMaterial.getId().longValue();
        this.title = bMaterial.title;
        this.type = bMaterial.type;
        this.subType = bMaterial.getSubType();
        this.describe = bMaterial.describe;
        if (null != bMaterial.sort)
        this.sort = bMaterial.sort.longValue();
        if (null != bMaterial.width)
            this.width = bMaterial.width.intValue();
        if (null != bMaterial.height)
            this.height = bMaterial.height.intValue();
        if (null != bMaterial.sort)
            this.sort = bMaterial.sort.longValue();

        this.isOnline = bMaterial.isOnline;
        if (null != bMaterial.getThumbFile())
            this.thumbUrl = bMaterial.getThumbFile().getFileUrl();
        if (null != bMaterial.getOrgFile())
            this.orgUrl = bMaterial.getOrgFile().getFileUrl();
    }

    public boolean isBg() {
        // A null type counts as background. Otherwise surrounding spaces and letter case are
        // ignored, so " BG " matches and "bgm" does not.
        return null == type || type.trim().equalsIgnoreCase("bg");
    }
    //资源有远程地址且本地文件不存在时需要下载
    public boolean needDownload() {
        // Follows the same rule as the font and preview checks, applied to the original file: the
        // URL must start with "http", and orgPath must be empty or point to a missing file.
        return !TextUtils.isEmpty(orgUrl) && orgUrl.startsWith("http") && (TextUtils.isEmpty(orgPath) || !FileHelper.fileExists(orgPath));
    }

    @Override
    public String toString() {
        return "Video{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", subType='" + subType + '\'' +
                ", describe='" + describe + '\'' +
                ", sort=" + sort +
                ", isOnline=" + isOnline +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", orgUrl='" + orgUrl + '\'' +
                ", orgPath='" + orgPath + '\'' +
                '}';
    }
}
