/*
 * Shows a support page whose payment and share buttons are revealed by a switch list from
 * SwitchOnOffViewModel. observeSwitches feeds each list to applySwitches, which makes a section
 * and button visible for every switch set to on. Clicks open a pay code through AlipayHelper or,
 * after checking the WeChat client and storage permission, an image dialog, and each click is
 * counted through StatService. Page and event timing start in onCreate and end in onDestroy, and
 * session tracking follows onResume and onPause.
 */
package com.prinotix.activity;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.prinotix.cardmaker.R;
import com.prinotix.service.database.entities.SwitchOnOff;
import com.prinotix.viewmodel.SwitchOnOffViewModel;
import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.List;

import garteto.pay.AlipayHelper;
import garteto.pay.WeixinHelper;
import garteto.util.AppLauncher;
import garteto.util.DonateDialog;
import garteto.util.EventNames;

public class SupportActivity extends AppCompatActivity implements View.OnClickListener {
    private Button prevButton = null;
    private TextView titleText = null;
    private Button nextButton = null;
    private TextView weixinText;

    private java.util.ArrayList<String> stringList = null;

    private ViewPager viewPager = null;
    /**
     * Supplies the text copied on a long press of weixinText; while it is null or its subtitle is
     * empty, the literal fallback is copied instead.
     */
    private SwitchOnOff switchOnOff;
    private void observeSwitches() {
        // The LiveData is observed with this activity as lifecycle owner. It delivers lists only
        // while the activity is started and drops the observer on destroy, so applySwitches never
        // runs against a destroyed view tree.
        ViewModelProviders.of(this).get(SwitchOnOffViewModel.class).getSwitchList().observe(this, new Observer<List<SwitchOnOff>>(){
            @Override
            public void onChanged(List<SwitchOnOff> switchOnOffs) {
                applySwitches(switchOnOffs);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        prevButton = findViewById(R.id.pre_page);
        prevButton.setOnClickListener(this);
        titleText = findViewById(R.id.title_txt);
        nextButton = findViewById(R.id.next_page);
        nextButton.setOnClickListener(this);
        titleText.setText(getResources().getString(R.string.nav_header_support));

        // setCompoundDrawables draws by the drawable's own bounds, so they are set from its
        // minimum size first; without them the icon would not be drawn.
        Drawable nav_up = getResources().getDrawable(R.drawable.title_home);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        nextButton.setCompoundDrawables(null, null, nav_up, null);
        nextButton.setText(getResources().getString(R.string.home_btn));
        // The next button is dressed as a home button but kept hidden, and its click case does
        // nothing.
        nextButton.setVisibility(View.GONE);

        // These start calls are matched by onPageEnd and onEventEnd in onDestroy under the same
        // names, so the measured span covers the activity's whole life.
        StatService.onPageStart(this, EventNames.supportPage);
        StatService.onEventStart(this, EventNames.supportPage, EventNames.supportPage);
        StatService.onEvent(this, EventNames.supportPage, EventNames.supportPage, 1);
        Log.i("SupportActivity", "onCreate: ");
        weixinText = findViewById(R.id.my_weixin);
        //用于为TextView中的文字添加下划线
        weixinText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        weixinText.setVisibility(View.GONE);
        // Copies the account text to the clipboard, shows a toast, opens WeChat through
        // AppLauncher and logs the event. Returning false leaves the long press unconsumed.
        weixinText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                clip.setText(switchOnOff != null && !TextUtils.isEmpty(switchOnOff.getSubTitle())?switchOnOff.getSubTitle():"example_wechat");

                Toast.makeText(SupportActivity.this, "微信号已复制，请加微信", Toast.LENGTH_LONG).show();
                AppLauncher.openWeChat(SupportActivity.this);
                StatService.onEvent(MobSDK.getContext(), EventNames.sharePage, "wechat_advice", 1);
                return false;
            }
        });
        observeSwitches();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatService.onPageEnd(this, EventNames.supportPage);
        StatService.onEventEnd(this, EventNames.supportPage, EventNames.supportPage);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_page:
                onBackPressed();
                break;
            case R.id.next_page:
                break;
            case R.id.bt_alipay_1:
                // Each payment case passes its own code string to payWithAlipay and then logs an
                // event named after the button, whether or not the pay app was available.
                payWithAlipay("ALIPAY_CODE_1");
                StatService.onEvent(this, EventNames.supportPage, "bt_alipay_1", 1);
                break;
            case R.id.bt_alipay_5:
                payWithAlipay("ALIPAY_CODE_5");
                StatService.onEvent(this, EventNames.supportPage, "bt_alipay_5", 1);
                break;
            case R.id.bt_alipay_8:
                payWithAlipay("ALIPAY_CODE_8");
                StatService.onEvent(this, EventNames.supportPage, "bt_alipay_8", 1);
                break;
            case R.id.bt_alipay_18:
                payWithAlipay("ALIPAY_CODE_18");
                StatService.onEvent(this, EventNames.supportPage, "bt_alipay_18", 1);
                break;
            case R.id.bt_alipay_free:
                payWithAlipay("ALIPAY_CODE_FREE");
                StatService.onEvent(this, EventNames.supportPage, "bt_alipay_free", 1);
                break;
            case R.id.bt_winxin_friend:
                // Share cases pass a dialog title, a raw image resource and a file name for that
                // image.
                shareWeixinImage("加微信好友，进名片营销群",R.raw.card_weixin_friend_qun ,"card_weixin_friend_qun.jpg");
                StatService.onEvent(this, EventNames.supportPage, "bt_winxin_friend", 1);
                break;
            case R.id.bt_winxin_free:
                shareWeixinImage("微信打赏支持&赞助",R.raw.card_weixin_da_shang ,"card_weixin_da_shang.png");
                StatService.onEvent(this, EventNames.supportPage, "bt_winxin_free", 1);
                break;
            default:
                break;
        }

    }

    /**
     * Launches with a plain intent carrying no extras, so the page relies on nothing passed in.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SupportActivity.class));
    }

    /**
     * Does nothing when AlipayHelper reports the app unavailable, so the click has no visible
     * effect in that case.
     */
    private void payWithAlipay(String s) {
        if(AlipayHelper.isAvailable(this)){
            AlipayHelper.openPayCode(this,s);
        }
    }

    /**
     * 检查微信客户端和存储权限，满足时显示支持对话框
     *
     */

    private void shareWeixinImage(String title,int resId, String bitmapName) {
        // Without the client, a toast is shown. With it, the dialog opens only if storage write
        // permission is already held; otherwise the permission is requested under code 2233 and
        // this call ends without showing the dialog.
        if(!WeixinHelper.isInstalled(this))
        {
            Toast.makeText(this, "未安装微信客户端", Toast.LENGTH_SHORT).show();
        }else
        {
            //检查权限，判断是否已经授权了，没有则去申请授权
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                showQrDialog(title,resId ,bitmapName);
            }else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2233);
            }
        }
    }

    private void applySwitches(List<SwitchOnOff> switchOnOffs) {
        // A null list is ignored. An item counts only when its trimmed state equals "on" in any
        // case, so " ON " matches while "off" or a null state is skipped. A matching name shows
        // its section container and its button, and other names are ignored. Views are only ever
        // made visible here, so a later list that turns a switch off leaves its button showing.
        if(switchOnOffs == null)return;
        for(SwitchOnOff item:switchOnOffs){
            if(item.getState() == null || !item.getState().trim().equalsIgnoreCase("on"))continue;
            switch (item.getName()){
                case "bt_alipay_1":
                    findViewById(R.id.support_alipay).setVisibility(View.VISIBLE);
                    findViewById(R.id.bt_alipay_1).setVisibility(View.VISIBLE);
                    break;
                case "bt_alipay_5":
                    findViewById(R.id.support_alipay).setVisibility(View.VISIBLE);
                    findViewById(R.id.bt_alipay_5).setVisibility(View.VISIBLE);
                    break;
                case "bt_alipay_8":
                    findViewById(R.id.support_alipay).setVisibility(View.VISIBLE);
                    findViewById(R.id.bt_alipay_8).setVisibility(View.VISIBLE);
                    break;
                case "bt_alipay_18":
                    findViewById(R.id.support_alipay).setVisibility(View.VISIBLE);
                    findViewById(R.id.bt_alipay_18).setVisibility(View.VISIBLE);
                    break;
                case "bt_alipay_free":
                    findViewById(R.id.support_alipay).setVisibility(View.VISIBLE);
                    findViewById(R.id.bt_alipay_free).setVisibility(View.VISIBLE);
                    break;
                case "bt_winxin_free":
                    findViewById(R.id.support_weixin).setVisibility(View.VISIBLE);
                    findViewById(R.id.bt_winxin_free).setVisibility(View.VISIBLE);
                    break;
                case "bt_winxin_friend":
                    findViewById(R.id.support_weixin).setVisibility(View.VISIBLE);
                    findViewById(R.id.bt_winxin_friend).setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * The dialog content comes from support_alertdialog_layout; yes saves the image to the album.
     */
    private void showQrDialog(String title,int resId, String bitmapName) {
        // The new Handler binds to the calling thread's looper, which is the main thread when this
        // runs from onClick.
        DonateDialog.showDialog(this, resId, bitmapName, 0, new Handler());
    }
}
