/*
 * Keeps one image or QR code sticker's drawable together with its placement. The fluent setters
 * only fill offsetX, offsetY, baseWidth and baseHeight, which are inherited from Sticker.
 * initialize turns the offset into matrix, and draw applies matrix before drawing the drawable at
 * its base size. toBean saves the bitmap and records the transformed box relative to viewRect.
 */
package garteto.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.zxing.Result;
import com.prinotix.jsonBean.ItemBean;

import garteto.util.BitmapUtils;
import garteto.util.FileHelper;

/**
 * 图片或二维码贴纸: the drawable fills the box (0, 0, width, height), so a replaced image keeps the
 * sticker's size.
 */
public class DrawableSticker extends Sticker {
    private Drawable drawable;
    private boolean qr;
    private Result qrResult;
    private String path;
    private boolean firstSticker;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    public DrawableSticker setQr(boolean qr) {
        this.qr = qr;
        return this;
    }

    public DrawableSticker setQrResult(Result qrResult) {
        this.qrResult = qrResult;
        return this;
    }

    /**
     * Values set here reach the drawing only after initialize rebuilds matrix from them.
     */
    public DrawableSticker setLeft(float left) {
        this.offsetX = left;
        return this;
    }

    public DrawableSticker setTop(float top) {
        this.offsetY = top;
        return this;
    }

    public DrawableSticker setWidth(float width) {
        this.baseWidth = width;
        return this;
    }

    public DrawableSticker setHeight(float height) {
        this.baseHeight = height;
        return this;
    }

    /**
     * The name is the image's path, so it is also where the image is read from again.
     */
    @Override
    public DrawableSticker setName(String name) {
        super.setName(name);
        this.path = name;
        return this;
    }

    public DrawableSticker setImageDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public DrawableSticker setContainerRect(RectF rect) {
        setRectF(rect);
        return this;
    }

    @Override
    public Sticker initialize() {
        // The reset drops any earlier scale or rotation, leaving a pure translation to (offsetX,
        // offsetY).
        matrix.reset();
        matrix.postTranslate(offsetX, offsetY);
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        // save and restore keep matrix from affecting later drawing on the same canvas.
        canvas.save();
        canvas.concat(matrix);
        // Sizes are truncated to int here: a base width of 120.7 draws 120 pixels wide.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return (int) baseWidth;
    }

    @Override
    public int getHeight() {
        return (int) baseHeight;
    }

    @Override
    public Sticker replaceDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    /**
     * Like setImageDrawable, this swaps only the drawable and leaves size and matrix alone.
     */
    public void setDrawable(Drawable drawable) {
        replaceDrawable(drawable);
    }

    /**
     * The image is written into the draft folder under its own file name, and the item records the
     * box as fractions of the card.
     */
    @Override
    public ItemBean toBean(String path) {
        ItemBean bean = super.toBean(path);
        bean.setKind(qr ? ItemBean.KIND_QRCODE : ItemBean.KIND_IMAGE);
        Bitmap bitmap = getBitmap();
        if (bitmap != null && path != null) {
            // Here path is the parameter, not the field. It is joined straight to the file name as
            // a folder prefix, so it must end with a separator.
            BitmapUtils.saveBitmap(path + FileHelper.getFileName(getName()), bitmap);
        }
        float[] corners = getMappedCorners();
        // Left and top take the smaller x of corner entries 0 and 6 and the smaller y of entries 1
        // and 7, as fractions of the view. For example, x values 50 and 40 in a 400-wide view give
        // a left of 0.1.
        bean.setLeft(Math.min(corners[0], corners[6]) / viewRect.width());
        bean.setTop(Math.min(corners[1], corners[7]) / viewRect.height());
        // Width uses the current scaled size: 200 in a 400-wide view gives 0.5.
        bean.setWidth(getCurrentWidth() / viewRect.width());
        bean.setHeight(getCurrentHeight() / viewRect.height());
        return bean;
    }

    public DrawableSticker setFirstSticker(boolean firstSticker) {
        this.firstSticker = firstSticker;
        return this;
    }

    /**
     * The first sticker of a card is its background.
     */
    public boolean isFirstSticker() {
        return firstSticker;
    }

    public boolean isQr() {
        return qr;
    }

    public boolean isQrCode() {
        return qr;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getBitmap() {
        // A null drawable or any drawable that is not a bitmap gives null, and toBean then saves
        // no image.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    public float getScale() {
        return getCurrentScale();
    }
}
