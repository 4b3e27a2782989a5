/*
 * Exercises the main screen's template list against Bmob data kept in local files. Tests write
 * BSwitchOnOff and BPreview rows with table(...) and place zips and face images in
 * Bmob.filesDir(), where the local HTTP file server serves them. They then tap list rows and check
 * which activity is launched with which path. Locked rows ask to share to a platform, rows whose
 * files are not on the device are downloaded and unzipped under the external models folder, and
 * the details form saves typed values to numbered preferences before opening EditActivityS.
 * until(...) is used wherever a list, image or dialog fills in only after later work.
 */
package com.prinotix.cardmaker;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinotix.activity.CardBaseInfosActivity;
import com.prinotix.activity.EditActivityS;
import com.prinotix.activity.PreviewActivity;
import com.prinotix.activity.SplashActivity;
import com.prinotix.jsonBean.CardBean;
import com.prinotix.jsonBean.CardItem;
import com.prinotix.service.database.AppDataBase;
import com.prinotix.service.database.entities.Preview;
import com.sollalor.photopicker.PhotoPickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.bmob.v3.Bmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Using a template from the main screen: unlock by sharing, download, and the card-details form. */
public class TemplateTest extends AppTest {
    /**
     * Assets folder of the template that ships with the app; servedZip copies its face.json and
     * back.json, so every served template has these same two sides.
     */
    private static final String DEFAULT = "cardmaker/models/10101/";

    /**
     * Grants storage and camera permissions before the main screen starts, as a user who has
     * allowed them would have, then lets 500 ms pass.
     */
    private static PreviewActivity main() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        PreviewActivity main = start(PreviewActivity.class);
        run(500);
        return main;
    }

    /** The template page's row of that template, once it shows it with the given lock state. */
    private static View row(PreviewActivity main, long id, boolean locked) throws Exception {
        // Rows carry their Preview as the view tag. Matching on both the id and the lock icon's
        // visibility lets callers wait for a state change, such as locked to unlocked after
        // sharing, not merely for the row to appear.
        RecyclerView list = (RecyclerView) main.getTemplateFragment().getView().findViewById(R.id.recyclerView);
        // A one-element array lets the lambda hand back the matched row, since a lambda cannot
        // assign a local variable.
        View[] row = new View[1];
        until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                Object tag = list.getChildAt(i).getTag();
                if (tag instanceof Preview && ((Preview) tag).getId() == id
                        && (list.getChildAt(i).findViewById(R.id.lock).getVisibility() == View.VISIBLE) == locked) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    /**
     * Reads the template straight from AppDataBase, so the checks see what the app saved rather
     * than what the list shows.
     */
    private static Preview stored(long id) {
        return AppDataBase.getInstance(app()).previewDao().getPreview(id);
    }

    private static TextView dialogText(int id) {
        return (TextView) ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** A template zip as the server holds it: the template's folder with its two sides. */
    private static String servedZip(long id) throws Exception {
        // Written under Bmob.filesDir(), which the file server serves, so the URL returned below
        // downloads this very file.
        File zip = new File(Bmob.filesDir(), id + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String side : new String[]{"face.json", "back.json"}) {
                // Entries sit in a folder named after the id, for example 20002/face.json,
                // matching the models/20002/ path the tests later expect.
                out.putNextEntry(new ZipEntry(id + "/" + side));
                try (InputStream in = app().getAssets().open(DEFAULT + side)) {
                    byte[] buf = new byte[8192];
                    // Copies in 8192-byte chunks until read returns no more bytes.
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                out.closeEntry();
            }
        }
        // For id 20002 this is the file server's base URL followed by 20002.zip.
        return Bmob.fileServer() + zip.getName();
    }

    /** A template row of the Bmob stand-in, its face image served. */
    private static String template(long id, String extra) throws Exception {
        // Files.copy without a replace option fails if the target exists, so each id can be used
        // only once per data folder.
        File face = new File(Bmob.filesDir(), id + "_face.png");
        try (InputStream in = app().getAssets().open("cardmaker/previews/10101_face.png")) {
            Files.copy(in, face.toPath());
        }
        // Builds one BPreview row as JSON. The id also serves as the order, the language is cn,
        // the row is online, and faceFile points at the served PNG in Bmob's File form. extra is
        // spliced in before the closing brace, so it must start with a comma.
        return "{\"id\":" + id + ",\"name\":\"模板" + id + "\",\"isOnline\":true,\"order\":" + id + ",\"language\":\"cn\",\"faceFile\":{\"__type\":\"File\","
                + "\"filename\":\"" + face.getName() + "\",\"url\":\"" + Bmob.fileServer() + face.getName() + "\"}" + extra + "}";
    }

    /** The main screen after the app's start, with sharing switched on and one template that the platform locks. */
    private static PreviewActivity locked(long id, String platform) throws Exception {
        // The locked tests need the xiaomi switch on; the splash is started below only to fetch it
        // into the database.
        table("BSwitchOnOff", "[{\"id\":1,\"name\":\"xiaomi\",\"state\":\"on\"}]");
        table("BPreview", "[" + template(id, ",\"sharePlatform\":\"" + platform + "\",\"resZipFile\":{\"__type\":\"File\",\"filename\":\""
                + id + ".zip\",\"url\":\"" + servedZip(id) + "\"}") + "]");
        // the app's start fetches the switches before the main screen lists the templates
        start(SplashActivity.class);
        // Waits until the switch is in the local database, then lets the splash finish and takes
        // its launch intent off with started(), so later checks see only the main screen's
        // intents.
        until(() -> AppDataBase.getInstance(app()).switchOnOffDao().findSwitch("xiaomi") != null);
        run(1000);
        started();
        return main();
    }

    @Test
    public void lockedTemplateAsksToShareAndOpensOnceSharedButStaysLockedWithoutTheApp() throws Exception {
        PreviewActivity main = locked(20001, "Wechat");
        View locked = row(main, 20001, true);

        // First tap, with the package com.tencent.mm not installed: the confirm shows a toast,
        // nothing starts, the row stays unshared and sharesdk_shares.txt is not written.
        locked.performClick();
        assertEquals("分享到微信好友,马上使用该模板", dialogText(cn.pedant.SweetAlert.R.id.title_text).getText().toString());
        dialogText(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        run(1000);
        assertNull(started());
        assertFalse(stored(20001).isShared());
        assertFalse(new File(app().getFilesDir(), "sharesdk_shares.txt").exists());

        // With that package installed, the same confirm records a line starting with Wechat and a
        // tab, marks the row shared, and opens the form on the template's external models folder.
        install("com.tencent.mm");
        locked.performClick();
        dialogText(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        String path = launched(CardBaseInfosActivity.class).getStringExtra("path");
        assertEquals(Environment.getExternalStorageDirectory() + "/cardmaker/models/20001/", path);
        assertTrue(stored(20001).isShared());
        assertTrue(new String(Files.readAllBytes(new File(app().getFilesDir(), "sharesdk_shares.txt").toPath()),
                StandardCharsets.UTF_8).startsWith("Wechat\t"));
        // unlocked: the next tap opens it without asking
        Dialog asked = ShadowDialog.getLatestDialog();
        // Comparing the latest dialog by identity after this tap shows that no new prompt
        // appeared.
        row(main, 20001, false).performClick();
        assertEquals(path, launched(CardBaseInfosActivity.class).getStringExtra("path"));
        assertSame(asked, ShadowDialog.getLatestDialog());
    }

    @Test
    public void appMarketTemplateOpensOnceTheUserComesBackFromTheMarket() throws Exception {
        PreviewActivity main = locked(20004, "AppMarket");
        row(main, 20004, true).performClick();
        // For AppMarket the prompt uses share_app_market, and the confirm starts a market view of
        // this package with request code 8193.
        assertEquals(main.getString(R.string.share_app_market), dialogText(cn.pedant.SweetAlert.R.id.title_text).getText().toString());
        dialogText(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        IntentForResult market = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(8193, market.requestCode);
        assertEquals("market://details?id=com.prinotix.cardmaker", started().getDataString());

        // Even RESULT_CANCELED is enough: coming back from the market marks the row shared and
        // opens the form.
        shadowOf(main).receiveResult(market.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Environment.getExternalStorageDirectory() + "/cardmaker/models/20004/", launched(CardBaseInfosActivity.class).getStringExtra("path"));
        assertTrue(stored(20004).isShared());
    }

    @Test
    public void templateNotOnTheDeviceDownloadsUnzipsAndOpensAndAFailedDownloadLeavesItAsItWas() throws Exception {
        // The zip for 20002 is written and served; the URL for 20003 names a file that is never
        // written, so the server answers 404 for it.
        String zip = servedZip(20002);
        table("BPreview", "[" + template(20002, ",\"resZipFile\":{\"__type\":\"File\",\"filename\":\"20002.zip\",\"url\":\"" + zip + "\"}") + ","
                + template(20003, ",\"resZipFile\":{\"__type\":\"File\",\"filename\":\"20003.zip\",\"url\":\"" + Bmob.fileServer() + "20003.zip\"}") + "]");
        PreviewActivity main = main();

        // Both rows show the lock while their files are not on the device. The failed download
        // titles the dialog 下载失败, starts nothing, and leaves resZipPath null and needDownload
        // true.
        row(main, 20003, true).performClick();
        until(() -> "下载失败".equals(dialogText(cn.pedant.SweetAlert.R.id.title_text).getText().toString()));
        run(1000);
        assertNull(started());
        assertNull(stored(20003).getResZipPath());
        assertTrue(stored(20003).needDownload());

        row(main, 20002, true).performClick();
        String path = launched(CardBaseInfosActivity.class).getStringExtra("path");
        String models = Environment.getExternalStorageDirectory() + "/cardmaker/models/";
        assertEquals(models + "20002/", path);
        // The stored resZipPath equals the launched path, and both unzipped sides are expected in
        // it.
        assertEquals(path, stored(20002).getResZipPath());
        assertTrue(new File(path, "face.json").isFile() && new File(path, "back.json").isFile());
        // now on the device: the next tap opens it without the server
        new File(Bmob.filesDir(), "20002.zip").delete();
        row(main, 20002, false).performClick();
        assertEquals(path, launched(CardBaseInfosActivity.class).getStringExtra("path"));
    }

    /** The card-details form for a template, as the main screen opens it. */
    private static CardBaseInfosActivity form() throws Exception {
        // Opens the built-in template 10101, which shows unlocked, then starts the form from the
        // launched intent itself.
        PreviewActivity main = main();
        row(main, 10101, false).performClick();
        CardBaseInfosActivity form = start(CardBaseInfosActivity.class, launched(CardBaseInfosActivity.class));
        RecyclerView list = (RecyclerView) form.findViewById(R.id.recyclerView);
        until(() -> list.getChildCount() > 0);
        return form;
    }

    /**
     * Maps each visible row to a string: an EditText gives text|hint, any other TextView its text,
     * and anything else, such as an image field, the word image. A row with empty text and hint
     * 13800000000 gives |13800000000.
     */
    private static List<String> texts(CardBaseInfosActivity form, int id) {
        RecyclerView list = (RecyclerView) form.findViewById(R.id.recyclerView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            texts.add(view instanceof EditText ? ((EditText) view).getText() + "|" + ((EditText) view).getHint()
                    : view instanceof TextView ? ((TextView) view).getText().toString() : "image");
        }
        return texts;
    }

    /**
     * The tall h1000dp screen lets all eight fields lay out at once, so getChildCount covers every
     * row.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void detailsFormListsTheTemplatesFieldsKeepsTypedValuesAndNextOpensTheEditor() throws Exception {
        // Preferences are keyed by the field's index as a string: key 0 fills the first row, while
        // field 1, which has no saved value, shows only its hint.
        pref("0", "李四");
        CardBaseInfosActivity form = form();
        assertEquals(Arrays.asList("姓名", "手机", "职位", "公司", "微信", "主营业务", "地址", "邮箱"), texts(form, R.id.name));
        assertEquals("李四|null", texts(form, R.id.value).get(0));
        assertEquals("|13800000000", texts(form, R.id.value).get(1));

        RecyclerView list = (RecyclerView) form.findViewById(R.id.recyclerView);
        ((EditText) list.getChildAt(1).findViewById(R.id.value)).setText("13900000000");
        // Leaving with pre_page finishes the form and saves what was typed: the second field's
        // edit lands in preference 1.
        click(form, R.id.pre_page);
        assertTrue(form.isFinishing());
        assertEquals("13900000000", garteto.util.PrefsHelper.getPref(app(), "1", ""));

        // Restarting with the same intent shows the saved value as text instead of the hint.
        CardBaseInfosActivity again = start(CardBaseInfosActivity.class, form.getIntent());
        until(() -> ((RecyclerView) again.findViewById(R.id.recyclerView)).getChildCount() == 8);
        assertEquals("13900000000|null", texts(again, R.id.value).get(1));
        click(again, R.id.next_page);
        Intent editor = launched(EditActivityS.class);
        ArrayList<CardBean> cards = editor.getParcelableArrayListExtra("mModelDatas");
        ArrayList<CardItem> items = editor.getParcelableArrayListExtra("mCardItems");
        // The editor receives both sides of the template as cards, the face with 9 item entries,
        // and the field values in field order.
        assertEquals(2, cards.size());
        assertEquals(9, cards.get(0).getItemDatas().size());
        assertEquals("李四", items.get(0).getValue());
        assertEquals("13900000000", items.get(1).getValue());
    }

    @Test
    public void anImageFieldTakesAPictureFromThePickerAndShowsIt() throws Exception {
        // An image field's saved value is a file URI. Key 5 lands in the row at index 4, which
        // shows an image instead of text.
        File dir = app().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File logo = new File(dir, "logo.png");
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(logo));
        pref("5", Uri.fromFile(logo).toString());
        CardBaseInfosActivity form = form();
        assertEquals("image", texts(form, R.id.value).get(4));
        ImageView image = (ImageView) ((RecyclerView) form.findViewById(R.id.recyclerView)).getChildAt(4).findViewById(R.id.image);
        until(() -> image.getDrawable() instanceof BitmapDrawable);

        image.performClick();
        IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        // a photo on the device: the media store's row and its file
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
        // The media store row gives a file path in its DATA column; the test writes a PNG there
        // itself so the picker lists a real file.
        Uri row = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor media = app().getContentResolver().query(row, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        media.moveToFirst();
        File photo = new File(media.getString(0));
        photo.getParentFile().mkdirs();
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.photo_grid);
        // The grid holds two entries, and the test picks the one at position 1.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(picker.isFinishing());
        // Robolectric does not pass results between activities on its own, so the picker's result
        // code and intent are handed back to the form here.
        shadowOf(form).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The form copies the chosen photo byte for byte to cardmaker/baseInfoImg/wechat_org.jpg
        // on external storage. It then asks a crop activity, with request code 4099, to write its
        // output to EXTRA_OUTPUT.
        IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(4099, crop.requestCode);
        File picked = new File(Environment.getExternalStorageDirectory(), "cardmaker/baseInfoImg/wechat_org.jpg");
        assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(picked.toPath())));
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the cropper by writing a 300x300 JPEG to that output. After RESULT_OK the
        // image view shows it at width 300, and preference 5 holds the output path.
        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(out.getPath()));
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals(300, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(out.getPath(), garteto.util.PrefsHelper.getPref(app(), "5", ""));
    }
}
