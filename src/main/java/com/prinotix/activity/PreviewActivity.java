/*
 * Hosts the main screen: a ViewPager of template, my-card, optional video and optional case pages,
 * kept in step with a bottom navigation bar, plus a side drawer and a toolbar. Pages are built
 * only once storage read and write permission is held, through checkPermissions and then
 * initPages, which also subscribes to remote on/off switches that show or hide the case tab, the
 * floating button, the drawer's login and support rows and the scan button. Template sharing and
 * downloading share the currentPreview field: shareTemplate sets it, shareListener or a result
 * with request code 8193 uses it, and both paths end by opening CardBaseInfosActivity with the
 * template's path after a delay. Back presses go through handleBack, which needs two presses
 * within three seconds to exit.
 */
package com.prinotix.activity;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.DownloadFileListener;
import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.baidu.mobstat.StatService;
import com.example.jingbin.cloudreader.ui.menu.NavAboutActivity;
import com.example.jingbin.cloudreader.ui.menu.NavDeedBackActivity;
import com.example.jingbin.cloudreader.ui.menu.NavDownloadActivity;
import com.prinotix.cardmaker.MyApplication;
import com.prinotix.cardmaker.R;
import com.prinotix.service.database.entities.Preview;
import com.prinotix.service.database.entities.SwitchOnOff;
import com.prinotix.video.PreviewVideoFragment;
import com.prinotix.view.BottomNavigationViewHelper;
import com.prinotix.viewmodel.SwitchOnOffViewModel;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import garteto.cases.CasesFragment;
import garteto.common.DebouncedClickListener;
import garteto.common.UpdateChecker;
import garteto.config.PathConfig;
import garteto.config.PreferenceKeys;
import garteto.preview.PreviewFragment;
import garteto.preview.PreviewFragment2;
import garteto.tools.ActivityLauncher;
import garteto.util.AppLauncher;
import garteto.util.ChannelUtils;
import garteto.util.DeviceUtils;
import garteto.util.DialogUtils;
import garteto.util.DonateDialog;
import garteto.util.EventNames;
import garteto.util.NetworkUtils;
import garteto.util.PrefsHelper;
import garteto.util.StringUtils;
import garteto.zip.ZipUtils;

public class PreviewActivity extends PermissionActivity implements View.OnClickListener {


    /**
     * Starts this screen from another activity with a plain intent that carries no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        activity.startActivity(intent);
    }

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.view_pager)
    public ViewPager mViewPager;
    @BindView(R.id.toolbar_scan)
    public TextView mScan;
    @BindView(R.id.toolbar_title)
    public TextView mTitleText;
    @BindView(R.id.ll_title_menu)
    public FrameLayout mTitleMenu;


    /**
     * Maps a bottom-bar item to its fragment's index in fragments, so the pager follows the bar
     * even though the list's order changes by channel and by the case switch. onPageSelected sets
     * the bar's item back, so each side updates the other. indexOf gives -1 when the fragment is
     * not in the list, for example the case tab when the switch is off.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            int position = 0; Fragment fragment = null;
            switch (item.getItemId()) {
                case R.id.navigation_template:
                    fragment = templateFragment;
                    position = fragments.indexOf(fragment);
                    break;
                case R.id.navigation_mycard:
                    fragment = myCardFragment;
                    position = fragments.indexOf(fragment);
                    break;

                case R.id.navigation_video:
                    fragment = videoFragment;
                    position = fragments.indexOf(fragment);
                    break;

                case R.id.navigation_case:
                    fragment = caseFragment;
                    position = fragments.indexOf(fragment);
                    break;
                // Ids that map to no page are accepted as selected without moving the pager.
                default:
                    return true;
            }
            //这里把ViewPager和底部导航栏结合起来，切换fragment的时候导航栏也更新状态
            mViewPager.setCurrentItem(position);
            return true;
        }
    };
    private BottomNavigationView bottomNavigation;

    private Context context;


    /**
     * True for three seconds after a first back press; a second press in that window exits.
     */
    boolean exitPending = false;
    /**
     * Runs every delayed action of this screen: the exit-window reset, dialog dismissal and the
     * delayed opening of the card editor. handleBack replaces it, but runnables already posted
     * still run on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Default share content; shareUrl is overwritten by a preview's own share URL and keeps that
     * value for later shares.
     */
    private String shareTitle = "我正在使用新名片App制作名片";
    private String shareText = "诚邀你一起制作专属于你的名片";
    private String shareUrl = "http://sj.qq.com/myapp/detail.htm?apkName=com.prinotix.cardmaker";
    private String shareIconUrl = "http://pp.myapp.com/ma_icon/0/icon_52470529_1506474364/96";
    private String shareTag = "share_tag";
    /**
     * Set by getFacePath to the disk-cache path of the current preview's face image.
     */
    private String facePath;
    private PreviewVideoFragment videoFragment;
    private boolean firstLaunch = true;
    /**
     * Template whose share or download is in flight; shareListener reads it on completion, and
     * error, cancel or a scan set it to null.
     */
    private Preview currentPreview;
    /**
     * Last value of the remote switch for the floating button, also read by onConfigurationChanged
     * and passed to the button's click handler.
     */
    private SwitchOnOff adFabSwitch;
    private FloatingActionButton adFab;
    private PreviewFragment2 templateFragment;
    /**
     * Last value of the remote switch that decides whether the case page is in the pager.
     */
    private SwitchOnOff caseSwitch;
    private CasesFragment caseFragment;


    /**
     * The toolbar draws its own title view, so the action bar's title and up arrow are turned off.
     */
    private void initToolbar() {
        mTitleText.setText(R.string.preview_next_page_template);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Source list of the pager adapter: template and my-card always, then the video page except on
     * the Google channel, then the case page appended only while its switch is on. Its order sets
     * page positions, so onKeyDown's check for index 2 points at the video page only when it is
     * present.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private PreviewPagerAdapter pagerAdapter;
    private SweetAlertDialog progressDialog;

    /**
     * Runs at most once: checkPermissions can call it again from onRestart, onActivityResult or a
     * permission result, and the adapter check returns early after the first build.
     */
    private void initPages() {
        if(pagerAdapter!=null){
            return;
        }
        // Keeps up to two pages on each side of the current one alive, so with three or four pages
        // all of them stay created while swiping.
        mViewPager.setOffscreenPageLimit(2);
        if (templateFragment == null) {
            templateFragment = new PreviewFragment2();
        }
        if (myCardFragment == null) {
            myCardFragment = new PreviewFragment();
        }
        fragments.add(templateFragment);
        fragments.add(myCardFragment);

        if (!ChannelUtils.isGoogleChannel(this)) {
            if (videoFragment == null) {
                videoFragment = new PreviewVideoFragment();
            }
            fragments.add(videoFragment);
        }

        pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Fragment fragment = null;
                if (position < fragments.size()) {
                    fragment = fragments.get(position);
                }
                if (fragment == templateFragment) {
                    bottomNavigation.setSelectedItemId(R.id.navigation_template);
                    mTitleText.setText(R.string.preview_next_page_template);
                    if (videoFragment == null) return;
                    videoFragment.onPageUnSelected();

                } else if (fragment == myCardFragment) {
                    bottomNavigation.setSelectedItemId(R.id.navigation_mycard);
                    mTitleText.setText(R.string.preview_next_page_mycard);
                    if (videoFragment == null) return;
                    videoFragment.onPageUnSelected();
                } else if (fragment == videoFragment) {
                    bottomNavigation.setSelectedItemId(R.id.navigation_video);
                    mTitleText.setText(R.string.preview_next_page_video);
                    videoFragment.onPageSelected();
                } else if (fragment == caseFragment) {
                    bottomNavigation.setSelectedItemId(R.id.navigation_case);
                    mTitleText.setText(R.string.preview_next_page_cases);
                    if (videoFragment == null) return;
                    videoFragment.onPageUnSelected();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Both observers are registered after the adapter exists, so their pagerAdapter checks
        // pass from the first value on.
        observeCaseSwitch();

        observeSwitches();
    }

    /**
     * Hides the case tab until its remote switch turns on, and keeps the video and case tabs
     * hidden on the Google channel even after a switch change.
     */
    private void observeCaseSwitch() {

        // Tabs are hidden through their menu items: the bottom bar rebuilds its item views from them.
        final MenuItem videoNav = ((BottomNavigationView) findViewById(R.id.navigation)).getMenu().findItem(R.id.navigation_video);
        final MenuItem caseNav = ((BottomNavigationView) findViewById(R.id.navigation)).getMenu().findItem(R.id.navigation_case);
        caseNav.setVisible(false);
        if (ChannelUtils.isGoogleChannel(this)) {
            videoNav.setVisible(false);
            caseNav.setVisible(false);
        }

        SwitchOnOffViewModel viewModel = ViewModelProviders.of(this).get(SwitchOnOffViewModel.class);
        viewModel.getSwitch("btn_main_page_tab_case").observe(this, new Observer<SwitchOnOff>() {
            @Override
            public void onChanged(SwitchOnOff data) {
                // The switch may arrive as null before any value is loaded; such updates change
                // nothing.
                if (data == null || fragments == null) return;
                if (pagerAdapter == null) return;
                caseSwitch = data;
                // Adds the case page only once and removes it only if present, so repeated values
                // of the same state do not notify the adapter again.
                if (caseSwitch.isOn()) {
                    if (caseFragment == null) {
                        caseFragment = new CasesFragment();
                    }
                    if (!fragments.contains(caseFragment)) {
                        fragments.add(caseFragment);
                        pagerAdapter.notifyDataSetChanged();
                        caseNav.setVisible(true);
                    }
                } else {
                    if (fragments.contains(caseFragment)) {
                        fragments.remove(caseFragment);
                        pagerAdapter.notifyDataSetChanged();
                        caseNav.setVisible(false);
                    }
                }
                // Reapplied after every switch change because the branches above may have made the
                // case tab visible.
                if (ChannelUtils.isGoogleChannel(PreviewActivity.this)) {
                    videoNav.setVisible(false);
                    caseNav.setVisible(false);
                }

            }
        });
    }

    /**
     * First press shows a toast and opens a 3000 ms window; a second press inside it finishes the
     * activity and ends the process with System.exit(0). For example, presses 2 s apart exit,
     * while presses 4 s apart only show the toast again.
     */
    private void handleBack() {
        if (!exitPending) {
            Toast.makeText(this, R.string.confirm_exit, Toast.LENGTH_SHORT).show();
            exitPending = true;
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 3000);
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * Looks up the current preview's face image in the image loader's disk cache and returns that
     * file path; shareIconUrl is the fallback. currentPreview must be set, as shareTemplate does
     * before calling it.
     */
    private String getFacePath() {
        File file = ImageLoader.getInstance().getDiskCache().get(currentPreview.getFaceUrl());
        facePath = file.getPath();
        if (facePath == null) {
            return shareIconUrl;
        } else {
            return facePath;
        }
    }

    /**
     * Serves pages straight from fragments, so the list must change only on the main thread,
     * followed by notifyDataSetChanged as the case observer does.
     */
    public class PreviewPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        public PreviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Subscribes to the remaining remote switches. LiveData delivers values only once the activity
     * is started, so the floating button, which onCreate assigns after checkPermissions, is set
     * before any delivery.
     */
    private void observeSwitches() {
        SwitchOnOffViewModel switchOnOffViewModel = ViewModelProviders.of(this).get(SwitchOnOffViewModel.class);

        switchOnOffViewModel.getSwitch("btn_main_page_ad_fab").observe(this, new Observer<SwitchOnOff>() {
            @Override
            public void onChanged(SwitchOnOff data) {
                if (data == null) return;
                adFabSwitch = data;
                if (adFabSwitch.isOn()) {
                    adFab.setVisibility(View.VISIBLE);
                    adFab.setVisibility(View.GONE);
                }

            }
        });
        // Login switch on: shows the username if a Bmob user with a non-empty name is logged in,
        // otherwise the login row. Switch off or null leaves the rows as initDrawer set them,
        // hidden.
        switchOnOffViewModel.getSwitch("bt_edit_page_login").observe(this, new Observer<SwitchOnOff>() {
            @Override
            public void onChanged(SwitchOnOff data) {
                Log.i("Preview_ActivityAA", "onChanged: ");
                if (data != null && data.isOn()) {
                    Log.i("Preview_ActivityAA", "onChanged: " + data.toString());
                    BmobUser user = BmobUser.getCurrentUser();
                    if (user == null || TextUtils.isEmpty(user.getUsername())) {
                        usernameView.setVisibility(View.GONE);
                        loginView.setVisibility(View.VISIBLE);
                    } else {
                        usernameView.setVisibility(View.VISIBLE);
                        usernameView.setText(user.getUsername());
                        loginView.setVisibility(View.GONE);
                    }
                }
                loginSwitch = data;
            }
        });
        // Shows the drawer's support row only while this switch is on.
        switchOnOffViewModel.getSwitch("bt_winxin_free").observe(this, new Observer<SwitchOnOff>() {
            @Override
            public void onChanged(SwitchOnOff data) {
                if (data != null && data.isOn()) {
                    supportView.setVisibility(View.VISIBLE);
                } else {
                    supportView.setVisibility(View.GONE);
                }
            }
        });
        // The scan button needs both the switch and ActivityLauncher reporting that scanning is
        // available.
        switchOnOffViewModel.getSwitch("btn_preview_scan").observe(this, new Observer<SwitchOnOff>() {
            @Override
            public void onChanged(SwitchOnOff data) {
                mScan.setVisibility(data != null && data.isOn() &&
                        ActivityLauncher.isScanAvailable(PreviewActivity.this) ? View.VISIBLE : View.GONE);
            }
        });
        // Checks for an update at most once a day: 24 * 60 * 60 * 1000 = 86,400,000 ms. With a
        // stored time of 0 the first run always checks, then stores the current time.
        long checkUpdateApkTime = (long) PrefsHelper.getPref(MyApplication.getApplication(), PreferenceKeys.checkUpdateApkTime, (long)0);
        if ( checkUpdateApkTime + 24 * 60 * 60 * 1000 <System.currentTimeMillis()) {
            UpdateChecker.checkUpdate(this, this, false);
            PrefsHelper.putPref(MyApplication.getApplication(), PreferenceKeys.checkUpdateApkTime, System.currentTimeMillis());
        }
    }


    /**
     * Builds the pages directly below Android M or when both storage permissions are already
     * granted. Otherwise it asks for both with request code 1000, and onRequestPermissionsResult
     * builds the pages if both are granted.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED ||
                    android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                // ask for permission
                String[] permissions = new String[2];
                permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                permissions[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
                ActivityCompat.requestPermissions(this,
                        permissions,
                        1000);
                return;

            } else {
                initPages();
            }
        }else{
            initPages();
        }

    }

    /**
     * Created on the first share and reused afterwards, always with shareListener as its callback.
     */
    private ShareDialogHelper shareHelper;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private TextView usernameView;
    private View loginView;
    /**
     * Last value of the login switch from observeSwitches.
     */
    private SwitchOnOff loginSwitch;
    private View supportView;

    /**
     * Inflates the drawer header and wires its rows. Exit and the username go to onClick; the
     * other rows go to the debounced listener. Username, login and support start hidden until
     * their switches decide. Must run before observeSwitches, whose observers use these views.
     */
    private void initDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.inflateHeaderView(R.layout.nav_header_main);
        View header = navigationView.getHeaderView(0);
        usernameView = header.findViewById(R.id.tv_username);
        usernameView.setOnClickListener(this);
        header.findViewById(R.id.ll_nav_exit).setOnClickListener(this);
        header.findViewById(R.id.ll_nav_scan_download).setOnClickListener(drawerItemListener);
        header.findViewById(R.id.ll_nav_deedback).setOnClickListener(drawerItemListener);
        loginView = header.findViewById(R.id.ll_nav_login);
        loginView.setOnClickListener(drawerItemListener);
        supportView = header.findViewById(R.id.ll_nav_support);
        supportView.setOnClickListener(drawerItemListener);
        header.findViewById(R.id.ll_nav_about).setOnClickListener(drawerItemListener);
        usernameView.setVisibility(View.GONE);
        loginView.setVisibility(View.GONE);
        supportView.setVisibility(View.GONE);
        Log.i("Preview_ActivityAA", "initDrawerLayout: ");
    }


    /**
     * Debounced so rapid taps do not launch a target twice. The drawer starts closing first and
     * the target opens 260 ms later.
     */
    private DebouncedClickListener drawerItemListener = new DebouncedClickListener() {
        @Override
        protected void onDebouncedClick(final View view) {
            drawerLayout.closeDrawer(Gravity.START);
            // navigate after the drawer has started closing
            drawerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switch (view.getId()) {
                        case R.id.ll_nav_scan_download:
                            NavDownloadActivity.start(PreviewActivity.this);
                            break;
                        case R.id.ll_nav_deedback:
                            NavDeedBackActivity.start(PreviewActivity.this);
                            break;
                        case R.id.ll_nav_login:
                            LoginActivity.startLoginActivity(PreviewActivity.this);
                            break;
                        // Logs a support-page event, then shows the donate dialog with this
                        // screen's handler.
                        case R.id.ll_nav_support:
                            StatService.onEvent(MobSDK.getContext(), EventNames.supportPage,"donate_preview", 1);
                            DonateDialog.show(PreviewActivity.this, 0, handler);
                            break;
                        case R.id.ll_nav_about:
                            NavAboutActivity.start(PreviewActivity.this);
                            break;
                    }
                }
            }, 260);
        }
    };

    /**
     * After a completed share the preview is marked shared in the database. The template is then
     * downloaded if needed, or opened after 900 ms. Error, cancel and a scan clear currentPreview
     * so a later completion does nothing.
     */
    public PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
            // Returns if the template page or its view model is not ready yet, or if no share is
            // pending.
            if(templateFragment==null || templateFragment.previewViewModel==null){
               return ;
            }
            if(currentPreview==null){
                return ;
            }
            // Marks the template as shared by loading its stored row by id and writing it back; a
            // missing row skips the update but still goes on to download or open.
            Preview p = templateFragment.previewViewModel.getPreview(currentPreview.getId());
            if(p != null){
                p.setShared(true);
              templateFragment.previewViewModel.updatePreview(p);
            }
            if(currentPreview.needDownload()){
                downloadTemplate(currentPreview);
            }else{
                openCardDelayed(currentPreview, 900);
            }
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            currentPreview = null;
        }

        @Override
        public void onCancel(Platform platform, int action) {
            currentPreview = null;
        }
    };

    /**
     * A result from the app market, or from the scan that uses the same request code, is treated
     * as a completed share. onComplete ignores it when currentPreview is null, which the scan
     * button makes sure of.
     */
    public void onMarketResult(int requestCode, int resultCode, Intent data) {
        Log.i("Preview_ActivityAA", "appMarketOnComplete: ");
        if (shareListener != null) {
            shareListener.onComplete(null,1,null);
        }
    }

    /**
     * Stores the preview as current, shows a progress dialog that cannot be cancelled, then
     * downloads the template's zip from its resZipUrl. Without a network the dialog switches to an
     * error title and no download starts.
     */
    public void downloadTemplate(final Preview preview) {
        if (preview == null) return;
        this.currentPreview = preview;
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (!NetworkUtils.isNetworkAvailable(this)) {
            progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            progressDialog.setTitle(getResources().getString(R.string.network_unavailable));
            return;
        }
        StatService.onEvent(this, EventNames.downModel,"" + currentPreview.getId(), 1);

        // The Bmob file is named after the preview id, so the zip is saved as id plus ".zip" in
        // the models folder; for id 42 that is "42.zip".
        BmobFile bmobFile = new BmobFile(currentPreview.getId() + "", null, currentPreview.getResZipUrl());

        final String downloadDir = Environment.getExternalStorageDirectory() + File.separator + PathConfig.modelsDir;

        bmobFile.download(new File(downloadDir, bmobFile.getFilename() + ".zip"), new DownloadFileListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void done(String savePath, BmobException e) {
                // On success the zip is extracted into the same folder, the dialog shows success
                // for 500 ms, and the stored preview gets resZipPath = downloadDir + id +
                // separator before the editor opens after 900 ms.
                if (e == null) {
                    //模板下载成功，自动解压到模板保存路径
                    try {
                        ZipUtils.unzip(savePath, downloadDir);
                        //打开制作页面。。。。

                        progressDialog.setTitle(getResources().getString(R.string.preview_download_template_success));
                        progressDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        }, 500);

                        if(templateFragment != null && templateFragment.previewViewModel!=null && currentPreview != null) {
                            Preview preview = templateFragment.previewViewModel.getPreview(currentPreview.getId());
                            if(preview != null) {
                                preview.setResZipPath(downloadDir + preview.getId() + File.separator);
                                templateFragment.previewViewModel.updatePreview(preview);
                                openCardDelayed(preview, 900);
                            }
                        }

                        // The return skips the error dialog below; a download error or an unzip
                        // IOException both reach it.
                        return;
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                progressDialog.setTitle(getResources().getString(R.string.download_error));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                }, 500);
            }

            @Override
            public void onProgress(Integer integer, long l) {
            }
        });
    }

    /**
     * After the delay, logs a template-use event with the preview id, suffixed "_g" on the Google
     * channel, then opens CardBaseInfosActivity with the preview's stored resZipPath.
     */
    public void openCardDelayed(final Preview preview, int delay) {
        if (preview == null) return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String path = preview.getResZipPath();
                if(ChannelUtils.isGoogleChannel(context)){
                    StatService.onEvent(PreviewActivity.this,EventNames.useModel,preview.getId() + "_g",1);
                }else{
                    StatService.onEvent(PreviewActivity.this,EventNames.useModel,preview.getId() + "",1);
                }
                CardBaseInfosActivity.start(PreviewActivity.this, path);
            }
        }, delay);
    }

    /**
     * Same delayed opening for a path the caller already has; a null or empty path does nothing.
     */
    public void openCardByPath(final String cardPath, int delay) {
        if(StringUtils.isNullOrEmpty(cardPath)) return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CardBaseInfosActivity.start(PreviewActivity.this, cardPath);
            }
        }, delay);
    }

    public PreviewFragment2 getTemplateFragment() {
        return templateFragment;
    }
    /**
     * Stores the preview as current and shares through the platform it names; with no platform it
     * returns before sharing. The outcome comes back through shareListener.
     */
    public void shareTemplate(final Preview preview) {
        if (preview == null) return;
        this.currentPreview = preview;
        String sharePlatform = currentPreview.getSharePlatform();
        if(StringUtils.isNullOrEmpty(sharePlatform)) return;
        if(!StringUtils.isNullOrEmpty(currentPreview.getShareUrl())){
            shareUrl = currentPreview.getShareUrl();
        }
        if(shareHelper==null){
            shareHelper = new ShareDialogHelper(this, handler, shareListener);
        }
        shareHelper.share(shareTitle, shareText, shareUrl, shareIconUrl, getFacePath(), sharePlatform);
    }


    public PreviewFragment getMyCardFragment() {
        return myCardFragment;
    }

    private PreviewFragment myCardFragment;


    /**
     * Request code 8193 goes to onMarketResult once the template page exists; 1282 goes to the
     * my-card page. Any other code re-runs checkPermissions, which only builds the pages if they
     * do not exist yet.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8193 && templateFragment != null) {
            onMarketResult(requestCode, resultCode, data);
            return;
        }
        if (requestCode == 1282) {
            if(myCardFragment != null) {
                myCardFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else{
            checkPermissions();
        }
    }

    /**
     * Serves both the ButterKnife-bound toolbar views and the drawer header views registered in
     * initDrawer. The username view has no case here, so its clicks do nothing.
     */
    @Override
    @OnClick({R.id.toolbar_scan, R.id.ll_title_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title_menu:
                drawerLayout.openDrawer(Gravity.START);
                return;
            case R.id.ll_nav_exit:
                finish();
                return;
            case R.id.toolbar_scan:
                // The scan's result comes back as 8193 too; no template may take it as its share.
                currentPreview = null;
                ActivityLauncher.launchForResult(this, ActivityLauncher.SCAN_PACKAGE, 8193);
                return;

        }
    }

    /**
     * Portrait shows the bottom bar and toolbar; landscape hides them. The floating button is
     * hidden at the end in either orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (bottomNavigation != null)
                bottomNavigation.setVisibility(View.VISIBLE);
            if (adFab != null && adFabSwitch != null && adFabSwitch.isOn())
                adFab.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (bottomNavigation != null)
                bottomNavigation.setVisibility(View.GONE);
            if (adFab != null)
                adFab.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
        }
        if (adFab != null) {
            adFab.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters here: setContentView before initDrawer and ButterKnife.bind, and the drawer
     * views before the switch observers that checkPermissions may register.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("Preview_ActivityAA", "onCreate: ");
        context = this;
        DeviceUtils.initScreen(this);
        setContentView(R.layout.activity_mainpage);
        initDrawer();
        ButterKnife.bind(this);
        long t=System.currentTimeMillis();
        MyApplication.initMobSdk();
        Log.i("Preview_ActivityAA", "onCreate:initMobSDK time=  "+(System.currentTimeMillis()-t));
        initToolbar();

        // May build the pages right away, so bottomNavigation is assigned only afterwards. Page
        // callbacks that use it run later, on user or pager events.
        checkPermissions();
        bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navListener);
        //hide case.


        MenuItem caseNav = bottomNavigation.getMenu().findItem(R.id.navigation_case);

        // The case tab starts hidden; observeCaseSwitch shows it when the remote switch is on.
        caseNav.setVisible(false);

        //user new selector.
        int[][] states = new int[3][];
        // Unchecked items use the default color and checked items use the selected color; the
        // first matching state wins.
        states[0] = new int[]{-android.R.attr.state_checked};
        states[1] = new int[]{android.R.attr.state_checked};
        states[2] = new int[]{android.R.attr.state_checked};
        int defaultTextColor = getResources().getColor(R.color.bottom_tabs_btn_text_color);
        int selectedTextColor = getResources().getColor(R.color.bottom_tabs_btn_text_color_select);
        int checkedTextColor = getResources().getColor(R.color.bottom_tabs_btn_text_color_select);

        int[]colors=new int[3];
        colors[0]=defaultTextColor;
        colors[1]=selectedTextColor;
        colors[2]=checkedTextColor;

        ColorStateList colorStateList = new ColorStateList(states,colors);


        bottomNavigation.setItemTextColor(colorStateList);
        bottomNavigation.setItemIconTintList(colorStateList);

        // Turns off the bar's shift mode.
        BottomNavigationViewHelper.disableShiftMode(bottomNavigation);

        // The page timer and event timer started here are ended in onDestroy.
        StatService.onPageStart(this, "模板页");
        StatService.onEventStart(this, "模板页time", "模板页time");
        adFab = findViewById(R.id.btn_main_page_ad_fab);
        // Opens a shop page through AppLauncher with the current switch value and logs a click
        // event.
        adFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppLauncher.openTaobao(PreviewActivity.this, adFabSwitch);
                StatService.onEvent(MobSDK.getContext(), EventNames.sharePage,"bt_main_float", 1);
            }
        });
        adFab.setVisibility(View.GONE);

    }

    /**
     * Dismisses the progress dialog if one was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatService.onPageEnd(this, "模板页");
        StatService.onEventEnd(this, "模板页time", "模板页time");
        if ( progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Back always returns false after its handling. The drawer closes and the press also counts as
     * a first exit press. On page index 2 the video page first gets a chance to leave full screen,
     * and only if it did not does the press go to handleBack.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    // 点击返回键，先关闭抽屉框
                    drawerLayout.closeDrawer(Gravity.START);
                    handleBack();
                    return false;
                } else if (mViewPager.getCurrentItem() == 2) {
                    if (videoFragment != null) {
                        if (videoFragment.exitFullScreen()) {//exit full screen
                            return false;
                        } else {
                            handleBack();
                            return false;
                        }
                    } else {
                        handleBack();
                        return false;
                    }
                } else {
                    //双击返回键退出程序
                    handleBack();
                    return false;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An intent whose "intent_fragment" extra is "intent_mycardfragment" brings this running
     * activity to the my-card page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if("intent_mycardfragment".equals(intent.getStringExtra("intent_fragment"))){
            int position = fragments.indexOf(myCardFragment);
            mViewPager.setCurrentItem(position);
        }

    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Toolbar back action; follows the same two-press exit rule as the back key.
     */
    public void onPrePage(View view) {
        handleBack();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Builds the pages only when both storage permissions come back granted; otherwise a
        // dialog explains that they are needed.
        if(requestCode == 1000){
            if(grantResults.length>=2 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED){//OK
                initPages();
            }else{
                DialogUtils.showPermissionDialog(this, getResources().getString(R.string.dialog_multi_permission_storage));
            }
        }
    }

    /**
     * Coming back to this screen re-checks permissions, so pages are built once the user has
     * granted them, for example from the system settings.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        checkPermissions();
    }

    /**
     * Screen metrics are read again on each resume, in addition to onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DeviceUtils.initScreen(this);
        StatService.onResume(this);
    }

}
