/*
 * Shows the image file at a given path in an ImageViewer dialog with the traditional alert theme,
 * decoding it with BitmapFactory.decodeFile when the dialog is shown.
 */
package garteto.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.BitmapFactory;

import garteto.viewer.ImageViewer;

public class ImageDialog {
    // 以给定标题显示指定路径的图片
    public static void showImageDialog(Activity activity, String title, String path) {

        ImageViewer imageViewer = new ImageViewer(activity);
        imageViewer.setStyle(AlertDialog.THEME_TRADITIONAL);
        imageViewer.show(title, BitmapFactory.decodeFile(path));
    }
}
