/*
 * Each icon holds a drawable, the corner index it sits on and a touch callback. StickerView sets
 * its position from the selected sticker's mapped corners on each frame, then draws it, tests
 * touches against it, and passes down, move and up events on to the callback.
 */
package garteto.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * An icon drawn on one corner of the selected sticker; touches on it go to its event.
 */
public class StickerIcon {
    /**
     * Gravity values double as indexes into getMappedCorners: gravity times two is the x entry, so
     * RIGHT_BOTTOM (3) reads entries 6 and 7.
     */
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTTOM = 3;

    private final Drawable drawable;
    private final int gravity;
    private float iconSize = 30f;
    private float x;
    private float y;
    private StickerTouchCallback iconEvent;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(StickerTouchCallback iconEvent) {
        this.iconEvent = iconEvent;
    }

    /**
     * The icon's radius in pixels.
     */
    public void setIconSize(float iconSize) {
        this.iconSize = iconSize;
    }

    public int getGravity() {
        return gravity;
    }

    void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    float getX() {
        return x;
    }

    float getY() {
        return y;
    }

    void draw(Canvas canvas) {
        if (drawable != null) {
            // The bounds form a square of side 2 * iconSize centred on the corner and truncated to
            // ints; a radius of 30 at (100, 50) gives 70,20 to 130,80.
            drawable.setBounds((int) (x - iconSize), (int) (y - iconSize), (int) (x + iconSize), (int) (y + iconSize));
            drawable.draw(canvas);
        }
    }

    boolean contains(float touchX, float touchY) {
        // The hit circle is 1.5 times the drawn radius (45 px for the default 30), so touches a
        // little outside the drawing still count.
        return Math.hypot(touchX - x, touchY - y) <= iconSize * 1.5f;
    }

    void onActionDown(StickerView stickerView, MotionEvent event) {
        // With no callback set, the icon still takes the touch, because StickerView enters icon
        // mode, but nothing happens.
        if (iconEvent != null) {
            iconEvent.onDown(stickerView, event);
        }
    }

    void onActionMove(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onMove(stickerView, event);
        }
    }

    void onActionUp(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onUp(stickerView, event);
        }
    }
}
