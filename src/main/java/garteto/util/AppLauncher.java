/*
 * Launches other apps and copies text for the user, reporting each action as a StatService event
 * under the sharePage id. openTaobao funnels into openTaobaoForResult, which first calls
 * ensureTaobaoInstalled. That check and openWeChat both rely on DeviceUtils.isPackageInstalled and
 * show their own toast when the package is missing, so callers need no further handling.
 */
package garteto.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.prinotix.service.database.entities.SwitchOnOff;
import com.mob.MobSDK;

/**
 * Description: App启动
 */
public class AppLauncher {

    /**
     * 打开微信
     */
    public static void openWeChat(Activity activity) {
        // 跳转到微信客户端
        if (DeviceUtils.isPackageInstalled(activity, "com.tencent.mm")) {
            // An explicit ACTION_MAIN/LAUNCHER intent aimed at the package's launcher activity;
            // FLAG_ACTIVITY_NEW_TASK starts it in its own task rather than on top of the caller's.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            activity.startActivity(intent);
            StatService.onEvent(MobSDK.getContext(), EventNames.sharePage, "jump_wechat", 1);
        } else ToastUtils.showToast(activity, "请安装微信客户端");
    }

    /**
     * 打开淘宝
     */
    public static void openTaobao(Activity activity, SwitchOnOff switchOnOff) {
        // A requestCode of -1 makes openTaobaoForResult take the plain startActivity branch.
        openTaobaoForResult(activity, switchOnOff, -1);
    }

    /**
     * 打开淘宝(可指定返回结果)
     */
    public static void openTaobaoForResult(Activity activity, SwitchOnOff switchOnOff, int requestCode) {
        // Logged before the install check, so it counts every attempt, including those where the
        // package is missing.
        StatService.onEvent(MobSDK.getContext(), EventNames.sharePage, "bt_on_print", 1);
        if (ensureTaobaoInstalled(activity)) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                String jumpUrl = "https://shop.example/search.htm?search=y";
                // A null switchOnOff, or one with an empty jump URL, keeps the default search URL.
                if (switchOnOff != null && !StringUtils.isNullOrEmpty(switchOnOff.getJumpUrl())) {
                    jumpUrl = switchOnOff.getJumpUrl();
                    Log.i("TaoBaoUtils", "goTaobao: switchOnOff" + switchOnOff.toString());
                }

                intent.setData(Uri.parse(jumpUrl));

                // setPackage restricts the VIEW intent to that one package, so the URL is not
                // offered to other apps.
                intent.setPackage("com.taobao.taobao");
                // Only a positive requestCode uses startActivityForResult; 0 or a negative value
                // starts the activity without expecting a result.
                if (requestCode > 0) activity.startActivityForResult(intent, requestCode);
                else activity.startActivity(intent);
                StatService.onEvent(MobSDK.getContext(), EventNames.sharePage, "print_taobao", 1);
            } catch (Exception e) {
                // Any failure to start, such as no activity handling the URL, is logged and
                // swallowed, so print_taobao above is counted only after a successful start.
                Log.i("TaoBaoUtils", "goTaobao: e" + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copyToClipboard(Context context, String text) {
        // Null or empty text does nothing: nothing is copied and no toast is shown.
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
            Toast.makeText(context, "名片序列号:" + text + "已复制,请粘贴给客服", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * 确保已安装了淘宝客户端
     */
    public static boolean ensureTaobaoInstalled(Context context) {
        if (DeviceUtils.isPackageInstalled(context, "com.taobao.taobao")) return true;
        else ToastUtils.showToast(context, "请安装淘宝客户端");
        return false;
    }
}
