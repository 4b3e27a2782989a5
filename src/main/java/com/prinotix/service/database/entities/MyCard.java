/*
 * Stores one card saved to the user's own collection: its name, face and back content, entered
 * text, the resource-zip path it relies on, a save date, and the server object id and image URLs
 * once uploaded. It is a plain holder with no server-bean conversion, and its only constructor
 * takes every field except id.
 */
package com.prinotix.service.database.entities;

import java.sql.Date;

public class MyCard {
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    /**
     * The constructor does not set this, so a new card has id 0 until it is assigned.
     */
    public long id;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String name; //我的卡包的模板名字

    public String getFace() { return face; }
    public void setFace(String face) { this.face = face; }
    public String face; //我的卡包的模板正面内容

    public String getBack() { return back; }
    public void setBack(String back) { this.back = back; }
    public String back; //我的卡包的模板背面内容

    public String getInfos() { return infos; }
    public void setInfos(String infos) { this.infos = infos; }
    public String infos; //我的卡包的模板存储的文字内容

    public String getResZipPath() { return resZipPath; }
    public void setResZipPath(String resZipPath) { this.resZipPath = resZipPath; }
    public String resZipPath; //我的卡包的模板对应下载资源包的路径

    public boolean isShared() { return isShared; }
    public void setShared(boolean shared) { isShared = shared; }
    public boolean isShared = false;

    public String getFaceBack() {
        return faceBack;
    }

    public void setFaceBack(String faceBack) {
        this.faceBack = faceBack;
    }

    public String faceBack;

    public Date getSave_time() {
        return save_time;
    }

    public void setSave_time(Date save_time) {
        this.save_time = save_time;
    }

    /**
     * java.sql.Date, so toString prints it in yyyy-mm-dd form without a time part.
     */
    public Date save_time;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String objectId; //这张卡片在Bmob中的id

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String faceUrl;

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public String backUrl;



    /**
     * Parameter order differs from field order: faceBack comes right after back, and infos and
     * resZipPath follow it. Positional calls must match this signature, not the field list.
     */
    public MyCard(String name, String face, String back,  String faceBack, String infos, String resZipPath, boolean isShared, Date save_time, String objectId, String faceUrl, String backUrl) {
        this.name = name;
        this.face = face;
        this.back = back;
        this.infos = infos;
        this.resZipPath = resZipPath;
        this.isShared = isShared;
        this.faceBack = faceBack;
        this.save_time = save_time;
        this.objectId = objectId;
        this.faceUrl = faceUrl;
        this.backUrl = backUrl;
    }

    @Override
    public String toString() {
        // Prints every field, including the face and back content strings, in full.
        return "MyCard{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", face='" + face + '\'' +
                ", back='" + back + '\'' +
                ", infos='" + infos + '\'' +
                ", resZipPath='" + resZipPath + '\'' +
                ", isShared=" + isShared +
                ", faceBack='" + faceBack + '\'' +
                ", save_time=" + save_time +
                ", objectId='" + objectId + '\'' +
                ", faceUrl='" + faceUrl + '\'' +
                ", backUrl='" + backUrl + '\'' +
                '}';
    }
}
