/*
 * Drives the app's start screens through AppTest's helpers and checks where each one leads. It
 * covers the splash on a first run and once first_open is set, the welcome guide's pager and dots,
 * a switched-on splash ad from the BSwitchOnOff table, and the consent screen on the google
 * channel. Each test follows the same order: set preferences, table rows or package metadata,
 * start the activity, let time pass with run(...), then check the launched intent.
 */
package com.prinotix.cardmaker;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinotix.activity.GDPRActivity;
import com.prinotix.activity.PreviewActivity;
import com.prinotix.activity.SplashActivity;
import com.prinotix.activity.WelcomeGuideActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: splash, welcome guide, splash ad and consent screen. */
public class StartTest extends AppTest {

    @Test
    public void splashShowsVersionThenGuideOnFirstRun() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        // The label is pinned to the exact text, so changing the version the splash shows breaks
        // this assertion.
        assertEquals("V1.6.6", ((TextView) splash.findViewById(R.id.app_verion)).getText().toString());
        run(1000);
        launched(WelcomeGuideActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashGoesToMainScreenOnceFirstOpenIsSet() throws Exception {
        // With first_open already true, the same 1000 ms that led to WelcomeGuideActivity in the
        // previous test leads to the main screen instead.
        pref("first_open", true);
        start(SplashActivity.class);
        run(1000);
        launched(PreviewActivity.class);
    }

    @Test
    public void guideDotsSelectPagesAndLastButtonLeaves() throws Exception {
        WelcomeGuideActivity guide = start(WelcomeGuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.ll);
        assertEquals(5, pager.getAdapter().getCount());
        // Clicking the dot at index 3 moves the pager to page 3, and that dot is expected to be
        // enabled afterwards.
        dots.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(dots.getChildAt(3).isEnabled());
        // Page 4 is the last of the five; the button tapped next goes back to the splash and must
        // store first_open as true.
        pager.setCurrentItem(4);
        guide.findViewById(R.id.btn_login).performClick();
        launched(SplashActivity.class);
        assertTrue((Boolean) garteto.util.PrefsHelper.getPref(app(), "first_open", false));
    }

    @Test
    public void splashAdShowsSwitchImageOpensItsLinkAndMovesOnAfterCountdown() throws Exception {
        pref("first_open", true);
        // One row, named btn_splash and switched on; its picUrl is the ad image and its jumpUrl is
        // the link the ad's tap opens.
        table("BSwitchOnOff", "[{\"objectId\":\"a1\",\"id\":1,\"name\":\"btn_splash\",\"state\":\"on\","
                + "\"picUrl\":\"file:///nowhere/ad.png\",\"jumpUrl\":\"http://127.0.0.1:9/promo\"}]");
        start(SplashActivity.class);
        run(1000);
        started();
        // the switch fetched on that launch shows the ad on the next one
        SplashActivity splash = start(SplashActivity.class);
        View content = splash.findViewById(android.R.id.content);
        // The ad is added as a second child of the content view, so the test waits for it by child
        // count.
        until(() -> ((ViewGroup) content).getChildCount() == 2);
        ViewGroup ad = (ViewGroup) ((ViewGroup) content).getChildAt(1);
        // The countdown label starts at 3 and no activity has started yet, so the ad holds the
        // splash in place.
        assertTrue(((TextView) ad.getChildAt(1)).getText().toString().contains("3"));
        assertNull(started());

        ad.getChildAt(0).performClick();
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:9/promo", browser.getDataString());

        // After 4000 ms the countdown has run out: the ad view is gone, leaving one child, and the
        // main screen follows.
        run(4000);
        assertEquals(1, ((ViewGroup) content).getChildCount());
        launched(PreviewActivity.class);
    }

    @Test
    public void consentScreenComesFirstOnGoogleChannelAndAgreeOpensMainScreen() throws Exception {
        // The channel is read from the application's metadata, so setting CHANNEL_NAME before
        // start switches the splash's target to the consent screen.
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        info.applicationInfo.metaData.putString("CHANNEL_NAME", "google");
        start(SplashActivity.class);
        run(1000);
        launched(GDPRActivity.class);

        // Declining only finishes the screen and starts nothing; agreeing stores gdpr as true and
        // opens the main screen.
        GDPRActivity decline = start(GDPRActivity.class);
        click(decline, R.id.not_agree);
        assertTrue(decline.isFinishing());
        assertNull(started());

        GDPRActivity agree = start(GDPRActivity.class);
        click(agree, R.id.agree);
        assertTrue((Boolean) garteto.util.PrefsHelper.getPref(app(), "gdpr", false));
        launched(PreviewActivity.class);
    }
}
