/*
 * Represents one material record on the Bmob backend, holding type and sub-type strings, title and
 * description text, a sort key, an online flag, width and height, and two files: a thumbnail and
 * an original. The first constructor builds a record with no objectId. The other two bind an
 * existing objectId, and only the later one of them also sets width and height. Getters and
 * setters map one to one onto the public fields, and toString summarises the text fields and the
 * original file's URL.
 */
package com.prinotix.service.webBmob.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

public class BMaterial extends BmobObject {

    public Number id;
    public String type;
    public String subType;
    public String title;
    public String describe;
    public Number sort;
    public boolean isOnline;
    /**
     * Width and height stay null when the objectId constructor without dimensions is used, so
     * readers must check them before unboxing.
     */
    public Number width;
    public Number height;
    public BmobFile thumbFile;
    public BmobFile orgFile;


    /**
     * There is no explicit super call, so Java runs the implicit BmobObject() and objectId stays
     * unset, which suits a record not yet stored.
     */
    public BMaterial(Number id, String type, String subType, String title, String describe, Number sort, boolean isOnline, Number width, Number height, BmobFile thumbFile, BmobFile orgFile) {
        this.id = id;
        this.type = type;
        this.subType = subType;
        this.title = title;
        this.describe = describe;
        this.sort = sort;
        this.isOnline = isOnline;
        this.width = width;
        this.height = height;
        this.thumbFile = thumbFile;
        this.orgFile = orgFile;
    }

    /**
     * Same as the full objectId constructor below, except that it skips width and height, which
     * therefore remain null.
     */
    public BMaterial(String objectId, Number id, String type, String subType, String title, String describe, Number sort, boolean isOnline, BmobFile thumbFile, BmobFile orgFile) {
        super(objectId);
        this.id = id;
        this.type = type;
        this.subType = subType;
        this.title = title;
        this.describe = describe;
        this.sort = sort;
        this.isOnline = isOnline;
        this.thumbFile = thumbFile;
        this.orgFile = orgFile;
    }

    /**
     * Fills every field and binds to an existing objectId. Use it when the size is known, for
     * example width 1080 and height 1920, which are stored as the boxed numbers passed in.
     */
    public BMaterial(String objectId, Number id, String type, String subType, String title,
                     String describe, Number sort, boolean isOnline, Number width, Number height,
                     BmobFile thumbFile, BmobFile orgFile) {
        super(objectId);
        this.id = id;
        this.type = type;
        this.subType = subType;
        this.title = title;
        this.describe = describe;
        this.sort = sort;
        this.isOnline = isOnline;
        this.width = width;
        this.height = height;
        this.thumbFile = thumbFile;
        this.orgFile = orgFile;
    }

    public String getDescribe() {
        return describe;
    }

    public Number getHeight() {
        return height;
    }

    public Number getId() {
        return id;
    }

    public BmobFile getOrgFile() {
        return orgFile;
    }

    public Number getSort() {
        return sort;
    }

    public String getSubType() {
        return subType;
    }

    public BmobFile getThumbFile() {
        return thumbFile;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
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

    public void setId(Number id) {
        this.id = id;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setOrgFile(BmobFile orgFile) {
        this.orgFile = orgFile;
    }

    public void setSort(Number sort) {
        this.sort = sort;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setThumbFile(BmobFile thumbFile) {
        this.thumbFile = thumbFile;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(Number width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Only title, subType, describe, sort, isOnline and orgFile appear. The file is shown by
        // its getUrl value or by the text null, so a missing file does not throw here.
        return "BVideo{" +
                "title='" + title + '\'' +
                ", subType='" + subType + '\'' +
                ", describe='" + describe + '\'' +
                ", sort=" + sort +
                ", isOnline=" + isOnline +
                ", orgFile=" + (orgFile == null ? "null" : orgFile.getUrl()) +
                '}';
    }
}
