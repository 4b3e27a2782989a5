/*
 * Shows the saved card images in a swipeable pager with one tappable dot per image, and shares the
 * first image through ShareSDK to WeChat, Moments, QQ, QZone or Weibo, or through the system
 * chooser. The print path copies objectId to the clipboard and opens AppLauncher.openTaobao. When
 * the card still needs uploading, it first asks for login under request code 1281 and uploads
 * through CardUploader. Remote switches, read through SwitchOnOffViewModel, decide whether the
 * print button replaces the Weibo button, whether a video fragment appears and whether a donate
 * dialog pops up. The video and donate checks use saveTimes, a per-visit counter kept in
 * preferences and raised on each onCreate.
 */
package com.prinotix.activity;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.prinotix.service.database.entities.SwitchOnOff;
import com.prinotix.video.VideoPlayFragment;
import com.prinotix.viewmodel.SwitchOnOffViewModel;
import com.mob.MobSDK;
import com.orhanobut.logger.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import garteto.config.ImageLoaderHolder;
import garteto.config.PreferenceKeys;
import garteto.image.ImageItemView;
import garteto.upload.CardUploader;
import garteto.util.ChannelUtils;
import garteto.util.DonateDialog;
import garteto.util.EventNames;
import garteto.util.ImageFileUtils;
import garteto.util.AppLauncher;
import garteto.util.PrefsHelper;
import garteto.util.ToastUtils;

/**
 * 显示分享的界面
 */
public class ShareActivity extends PermissionActivity implements View.OnClickListener {

    // 标题栏按钮
    private Button prevButton = null;
    private TextView titleText = null;
    private Button nextButton = null;
    /**
     * Read from the "imagePaths" extra in onCreate. The pager, the dots and every share method
     * index into it, and index 0 is the image each share target receives.
     */
    private ArrayList<String> imagePaths = null;
    private LinearLayout printContainer;
    private TextView printText;
    private TextView descriptText;
    private LinearLayout shareBar;
    /**
     * Latest value delivered by the "btn_share_print" observer, possibly null. It is handed to
     * AppLauncher.openTaobao unchanged.
     */
    private SwitchOnOff printSwitch;

    // ViewPager
    private ViewPager pager = null;
    /**
     * -1 when the caller passed no row. Replaced by the upload callback in onPrint so later calls
     * see the saved row.
     */
    private long rowId = -1;
    /**
     * Copied to the clipboard before opening the print page. It is overwritten with the upload
     * result after a successful upload.
     */
    private String objectId;
    private boolean showBottomButtons = true;
    /**
     * Value of the "save_times" preference as read, before onCreate stores it plus one. On the
     * first visit it is 1, on the second 2, and so on.
     */
    private int saveTimes = 0;
    /**
     * Set on the first onNextPage call so that repeated taps start PreviewActivity only once.
     */
    private boolean navigating = false;
    /**
     * Stays null until the video switch adds it, which stops a later LiveData emission from adding
     * a second fragment.
     */
    private VideoPlayFragment videoFragment;
    /**
     * Created in onCreate on the main thread and passed to DonateDialog.show.
     */
    private Handler handler;

    // share
    private String shareTitle = "这是我的新名片";
    private String shareText = " 诚邀你一起制作专属于你的名片";
    private String shareUrl = "http://sj.qq.com/myapp/detail.htm?apkName=com.prinotix.cardmaker";
    private String logTag = "share_tag";

    /**
     * Shared by all five ShareSDK share methods. Success bumps the "shareCompleteCount"
     * preference; error and cancel only log and toast.
     */
    private PlatformActionListener platformListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
            // The default is 0, so the first success stores 1; the pre-increment stores one more
            // than was read, e.g. 4 becomes 5.
            int shareCount = (int) PrefsHelper.getPref(MyApplication.getApplication(), PreferenceKeys.shareCompleteCount, 0);
            PrefsHelper.putPref(MyApplication.getApplication(), PreferenceKeys.shareCompleteCount, ++shareCount);
            ToastUtils.showToast(MobSDK.getContext(), "分享成功");
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            Logger.i(logTag, "onError: ");
            ToastUtils.showToast(MobSDK.getContext(), "分享失败");
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Logger.i(logTag, "onCancel: ");
            ToastUtils.showToast(MobSDK.getContext(), "取消分享");
        }
    };
    private ImageView dotViews[];
    private int currentPage;

    /**
     * Adds one ImageView per image to R.id.ll. Each view uses dot_selector, whose enabled state
     * marks the current page. Each dot gets the activity as its click listener and its index as
     * its tag, which onClick reads back to jump to that page.
     */
    private void initDots(int count) {
        LinearLayout ll = findViewById(R.id.ll);

        dotViews = new ImageView[count];

        for (int i = 0; i < count; i++) {
            dotViews[i] = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.gravity = Gravity.CENTER_VERTICAL;
            ll.addView(dotViews[i], params);//把小点添加到线性布局中
            dotViews[i].setPadding(10, 10, 10, 10);// 设置两个点之间的内间距
            dotViews[i].setImageDrawable(getResources().getDrawable(R.drawable.dot_selector));
            dotViews[i].setEnabled(false);

            dotViews[i].setOnClickListener(this);
            dotViews[i].setTag(i);//每个点设置一个标记，为了在之后通过getTag()方便取出它是哪个控件
        }
        // Page 0 starts selected, matching the pager's initial item.
        currentPage = 0;
        dotViews[currentPage].setEnabled(true);
    }

    /**
     * Packs the extras that onCreate reads back. The key strings must stay identical on both
     * sides, including "objoect_id", or the values arrive as defaults.
     */
    public static void startShare(Context context, long rowId, ArrayList<String> imagePaths, String objectId, boolean showBottomButtons) {
        Intent intent = new Intent(context, ShareActivity.class);

        Bundle bundle = new Bundle();

        bundle.putStringArrayList("imagePaths", imagePaths);
        bundle.putBoolean("show_bottom_btns", showBottomButtons);
        bundle.putLong("row_id", rowId);
        bundle.putString("objoect_id", objectId);

        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    /**
     * Does nothing on the Google channel. Otherwise it watches the "btn_share_video_be" switch
     * and, on the second visit only (saveTimes == 2), adds one VideoPlayFragment configured with
     * that switch into fragment_container.
     */
    private void observeVideoSwitch(){
        if(ChannelUtils.isGoogleChannel(ShareActivity.this)){
            return;
        }
        Log.i("ShareActivityTAG", "getData: name = " + "btn_share_video_be");


        LiveData<SwitchOnOff> mLiveData = ViewModelProviders.of(ShareActivity.this).get(SwitchOnOffViewModel.class).getSwitch("btn_share_video_be");
        mLiveData.observe(ShareActivity.this, new Observer<SwitchOnOff>() {

            @Override
            public void onChanged(SwitchOnOff switchOnOff) {
                if(switchOnOff==null || !switchOnOff.isOn()){
                    return;
                }

                // The null check keeps later emissions of the same LiveData from stacking extra
                // fragments.
                if(saveTimes == 2 && videoFragment == null){
                    videoFragment = new VideoPlayFragment();
                    videoFragment.setSwitchConfig(switchOnOff);
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, videoFragment).commit();
                }
            }
        });
    }

    /**
     * Moves the enabled dot to page i and logs a stats event for pages 0, 1 and 2. For example,
     * with currentPage 0 and i = 1 it logs shareCardBack, enables dot 1, disables dot 0 and stores
     * 1.
     */
    private void selectPage(int i) {

        if (i < 0 || i > imagePaths.size()) {
            return;
        }
        // onClick calls pager.setCurrentItem, whose page listener also calls this method, and then
        // calls it directly. This check makes whichever call comes second a no-op.
        if (currentPage == i) {
            return;
        }
        String eventId, label;

        if (0 == i) {
            eventId = EventNames.shareCardFace;
            label = EventNames.shareCardFace;
            StatService.onEvent(this, eventId, label, 1);
        } else if (1 == i) {
            eventId = EventNames.shareCardBack;
            label = EventNames.shareCardBack;
            StatService.onEvent(this, eventId, label, 1);
        } else if (2 == i) {
            eventId = EventNames.sharePageBoth;
            label = EventNames.sharePageBoth;
            StatService.onEvent(this, eventId, label, 1);
        }

        // Because i differs from currentPage here, enabling the new dot and then disabling the old
        // one never touches the same view.
        dotViews[i].setEnabled(true);//选中状态
        dotViews[currentPage].setEnabled(false);//未选中状态

        currentPage = i;
    }


    /**
     * Does nothing on the Google channel. When the "bt_winxin_free" switch is on and the
     * "donate_from_share_atuo" count (default 1) is 3 or less, it shows DonateDialog on the fifth
     * visit or whenever saveTimes is a multiple of 9. For example, 18 passes (18 % 9 == 0) and 10
     * does not.
     */
    private void observeDonateSwitch() {
        if(ChannelUtils.isGoogleChannel(ShareActivity.this)){
            return;
        }
        Log.i("ShareActivityTAG", "getData: name = " + "bt_winxin_free");

        LiveData<SwitchOnOff> mLiveData = ViewModelProviders.of(ShareActivity.this).get(SwitchOnOffViewModel.class).getSwitch(("bt_winxin_free"));
        mLiveData.observe(ShareActivity.this, new Observer<SwitchOnOff>() {

            @Override
            public void onChanged(SwitchOnOff switchOnOff) {
                if (switchOnOff == null || !switchOnOff.isOn()) {
                    return;
                }
                //如果自动弹出捐赠的次数已经超过了3次，那么不再自动弹出捐赠dialog.
                int mAutoDonateTimes = (int) PrefsHelper.getPref(ShareActivity.this, "donate_from_share_atuo", 1);
                if (mAutoDonateTimes > 3) {
                    return;
                }

                //在第5次保存或每9次保存的时候弹出
                if (saveTimes == 5 || (saveTimes % 9 == 0)) {
                    StatService.onEvent(MobSDK.getContext(), EventNames.supportPage, "donate_share", 1);
                    DonateDialog.show(ShareActivity.this, 1, handler);
                }
            }
        });
    }

    /**
     * Runs its handler on every emission, so the bottom bar follows the "btn_share_print" switch
     * live. When the switch is on, the print button and print container replace the Weibo button,
     * and printText takes the switch title if one is set; null or off restores the Weibo button.
     * Each value is kept in printSwitch for openTaobao.
     */
    private void observePrintSwitch() {
        String printDescript = " 点击此按钮,自动复制名片序列号:" + objectId + "并跳转淘宝,粘贴给客服即可 ";
        Logger.i("ShareActivityTAG", "getData: name = " + "btn_share_print");

        LiveData<SwitchOnOff> mLiveData = ViewModelProviders.of(this).get(SwitchOnOffViewModel.class).getSwitch(("btn_share_print"));
        mLiveData.observe(ShareActivity.this, new Observer<SwitchOnOff>() {
            @Override
            public void onChanged(SwitchOnOff switchOnOff) {
                Logger.i("ShareActivityTAG", "onChanged: ");
                printSwitch = switchOnOff;
                if (switchOnOff != null && switchOnOff.isOn()) {
                    findViewById(R.id.btn_share_sina).setVisibility(View.GONE);
                    findViewById(R.id.btn_share_print).setVisibility(View.VISIBLE);
                    StatService.onEvent(ShareActivity.this, EventNames.supportPage, "btn_share_print", 1);
                    if (!TextUtils.isEmpty(switchOnOff.getTitle())) {
                        printText.setText(switchOnOff.getTitle());
                    }
                    printContainer.setVisibility(View.VISIBLE);

                } else {
                    findViewById(R.id.btn_share_sina).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_share_print).setVisibility(View.GONE);
                    printContainer.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Weibo gets one text field, so the title, a newline, the text and shareUrl are joined into
     * it, with the first image attached.
     */
    private void shareToSina() {
        Platform.ShareParams weiboParams = new Platform.ShareParams();
        weiboParams.setText(shareTitle + "\n" + shareText + shareUrl);
        weiboParams.setImagePath(getFirstImagePath());

        Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
        plat.setPlatformActionListener(platformListener);
        // 执行分享
        plat.share(weiboParams);
    }


    /**
     * The QQ share carries the title linked to shareUrl, the text, the first image, and a site
     * name and site URL.
     */
    private void shareToQQ() {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(shareTitle);
        params.setTitleUrl(shareUrl);
        params.setText(shareText);
        params.setImagePath(getFirstImagePath());
        params.setSite("新名片");
        params.setSiteUrl(shareUrl);

        Platform plat = ShareSDK.getPlatform(QQ.NAME);
        plat.setPlatformActionListener(platformListener);
        // 执行分享
        plat.share(params);
    }

    /**
     * Same parameters as shareToQQ, sent through the QZone platform instead.
     */
    private void shareToQZone() {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(shareTitle);
        params.setTitleUrl(shareUrl);
        params.setText(shareText);
        params.setImagePath(getFirstImagePath());
        params.setSite("新名片");
        params.setSiteUrl(shareUrl);

        Platform plat = ShareSDK.getPlatform(QZone.NAME);
        plat.setPlatformActionListener(platformListener);
        // 执行分享
        plat.share(params);
    }

    /**
     * SHARE_IMAGE makes WeChat send the first image itself, so no URL is set here.
     */
    private void shareToWechat() {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(Platform.SHARE_IMAGE);
        shareParams.setTitle(shareTitle);
        shareParams.setText(shareText);
        shareParams.setImagePath(getFirstImagePath());
        shareParams.setSite("新名片");

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(platformListener);
        wechat.share(shareParams);
    }

    /**
     * Same image share as shareToWechat, sent to WeChat Moments.
     */
    private void shareToMoments() {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(Platform.SHARE_IMAGE);
        shareParams.setTitle(shareTitle);
        shareParams.setText(shareText);
        shareParams.setImagePath(getFirstImagePath());
        shareParams.setSite("新名片");

        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(platformListener);
        wechatMoments.share(shareParams);
    }

    /**
     * Returns null when the list is empty.
     */
    private String getFirstImagePath() {
        String imgPath = null;
        if (imagePaths.size() >= 1) {
            imgPath = imagePaths.get(0);
        }
        return imgPath;
    }

    /**
     * The clipboard is filled before the launch so the serial can be pasted on the opened page.
     * printSwitch is passed as it stands, possibly null.
     */
    private void openTaobao() {
        Logger.i("ShareActivityTAG", "goTaobao");
        AppLauncher.copyToClipboard(ShareActivity.this, objectId);
        AppLauncher.openTaobao(ShareActivity.this, printSwitch);
        StatService.onEvent(MobSDK.getContext(), EventNames.sharePage, "bt_share_top_print", 1);
    }

    /**
     * 1281 is the request code onPrint uses to start LoginActivity. On return, printing is retried
     * only if the user is now logged in; resultCode is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (1281 == requestCode) {
            if (LoginActivity.isUserLoggedIn(ShareActivity.this)) {
                onPrint(null);
            }

        }
    }

    /**
     * Any view other than the two title buttons is treated as a dot, whose tag is the Integer
     * index set in initDots.
     */
    @Override
    public void onClick(View v) {
        if (v == prevButton) {
            onPrePage(v);
        } else if (v == nextButton) {
            onNextPage(v);
        } else {
            int i = (int) v.getTag();
            pager.setCurrentItem(i);
            selectPage(i);
        }
    }

    /**
     * Order matters here. The extras are read before initDots and the adapter use imagePaths, and
     * ImageLoader is initialised before the adapter asks it to display images. When
     * show_bottom_btns is false, the method returns before registering the three switch observers,
     * so no print, video or donate logic runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        MyApplication.initMobSdk();
        handler = new Handler();

        /** 设置标题栏按钮 */
        prevButton = findViewById(R.id.pre_page);
        prevButton.setOnClickListener(this);

        titleText = findViewById(R.id.title_txt);
        nextButton = findViewById(R.id.next_page);
        nextButton.setOnClickListener(this);
        // On the Google channel, the row of platform share buttons is swapped for the single
        // share_more entry.
        if(ChannelUtils.isGoogleChannel(ShareActivity.this)){
            findViewById(R.id.share_contaner).setVisibility(View.GONE);
            findViewById(R.id.share_more).setVisibility(View.VISIBLE);
        }

        prevButton.setText(getResources().getString(R.string.share_title_bar_back));
        titleText.setText(getResources().getString(R.string.share_title_bar_text));

        // setCompoundDrawables draws with the drawable's current bounds, unlike the
        // WithIntrinsicBounds variant, so without setBounds the home icon would have zero size.
        Drawable drawable = getResources().getDrawable(R.drawable.title_home);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        nextButton.setCompoundDrawables(null, null, drawable, null);
        nextButton.setText(getResources().getString(R.string.share_title_bar_next));

        /** 获取图片路径 */
        Intent intent = getIntent();
        imagePaths = intent.getStringArrayListExtra("imagePaths");
        showBottomButtons = intent.getBooleanExtra("show_bottom_btns", true);
        rowId = intent.getLongExtra("row_id", -1L);
        objectId = intent.getStringExtra("objoect_id");
        printContainer = findViewById(R.id.print_container);
        shareBar = findViewById(R.id.share_bar);
        printText = findViewById(R.id.text);
        descriptText = findViewById(R.id.text_descript);

        initDots(imagePaths == null ? 0 : imagePaths.size());

        // instantiateItem reuses a view from this list when it is non-empty; destroyItem removes
        // the destroyed view from it.
        final LinkedList<ImageItemView> recycledViews = new LinkedList<ImageItemView>();
        // Memory and disk caching let pages scrolled back into view show their image without
        // decoding the file again.
        final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
        ImageLoader.getInstance().init(ImageLoaderHolder.getImageLoaderConfig(getApplicationContext()));

        pager = findViewById(R.id.pager);
        pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.view_page_margin));
        pager.setAdapter(new PagerAdapter() {

            // Tags each view with its path so that setPrimaryItem can detect a view showing a
            // different image.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageItemView imageItemView = null;
                if (recycledViews.size() > 0) {
                    imageItemView = recycledViews.remove();
                    imageItemView.recycle();
                } else {
                    imageItemView = new ImageItemView(ShareActivity.this);
                    imageItemView.getMask();
                }
                imageItemView.setTag(imagePaths.get(position));

                ImageLoader.getInstance()
                        .displayImage(imagePaths.get(position), imageItemView, options);

                container.addView(imageItemView);
                return imageItemView;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                ImageItemView imageItemView = (ImageItemView) object;
                if (imageItemView.getTag() != null && !imageItemView.getTag().equals(imagePaths.get(position))) {
                    imageItemView.setTag(imagePaths.get(position));
                    ImageLoader.getInstance()
                            .displayImage(imagePaths.get(position), imageItemView, options);
                }
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ImageItemView view = (ImageItemView) object;
                container.removeView(view);
                recycledViews.remove(view);
            }

            @Override
            public int getCount() {
                return null == imagePaths ? 0 : imagePaths.size();
            }


            // Each page takes 80% of the pager's width, so part of the neighbouring page stays
            // visible.
            @Override
            public float getPageWidth(int position) {
                return 0.8F;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the view itself, so an identity check is enough.
                return arg0 == arg1;// return arg0.equals(arg1)也可以
            }
        });

        // Swipes go through selectPage so that the dots and the per-page stats follow the pager.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //百度统计
        StatService.onPageStart(this, EventNames.sharePage);
        // This page start and event start are paired with onPageEnd and onEventEnd in onDestroy.
        StatService.onEventStart(this, EventNames.sharePage, EventNames.sharePage);

        // "fist_save_date" stays -1 until the first visit, so the timestamp of that first visit is
        // written only once.
        if (-1 == (long) PrefsHelper.getPref(this, "fist_save_date", -1L)) {
            //第一次进入分享页面
            PrefsHelper.putPref(this, "fist_save_date", System.currentTimeMillis());
        }
        // The default of 1 means the first visit reads 1 and stores 2, and the second visit reads
        // 2, which is the value the video switch waits for.
        saveTimes = (int) PrefsHelper.getPref(this, "save_times", 1);
        PrefsHelper.putPref(this, "save_times", saveTimes + 1);

        // The serial hint is shown only when there is an objectId and the bottom area is visible.
        if (!TextUtils.isEmpty(objectId) && showBottomButtons) {
            descriptText.setText(String.format("点击此按钮复制序列号:%s，粘贴给客服", objectId));
        }
        if (!showBottomButtons) {
            printContainer.setVisibility(View.GONE);
            shareBar.setVisibility(View.GONE);
            return;
        }


        observeVideoSwitch();
        observePrintSwitch();
        observeDonateSwitch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatService.onPageEnd(this, EventNames.sharePage);
        StatService.onEventEnd(this, EventNames.sharePage, EventNames.sharePage);
    }

    /**
     * The navigating flag blocks repeat taps. The method opens PreviewActivity with an
     * "intent_fragment" extra and then finishes this screen, so back does not return here.
     */
    public void onNextPage(View v) {
        if (navigating) {
            return;
        }
        navigating = true;
        StatService.onEvent(this, EventNames.sharePageHome, EventNames.sharePageHome, 1);
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("intent_fragment", "intent_mycardfragment");
        startActivity(intent);
        Logger.i("ShareActivityTAG", "onNextPage: ");
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Logs the back event, then behaves exactly like the system back key.
     */
    public void onPrePage(View v) {
        StatService.onEvent(this, EventNames.sharePageBack, EventNames.sharePageBack, 1);
        onBackPressed();
    }

    /**
     * When CardUploader.canUpload is true, printing needs a logged-in user: it starts login for
     * code 1281, and onActivityResult calls this again, or else it uploads first and opens the
     * print page once the upload is saved. Otherwise it opens the print page at once with the
     * current objectId.
     */
    public void onPrint(View v) {
        if (!TextUtils.isEmpty(objectId)) {
            Logger.i("ShareActivityTAG", "print:"+objectId);
        }
        if (CardUploader.canUpload(ShareActivity.this, rowId, objectId)) {
            if (!LoginActivity.isUserLoggedIn(ShareActivity.this)) {
                //进入登录界面
                LoginActivity.startLoginActivityForResult(ShareActivity.this, 1281);
            } else {
                //直接上传
                CardUploader.upload(ShareActivity.this, rowId, new CardUploader.UploadCallback() {

                    @Override
                    public void onSaved(long rowId, String objectId) {
                        // The fields are updated before openTaobao so that the clipboard receives
                        // the newly returned objectId.
                        ShareActivity.this.rowId = rowId;
                        ShareActivity.this.objectId = objectId;
                        Logger.i("ShareActivityTAG", "onSuccess: objectId=" + objectId);
                        openTaobao();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {

                    }
                });
            }
        } else {
            openTaobao();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * 分享
     */
    public void onShare2Friend(View v) {
        // Each share handler first asks ShareSDK whether the target app is installed, and shows a
        // toast instead of sharing when it isn't.
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        boolean isValid = plat.isClientValid();
        if (!isValid) {
            ToastUtils.showToast(ShareActivity.this, "请安装微信客户端");
            return;
        }
        shareToWechat();
    }

    /**
     * Logs the shareQzone event before checking for the QQ app, so the event counts even when the
     * share stops at the missing-client toast.
     */
    public void onShare2QQ(View v) {
        StatService.onEvent(ShareActivity.this, EventNames.shareQzone, EventNames.shareQzone, 1);
        Platform plat = ShareSDK.getPlatform(QQ.NAME);
        boolean isValid = plat.isClientValid();
        if (!isValid) {
            ToastUtils.showToast(MobSDK.getContext(), "请安装QQ客户端");
            return;
        }
        shareToQQ();
    }

    /**
     * Unlike the QQ handlers, this one logs no stats event.
     */
    public void onShare2Sina(View v) {

        Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
        boolean isValid = plat.isClientValid();
        if (!isValid) {
            ToastUtils.showToast(MobSDK.getContext(), "请安装新浪微博客户端");
            return;
        }
        shareToSina();
    }

    public void onShare2TimeLine(View v) {
        Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
        boolean isValid = plat.isClientValid();
        if (!isValid) {
            ToastUtils.showToast(MobSDK.getContext(), "请安装微信客户端");
            return;
        }
        shareToMoments();
    }

    /**
     * Checks for the QQ app through the QQ platform before sharing to QZone.
     */
    public void onShare2Zone(View v) {
        StatService.onEvent(ShareActivity.this, EventNames.shareQzoneAlt, EventNames.shareQzoneAlt);
        Platform plat = ShareSDK.getPlatform(QQ.NAME);
        boolean isValid = plat.isClientValid();
        if (!isValid) {
            ToastUtils.showToast(MobSDK.getContext(), "请安装QQ客户端");
            return;
        }
        shareToQZone();
    }

    public void onShareMore(View v) {

        String imagePath = getFirstImagePath();
        String title = this.getResources().getString(R.string.share_more);

        Uri imageUri = ImageFileUtils.getFileUri(ShareActivity.this,new File(imagePath));
        Logger.d("share", "uri:"+imageUri);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.setType("image/*");
        startActivity(Intent.createChooser(intent, title)); // 自定义选择框的标题
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Opens SupportActivity and leaves this screen on the back stack.
     */
    public void onSupport(View view) {
        SupportActivity.start(ShareActivity.this);
    }

}
