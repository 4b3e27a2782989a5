/*
 * Shows a bitmap under a title in an alert dialog built on the held activity, themed with the
 * number last given to setStyle.
 */
package garteto.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Description: 带标题的图片对话框
 */
public class ImageViewer {

    private final Activity activity;
    /**
     * Theme id passed to AlertDialog.Builder; it stays 0 until setStyle is called, and 0 makes the
     * builder use its default alert theme.
     */
    private int style;

    public ImageViewer(Activity activity) {
        this.activity = activity;
    }

    /**
     * 对话框主题，例如 AlertDialog.THEME_TRADITIONAL (1)
     */
    public void setStyle(int style) {
        this.style = style;
    }

    public void show(String title, Bitmap bitmap) {
        ImageView imageView = new ImageView(activity);
        // Lets the view resize to the bitmap's aspect ratio instead of keeping blank bands around
        // it.
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        new AlertDialog.Builder(activity, style)
                .setTitle(title)
                .setView(imageView)
                .show();
    }
}
