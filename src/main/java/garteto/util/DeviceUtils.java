/*
 * Holds screen metrics captured by initScreen in static fields and offers small device helpers: a
 * timestamp-prefixed name, the external storage path, and the package-installed check that
 * AppLauncher uses before launching other apps.
 */
package garteto.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceUtils {
    /**
     * Both stay 0 until initScreen has run; shortSide is the smaller of width and height, so it
     * does not change between portrait and landscape.
     */
    public static int shortSide, longSide;

    public static float density, densityDpi;

    private static ActivityManager activityManager;

    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static int getShortSide() {
        return shortSide;
    }

    /**
     * Prefixes name with the current time as 14 digits in yyyyMMddHHmmss order, so two names built
     * from the same name within one second are identical.
     */
    public static String timestampedName(Context ctx, String name) {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

        return sdf.format(d) + name;
    }

    public static void initScreen(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int h = display.getHeight();
        int w = display.getWidth();

        // Example: a 1080x1920 display gives shortSide 1080 and longSide 1920, and the same
        // display rotated to 1920x1080 gives the same two values.
        DeviceUtils.shortSide = w > h ? h : w;
        DeviceUtils.longSide = w > h ? w : h;

        DeviceUtils.density = dm.density;
        DeviceUtils.densityDpi = dm.densityDpi;

        DeviceUtils.activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

    }

    /**
     * 获取外部存储卡路径
     */
    public static String getExternalStoragePath() {
        File path = Environment.getExternalStorageDirectory();
        // Returns an empty string rather than null when no external directory is reported.
        if (path == null) {
            return "";
        } else {
            return path.getPath();
        }
    }

    /**
     * 根据包名，检测应用是否安装
     *
     * @param packageName:应用程序包名,例"com.tencent.mm",微信客户端包名
     * @return 是否已安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Null or empty names return false without asking the package manager; otherwise
        // NameNotFoundException is the only signal that the package is not installed.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
