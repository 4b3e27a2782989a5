/*
 * Builds file locations and URIs for card images and launches the system crop screen. The path
 * builders derive a base name from an input path, strip known suffixes, make sure a directory
 * under external storage exists, and append a fixed suffix. Org and thumb paths for the same card
 * therefore share one base name. startCrop only sends the request; its result arrives later in the
 * activity's onActivityResult under request code 4099.
 */
package garteto.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import garteto.config.PathConfig;

public class ImageFileUtils {

    /**
     * Suffixes appended by getOrgImagePath and getThumbImagePath and stripped from titles by both,
     * so either path can be turned into the other.
     */
    public static String orgImageName = "card_org.img";
    public static String thumbImageName = "card_thumb.img";

    public static Uri getFileUri(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri imageUri;
        //如果是7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 (N) a content URI is built through this FileProvider authority; older
            // versions get a plain file URI.
            imageUri = FileProvider.getUriForFile(context.getApplicationContext(), "com.prinotix.cardmaker.fileProvider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        return imageUri;
    }

    /**
     * 剪裁图片
     *
     * @param activity     活动页
     * @param srcFileStr   源文件
     * @param dstFileStr   目标文件
     * @param outputWidth  输出的宽
     * @param outputHeight 输出的高
     * @return 剪裁后的文件地址
     */
    public static String startCrop(Activity activity, String srcFileStr, String dstFileStr,
                                   int outputWidth, int outputHeight) {
        if (srcFileStr == null || srcFileStr.isEmpty() || dstFileStr == null) {
            return null;
        }
        Uri sUri = getFileUri(activity, new File(srcFileStr)); //sourceFile

        final Intent intent = new Intent("com.android.camera.action.CROP");
        //7.0 需要添加权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the crop app read the content URI produced above.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(sUri, "image/*");
        //个人理解为true 剪裁后存储文件  false 不存储
        intent.putExtra("crop", "true");

        //图片比例
        if (outputWidth > 0 && outputHeight > 0) {
            intent.putExtra("aspectX", outputWidth);
            intent.putExtra("aspectY", outputHeight);
            //剪切后的图片尺寸
            intent.putExtra("outputX", outputWidth);
            intent.putExtra("outputY", outputHeight);
        }

        Uri dUri = Uri.fromFile(new File(dstFileStr));
        Log.i("CropImgUtils", "cropImage: dstFile ---" + dstFileStr);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, dUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, 4099);
        // The path is returned before the crop runs, so the file may not yet hold the cropped
        // image.
        return dstFileStr;
    }

    public static String getCropOutputPath(String fullPath) {
        if (fullPath == null) {
            return "";
        }
        String fileName = FileHelper.getFileNameFromPath(fullPath);
        String suffix = FileHelper.getFileExtension(fullPath);
        String outputPath = Environment.getExternalStorageDirectory().getPath() + File.separator + PathConfig.baseInfoImgDir;
        if (!(new File(outputPath).exists())) {
            createDirs(new File(outputPath));
        }

        // Strips every occurrence of the extension and of the _org and _thumb markers before
        // adding _org.jpg; e.g. a name photo_thumb.png becomes photo_org.jpg. The name is appended
        // to the directory with no separator between them.
        fileName = fileName.replace(("." + suffix), "");
        fileName = fileName.replace("_org", "");
        fileName = fileName.replace("_thumb", "");
        fileName = fileName + "_org.jpg";
        outputPath += fileName;
        return outputPath;
    }

    /**
     * Creates missing parents first by recursing up to the nearest existing ancestor, then makes
     * this directory; each step is logged.
     */
    private static void createDirs(File dstfile) {
        Log.i("CropImgUtils", "createDir: ");
        Log.i("CropImgUtils", "createDir: dstfile = " + dstfile.getAbsoluteFile() + " " + dstfile.exists());
        if (!dstfile.exists()) {
            createDirs(dstfile.getParentFile());
            boolean mkSuccess = dstfile.mkdir();
            Log.i("CropImgUtils", "createDir: 创建 = " + dstfile.getAbsoluteFile() + " " + mkSuccess);
        } else {
            Log.i("CropImgUtils", "createDir: 存在" + dstfile.getAbsoluteFile());
        }
    }

    public static String getOrgImagePath(String title) {
        if (!TextUtils.isEmpty(title)) {
            // Removing both fixed names lets an org or a thumb path map back to the same base;
            // e.g. if the name left is card7, the result ends in card7card_org.img inside the back
            // images directory.
            title = title.replace(orgImageName, "");

            title = title.replace(thumbImageName, "");
            String filename = FileHelper.getFileNameFromPath(title);

            String backImagePath = Environment.getExternalStorageDirectory().getPath() + File.separator + PathConfig.backImagesDir;
            if (!(new File(backImagePath).exists())) {
                createDirs(new File(backImagePath));
            }

            backImagePath += filename + orgImageName;
            if (!TextUtils.isEmpty(backImagePath))
                backImagePath = backImagePath.trim();
            return backImagePath;
        }
        // A null or empty title returns an empty string, not null.
        return "";
    }

    public static String getThumbImagePath(String title) {
        if (!TextUtils.isEmpty(title)) {
            title = title.replace(orgImageName, "");

            title = title.replace(thumbImageName, "");
            String filename = FileHelper.getFileNameFromPath(title);

            String backImagePath = Environment.getExternalStorageDirectory().getPath() + File.separator + PathConfig.backImagesDir;
            if (!(new File(backImagePath).exists())) {
                createDirs(new File(backImagePath));
            }

            backImagePath += filename + thumbImageName;
            if (!TextUtils.isEmpty(backImagePath))
                backImagePath = backImagePath.trim();
            return backImagePath;
        }
        return "";
    }

    public static String getThumbOutputPath(String fullPath) {
        if (fullPath == null) {
            return "";
        }
        String fileName = FileHelper.getFileNameFromPath(fullPath);
        String suffix = FileHelper.getFileExtension(fullPath);
        String outputPath = Environment.getExternalStorageDirectory().getPath() + "/" + PathConfig.baseInfoImgDir;
        if (!(new File(outputPath).exists())) {
            new File(outputPath).mkdirs();
        }

        fileName = fileName.replace(("." + suffix), "");
        fileName = fileName.replace("_org", "");
        fileName = fileName.replace("_thumb", "");
        // Same directory and stripping as getCropOutputPath; only the suffix _thumb.jpg differs,
        // so the crop and thumb outputs of one image share a base name.
        fileName = fileName + "_thumb.jpg";
        outputPath += fileName;
        return outputPath;
    }

}
