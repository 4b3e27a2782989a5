/*
 * Opens a configured jump URL from an activity after recording a statistics event, handing one
 * marketplace host to an app and other http links to a browser.
 */
package garteto.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.prinotix.service.database.entities.SwitchOnOff;

public class SwitchJumper {
    /**
     * @return 1：以浏览器打开链接；0：打开淘宝链接；-1：未跳转
     */
    public static int openJumpUrl(Activity activity, SwitchOnOff config, int requestId, String umengKey) {
        if (config == null) {
            return -1;
        }
        if (TextUtils.isEmpty(config.getJumpUrl())) {
            return -1;
        }
        com.baidu.mobstat.StatService.onEvent(activity, umengKey, config.getJumpUrl(), 1);
        // This host check comes before the http check, since such links also contain http and
        // would otherwise open in the browser. The event is logged before both checks, so it is
        // recorded even when nothing opens.
        if (config.getJumpUrl().contains("taobao.com")) {
            AppLauncher.openTaobaoForResult(activity, config, requestId);
            return 0;
        } else if (config.getJumpUrl().contains("http")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.getJumpUrl()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            return 1;
        }
        return -1;
    }
}
