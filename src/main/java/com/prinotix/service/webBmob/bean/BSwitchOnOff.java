/*
 * Holds a switch record from the Bmob backend: an id, a name, text fields, a state string, picture
 * and jump URLs, and start and end dates as BmobDate values. It has no explicit constructor, so
 * instances start with null fields and an id of 0, and they are filled through the setters or the
 * public fields. toString prints id, name, state, picUrl and both dates.
 */
package com.prinotix.service.webBmob.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobDate;

public class BSwitchOnOff extends BmobObject {

    /**
     * Primitive int, so an id that was never set reads as 0 rather than null.
     */
    public int id;
    public String name;
    public String tilte;
    public String subTitle;
    public String state;
    public String picUrl;
    public String jumpUrl;
    public BmobDate startDate;
    public BmobDate endDate;

    public BmobDate getEndDate() {
        return endDate;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public BmobDate getStartDate() {
        return startDate;
    }

    public void setEndDate(BmobDate endDate) {
        this.endDate = endDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartDate(BmobDate startDate) {
        this.startDate = startDate;
    }

    @Override
    public String toString() {
        return "BSwitchOnOff{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", state='" + state + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                '}';
    }
}
