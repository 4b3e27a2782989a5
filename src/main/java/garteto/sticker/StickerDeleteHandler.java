/*
 * Pressing and dragging the icon do nothing; on release, removeCurrentSticker drops the view's
 * selected sticker, tells the listener and redraws.
 */
package garteto.sticker;

import android.view.MotionEvent;

/**
 * The close icon: releasing it deletes the selected sticker.
 */
public class StickerDeleteHandler implements StickerTouchCallback {

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
