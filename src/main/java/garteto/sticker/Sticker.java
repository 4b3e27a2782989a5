package garteto.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.prinotix.jsonBean.ItemBean;

import garteto.util.FileHelper;

/**
 * 贴纸基类: 内容框 (0, 0, getWidth(), getHeight()) 经 matrix 映射到视图上.
 */
public abstract class Sticker {

    protected float offsetX;
    protected float offsetY;
    protected float baseWidth;
    protected float baseHeight;
    /**
     * Whether draw() applies the matrix to the canvas. TextSticker maps its text box through the
     * matrix itself and draws without it.
     */
    protected boolean hasMatrix = false;
    protected final Matrix matrix = new Matrix();
    /**
     * The card area the sticker sits in; positions in toBean are fractions of it.
     */
    protected RectF viewRect;
    /**
     * Set by applyScale while the view is drawn into an export bitmap, so no selection frame is
     * drawn around the sticker.
     */
    protected boolean scaled = false;
    protected boolean constrained = true;
    private String name;
    private float unitScale = 1f;
    private float templateRate = 1f;
    private final float[] values = new float[9];

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Sticker replaceDrawable(Drawable drawable);

    public Sticker setX(float x) {
        this.offsetX = x;
        return this;
    }

    public Sticker setY(float y) {
        this.offsetY = y;
        return this;
    }

    public Sticker setScaleX(float width) {
        this.baseWidth = width;
        return this;
    }

    public Sticker setScaleY(float height) {
        this.baseHeight = height;
        return this;
    }

    /**
     * Places the sticker once its geometry is set.
     */
    public abstract Sticker initialize();

    /**
     * Brings the sticker's own layout in line with its matrix after the matrix changed.
     */
    public Sticker resize() {
        return this;
    }

    /**
     * The name is stored without its folder: loading a draft puts the draft folder in front of it
     * again.
     */
    public ItemBean toBean(String path) {
        ItemBean bean = new ItemBean();
        bean.setName(FileHelper.getFileName(name));
        return bean;
    }

    public Sticker setRectF(RectF rect) {
        this.viewRect = rect;
        return this;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void release() {
    }

    /**
     * Brings the sticker in line with a moved matrix, keeping its layout.
     */
    public void refresh() {
    }

    /**
     * Undoes the export state, so the sticker draws as on screen.
     */
    public void reset() {
        scaled = false;
    }

    /**
     * Called around an export: true with the export rate before the capture, false with its
     * inverse after. The view's image matrix does the scaling; the sticker only records the state.
     */
    public void applyScale(boolean scaled, float rate) {
        this.scaled = scaled;
    }

    public boolean isScaled() {
        return scaled;
    }

    public float getPositionX() {
        matrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    public float getPositionY() {
        matrix.getValues(values);
        return values[Matrix.MTRANS_Y];
    }

    /**
     * The length of the matrix's x axis, e.g. 1.5 after a 1.5 zoom, whatever the rotation.
     */
    public float getCurrentScale() {
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public float getCurrentWidth() {
        return getCurrentScale() * getWidth();
    }

    public float getCurrentHeight() {
        float[] scales = StickerUtils.getScaleValues(matrix, null);
        return getCurrentScale() * scales[1] * getHeight();
    }

    /**
     * The sticker's corners on the view: left-top, right-top, left-bottom, right-bottom.
     */
    public float[] getMappedCorners() {
        float[] corners = new float[]{0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    public float[] getMappedCenter() {
        float[] center = new float[]{getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        return center;
    }

    /**
     * Whether the view point lies inside the sticker's (possibly rotated) box.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = new float[]{x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    public Sticker setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public Sticker setUnitScale(float unitScale) {
        this.unitScale = unitScale;
        return this;
    }

    public Sticker setTemplateRate(float templateRate) {
        this.templateRate = templateRate;
        return this;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public boolean isConstrained() {
        return constrained;
    }
}
