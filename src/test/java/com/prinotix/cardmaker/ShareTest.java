/*
 * Robolectric tests of the share screen opened through ShareActivity.startShare, the print flow,
 * the login and sign-up form, and the support screen with its donation dialog. Card images are
 * copies of a raw resource in the app's files folder. share(...) launches the screen the way the
 * editor does and then starts the intent that launch produced. Outcomes are read from toasts, the
 * clipboard, started intents, the line log at Platform.RECORD_FILE, and JSON files under
 * Bmob.dataDir(). Backend rows are seeded with table(...), and install(...) adds the packages that
 * the share, shop and payment buttons need.
 */
package com.prinotix.cardmaker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinotix.activity.LoginActivity;
import com.prinotix.activity.PreviewActivity;
import com.prinotix.activity.ShareActivity;
import com.prinotix.activity.SupportActivity;
import com.prinotix.service.database.AppDataBase;
import com.prinotix.service.database.entities.MyCard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobUser;
import cn.sharesdk.framework.Platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share screen (share, more, print), login and sign-up, support and donation. */
public class ShareTest extends AppTest {

    /** A card image as the editor saves it: a PNG file in the app's folder. */
    private static String image(String name) throws Exception {
        // Each call needs a new name: Files.copy without options throws FileAlreadyExistsException
        // if the target exists.
        File file = new File(app().getFilesDir(), name);
        try (InputStream in = app().getResources().openRawResource(R.raw.card_weixin_da_shang)) {
            Files.copy(in, file.toPath());
        }
        return file.getPath();
    }

    private static void googleChannel() {
        // Setting CHANNEL_NAME to "google" in the package meta-data makes the share screen hide
        // its platform buttons and show only "more".
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        info.applicationInfo.metaData.putString("CHANNEL_NAME", "google");
    }

    /** Opens the share screen the way the editor does after Save. */
    private static ShareActivity share(long rowId, String objectId, String... paths) {
        // The last argument is true for cards from the editor; a case opened with false becomes a
        // plain viewer with no share bar.
        ShareActivity.startShare(start(Activity.class), rowId, new ArrayList<>(Arrays.asList(paths)), objectId, true);
        return start(ShareActivity.class, started());
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String clipboard() {
        return ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    private static List<String> shares() throws Exception {
        File file = new File(app().getFilesDir(), Platform.RECORD_FILE);
        // The log gets one line per successful share; before any share the file is missing and an
        // empty list is returned.
        return file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<String>();
    }

    @Test
    public void sharePagesThroughImagesWithDotsAndNextReturnsToMyCards() throws Exception {
        String face = image("face.png"), back = image("back.png");
        // Two paths give two pages and two dots; the enabled dot marks the current page.
        ShareActivity share = share(1, null, face, back);
        ViewPager pager = (ViewPager) share.findViewById(R.id.pager);
        ViewGroup dots = (ViewGroup) share.findViewById(R.id.ll);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isEnabled());
        until(() -> ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable);

        // Paging moves the enabled state to the matching dot, and tapping a dot moves the pager
        // back to its page.
        pager.setCurrentItem(1);
        assertTrue(dots.getChildAt(1).isEnabled());
        assertFalse(dots.getChildAt(0).isEnabled());
        dots.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the main screen the user came from, brought to the front again by Next
        ActivityController<PreviewActivity> main = Robolectric.buildActivity(PreviewActivity.class).setup();
        run(500);
        click(share, R.id.next_page);
        Intent next = started();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(share.isFinishing());
        main.newIntent(next);
        ViewPager pages = (ViewPager) main.get().findViewById(R.id.view_pager);
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void shareButtonsShareFirstImageWhenTheAppIsInstalled() throws Exception {
        String face = image("face.png");
        ShareActivity share = share(1, null, face, image("back.png"));
        // The arrays are parallel: button i expects toast missing[i] and, once installed, platform
        // name platforms[i]. The two buttons of each of the first two pairs share the same
        // missing-app message.
        int[] buttons = {R.id.btn_share_wechat, R.id.btn_share_moments, R.id.btn_share_qq, R.id.btn_share_qzone, R.id.btn_share_sina};
        String[] missing = {"请安装微信客户端", "请安装微信客户端", "请安装QQ客户端", "请安装QQ客户端", "请安装新浪微博客户端"};
        for (int i = 0; i < buttons.length; i++) {
            click(share, buttons[i]);
            assertEquals(missing[i], toast());
        }
        assertTrue(shares().isEmpty());

        // These three packages cover all five buttons.
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        install("com.sina.weibo");
        String[] platforms = {"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo"};
        for (int i = 0; i < buttons.length; i++) {
            click(share, buttons[i]);
            assertEquals("分享成功", toast());
            // Lines are appended in share order, so line i belongs to button i. Each starts with
            // the platform name and a tab and names the first image, face, never the back.
            String line = shares().get(i);
            assertTrue(line, line.startsWith(platforms[i] + "\t") && line.contains("imagePath=" + face));
        }
        // Only the five successful shares are counted; the earlier taps without the apps added
        // nothing.
        assertEquals(5, garteto.util.PrefsHelper.getPref(app(), "share_complete_count", 0));
    }

    @Test
    public void moreOpensTheSystemChooserWithTheFirstImage() throws Exception {
        googleChannel();
        String face = image("face.png");
        ShareActivity share = share(1, null, face, image("back.png"));
        // Under the google channel the platform buttons are gone and only "more" is visible.
        assertEquals(View.GONE, share.findViewById(R.id.share_contaner).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_more).getVisibility());

        click(share, R.id.share_more);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The image goes through the file provider as a content URI. Its path /files/face.png maps
        // to the app's files folder.
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.prinotix.cardmaker.fileProvider", uri.getAuthority());
        assertEquals("/files/face.png", uri.getPath());
    }

    @Test
    public void printSendsLoggedOutUserToLoginThenUploadsCopiesSerialAndOpensShop() throws Exception {
        // The print switch is on with a title and a jumpUrl. One known account exists, the shop
        // app is installed, and a MyCard row is inserted with no objectId, so printing has to
        // upload it first.
        table("BSwitchOnOff", "[{\"objectId\":\"p1\",\"id\":7,\"name\":\"btn_share_print\",\"state\":\"on\","
                + "\"tilte\":\"打印名片\",\"jumpUrl\":\"https://shop.example/item?id=42\"}]");
        table("_User", "[{\"objectId\":\"u1\",\"username\":\"13800000000\",\"password\":\"secret\"}]");
        install("com.taobao.taobao");
        String face = image("face.png"), back = image("back.png");
        long rowId = AppDataBase.getInstance(app()).myCardDao().insert(new MyCard("名片", face, back, null,
                "{\"name\":\"张三\"}", null, false, new Date(System.currentTimeMillis()), null, null, null));
        ShareActivity share = share(rowId, null, face, back);
        // The print area appears only once the switch is loaded; the sina share button is hidden
        // in this layout.
        until(() -> share.findViewById(R.id.print_container).getVisibility() == View.VISIBLE);
        assertEquals("打印名片", ((TextView) share.findViewById(R.id.text)).getText().toString());
        assertEquals(View.GONE, share.findViewById(R.id.btn_share_sina).getVisibility());

        // A logged-out user is sent to LoginActivity for a result with request code 1281.
        click(share, R.id.btn_share_print);
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1281, shadowOf(share).getNextStartedActivityForResult().requestCode);

        LoginActivity loginActivity = start(LoginActivity.class, login);
        ((EditText) loginActivity.findViewById(R.id.username)).setText("13800000000");
        ((EditText) loginActivity.findViewById(R.id.password)).setText("secret");
        click(loginActivity, R.id.login);
        until(loginActivity::isFinishing);
        // The share screen gets RESULT_CANCELED with no data, yet the print flow goes on because
        // the login succeeded.
        shadowOf(share).receiveResult(login, Activity.RESULT_CANCELED, null);

        Intent[] opened = new Intent[1];
        // started() is called inside the wait, so the intent that ended the wait is kept in the
        // array.
        until(() -> (opened[0] = started()) != null);
        Intent shop = opened[0];
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://shop.example/item?id=42", shop.getDataString());
        assertEquals("com.taobao.taobao", shop.getPackage());
        // The upload adds a row to CardInfos.json. The serial on the clipboard is that row's
        // objectId, and it is also written back to the local MyCard.
        String cards = new String(Files.readAllBytes(new File(Bmob.dataDir(), "CardInfos.json").toPath()), StandardCharsets.UTF_8);
        String serial = clipboard();
        assertTrue(cards, cards.contains("\"objectId\":\"" + serial + "\""));
        assertEquals(serial, AppDataBase.getInstance(app()).myCardDao().findMyCardById(rowId).getObjectId());
    }

    @Test
    public void printOfAnUploadedCardCopiesItsSerialAndNeedsTaobao() throws Exception {
        // This switch has no jumpUrl, so the shop's default search URL is opened.
        table("BSwitchOnOff", "[{\"objectId\":\"p1\",\"id\":7,\"name\":\"btn_share_print\",\"state\":\"on\"}]");
        // The card already has objectId abc123, so the text shows that serial, no login or upload
        // happens, and no user is logged in at the end.
        ShareActivity share = share(3, "abc123", image("face.png"));
        until(() -> share.findViewById(R.id.print_container).getVisibility() == View.VISIBLE);
        assertEquals("点击此按钮复制序列号:abc123，粘贴给客服", ((TextView) share.findViewById(R.id.text_descript)).getText().toString());

        // Without the shop app only a toast appears and nothing starts. After install, the serial
        // is copied and the shop opens in that package.
        click(share, R.id.print_container);
        assertEquals("请安装淘宝客户端", toast());
        assertNull(started());
        install("com.taobao.taobao");
        click(share, R.id.print_container);
        assertEquals("abc123", clipboard());
        Intent shop = started();
        assertEquals("https://shop.example/search.htm?search=y", shop.getDataString());
        assertEquals("com.taobao.taobao", shop.getPackage());
        assertNull(BmobUser.getCurrentUser());
    }

    @Test
    public void aCaseOpensAsAPlainViewerOfItsServedImages() throws Exception {
        // The case image is served at Bmob.fileServer() + "case_face.png" and loaded from that
        // URL. Passing false hides both the share bar and the print area.
        Files.copy(new File(image("case.png")).toPath(), new File(Bmob.filesDir(), "case_face.png").toPath());
        ShareActivity.startShare(start(Activity.class), 5, new ArrayList<>(Arrays.asList(Bmob.fileServer() + "case_face.png")), "5", false);
        ShareActivity viewer = start(ShareActivity.class, started());
        assertEquals(View.GONE, viewer.findViewById(R.id.share_bar).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.print_container).getVisibility());
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        until(() -> ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
    }

    /** Types into the form and taps the main button; returns the toast it gives. */
    private static String submit(LoginActivity login, String phone, String password) throws Exception {
        // Clearing the toast first makes the wait below end only on the toast from this submit.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.username)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        click(login, R.id.login);
        until(() -> toast() != null);
        return toast();
    }

    @Test
    public void loginAndSignUpAgainstTheUsersWithTheCodesMessages() throws Exception {
        table("_User", "[{\"objectId\":\"u1\",\"username\":\"13800000000\",\"password\":\"secret\"}]");
        LoginActivity login = start(LoginActivity.class);
        // the eye shows the password and its icon shows that, and a second tap masks it again
        EditText password = (EditText) login.findViewById(R.id.password);
        // The eye toggles the field between plain text and a masked password and swaps its
        // background between the two eye drawables.
        click(login, R.id.bt_pwd_eye);
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        assertEquals(R.drawable.button_eye_s, shadowOf(login.findViewById(R.id.bt_pwd_eye).getBackground()).getCreatedFromResId());
        click(login, R.id.bt_pwd_eye);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        assertEquals(R.drawable.button_eye_n, shadowOf(login.findViewById(R.id.bt_pwd_eye).getBackground()).getCreatedFromResId());
        // An empty number and a 10-digit one are rejected before the password is checked. An empty
        // password and a wrong password follow, and none of these logs in or finishes the screen.
        assertEquals("手机号码无效", submit(login, "", "secret"));
        assertEquals("手机号码无效", submit(login, "1380000000", "secret"));
        assertEquals("密码为空", submit(login, "13800000000", ""));
        assertEquals("用户账号或密码不正确", submit(login, "13800000000", "wrong"));
        assertFalse(login.isFinishing());
        assertFalse(LoginActivity.isUserLoggedIn(login));
        assertEquals("13800000000登录成功", submit(login, "13800000000", "secret"));
        assertTrue(login.isFinishing());
        assertEquals("13800000000", BmobUser.getCurrentUser().getUsername());
        assertTrue(LoginActivity.isUserLoggedIn(login));

        LoginActivity signUp = start(LoginActivity.class);
        // Register switches the form to sign-up and renames the main button. A taken number is
        // refused; a new one is written to _User.json and becomes the current user.
        click(signUp, R.id.register);
        assertEquals("注册", ((TextView) signUp.findViewById(R.id.login)).getText().toString());
        assertEquals("13800000000已经注册", submit(signUp, "13800000000", "other"));
        assertEquals("注册成功", submit(signUp, "13900000001", "pass1"));
        assertTrue(signUp.isFinishing());
        assertEquals("13900000001", BmobUser.getCurrentUser().getUsername());
        String users = new String(Files.readAllBytes(new File(Bmob.dataDir(), "_User.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(users, users.contains("\"username\":\"13900000001\""));
    }

    @Test
    public void supportShowsSwitchedOnButtonsThatHandOffAndDonationSavesItsImage() throws Exception {
        // bt_alipay_5 is on and bt_alipay_8 is off. bt_winxin_free's state " ON " still shows the
        // button, so spaces and case do not matter. bt_winxin_friend has no row and stays hidden.
        table("BSwitchOnOff", "[{\"objectId\":\"a\",\"id\":1,\"name\":\"bt_alipay_5\",\"state\":\"on\"},"
                + "{\"objectId\":\"b\",\"id\":2,\"name\":\"bt_alipay_8\",\"state\":\"off\"},"
                + "{\"objectId\":\"c\",\"id\":3,\"name\":\"bt_winxin_free\",\"state\":\" ON \"}]");
        SupportActivity support = start(SupportActivity.class);
        until(() -> support.findViewById(R.id.bt_alipay_5).getVisibility() == View.VISIBLE);
        until(() -> support.findViewById(R.id.bt_winxin_free).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, support.findViewById(R.id.support_alipay).getVisibility());
        assertEquals(View.GONE, support.findViewById(R.id.bt_alipay_8).getVisibility());
        assertEquals(View.GONE, support.findViewById(R.id.bt_winxin_friend).getVisibility());

        // Without the payment app the tap starts nothing. Once it is installed, an ACTION_VIEW URI
        // with the payment app's scheme prefix is started, and its decoded form ends in the QR
        // link.
        click(support, R.id.bt_alipay_5);
        assertNull(started());
        install("com.eg.android.AlipayGphone");
        click(support, R.id.bt_alipay_5);
        Intent pay = started();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertTrue(pay.getDataString(), pay.getDataString().startsWith("alipayqr://platformapi/startapp")
                && Uri.decode(pay.getDataString()).endsWith("https://qr.alipay.com/ALIPAY_CODE_5"));

        click(support, R.id.bt_winxin_free);
        assertEquals("未安装微信客户端", toast());
        install("com.tencent.mm");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Back closes the dialog, and its steps stop turning
        click(support, R.id.bt_winxin_free);
        AlertDialog closed = ShadowAlertDialog.getLatestAlertDialog();
        closed.onBackPressed();
        TextView step = (TextView) closed.findViewById(R.id.tv_alert_dialog_text);
        String shown = step.getText().toString();
        // Over 4.5 seconds the step text must stay the same, so the dialog's timer stopped when
        // Back closed it.
        run(4500);
        assertEquals(shown, step.getText().toString());
        // without the app's folder no image is saved, and no success is shown
        click(support, R.id.bt_winxin_free);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_alert_dialog_yes).performClick();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "cardmaker").exists());
        assertEquals("未安装微信客户端", toast());
        // Once the base folders exist, Yes saves a non-empty image, closes the dialog, shows the
        // saved toast and broadcasts a media scan for that file, which is the last broadcast sent.
        garteto.util.FileHelper.createBaseDirectories();
        click(support, R.id.bt_winxin_free);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_alert_dialog_yes).performClick();
        assertFalse(dialog.isShowing());
        File saved = new File(Environment.getExternalStorageDirectory(), "cardmaker/card_weixin_da_shang.png");
        assertTrue(saved.length() > 0);
        assertEquals("打赏二维码已成功保存到相册", toast());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
    }
}
