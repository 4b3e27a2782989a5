/*
 * Turns font names and paths into Typeface objects, loading from an absolute file path or from app
 * assets and falling back to Typeface.DEFAULT on any failure. loadTypefaceCached checks a cache
 * keyed by the lowercased font name before calling the private loader and stores only non-default
 * results, so failed loads are retried on later calls. The static font list and the cache are
 * shared across the whole process.
 */
package garteto.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.prinotix.service.database.entities.Font;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FontUtils {
    public static final List<Font> fonts = new ArrayList<Font>();
    public static final HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    /**
     * Both the query and the stored names are lowercased, so the match ignores case. A miss
     * returns 0, the same as a match at index 0.
     */
    public static int indexOfFont(String fontName) {
        if (fontName != null) {
            final String targetName = fontName.toLowerCase();
            for (int i = 0; i < fonts.size(); i++)
                if (fonts.get(i).getFontName().toLowerCase().contains(targetName))
                    return i;
        }
        return 0;
    }

    /**
     * The font name only serves as the cache key; the zip resource path is what gets loaded.
     */
    public static Typeface loadTypeface(Context context, final Font info) {
        return loadTypefaceCached(context, info.getFontName(), info.getResZipPath());
    }

    /**
     * A leading separator marks an absolute file; anything else is looked up as an asset name. A
     * null context or name, and the three listed names, skip loading and return DEFAULT; one file
     * name is swapped for another before lookup.
     */
    private static Typeface loadTypefaceByName(Context context, final String filename) {
        Typeface typeface;
        Log.i("FontUtils","fileName  - " + filename);
        if (context == null || filename == null ||
                filename.equals("lihei pro.ttf")||
                filename.equals("Heiti SC")||
                filename.equals("Default"))
        {
            Log.i("FontUtils"," Typeface.DEFAULT  - ");
            return Typeface.DEFAULT;
        }
        String fontFile = filename;
        //修复HELVETICA_CE_35_THIN问题
        if(filename.equals("Helvetica CE 35 Thin.ttf")){
            fontFile = "Helvetica Neue CE 35 Thin.ttf";
        }

        if (fontFile.startsWith(File.separator)) {
            //本地文件
            File file = new File(fontFile);
            // A missing, non-regular or empty file gives DEFAULT without trying to parse it.
            if (file.exists() && file.isFile() && file.length() > 0) {
                try {
                    Log.i("FontUtils","getTypeface: fileName =" + fontFile);
                    typeface = Typeface.createFromFile(fontFile);
                } catch (Exception e) {
                    Log.i("FontUtils","getTypeface:  e =" + e.toString());
                    typeface = Typeface.DEFAULT;
                }
            } else {
                typeface = Typeface.DEFAULT;
            }

        } else {
            //资源文件
            try {
                // Opening and closing the asset first turns a missing asset into an IOException
                // here, which falls back to DEFAULT.
                context.getAssets().open(fontFile).close();
                Log.i("FontUtils","getTypeface: assert fileName =" + fontFile);

                typeface = Typeface.createFromAsset(context.getAssets(), fontFile);

            } catch (IOException e) {

                Log.i("FontUtils","getTypeface: assert e =" + e.toString());

                typeface = Typeface.DEFAULT;
            }
        }
        if (typeface == null)
            typeface = Typeface.DEFAULT;
        return typeface;
    }

    /**
     * 加载字体并且缓存
     */
    public static Typeface loadTypefaceCached(Context context, String fontName, String resZipPath) {
        // The lookup ignores resZipPath, so a later call with the same name in any letter case
        // returns the first typeface even if its path differs. A null name also nulls the path,
        // which gives DEFAULT, and DEFAULT is never cached.
        String targetName;
        if (fontName != null) {
            targetName = fontName.toLowerCase();
            if (typefaceCache.containsKey(targetName))
                return typefaceCache.get(targetName);
        } else {
            targetName = null;
            resZipPath = null;
        }

        Typeface loadedTypeface = loadTypefaceByName(context, resZipPath);

        if (loadedTypeface != Typeface.DEFAULT) {
            typefaceCache.put(targetName, loadedTypeface);
        }
        return loadedTypeface;
    }
    /**
     * Applies at most one of the three substitutions, checked in order, then lowercases, so
     * MicrosoftYaHei-Bold becomes simhei-bold; null stays null.
     */
    public static String normalizeFontName(String name) {
        if (name != null) {

            if (name.contains("MicrosoftYaHei"))
                name = name.replace("MicrosoftYaHei", "SimHei");
            else if (name.contains("AdobeKaitiStd-Regular"))
                name = name.replace("AdobeKaitiStd-Regular", "fangzhensongheijianti");
            else if (name.contains("RS_XingKai"))
                name = name.replace("RS_XingKai", "CTXingKaiSJ");

            name = name.toLowerCase();
        }
        return name;
    }
}
