/*
 * Measures text with a Paint: the narrowest glyph a box must hold, and the rounded-up width of a
 * string on one line.
 */
package garteto.sticker;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import garteto.util.TextHelper;

public class TextWidthUtils {
    /**
     * 最小字符， 决定最小字体
     */
    public static float getMinCharWidth(Paint textPaint,
            String text,
            Rect measureRect) {
        // Returns the bounds width of 'A', or of '中' when the text has Chinese, at the paint's
        // current size; measureRect is overwritten.
        float minWidth = 0;
        String temp = "A";
        textPaint.getTextBounds(temp, 0, 1, measureRect);
        minWidth = measureRect.width();
        Log.i("TextWidthUtils", "resizeRect: 英文 minWidth1 = " + minWidth);
        if (TextHelper.containsChinese(text)) {
            temp = "中";
            textPaint.getTextBounds(temp, 0, 1, measureRect);
            minWidth = measureRect.width();
            Log.i("TextWidthUtils", "resizeRect: 中文 minWidth2 = " + minWidth);
        }
        return minWidth;
    }

    public static int getTextWidth(Paint textPaint, String text) {
        // Sums each glyph width rounded up, so 10.2 and 10.2 give 22; null or empty text gives 0.
        int count = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            textPaint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                //向上取整
                count += (int) Math.ceil(widths[j]);
            }
        }
        Log.i("TextWidthUtils", "getTextWidth1: w = " + count);
        return count;
    }

}
