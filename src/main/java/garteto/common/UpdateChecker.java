package garteto.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.prinotix.cardmaker.R;

/**
 * App update check. No update server is configured for this app, so a check finds the installed
 * version and reports it as the latest.
 */
public class UpdateChecker {
    private static final String TAG = "UpdateChecker";

    /**
     * @param showResult true when the user asked, so the result is shown; false for the silent
     *                   daily check, which only logs.
     */
    public static void checkUpdate(Context context, Activity activity, boolean showResult) {
        String versionName = getVersionName(context);
        Log.i(TAG, "checkUpdate: installed version " + versionName + ", no newer version known");
        if (showResult) {
            Toast.makeText(activity, activity.getString(R.string.update_latest_version, versionName), Toast.LENGTH_SHORT).show();
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
