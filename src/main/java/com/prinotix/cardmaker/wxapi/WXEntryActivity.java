/*
 * Handles WeChat requests through the ShareSDK WechatHandlerActivity callbacks. An app-message
 * request relaunches this app through its launcher intent, and a show-message request displays the
 * extension info as a short toast.
 */
package com.prinotix.cardmaker.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

	/**
	 * 处理微信发出的向第三方应用请求app message，打开本应用
	 */
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null) {
			Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
			startActivity(iLaunchMyself);
		}
	}

	/**
	 * 处理微信向第三方应用发起的消息，将应用的自定义信息以Toast展示
	 */
	@Override
	public void onShowMessageFromWXReq(final WXMediaMessage msg) {
		// The instanceof test limits the toast to WXAppExtendObject payloads, and other media
		// types are ignored.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject appExtend = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, appExtend.extInfo, Toast.LENGTH_SHORT).show();
		}
	}

}
