/*
 * Parcelable description of a card: width, height, a resolution that defaults to 300, a size ratio
 * and a list of ItemBean elements. writeToParcel and CREATOR must handle the same five values in
 * the same order (width, height, resolution, sizeRatio, item list). A field added to one side
 * needs the matching call on the other.
 */
package com.prinotix.jsonBean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CardBean implements Parcelable {
    public static final Creator<CardBean> CREATOR = new Creator<CardBean>() {
        @Override
        public CardBean createFromParcel(Parcel in) {
            CardBean bean = new CardBean();
            bean.setWidth(in.readInt());
            bean.setHeight(in.readInt());
            bean.setResolution(in.readInt());
            bean.setSizeRatio(in.readFloat());
            // readArrayList uses ItemBean's class loader so the elements can be rebuilt through
            // ItemBean.CREATOR. A null list written by writeList comes back as null.
            bean.setItemDatas(in.readArrayList(ItemBean.class.getClassLoader()));
            return bean;
        }

        @Override
        public CardBean[] newArray(int size) {
            return new CardBean[size];
        }
    };
    private int width;
    private int height;
    /**
     * The default of 300 holds only for beans built directly; a bean read from a parcel takes the
     * value that was written.
     */
    public int resolution = 300;
    public float sizeRatio;
    public List<ItemBean> itemDatas = null;

    public int getHeight() {
        return height;
    }

    public List<ItemBean> getItemDatas() {
        return itemDatas;
    }

    public int getResolution() {
        return resolution;
    }

    public float getSizeRatio() {
        return sizeRatio;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setItemDatas(List<ItemBean> itemDatas) {
        this.itemDatas = itemDatas;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public void setSizeRatio(float sizeRatio) {
        this.sizeRatio = sizeRatio;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Leaves out itemDatas, so logging a card does not print its elements.
        return "CardBean{" +
                "width=" + width +
                ", height=" + height +
                ", resolution=" + resolution +
                ", sizeRatio=" + sizeRatio +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(resolution);
        dest.writeFloat(sizeRatio);
        dest.writeList(itemDatas);
    }
}
