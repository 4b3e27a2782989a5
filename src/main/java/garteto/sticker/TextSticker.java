/*
 * Renders text as a sticker: a StaticLayout of the text is drawn at the top-left of textRect, the
 * box got by mapping baseRect, the drawable's intrinsic size, through the sticker matrix.
 * initPosition must run first; it moves the matrix by the stored offsets, sets initialized, and
 * once widens the box until the text is no taller than at the container's width. Later, the text,
 * typeface and size setters call resizeRect, which stretches the matrix so the box is at least one
 * glyph wide and as tall as the text, then relays the text. toBean exports the box as fractions of
 * viewRect.
 */
package garteto.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import com.prinotix.cardmaker.R;
import com.prinotix.jsonBean.ItemBean;

import garteto.util.StringUtils;
import garteto.util.TextHelper;

/**
 * Drawable
 * TextPaint + dynamic layout ->  textView
 */
public class TextSticker extends Sticker {
    /** 此类extend Sticker, 有两个RectF baseRect, 和textRect, 以及matrix.
     * 其中baseRect, 表示的是内容背景的矩阵区域.
     * textRect, 表示的是文字应该排列的矩形区域.
     *
     *  1. 文字框应该随着背景框的大小改变而改变(放大缩小).
     *  2. baseRect, 直接与背景图片的width height相同, 然后通过matrix映射之后获得mappedRect, 它们的是相同的矩形区域.
     *  3. 而textRect, 其长宽, 起始点, 变化情况应该对应baseRect
     *
     * */

    String logTag = "TextStickerTAG";
    private final Context context;

    /**
     * Paint for the text; its size is kept equal to maxTextSize, and every layout in this class is
     * built from it.
     */
    private final TextPaint textPaint;

    //背景, 只有背景是可以拖拽放大缩小, 文字根据这两个框进行调整.
    private Drawable drawable;
    // 背景框.
    private RectF baseRect;
    // 文字框.
    private RectF textRect;
    private float minTextSize;
    private float maxTextSize;
    private String font;
    private Layout.Alignment alignment;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
    private String text;
    /**
     * Keeps the first non-empty text passed to setText; later calls change only text.
     */
    private String originalText;
    /**
     * Null until initPosition, resizeRect or updateLayout builds it; draw needs one of them to
     * have run.
     */
    private StaticLayout layout;
    private final Paint strokePaint;
    /**
     * Kept beside the paint color so toBean can write it as hex.
     */
    private int textColor = Color.WHITE;

    /**
     * Text size bounds in sp; the constructor converts them with scaledDensity, so at 2.0 the
     * maximum starts as 140 px.
     */
    private static final float MAX_TEXT_SIZE_SP = 70f;
    private static final float MIN_TEXT_SIZE_SP = 6f;

    /**
     * Scratch bounds reused by glyph-width measuring in resizeRect.
     */
    private Rect measureRect;

    /**
     * Arms the one-time widening pass in initPosition, which clears it; the setter can re-arm it.
     */
    private boolean needsInitialResize = true;

    /**
     * Set by initPosition; until then the text, typeface and size setters only store values and do
     * not resize.
     */
    private boolean initialized = false;

    /**
     * Reused output of getMappedRect; after initPosition or resizeRect, textRect is this same
     * object, so each mapping also rewrites textRect.
     */
    RectF mappedRect = new RectF();

    private boolean needsRelayout = true;

    public TextSticker(Context context) {
        this(context, null);

    }

    /**
     * A null drawable is replaced by a transparent background resource, whose intrinsic size then
     * drives getWidth and getHeight.
     */
    public TextSticker(Context context, Drawable drawable) {
        this.context = context;
        this.drawable = drawable;

        if (drawable == null) {
            this.drawable =
                    ContextCompat.getDrawable(context, R.drawable.sticker_transparent_background);
        }
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(5f);
        baseRect = new RectF(0, 0, getWidth(), getHeight());
        textRect = new RectF(0, 0, getDefaultWidth(), getDefaultHeight());

        minTextSize = spToPx(MIN_TEXT_SIZE_SP);
        maxTextSize = spToPx(MAX_TEXT_SIZE_SP);

        alignment = Layout.Alignment.ALIGN_NORMAL;
        textPaint.setTextSize(maxTextSize);
        measureRect = new Rect();
    }

    /**
     * Uses scaledDensity, so the user's font scale affects the result; e.g. 6 sp at 3.0 gives 18
     * px.
     */
    private float spToPx(float sp) {
        return sp * context.getResources()
                .getDisplayMetrics().scaledDensity;
    }

    /**
     * 本类 预留所有set方法, 此处将参数写入
     */
    @Override
    public ItemBean toBean(String path) {
        ItemBean bean = super.toBean(path);

        bean.setKind("text");
        String text = getText();
        bean.setContents(text);
        String hexString = TextHelper.colorToHex(textColor);
        Log.i(logTag, "toDraft: strColor= " + hexString);
        bean.setColor(hexString);
        //不确定添加什么值
        bean.setFont(font);

        // Position and size are stored as fractions of viewRect from the superclass; e.g.
        // textRect.left 108 in a 1080-wide view gives 0.1.
        float dX = textRect.left / viewRect.width();
        bean.setLeft(dX);
        float dY = textRect.top / viewRect.height();
        bean.setTop(dY);
        float dWidth = textRect.width() / viewRect.width();
        bean.setWidth(dWidth);
        float dHeight = textRect.height() / viewRect.height();
        bean.setHeight(dHeight);
        Log.i(logTag, "toDraft: maxTextSizePixels =" + maxTextSize);
        // Size is the pixel text size as a string, e.g. "140.0", not sp.
        bean.setSize(maxTextSize + "");
        return bean;
    }

    public String getFont() {
        return font;
    }

    public TextSticker setFont(String font) {
        this.font = font;
        return this;
    }

    /** 整个矩形设值 */
    @Override
    public Sticker setRectF(RectF baseRect) {
        // Hands the rectangle to the superclass setRectF through setBaseRect; this class's own
        // baseRect field is not changed.
        this.setBaseRect(baseRect);
        return this;
    }

    /** 设置origin x值 */
    public TextSticker setOffsetX(float x) {
        // The offset is applied only when initPosition translates the matrix by it, and
        // setDrawable uses it to place textRect.
        this.offsetX = x;
        return this;
    }

    /** 设置origin Y值 */
    public TextSticker setOffsetY(float y) {
        this.offsetY = y;
        return this;
    }

    public TextSticker setBaseWidth(float width) {
        // Base width and height are read only when drawable is null, by getWidth, getHeight and
        // the default-size getters.
        this.baseWidth = width;
        return this;
    }

    public TextSticker setLineSpacing(float add, float multiplier) {
        // Values apply to layouts built afterwards; updateLayout resets the extra spacing.
        lineSpacingMultiplier = multiplier;
        lineSpacingExtra = add;
        return this;
    }

    public TextSticker setTextColor(int color) {
        textPaint.setColor(color);
        textColor = color;
        return this;
    }

    /** 设置字体 */
    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        //在画布之后才设值, 所以需要自己手动reset
        if (initialized) {
            resizeRect();
        }
        return this;
    }

    public TextSticker setNeedsInitialResize(boolean needsInitialResize) {
        this.needsInitialResize = needsInitialResize;
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws in the sticker's matrix space when hasMatrix is set, with the layout's origin
        // moved to textRect's top-left; save and restore keep both changes off the caller's
        // canvas.
        canvas.save();
        if (hasMatrix) {
            canvas.concat(matrix);
        }
        canvas.translate(textRect.left, textRect.top);
        layout.draw(canvas);
        canvas.restore();
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    @Override
    public Sticker replaceDrawable(Drawable drawable) {
        this.setDrawable(drawable);
        return this;
    }

    /**
     * 根据原始矩形set值.
     */

    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
    // Resets both boxes from the new drawable's size, baseRect at the origin and textRect shifted
    // by the offsets; e.g. a 200x80 drawable with offsets 50,30 gives textRect 50,30,250,110. The
    // matrix and layout are left as they are.
    baseRect.set(0, 0, getWidth(), getHeight());
        textRect.set(offsetX, offsetY, offsetX + getWidth(), offsetY + getHeight());
        return this;
    }

    /**
     * 所谓baseRect,就是原始图片所在的矩形区域.
     * mappedRect, 就是对图片应用了matrix映射之后得到的新矩形区域(这个应该就是初始化区域了).
     *
     * @param mappedRect
     * @return this sticker
     */

    public TextSticker setBaseRect(RectF mappedRect) {
        super.setRectF(mappedRect);
        return this;
    }

    public float getDefaultWidth() {
        if (drawable != null) {
            return drawable.getIntrinsicWidth();
        }
        return baseWidth;
    }

    public TextSticker setText(String text) {
        Log.i(logTag, "setText: text =" + text);
        this.text = text;
        if (TextUtils.isEmpty(originalText)) {
            originalText = text;
        }
        if (initialized) {
            resizeRect();
        }
        return this;
    }

    /**
     * 避免原始width/height数值 被其他方法修改
     */
    public float getDefaultHeight() {
        if (drawable != null) {
            return drawable.getIntrinsicHeight();
        }
        return baseHeight;
    }

    public String getText() {
        return text;
    }

    @Override
    public Sticker setX(float x) {
        return this.setOffsetX(x);
    }

    @Override
    public int getWidth() {
        if (drawable != null) {
            return drawable.getIntrinsicWidth();
        }
        // Rounds the base size up, e.g. 120.2 becomes 121.
        return (int) Math.ceil(baseWidth);
    }

    @Override
    public Sticker setY(float y) {
        return this.setOffsetY(y);
    }

    @Override
    public int getHeight() {
        if (drawable != null) {
            return drawable.getIntrinsicHeight();
        }
        return (int) Math.ceil(baseHeight);
    }

    @Override
    public Sticker setScaleX(float width) {
        return this.setBaseWidth(width);
    }

    @Override
    public Sticker setScaleY(float height) {
        return this.setBaseHeight(height);
    }

    @Override
    public void release() {
        super.release();
        // After release the size getters fall back to baseWidth and baseHeight.
        if (drawable != null) {
            drawable = null;
        }
    }

    public TextSticker setBaseHeight(float height) {
        this.baseHeight = height;
        return this;
    }

    public TextSticker resizeRect() {
        // Takes the shared mappedRect as textRect, so the changes below also land in mappedRect
        // until the next mapping overwrites them.
        textRect = getMappedRect();
        int height = (int) textRect.height();
        int width = (int) textRect.width();
        // Null or empty text leaves the box and layout as they are.
        if (!StringUtils.isNullOrEmpty(text)) {
            // A box under 1 px wide returns early, before minWidth / width below could divide by
            // zero.
            if (width <= 0) {
                return this;
            }
            // Width of one glyph, 'A' or '中', at the current text size; the box must hold at least
            // that.
            float minWidth =
                    TextWidthUtils.getMinCharWidth(textPaint, text, measureRect);
            // Layout width is the box width plus one, rounded up, e.g. 199.5 becomes 201.
            layout = new StaticLayout(text, textPaint, (int) Math.ceil(textRect.width() + 1),
                    alignment, lineSpacingMultiplier, lineSpacingExtra, true);
            float staticLayWidth = layout.getWidth();
            float staticLayHeight = layout.getHeight();
            Log.i(logTag, "resizeRect: width = " + staticLayWidth);
            Log.i(logTag, "resizeRect: height = " + staticLayHeight);
            // Too narrow: scale the matrix horizontally about the box center and widen the box,
            // e.g. width 20 and minWidth 40 scale by 2 and give a 40-wide box.
            if (width < minWidth) {
                float centerX = textRect.centerX();
                float centerY = textRect.centerY();
                getMatrix().postScale(minWidth / width, 1.0f, centerX, centerY);
                textRect.set(textRect.left, textRect.top, textRect.left + minWidth,
                        textRect.bottom);
                Log.i(logTag, "resizeRectMatrix3: textRect= " + textRect.toString());
            }
            // Too short for the wrapped text: scale vertically the same way, e.g. a box 50 high
            // and a layout 100 high scale by 2.
            if (height < staticLayHeight) {
                float centerX = textRect.centerX();
                float centerY = textRect.centerY();
                getMatrix().postScale(1.0f, staticLayHeight / height, centerX, centerY);
                textRect.set(textRect.left, textRect.top, textRect.right,
                        textRect.top + staticLayHeight);
                Log.i(logTag, "resizeRectMatrix3: textRect= " + textRect.toString());
            }
            // Relays the text at the final box width with the max text size.
            updateLayout();
        }
        return this;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public TextSticker setMaxTextSize(float maxTextSizePixels) {
        Log.i(logTag, "setMaxTextSizePixels: maxTextSizePixels=" + maxTextSizePixels);
        textPaint.setTextSize(maxTextSizePixels);
        maxTextSize = maxTextSizePixels;
        if (initialized) {
            resizeRect();
        }
        return this;
    }

    @Override
    public Sticker initialize() {
        return initPosition();
    }

    @Override
    public Sticker resize() {
        return resizeRect();
    }

    /**
     * 第一次画布显示版
     */

    public TextSticker initPosition() {
        // Both boxes restart at the drawable size at the origin, whatever they held before.
        baseRect = new RectF(0, 0, getWidth(), getHeight());
        textRect = new RectF(0, 0, getWidth(), getHeight());
        initialized = true;
        // postTranslate adds to the existing matrix, so each call of initPosition shifts the
        // sticker by the offsets again.
        getMatrix().postTranslate(offsetX, offsetY);
        textRect = getMappedRect();
        //第一次显示的时候.. 文字可能会出现...
        if (needsInitialResize) {
            needsInitialResize = false;
            Log.i(logTag, "isFirsResizeRect resizeRect: " + textRect.toString());
            //多行文字, 可能还是比较高...
            //先判断width是否正常
            float width1 = TextWidthUtils.getTextWidth(textPaint, text);
            Log.i(logTag, "isFirsResizeRect resizeRect: width1 = " + width1);
            float rectWidth = textRect.width();
            Log.i(logTag, "isFirsResizeRect resizeRect: textRect.width() = " + textRect.width());
            if (rectWidth < width1) {
                textRect.set(textRect.left, textRect.top, textRect.left + textRect.width(),
                        textRect.bottom);
                Log.i(logTag, "isFirsResizeRect resizeRect222: " + textRect.toString());
            }
            //重新计算
            layout = new StaticLayout(text, textPaint, (int) Math.ceil(textRect.width() + 1),
                    alignment, lineSpacingMultiplier, lineSpacingExtra, true);
            int height = layout.getHeight();
            int count = 0;
            //以容器宽度排版, 得到最大高度
            layout = new StaticLayout(text, textPaint, (int) Math.ceil(viewRect.width()),
                    alignment, lineSpacingMultiplier, lineSpacingExtra, true);
            //以本段文字, 容器高度为准, 逐渐增加宽度, 小于这个高度再截止.
            int maxHeight = layout.getHeight();
            // Widens the box 2 px per pass and relays until the wrapped text is no taller than at
            // the view width; e.g. text that takes three lines at 100 px but one line across the
            // view widens until it fits one line. Only textRect, the shared mappedRect, changes;
            // baseRect and the matrix keep their size.
            while (height > maxHeight) {
                float width = textRect.width();
                textRect.set(textRect.left, textRect.top, textRect.left + width + 2, textRect.bottom);
                layout = new StaticLayout(text, textPaint, (int) Math.ceil(textRect.width() + 1),
                        alignment, lineSpacingMultiplier, lineSpacingExtra, true);
                height = layout.getHeight();
        Log.i(logTag, "initPosition: " + text + " count =" + ++count);
            }
        }
        return this;
    }

    /**
     * 对应view
     */

    public RectF getMappedRect() {
        // Maps baseRect through the matrix into the reused mappedRect and returns that same
        // object, so callers holding it see later mappings.
        getMatrix().mapRect(mappedRect, baseRect);
        return mappedRect;
    }

    /**
     * A moved text keeps its layout; only its box follows the matrix.
     */
    @Override
    public void refresh() {
        // Recomputing mappedRect also moves textRect whenever the two are the same object.
        getMappedRect();
    }

    public TextSticker updateLayout() {
        needsRelayout = true;
        int height = (int) textRect.height();
        int width = (int) textRect.width();
        // Returns without building a layout on empty text, a box under 1 px in either dimension,
        // or a non-positive text size.
        if (StringUtils.isNullOrEmpty(getText()) ||
                height <= 0 ||
                width <= 0) {
            return this;
        }
        if (maxTextSize <= 0.0f) {
            return this;
        }
        final float targetTextSizePixels = maxTextSize;
        textPaint.setTextSize(targetTextSizePixels);
        // Clears any extra spacing from setLineSpacing, so layouts from here on use only the
        // multiplier.
        lineSpacingExtra = 0.0f;
        textPaint.setTextSize(targetTextSizePixels);
        layout = new StaticLayout(text, textPaint, (int) Math.ceil(textRect.width() + 1),
                alignment, lineSpacingMultiplier, lineSpacingExtra, true);
        return this;
    }
}
