/*
 * App user record extending the Bmob user with nickname, age, sex and avatar file.
 */
package com.prinotix.bean.bmob;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;

/**
 * 用户
 */
public class User extends BmobUser {

    //用户昵称
    private String nick;
    private Integer age;//年龄
    private Boolean sex;//性别

    // 头像文件
    public BmobFile thumbFile;
}
