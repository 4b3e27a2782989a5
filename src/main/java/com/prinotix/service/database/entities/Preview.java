/*
 * Represents one card template preview: face and back preview image URLs, a resource zip URL and
 * local path, ordering values and optional share settings. Instances come from all fields or from
 * a BPreview server bean. isAsset and needDownload decide where the template's resources come
 * from. needShare combines the share platform and shared flag with a global switch read from the
 * app database to decide whether sharing is still asked for.
 */
package com.prinotix.service.database.entities;

import android.text.TextUtils;

import com.prinotix.cardmaker.MyApplication;
import com.prinotix.service.database.AppDataBase;
import com.prinotix.service.webBmob.bean.BPreview;

import java.io.File;

import garteto.repository.SwitchOnOffRepository;
import garteto.util.FileHelper;
import garteto.util.StringUtils;

public class Preview {
    public long id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }
    /**
     * Defaults to 100000. The bean constructor keeps this value when the server sends no order.
     */
    public long order = 100000L;
    public String name;

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public boolean isOnline; //模版是否在线的指定

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public boolean isDebug;    //是否是测试数据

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

    public void setFaceUrl(String frontUrl) {
        this.faceUrl = frontUrl;
    }

    public String faceUrl; //卡片正面预览图在服务器的URL

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public String backUrl; //卡片反面预览图在服务器的URL

    public String getResZipUrl() {
        return resZipUrl;
    }

    public void setResZipUrl(String resUrl) {
        this.resZipUrl = resUrl;
    }

    public String resZipUrl; //卡片资源包在服务器的URL

    public String getResZipPath() {
        return resZipPath;
    }

    public void setResZipPath(String resZipPath) {
        this.resZipPath = resZipPath;
    }

    public String resZipPath; //下载卡片资源包存放的路径

    public String getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(String sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public String sharePlatform;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String shareUrl;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String shareTitle;

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String shareContent;

    /**
     * Kept separate from order. The full constructor always copies order into it, but the bean
     * constructor does so only when the server order is present; otherwise sort stays 0 while
     * order stays 100000.
     */
    public long sort = 0l;

    public boolean isShared() {
        return isShared;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    /**
     * Starts false. The bean constructor does not copy it, so every preview built from a server
     * bean counts as not yet shared.
     */
    public boolean isShared = false;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Preview(long id, long order, String name, boolean isOnline, boolean isDebug, String language, String faceUrl, String backUrl, String resZipUrl, String resZipPath, String sharePlatform, String shareUrl, String shareTitle, String shareContent, boolean isShared) {
        this.id = id;
        this.order = order;
        this.sort = order;  //默认 sort 值和 order 一样
        this.name = name;
        this.isOnline = isOnline;
        this.isDebug = isDebug;
        this.language = language;
        this.faceUrl = faceUrl;
        this.backUrl = backUrl;
        this.resZipUrl = resZipUrl;
        this.resZipPath = resZipPath;
        this.sharePlatform = sharePlatform;
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.isShared = isShared;
    }

    /**
     * Copies id, name, flags and share texts directly. The three file references become URLs only
     * when present, and resZipPath is left null for the download step.
     */
    public Preview(BPreview bPreview) {
        this.id = bPreview.id;
        this.name = bPreview.name;
        this.isOnline = bPreview.isOnline;
        this.isDebug = bPreview.isDebug;
        this.language = bPreview.language;
        if (null != bPreview.getFaceFile())
        this.faceUrl = bPreview.getFaceFile().getUrl();
        if (null != bPreview.getBackFile())
        this.backUrl = bPreview.getBackFile().getUrl();
        if (null != bPreview.getResZipFile())
        this.resZipUrl = bPreview.getResZipFile().getUrl();
        if (null != bPreview.getOrder())
            this.sort = this.order = bPreview.getOrder().longValue();

        this.sharePlatform = bPreview.sharePlatform;
        this.shareUrl = bPreview.shareUrl;
        this.shareTitle = bPreview.shareTitle;
        this.shareContent = bPreview.shareContent;
    }

    //这种用于下载的资源包是在Assert里的
    public boolean isAsset() {
     // Same test as for fonts: a non-empty zip path that is not absolute is treated as an asset
     // path.
     return !TextUtils.isEmpty(resZipPath) && !resZipPath.startsWith(File.separator);
    }

    //资源包有远程地址且本地文件不存在时需要下载
    public boolean needDownload() {
        // A download is needed when the URL starts with "http" and no usable local zip exists,
        // meaning the path is empty or FileHelper reports the file missing.
        return !TextUtils.isEmpty(resZipUrl) && resZipUrl.startsWith("http")&& (TextUtils.isEmpty(resZipPath) || !FileHelper.fileExists(resZipPath));
    }

    public boolean needShare() {
        // The repository is looked up through the application's database singleton on every call,
        // so this method needs the application object to be available.
        SwitchOnOffRepository switchRepository = SwitchOnOffRepository.getInstance(AppDataBase.getInstance(MyApplication.getApplication()).switchOnOffDao());
        // If the preview is already shared or has no platform set, the check ends here before the
        // global switch is read.
        if (StringUtils.isNullOrEmpty(sharePlatform) || isShared)
         return false;
        else {
            // With the global share switch off, no template asks for sharing, whatever its
            // platform.
            if (!switchRepository.isOn()) return false;
            if (!StringUtils.isNullOrEmpty(sharePlatform))
            switch (sharePlatform.trim()) {
                case Preview.SharePlatform.AppMarket:
                    if (isShared) return false;
                    else return true;
                case Preview.SharePlatform.Wechat:
                    if (isShared) return false;
                    else return true;
                case Preview.SharePlatform.WechatMoments:
                    if (isShared) return false;
                    else return true;
                case Preview.SharePlatform.QQ:
                    if (isShared) return false;
                    else return true;
                case Preview.SharePlatform.QZone:
                    if (isShared) return false;
                    else return true;
                case Preview.SharePlatform.SinaWeibo:
                    if (isShared) return false;
                    else return true;
            }else
                return false;

            return false;
        }
    }

    @Override
    public String toString() {
        return "Preview{" +
                "id=" + id +
                ", isOnline=" + isOnline +
                ", resZipUrl='" + resZipUrl + '\'' +
                ", resZipPath='" + resZipPath + '\'' +
                ", sharePlatform='" + sharePlatform + '\'' +
                ", isShared=" + isShared +
                '}';
    }

    /**
     * An inner class holding compile-time string constants, which is what lets them serve as case
     * labels in needShare.
     */
    public class SharePlatform {
        public static final String SinaWeibo = "SinaWeibo";
        public static final String QZone = "QZone";
        public static final String WechatMoments = "WechatMoments";
        public static final String QQ = "QQ";
        public static final String Wechat = "Wechat";
        public static final String AppMarket = "AppMarket";
    }
}
