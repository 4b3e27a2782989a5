package garteto.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.prinotix.cardmaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions by code: a code is the index into PERMISSIONS (6 and 7 are storage).
 */
public class DialogUtils {
    public static final int CODE_MULTI_PERMISSION = 100;

    public static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public interface PermissionListener {
        void onResult(int requestCode);
    }

    /**
     * Calls the listener at once when the permission is held; else asks for it with the code as
     * request code, and the activity's onRequestPermissionsResult takes the answer.
     */
    public static void requestSinglePermission(Activity activity, int code, PermissionListener listener) {
        String permission = PERMISSIONS[code];
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onResult(code);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
        }
    }

    public static void requestMultiplePermissions(Activity activity, int[] codes, PermissionListener listener) {
        List<String> denied = getDeniedPermissions(activity, codes, false);
        if (denied.isEmpty()) {
            listener.onResult(CODE_MULTI_PERMISSION);
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), CODE_MULTI_PERMISSION);
        }
    }

    /**
     * The permissions of the codes not yet granted; with rationaleOnly, just those the system
     * wants explained before asking again.
     */
    public static List<String> getDeniedPermissions(Activity activity, int[] codes, boolean rationaleOnly) {
        List<String> denied = new ArrayList<>();
        for (int code : codes) {
            String permission = PERMISSIONS[code];
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                if (!rationaleOnly || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    denied.add(permission);
                }
            }
        }
        return denied;
    }

    /**
     * Explains why the permission is needed and offers the app's system settings page.
     */
    public static void showPermissionDialog(final Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.permission_dialog_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.permission_dialog_cancel, null)
                .show();
    }
}
