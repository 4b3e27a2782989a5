package garteto.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import garteto.util.BitmapUtils;

public class QrUtils {

    /**
     * Looks for a QR code in the image at path (a file, or an asset when the path is relative).
     * The result's points are in the image's pixels: [0] bottom left, [1] top left, [2] top right.
     * Null when the image holds no QR code or cannot be read.
     */
    public static Result decode(Context context, String path) {
        Bitmap bitmap = BitmapUtils.loadBitmap(context, path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            Log.i("QrUtils", "decode: no qr code in " + path);
            return null;
        }
    }

    /**
     * The distance between the top-left and top-right finder patterns.
     */
    public static float measureQrWidth(Result result) {
        ResultPoint[] points = result.getResultPoints();
        if (points == null || points.length < 3) {
            return 0;
        }
        return ResultPoint.distance(points[1], points[2]);
    }
}
