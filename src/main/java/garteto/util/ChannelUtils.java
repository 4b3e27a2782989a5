/*
 * Reads the build channel from the CHANNEL_NAME meta-data entry of the app's manifest and caches
 * it in a static field for the process. A missing or empty value becomes "empty_channel", which is
 * cached too, so the package lookup runs once.
 */
package garteto.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class ChannelUtils {

    /**
     * Holds the first resolved name and stays null until getChannelName completes.
     */
    private static String channelName;

    public static boolean isGoogleChannel(Context context) {
        String cn = getChannelName(context);
        // The comparison ignores case, so GOOGLE and Google both count.
        if (!TextUtils.isEmpty(cn) && "google".equals(cn.toLowerCase())) {
            return true;
        }
        return false;
    }

    public static String getChannelName(Context context) {
        if (!TextUtils.isEmpty(channelName))
            return channelName;
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String channel = appInfo.metaData == null ? null : appInfo.metaData.getString("CHANNEL_NAME");

        if (channel == null || channel.isEmpty()) {
            channel = "empty_channel";
        }
        Log.d("ChanalUtils", " msg == " + channel);
        channelName = channel;
        return channel;
    }
}
