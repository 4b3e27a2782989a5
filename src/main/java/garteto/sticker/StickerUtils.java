package garteto.sticker;

import android.graphics.Matrix;

public class StickerUtils {

    /**
     * The matrix's x and y scales relative to its x scale, so [1, 1] for an even zoom and [1, 2]
     * for a box stretched twice as far down. Times getCurrentScale they give the scale of each
     * side.
     */
    public static float[] getScaleValues(Matrix matrix, float[] out) {
        if (out == null) {
            out = new float[2];
        }
        float[] values = new float[9];
        matrix.getValues(values);
        float scaleX = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        float scaleY = (float) Math.hypot(values[Matrix.MSKEW_X], values[Matrix.MSCALE_Y]);
        out[0] = 1f;
        out[1] = scaleX == 0 ? 1f : scaleY / scaleX;
        return out;
    }
}
