package com.prinotix.service.webBmob.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

/**
 * A published version of the app (Bmob's AppVersion table): version code, version name, update
 * log and the APK file. Read by UpdateChecker.
 */
public class AppVersion extends BmobObject {

    public int version_i;
    public String version;
    public String update_log;
    public BmobFile path;
}
