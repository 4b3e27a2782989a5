/*
 * Holds one template preview record stored through the Bmob SDK: a numeric id, URLs for the face
 * image, back image and resource zip, and the platform, link, title and content used when sharing
 * it. Every field is private and reached through plain getters and setters, and toString prints
 * them all for logging.
 */
package com.prinotix.bean.bmob;

import cn.bmob.v3.BmobObject;

public class TemplatePreview extends BmobObject {
    /**
     * A primitive long, so an unset record reads as 0 rather than null.
     */
    private long id;

    private String faceUrl;

    private String backUrl;

    private String resZipUrl;

    /**
     * Kept as free text; nothing here checks it against a list of platform names.
     */
    private String sharePlatform;

    private String shareUrl;

    private String shareTitle;

    private String shareContent;

    public String getBackUrl() {
        return backUrl;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public long getId() {
        return id;
    }

    public String getResZipUrl() {
        return resZipUrl;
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

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setResZipUrl(String resZipUrl) {
        this.resZipUrl = resZipUrl;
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

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and id is not, e.g. TemplatePreview{id=3,
        // faceUrl='a', ...}; a null field prints as 'null'.
        return "TemplatePreview{" +
                "id=" + id +
                ", faceUrl='" + faceUrl + '\'' +
                ", backUrl='" + backUrl + '\'' +
                ", resZipUrl='" + resZipUrl + '\'' +
                ", sharePlatform='" + sharePlatform + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", shareTitle='" + shareTitle + '\'' +
                ", shareContent='" + shareContent + '\'' +
                '}';
    }
}
