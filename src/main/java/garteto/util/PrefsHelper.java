/*
 * Reads and writes single values in the private SharedPreferences file named by prefFileName. The
 * typed getter or setter is chosen from the runtime type of the value or default. DonateDialog
 * uses it to keep its counter.
 */
package garteto.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.SharedPreferencesCompat;

public class PrefsHelper {

    /**
     * Public and not final; changing it sends every later read and write to another file.
     */
    public static String prefFileName = "config";

    public static void putPref(Context ctx, String attrName, Object value) {
        SharedPreferences sp = ctx.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String)
            editor.putString(attrName, (String) value);
        else if (value instanceof Integer)
            editor.putInt(attrName, (Integer) value);
        else if (value instanceof Boolean)
            editor.putBoolean(attrName, (Boolean) value);
        else if (value instanceof Float)
            editor.putFloat(attrName, (Float) value);
        else if (value instanceof Long)
            editor.putLong(attrName, (Long) value);
        // Applied asynchronously through the compat helper; a value of any other type, or null,
        // adds nothing to the editor, yet apply still runs.
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    public static Object getPref(Context ctx, String attrName, Object defaultVal) {
        Object ret = null;
        SharedPreferences sp = ctx.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        if (defaultVal instanceof String)
            ret = sp.getString(attrName, (String) defaultVal);
        else if (defaultVal instanceof Integer)
            ret = sp.getInt(attrName, (Integer) defaultVal);
        else if (defaultVal instanceof Boolean)
            ret = sp.getBoolean(attrName, (Boolean) defaultVal);
        else if (defaultVal instanceof Float)
            ret = sp.getFloat(attrName, (Float) defaultVal);
        else if (defaultVal instanceof Long)
            ret = sp.getLong(attrName, (Long) defaultVal);
        // Returns null when defaultVal is null or of another type; otherwise the boxed type
        // matches the default, so a default of 1 yields an Integer that the caller casts.
        return ret;
    }

}
