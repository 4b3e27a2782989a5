package com.prinotix.bean.bmob;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

/**
 * An uploaded card: who uploaded it, its face and back images, its content and the app version
 * and channel it came from.
 */
public class CardInfos extends BmobObject {
    public String username;
    public BmobFile faceFile;
    public BmobFile backFile;
    public String infos;
    public String version;
    public String channel;

    public CardInfos(String username, BmobFile faceFile, BmobFile backFile, String infos, String version, String channel) {
        this.username = username;
        this.faceFile = faceFile;
        this.backFile = backFile;
        this.infos = infos;
        this.version = version;
        this.channel = channel;
    }
}
