/*
 * Local copy of a cloud switch. The BSwitchOnOff constructor copies every field and turns the
 * BmobDate start and end into Date values. isOn reads the state string, and the getters and
 * toString expose the rest.
 */
package com.prinotix.service.database.entities;

import com.prinotix.service.webBmob.bean.BSwitchOnOff;

import java.sql.Date;

import cn.bmob.v3.datatype.BmobDate;

/**
 * One on/off switch from the cloud, stored locally by name.
 */
public class SwitchOnOff {
    public int id;
    public String name;
    public String state;
    public String picUrl;
    public String jumpUrl;
    public String tilte;
    public String subTitle;
    public Date startDate;
    public Date endDate;

    public SwitchOnOff(int id, String name, String state, String picUrl, String jumpUrl, String tilte, String subTitle, Date startDate, Date endDate) {
        this.id = id;
        this.name = name;
        this.state = state;
        this.picUrl = picUrl;
        this.jumpUrl = jumpUrl;
        this.tilte = tilte;
        this.subTitle = subTitle;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public SwitchOnOff(BSwitchOnOff b) {
        // Delegates to the full constructor so both paths set the same fields; a missing start or
        // end date stays null through toDate.
        this(b.id, b.name, b.state, b.picUrl, b.jumpUrl, b.tilte, b.subTitle, toDate(b.startDate), toDate(b.endDate));
    }

    private static Date toDate(BmobDate date) {
        // BmobDate.getTimeStamp turns the date's string form into epoch milliseconds, which
        // java.sql.Date then wraps.
        return date == null ? null : new Date(BmobDate.getTimeStamp(date.getDate()));
    }

    public boolean isOn() {
        // Trims and ignores case, so "on" and " ON " count as on, while "off", an empty string or
        // null count as off.
        return state != null && state.trim().equalsIgnoreCase("on");
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    /**
     * Returns the tilte field.
     */
    public String getTitle() {
        return tilte;
    }

    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public String toString() {
        return "SwitchOnOff{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", state='" + state + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", tilte='" + tilte + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                '}';
    }
}
