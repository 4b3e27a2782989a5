/*
 * Holds a single BmobFile in a plain class, not a BmobObject, with a getter, a setter and a
 * toString that prints the file object directly.
 */
package com.prinotix.service.webBmob.bean;

import cn.bmob.v3.datatype.BmobFile;

public class Test {

    public BmobFile facePreView;

    public BmobFile getFacePreView() {
        return facePreView;
    }

    public void setFacePreView(BmobFile facePreView) {
        this.facePreView = facePreView;
    }

    @Override
    public String toString() {
        return "Test{" +
                "facePreView=" + facePreView +
                '}';
    }
}
