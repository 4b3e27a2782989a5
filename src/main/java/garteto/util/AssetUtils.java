/*
 * Reads images and text from the app's bundled assets. Bitmaps are decoded in two passes over two
 * separately opened streams, first for dimensions and then for pixels with a sample size. Text is
 * read line by line into one string. IO failures are logged or swallowed, and the methods return
 * null rather than throw.
 */
package garteto.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetUtils {
    public static Bitmap loadAssetBitmap(Context context, String fileName, int dstHeight, int dstWidth) {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = assetManager.open(fileName);

            //decode file to bitmap
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A bounds-only decode fills outWidth and outHeight but consumes the stream, so the
            // stream is closed and reopened below before the real decode.
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);

            int inSampleSize = 1;
            if (options.outHeight > (dstHeight * 2)) {
                inSampleSize = options.outHeight / (dstHeight * 2);
            }
            //目标图为宽图
            int inSampleSizeW = 1;
            if (options.outWidth > (dstWidth * 2)) {
                inSampleSizeW = options.outWidth / (dstWidth * 2);
            }
            // The larger factor wins, so the image shrinks enough on both sides while allowing up
            // to twice the target; e.g. a 4000x3000 asset for 500x500 gives 4000/1000=4 and
            // 3000/1000=3, so 4.
            inSampleSize = inSampleSize > inSampleSizeW ? inSampleSize : inSampleSizeW;

            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            inputStream.close();
            inputStream = assetManager.open(fileName);
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static String readAssetText(Context context, String assetFile) {
        if (context == null || assetFile == null) {
            return null;
        }
        if (assetFile.isEmpty()) {
            return null;
        }
        AssetManager assetManager = context.getAssets();
        try {
            InputStream is = assetManager.open(assetFile);
            return readStream(is);
        } catch (IOException e) {
        }
        return null;
    }

    public static String readStream(InputStream is) {
        if (is == null) {
            return null;
        }
        try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(is))) {
            String line = null;
            StringBuffer buffer = new StringBuffer();
            // readLine strips line terminators and none are appended, so a multi-line asset comes
            // back as one joined line.
            while ((line = bufReader.readLine()) != null) {
                buffer.append(line);
            }
            return buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
