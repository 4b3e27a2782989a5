/*
 * Decodes bitmaps from files or assets with down-sampling, and writes bitmaps to disk as PNG at
 * quality 100. loadBitmap routes by the shape of the path: a path starting with the file separator
 * is read from storage, and anything else is read as an asset name through AssetUtils.
 */
package garteto.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
	
	public static Bitmap loadBitmap(Context context, String fullPath) {
        if (fullPath.startsWith(File.separator)) {
            // Integer.MAX_VALUE targets are never exceeded, so file paths decode with sample size
            // 1, at full size.
            return BitmapUtils.decodeSampledBitmap(fullPath, Integer.MAX_VALUE, Integer.MAX_VALUE);
        } else {
            return AssetUtils.loadAssetBitmap(context, fullPath, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
	}
	
	/**
	 * 加载位图
     * @param pathName 路径
     * @param dstHeight 目标高
     * @param dstWidth 目标宽
     * @return 位图
     */
    public static Bitmap decodeSampledBitmap(String pathName, int dstHeight, int dstWidth) {
        if (pathName == null || pathName.isEmpty() || dstWidth <= 0 || dstHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        int inSampleSize = 1;
        if (options.outHeight > dstHeight) {
        	inSampleSize = options.outHeight / dstHeight;
        }
        //目标图为宽图
        int inSampleSizeW = 1;
        if (options.outWidth > dstWidth) {
        	inSampleSizeW = options.outWidth / dstWidth;
        }
        // The smaller factor wins, so neither side is reduced below its target by the requested
        // factor; e.g. 4000x3000 for 1000x1000 gives factors 4 and 3, and 3 is requested.
        inSampleSize = inSampleSize < inSampleSizeW ? inSampleSize : inSampleSizeW;
        
        options.inSampleSize = inSampleSize;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * 保存位图
     * @param dstPath 目标路径
     * @param bitmap  需要保存的位图
     * @return false when the file cannot be opened or the image is not written
     */
    public static boolean saveBitmap(String dstPath, Bitmap bitmap) {
        File dstFile = new File(dstPath);
        try {
            // A failed create is ignored; if the file still cannot be opened, the stream
            // constructor below reports it and the method returns false.
            dstFile.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(dstFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

        // Flush and close failures are only logged; the return value reflects just the compress
        // result.
        try {
            fileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return saved;
    }

}
