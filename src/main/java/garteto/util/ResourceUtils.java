/*
 * Resolves colors and other resources through the application instance, so callers need no
 * Context; the application must already exist.
 */
package garteto.util;

import android.content.res.Resources;

import com.prinotix.cardmaker.MyApplication;

public class ResourceUtils {
    public static int getColor(int colorRes) {
        return appResources().getColor(colorRes);
    }

    public static Resources appResources() {
        return MyApplication.getApplication().getResources();
    }
}
