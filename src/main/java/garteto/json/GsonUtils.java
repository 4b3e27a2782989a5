package garteto.json;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinotix.jsonBean.CardBean;
import com.prinotix.jsonBean.ItemBean;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import garteto.util.AssetUtils;
import garteto.util.FileHelper;

public class GsonUtils {
    /**
     * Returns null when nothing could be read or the text is empty. Otherwise every named item has
     * the folder prefixed to its name.
     */
    public static CardBean loadCard(Context context, String folder, String cardName) {
        String json;
        // Absolute folders are read from the file system, everything else from the assets
        if (folder != null && folder.startsWith(File.separator)) {
            json = FileHelper.readFileText(folder + cardName);
        } else if (context != null) {
            json = AssetUtils.readAssetText(context, folder + cardName);
        } else {
            json = null;
        }
        // Older platforms keep the byte order mark at the start of the text
        if (Build.VERSION.SDK_INT < 14 && json != null && json.startsWith("\ufeff")) {
            json = json.substring(1);
        }
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // Escape lone '%' signs so that decoding does not fail on them, and '+' signs so that
            // decoding keeps them rather than turning them into spaces
            json = URLDecoder.decode(json.replaceAll("%(?![0-9a-fA-F]{2})", "%25").replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (json == null || json.isEmpty()) {
            return null;
        }
        CardBean cardBean = new Gson().fromJson(json, new TypeToken<CardBean>() {
        }.getType());
        if (cardBean != null && cardBean.itemDatas != null) {
            for (ItemBean itemBean : cardBean.itemDatas) {
                if (itemBean != null && itemBean.name != null) {
                    // Names become folder-qualified: folder "cards/" and name "bg.png" give
                    // "cards/bg.png".
                    itemBean.name = folder + itemBean.name;
                    Log.i("GsonUtils", "getFromAssert: " + itemBean.name);
                }
            }
        }
        return cardBean;
    }
}
