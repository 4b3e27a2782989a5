/*
 * Lays out an editable card as stickers on a StickerView, built from a CardBean template whose
 * items give their positions and sizes as fractions of the card. setModelData stores the template
 * and its item list. setViewSize then fixes the card rectangle, the guide grid, the unit scale and
 * the template-to-view ratio, and rebuilds every sticker through reloadItems and insertItem. The
 * insert methods and insertItem need both modelData and viewRect, so setModelData and setViewSize
 * must run first. The stickers can go the other way too: saveDraft turns them back into a CardBean
 * as JSON, and captureBitmap and exportToFile draw them at template size.
 */
package com.prinotix.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.prinotix.cardmaker.R;
import com.prinotix.jsonBean.CardBean;
import com.prinotix.jsonBean.CardItemUtils;
import com.prinotix.jsonBean.ItemBean;
import com.prinotix.service.database.AppDataBase;
import com.prinotix.service.database.entities.Font;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import garteto.util.BitmapUtils;
import garteto.util.EventNames;
import garteto.util.FileHelper;
import garteto.util.FontUtils;
import garteto.util.JpegSaver;
import garteto.util.StringUtils;
import garteto.util.TextHelper;
import garteto.config.PathConfig;
import garteto.database.FontDao;
import garteto.qrcode.QrUtils;
import garteto.sticker.DrawableSticker;
import garteto.sticker.Sticker;
import garteto.sticker.StickerView;
import garteto.sticker.TextSticker;
import garteto.utils.PhoneUtils;

public class CardViewS extends StickerView {

    /**
     * Template width divided by view width, set in setViewSize. For example, a 940-wide template
     * shown 470 pixels wide gives 2. Text sizes are divided by it, and captureBitmap scales the
     * stickers and the bitmap up by it.
     */
    private float templateRate = 1f;

    /**
     * Last size seen by onSizeChanged, returned by the getters; layout uses viewRect instead.
     */
    private int mViewHeight = 0;
    private int mViewWidth = 0;

    /**
     * Larger of width/92 and height/54 of viewRect, handed to each sticker.
     */
    private float unitScale = 1f;
    /**
     * One ninety-second of the card width; guides and the red frame are inset by it.
     */
    private float margin = 1.f;

    /**
     * Grid spacing: (width - 2*margin)/9. The vertical step is the same value, so the grid cells
     * are square; a 920-wide card gives a margin of 10 and a step of 100.
     */
    private float horizontalStep = 0.f;//参考线步长
    private float verticalStep = 0.f;//参考线步长

    /**
     * Card area in view pixels, with left and top at 0; item fractions are multiplied by its width
     * and height.
     */
    public RectF viewRect = null;
    public CardBean modelData = null;

    /**
     * The same list object as modelData.itemDatas, read again on each reloadItems.
     */
    private List<ItemBean> itemDatas = null;

    /**
     * Created once in setViewSize; drawReferenceLines changes its colour and stroke on every call.
     */
    private Paint guidePaint = null;

    private DrawableSticker qrSticker = null;

    /**
     * Starts at Integer.MIN_VALUE so the first non-QR image always becomes the largest; reset
     * again in reloadItems.
     */
    private DrawableSticker largestImageSticker = null;
    private float largestImageArea = Integer.MIN_VALUE;

    /**
     * Text sticker with the largest current area, given out by getGuideTextSticker; starting at 0
     * means only text with positive area can be chosen.
     */
    private TextSticker guideTextSticker = null;
    private float largestTextArea = 0.f;

    /**
     * At 0 or below no guides are drawn; above 0.5 the grid spacing is the step divided by this
     * value.
     */
    private float referenceLineScale = 0;

    /**
     * While true, drawReferenceLines draws nothing, so guides stay out of captured images.
     */
    protected boolean saving = false;

    private FontDao fontDao;

    /**
     * Font records keyed by normalized font name, created on the first insertItem and checked
     * before the font database is queried.
     */
    private LinkedHashMap<String, Font> fontCache;

    public CardViewS(Context context) {
        this(context, null);
    }

    public CardViewS(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CardViewS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The card is drawn on white unless a sticker covers it.
        super.setBackgroundColor(Color.WHITE);
    }

    /**
     * Snapshots the current stickers into a new CardBean with the given size, resolution and
     * ratio; each sticker becomes an item through toBean(mName).
     */
    private CardBean createCardBean(String mName, int width, int height, int mResolution, float mSizeRatio) {
        CardBean cardBean = new CardBean();
        cardBean.setWidth(width);
        cardBean.setHeight(height);
        cardBean.setResolution(mResolution);
        cardBean.setSizeRatio(mSizeRatio);
        cardBean.setItemDatas(buildItemDatas(mName));
        return cardBean;
    }

    /**
     * Turns one item into a sticker and adds it, mapping its fractions onto viewRect; for example,
     * left 0.45 on a 900-wide card gives an offset of 405. Returns false for a null item, an image
     * that fails to load or an image with non-positive size; text items are always added. result
     * is the decoded QR data stored on QR stickers.
     */
    private boolean insertItem(ItemBean data, Result result) {
        Sticker sticker;
        if(data==null)
        {
            return false;
        }
        if (fontCache == null) {
            fontCache = new LinkedHashMap<>();
        }

        if (data.isImage()) {
            // An image counts as a QR code if its kind is "qrcode" or its name contains PREFIX_QR,
            // ignoring case.
            boolean isQr = (data.kind.equals("qrcode")) || data.getName().toLowerCase()
                    .contains(CardItemUtils.PREFIX_QR.toLowerCase());
            String imageName = data.name;
            Bitmap bitmap = BitmapUtils.loadBitmap(getContext(), imageName);
            if (isQr) {
                Log.i("qrcode", "insertItem: imageName = " + imageName);
            }
            if (bitmap == null) {
                return false;
            }
            // A zero or negative width fraction, or an empty viewRect, makes the product
            // non-positive and the item is skipped.
            if ((data.width * viewRect.width()) <= 0) {
                return false;
            }
            if ((data.height * viewRect.height()) <= 0) {
                return false;
            }

            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            sticker = new DrawableSticker(null)
                    .setQr(isQr)
                    .setQrResult(result)
                    .setLeft(data.left * viewRect.width())
                    .setTop(data.top * viewRect.height())
                    .setWidth(data.width * viewRect.width())
                    .setHeight(data.height * viewRect.height())
                    .setName(imageName)
                    .setImageDrawable(drawable)
                    .setContainerRect(viewRect)
                    .setUnitScale(unitScale)
                    .setTemplateRate(templateRate)
                    .initialize();
            // The first sticker in an empty list is marked as the first sticker; resetStickers
            // selects it later.
            if (stickers.size() == 0) {
                ((DrawableSticker) sticker).setFirstSticker(true);
            }
            addSticker(sticker, 1);
            if (isQr) {
                qrSticker = (DrawableSticker) sticker;
            } else {
                // QR stickers are left out of the largest-image choice. The area used is the
                // sticker's size after initialize.
                if (largestImageArea < (((DrawableSticker) sticker).getCurrentWidth() * ((DrawableSticker) sticker)
                        .getCurrentHeight())) {
                    largestImageArea = (((DrawableSticker) sticker).getCurrentWidth() * ((DrawableSticker) sticker)
                            .getCurrentHeight());
                    largestImageSticker = (DrawableSticker) sticker;
                }
            }
        } else {
            // 20 is used only when no template is set.
            float textSize = 20.f;
            float height = data.height;
            if (modelData != null) {
                // The item height fraction times the template height gives the size in template
                // pixels, and dividing by templateRate brings it to view pixels. For example, 0.1
                // × 580 = 58, and with templateRate 2 that gives 29.
                float textSizePixels = modelData.getHeight() * data.height;
                Log.i("TextStickerTAG", "insertItem: textSize =" + textSizePixels);
                textSize = textSizePixels / templateRate;

                Log.i("TextStickerTAG", "insertItem: 计算 maxTextSizePixels =" + textSize);
            }
            boolean isNeedResize = true;//默认需要重新调整大小
            // For draft items that store a size, that number is used as given and the sticker
            // skips its first automatic resize.
            if (!StringUtils.isNullOrEmpty(data.name) && data.name.contains("drafts")
                    && !StringUtils.isNullOrEmpty(data.size)) {
                textSize = Float.parseFloat(data.size);
                isNeedResize = false;//编辑草稿的时候不需要调整
                Log.i("TextStickerTAG", "insertItem: parseFloat maxTextSizePixels =" + textSize);
            }

            // The normalized name is written back into the item, so the cache, the database, the
            // typeface loader and the sticker all get the same key.
            data.font = FontUtils.normalizeFontName(data.font);
            Font font = fontCache.get(data.font);
            if (font == null) {
                AppDataBase appDataBase = AppDataBase.getInstance(getContext());
                fontDao = appDataBase.fontDao();
                font = fontDao.getFontByName(data.font, true);
            }

            // With no font record the path is null, and loadTypefaceCached gets only the name.
            String fontPath = font != null ? font.getResZipPath() : null;

            Typeface typeface = FontUtils.loadTypefaceCached(getContext(), data.font, fontPath);

            TextHelper.parseAlignment(data.getName());
            // Offset and base size are in viewRect pixels; the text is laid out once with line
            // spacing 1.2 before it is added.
            sticker = new TextSticker(getContext())
                    .setOffsetX(data.left * viewRect.width())
                    .setOffsetY(data.top * viewRect.height())
                    .setBaseWidth(data.width * viewRect.width())
                    .setBaseHeight(data.height * viewRect.height())
                    .setDrawable(null)
                    .setTextColor(TextHelper.parseColor(data.color))
                    .setText(data.contents)
                    .setMaxTextSize(textSize)
                    .setFont(data.font)
                    .setTypeface(typeface)
                    .setLineSpacing(0, 1.2f)
                    .setBaseRect(viewRect)
                    .setNeedsInitialResize(isNeedResize)
                    .initPosition()
                    .updateLayout()
                    .setName(data.name)
                    .setUnitScale(unitScale)
                    .setTemplateRate(templateRate);
            addSticker(sticker, 1);
            // The largest text sticker so far becomes the guide text.
            if (largestTextArea < (((TextSticker) sticker).getCurrentWidth() * ((TextSticker) sticker)
                    .getCurrentHeight())) {
                largestTextArea = (((TextSticker) sticker).getCurrentWidth() * ((TextSticker) sticker)
                        .getCurrentHeight());
                guideTextSticker = (TextSticker) sticker;
            }
        }
        // postInvalidate queues a redraw and may be called from a thread other than the UI thread.
        postInvalidate();
        return true;
    }

    /**
     * With no item list the current stickers stay as they are.
     */
    private void reloadItems() {
        if (itemDatas == null) {
            return;
        }
        // Stickers are rebuilt from itemDatas. Items that insertItem rejects are dropped without
        // notice. The QR code, the largest image and the guide text are chosen again among the
        // new stickers.
        stickers.clear();
        qrSticker = null;
        largestImageSticker = null;
        // The choices are reset the same way as for a fresh view, so each one is made only among
        // the rebuilt stickers.
        largestImageArea = Integer.MIN_VALUE;
        guideTextSticker = null;
        largestTextArea = 0.f;
        for (int i = 0; i < itemDatas.size(); i++) {
            insertItem(itemDatas.get(i), null);
        }
    }

    /**
     * Draws the card at template size: view size times templateRate, so a 470×290 view with rate 2
     * gives 940×580. Each sticker and the image matrix are scaled up by the rate, the view is
     * drawn into the bitmap, and then both are scaled by 1/rate. The stickers keep their on-screen
     * size only if that second step runs.
     */
    @Override
    public Bitmap captureBitmap(int resolution) {
        this.cachedBitmap = null;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        displayMetrics.densityDpi = resolution;
        Matrix matrix = null;
        float rate;
        int width, height;

        rate = templateRate;
        width = (int) (getWidth() * templateRate);
        height = (int) (getHeight() * templateRate);
        // Width or height is 0 before layout or when templateRate is 0, and then no bitmap is
        // made.
        if (width <= 0) {
            return null;
        } else if (height <= 0) {
            return null;
        }
        Bitmap result;
        // Above 100 dpi the bitmap is created with a DisplayMetrics whose densityDpi is the
        // requested resolution; otherwise the default density is used.
        if (resolution > 100) {
            result = Bitmap.createBitmap(displayMetrics, width, height, Bitmap.Config.ARGB_8888);
        } else {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        matrix = getImageMatrix();// 得到ImageView当前的变换矩阵

        for (Sticker sticker : stickers) {
            sticker.applyScale(true, rate);
        }

        if (result == null) {
            return null;
        } else {
            Canvas canvas = new Canvas(result);
            matrix.postScale(rate, rate);

            draw(canvas);
        }

        // The inverse undoes both scalings; a rate of 2 becomes 0.5.
        rate = 1.f / rate;

        for (Sticker sticker : stickers) {
            sticker.applyScale(false, rate);
        }

        matrix.postScale(rate, rate);//恢复矩阵大小

        return result;
    }

    //检测手机号码
    public String checkPhoneNumbers(final Handler handler) {
        // Joins the text of every named, non-empty text sticker, each followed by " |", so "A" and
        // "B" give "A |B |". Any text that PhoneUtils reports with a positive digit count gets a
        // toast through the handler, so the caller may run on another thread. The message says
        // more than 11 digits above 11, fewer than 11 below 10, and otherwise names the text. Each
        // text is also logged as a StatService event.
        String result = "";
        for (Sticker s : stickers) {
            if (s instanceof TextSticker) {
                TextSticker textSticker = (TextSticker) s;
                if (textSticker != null) {
                    if (textSticker.getName() != null) {
                        if (textSticker.getText() != null && !textSticker.getText().isEmpty()) {
                            result += (textSticker.getText() + " |");
                            final int digitCount = PhoneUtils.checkPhoneNumber(textSticker.getText());
                            if (digitCount > 0) {
                                String showMsg = textSticker.getText() + "可能是一个错误的手机号码";
                                if (digitCount > 11) {
                                    showMsg = ",超过" + 11 + "位数";
                                } else if (digitCount < 10) {
                                    showMsg = ",小于" + 11 + "位数";
                                }
                                final String finalShowMsg = showMsg;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(CardViewS.this.getContext(), finalShowMsg, Toast
                                                .LENGTH_LONG).show();
                                    }
                                });
                            }
                            StatService.onEvent(getContext(), EventNames.editBtns, textSticker.getText(), 1);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Brings each sticker in line with its current state, then redraws.
     */
    public void updateStickers() {
        for (Sticker s : stickers) {
            s.refresh();
        }
        invalidate();
    }

    /**
     * The first call creates viewRect and the guide paint; later calls keep left and top at 0 and
     * move only the right and bottom edges. For a 920×540 card, margin is 10, the step is 100 and
     * unitScale is max(10, 10) = 10. Stickers are rebuilt only when modelData is already set.
     */
    public void setViewSize(int width, int height) {
        if (viewRect == null) {
            viewRect = new RectF(0, 0, width, height);
            guidePaint = new Paint();
            guidePaint.setAntiAlias(true);
            guidePaint.setColor(Color.RED);
            guidePaint.setStyle(Paint.Style.STROKE);
            guidePaint.setStrokeWidth(1);
        } else {
            viewRect.right = width;
            viewRect.bottom = height;
        }

        margin = viewRect.width() / 92f;
        horizontalStep = (viewRect.width() - 2 * margin) / 9;
        verticalStep = horizontalStep;

        // The larger ratio is used, so a card wider than 92:54 is scaled by its width and a taller
        // one by its height.
        unitScale = (viewRect.width() / 92f) > (viewRect.height() / 54f) ?
                viewRect.width() / 92f :
		                viewRect.height() / 54f;
        if (modelData != null) {
            templateRate = modelData.getWidth() / (float) width;
            Log.i("CardView", "initData: mRateTemplateCardView = " + templateRate);
            reloadItems();
        }
    }

    @Override
    protected void drawReferenceLines(Canvas canvas, int stickerCount, int stickerIndex) {
        if (saving) {
            return;
        }
        if (viewRect == null) {
            return;
        }

        if (referenceLineScale <= 0) {
            return;
        }

        // Frame inset by margin on all four sides, with a 2-pixel stroke.
        if (stickerIndex == stickerCount - 1) {
            guidePaint.setColor(Color.RED);
            guidePaint.setStrokeWidth(2);
            canvas.drawRect(margin, margin, viewRect.right - margin, viewRect.bottom - margin, guidePaint);
        }

        if (stickerIndex == 0 && referenceLineScale > 0.5f) {
            // Lines start one spacing past the margin and stop before the far margin. With a step
            // of 100, a scale of 2 and a margin of 10, lines fall at 60, 110 and so on, across the
            // full card.
            guidePaint.setColor(getResources().getColor(R.color.reference_line_color));
            guidePaint.setStrokeWidth(1);
            // 第一条线从边距外一个步长开始
            float posY = margin + verticalStep / referenceLineScale;
            while (posY < viewRect.bottom - margin) {
                canvas.drawLine(0, posY, viewRect.right, posY, guidePaint);
                posY += verticalStep / referenceLineScale;
            }

            float posX = margin + horizontalStep / referenceLineScale;
            while (posX < viewRect.right - margin) {
                canvas.drawLine(posX, 0, posX, viewRect.bottom, guidePaint);
                posX += horizontalStep / referenceLineScale;
            }
        }
    }

    /**
     * Changes only a selected text sticker; font must be non-null in that case.
     */
    public void setFont(Font font) {
        if (getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) getCurrentSticker()).setFont(font.fontName)
                    .setTypeface(FontUtils.loadTypeface(getContext(), font));
        }
        invalidate();
    }

    /**
     * Adds an item with fixed fractions. Text gets half of 0.22245345 as its height and a name
     * that takes the next value of the shared counter CardItemUtils.addItemCount. The qrcode case
     * needs modelData: its width fraction is half the template height over the template width, so
     * it is square in pixels. For 940×580 that gives width 290/940 ≈ 0.309 and left 145/940 ≈
     * 0.154.
     */
    public void insertDefaultItem(String kind) {
        ItemBean itemData = new ItemBean();

        switch (kind) {
            case "text":
                itemData.kind = "text";
                itemData.left = 0.45f;
                itemData.top = 0.45f;
                itemData.width = 0.44054055f;
                itemData.height = 0.22245345f;
                itemData.height /= 2;
                itemData.contents = getResources().getString(R.string.edit_text_edit_auto_hint);
                itemData.color = "030000";
                itemData.font = "SimHei";
                itemData.size = "9 pt";
                itemData.name = CardItemUtils.PREFIX_TEXT + CardItemUtils.ITEM_NAME + CardItemUtils
                        .addItemCount++;
                break;
            case "image":
                itemData.kind = "image";
                itemData.left = 0.006081081f;
                itemData.top = 0.1007667f;
                itemData.width = 0.2027027f;
                itemData.height = 0.32858709f;
                itemData.name = PathConfig.addImgPng;
                break;
            case "qrcode":
                float insertQrWidth = modelData.getHeight() * 0.5f / modelData.getWidth();
                float insertQrLeft = modelData.getHeight() * 0.25f / modelData.getWidth();
                itemData.kind = "qrcode";
                itemData.left = insertQrLeft;
                itemData.width = insertQrWidth;
                itemData.top = 0.25f;
                itemData.height = 0.5f;
                itemData.name = PathConfig.xinmingpianPng;
                break;
        }
        insertItem(itemData, null);
    }

    /**
     * Does nothing for an empty name. mName is used both as the directory to create and as the
     * prefix of the file path, which ends in face.json or back.json depending on face.
     */
    public void saveDraft(String mName, int width, int height, int mResolution, float mSizeRatio, boolean face) {
        if (StringUtils.isNullOrEmpty(mName)) {
            return;
        }

        File f = new File(mName);
        if (!f.exists()) {
            f.mkdirs();
            Log.i("CardView", "toDraft: 创建目录" + f.getAbsolutePath());
        }

        CardBean cardBean = createCardBean(mName, width, height, mResolution, mSizeRatio);

        Gson gson = new Gson();
        Type type = new TypeToken<CardBean>() {
        }.getType();
        String json = gson.toJson(cardBean, type);
        Log.i("CardView", "toDraft: json=" + json);
        FileHelper.writeStringToFile(json, mName + (face ? "face.json" : "back.json"));
    }

    /**
     * Without a result, or with a zero template dimension, the image gets a square box half the
     * card height tall, centred. With a result, only the file bounds are read, and the code's span
     * is taken from result points 0, 1 and 2, so there must be at least three. The box is then
     * scaled by image size over span. For a 600-pixel image, a 300-pixel span and a 940×580
     * template: height 600/300 × 0.26923078 ≈ 0.538, and width 2 × 580 × 0.26923078/940 ≈ 0.332.
     */
    public void insertQrItem(String filepath, Result result) {
        float insertQrWidth = (modelData.getHeight() * 0.5f) / modelData.getWidth();
        float insertQrHeight = 0.5f;
        if (result != null && modelData.getWidth() > 0 && modelData.getHeight() > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filepath, options);

            Log.i("CardView", "insertQrItem: optionsoutWidth=" + options.outWidth);
            Log.i("CardView", "insertQrItem: optionsoutHeight=" + options.outHeight);

            ResultPoint[] resultPoints = result.getResultPoints();
            float qrWidth = QrUtils.measureQrWidth(result);
            float qrHeight = qrWidth;
            Log.i("CardView", "insertQrItem: qrWidth=" + qrWidth);
            Log.i("CardView", "insertQrItem: qrHeight=" + qrHeight);
            for (int i = 0; i < result.getResultPoints().length; i++) {
                Log.i("CardView", "insertQrItem: i=" + i + " resultPoints[i] =" + resultPoints[i].getX() + " " + resultPoints[i].getY());
            }

            qrWidth = Math.abs(resultPoints[2].getX() - resultPoints[1].getX());
            qrHeight = Math.abs(resultPoints[0].getY() - resultPoints[1].getY());
            Log.i("CardView", "insertQrItem: qrWidth=" + qrWidth);
            Log.i("CardView", "insertQrItem: qrHeight=" + qrHeight);
            Log.i("CardView", "insertQrItem: mModelData.getWidth()=" + modelData.getWidth());
            Log.i("CardView", "insertQrItem: mModelData.getHeight()=" + modelData.getHeight());
            insertQrWidth = (modelData.getHeight() * 0.26923078f) / modelData.getWidth();
            insertQrHeight = options.outHeight / qrHeight * 0.26923078f;

            insertQrWidth = options.outWidth / qrWidth * insertQrWidth;
            Log.i("CardView", "insertQrItem: width=" + insertQrWidth);
            Log.i("CardView", "insertQrItem: height=" + insertQrHeight);
        }
        ItemBean itemData = new ItemBean();
        itemData.kind = "qrcode";
        // Centred on the card: left is half of what remains of the width.
        itemData.left = (1.f - insertQrWidth) / 2;
        itemData.width = insertQrWidth;
        itemData.top = (1.0f - insertQrHeight) / 2;
        itemData.height = insertQrHeight;
        itemData.name = filepath;
        insertItem(itemData, result);
    }

    /**
     * The value becomes the maximum text size of a selected text sticker.
     */
    public void setTextSize(int textsize) {
        if (getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) getCurrentSticker()).setMaxTextSize(textsize);
        }
        invalidate();
    }

    /**
     * Keeps the image aspect ratio with the longer side at half the card. Both ratios are divided
     * by the template height, so the test is just outWidth > outHeight. For a 940×580 template and
     * an 800×400 image: width 0.5, height 940 × 0.5 × 400/800/580 ≈ 0.405. Images at least as wide
     * as the template's size ratio always get width 0.5. The result is centred.
     */
    public void insertImageItem(String imgName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgName, options);

        float insertImgWidth = 0.5f;
        float insertImgHeight = 0.5f;
        float resultRatio = (float) options.outWidth / (float) modelData.getHeight();
        float bitmapHRatio = (float) options.outHeight / (float) modelData.getHeight();

        if (resultRatio > bitmapHRatio) {
            insertImgHeight = modelData.getWidth() * insertImgWidth * options.outHeight / options.outWidth / modelData
                    .getHeight();
        } else {
            insertImgWidth = modelData.getHeight() * insertImgHeight * options.outWidth / options.outHeight / modelData
                    .getWidth();
        }
        if (options.outWidth / (float) options.outHeight >= modelData.getSizeRatio()) {
            insertImgWidth = 0.5f;
        }
        float insertImgLeft = (1.f - insertImgWidth) / 2;
        float insertImgTop = (1.f - insertImgHeight) / 2;
        ItemBean itemData = new ItemBean();
        itemData.kind = "image";
        itemData.left = insertImgLeft;
        itemData.top = insertImgTop;
        itemData.width = insertImgWidth;
        itemData.height = insertImgHeight;

        itemData.name = imgName;
        insertItem(itemData, null);
    }


    /**
     * True only if some QR drawable sticker has a name containing PathConfig.modelsDir.
     */
    public boolean hasDefaultQrCode() {
        DrawableSticker qrCodeSticker;
        for (int i = 0; i < stickers.size(); i++) {
            Sticker s = stickers.get(i);
            if (s != null) {
                if (s instanceof DrawableSticker) {
                    qrCodeSticker = (DrawableSticker) s;
                    if (qrCodeSticker.isQr()) {
                        Log.i("CardView", "hasDefualtQrCode: getName = " + qrCodeSticker.getName());
                        if (!TextUtils.isEmpty(qrCodeSticker.getName()) && qrCodeSticker.getName().contains(PathConfig
				                        .modelsDir)) {
                            Log.i("CardView", "hasDefualtQrCode: Constant.APP_MODELS_PATH =" + PathConfig
                                    .modelsDir);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * One item per sticker, in sticker order, each made by toBean(mName).
     */
    protected List<ItemBean> buildItemDatas(String mName) {
        List<ItemBean> list = new ArrayList<>();
        ItemBean item;
        Sticker sticker;
        for (int i = 0; i < stickers.size(); ++i) {
            sticker = stickers.get(i);
            item = sticker.toBean(mName);
            list.add(item);
        }
        return list;
    }

    public boolean canSave() {
        return true;
    }

    public void clearCache() {
        cachedBitmap = null;
    }

    /**
     * Only queues a redraw; localPath is ignored and the result is always false.
     */
    public boolean requestRedraw(String localPath) {
        postInvalidate();
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        return true;
    }

    /**
     * Resets each sticker to its own reset state.
     */
    public void resetStickers() {
        for (Sticker s : stickers) {
            s.reset();
        }
        // The background becomes the selected sticker, so a picked background image replaces it.
        if (stickers.size() > 0 && stickers.get(0) instanceof DrawableSticker
                && ((DrawableSticker) stickers.get(0)).isFirstSticker()) {
            setCurrentSticker(stickers.get(0));
        }
    }

    public void setCurrentText(String text) {
        if (getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) getCurrentSticker()).setText(text);
        }
        invalidate();
    }

    /**
     * Zooms the selected sticker about its centre, e.g. 1.05 for 5% larger.
     */
    public void scaleCurrentSticker(float scaleX, float scaleY) {
        Sticker sticker = getCurrentSticker();
        if (sticker == null) {
            return;
        }
        float[] center = sticker.getMappedCenter();
        sticker.getMatrix().postScale(scaleX, scaleY, center[0], center[1]);
        // The sticker recomputes its size from the scaled matrix before the redraw.
        sticker.resize();
        invalidate();
    }

    public void moveCurrentSticker(float dx, float dy) {
        Sticker sticker = getCurrentSticker();
        if (sticker == null) {
            return;
        }
        // After the shift the sticker refreshes from its matrix.
        sticker.getMatrix().postTranslate(dx, dy);
        sticker.refresh();
        invalidate();
    }

    /**
     * Brings every sticker in line with its matrix before the card is drawn into a file.
     */
    public void prepareForSave() {
        for (Sticker s : stickers) {
            s.refresh();
        }
    }

    /**
     * Writes the card as a JPEG of template size (see captureBitmap) stamped with the given dpi.
     */
    public void exportToFile(File file, int resolution) {
        // Nothing is written when the view has no size yet; a write failure is only logged.
        Bitmap bitmap = captureBitmap(resolution);
        if (bitmap == null) {
            return;
        }
        try {
            JpegSaver.saveJpeg(bitmap, file, resolution);
        } catch (IOException e) {
            Log.i("CardView", "exportToFile: " + e.toString());
        }
    }

    /**
     * Drops the capture cache. The stickers stay, so restoreState only redraws them.
     */
    public void release() {
        clearCache();
    }

    public void restoreState() {
        invalidate();
    }

    public TextSticker getGuideTextSticker() {
        return guideTextSticker;
    }

    public CardBean getModelData() {
        return modelData;
    }

    public int getViewHeight() {
        return mViewHeight;
    }

    public int getViewWidth() {
        return mViewWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Both fields always end up holding w and h.
        if (mViewWidth == 0 || mViewHeight == 0 || mViewWidth != w || mViewHeight != h) {
            mViewWidth = w;
            mViewHeight = h;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Applies only to image stickers; text stickers keep their setting.
     */
    public void setImageConstrained(boolean imageConstrained) {
        for (Sticker sticker : stickers) {
            if (sticker instanceof DrawableSticker) {
                ((DrawableSticker) sticker).setConstrained(imageConstrained);
            }
        }
    }

    /**
     * modelData must be non-null. Stickers are not rebuilt here; the next setViewSize does that.
     */
    public void setModelData(CardBean modelData) {
        this.modelData = modelData;
        Log.i("CardView", "setModelData: mModelData =" + this.modelData.toString());
        this.itemDatas = this.modelData.itemDatas;
        invalidate();
    }

    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    public void setReferenceLineScale(float referenceLineScale) {
        this.referenceLineScale = referenceLineScale;
    }

    public void setSaving(boolean saving) {
        this.saving = saving;
    }
}
