/*
 * Parcelable holder for one search hit. The constructor sets the thumbnail and full URLs, and
 * setLocalPath fills in the local path later, so the whole record can be passed between components
 * in a Parcel.
 */
package com.prinotix.search.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image search result: its thumbnail URL, the full image URL, and the local file once the
 * full image is downloaded.
 */
public class ImageResult implements Parcelable {
    private String imageUrl;
    private String fullUrl;
    private String localPath;

    /**
     * localPath stays null until the full image is saved and setLocalPath is called.
     */
    public ImageResult(String imageUrl, String fullUrl) {
        this.imageUrl = imageUrl;
        this.fullUrl = fullUrl;
    }

    /**
     * Reads the three strings in the same order writeToParcel writes them; changing either order
     * alone would swap fields.
     */
    protected ImageResult(Parcel in) {
        imageUrl = in.readString();
        fullUrl = in.readString();
        localPath = in.readString();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is imageUrl, fullUrl, localPath; a null localPath is written and read back as
        // null.
        dest.writeString(imageUrl);
        dest.writeString(fullUrl);
        dest.writeString(localPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageResult> CREATOR = new Creator<ImageResult>() {
        @Override
        public ImageResult createFromParcel(Parcel in) {
            return new ImageResult(in);
        }

        @Override
        public ImageResult[] newArray(int size) {
            return new ImageResult[size];
        }
    };
}
