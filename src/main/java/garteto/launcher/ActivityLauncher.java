package garteto.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import garteto.util.ToastUtils;

public class ActivityLauncher {

    /**
     * Opens this app's page in an app market for result. marketPackage picks the market app; null
     * lets the system choose one.
     */
    public static void launchActivity(Activity activity, String marketPackage, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        if (marketPackage != null) {
            intent.setPackage(marketPackage);
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(activity, "未找到应用市场");
        }
    }
}
