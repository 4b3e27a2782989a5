/*
 * Stand-in for the Bmob SDK's BmobDate: a date row value {"iso": "yyyy-MM-dd HH:mm:ss"}.
 */
package cn.bmob.v3.datatype;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class BmobDate {
    private String iso;

    public String getDate() {
        return iso;
    }

    public static long getTimeStamp(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
