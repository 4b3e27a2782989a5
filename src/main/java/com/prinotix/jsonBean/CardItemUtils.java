/*
 * Builds and saves the list of card fields. The first getInstance call builds the singleton, which
 * fills the static sCardItems from three parallel arrays and then loads each item's saved value
 * from preferences keyed by its id. getCardItems returns that shared list, so it is null until
 * getInstance has run. The save methods write values back under the same id keys.
 */
package com.prinotix.jsonBean;

import android.content.Context;

import com.prinotix.cardmaker.R;

import java.util.ArrayList;
import java.util.List;

import garteto.util.PrefsHelper;

public class CardItemUtils {

    public static String ITEM_NAME = "Name";
    public static String ITEM_MOBILE_PHONE = "MobilePhone";
    public static String ITEM_POSITION = "Position";
    public static String ITEM_COMPANY = "Company";
    public static String ITEM_WEB_SIZE = "WebSize";
    public static String ITEM_WORTH = "Worth";
    public static String ITEM_TAOBAO = "TaoBao";
    public static String ITEM_WEIBO = "Weibo";
    public static String ITEM_WECHAT = "WeChat";
    public static String ITEM_GONGZHONGHAO = "GongZhongHao";
    public static String ITEM_BUSINESS = "Business";
    public static String ITEM_ADDRESS = "Address";
    public static String ITEM_QQ = "QQ";
    public static String ITEM_EMAIL = "Email";
    public static String ITEM_TELEPHONE = "Telphone";

    public static String PREFIX_TEXT = "TXT_";
    public static String PREFIX_QR = "QR_";


    public static int addItemCount;
    /**
     * Parallel to ITEM_LABELS and ITEM_DEFAULTS: index i gives the key, label and
     * default of one field. Edit all three together. The index becomes the item id, so reordering
     * changes which saved value each field reads. ITEM_WORTH and ITEM_WEIBO are absent and get no
     * CardItem.
     */
    private static String[] ITEM_KEYS = {
            ITEM_NAME,
            ITEM_MOBILE_PHONE,
            ITEM_POSITION,
            ITEM_COMPANY,
            ITEM_TAOBAO,
            ITEM_WECHAT,
            ITEM_QQ,
            ITEM_GONGZHONGHAO,
            ITEM_BUSINESS,
            ITEM_ADDRESS,
            ITEM_EMAIL,
            ITEM_TELEPHONE,
            ITEM_WEB_SIZE,
    };

    private static int[] ITEM_LABELS = {
            R.string.card_info_name,
            R.string.card_info_phone,
            R.string.card_info_position,
            R.string.card_info_company,
            R.string.card_info_taobao_shop,
            R.string.card_info_wechat,
            R.string.card_info_qq,
            R.string.card_info_gongzonghao,
            R.string.card_info_business,
            R.string.card_info_address,
            R.string.card_info_email,
            R.string.card_info_telphone,
            R.string.card_info_websize,
    };

    private static int[] ITEM_DEFAULTS = {
            R.string.card_info_name_default,
            R.string.card_info_phone_default,
            R.string.card_info_position_default,
            R.string.card_info_company_default,
            R.string.card_info_taobao_shop_default,
            R.string.card_info_wechat_default,
            R.string.card_info_qq_default,
            R.string.card_info_gongzonghao_default,
            R.string.card_info_business_default,
            R.string.card_info_address_default,
            R.string.card_info_email_default,
            R.string.card_info_telphone_default,
            R.string.card_info_websize_default,
    };

    private static CardItemUtils instance;

    private CardItemUtils(Context context) {
        sCardItems = new ArrayList<>();
        // id advances with i, so each id equals its array index. The thirteen keys get ids 0 to
        // 12, with "Name" at 0 and "WebSize" at 12.
        for (int i = 0, id = 0; i < ITEM_KEYS.length; i++, id++) {
            // Labels and defaults are resolved once, from the first caller's context, and kept in
            // the items.
            String name = context.getResources().getString(ITEM_LABELS[i]);
            String defValue = context.getResources().getString(ITEM_DEFAULTS[i]);
            // The value starts empty; getInstance replaces it with the saved value right after
            // construction.
            sCardItems.add(new CardItem(id, name, ITEM_KEYS[i].toLowerCase(), "", defValue));
        }
    }

    /**
     * Uses the same key form as the save methods, the id turned into a string, and passes "" as
     * the default.
     */
    public static String getCardItemValue(Context context, int key){
        return (String) PrefsHelper.getPref(context, key + "", "");
    }

    public static CardItemUtils getInstance(Context context) {
        // Double-checked locking. The outer test skips the lock once the instance exists, and the
        // inner test stops a thread that waited on the lock from building a second one.
        if (instance == null) {
            synchronized (CardItemUtils.class) {
                if (instance == null) {
                    instance = new CardItemUtils(context);
                    for (CardItem item : sCardItems) {
                        // Concatenating with "" turns whatever getPref returns into a String for
                        // setValue.
                        item.setValue("" + PrefsHelper.getPref(context, item.getId() + "", ""));
                    }
                }
            }
        }
        return instance;
    }

    public static List<CardItem> getCardItems() {
        return sCardItems;
    }

    /**
     * A null item is ignored. Otherwise its value overwrites the entry under its id, the key
     * getInstance reads when it builds the list.
     */
    public static void saveCardItem(Context context, CardItem item) {
        if (item != null) {
            PrefsHelper.putPref(context, item.getId() + "", item.getValue());
        }
    }

    public static void saveCardItems(Context context, List<CardItem> items) {
        // Only a null list is skipped. Each element is dereferenced, so the list must hold no null
        // items.
        if (items != null) {
            for (CardItem item :
                    items) {
                PrefsHelper.putPref(context, item.getId() + "", item.getValue());
            }
        }
    }


    /**
     * Static and shared by every caller. The private constructor assigns it, not this declaration.
     */
    private static List<CardItem> sCardItems;
}
