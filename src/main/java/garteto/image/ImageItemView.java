/*
 * Shows one card image. getMask installs a light gray background lazily, and recycle clears only
 * the image, so that background stays.
 */
package garteto.image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Description: 分享页中显示一张名片图片的页面
 */
public class ImageItemView extends ImageView {

    private Drawable mask;

    public ImageItemView(Context context) {
        super(context);
    }

    /**
     * 页面底色，图片加载出来之前标出页面的位置
     */
    public Drawable getMask() {
        // The drawable is created and set once; later calls return the same one.
        if (mask == null) {
            mask = new ColorDrawable(Color.LTGRAY);
            setBackgroundDrawable(mask);
        }
        return mask;
    }

    /**
     * 复用之前清掉旧图片
     */
    public void recycle() {
        setImageDrawable(null);
    }
}
