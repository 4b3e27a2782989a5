/*
 * Shows a support dialog that cycles through three instruction steps every two seconds and, on
 * confirmation, saves a bundled raw-resource image to external storage and asks for it to be
 * media-scanned. show gates everything on canSaveQrCode, then showDialog posts a self-reposting
 * Runnable on the caller's Handler. Each exit path (yes, no, cancel) removes that Runnable so it
 * stops. With flag 1, the yes and no buttons also raise the stored counter donate_from_share_atuo
 * by different amounts.
 */
package garteto.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.prinotix.cardmaker.R;
import com.mob.MobSDK;

import java.io.File;
import java.io.InputStream;

import garteto.config.PathConfig;
import garteto.zip.CloseUtils;
import garteto.image.ImageUtils;

/**
 * Description: 打赏对话框
 */
public class DonateDialog {

    /**
     * Static, so any dialog shown reads and writes one shared index; showDialog resets it to 1
     * each time.
     */
    public static int stepIndex = 1;
    public static final String[] donateSteps = {
            "步骤1. 点击右上角的菜单按钮",
            "步骤2. 点击'从相册选取二维码'",
            "步骤3.选择第一张二维码图片即可"
    };
    /**
     * Must have the same length as donateSteps, because the runnable indexes both arrays with one
     * index taken modulo this length.
     */
    public static final int[] donateStepImages = {
            R.drawable.ic_wx_da_shang_step_1,
            R.drawable.ic_wx_da_shang_step_2,
            R.drawable.ic_wx_da_shang_step_3,
    };

    public static void show(final Activity activity, final int flag, final Handler handler) {
        StatService.onEvent(MobSDK.getContext(), EventNames.supportPage, "donate_show", 1);
        // When the storage permission is missing, show returns without a dialog or any message;
        // only the missing-package case shows a toast.
        if (canSaveQrCode(activity))
            showDialog(activity, R.raw.card_weixin_da_shang, "card_weixin_da_shang.png", flag, handler);
    }

    public static void showDialog(final Activity activity, final int resId, final String fileName, final int flag, final Handler handler) {
        View contentView = View.inflate(activity, R.layout.support_alertdialog_layout, null);
        TextView yesView = (TextView) contentView.findViewById(R.id.tv_alert_dialog_yes);
        TextView noView = (TextView) contentView.findViewById(R.id.tv_alert_dialog_no);
        final TextView textView = (TextView) contentView.findViewById(R.id.tv_alert_dialog_text);
        final ImageView imageView = (ImageView) contentView.findViewById(R.id.tv_alert_dialog_image);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setIcon(R.drawable.icon_support)
                .setView(contentView)
                .show();
        // Outside taps do not dismiss; the yes/no handlers and Back stop the step runnable.
        dialog.setCanceledOnTouchOutside(false);

        // Until the first tick, 2000 ms after showing, the layout's own content is visible; the
        // ticks then show index 1, 2, 0, 1 and so on with three entries.
        stepIndex = 1;
        // 启动一条轮询任务
        Runnable runnable = new Runnable() {
            public void run() {
                textView.setText(donateSteps[stepIndex]);
                imageView.setImageResource(donateStepImages[stepIndex]);

                // 对下标+1
                stepIndex = (stepIndex + 1) % donateStepImages.length;

                Log.i("support", "run:1111 ");
                // Reposting itself keeps the cycle going until removeCallbacks is called with this
                // same Runnable.
                handler.postDelayed(this, 2000);
            }
        };
        handler.postDelayed(runnable, 2000);
        // Cancel covers the Back key; dismiss() in the button handlers does not fire this
        // listener, so those handlers remove the callback themselves.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                handler.removeCallbacks(runnable);
            }
        });

        yesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(activity, EventNames.supportPage, "donate_yes", 1);
                handler.removeCallbacks(runnable);
                dialog.dismiss();
                saveQrCode(activity, resId, fileName);
                // With flag 1 a yes adds 2 to the stored counter, which defaults to 1: a first yes
                // stores 3, while a first no below stores 2.
                if (1 == flag) {
                    int value = (int) PrefsHelper.getPref(activity, "donate_from_share_atuo", 1);
                    PrefsHelper.putPref(activity, "donate_from_share_atuo", value + 2);
                }
            }
        });
        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(activity, EventNames.supportPage, "donate_no", 1);
                handler.removeCallbacks(runnable);
                dialog.dismiss();
                if (1 == flag) {
                    int value = (int) PrefsHelper.getPref(activity, "donate_from_share_atuo", 1);
                    PrefsHelper.putPref(activity, "donate_from_share_atuo", value + 1);
                }
            }
        });
    }

    /**
     * Both checks must pass: the package check shows a toast when it fails, while a denied
     * WRITE_EXTERNAL_STORAGE permission returns false with no message.
     */
    private static boolean canSaveQrCode(Activity activity) {
        // 检测微信
        if (!ImageUtils.isWeChatInstalled(activity)) {
            Toast.makeText(activity, "未安装微信客户端", Toast.LENGTH_SHORT).show();
            return false;
        }
        // 检测权限
        return ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")
                == PackageManager.PERMISSION_GRANTED;
    }

    private static void saveQrCode(Activity activity, int resId, String fileName) {
        // 保存二维码到相册
        InputStream inputStream = activity.getResources().openRawResource(resId);

        // Target is the external storage root, then PathConfig.cardmakerDir, then fileName.
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + PathConfig.cardmakerDir + File.separator + fileName;
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        // The stream is closed right after decoding, whether or not decoding produced a bitmap.
        CloseUtils.closeQuietly(inputStream);
        // On a failed save the media scan and the success toast are skipped.
        if (!BitmapUtils.saveBitmap(savePath, bitmap))
            return;
        ImageUtils.scanFile(activity, savePath);
        Toast.makeText(activity, "打赏二维码已成功保存到相册", Toast.LENGTH_SHORT).show();
    }

}
