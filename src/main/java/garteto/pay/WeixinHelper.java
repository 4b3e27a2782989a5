/*
 * Asks DeviceUtils whether the package checked here is installed.
 */
package garteto.pay;

import android.content.Context;

import garteto.util.DeviceUtils;

/**
 * Description: 微信客户端
 */
public class WeixinHelper {

    public static boolean isInstalled(Context context) {
        return DeviceUtils.isPackageInstalled(context, "com.tencent.mm");
    }
}
