/*
 * Describes one preview entry on the Bmob backend: an id and name, online and debug flags, an
 * order, a language, three files (face, back and a resource zip) and four share strings for
 * platform, URL, title and content. The first constructor builds a record with no objectId. The
 * other two bind an existing objectId, and only the longer of them sets isDebug and order. Getters
 * and setters map directly onto the public fields.
 */
package com.prinotix.service.webBmob.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

public class BPreview extends BmobObject {

    /**
     * id is a primitive long but order is a Number, so id can never be null while order can.
     */
    public long id;
    public String name;
    public boolean isOnline;
    public boolean isDebug;
    /**
     * The constructors take order as a long and box it, so 5 is stored as a Long. setOrder accepts
     * any Number, so a later call can store an Integer or a Double instead.
     */
    public Number order;
    public String language;
    public BmobFile faceFile;
    public BmobFile backFile;
    public BmobFile resZipFile;
    /**
     * The four share strings are stored exactly as given, null or empty text included.
     */
    public String sharePlatform;
    public String shareUrl;
    public String shareTitle;
    public String shareContent;

    /**
     * With no objectId argument, the implicit BmobObject() runs, so this builds a record not yet
     * stored.
     */
    public BPreview(long id, String name, boolean isOnline, boolean isDebug, long order, String language, BmobFile faceFile, BmobFile backFile, BmobFile resZipFile, String sharePlatform, String shareUrl, String shareTitle, String shareContent) {
        this.id = id;
        this.name = name;
        this.isOnline = isOnline;
        this.isDebug = isDebug;
        this.order = order;
        this.language = language;
        this.faceFile = faceFile;
        this.backFile = backFile;
        this.resZipFile = resZipFile;
        this.sharePlatform = sharePlatform;
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
    }

    /**
     * isDebug and order are not parameters here, so isDebug keeps Java's default of false and
     * order stays null. getOrder then returns null for instances built this way.
     */
    public BPreview(String objectId, long id, String name, boolean isOnline, String language, BmobFile faceFile, BmobFile backFile, BmobFile resZipFile, String sharePlatform, String shareUrl, String shareTitle, String shareContent) {
        super(objectId);
        this.id = id;
        this.name = name;
        this.isOnline = isOnline;
        this.language = language;
        this.faceFile = faceFile;
        this.backFile = backFile;
        this.resZipFile = resZipFile;
        this.sharePlatform = sharePlatform;
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
    }

    /**
     * The full form sets every field, and the given objectId ties the instance to an existing
     * record.
     */
    public BPreview(String objectId, long id, String name, boolean isOnline, boolean isDebug, long order, String language, BmobFile faceFile, BmobFile backFile, BmobFile resZipFile, String sharePlatform, String shareUrl, String shareTitle, String shareContent) {
        super(objectId);
        this.id = id;
        this.name = name;
        this.isOnline = isOnline;
        this.isDebug = isDebug;
        this.order = order;
        this.language = language;
        this.faceFile = faceFile;
        this.backFile = backFile;
        this.resZipFile = resZipFile;
        this.sharePlatform = sharePlatform;
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
    }

    public BmobFile getBackFile() {
        return backFile;
    }

    public BmobFile getFaceFile() {
        return faceFile;
    }

    public long getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the boxed order, which is null after the shorter objectId constructor unless
     * setOrder has been called.
     */
    public Number getOrder() {
        return order;
    }

    public BmobFile getResZipFile() {
        return resZipFile;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getSharePlatform() {
        return sharePlatform;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setBackFile(BmobFile backFile) {
        this.backFile = backFile;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public void setFaceFile(BmobFile faceFile) {
        this.faceFile = faceFile;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setOrder(Number order) {
        this.order = order;
    }

    public void setResZipFile(BmobFile resZipFile) {
        this.resZipFile = resZipFile;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setSharePlatform(String sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
