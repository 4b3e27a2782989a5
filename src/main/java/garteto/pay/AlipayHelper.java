/*
 * Checks for the payment app's package, then opens a pay code in that app through a deep link.
 */
package garteto.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import garteto.util.DeviceUtils;

/**
 * Description: 支付宝转账，交给支付宝客户端打开收款码，应用内不付款
 */
public class AlipayHelper {

    public static boolean isAvailable(Context context) {
        return DeviceUtils.isPackageInstalled(context, "com.eg.android.AlipayGphone");
    }

    /**
     * @param code 收款码 qr.alipay.com/ 后面的部分
     */
    public static void openPayCode(Activity activity, String code) {
        // The full pay-code address is percent-encoded as one value, so it cannot split the outer
        // link.
        String url = "alipayqr://platformapi/startapp?saId=10000007&qrcode="
                + Uri.encode("https://qr.alipay.com/" + code);
        // Call isAvailable first; without a handler, startActivity throws.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
