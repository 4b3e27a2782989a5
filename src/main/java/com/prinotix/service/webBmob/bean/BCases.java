/*
 * Holds one cases record for the Bmob backend: text fields, an online flag, a sort key, a language
 * and two BmobFile attachments. Because it extends BmobObject, one constructor builds a record
 * with no objectId and the other binds a known objectId. Both copy every argument into the public
 * fields and log the id. Getters and setters read and write those same fields, and getId also
 * writes the id to the log on each call.
 */
package com.prinotix.service.webBmob.bean;

import android.util.Log;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

public class BCases extends BmobObject {

    /**
     * Number rather than a primitive, so id and sort can hold null when the caller passes null,
     * and code that unboxes them must check first.
     */
    public Number id;
    public String username;
    public String title;
    public String subTitle;
    public String describe;
    public boolean isOnline;
    public Number sort;
    public String language;
    public BmobFile faceFile;
    public BmobFile backFile;

    public BCases(Number id,String username, String title, String subTitle, String describe,
                  boolean isOnline, Number sort, String language, BmobFile faceFile,
                  BmobFile backFile) {
        // The no-argument BmobObject constructor leaves objectId unset, so this form describes a
        // record not yet tied to a stored one.
        super();
        this.id = id;
        // Logs under the tag BCases, while getId logs under Bcases, so a logcat filter on one tag
        // will not show the other.
        Log.i("BCases", "BCases1111: "+id);
        this.username = username;
        this.title = title;
        this.subTitle = subTitle;
        this.describe = describe;
        this.isOnline = isOnline;
        this.sort = sort;
        this.language = language;
        this.faceFile = faceFile;
        this.backFile = backFile;
    }


    public BCases(String objectId, Number id,String username, String title, String subTitle, String describe,
                  boolean isOnline, Number sort, String language, BmobFile faceFile,
                  BmobFile backFile) {
        // Passing objectId to BmobObject binds this instance to that existing record, so Bmob
        // operations on it refer to that record.
        super(objectId);
        this.id = id;
        Log.i("BCases", "BCases222: "+id);
        this.username = username;
        this.title = title;
        this.subTitle = subTitle;
        this.describe = describe;
        this.isOnline = isOnline;
        this.sort = sort;
        this.language = language;
        this.faceFile = faceFile;
        this.backFile = backFile;
    }

    public BmobFile getBackFile() {
        return backFile;
    }

    public String getDescribe() {
        return describe;
    }

    public BmobFile getFaceFile() {
        return faceFile;
    }

    public Number getId() {
        // Logs on every call, so reading the id repeatedly, for example while binding a list,
        // writes one log line per read.
        Log.i("Bcases", "getId: id ="+id);
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public Number getSort() {
        return sort;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getUsername() {
        return username;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setBackFile(BmobFile backFile) {
        this.backFile = backFile;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setFaceFile(BmobFile faceFile) {
        this.faceFile = faceFile;
    }

    public void setId(Number id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
