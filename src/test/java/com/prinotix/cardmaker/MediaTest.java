/*
 * Robolectric tests that drive the material picker, web image search, the video list page and the
 * share screen's promo video through their real views, then check dialogs, results, started
 * intents and players through shadows. Backend rows are seeded with table(...) as JSON whose file
 * fields point at Bmob.fileServer(), and png(...) puts the bytes into Bmob.filesDir() so a
 * download finds them. The search tests start a local ImageSearchServer over a temporary folder
 * and point the app at it through the image.search.url system property; stopSearch clears that
 * property and stops the server after each test. Loading is asynchronous, so steps wait with
 * until(...) or run(...) before asserting.
 */
package com.prinotix.cardmaker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.prinotix.activity.PreviewActivity;
import com.prinotix.activity.ShareActivity;
import com.prinotix.material.MaterialActivity;
import com.prinotix.search.activities.ImageDisplayActivity;
import com.prinotix.search.activities.SearchActivity;
import com.prinotix.search.models.ImageResult;
import com.prinotix.video.MyVideoView;
import com.prinotix.video.PreviewVideoFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import cn.bmob.v3.Bmob;
import cn.pedant.SweetAlert.SweetAlertDialog;
import garteto.result.ImageResultIntents;
import imagesearch.ImageSearchServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Materials, web image search, the video page and the share screen's promo video. */
public class MediaTest extends AppTest {
    /** Puts a file on the Bmob stand-in's file server. */
    private static byte[] png(String name, int size) throws Exception {
        // The file goes under Bmob.filesDir() with the given name, so a row built by
        // bmobFile(name) can download it.
        File file = new File(Bmob.filesDir(), name);
        byte[] bytes = new byte[size];
        // The first byte depends on the size, so files of different sizes differ in content as
        // well as length. For example, size 300 gives (byte) 300 = 44 followed by 299 zeros. The
        // array is returned so a test can compare it with the downloaded copy.
        bytes[0] = (byte) size;
        Files.write(file.toPath(), bytes);
        return bytes;
    }

    private static String bmobFile(String name) {
        // Builds the JSON value for a file column: the file name and a URL of Bmob.fileServer()
        // followed by that name, for example the server prefix plus "bg2.png".
        return "{\"filename\":\"" + name + "\",\"url\":\"" + Bmob.fileServer() + name + "\"}";
    }

    /** Two backgrounds (bg1 listed first, then bg2) and one image, served by the Bmob stand-in. */
    private void materials() throws Exception {
        // No file is written here, so a download fails unless the test calls png(...) for that
        // name first; the tap test serves only bg2.png.
        table("BMaterial", "[{\"objectId\":\"m1\",\"id\":1,\"type\":\"bg\",\"sort\":2,\"isOnline\":true,\"orgFile\":" + bmobFile("bg1.png") + "},"
                + "{\"objectId\":\"m2\",\"id\":2,\"type\":\"bg\",\"sort\":1,\"isOnline\":true,\"orgFile\":" + bmobFile("bg2.png") + "},"
                + "{\"objectId\":\"m3\",\"id\":3,\"type\":\"img\",\"isOnline\":true,\"width\":100,\"height\":200,\"orgFile\":" + bmobFile("img3.png") + "}]");
    }

    private static MaterialActivity materialScreen(String type) {
        // The type_name extra picks the material type listed: "bg" for the two backgrounds, "img"
        // for the single image row.
        return start(MaterialActivity.class, new Intent().putExtra("type_name", type));
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void materialsListBackgroundsAndGridImages() throws Exception {
        materials();
        MaterialActivity bg = materialScreen("bg");
        // The two bg rows become two children in a linear list; the one img row below is laid out
        // in a staggered grid of two spans.
        until(() -> list(bg).getChildCount() == 2);
        assertTrue(list(bg).getLayoutManager() instanceof LinearLayoutManager);

        MaterialActivity img = materialScreen("img");
        until(() -> list(img).getChildCount() == 1);
        assertEquals(2, ((StaggeredGridLayoutManager) list(img).getLayoutManager()).getSpanCount());
    }

    @Test
    public void materialTapDownloadsItAndReturnsItsFile() throws Exception {
        materials();
        byte[] image = png("bg2.png", 300);
        MaterialActivity bg = materialScreen("bg");
        until(() -> list(bg).getChildCount() == 2);
        // Row 1 is the one whose file, bg2.png, was just served with 300 bytes.
        list(bg).getChildAt(1).performClick();
        // the download dialog closes before the screen finishes
        boolean[] finishedFirst = new boolean[1];
        // Records whether the screen was already finishing at the moment the dialog was dismissed;
        // the assertion below needs false, so the dialog must be closed before finish() is called.
        ShadowDialog.getLatestDialog().setOnDismissListener(d -> finishedFirst[0] = bg.isFinishing());
        until(bg::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || finishedFirst[0]);
        assertEquals(Activity.RESULT_OK, shadowOf(bg).getResultCode());
        File file = new File(shadowOf(bg).getResultIntent().getStringExtra("extra_image_result"));
        // The returned path must hold exactly the bytes that were served.
        assertArrayEquals(image, Files.readAllBytes(file.toPath()));

        // the stored path is kept: the next pick returns that file without downloading
        new File(Bmob.filesDir(), "bg2.png").delete();
        MaterialActivity again = materialScreen("bg");
        until(() -> list(again).getChildCount() == 2);
        assertEquals(View.GONE, list(again).getChildAt(1).findViewById(R.id.lock).getVisibility());
        list(again).getChildAt(1).performClick();
        until(again::isFinishing);
        assertEquals(file.getPath(), shadowOf(again).getResultIntent().getStringExtra("extra_image_result"));
    }

    @Test
    public void materialTapTellsTheUserWhenTheDownloadFailsOrThereIsNoNetwork() throws Exception {
        materials();
        MaterialActivity bg = materialScreen("bg");
        until(() -> list(bg).getChildCount() == 2);
        // Row 0 has no served file in this test, so its download fails.
        list(bg).getChildAt(0).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        until(() -> "下载失败".equals(dialog.getTitleText()));
        // After a second the failure dialog has closed on its own.
        run(1000);
        assertFalse(dialog.isShowing());

        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat itself as offline. The tap then shows an
        // error-type dialog that stays open, and the screen does not finish.
        shadowOf(manager).setActiveNetworkInfo(null);
        list(bg).getChildAt(0).performClick();
        run(500);
        SweetAlertDialog offline = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("网络不可用", offline.getTitleText());
        assertEquals(SweetAlertDialog.ERROR_TYPE, offline.getAlertType());
        assertTrue(offline.isShowing());
        assertFalse(bg.isFinishing());
    }

    /**
     * Set only by searchOver; it stays null in tests that never search, which is why stopSearch
     * checks it.
     */
    private HttpServer searchServer;

    /** Starts the image search stand-in over a folder of PNGs named as given, 1..n pixels wide. */
    private void searchOver(String... names) throws Exception {
        // File i is (i + 1) x 1 pixels, so the width tells which result came back; for example
        // "cat2.png" in second place is 2 pixels wide.
        File folder = Files.createTempDirectory("images").toFile();
        for (int i = 0; i < names.length; i++) {
            ImageIO.write(new BufferedImage(i + 1, 1, BufferedImage.TYPE_INT_RGB), "png", new File(folder, names[i]));
        }
        // Port 0 lets the system choose a free port, which is read back from the server address.
        searchServer = ImageSearchServer.start(folder, 0);
        // rsz=8 sets the page size the paging test expects. The URL ends with an open q= parameter
        // for the search term.
        System.setProperty("image.search.url", "http://127.0.0.1:" + searchServer.getAddress().getPort()
                + ImageSearchServer.SEARCH_PATH + "?v=1.0&rsz=8&q=");
    }

    @After
    public void stopSearch() {
        // Both are cleared after each test so a later test does not reach a stopped server.
        System.clearProperty("image.search.url");
        if (searchServer != null) searchServer.stop(0);
    }

    /**
     * Submits the query and waits for the latest dialog to close. This expects the search to have
     * shown a dialog; getLatestDialog() would return null otherwise.
     */
    private static GridView search(SearchActivity activity, String query) throws Exception {
        ((SearchView) activity.findViewById(R.id.searchview)).setQuery(query, true);
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        return (GridView) activity.findViewById(R.id.gv_resultView);
    }

    @Test
    public void imageSearchListsMatchesPageByPageAsTheListScrolls() throws Exception {
        // Forty names match "cat" and one does not, so the full result count must be exactly 40
        // and must leave out dog.png.
        String[] names = new String[41];
        for (int i = 0; i < 40; i++) names[i] = String.format("cat%02d.png", i);
        names[40] = "dog.png";
        searchOver(names);
        SearchActivity screen = start(SearchActivity.class);
        GridView grid = search(screen, "cat");
        run(500);
        int shown = grid.getCount();
        // The first load holds at least one page of 8 but not all 40, which shows the results are
        // paged.
        assertTrue(shown >= 8 && shown < 40);
        while (grid.getCount() < 40) {
            int count = grid.getCount();
            // Selecting the last item scrolls to the end and should fetch the next page. Each pass
            // waits for the count to grow; the loop ends at 40.
            grid.setSelection(count - 1);
            until(() -> grid.getCount() > count);
        }
        // After an extra wait the count is still 40, so nothing is fetched past the last match,
        // and item 39 is cat39.png, so order is kept.
        run(500);
        assertEquals(40, grid.getCount());
        assertTrue(((ImageResult) grid.getItemAtPosition(39)).getFullUrl().endsWith("/cat39.png"));
    }

    @Test
    public void imageTapShowsItAndItsButtonDownloadsAndReturnsIt() throws Exception {
        searchOver("cat1.png", "cat2.png", "cat3.png");
        SearchActivity screen = start(SearchActivity.class);
        GridView grid = search(screen, "cat");
        until(() -> grid.getChildCount() == 3);
        // Position 1 is cat2.png, a 2 x 1 image.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // The display screen was started for a result; its intent is reused below when the result
        // is handed back.
        Intent show = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ImageDisplayActivity.class.getName(), show.getComponent().getClassName());

        ImageDisplayActivity display = start(ImageDisplayActivity.class, show);
        ImageView full = (ImageView) display.findViewById(R.id.iv_full_screen);
        // Layer 1 of the TransitionDrawable is the loaded image; a 2 x 1 picture gives an
        // intrinsic width to height ratio of 2.
        until(() -> full.getDrawable() instanceof TransitionDrawable);
        Drawable image = ((TransitionDrawable) full.getDrawable()).getDrawable(1);
        assertEquals(2, image.getIntrinsicWidth() / image.getIntrinsicHeight());

        // The right button downloads the image and finishes with RESULT_OK and the image's local
        // path; the saved file is 2 pixels wide.
        click(display, R.id.btn_right);
        until(display::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(display).getResultCode());
        Intent result = shadowOf(display).getResultIntent();
        File file = new File(ImageResultIntents.getImageResult(result).getLocalPath());
        assertEquals(2, ImageIO.read(file).getWidth());

        // the search screen hands the image on to the editor
        shadowOf(screen).receiveResult(show, Activity.RESULT_OK, result);
        assertTrue(screen.isFinishing());
        assertEquals(file.getPath(), ImageResultIntents.getImageResult(shadowOf(screen).getResultIntent()).getLocalPath());
    }

    @Test
    public void imageSearchWithNoMatchShowsNone() throws Exception {
        searchOver("cat1.png", "dog.png");
        SearchActivity screen = start(SearchActivity.class);
        // "dog" matches only dog.png. The second search on the same screen replaces the list, and
        // "zebra" matches nothing.
        assertEquals(1, search(screen, "dog").getCount());
        assertEquals(0, search(screen, "zebra").getCount());
    }

    /**
     * Changes the resource qualifiers first, then sends the configuration change, so the activity
     * is rebuilt for the new orientation.
     */
    private static void rotate(ActivityController<?> controller, String qualifier) {
        RuntimeEnvironment.setQualifiers(qualifier);
        controller.configurationChange();
    }

    @Test
    public void videoPagePlaysInItsRowGoesFullScreenAndBackAndPausesWhenLeft() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Two video rows served from Bmob.fileServer(); row 0 must show the title of row v1.
        table("BVideo", "[{\"objectId\":\"v1\",\"title\":\"开场\",\"isOnline\":true,\"sort\":2,\"width\":160,\"height\":90,"
                + "\"videoFile\":" + bmobFile("v1.mp4") + "},{\"objectId\":\"v2\",\"title\":\"制作\",\"isOnline\":true,\"sort\":1,"
                + "\"width\":160,\"height\":90,\"videoFile\":" + bmobFile("v2.mp4") + "}]");
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class).setup();
        PreviewActivity main = controller.get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // Page 2 of the main pager holds the video list; the loop takes the view of whichever
        // fragment is a PreviewVideoFragment. If none is found, page stays null and the next line
        // throws.
        pager.setCurrentItem(2);
        View page = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PreviewVideoFragment) page = fragment.getView();
        }
        RecyclerView videos = (RecyclerView) page.findViewById(R.id.recyclerView);
        until(() -> videos.getChildCount() == 2);
        View row = videos.getChildAt(0);
        assertEquals("开场", ((TextView) row.findViewById(R.id.item_textview)).getText().toString());

        // The play icon puts a MyVideoView into the row's container as child 0 and starts v1's
        // URL.
        row.findViewById(R.id.item_image_play).performClick();
        ViewGroup inRow = (ViewGroup) row.findViewById(R.id.item_video_root_fl);
        MyVideoView player = (MyVideoView) inRow.getChildAt(0);
        VideoView video = (VideoView) player.findViewById(R.id.my_videoview);
        assertEquals(Bmob.fileServer() + "v1.mp4", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());

        // a seek made while paused is where play resumes
        SeekBar bar = (SeekBar) player.findViewById(R.id.my_video_seekbar);
        // Pause first, then seek to 2000 of 5000. onStopTrackingTouch applies the seek, and
        // resuming must start at 2000.
        player.findViewById(R.id.my_video_play_pause_iv).performClick();
        assertFalse(video.isPlaying());
        bar.setMax(5000);
        bar.setProgress(2000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        player.findViewById(R.id.my_video_play_pause_iv).performClick();
        assertTrue(video.isPlaying());
        assertEquals(2000, video.getCurrentPosition());

        // Full screen asks for landscape. After the rotation the same player object sits in
        // video_full_screen and keeps playing.
        player.findViewById(R.id.my_video_full_iv).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        rotate(controller, "+land");
        ViewGroup fullScreen = (ViewGroup) page.findViewById(R.id.video_full_screen);
        assertEquals(View.VISIBLE, fullScreen.getVisibility());
        assertEquals(player, fullScreen.getChildAt(0));
        assertTrue(video.isPlaying());

        // Back in full screen asks for portrait and puts the player back in its row instead of
        // finishing the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        rotate(controller, "+port");
        assertEquals(View.GONE, fullScreen.getVisibility());
        assertEquals(player, inRow.getChildAt(0));
        assertTrue(video.isPlaying());
        assertFalse(main.isFinishing());

        // Leaving the video page pauses the player, and returning to it resumes play.
        pager.setCurrentItem(0);
        assertFalse(video.isPlaying());
        pager.setCurrentItem(2);
        assertTrue(video.isPlaying());
    }

    /**
     * Each call is a new visit: it writes a 90 x 54 face PNG, calls startShare from a plain
     * activity, then starts the intent that call launched.
     */
    private static ShareActivity shareScreen() throws Exception {
        File face = new File(app().getFilesDir(), "face.png");
        ImageIO.write(new BufferedImage(90, 54, BufferedImage.TYPE_INT_RGB), "png", face);
        ShareActivity.startShare(start(Activity.class), 1, new ArrayList<>(Arrays.asList(face.getPath())), null, true);
        return start(ShareActivity.class, started());
    }

    @Test
    public void promoVideoPlaysOnSecondShareVisitOpensItsLinkOnTapAndCloses() throws Exception {
        String promo = Bmob.fileServer() + "promo.mp4";
        // The BSwitchOnOff row switches on btn_share_video_be; its picUrl is the promo video URL
        // and jumpUrl is where a tap leads.
        table("BVideo", "[{\"objectId\":\"v1\",\"title\":\"开场\",\"isOnline\":true,\"videoFile\":" + bmobFile("v1.mp4") + "},"
                + "{\"objectId\":\"v2\",\"title\":\"推广\",\"isOnline\":true,\"videoFile\":" + bmobFile("promo.mp4") + "}]");
        table("BSwitchOnOff", "[{\"objectId\":\"s1\",\"id\":1,\"name\":\"btn_share_video_be\",\"state\":\"on\","
                + "\"picUrl\":\"" + promo + "\",\"jumpUrl\":\"http://127.0.0.1:9/promo\"}]");
        ShareActivity first = shareScreen();
        run(1000);
        // On the first visit no fragment is placed in fragment_container, so the promo is not
        // shown.
        assertNull(first.getSupportFragmentManager().findFragmentById(R.id.fragment_container));

        // The second visit shows the promo and plays the picUrl video.
        ShareActivity second = shareScreen();
        until(() -> second.findViewById(R.id.my_videoview) != null);
        VideoView video = (VideoView) second.findViewById(R.id.my_videoview);
        until(video::isPlaying);
        assertEquals(promo, shadowOf(video).getVideoPath());
        // Tapping the video removes the fragment and opens jumpUrl in an ACTION_VIEW intent.
        second.findViewById(R.id.my_video_click).performClick();
        run(100);
        assertNull(second.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:9/promo", browser.getDataString());

        // With save_times set to 2, the next visit still plays the promo.
        pref("save_times", 2);
        ShareActivity again = shareScreen();
        until(() -> again.findViewById(R.id.my_videoview) != null && ((VideoView) again.findViewById(R.id.my_videoview)).isPlaying());
        again.findViewById(R.id.my_video_close).performClick();
        run(100);
        // A zero result for FLAG_FULLSCREEN means closing the promo took the window out of full
        // screen; the fragment and its video view are removed as well.
        assertEquals(0, again.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertNull(again.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertNull(again.findViewById(R.id.my_videoview));
    }
}
