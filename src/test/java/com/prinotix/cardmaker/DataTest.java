/*
 * Robolectric tests of the data layer. Each test writes JSON rows into the Bmob tables under
 * files/bmob, builds a view model, observes its LiveData and pumps the main looper through until()
 * until the expected list arrives. Refresh timing is steered through stored preference timestamps:
 * a stamp set 25 hours back makes the next observation fetch again, and a fresh stamp keeps the
 * stored rows. Other tests work on the Room DAOs directly, on an old SQLite file that must
 * upgrade, on the card folder reader, on the image disk cache and on the print flow of the share
 * screen.
 */
package com.prinotix.cardmaker;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinotix.activity.ShareActivity;
import com.prinotix.jsonBean.ItemBean;
import com.prinotix.service.database.AppDataBase;
import com.prinotix.service.database.entities.Cases;
import com.prinotix.service.database.entities.Font;
import com.prinotix.service.database.entities.Material;
import com.prinotix.service.database.entities.MyCard;
import com.prinotix.service.database.entities.Preview;
import com.prinotix.service.database.entities.SwitchOnOff;
import com.prinotix.service.database.entities.Video;
import com.prinotix.viewmodel.CasesViewModel;
import com.prinotix.viewmodel.FontViewModel;
import com.prinotix.viewmodel.MaterialViewModel;
import com.prinotix.viewmodel.MyCardViewModel;
import com.prinotix.viewmodel.PreviewViewModel;
import com.prinotix.viewmodel.SwitchOnOffViewModel;
import com.prinotix.viewmodel.VideoViewModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.bmob.v3.Bmob;
import garteto.config.ImageLoaderHolder;
import garteto.database.MyCardDao;
import garteto.presenter.CardInfoPresenterImpl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The data layer: lists synced from the Bmob stand-in, the saved cards, and the card upload. */
public class DataTest extends AppTest {
    /**
     * One hour in milliseconds, 3600 * 1000 = 3,600,000; the long literal makes products such as
     * 25 * HOUR long arithmetic.
     */
    private static final long HOUR = 3600 * 1000L;

    /**
     * The view model constructors need an Application, and app() returns the Robolectric
     * application as a Context, so the cast holds.
     */
    private static Application application() {
        return (Application) app();
    }

    /** Observes the LiveData for good and hands back its latest value. */
    private static <T> AtomicReference<T> watch(LiveData<T> data) {
        // The lambdas given to until() cannot reassign a local, so the observer writes into this
        // holder instead.
        AtomicReference<T> value = new AtomicReference<>();
        // observeForever needs no lifecycle owner and is never removed, so each later emission (a
        // refetch, a DAO update) lands in the same holder.
        data.observeForever(value::set);
        return value;
    }

    /**
     * The default -1 means the stamp was never written, so a test can wait for a value above 0 to
     * know that a sync has finished.
     */
    private static long time(String name) {
        return (Long) garteto.util.PrefsHelper.getPref(app(), name, -1L);
    }

    /**
     * Builds a Bmob file field: a JSON object with __type File, a filename and the URL the tests
     * expect in the matching *Url column.
     */
    private static String file(String url) {
        return "{\"__type\":\"File\",\"filename\":\"f\",\"url\":\"" + url + "\"}";
    }

    /**
     * One BPreview row; for example id 20001 gives objectId p20001, faceFile at the file server's
     * 20001_face.png and resZipFile at its 20001.zip.
     */
    private static String bPreview(long id, int order, String language, boolean debug) {
        return "{\"objectId\":\"p" + id + "\",\"id\":" + id + ",\"name\":\"模板" + id + "\",\"isOnline\":true,\"isDebug\":" + debug
                + ",\"order\":" + order + ",\"language\":\"" + language + "\",\"faceFile\":" + file(Bmob.fileServer() + id + "_face.png")
                + ",\"resZipFile\":" + file(Bmob.fileServer() + id + ".zip") + "}";
    }

    /**
     * Reduces a list to its ids so list order can be compared with Arrays.asList.
     */
    private static List<Long> previewIds(List<Preview> previews) {
        List<Long> ids = new ArrayList<>();
        for (Preview preview : previews) ids.add(preview.getId());
        return ids;
    }

    @Test
    public void templateListFillsFromSeededAssetsThenFromCloudRowsOnceADayHasPassed() throws Exception {
        // No BPreview table has been written yet, so the first list can only hold the seeded asset
        // template.
        PreviewViewModel model = new PreviewViewModel(application());
        AtomicReference<List<Preview>> seeded = watch(model.getPreviews());
        // Waits for the stored refresh time as well as the row, so the first sync is over before
        // the cloud table is written.
        until(() -> seeded.get() != null && seeded.get().size() == 1 && time("update_preview_time") > 0);
        assertEquals("简约名片", seeded.get().get(0).getName());
        assertTrue(seeded.get().get(0).isAsset());

        // 10101 again from the cloud (the asset's local path wins), a new Chinese one, an English
        // one (stored, not listed on this channel) and a debug one (not stored)
        table("BPreview", "[" + bPreview(10101, 100, "cn", false) + "," + bPreview(20001, 200, "cn", false) + ","
                + bPreview(20002, 300, "en", false) + "," + bPreview(20003, 400, "cn", true) + "]");
        // A new observation on the same day: the stamp is less than a day old, so the table is not
        // read and the list still holds only 10101.
        AtomicReference<List<Preview>> sameDay = watch(model.getPreviews());
        until(() -> sameDay.get() != null);
        assertEquals(Arrays.asList(10101L), previewIds(sameDay.get()));

        // Backdating the stamp 25 hours makes the next observation read the table.
        pref("update_preview_time", System.currentTimeMillis() - 25 * HOUR);
        AtomicReference<List<Preview>> nextDay = watch(model.getPreviews());
        // Two rows expected: the English row is stored but not listed on this channel, and the
        // debug row is not stored.
        until(() -> nextDay.get() != null && nextDay.get().size() == 2);
        // The expected order follows the order fields, 200 before 100.
        assertEquals(Arrays.asList(20001L, 10101L), previewIds(nextDay.get()));
        // The cloud copy of 10101 must not overwrite the asset's local path.
        assertEquals("cardmaker/models/10101/", model.getPreview(10101).getResZipPath());
        // A template known only from the cloud has no local files yet.
        assertTrue(model.getPreview(20001).needDownload());
        assertNotNull(model.getPreview(20002));
        assertNull(model.getPreview(20003));
    }

    @Test
    public void fontsMaterialsVideosAndCasesFillFromTheirTables() throws Exception {
        // Every file field points under the Bmob file server, so URLs can be compared exactly.
        String base = Bmob.fileServer();
        table("BFont", "[{\"id\":7,\"order\":7,\"fontName\":\"LiShu\",\"fullName\":\"隶书\",\"shortName\":\"隶书\",\"isOnline\":true,"
                + "\"language\":\"cn\",\"resZipFile\":" + file(base + "lishu.ttf") + "}]");
        // The style row has no orgFile; getMaterials("bg") must list only the one bg row.
        table("BMaterial", "[{\"id\":1,\"type\":\"bg\",\"title\":\"蓝天\",\"sort\":1,\"isOnline\":true,\"orgFile\":" + file(base + "sky.png") + "},"
                + "{\"id\":2,\"type\":\"style\",\"title\":\"边框\",\"sort\":2,\"isOnline\":true}]");
        table("BVideo", "[{\"id\":1,\"title\":\"教程\",\"sort\":1,\"isOnline\":true,\"videoFile\":" + file(base + "howto.mp4") + "}]");
        table("BCases", "[{\"id\":3,\"title\":\"案例\",\"sort\":1,\"isOnline\":true,\"language\":\"cn\",\"faceFile\":" + file(base + "case.png") + "}]");

        AtomicReference<List<Font>> fonts = watch(new FontViewModel(application()).getFonts());
        AtomicReference<List<Material>> backgrounds = watch(new MaterialViewModel(application()).getMaterials("bg"));
        AtomicReference<List<Video>> videos = watch(new VideoViewModel(application()).getVideos());
        AtomicReference<List<Cases>> cases = watch(new CasesViewModel(application()).getCases());
        // Six fonts: the five built-in ones plus the cloud's LiShu.
        until(() -> fonts.get() != null && fonts.get().size() == 6 && backgrounds.get() != null && backgrounds.get().size() == 1
                && videos.get() != null && videos.get().size() == 1 && cases.get() != null && cases.get().size() == 1);

        // the five built-in fonts read from the assets, the cloud one is downloaded on use
        Font simhei = AppDataBase.getInstance(app()).fontDao().getFontByName("simhei", true);
        // Reading one byte proves that the built-in font's resZipPath names a real asset.
        try (InputStream in = app().getAssets().open(simhei.getResZipPath())) {
            assertTrue(in.read() >= 0);
        }
        Font lishu = AppDataBase.getInstance(app()).fontDao().getFontByName("lishu", true);
        // A cloud font keeps the server URL exactly as the file() field gave it.
        assertEquals(base + "lishu.ttf", lishu.getResZipUrl());
        assertEquals("蓝天", backgrounds.get().get(0).getTitle());
        assertEquals(base + "howto.mp4", videos.get().get(0).getVideoUrl());
        assertEquals(base + "case.png", cases.get().get(0).getFaceUrl());

        // a day later the videos are fetched again, the changed one in place of its row
        until(() -> time("update_video_time") > 0);
        // Same id 1 with a new title, so the refetched row can be told from the old one.
        table("BVideo", "[{\"id\":1,\"title\":\"新教程\",\"sort\":1,\"isOnline\":true,\"videoFile\":" + file(base + "howto.mp4") + "}]");
        // Backdated 25 hours so the next observation fetches the videos again.
        pref("update_video_time", System.currentTimeMillis() - 25 * HOUR);
        AtomicReference<List<Video>> nextDay = watch(new VideoViewModel(application()).getVideos());
        // The size stays 1 while the title changes, so the row was replaced, not added.
        until(() -> nextDay.get() != null && nextDay.get().size() == 1 && "新教程".equals(nextDay.get().get(0).getTitle()));
        // so are the materials, and a downloaded one keeps its file
        until(() -> time("update_material_time") > 0);
        // Stands for a finished download: a local path is set on the stored row before the
        // refetch.
        Material sky = AppDataBase.getInstance(app()).materialDao().findMaterialById(1);
        sky.setOrgPath("/sdcard/sky.png");
        AppDataBase.getInstance(app()).materialDao().update(sky);
        // Same id with a new title, so the test can tell when the refetched row has arrived.
        table("BMaterial", "[{\"id\":1,\"type\":\"bg\",\"title\":\"晴空\",\"sort\":1,\"isOnline\":true,\"orgFile\":" + file(base + "sky.png") + "}]");
        pref("update_material_time", System.currentTimeMillis() - 25 * HOUR);
        AtomicReference<List<Material>> later = watch(new MaterialViewModel(application()).getMaterials("bg"));
        until(() -> later.get() != null && later.get().size() == 1 && "晴空".equals(later.get().get(0).getTitle()));
        // The refetch must carry the local path over to the new row instead of clearing it.
        assertEquals("/sdcard/sky.png", later.get().get(0).getOrgPath());
    }

    /**
     * Builds the switch rows: id 1 is a channel switch, id 2 the print button switch with its
     * title under key tilte, and id 3, added only when channel25 is not null, the second channel
     * switch; switches("off", null, "on") gives two rows.
     */
    private static String switches(String channel, String channel25, String print) {
        String rows = "{\"id\":1,\"name\":\"xiaomi\",\"state\":\"" + channel + "\"},"
                + "{\"id\":2,\"name\":\"btn_share_print\",\"state\":\"" + print + "\",\"tilte\":\"打印名片\"}";
        // With channel25 null the array holds two rows, otherwise three, which the size-3 wait in
        // the eight-hour test relies on.
        return "[" + rows + (channel25 == null ? "" : ",{\"id\":3,\"name\":\"xiaomi_25\",\"state\":\"" + channel25 + "\"}") + "]";
    }

    @Test
    public void switchTurnedOnThenOffReachesItsObservers() throws Exception {
        // Channel switch off, print switch on.
        table("BSwitchOnOff", switches("off", null, "on"));
        SwitchOnOffViewModel model = new SwitchOnOffViewModel(application());
        AtomicReference<SwitchOnOff> print = watch(model.getSwitch("btn_share_print"));
        // The time condition also holds when no fresh stamp was kept (-1 included); the test
        // expects a channel-off fetch to leave the stamp at least six hours old.
        until(() -> print.get() != null && print.get().isOn() && time("update_switch_on_off") < System.currentTimeMillis() - 6 * HOUR);
        // The title comes from the tilte key of the row.
        assertEquals("打印名片", print.get().getTitle());

        // with the channel off, the next screen's look-up fetches again
        table("BSwitchOnOff", switches("off", null, "off"));
        // A look-up for a name that is not in the table still triggers the refetch that updates
        // the observed print row.
        model.getSwitch("btn_splash");
        // The same LiveData receives the off state, with no new observation needed.
        until(() -> !print.get().isOn());
    }

    @Test
    public void channelSwitchOnKeepsFetchedSwitchesForEightHours() throws Exception {
        // "xiaomi_25" decides over "xiaomi"
        table("BSwitchOnOff", switches("off", "on", "on"));
        // Channel row off but the second channel row on: the second decides.
        SwitchOnOffViewModel model = new SwitchOnOffViewModel(application());
        AtomicReference<List<SwitchOnOff>> all = watch(model.getSwitchList());
        // Three rows stored and a stamp within the last hour mean the fetch was kept.
        until(() -> all.get() != null && all.get().size() == 3 && time("update_switch_on_off") > System.currentTimeMillis() - HOUR);

        // The print switch turns off in the cloud but should not be fetched for now.
        table("BSwitchOnOff", switches("off", "on", "off"));
        AtomicReference<SwitchOnOff> print = watch(model.getSwitch("btn_share_print"));
        until(() -> print.get() != null);
        // A second of app time gives an unwanted refetch the chance to show before the old state
        // is checked.
        run(1000);
        assertTrue(print.get().isOn());

        // Nine hours back passes the eight-hour hold, so the next look-up fetches.
        pref("update_switch_on_off", System.currentTimeMillis() - 9 * HOUR);
        model.getSwitch("btn_splash");
        until(() -> !print.get().isOn());
    }

    /** Writes a card's face.json with these items into a folder of its own; returns the folder. */
    private static String cardFolder(String name, String items) throws Exception {
        // Folder under files/drafts; the returned path ends in a slash because the presenter's
        // item names are expected to start with it.
        File folder = new File(app().getFilesDir(), "drafts/" + name);
        folder.mkdirs();
        // face.json with a fixed 1063 by 638 size and the given items inside itemDatas.
        Files.write(new File(folder, "face.json").toPath(), ("{\"width\":1063,\"height\":638,\"itemDatas\":[" + items + "]}").getBytes(StandardCharsets.UTF_8));
        return folder.getPath() + "/";
    }

    @Test
    public void aCardsFolderReadsBackAsWrittenAndEachLoadHandsOnItsOwnCards() throws Exception {
        // an address long enough to cross the reader's 4096-byte chunks, a phone with a plus sign
        // and an empty entry
        String address = "路".repeat(3000);
        // 3000 copies of a three-byte UTF-8 character make 9000 bytes; 4096 is not a multiple of
        // 3, so a character straddles each chunk boundary. The trailing null is the empty entry.
        String first = cardFolder("first", "{\"kind\":\"text\",\"name\":\"TXT_Address\",\"contents\":\"" + address + "\"},"
                + "{\"kind\":\"text\",\"name\":\"TXT_MobilePhone\",\"contents\":\"+86 13800000000\"},null");
        String second = cardFolder("second", "{\"kind\":\"text\",\"name\":\"TXT_Name\",\"contents\":\"李四\"}");
        // matchCardItems is called directly here, with no view given to the presenter.
        List<ItemBean> items = new CardInfoPresenterImpl(null).matchCardItems(app(), first).get(0).getItemDatas();
        assertEquals(address, items.get(0).contents);
        assertEquals("+86 13800000000", items.get(1).contents);

        // two loads by one screen: each hands the view the cards of its own folder
        List<String> loaded = new ArrayList<>();
        // The callback records each load's first item name, which the test expects to be prefixed
        // by the card folder.
        CardInfoPresenterImpl presenter = new CardInfoPresenterImpl((matched, cards) -> loaded.add(cards.get(0).getItemDatas().get(0).name));
        presenter.loadCards(app(), first);
        presenter.loadCards(app(), second);
        // A real sleep gives the background loads wall-clock time before the looper is pumped.
        Thread.sleep(1000);
        until(() -> loaded.size() == 2);
        // Compared as sets because the loads may finish in either order; each name must carry its
        // own folder.
        assertEquals(new HashSet<>(Arrays.asList(first + "TXT_Address", second + "TXT_Name")), new HashSet<>(loaded));
    }

    @Test
    public void imagesOfOneNameInTwoFoldersAreCachedApart() throws Exception {
        // The loader must be initialised before its disk cache can be reached.
        ImageLoader.getInstance().init(ImageLoaderHolder.getImageLoaderConfig(app()));
        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        // Both paths end in face.jpg; different cache files show that the key takes in the folder.
        assertNotEquals(cache.get("/sdcard/cardmaker/mycards/1/face.jpg"), cache.get("/sdcard/cardmaker/mycards/2/face.jpg"));
    }

    /**
     * A saved card with the given face, back and save time; infos is a small JSON with the name,
     * and the later fields are left null.
     */
    private static MyCard card(String name, String face, String back, long saveTime) {
        return new MyCard(name, face, back, null, "{\"name\":\"" + name + "\"}", "cardmaker/drafts/" + name, false,
                new Date(saveTime), null, null, null);
    }

    @Test
    public void savedCardsAreInsertedReadUpdatedAndListedNewestFirst() throws Exception {
        MyCardDao dao = AppDataBase.getInstance(app()).myCardDao();
        long now = System.currentTimeMillis();
        // The older card is saved an hour before the newer one.
        long older = dao.insert(card("张三", "/f1.png", "/b1.png", now - HOUR));
        long newer = dao.insert(card("李四", "/f2.png", "/b2.png", now));
        AtomicReference<List<MyCard>> cards = watch(new MyCardViewModel(application()).getCards());
        until(() -> cards.get() != null && cards.get().size() == 2);
        // The list shows the newest save_time first.
        assertEquals(newer, cards.get().get(0).getId());
        assertEquals(older, cards.get().get(1).getId());

        MyCard read = dao.findMyCardById(older);
        assertEquals("/f1.png", read.getFace());
        assertEquals(now - HOUR, read.getSave_time().getTime());
        read.setObjectId("obj1");
        // Moving the older card an hour ahead of now should put it first once the list emits
        // again.
        read.setSave_time(new Date(now + HOUR));
        // update returns the number of rows changed, 1 for an existing id.
        assertEquals(1, dao.update(read));
        until(() -> cards.get().size() == 2 && cards.get().get(0).getId() == older);
        assertEquals("obj1", dao.findMyCardById(older).getObjectId());
    }

    /**
     * Plain-text content is enough here; the upload only needs bytes that can be compared later.
     */
    private static String image(String name, String content) throws Exception {
        File file = new File(app().getFilesDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /** Opens the share screen of a saved card and taps its print button. */
    private static ShareActivity print(long rowId) throws Exception {
        // Channel and print switches on, so the print button shows.
        table("BSwitchOnOff", switches("on", null, "on"));
        Intent intent = new Intent(app(), ShareActivity.class);
        // imagePaths lists the face first, then the back.
        intent.putStringArrayListExtra("imagePaths", new ArrayList<>(Arrays.asList(image("face.png", "FACE"), image("back.png", "BACK"))));
        intent.putExtra("row_id", rowId);
        ShareActivity share = start(ShareActivity.class, intent);
        // The switch arrives in the background, so the button is awaited before the click.
        until(() -> share.findViewById(R.id.btn_share_print).isShown());
        click(share, R.id.btn_share_print);
        return share;
    }

    @Test
    public void printingASavedCardUploadsBothImagesAndSavesItsCardInfos() throws Exception {
        // The print flow needs this package on the device; the refusal test shows the toast
        // without it.
        install("com.taobao.taobao");
        signIn("alice");
        // The user is signed in before the card is printed.
        MyCardDao dao = AppDataBase.getInstance(app()).myCardDao();
        long rowId = dao.insert(card("张三", image("face.png", "FACE"), image("back.png", "BACK"), System.currentTimeMillis()));
        print(rowId);
        // The objectId written back to the row marks the upload as finished.
        until(() -> dao.findMyCardById(rowId).getObjectId() != null);
        MyCard uploaded = dao.findMyCardById(rowId);
        // Opening the stored URLs reads back the uploaded files, which must match the bytes
        // written locally.
        try (InputStream face = new URL(uploaded.getFaceUrl()).openStream(); InputStream back = new URL(uploaded.getBackUrl()).openStream()) {
            assertArrayEquals("FACE".getBytes(StandardCharsets.UTF_8), readAll(face));
            assertArrayEquals("BACK".getBytes(StandardCharsets.UTF_8), readAll(back));
        }
        // The first CardInfos row is the upload's record.
        String row = Bmob.readTable("CardInfos").get(0).toString();
        // The row must link the objectId, the signed-in username, the face URL and the channel.
        assertTrue(row, row.contains("\"objectId\":\"" + uploaded.getObjectId() + "\"") && row.contains("\"username\":\"alice\"")
                && row.contains(uploaded.getFaceUrl()) && row.contains("\"channel\":\"xiaomi\""));
        // then Taobao opens, the card's serial on the clipboard
        until(() -> {
            // Each call takes the next started intent, so non-matching intents are passed over
            // until the package's one appears.
            Intent next = started();
            return next != null && "com.taobao.taobao".equals(next.getPackage());
        });
    }

    @Test
    public void uploadIsRefusedWithoutTaobaoOrWithAnImageGoneAndLeavesNoDialogOpen() throws Exception {
        MyCardDao dao = AppDataBase.getInstance(app()).myCardDao();
        // The back image file is never created.
        long rowId = dao.insert(card("张三", image("face.png", "FACE"), new File(app().getFilesDir(), "gone.png").getPath(), System.currentTimeMillis()));
        signIn("alice");
        // Without the package installed, printing stops at a toast.
        print(rowId);
        assertEquals("请安装淘宝客户端", ShadowToast.getTextOfLatestToast());

        // With the package installed, the upload now fails on the missing back image.
        install("com.taobao.taobao");
        print(rowId);
        // A dialog shown for the upload must be closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No objectId is written back and no CardInfos row is stored.
        assertNull(dao.findMyCardById(rowId).getObjectId());
        assertEquals(0, Bmob.readTable("CardInfos").size());
    }

    @Test
    public void cardsAndTemplatesSavedByVersion2SurviveTheUpgrade() throws Exception {
        // The file AppDataBase opens, so getInstance later upgrades this very database.
        File path = app().getDatabasePath(AppDataBase.DATABASE_NAME);
        path.getParentFile().mkdirs();
        // Opened with plain SQLite so the old schema can be written by hand.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        // version 2: today's tables less what the migrations 2-3, 3-4 and 4-5 add
        old.execSQL("CREATE TABLE `Font` (`id` INTEGER NOT NULL, `order` INTEGER NOT NULL, `type` TEXT, `thumbUrl` TEXT, `fontName` TEXT, `fullName` TEXT, "
                + "`shortName` TEXT, `isOnline` INTEGER NOT NULL, `isDebug` INTEGER NOT NULL, `language` TEXT, `resZipUrl` TEXT, `resZipPath` TEXT, PRIMARY KEY(`id`))");
        old.execSQL("CREATE TABLE `SwitchOnOff` (`id` INTEGER NOT NULL, `name` TEXT, `state` TEXT, `picUrl` TEXT, `startDate` INTEGER, `endDate` INTEGER, PRIMARY KEY(`id`))");
        old.execSQL("CREATE TABLE `Preview` (`id` INTEGER NOT NULL, `order` INTEGER NOT NULL, `name` TEXT, `isOnline` INTEGER NOT NULL, `isDebug` INTEGER NOT NULL, "
                + "`language` TEXT, `faceUrl` TEXT, `backUrl` TEXT, `resZipUrl` TEXT, `resZipPath` TEXT, `sharePlatform` TEXT, `shareUrl` TEXT, `shareTitle` TEXT, "
                + "`shareContent` TEXT, `isShared` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        old.execSQL("CREATE TABLE `MyCard` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `face` TEXT, `back` TEXT, `infos` TEXT, "
                + "`resZipPath` TEXT, `isShared` INTEGER NOT NULL, `faceBack` TEXT, `save_time` INTEGER)");
        // The card has no objectId column yet; after the upgrade it must read as null.
        old.execSQL("INSERT INTO `MyCard` (`name`, `face`, `back`, `infos`, `isShared`, `save_time`) VALUES ('张三', '/f.png', '/b.png', '{}', 0, 1000)");
        old.execSQL("INSERT INTO `Preview` (`id`, `order`, `name`, `isOnline`, `isDebug`, `language`, `resZipPath`, `isShared`) "
                + "VALUES (20001, 200, '模板', 1, 0, 'cn', '/data/20001/', 1)");
        // The stored version tells Room which migrations to run when it opens the file.
        old.setVersion(2);
        old.close();

        AppDataBase db = AppDataBase.getInstance(app());
        // Id 1 is the first AUTOINCREMENT row, the card inserted above.
        MyCard card = db.myCardDao().findMyCardById(1);
        assertEquals("张三", card.getName());
        assertNull(card.getObjectId());
        assertEquals("/data/20001/", db.previewDao().getPreview(20001).getResZipPath());
        // isShared stored as 1 must survive the upgrade.
        assertTrue(db.previewDao().getPreview(20001).isShared());
    }

    @Test
    public void googleChannelSeedsEnglishTemplatesAndSegoeFontsAndListsEveryLanguage() throws Exception {
        // Sets the channel in the manifest metadata; freshState clears ChannelUtils' channelName
        // so the new value is read.
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        info.applicationInfo.metaData.putString("CHANNEL_NAME", "google");
        table("BPreview", "[" + bPreview(20001, 200, "cn", false) + "]");
        AtomicReference<List<Preview>> previews = watch(new PreviewViewModel(application()).getPreviews());
        AtomicReference<List<Font>> fonts = watch(new FontViewModel(application()).getFonts());
        // Two templates (the Chinese cloud one, listed since this channel lists every language,
        // and the seeded English one) and seven fonts.
        until(() -> previews.get() != null && previews.get().size() == 2 && fonts.get() != null && fonts.get().size() == 7);
        // The seeded English template is expected second, after the cloud row.
        assertEquals("Simple card", previews.get().get(1).getName());
        Font segoe = AppDataBase.getInstance(app()).fontDao().getFontByName("gge bold", true);
        // The built-in font's path must name an existing asset.
        try (InputStream in = app().getAssets().open(segoe.getResZipPath())) {
            assertTrue(in.read() >= 0);
        }
    }

    /**
     * Copies a stream into a byte array, 1024 bytes per read, until read reports the end.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
