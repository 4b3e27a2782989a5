// Stand-in for ShareSDK's WechatHandlerActivity: the screen WeChat starts in this app. It reads the
// message from the intent (extras "wx_title" and "wx_ext_info"; action "show" for a message to be
// shown, any other for a request), hands it to the matching callback and closes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = intent.getStringExtra("wx_title");
        if (intent.hasExtra("wx_ext_info")) {
            WXAppExtendObject extendObject = new WXAppExtendObject();
            extendObject.extInfo = intent.getStringExtra("wx_ext_info");
            msg.mediaObject = extendObject;
        }
        if ("show".equals(intent.getAction())) {
            onShowMessageFromWXReq(msg);
        } else {
            onGetMessageFromWXReq(msg);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
