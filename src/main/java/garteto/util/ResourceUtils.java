package garteto.util;

import android.content.res.Resources;

import com.prinotix.cardmaker.MyApplication;

public class ResourceUtils {
    /**
     * Resolves against the application Resources, so no activity theme applies.
     */
    public static int getColor2(int i) {
        return appResources().getColor(i);
    }

    public static Resources appResources() {
        return MyApplication.getApplication().getResources();
    }
}
