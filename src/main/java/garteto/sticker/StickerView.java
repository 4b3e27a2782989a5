/*
 * Keeps an ordered list of stickers, where later ones draw over earlier ones, plus one selected
 * sticker that gets a frame and corner icons. Each gesture snapshots the selected sticker's matrix
 * into downMatrix. Each move rebuilds the matrix from that snapshot plus the whole gesture so far,
 * so changes never pile up. Gesture state (mode, pivot, start distance and angle) is set on the
 * first or second finger's down and read on move and up. Listener calls report adds, deletes,
 * touches, taps, double taps, drags and zooms.
 */
package garteto.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸画布: holds the stickers and draws them in order through their matrices. A touch selects
 * the top sticker under the finger; one finger drags it, two fingers or the corner icon zoom and
 * rotate it.
 */
public class StickerView extends View {
    /**
     * The gesture kind is set to drag or icon on the first finger's down, or to zoom on a second
     * finger's down, and is cleared to none on any finger's up.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private static final int MODE_ICON = 3;
    /**
     * Two taps on the same sticker less than this many milliseconds apart count as a double tap.
     */
    private static final long DOUBLE_TAP_TIMEOUT = 300;

    /**
     * Draw order is list order, so the last entry is on top; findSticker searches from the end for
     * the same reason.
     */
    protected List<Sticker> stickers = new ArrayList<>();
    /**
     * The last capture made by captureBitmap.
     */
    protected Bitmap cachedBitmap;

    /**
     * May be null. setCurrentSticker accepts any sticker, so this may not be in the list; onDraw
     * frames it only while the list holds it.
     */
    private Sticker currentSticker;
    private List<StickerIcon> icons = new ArrayList<>();
    private StickerIcon currentIcon;
    private boolean locked = false;
    private boolean constrained = false;
    private OperationListener operationListener;

    /**
     * Applied to the canvas before the stickers are drawn; an export scales it up.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * The selected sticker's matrix at the start of a gesture; moveMatrix is rebuilt from it on
     * each move.
     */
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * If the finger moves less than this on both axes between down and up, the gesture counts as a
     * tap.
     */
    private final int touchSlop;

    private int mode = MODE_NONE;
    private float downX;
    private float downY;
    /**
     * The pivot for zoom and rotate: the midpoint of the two fingers at the second finger's down,
     * or the sticker's mapped centre when an icon is pressed.
     */
    private float midX;
    private float midY;
    /**
     * The finger distance and angle in degrees at the start of the gesture; each move compares
     * against these, not against the previous move.
     */
    private float oldDistance;
    private float oldRotation;
    /**
     * The last tapped sticker (possibly null) and the uptime of that tap, used to detect double
     * taps.
     */
    private Sticker lastClicked;
    private long lastClickTime;

    public interface OperationListener {
        void onStickerAdded(StickerView stickerView, Sticker sticker);

        /**
         * A tap; the sticker is null when the tap hit no sticker.
         */
        void onStickerClicked(StickerView stickerView, Sticker sticker);

        void onStickerDeleted(StickerView stickerView, Sticker sticker);

        void onStickerMoved(StickerView stickerView, Sticker sticker);

        void onStickerTouched(StickerView stickerView, Sticker sticker);

        void onStickerZoomed(StickerView stickerView, Sticker sticker);

        void onStickerFlipped(StickerView stickerView, Sticker sticker);

        void onStickerDoubleTapped(StickerView stickerView, Sticker sticker);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.BLUE);
    }

    /**
     * Position 0 puts the sticker under all others, any other value on top. The new sticker
     * becomes the selected one.
     */
    public void addSticker(Sticker sticker, int position) {
        // Any nonzero position, including values beyond the list size, appends the sticker.
        if (position == 0) {
            stickers.add(0, sticker);
        } else {
            stickers.add(sticker);
        }
        currentSticker = sticker;
        if (operationListener != null) {
            operationListener.onStickerAdded(this, sticker);
        }
        postInvalidate();
    }

    public void removeCurrentSticker() {
        Sticker removed = currentSticker;
        // A selection that is null or already gone from the list is left alone, with no listener
        // call.
        if (removed == null || !stickers.remove(removed)) {
            return;
        }
        currentSticker = null;
        if (operationListener != null) {
            operationListener.onStickerDeleted(this, removed);
        }
        postInvalidate();
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public void setCurrentSticker(Sticker sticker) {
        this.currentSticker = sticker;
        postInvalidate();
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons = icons;
    }

    /**
     * A locked view ignores touches.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * When on, a dragged sticker that allows it keeps its centre on the view.
     */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OperationListener listener) {
        this.operationListener = listener;
    }

    public OperationListener getOnStickerOperationListener() {
        return operationListener;
    }

    public Matrix getImageMatrix() {
        return imageMatrix;
    }

    /**
     * Draws the view into a new bitmap of its own size, stamped with the given dpi.
     */
    public Bitmap captureBitmap(int resolution) {
        // A view not yet laid out has zero size, and Bitmap.createBitmap rejects that, so null is
        // returned instead.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        cachedBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        cachedBitmap.setDensity(resolution);
        // draw runs onDraw, so the capture applies imageMatrix and includes the frame unless the
        // selected sticker reports isScaled.
        draw(new Canvas(cachedBitmap));
        return cachedBitmap;
    }

    /**
     * Called after each sticker is drawn, with the sticker count and the index just drawn.
     */
    protected void drawReferenceLines(Canvas canvas, int stickerCount, int stickerIndex) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // imageMatrix wraps every sticker and the frame; each sticker deals with its own matrix
        // inside draw.
        canvas.concat(imageMatrix);
        int count = stickers.size();
        for (int i = 0; i < count; i++) {
            stickers.get(i).draw(canvas);
            drawReferenceLines(canvas, count, i);
        }
        Sticker sticker = currentSticker;
        // The frame is skipped during an export (isScaled), and when the selection was removed or
        // never added.
        if (sticker != null && !sticker.isScaled() && stickers.contains(sticker)) {
            drawFrame(canvas, sticker);
        }
        canvas.restore();
    }

    private void drawFrame(Canvas canvas, Sticker sticker) {
        float[] c = sticker.getMappedCorners();
        // The four lines run left-top, right-top, right-bottom, left-bottom and back, which is
        // corner pairs 0-1, 1-3, 3-2 and 2-0 in the corner list.
        canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
        canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
        canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
        canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
        for (StickerIcon icon : icons) {
            // Gravity times two is the corner's x index into c; for example, LEFT_BOTTOM (2) lands
            // on c[4] and c[5]. The positions set here are what findIcon tests on the next touch,
            // so icons react only after a frame has been drawn.
            int corner = icon.getGravity() * 2;
            icon.setPosition(c[corner], c[corner + 1]);
            icon.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // While locked, the base View handles the touch, so no sticker is selected, moved or
            // tapped.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the first two pointers are used. The running drag is replaced by zoom, with
                // a fresh snapshot of the matrix.
                if (currentSticker != null && event.getPointerCount() >= 2) {
                    mode = MODE_ZOOM;
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    downMatrix.set(currentSticker.getMatrix());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG && currentSticker != null) {
                    moveMatrix.set(downMatrix);
                    // The translation is the total offset since down; a down at (100, 100) and a
                    // finger now at (130, 90) move the snapshot by (30, -10).
                    moveMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    currentSticker.getMatrix().set(moveMatrix);
                    // The constraint is applied after the move, then refresh lets the sticker
                    // update for its new matrix.
                    constrainSticker(currentSticker);
                    currentSticker.refresh();
                    invalidate();
                } else if (mode == MODE_ZOOM && currentSticker != null && event.getPointerCount() >= 2) {
                    zoomAndRotate(distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)),
                            rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
                } else if (mode == MODE_ICON && currentIcon != null) {
                    // The icon's callback decides what a move means; handleMove uses the pivot and
                    // snapshot that onTouchDown set for icon mode.
                    currentIcon.onActionMove(this, event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the zoom. The remaining finger does nothing until a
                // new down, and the final up then reports neither a tap nor a move, because the
                // mode is none.
                if (mode == MODE_ZOOM && currentSticker != null && operationListener != null) {
                    operationListener.onStickerZoomed(this, currentSticker);
                }
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            default:
                break;
        }
        // Returning true keeps the later events of the gesture coming to this view.
        return true;
    }

    private void onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        // Icons are tested first, so a press on a corner icon wins over a sticker beneath it;
        // findIcon finds one only while a sticker is selected.
        currentIcon = findIcon(downX, downY);
        if (currentIcon != null) {
            mode = MODE_ICON;
            // For icon gestures the pivot is the sticker's centre, and the start distance and
            // angle run from there to the finger, so dragging the corner away from the centre
            // zooms the sticker up.
            float[] center = currentSticker.getMappedCenter();
            midX = center[0];
            midY = center[1];
            oldDistance = distance(midX, midY, downX, downY);
            oldRotation = rotation(midX, midY, downX, downY);
            downMatrix.set(currentSticker.getMatrix());
            currentIcon.onActionDown(this, event);
        } else {
            mode = MODE_DRAG;
            // A press on empty space selects nothing, which drops the frame.
            currentSticker = findSticker(downX, downY);
            if (currentSticker != null) {
                downMatrix.set(currentSticker.getMatrix());
                if (operationListener != null) {
                    operationListener.onStickerTouched(this, currentSticker);
                }
            }
        }
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {
        if (mode == MODE_ICON && currentIcon != null) {
            currentIcon.onActionUp(this, event);
        } else if (mode == MODE_DRAG) {
            // Each axis is checked on its own against the slop, not the straight-line distance.
            boolean tap = Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop;
            if (operationListener != null) {
                if (tap) {
                    long now = SystemClock.uptimeMillis();
                    // For example, taps on the same sticker at 1000 and 1250 ms are 250 ms apart,
                    // under 300, so the second tap reports a click and then a double tap. A tap on
                    // empty space still records a null lastClicked, which breaks the pair.
                    boolean doubleTap = currentSticker != null && currentSticker == lastClicked
                            && now - lastClickTime < DOUBLE_TAP_TIMEOUT;
                    lastClicked = currentSticker;
                    lastClickTime = now;
                    operationListener.onStickerClicked(this, currentSticker);
                    if (doubleTap) {
                        operationListener.onStickerDoubleTapped(this, currentSticker);
                    }
                } else if (currentSticker != null) {
                    // A drag that started off every sticker reports nothing.
                    operationListener.onStickerMoved(this, currentSticker);
                }
            }
        }
        mode = MODE_NONE;
        // Clearing the icon keeps the next gesture from reaching this icon unless it is pressed
        // again.
        currentIcon = null;
        invalidate();
    }

    /**
     * Zooms and turns the selected sticker about the sticker's centre so that its corner icon
     * follows the finger.
     */
    public void handleMove(MotionEvent event) {
        if (currentSticker == null) {
            return;
        }
        // Distance and angle are measured from the pivot to the touch; in icon mode the pivot is
        // the sticker's centre.
        zoomAndRotate(distance(midX, midY, event.getX(), event.getY()),
                rotation(midX, midY, event.getX(), event.getY()));
    }

    /**
     * Text stickers only zoom: their text box stays upright.
     */
    private void zoomAndRotate(float newDistance, float newRotation) {
        // A zero start distance, such as a press exactly at the pivot, would divide by zero, so
        // the move is ignored.
        if (oldDistance == 0) {
            return;
        }
        // For example, fingers 100 px apart at the start and 150 px apart now give a scale of 1.5
        // on both axes about the pivot.
        float scale = newDistance / oldDistance;
        moveMatrix.set(downMatrix);
        moveMatrix.postScale(scale, scale, midX, midY);
        if (!(currentSticker instanceof TextSticker)) {
            // The rotation is the change of angle in degrees; a jump across ±180, say from 170 to
            // -170, gives -340, which is the same turn as +20.
            moveMatrix.postRotate(newRotation - oldRotation, midX, midY);
        }
        currentSticker.getMatrix().set(moveMatrix);
        currentSticker.resize();
        invalidate();
    }

    private void constrainSticker(Sticker sticker) {
        // Both the view's switch and the sticker's own flag must be on.
        if (!constrained || !sticker.isConstrained()) {
            return;
        }
        // Only the centre is kept on the view, so up to half the sticker can hang off an edge. On
        // a 400 by 600 view, a centre at (-20, 700) shifts by (20, -100) to (0, 600).
        float[] center = sticker.getMappedCenter();
        float dx = 0;
        float dy = 0;
        if (center[0] < 0) {
            dx = -center[0];
        } else if (center[0] > getWidth()) {
            dx = getWidth() - center[0];
        }
        if (center[1] < 0) {
            dy = -center[1];
        } else if (center[1] > getHeight()) {
            dy = getHeight() - center[1];
        }
        sticker.getMatrix().postTranslate(dx, dy);
    }

    /**
     * The top sticker under the point. The card's background sticker is never picked, so a tap on
     * it counts as a tap on the card.
     */
    private Sticker findSticker(float x, float y) {
        // Walks from the top of the draw order down, so overlapping stickers resolve to the one
        // drawn last.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (sticker instanceof DrawableSticker && ((DrawableSticker) sticker).isFirstSticker()) {
                continue;
            }
            if (sticker.contains(x, y)) {
                return sticker;
            }
        }
        return null;
    }

    private StickerIcon findIcon(float x, float y) {
        if (currentSticker == null || icons == null) {
            return null;
        }
        // When hit circles overlap, the first icon in list order wins.
        for (StickerIcon icon : icons) {
            if (icon.contains(x, y)) {
                return icon;
            }
        }
        return null;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        // The angle is in degrees from -180 to 180; with the screen's y axis pointing down, larger
        // values turn clockwise, the same way postRotate turns.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
