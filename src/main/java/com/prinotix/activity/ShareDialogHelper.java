/*
 * Shows a confirmation dialog for sharing an app-promotion page to one social platform, then sends
 * the share through ShareSDK. Callers go through share or shareToAppMarket, which store the target
 * name, link and image path in fields. showShareDialog reads those fields, picks the dialog text
 * and logs a stats event. On confirm it either opens another screen or calls one of the
 * per-platform share methods, each of which hands ShareSDK the same actionListener. That listener
 * posts every callback to the given Handler, resets the app-market flag and forwards to the
 * caller's listener.
 */
package com.prinotix.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.mobstat.StatService;
import com.prinotix.cardmaker.MyApplication;
import com.prinotix.cardmaker.R;

import java.util.HashMap;

import garteto.launcher.ActivityLauncher;
import garteto.util.NetworkUtils;
import garteto.util.StringUtils;
import garteto.util.ToastUtils;

public class ShareDialogHelper {

    /**
     * Receives every ShareSDK callback through post, so it must be non-null before any share
     * reports back; the callbacks then run on this Handler's thread.
     */
    private Handler handler = null;
    /**
     * Holds the last dialog built by showShareDialog, either the network error dialog or the share
     * prompt.
     */
    private SweetAlertDialog alertDialog;
    private Activity activity;
    /**
     * Only shareUrl is replaced by share; title, text and image URL keep these values for every
     * share.
     */
    private String shareTitle = "我正在使用新名片App制作名片";
    private String shareText = "诚邀你一起制作专属于你的名片";
    private String shareUrl = "http://sj.qq.com/myapp/detail.htm?apkName=com.prinotix.cardmaker";
    private String shareImageUrl = "http://pp.myapp.com/ma_icon/0/icon_52470529_1506474364/96";
    /**
     * imagePath is a local image file sent to QQ, QZone and Weibo; platformName is the raw target
     * name and must be non-null when showShareDialog trims it.
     */
    private String imagePath, platformName;
    /**
     * 是否是应用宝分享
     */
    private boolean appMarketShare = false;
    /**
     * Resolved platform name used as the stats label; it stays empty until a prompt is built for a
     * known platform, and an empty value skips both stats events.
     */
    private String sharePlatform = "";
    /**
     * Caller's listener, called after the helper's own handling of each result; null simply skips
     * forwarding.
     */
    public PlatformActionListener listener = null;

    /**
     * Only stores the collaborators; nothing is shown until share or shareToAppMarket is called.
     */
    public ShareDialogHelper(Activity activity, Handler handler, PlatformActionListener platformActionListener) {
        this.activity = activity;
        this.listener = platformActionListener;
        this.handler = handler;
    }


    /**
     * 根据platform显示相应的分享弹框
     *
     * @param activity
     */
    private void showShareDialog(Activity activity) {
        // The error dialog is built only when the activity is non-null, not finishing and the
        // network is down; a null or finishing activity falls through to the share prompt even
        // when offline.
        if (activity != null && !NetworkUtils.isNetworkAvailable(MyApplication.getApplication()) && !activity.isFinishing()) {
            alertDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
            alertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            alertDialog.setCancelable(false);
            alertDialog.setTitle(this.activity.getResources().getString(R.string.network_unavailable));
        } else {
            String title = "";
            String appName = "微信";
            String alertContent = "去分享";
            String cancelText = this.activity.getResources().getString(R.string.share_app_market_no);
            // Trims the field itself, so " QQ " becomes "QQ" and matches its case; the local
            // declared below shadows the field, so the switch reads this.platformName while the
            // cases fill the local.
            platformName = platformName.trim();
            // Cleared on each prompt so a true left from an earlier app-market prompt does not
            // send this confirm to the market screen.
            appMarketShare = false;
            String platformName = "";
            switch (this.platformName) {
                case "SinaWeibo":
                    platformName = SinaWeibo.NAME;
                    title = "分享到微博,马上使用该模板";
                    appName = "新浪微博";
                    break;
                case "QZone":
                    platformName = QZone.NAME;
                    title = "分享到QQ空间,马上使用该模板";
                    appName = "QQ";
                    break;
                case "WechatMoments":
                    platformName = WechatMoments.NAME;
                    title = "分享到朋友圈,马上使用该模板";
                    appName = "微信";
                    break;
                case "Wechat":
                    platformName = Wechat.NAME;
                    title = "分享到微信好友,马上使用该模板";
                    appName = "微信";
                    break;
                case "QQ":
                    platformName = QQ.NAME;
                    title = "分享到QQ好友\n马上使用该模板";
                    appName = "QQ";
                    break;
                // Uses resource strings and a literal name, so ShareSDK is never asked about an
                // installed client; confirm goes straight to the launcher.
                case "AppMarket":
                    platformName = "AppMarket";
                    appMarketShare = true;
                    title = this.activity.getResources().getString(R.string.share_app_market);
                    alertContent = this.activity.getResources().getString(R.string.share_app_market_ok);
                    appName = "微信";
                    break;
                // An unknown name returns before the show call at the end, so no dialog appears
                // and sharePlatform keeps its previous value.
                default:
                    return;
            }
            this.sharePlatform = platformName;
            // Logs which prompt opened, e.g. label "QQ" under event "preview_share"; completion
            // later logs the same label with "_Complete".
            if (!StringUtils.isNullOrEmpty(sharePlatform))
                StatService.onEvent(this.activity, "preview_share", sharePlatform);

            // Final copies let the anonymous listeners capture the values chosen above.
            final String finalTitle = title;
            final String finalAlertContent = alertContent;
            final String finalPlatformName = platformName;
            final String finalAppName = appName;
            final SweetAlertDialog sweetDialog = new SweetAlertDialog(this.activity, SweetAlertDialog.NORMAL_TYPE);
            sweetDialog.setCancelable(false);
            alertDialog = sweetDialog.setTitleText(finalTitle).setConfirmText(finalAlertContent).setCancelText(cancelText).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    if (sweetDialog != null)
                        sweetDialog.dismiss();
                    // Read at click time, so building another prompt before this one is confirmed
                    // changes which branch runs here.
                    if (appMarketShare) {
                        // 分享应用宝
                        ActivityLauncher.launchActivity(ShareDialogHelper.this.activity, null, 8193);
                    } else if (!ShareSDK.getPlatform(finalPlatformName).isClientValid()) {
                        // Shown when isClientValid reports the target app missing; the toast names
                        // the app from appName and nothing is shared.
                        ToastUtils.showToast(ShareDialogHelper.this.activity, "请安装" + finalAppName + "客户端");
                        return;
                    } else {
                        // Compares against the same literals; a name matching none of these four
                        // falls to the default, which is the path the Moments choice takes.
                        switch (finalPlatformName) {
                            case "Wechat":
                                shareToWechat();
                                break;
                            case "QQ":
                                shareToQq();
                                break;
                            case "SinaWeibo":
                                shareToSinaWeibo();
                                break;
                            case "QZone":
                                shareToQzone();
                                break;
                            default:
                                shareToWechatMoments();
                                break;
                        }
                    }
                }
            }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    if (sweetDialog != null)
                        sweetDialog.dismiss();
                }
            });
        }
        // Confirm and cancel each dismiss the dialog themselves before acting.
        alertDialog.show();
    }

    /**
     * WeChat and Moments send a web page card built from the remote image URL and the link, not
     * the local imagePath.
     */
    private void shareToWechat() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(shareTitle);
        sp.setText(shareText);
        sp.setImageUrl(shareImageUrl);
        sp.setUrl(shareUrl);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(this.actionListener);
        wechat.share(sp);
    }

    /**
     * Same parameters as the WeChat share, sent to the Moments platform.
     */
    private void shareToWechatMoments() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(shareTitle);
        sp.setText(shareText);
        sp.setImageUrl(shareImageUrl);
        sp.setUrl(shareUrl);
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(this.actionListener);
        wechatMoments.share(sp);
    }

    /**
     * QQ sends a title linked to shareUrl, the text, the local image file, and a site name
     * pointing at the same link.
     */
    private void shareToQq() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareTitle);
        sp.setTitleUrl(shareUrl);
        sp.setText(shareText);
        sp.setImagePath(imagePath);
        sp.setSite("新名片");
        sp.setSiteUrl(shareUrl);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(this.actionListener);
        qq.share(sp);
    }

    /**
     * Same parameters as the QQ share, sent to the QZone platform.
     */
    private void shareToQzone() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareTitle);
        sp.setTitleUrl(shareUrl); // 标题的超链接
        sp.setText(shareText);
        sp.setImagePath(imagePath);
        sp.setSite("新名片");
        sp.setSiteUrl(shareUrl);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(this.actionListener);
        qzone.share(sp);
    }

    private void shareToSinaWeibo() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(shareTitle + "\n" + shareText + shareUrl);
        sp.setImagePath(imagePath);
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(this.actionListener);
        weibo.share(sp);
    }

    /**
     * Opens the app-market prompt; its confirm launches another screen instead of calling
     * ShareSDK.
     */
    public void shareToAppMarket() {
        platformName = "AppMarket";
        showShareDialog(this.activity);
    }

    /**
     * Fields are set before showShareDialog because it reads platformName at once, while the share
     * methods read shareUrl and imagePath only when the user confirms.
     */
    public void share(String title, String text, String url, String imageUrl, String imagePath, String platformName) {
        this.shareUrl = url;
        this.imagePath = imagePath;
        this.platformName = platformName;
        showShareDialog(this.activity);
    }

    /**
     * 微博、QQ、QQ空间、微信分享监听器
     */
    public PlatformActionListener actionListener = new PlatformActionListener() {
        // On the handler's thread: logs completion with the "_Complete" suffix, clears the
        // app-market flag, then forwards to the caller's listener.
        @Override
        public void onComplete(final Platform platform, int action, HashMap<String, Object> hashMap) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!StringUtils.isNullOrEmpty(sharePlatform)) {
                        StatService.onEvent(activity, "preview_share", sharePlatform + "_Complete");
                    }
                    appMarketShare = false;
                    if (listener != null)
                        listener.onComplete(platform, action, hashMap);
                }
            });
        }

        @Override
        public void onError(final Platform platform, int action, Throwable throwable) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The failure toast is skipped while the app-market flag is set; the flag is
                    // cleared after the check so the next share starts false.
                    if (appMarketShare == false) {
                        ToastUtils.showToast(activity, "分享失败！");
                    }
                    appMarketShare = false;
                    if (listener != null)
                        listener.onError(platform, action, throwable);
                }
            });
        }

        // Same order as onError: optional toast, flag reset, then forwarding.
        @Override
        public void onCancel(final Platform platform, int action) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (appMarketShare == false) {
                        ToastUtils.showToast(activity, "你已取消分享！");
                    }
                    appMarketShare = false;
                    if (listener != null)
                        listener.onCancel(platform, action);
                }
            });
        }
    };
}
