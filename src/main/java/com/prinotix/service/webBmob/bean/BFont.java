/*
 * Carries one font entry: a numeric id and display order, the name in three forms, type and
 * language strings, online and debug flags, and BmobFile handles for a thumbnail and a zipped
 * resource. Unlike the other beans here it does not extend BmobObject, so it has no objectId and
 * acts as a plain holder. The single constructor fills every field, and the getters and setters
 * map one to one onto them.
 */
package com.prinotix.service.webBmob.bean;

import cn.bmob.v3.datatype.BmobFile;

public class BFont {

    /**
     * Primitive long, so id and order can never be null and read as 0 when a caller passes 0.
     */
    public long id;
    public long order;
    public String type;
    public BmobFile thumbFile;
    public String fontName;
    public String fullName;
    public String shortName;
    /**
     * Two independent booleans; nothing in this class ties isDebug to isOnline, so all four
     * combinations can be stored.
     */
    public boolean isOnline;
    public boolean isDebug;
    public String language;
    /**
     * These fields hold BmobFile handles, not the file bytes, and either one is null if the caller
     * passes null.
     */
    public BmobFile resZipFile;

    public BFont(long id, long order, String type, BmobFile thumbFile, String fontName, String fullName, String shortName, boolean isOnline, boolean isDebug, String language, BmobFile resZipFile) {
        this.id = id;
        this.order = order;
        this.type = type;
        this.thumbFile = thumbFile;
        this.fontName = fontName;
        this.fullName = fullName;
        this.shortName = shortName;
        this.isOnline = isOnline;
        this.isDebug = isDebug;
        this.language = language;
        this.resZipFile = resZipFile;
    }

    public String getFontName() {
        return fontName;
    }

    public String getFullName() {
        return fullName;
    }

    public long getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public long getOrder() {
        return order;
    }

    public BmobFile getResZipFile() {
        return resZipFile;
    }

    public String getShortName() {
        return shortName;
    }

    public BmobFile getThumbFile() {
        return thumbFile;
    }

    public String getType() {
        return type;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public void setResZipFile(BmobFile resZipFile) {
        this.resZipFile = resZipFile;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setThumbFile(BmobFile thumbFile) {
        this.thumbFile = thumbFile;
    }

    public void setType(String type) {
        this.type = type;
    }
}
