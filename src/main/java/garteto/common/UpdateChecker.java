/*
 * checkUpdate runs a Bmob query on AppVersion with no conditions. Its callback picks the row with
 * the largest version_i and compares it with getVersionCode, then either calls showUpdateDialog or
 * shows a toast when asked. The dialog's confirm button dismisses it and opens the APK's file URL
 * with ACTION_VIEW. getVersionName also feeds the about screen.
 */
package garteto.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.prinotix.cardmaker.R;
import com.prinotix.service.webBmob.bean.AppVersion;

import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.pedant.SweetAlert.SweetAlertDialog;
import garteto.util.ToastUtils;

/**
 * App update check against the Bmob table AppVersion: the row with the highest version_i is the
 * latest. If it is newer than the installed versionCode, a dialog offers its APK, opened by URL.
 * With showResult, the user is also told that the app is up to date, or that the check failed.
 */
public class UpdateChecker {

    public static void checkUpdate(final Context context, final Activity activity, final boolean showResult) {
        new BmobQuery<AppVersion>().findObjects(new FindListener<AppVersion>() {
            @Override
            public void done(List<AppVersion> list, BmobException e) {
                // On a query error the check ends here; the toast appears only when showResult is
                // set.
                if (e != null) {
                    if (showResult) {
                        ToastUtils.showToast(context, context.getString(R.string.update_check_failed));
                    }
                    return;
                }
                AppVersion latest = null;
                for (AppVersion version : list) {
                    // Strictly greater keeps the first of equal version codes; with rows 3, 5 and
                    // 4, the row with 5 wins.
                    if (latest == null || version.version_i > latest.version_i) {
                        latest = version;
                    }
                }
                // An empty list leaves latest null and counts as up to date. With installed code
                // 4, a latest of 5 opens the dialog and a latest of 4 does not.
                if (latest != null && latest.version_i > getVersionCode(context)) {
                    showUpdateDialog(activity, latest);
                } else if (showResult) {
                    ToastUtils.showToast(context, context.getString(R.string.update_latest, getVersionName(context)));
                }
            }
        });
    }

    private static void showUpdateDialog(final Activity activity, final AppVersion version) {
        new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(activity.getString(R.string.update_new_version, version.version))
                .setContentText(version.update_log)
                .setConfirmText(activity.getString(R.string.update_confirm))
                .setCancelText(activity.getString(R.string.update_cancel))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismiss();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.path.getFileUrl())));
                    }
                })
                .show();
    }

    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package reads as code 0, so any row with a positive version_i counts as
            // newer.
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to an empty name, which the about screen and the up-to-date toast then
            // show.
            return "";
        }
    }
}
