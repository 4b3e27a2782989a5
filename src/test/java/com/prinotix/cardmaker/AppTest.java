package com.prinotix.cardmaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each test starts from a fresh database, repositories and view-model
 * factory (kept in static fields, which outlive one test), external storage is mounted as on a
 * device, and the Bmob stand-in's data folder is the app's files/bmob.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final String[][] SINGLETONS = {
            {"com.prinotix.service.database.AppDataBase", "INSTANCE"},
            {"garteto.repository.PreviewRepository", "instance"},
            {"garteto.repository.FontRepository", "instance"},
            {"garteto.repository.MaterialRepository", "instance"},
            {"garteto.repository.VideoRepository", "instance"},
            {"garteto.repository.CasesRepository", "instance"},
            {"garteto.repository.SwitchOnOffRepository", "instance"},
            {"garteto.card.CardItemManager", "instance"},
            {"com.prinotix.jsonBean.CardItemUtils", "instance"},
            {"garteto.util.ChannelUtils", "channelName"},
            // the view models' factory keeps the first test's application, and so its database
            {"android.arch.lifecycle.ViewModelProvider$AndroidViewModelFactory", "sInstance"},
            // the file provider's roots, which hold the first test's storage folder
            {"android.support.v4.content.FileProvider", "sCache"},
    };

    @Before
    public void freshState() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String[] s : SINGLETONS) {
            Field field = Class.forName(s[0]).getDeclaredField(s[1]);
            field.setAccessible(true);
            if (field.get(null) instanceof java.util.Map) {
                ((java.util.Map<?, ?>) field.get(null)).clear();
            } else {
                field.set(null, null);
            }
        }
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void pref(String name, Object value) {
        garteto.util.PrefsHelper.putPref(app(), name, value);
    }

    /** Writes a table of the Bmob stand-in: a JSON array of rows. */
    protected static void table(String name, String json) throws Exception {
        File dir = new File(app().getFilesDir(), "bmob");
        dir.mkdirs();
        Files.write(new File(dir, name + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper for ms of the app's time, letting background threads post to it. */
    protected static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper, 50 ms of the app's time a step, until the condition holds (at most 10 s). */
    protected static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that the app started last, or null. */
    protected static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next screen that the app starts, which must be the given one. */
    protected static Intent launched(Class<? extends Activity> type) throws Exception {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = started()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Puts another app on the device. */
    protected static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Signs a user of the Bmob stand-in in. */
    protected static void signIn(String username) throws Exception {
        table("_User", "[{\"objectId\":\"u1\",\"username\":\"" + username + "\",\"password\":\"secret\"}]");
        BmobUser user = new BmobUser();
        user.setUsername(username);
        user.setPassword("secret");
        user.login(new SaveListener<BmobUser>() {
            @Override
            public void done(BmobUser bmobUser, BmobException e) {
            }
        });
        until(() -> BmobUser.getCurrentUser() != null);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
