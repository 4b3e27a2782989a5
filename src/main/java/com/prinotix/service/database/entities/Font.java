/*
 * Describes one font as kept locally, with remote thumbnail and resource-zip URLs and a local zip
 * path. It is built from all fields or from a BFont server bean. Two checks on the zip location
 * then decide where the font's resources come from: isAsset reports a relative zip path, and
 * needDownload reports a remote zip that has no local file yet.
 */
package com.prinotix.service.database.entities;

import android.text.TextUtils;

import com.prinotix.service.webBmob.bean.BFont;

import java.io.File;

import garteto.util.FileHelper;

public class Font {

    public long id;

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String fontName;

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public long order;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    public String type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String  getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String thumbUrl; //remote server url

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String fullName;    //字体全名

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String shortName;   //字体简称

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public boolean isOnline;

    public String getResZipUrl() {
        return resZipUrl;
    }

    public void setResZipUrl(String resZipUrl) {
        this.resZipUrl = resZipUrl;
    }

    public String resZipUrl; //remote server url

    public String getResZipPath() {
        return resZipPath;
    }

    public void setResZipPath(String resZipPath) {
        this.resZipPath = resZipPath;
    }

    /**
     * Only the full constructor or the setter fills this; the bean constructor leaves it null. A
     * freshly synced font therefore reports needDownload true whenever its zip URL starts with
     * http.
     */
    public String resZipPath; //local path
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String language;

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public boolean isDebug;    //是否是测试数据

    public Font(long id, long order, String type, String thumbUrl, String fontName, String fullName, String shortName, boolean isOnline, boolean isDebug, String language, String resZipUrl, String resZipPath) {
        this.id = id;
        this.order = order;
        this.type = type;
        this.thumbUrl = thumbUrl;
        this.fontName = fontName;
        this.fullName = fullName;
        this.shortName = shortName;
        this.isOnline = isOnline;
        this.isDebug = isDebug;
        this.language = language;
        this.resZipUrl = resZipUrl;
        this.resZipPath = resZipPath;
    }

    /**
     * Copies the bean's plain fields directly. The thumbnail and zip are file objects and are
     * resolved to URLs only when present. resZipPath is not set here, so the local location must
     * be filled in after the zip is fetched.
     */
    public Font(BFont bFont) {
        this.id = bFont.id;
        this.order = bFont.order;
        this.type = bFont.type;
        if (null != bFont.thumbFile)
            this.thumbUrl = bFont.thumbFile.getUrl();
        // fontName is stored lowercased, so "MyFont" becomes "myfont". A null name stays null
        // instead of throwing.
        if(null != bFont.fontName)
            this.fontName = bFont.fontName.toLowerCase();
        this.fullName = bFont.fullName;
        this.shortName = bFont.shortName;
        this.isOnline = bFont.isOnline;
        this.isDebug = bFont.isDebug;
        this.language = bFont.language;
        if (null != bFont.getResZipFile())
            this.resZipUrl = bFont.getResZipFile().getUrl();
    }

    //这种用于下载的资源包是在Assert里的
    public boolean isAsset() {
        // True only for a non-empty path that does not begin with File.separator. "fonts/a.zip"
        // gives true, "/data/a.zip" gives false, and null or "" give false.
        return !TextUtils.isEmpty(resZipPath) && !resZipPath.startsWith(File.separator);
    }
    //资源包有远程地址且本地文件不存在时需要下载
    public boolean needDownload() {
        // Needs a non-empty URL that starts with "http", which also admits "https", plus either no
        // local path or a path whose file FileHelper reports as missing. A relative asset path
        // goes to fileExists like any other path.
        return !TextUtils.isEmpty(resZipUrl) && resZipUrl.startsWith("http") && (TextUtils.isEmpty(resZipPath) || !FileHelper.fileExists(resZipPath));
    }

    @Override
    public String toString() {
        // Debug text only. isDebug is left out, and the thumbnail URL appears under the label
        // thumbFile.
        return "Font{" +
                "id=" + id +
                ", order=" + order +
                ", type='" + type + '\'' +
                ", thumbFile='" + thumbUrl + '\'' +
                ", fontName='" + fontName + '\'' +
                ", fullName='" + fullName + '\'' +
                ", shortName='" + shortName + '\'' +
                ", isOnline=" + isOnline +
                ", language='" + language + '\'' +
                ", resZipUrl='" + resZipUrl + '\'' +
                ", resZipPath='" + resZipPath + '\'' +
                '}';
    }
}
