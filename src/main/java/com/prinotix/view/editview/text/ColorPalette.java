/*
 * Loads colour groups from a JSON asset and caches them in two static fields: a map from each
 * group name to its colours, and one flat list of all colours. Both getters use double-checked
 * locking on the class. The fields are volatile, so a thread that sees one non-null also sees it
 * fully built.
 */
package com.prinotix.view.editview.text;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinotix.jsonBean.ColorList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import garteto.config.PathConfig;
import garteto.util.AssetUtils;

public class ColorPalette {
    private static volatile HashMap<String, List<Integer>> colorMap;
    private static volatile List<Integer> allColors;
    public static HashMap<String, List<Integer>> getColorMap(Context context) {
        // A null context makes loadColors return null, so colorMap stays null and the next call
        // tries again.
        if (colorMap == null) {
            synchronized (ColorPalette.class) {
                if (colorMap == null) {
                    colorMap = loadColors(context);
                }
            }
        }
        return colorMap;
    }
    public static List<Integer> getColorList(Context context) {
        if (allColors == null) {
            synchronized (ColorPalette.class) {
                if (allColors == null) {
                    // Called only for its side effect on allColors. The returned map is not
                    // stored, so a later getColorMap parses the asset again.
                    loadColors(context);
                }
            }
        }
        return allColors;
    }
    public static HashMap<String, List<Integer>> loadColors(Context context) {
        if (context == null) {
            return null;
        }
        Gson gson = new Gson();
        String json = AssetUtils.readAssetText(context, PathConfig.colorsJson);
        // Fix utf-8 json string BOM issue
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && json != null
                && json.startsWith("\ufeff")) {
            json = json.substring(1);
        }
        // A missing or empty asset returns here, before allColors is touched.
        if (json == null || json.isEmpty()) return null;

        ColorList roster = gson.fromJson(json, new TypeToken<ColorList>() {}.getType());
        List<ColorList.DataBean> groups = roster.getData();

        HashMap<String, List<Integer>> result = new HashMap<>();
        // Each load fills a new list with every group's colours flattened in file order, and only
        // then replaces allColors with it, so no reader sees it half filled.
        List<Integer> all = new ArrayList<>();
        for (ColorList.DataBean group : groups) {
            List<Integer> colors = new ArrayList<>();
            for (List<Integer> rgb : group.getColors()) {
                // Each entry needs at least three ints, read as red, green and blue with full
                // alpha; for example [255, 0, 0] becomes 0xFFFF0000.
                colors.add(Color.rgb(rgb.get(0), rgb.get(1), rgb.get(2)));
            }
            // A repeated group name replaces the earlier map entry, but the earlier colours stay
            // in the flat list.
            result.put(group.getName(), colors);
            all.addAll(colors);
        }
        allColors = all;
        return result;
    }

}
