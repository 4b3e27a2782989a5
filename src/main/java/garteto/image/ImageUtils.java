/*
 * One helper asks DeviceUtils whether a fixed package is installed. The other broadcasts a
 * media-scan request for a saved file.
 */
package garteto.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import garteto.util.DeviceUtils;

/**
 * Description: 图片保存相关
 */
public class ImageUtils {

    public static boolean isWeChatInstalled(Activity activity) {
        return DeviceUtils.isPackageInstalled(activity, "com.tencent.mm");
    }

    /**
     * 通知媒体库扫描文件，使其出现在相册中
     */
    public static void scanFile(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Uri.fromFile makes a file Uri, so path must be a local file path.
        intent.setData(Uri.fromFile(new File(path)));
        activity.sendBroadcast(intent);
    }
}
