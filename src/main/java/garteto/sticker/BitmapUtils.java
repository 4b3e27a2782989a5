package garteto.sticker;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class BitmapUtils {

    /**
     * Bitmap pixels per screen pixel on each side, from the bitmap's density: 1 for a bitmap
     * decoded for this screen, 0.5 for one made at half its density.
     */
    public static float[] getScale(Bitmap bitmap, float[] out) {
        if (out == null) {
            out = new float[2];
        }
        float scale = 1f;
        if (bitmap != null && bitmap.getDensity() != Bitmap.DENSITY_NONE) {
            scale = bitmap.getDensity() / (float) Resources.getSystem().getDisplayMetrics().densityDpi;
        }
        out[0] = scale;
        out[1] = scale;
        return out;
    }
}
