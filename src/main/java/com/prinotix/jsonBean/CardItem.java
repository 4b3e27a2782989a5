/*
 * One editable card field: a numeric id, a display label, a lower-case key, the user's current
 * value and a default. The CREATOR and the protected Parcel constructor both read id, name,
 * enName, value and defValue in the order writeToParcel writes them, so all three must change
 * together.
 */
package com.prinotix.jsonBean;

import android.os.Parcel;
import android.os.Parcelable;

public class CardItem implements Parcelable {
    /**
     * Builds the item through the no-arg constructor and setters. The protected Parcel constructor
     * is a second decoder with the same read order.
     */
    public static final Creator<CardItem> CREATOR = new Creator<CardItem>() {
        @Override
        public CardItem createFromParcel(Parcel in) {
            CardItem item = new CardItem();
            item.setId(in.readInt());
            item.setName(in.readString());
            item.setEnName(in.readString());
            item.setValue(in.readString());
            item.setDefValue(in.readString());
            return item;
        }

        @Override
        public CardItem[] newArray(int size) {
            return new CardItem[size];
        }
    };


    public String value;
    public String name;
    public String defValue;
    /**
     * CardItemUtils fills this with the lower-cased key, so for example "MobilePhone" becomes
     * "mobilephone".
     */
    public String enName;
    /**
     * CardItemUtils sets this to the field's array index and turns it into the preference key, so
     * id 3 is stored under "3".
     */
    public int id;

    public CardItem(int id, String name, String enName, String value, String defValue) {
        this.id = id;
        this.name = name;
        this.enName = enName;
        this.value = value;
        this.defValue = defValue;
    }

    public CardItem() {
    }

    protected CardItem(Parcel in) {
        id = in.readInt();
        name = in.readString();
        enName =in.readString();
        value = in.readString();
        defValue = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDefValue() {
        return defValue;
    }

    public String getEnName() {
        return enName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setDefValue(String defValue) {
        this.defValue = defValue;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(enName);
        dest.writeString(value);
        dest.writeString(defValue);
    }
}
