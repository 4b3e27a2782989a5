/*
 * Splash ad overlay. showAd adds a full-screen tagged layer to the activity's content view,
 * holding the image and a skip label, and counts down once a second on the main looper.
 * setAdTarget stores the click URL in a static field shared by every overlay, and loads the
 * picture into the layer's first child if the layer is showing.
 */
package garteto.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinotix.cardmaker.R;

/**
 * 开屏广告：在页面上全屏盖一层广告图，右上角倒计时“跳过”。
 * 点击图片回调 onClick(跳转地址)；倒计时结束回调 onDismiss(false)，点击跳过回调 onDismiss(true)。
 */
public class AdManager {

    public interface AdListener {
        void onDismiss(boolean initiativeDismiss);

        void onClick(String actionUrl);
    }

    private static final String TAG_AD = "splash_ad";
    private static String adActionUrl;

    public static void showAd(final Activity activity, final int seconds, Integer defaultImage, final AdListener listener) {
        final ViewGroup root = activity.findViewById(android.R.id.content);
        // The tag lets a repeat call find the layer already showing and return, so at most one
        // overlay is up at a time.
        if (root.findViewWithTag(TAG_AD) != null) {
            return; // 已在显示
        }
        final FrameLayout layer = new FrameLayout(activity);
        layer.setTag(TAG_AD);
        layer.setBackgroundColor(Color.WHITE);
        ImageView adImage = new ImageView(activity);
        adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (defaultImage != null) {
            adImage.setImageResource(defaultImage);
        }
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the static URL at click time, so a target set after showAd still applies;
                // before any setAdTarget it is null.
                listener.onClick(adActionUrl);
            }
        });
        // The image must be added first, because setAdTarget finds it as child 0. The sizes -1 and
        // -2 are MATCH_PARENT and WRAP_CONTENT.
        layer.addView(adImage, new FrameLayout.LayoutParams(-1, -1));
        final TextView skip = new TextView(activity);
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(0x99000000);
        skip.setPadding(24, 12, 24, 12);
        layer.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        root.addView(layer, new FrameLayout.LayoutParams(-1, -1));

        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable tick = new Runnable() {
            private int left = seconds;

            @Override
            public void run() {
                // With seconds = 3, the label reads 3 at once, 2 after one second and 1 after two,
                // and the layer is removed at three; zero or less dismisses on the first tick.
                if (left > 0) {
                    skip.setText(activity.getString(R.string.ad_skip, left--));
                    handler.postDelayed(this, 1000);
                } else {
                    dismiss(root, layer, listener, false);
                }
            }
        };
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the countdown first keeps a pending tick from calling dismiss a second
                // time.
                handler.removeCallbacks(tick);
                dismiss(root, layer, listener, true);
            }
        });
        handler.post(tick);
    }

    private static void dismiss(ViewGroup root, View layer, AdListener listener, boolean initiativeDismiss) {
        // The layer is removed before the listener runs, so the callback sees the page without the
        // overlay.
        root.removeView(layer);
        listener.onDismiss(initiativeDismiss);
    }

    /**
     * 设置广告图片和点击跳转地址。
     */
    public static void setAdTarget(Activity activity, String picUrl, String actionUrl) {
        adActionUrl = actionUrl;
        View layer = activity.findViewById(android.R.id.content).findViewWithTag(TAG_AD);
        if (layer != null && picUrl != null) {
            Glide.with(activity).load(picUrl).into((ImageView) ((ViewGroup) layer).getChildAt(0));
        }
    }
}
