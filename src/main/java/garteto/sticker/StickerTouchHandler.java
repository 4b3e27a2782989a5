/*
 * Forwards touch moves on a sticker view to its move handling and, on release, reports the current
 * sticker as zoomed to the view's operation listener.
 */
package garteto.sticker;

import android.view.MotionEvent;

public class StickerTouchHandler implements StickerTouchCallback {

  @Override public void onDown(StickerView stickerView, MotionEvent event) {

  }

  @Override public void onMove(StickerView stickerView, MotionEvent event) {
    stickerView.handleMove(event);
  }

  @Override public void onUp(StickerView stickerView, MotionEvent event) {
    if (stickerView.getOnStickerOperationListener() != null) {
      stickerView.getOnStickerOperationListener()
          .onStickerZoomed(stickerView, stickerView.getCurrentSticker());
    }
  }
}
