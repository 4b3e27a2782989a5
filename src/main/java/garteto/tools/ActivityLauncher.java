package garteto.tools;

import android.app.Activity;
import android.content.Intent;

import garteto.util.DeviceUtils;

public class ActivityLauncher {
    /**
     * The scanner is the separate card OCR app.
     */
    public static final String SCAN_PACKAGE = "com.prinotix.cardocr";

    public static boolean isScanAvailable(Activity activity) {
        return DeviceUtils.isPackageInstalled(activity, SCAN_PACKAGE);
    }

    /**
     * Starts the launcher activity of the given package for a result. Nothing happens when the
     * package is not installed.
     */
    public static void launchForResult(Activity activity, String packageName, int requestCode) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
