/*
 * Parcelable element of a card layout. It holds a kind of "text", "image" or "qrcode", an int
 * cardItemId, and strings for contents, color, font, size and name. It also holds a float box of
 * left, top, width and height. isImage and isText classify the element by kind, and qrcode counts
 * as an image. writeToParcel and CREATOR move the eleven fields in one fixed order, and CardBean
 * uses CREATOR when it reads its item list.
 */
package com.prinotix.jsonBean;

import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;

public class ItemBean implements Parcelable {

    public static final String KIND_TEXT = "text";
    public static final String KIND_IMAGE = "image";
    public static final String KIND_QRCODE = "qrcode";

    public String kind;
    /**
     * Has no getter or setter, so CREATOR assigns it directly. It stays 0 for beans built in code
     * unless set.
     */
    public int cardItemId = 0;
    public String contents;
    public String color;
    public String font;
    public String size;
    public String name;
    public float left;
    public float top;
    public float width;
    public float height;

    public static final Creator<ItemBean> CREATOR = new Creator<ItemBean>() {
        @Override
        public ItemBean createFromParcel(Parcel in) {
            ItemBean bean = new ItemBean();
            bean.setKind(in.readString());
            bean.cardItemId = in.readInt();
            bean.setContents(in.readString());
            bean.setColor(in.readString());
            bean.setFont(in.readString());
            bean.setSize(in.readString());
            bean.setName(in.readString());
            bean.setLeft(in.readFloat());
            bean.setTop(in.readFloat());
            bean.setWidth(in.readFloat());
            bean.setHeight(in.readFloat());
            return bean;
        }

        @Override
        public ItemBean[] newArray(int size) {
            return new ItemBean[size];
        }
    };

    public void initData() {

    }

    public void onDraw(Canvas canvas) {

    }

    /**
     * Any kind other than the three constants, including null, makes both isImage and isText
     * false. Calling equals on the constant avoids a NullPointerException when kind is null.
     */
    public boolean isImage() {
        return KIND_IMAGE.equals(kind) || KIND_QRCODE.equals(kind);
    }

    public boolean isText() {
        return KIND_TEXT.equals(kind);
    }


    public String getColor() {
        return color;
    }

    public String getContents() {
        return contents;
    }

    public String getFont() {
        return font;
    }

    public float getHeight() {
        return height;
    }

    public String getKind() {
        return kind;
    }

    public float getLeft() {
        return left;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public float getTop() {
        return top;
    }

    public float getWidth() {
        return width;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Prints contents under the label "text" and name under "imageName". It leaves out size
        // and cardItemId.
        return "ItemBean{" +
                "kind='" + kind + '\'' +
                ", text='" + contents + '\'' +
                ", color='" + color + '\'' +
                ", font='" + font + '\'' +
                ", imageName='" + name + '\'' +
                ", left=" + left +
                ", top=" + top +
                ", width=" + width +
                ", height=" + height +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in CREATOR one for one: kind, cardItemId, contents,
        // color, font, size, name, then the four floats. Swapping two string writes would silently
        // mix up fields instead of failing.
        dest.writeString(kind);
        dest.writeInt(cardItemId);
        dest.writeString(contents);
        dest.writeString(color);
        dest.writeString(font);
        dest.writeString(size);
        dest.writeString(name);
        dest.writeFloat(left);
        dest.writeFloat(top);
        dest.writeFloat(width);
        dest.writeFloat(height);
    }
}
