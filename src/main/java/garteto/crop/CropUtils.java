/*
 * Starts a uCrop crop of a local image file into an output file and returns at once; the cropped
 * result comes back to the passed activity. Width and height serve as the aspect ratio and, when
 * large enough, as the maximum output size. The output is PNG at quality 100.
 */
package garteto.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.yalantis.ucrop.UCrop;

import java.io.File;

public class CropUtils {

    public static void cropImage(Activity activity,String srcPath, int width, int height,String out,boolean selfUi) {
        if (TextUtils.isEmpty(srcPath)) {
            return;
        }
        UCrop ucrop = UCrop.of(toUri(srcPath), Uri.fromFile(new File(out)));

        //超出部分图片裁剪
        float wp = width;
        float hp = height;
        // Width 3 and height 4 fix a 3:4 ratio; a zero or negative side leaves the ratio free.
        if (wp > 0 && hp > 0)
            ucrop = ucrop.withAspectRatio(wp, hp);

        //最大尺寸
        // Sizes of 10 or less skip the size cap and keep only the ratio.
        if (width > 10 && height > 10) {
            ucrop = ucrop.withMaxResultSize(width, height);
        }
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        options.setFreeStyleCropEnabled(selfUi);
        ucrop.withOptions(options);
        ucrop.start(activity);
    }

    public static Uri toUri(String path) {
        return Uri.fromFile(new File(path));
    }
}
