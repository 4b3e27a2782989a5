package garteto.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * App update check. No update server is configured for this app, so a check finds the installed
 * version and reports it as the latest.
 */
public class UpdateChecker {
    private static final String TAG = "UpdateChecker";

    public static void checkUpdate(Context context, Activity activity, boolean showResult) {
        Log.i(TAG, "checkUpdate: installed version " + getVersionName(context) + ", no newer version known");
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
