/*
 * Tests SplashActivity's start sequence: the storage permission, the network check, then the
 * "ads_settings" and "settings" calls, whose answers are stored with AppUtility, then
 * HomeActivity. calls records each request in order, so indexes 0 and 1 give the order of the
 * calls. Before starting, tests change answers or the base URL to cover an incomplete answer, a
 * refused answer and a failed connection, and they read the stored values back afterwards.
 */
package com.video.india.video.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.video.india.video.status.ui.activity.HomeActivity;
import com.video.india.video.status.ui.activity.SplashActivity;
import com.video.india.video.status.utils.AppUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SplashActivityTest extends AppTest {

    /**
     * Values are read through the application context, from the same preference store the app
     * writes to.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void allowedStorageLoadsAdThenGlobalSettingsAndOpensHome() {
        HomeActivity home = AppRunner.startToHome().get();

        assertEquals("ads_settings", calls.get(0).get("call"));
        assertEquals("settings", calls.get(1).get("call"));
        assertEquals(context.getPackageName(), calls.get(0).get("package_name"));
        // With the served answers, the stored values are counter 3, native counter 5, Google ads
        // on with both unit ids, Facebook ads off and a forced-update value of 6.
        assertEquals("3", AppUtility.getString(context, "COUNTER", ""));
        assertEquals("5", AppUtility.getString(context, "NATIVE_COUNTER", ""));
        assertTrue(AppUtility.getBoolean(context, "IS_GOOGLE_AD", false));
        assertEquals("interstitial-unit", AppUtility.getString(context, "GOOGLE_INT", ""));
        assertEquals("banner-unit", AppUtility.getString(context, "GOOGLE_BANNER", ""));
        assertFalse(AppUtility.getBoolean(context, "IS_FACEBOOK_AD", true));
        assertEquals(6, AppUtility.getInt(context, "FORCEFULLY_UPDATE", 0));
        assertFalse(home.isFinishing());
    }

    @Test
    public void deniedStorageShowsTheToastAndStays() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After the permission is denied, the main looper idles ten seconds so any delayed step
        // can run; the toast still shows, no activity starts and no call is made.
        AppRunner.answerPermission(splash, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals("The app was not allowed to write in your storage", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void offlineShowsNoInternetDialogWhoseTryAgainGoesOnOnceOnline() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setOnline(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The permission is granted but the device is offline, so the splash screen shows the
        // no-internet dialog.
        AppRunner.runUntil("the no-internet dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_try_again).performClick();
        // Try again while offline leaves the dialog open; once online, try again closes it and the
        // start goes on to HomeActivity, which startNext checks.
        assertTrue("still offline: the dialog stays", dialog.isShowing());

        setOnline(true);
        dialog.findViewById(R.id.btn_try_again).performClick();
        assertFalse(dialog.isShowing());
        AppRunner.startNext(splash, HomeActivity.class);
    }

    @Test
    public void anEmptyUnitIdTurnsItsNetworkOff() {
        // googleInt is empty, so Google ads are turned off even though googleAd is "1". Facebook,
        // with every unit set, stays on. The answer has no native counter, so "5" is stored in its
        // place.
        answer("ads_settings", 200, "{\"data\":{\"counter\":4,\"googleAd\":\"1\",\"googleBanner\":\"b\",\"googleInt\":\"\",\"googleNative\":\"n\","
                + "\"facebookAd\":\"1\",\"facebookBanner\":\"b\",\"facebookInt\":\"i\",\"facebookNative\":\"n\"}}");
        AppRunner.startToHome();

        assertFalse(AppUtility.getBoolean(context, "IS_GOOGLE_AD", true));
        assertTrue(AppUtility.getBoolean(context, "IS_FACEBOOK_AD", false));
        assertEquals("4", AppUtility.getString(context, "COUNTER", ""));
        assertEquals("missing counters fall back to 5", "5", AppUtility.getString(context, "NATIVE_COUNTER", ""));
    }

    @Test
    public void non2xxAnswersTurnAllNetworksOffAndStillOpenHome() {
        // All three flags are set to true first, so their false values show the 500 answers turned
        // them off; "settings" is still called once.
        AppUtility.saveBoolean(context, "IS_GOOGLE_AD", true);
        AppUtility.saveBoolean(context, "IS_FACEBOOK_AD", true);
        AppUtility.saveBoolean(context, "IS_STARTAPP_AD", true);
        answer("ads_settings", 500, "{}");
        answer("settings", 500, "{}");
        AppRunner.startToHome();

        assertFalse(AppUtility.getBoolean(context, "IS_GOOGLE_AD", true));
        assertFalse(AppUtility.getBoolean(context, "IS_FACEBOOK_AD", true));
        assertFalse(AppUtility.getBoolean(context, "IS_STARTAPP_AD", true));
        assertEquals(1, callsTo("settings").size());
    }

    @Test
    public void failedCallsStillMoveOnToHome() {
        // Nothing listens on port 1 of localhost, so both calls fail, yet the start still reaches
        // home and leaves FORCEFULLY_UPDATE unset.
        System.setProperty("api.base.url", "http://localhost:1/api/");
        AppRunner.startToHome();

        assertEquals("nothing stored: the fallback is not written either", 0, AppUtility.getInt(context, "FORCEFULLY_UPDATE", 0));
    }
}
