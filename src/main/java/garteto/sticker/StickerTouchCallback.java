package garteto.sticker;

import android.view.MotionEvent;

/**
 * What a corner icon does when it is pressed, dragged and released.
 */
public interface StickerTouchCallback {
    void onDown(StickerView stickerView, MotionEvent event);

    void onMove(StickerView stickerView, MotionEvent event);

    void onUp(StickerView stickerView, MotionEvent event);
}
