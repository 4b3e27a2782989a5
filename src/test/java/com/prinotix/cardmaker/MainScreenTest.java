/*
 * Drives the app's main screen, PreviewActivity, under Robolectric and checks what a user sees and
 * what each tap starts. The shared helpers work together: they build the server tables a test
 * needs (switch rows, and file descriptors whose images are copies of a bundled asset), open the
 * screen with storage granted through main(), and find list rows by the id of the item tagged on
 * each row. Each test seeds its tables, preferences or database rows before calling main(), so the
 * screen finds them when it starts. The controller field keeps the last screen opened, so a test
 * can destroy it and build a fresh one. Waits go through until and run, so that loads, dialogs and
 * animations settle before the assertions.
 */
package com.prinotix.cardmaker;

import android.Manifest;
import android.arch.lifecycle.LifecycleRegistry;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinotix.activity.CardBaseInfosActivity;
import com.prinotix.activity.LoginActivity;
import com.prinotix.activity.PreviewActivity;
import com.prinotix.activity.ShareActivity;
import com.prinotix.activity.SplashActivity;
import com.prinotix.service.database.AppDataBase;
import com.prinotix.service.database.entities.Cases;
import com.prinotix.service.database.entities.MyCard;
import com.prinotix.service.database.entities.Preview;
import com.example.jingbin.cloudreader.ui.menu.NavAboutActivity;
import com.example.jingbin.cloudreader.ui.menu.NavDeedBackActivity;
import com.example.jingbin.cloudreader.ui.menu.NavDownloadActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.sql.Date;

import cn.bmob.v3.Bmob;
import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its pages and card rows, bottom bar, drawer, scan, back key and update check. */
public class MainScreenTest extends AppTest {
    /**
     * One hour in milliseconds. The long literal makes the multiplication long, so multiples such
     * as 25 * HOUR are also computed in long arithmetic.
     */
    private static final long HOUR = 3600 * 1000L;
    /**
     * Set by each main() call. Tests destroy it before opening a second screen, and the back-key
     * test sends it a new intent.
     */
    private ActivityController<PreviewActivity> controller;

    /** The main screen as a user who allowed storage sees it, its lists loaded. */
    private PreviewActivity main() throws Exception {
        // Both storage permissions are granted before setup so that the screen builds its pages at
        // once. Without them the screen asks for permission and the pager has no adapter, as the
        // first-start test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // returned screen is already laid out.
        controller = Robolectric.buildActivity(PreviewActivity.class).setup();
        run(500);
        return controller.get();
    }

    /** Switch rows of the Bmob stand-in, all on. */
    private static void switchesOn(String... names) throws Exception {
        // Builds a JSON array with ids counted from 1. For example, names a and b give
        // [{"id":1,"name":"a","state":"on"},{"id":2,"name":"b","state":"on"}]. A comma is put
        // before every row except the first.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            rows.append(i == 0 ? "" : ",").append("{\"id\":").append(i + 1).append(",\"name\":\"").append(names[i]).append("\",\"state\":\"on\"}");
        }
        table("BSwitchOnOff", "[" + rows + "]");
    }

    /** Writes the default template's face image as the file; returns its path. */
    private static String picture(File file) throws Exception {
        // try-with-resources closes the asset stream even if the copy throws. Files.copy without
        // REPLACE_EXISTING fails when the target exists, so each file name can be written only
        // once per test.
        try (InputStream in = app().getAssets().open("cardmaker/previews/10101_face.png")) {
            Files.copy(in, file.toPath());
        }
        return file.getPath();
    }

    /**
     * Copies the asset into Bmob's files folder under the given name and returns the JSON file
     * descriptor that a table row embeds. Its url is the file server address followed by the name,
     * and every served name holds the same image.
     */
    private static String served(String name) throws Exception {
        picture(new File(Bmob.filesDir(), name));
        return "{\"__type\":\"File\",\"filename\":\"" + name + "\",\"url\":\"" + Bmob.fileServer() + name + "\"}";
    }

    /**
     * Every page fragment's list has the id recyclerView. getView() is null while a page's view is
     * destroyed, so call this only while the page's view exists.
     */
    private static RecyclerView list(Fragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.recyclerView);
    }

    /** The list's row showing the item of that id (Preview, MyCard or Cases), or null. */
    private static View row(RecyclerView list, long id) throws Exception {
        // Only attached children are searched. A row scrolled out of view gives null, which is why
        // tests scroll or wait before looking for a row.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getChildAt(i).getTag();
            // Reflection calls getId on whatever item the adapter tagged the row with, so one
            // helper serves all three item types. Untagged rows are skipped. The cast requires
            // getId to return a Long.
            if (item != null && id == (Long) item.getClass().getMethod("getId").invoke(item)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Reads the title text of the latest SweetAlert dialog; it fails if no dialog has been shown
     * yet.
     */
    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString();
    }

    /** The drawer's slide, stepped as each drawn frame would. */
    private static boolean drawerOpen(DrawerLayout drawer) {
        // computeScroll advances the drawer's slide by one step. Polling this inside until
        // therefore carries an open or close animation through to its end.
        drawer.computeScroll();
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void templatePageListsTemplatesWithImagesAndLockMarksAndATapLeadsIntoTheTemplateFlow() throws Exception {
        // the channel switch turns sharing on; 20001 is shared to use, 20002 and 20003 (no face yet) are downloaded to use
        switchesOn("xiaomi");
        // Orders 300, 200 and 1. Only 20003 lacks a faceFile, so its row first shows no face. The
        // two rows that have a resZipFile are the ones to download.
        table("BPreview", "[{\"id\":20001,\"name\":\"分享模板\",\"isOnline\":true,\"order\":300,\"language\":\"cn\",\"sharePlatform\":\"Wechat\","
                + "\"faceFile\":" + served("s_face.png") + ",\"backFile\":" + served("s_back.png") + "},"
                + "{\"id\":20002,\"name\":\"下载模板\",\"isOnline\":true,\"order\":200,\"language\":\"cn\",\"faceFile\":" + served("d_face.png")
                + ",\"backFile\":" + served("d_back.png") + ",\"resZipFile\":{\"__type\":\"File\",\"filename\":\"20002.zip\",\"url\":\""
                + Bmob.fileServer() + "20002.zip\"}},"
                + "{\"id\":20003,\"name\":\"新模板\",\"isOnline\":true,\"order\":1,\"language\":\"cn\",\"backFile\":" + served("n_back.png")
                + ",\"resZipFile\":{\"__type\":\"File\",\"filename\":\"20003.zip\",\"url\":\"" + Bmob.fileServer() + "20003.zip\"}}]");
        // Running the splash screen syncs the tables into the local database. The wait ends once
        // the switch row has arrived there.
        start(SplashActivity.class);
        run(1000);
        until(() -> AppDataBase.getInstance(app()).switchOnOffDao().findSwitch("xiaomi") != null);
        while (started() != null) ;

        PreviewActivity main = main();
        RecyclerView templates = list(main.getTemplateFragment());
        // Waits until the bundled template 10101 and both server templates with faces have rows
        // whose two images have loaded.
        until(() -> {
            for (long id : new long[]{10101, 20001, 20002}) {
                View row = row(templates, id);
                if (row == null || !showsBothSides(row)) return false;
            }
            return true;
        });
        // The lock view tells the kinds apart by drawable: lock_80 for a template used after
        // sharing, icon_download for one that must be downloaded, and hidden for the bundled
        // 10101.
        ImageView shareLock = row(templates, 20001).findViewById(R.id.lock);
        ImageView downloadLock = row(templates, 20002).findViewById(R.id.lock);
        assertEquals(View.VISIBLE, shareLock.getVisibility());
        assertEquals(R.drawable.lock_80, shadowOf(shareLock.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, downloadLock.getVisibility());
        assertEquals(R.drawable.icon_download, shadowOf(downloadLock.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, row(templates, 10101).findViewById(R.id.lock).getVisibility());

        // The bundled template goes straight to the editor, with its model folder's asset path as
        // the path extra.
        row(templates, 10101).performClick();
        assertEquals("cardmaker/models/10101/", launched(CardBaseInfosActivity.class).getStringExtra("path"));
        row(templates, 20001).performClick();
        // A shared template asks for a share first, through a dialog with this title.
        assertEquals("分享到微信好友,马上使用该模板", dialogTitle());
        row(templates, 20002).performClick();
        SweetAlertDialog download = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(download.isShowing());
        assertEquals(SweetAlertDialog.PROGRESS_TYPE, download.getAlertType());
        // (no zip is served here: the download ends in its error, the template tests go further)
        until(() -> download.getAlertType() == SweetAlertDialog.ERROR_TYPE);
        // Waits past half a second before the next tap, as fromDrawer does between taps.
        run(600);

        // a face that a later sync brings shows, and the template is still one to download
        templates.scrollToPosition(3);
        until(() -> row(templates, 20003) != null);
        // Writes a face url into the stored row once that file is served. The list then rebinds
        // the row with both images.
        Preview later = AppDataBase.getInstance(app()).previewDao().getPreview(20003);
        served("n_face.png");
        later.setFaceUrl(Bmob.fileServer() + "n_face.png");
        AppDataBase.getInstance(app()).previewDao().update(later);
        until(() -> showsBothSides(row(templates, 20003)));
        // A face arriving does not change the row's kind: it still shows the lock and still starts
        // a download when tapped.
        assertEquals(View.VISIBLE, row(templates, 20003).findViewById(R.id.lock).getVisibility());
        row(templates, 20003).performClick();
        SweetAlertDialog again = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.PROGRESS_TYPE, again.getAlertType());
        until(() -> again.getAlertType() == SweetAlertDialog.ERROR_TYPE);
        run(600);
    }

    /** A saved card whose two images are files in the app's cards folder. */
    private static long card(String name, long savedAgo) throws Exception {
        File dir = new File(app().getFilesDir(), "cards");
        dir.mkdirs();
        return AppDataBase.getInstance(app()).myCardDao().insert(new MyCard(name, picture(new File(dir, name + "_face.png")), picture(new File(dir, name + "_back.png")),
                null, "{\"name\":\"" + name + "\"}", "cardmaker/models/10101/", false, new Date(System.currentTimeMillis() - savedAgo), null, null, null));
    }

    /**
     * A row counts as loaded only when both image views hold BitmapDrawables. Empty views or other
     * drawables fail this check.
     */
    private static boolean showsBothSides(View row) {
        return ((ImageView) row.findViewById(R.id.face)).getDrawable() instanceof BitmapDrawable
                && ((ImageView) row.findViewById(R.id.back)).getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void myCardsAreNewestFirstAndEachRowDeletesAfterADayEditsAndPreviews() throws Exception {
        // Saved 48 hours and 1 hour ago, one on each side of the 24-hour rule that delete
        // enforces.
        long older = card("old", 48 * HOUR), newer = card("new", HOUR);
        PreviewActivity main = main();
        RecyclerView cards = list(main.getMyCardFragment());
        until(() -> cards.getChildCount() == 2);
        // Rows come newest first, so the card saved an hour ago is child 0.
        assertEquals(newer, ((MyCard) cards.getChildAt(0).getTag()).getId());
        assertEquals(older, ((MyCard) cards.getChildAt(1).getTag()).getId());
        until(() -> showsBothSides(row(cards, newer)) && showsBothSides(row(cards, older)));

        // saved an hour ago: refused, 23 hours to go
        row(cards, newer).findViewById(R.id.model_item_delete).performClick();
        assertEquals("名片保存不满24小时，23小时后才能删除", dialogTitle());
        // The 48-hour-old card gets a confirm dialog instead. Confirming removes both its row and
        // its database entry.
        row(cards, older).findViewById(R.id.model_item_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        until(() -> cards.getChildCount() == 1 && row(cards, older) == null);
        assertNull(AppDataBase.getInstance(app()).myCardDao().findMyCardById(older));

        // Edit reopens the editor on the model path stored with the card.
        row(cards, newer).findViewById(R.id.model_item_edit).performClick();
        assertEquals("cardmaker/models/10101/", launched(CardBaseInfosActivity.class).getStringExtra("path"));
        // The preview button passes the two saved image paths, face first, with the bottom buttons
        // shown. A tap on the row itself opens the same screen without them.
        row(cards, newer).findViewById(R.id.model_item_preview).performClick();
        Intent share = launched(ShareActivity.class);
        String dir = app().getFilesDir() + "/cards/";
        assertEquals(Arrays.asList(dir + "new_face.png", dir + "new_back.png"), share.getStringArrayListExtra("imagePaths"));
        assertTrue(share.getBooleanExtra("show_bottom_btns", false));
        row(cards, newer).performClick();
        assertFalse(launched(ShareActivity.class).getBooleanExtra("show_bottom_btns", true));
    }

    @Test
    public void printFromACardRowSignsInThenUploadsCopiesTheSerialAndOpensTheShop() throws Exception {
        // The switch turns on the print button, and the shop's package is installed so that the
        // shop can be opened.
        switchesOn("btn_share_print");
        install("com.taobao.taobao");
        File dir = new File(app().getFilesDir(), "cards");
        dir.mkdirs();
        // These files hold plain bytes rather than images. The test follows the upload through the
        // stored serial and the CardInfos table, not through the images.
        Files.write(new File(dir, "face.png").toPath(), "FACE".getBytes());
        Files.write(new File(dir, "back.png").toPath(), "BACK".getBytes());
        long id = AppDataBase.getInstance(app()).myCardDao().insert(new MyCard("名片", dir + "/face.png", dir + "/back.png", null,
                "{\"name\":\"张三\"}", null, false, new Date(System.currentTimeMillis()), null, null, null));
        // This second card already has abc123 as its objectId, so it counts as uploaded.
        long uploaded = AppDataBase.getInstance(app()).myCardDao().insert(new MyCard("名片", dir + "/face.png", dir + "/back.png", null,
                "{\"name\":\"李四\"}", null, false, new Date(System.currentTimeMillis() - HOUR), "abc123", null, null));
        PreviewActivity main = main();
        RecyclerView cards = list(main.getMyCardFragment());
        until(() -> row(cards, id) != null && AppDataBase.getInstance(app()).switchOnOffDao().findSwitch("btn_share_print") != null);
        run(200);

        // Printing needs a signed-in user, so the first tap starts login for a result with request
        // code 1282 instead of uploading.
        row(cards, id).findViewById(R.id.model_item_print).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1282, login.requestCode);
        started();

        signIn("13800000000");
        // Once the user is signed in, handing RESULT_OK back to the screen resumes the print: it
        // uploads the card, stores the serial, copies it and opens the shop.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        Intent shop = null;
        // Polls up to 200 times at 50 ms each, about ten seconds, for the shop intent, because the
        // upload finishes asynchronously.
        for (int i = 0; i < 200 && shop == null; i++) {
            run(50);
            shop = started();
        }
        assertNotNull(shop);
        assertEquals("com.taobao.taobao", shop.getPackage());
        // The serial is the objectId that the upload stored on the card row, and it is the text
        // that lands on the clipboard.
        String serial = AppDataBase.getInstance(app()).myCardDao().findMyCardById(id).getObjectId();
        assertNotNull(serial);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(serial, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the row now shows its serial, and printing it again copies that serial without a second upload
        until(() -> ("名片序列号：" + serial).equals(((TextView) row(cards, id).findViewById(R.id.model_item_descript)).getText().toString()));
        row(cards, id).findViewById(R.id.model_item_print).performClick();
        assertEquals("com.taobao.taobao", started().getPackage());
        assertEquals(serial, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // One CardInfos row after two prints shows that the second print reused the stored serial
        // instead of uploading again.
        assertEquals(1, Bmob.readTable("CardInfos").size());
        // a card uploaded earlier copies its own serial
        row(cards, uploaded).findViewById(R.id.model_item_print).performClick();
        assertEquals("com.taobao.taobao", started().getPackage());
        assertEquals("abc123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void casesPageAppearsWithItsSwitchAndATapSharesTheCaseImages() throws Exception {
        // the case's face comes with a later sync
        table("BCases", "[{\"id\":3,\"title\":\"案例\",\"sort\":1,\"isOnline\":true,\"language\":\"cn\",\"backFile\":" + served("c_back.png") + "}]");
        // Without its switch the cases tab stays hidden and the pager holds three pages.
        PreviewActivity main = main();
        assertEquals(View.GONE, main.findViewById(R.id.navigation_case).getVisibility());
        assertEquals(3, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
        // Destroys this screen before a second one is built with the cases switch on.
        controller.destroy();

        switchesOn("btn_main_page_tab_case");
        pref("update_switch_on_off", 0L);
        PreviewActivity again = main();
        until(() -> again.findViewById(R.id.navigation_case).getVisibility() == View.VISIBLE);
        ViewPager pages = (ViewPager) again.findViewById(R.id.view_pager);
        assertEquals(4, pages.getAdapter().getCount());
        // the template page, three pages away, gives up its view and its observers with it
        LifecycleRegistry templatePage = (LifecycleRegistry) again.getTemplateFragment().getLifecycle();
        // The observer count is taken before the page's view is destroyed. Comparing it after the
        // view is rebuilt shows whether observers were added twice.
        int observers = templatePage.getObserverCount();
        again.findViewById(R.id.navigation_case).performClick();
        // Steps the pager's scroll until the template page's view is gone, which also means the
        // move to page 3 has finished.
        until(() -> {
            pages.computeScroll();
            return again.getTemplateFragment().getView() == null;
        });
        assertEquals(3, pages.getCurrentItem());
        assertEquals("优秀作品", ((TextView) again.findViewById(R.id.toolbar_title)).getText().toString());

        // Uses the fragment that the adapter returns for position 3, the cases page.
        RecyclerView cases = list(((FragmentPagerAdapter) pages.getAdapter()).getItem(3));
        until(() -> row(cases, 3) != null);
        Cases later = AppDataBase.getInstance(app()).casesDao().getCases(3);
        served("c_face.png");
        later.setFaceUrl(Bmob.fileServer() + "c_face.png");
        AppDataBase.getInstance(app()).casesDao().update(later);
        until(() -> showsBothSides(row(cases, 3)));
        row(cases, 3).performClick();
        Intent share = launched(ShareActivity.class);
        // A case shares its two server urls, face first, and passes its id as a string under the
        // extra objoect_id.
        assertEquals(Arrays.asList(Bmob.fileServer() + "c_face.png", Bmob.fileServer() + "c_back.png"), share.getStringArrayListExtra("imagePaths"));
        assertEquals("3", share.getStringExtra("objoect_id"));
        Fragment casesFragment = ((FragmentPagerAdapter) pages.getAdapter()).getItem(3);
        LifecycleRegistry casesPage = (LifecycleRegistry) casesFragment.getLifecycle();
        int caseObservers = casesPage.getObserverCount();
        // Going back to templates rebuilds that page's view. The unchanged observer count shows
        // the rebuild registered no extra observers.
        again.findViewById(R.id.navigation_template).performClick();
        until(() -> row(list(again.getTemplateFragment()), 10101) != null);
        assertEquals(observers, templatePage.getObserverCount());
        // so does the cases page, and it comes back with its rows
        until(() -> {
            pages.computeScroll();
            return casesFragment.getView() == null;
        });
        again.findViewById(R.id.navigation_case).performClick();
        // Waits for the cases view to return with its row, then the same observer check is made
        // for that page.
        until(() -> casesFragment.getView() != null && row(list(casesFragment), 3) != null);
        assertEquals(caseObservers, casesPage.getObserverCount());
    }

    @Test
    public void bottomTabsAndSwipingKeepPageTabAndTitleInStep() throws Exception {
        PreviewActivity main = main();
        BottomNavigationView tabs = (BottomNavigationView) main.findViewById(R.id.navigation);
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        TextView title = (TextView) main.findViewById(R.id.toolbar_title);
        assertEquals("模板", title.getText().toString());

        // A tab tap moves the pager, and the toolbar title follows.
        main.findViewById(R.id.navigation_mycard).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("我的名片", title.getText().toString());
        // Setting the page directly, as a swipe does, selects the matching tab and title: page 2
        // is video and page 0 is templates.
        pager.setCurrentItem(2);
        assertEquals(R.id.navigation_video, tabs.getSelectedItemId());
        assertEquals("视频", title.getText().toString());
        pager.setCurrentItem(0);
        assertEquals(R.id.navigation_template, tabs.getSelectedItemId());
        assertEquals("模板", title.getText().toString());
    }

    @Test
    public void drawerShowsTheUserAndOpensItsScreensAndExitFinishes() throws Exception {
        // The switches and the package are in place before the screen opens.
        switchesOn("bt_edit_page_login", "bt_winxin_free");
        install("com.tencent.mm");
        PreviewActivity main = main();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        click(main, R.id.ll_title_menu);
        until(() -> drawerOpen(drawer));
        // While signed out, the drawer shows the login row and hides the user name.
        until(() -> main.findViewById(R.id.ll_nav_login).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.tv_username).getVisibility());

        // The login row closes the drawer and starts LoginActivity.
        click(main, R.id.ll_nav_login);
        until(() -> !drawerOpen(drawer));
        launched(LoginActivity.class);
        run(600);
        click(main, R.id.ll_nav_support);
        run(600);
        // The support row opens a dialog that has a yes button.
        Dialog donate = ShadowDialog.getLatestDialog();
        assertTrue(donate.isShowing());
        assertNotNull(donate.findViewById(R.id.tv_alert_dialog_yes));
        // The exit row finishes the screen.
        click(main, R.id.ll_nav_exit);
        assertTrue(main.isFinishing());

        signIn("13800000000");
        // A fresh screen after signing in shows the phone number as the user name and hides the
        // login row.
        PreviewActivity again = main();
        until(() -> again.findViewById(R.id.tv_username).getVisibility() == View.VISIBLE);
        assertEquals("13800000000", ((TextView) again.findViewById(R.id.tv_username)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.ll_nav_login).getVisibility());
    }

    /** Taps the drawer's row (half a second after the last tap) and opens the screen that the app starts. */
    private static <T extends Activity> T fromDrawer(PreviewActivity main, int row, Class<T> screen) throws Exception {
        run(600);
        click(main, row);
        // launched(screen) gives the intent the app started, and start builds that screen from it
        // so the test can inspect it.
        return start(screen, launched(screen));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerOpensAboutFeedbackAndDownloadScreensThatShowAndDoTheirJobs() throws Exception {
        PreviewActivity main = main();
        NavAboutActivity about = fromDrawer(main, R.id.ll_nav_about, NavAboutActivity.class);
        assertEquals("版本 1.6.6", text(about, R.id.tv_version_name));
        assertEquals(app().getString(R.string.app_download_url), text(about, R.id.tv_download_url));
        // no published version is newer than the installed one
        click(about, R.id.tv_new_version);
        // The version check finishes in the background, so the test polls for the toast.
        until(() -> "当前已是最新版本 1.6.6".equals(ShadowToast.getTextOfLatestToast()));

        NavDeedBackActivity feedback = fromDrawer(main, R.id.ll_nav_deedback, NavDeedBackActivity.class);
        // The tv_qq row copies its account text to the clipboard.
        click(feedback, R.id.tv_qq);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_qq", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(feedback, R.id.tv_email);
        // The email row starts an intent whose data is a mailto uri.
        assertEquals("mailto:feedback@example.com", shadowOf(feedback).getNextStartedActivity().getData().toString());

        NavDownloadActivity download = fromDrawer(main, R.id.ll_nav_scan_download, NavDownloadActivity.class);
        // The QR image is read back into ARGB pixels, binarized with ZXing and decoded. The
        // decoded text must equal the download url string resource.
        Bitmap qr = ((BitmapDrawable) ((ImageView) download.findViewById(R.id.iv_erweima)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals(app().getString(R.string.app_download_url), new QRCodeReader().decode(image).getText());
        // Share opens a chooser that wraps a text intent ending with the download url.
        click(download, R.id.tv_share);
        Intent chooser = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith(app().getString(R.string.app_download_url)));
    }

    @Test
    public void scanStartsTheInstalledScanAppForAResult() throws Exception {
        switchesOn("btn_preview_scan");
        table("BPreview", "[{\"id\":20002,\"name\":\"下载模板\",\"isOnline\":true,\"order\":200,\"language\":\"cn\",\"resZipFile\":{\"__type\":\"File\","
                + "\"filename\":\"20002.zip\",\"url\":\"" + Bmob.fileServer() + "20002.zip\"}}]");
        install("com.prinotix.cardocr");
        // The scanner is registered with a main activity and a launcher filter, so the package
        // manager can resolve the package's launch intent.
        ComponentName scanner = new ComponentName("com.prinotix.cardocr", "com.prinotix.cardocr.MainActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(scanner);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(scanner, launcher);
        PreviewActivity main = main();
        // The scan button appears only once its switch has synced.
        until(() -> main.findViewById(R.id.toolbar_scan).getVisibility() == View.VISIBLE);
        // a template download that failed before the scan
        RecyclerView templates = list(main.getTemplateFragment());
        until(() -> row(templates, 20002) != null);
        row(templates, 20002).performClick();
        SweetAlertDialog download = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        until(() -> download.getAlertType() == SweetAlertDialog.ERROR_TYPE);
        run(600);

        click(main, R.id.toolbar_scan);
        // Scan starts the scanner's main activity for a result, with request code 8193.
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(8193, scan.requestCode);
        assertEquals(scanner, scan.intent.getComponent());
        // the scan's return shares no template: it is neither marked shared nor downloaded again
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, null);
        run(1000);
        assertFalse(AppDataBase.getInstance(app()).previewDao().getPreview(20002).isShared());
        // A new download would show a new dialog. Since the latest dialog is still the failed one,
        // no download started.
        assertEquals(download, ShadowDialog.getLatestDialog());
    }

    /**
     * Sends a back key-down straight to the screen's onKeyDown and returns whether it handled the
     * key.
     */
    private static boolean back(Activity activity) {
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backClosesTheDrawerFirstThenTwiceWithinThreeSecondsExitsAndMyCardIntentTurnsThePage() throws Exception {
        PreviewActivity main = main();
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // A new intent with intent_fragment set to intent_mycardfragment turns the running
        // screen's pager to page 1.
        controller.newIntent(new Intent(app(), PreviewActivity.class).putExtra("intent_fragment", "intent_mycardfragment"));
        assertEquals(1, pager.getCurrentItem());

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        click(main, R.id.ll_title_menu);
        until(() -> drawerOpen(drawer));
        // A back press with the drawer open closes it, and the exit toast is shown as well.
        back(main);
        until(() -> !drawerOpen(drawer));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // After 3 seconds the window has passed, so the next back press only shows the toast again
        // and the screen stays open.
        run(3000);
        ShadowToast.reset();
        back(main);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        SecurityManager before = System.getSecurityManager();
        // This security manager permits everything except exit, which it turns into an exception
        // carrying the status. The JVM therefore survives and the status can be checked, and
        // finally restores the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // A second back press within 3 seconds finishes the screen and calls System.exit(0).
            back(main);
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateCheckRunsOncePerDayAndOffersANewerVersionsDownload() throws Exception {
        // Two versions, 24 and 26. Only the newer one, 1.6.7, should be offered.
        table("AppVersion", "[{\"version_i\":24,\"version\":\"1.6.5\",\"update_log\":\"旧版\",\"path\":{\"filename\":\"a.apk\",\"url\":\"http://127.0.0.1/a.apk\"}},"
                + "{\"version_i\":26,\"version\":\"1.6.7\",\"update_log\":\"新模板\",\"path\":{\"filename\":\"b.apk\",\"url\":\"http://127.0.0.1/b.apk\"}}]");
        long anHourAgo = System.currentTimeMillis() - HOUR;
        // A last check an hour ago is within a day, so the stored time stays as it is and no
        // dialog is shown.
        pref("check_update_apk_time", anHourAgo);
        main();
        assertEquals(anHourAgo, garteto.util.PrefsHelper.getPref(app(), "check_update_apk_time", 0L));
        assertNull(ShadowDialog.getLatestDialog());
        controller.destroy();

        // 25 hours ago is more than a day, so the check runs, stores a newer time and offers 1.6.7
        // with its update log.
        pref("check_update_apk_time", System.currentTimeMillis() - 25 * HOUR);
        PreviewActivity main = main();
        assertTrue((Long) garteto.util.PrefsHelper.getPref(app(), "check_update_apk_time", 0L) > anHourAgo);
        assertEquals("发现新版本 1.6.7", dialogTitle());
        assertEquals("新模板", ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        // Confirming opens the newer apk's url with ACTION_VIEW.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent apk = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
        assertEquals("http://127.0.0.1/b.apk", apk.getDataString());
    }

    @Test
    public void onFirstStartThePagesAreBuiltOnceTheUserAllowsStorage() throws Exception {
        // Started without storage granted, the screen requests write then read storage and builds
        // no adapter.
        PreviewActivity main = start(PreviewActivity.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        assertEquals(Arrays.asList(storage), Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        assertNull(pager.getAdapter());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Request code 1000 with both results 0, which is PERMISSION_GRANTED, builds the three
        // pages, and the template list then fills.
        main.onRequestPermissionsResult(1000, storage, new int[]{0, 0});
        assertEquals(3, pager.getAdapter().getCount());
        RecyclerView templates = list(main.getTemplateFragment());
        until(() -> row(templates, 10101) != null);
    }
}
