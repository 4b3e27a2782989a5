/*
 * Shows toasts. The two center methods reuse one static Toast built on the application context and
 * replace its text, so a new message updates the current toast; showToast makes a fresh toast on
 * each call.
 */
package garteto.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.prinotix.cardmaker.MyApplication;

public class ToastUtils {
    /**
     * Created by whichever center method runs first; later calls only reset its text, duration and
     * gravity.
     */
    private static Toast toast;

    /**
     * message is a string resource id, resolved through the application.
     */
    public static void showCenterShort(int message) {
        if (toast == null) {
            toast = Toast.makeText(
                    MyApplication.getApplication(),
                    MyApplication.getApplication().getString(message),
                    Toast.LENGTH_SHORT);
        } else {
            toast.setText(MyApplication.getApplication().getString(message));
        }

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    /**
     * 显示Toast
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showCenterLong(int message) {
        if (toast == null) {
            toast = Toast.makeText(
                    MyApplication.getApplication(),
                    MyApplication.getApplication().getString(message),
                    Toast.LENGTH_LONG);
        } else {
            toast.setText(MyApplication.getApplication().getString(message));
        }

        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }
}
