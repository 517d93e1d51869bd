/*
 * Drives the app under Robolectric from SplashScreen into Home, then checks the rating prompt and
 * the dialog shown when the installed version is blocked. Every test starts with statics reset, no
 * Remote Config published and the stored "domain" set to localhost port 1. The helpers must run in
 * order: home() runs the splash, advances its scheduler and starts Home from the Intent the splash
 * sent. rating() compares the latest AlertDialog before and after a launch, and press() clicks a
 * button and then runs the work it posted. A test that starts a BackendServer keeps it in server
 * so that tearDown stops it.
 */
package com.TalreVex.fourPic1wordPuzzle.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.TalreVex.fourPic1wordPuzzle.Activities.Home;
import com.TalreVex.fourPic1wordPuzzle.Activities.SplashScreen;
import com.TalreVex.fourPic1wordPuzzle.R;
import com.TalreVex.fourPic1wordPuzzle.TestSupport;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The store URI the tests expect the app to open, built from the installed package name.
     */
    String store = "market://details?id=" + app.getPackageName();
    Home home;
    BackendServer server;

    @Before
    public void setUp() {
        TestSupport.resetStatics();
        // With nothing published, every Remote Config fetch fails until a test publishes values
        // before it launches.
        FirebaseRemoteConfig.publish(null);
        // Requests go to localhost port 1 unless the splash fetches a published "domain", which is
        // what versionCheckUsesDomainTheSplashFetched relies on.
        TestSupport.prefs().edit().putString("domain", "http://localhost:1").commit();
    }

    @After
    public void tearDown() {
        // Publishing is static, so it is cleared here to stop one test's values reaching the next.
        FirebaseRemoteConfig.publish(null);
        if (server != null) server.stop();
    }

    private Home home(String action) {
        Intent launch = new Intent(app, SplashScreen.class).setAction(action);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        // Moves the clock two seconds so the splash's delayed work runs and it has started its
        // next activity before that Intent is read.
        TestSupport.idleFor(2000);
        // Kept in the field home because started() and the assertions read that activity's shadow.
        return home = Robolectric.buildActivity(Home.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    private AlertDialog rating(String action) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        home(action);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null covers two cases: no new AlertDialog appeared (the latest is the same object as
        // before) or the new one is no longer showing.
        return d == before || !d.isShowing() ? null : d;
    }

    private void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // Runs what the click posted without moving the clock.
        TestSupport.idleFor(0);
    }

    private String started() {
        // getNextStartedActivity removes the Intent it returns, so each call sees the next start
        // only; with none started this throws on null.
        return shadowOf(home).getNextStartedActivity().getDataString();
    }

    @Test
    public void rateOpensStoreThenQuietUnlessOpenedFromRatingNotification() {
        // Rate opens the store and sets "dontshowagain1". A later plain launch then shows no
        // prompt, but a launch with action "showRating" still does.
        press(rating(Intent.ACTION_MAIN), AlertDialog.BUTTON_POSITIVE);
        assertEquals(store, started());
        assertTrue(TestSupport.prefs().getBoolean("dontshowagain1", false));
        assertNull(rating(Intent.ACTION_MAIN));
        assertNotNull(rating("showRating"));
    }

    @Test
    public void laterAsksAgainNeverKeepsQuiet() {
        // Later lets the next launch ask again. Never sets a different key, "dontshowagain",
        // starts no activity and keeps every later launch quiet.
        press(rating(Intent.ACTION_MAIN), AlertDialog.BUTTON_NEUTRAL);
        press(rating(Intent.ACTION_MAIN), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(TestSupport.prefs().getBoolean("dontshowagain", false));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(rating(Intent.ACTION_MAIN));
    }

    @Test
    public void offlineHomeAppliesStoredBlockVerdictWithoutRating() throws Exception {
        PackageInfo p = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // Stores a block verdict for the exact installed versionName and versionCode, as if an
        // earlier check had answered it.
        TestSupport.prefs().edit().putBoolean("blockApp", true).putString("versionName", p.versionName)
                .putInt("versionCode", p.versionCode).commit();
        // A null active network makes the device look offline, so only the stored verdict can
        // raise the block.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home(Intent.ACTION_MAIN);
        // No AlertDialog was created at all, so a blocked launch skips the rating prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Dialog block = ShadowDialog.getLatestDialog();
        // Back must not close the block dialog; only its update button leads anywhere.
        block.onBackPressed();
        assertTrue(block.isShowing());
        block.findViewById(R.id.btn_update).performClick();
        assertEquals(store, started());
    }

    @Test
    public void versionCheckUsesDomainTheSplashFetched() throws Exception {
        int code = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // Blocks exactly the installed versionCode, so this server's version check answers status
        // 0.
        server = BackendServer.start(0, "" + code);
        Map<String, String> remote = new HashMap<>();
        remote.put("domain", "http://localhost:" + server.port());
        remote.put("fourPic1wordPuzzle_ActionsDisplayAds", "3");
        remote.put("fourPic1wordPuzzle_ActionsTipsDisplayAds", "3");
        FirebaseRemoteConfig.publish(remote);
        home(Intent.ACTION_MAIN);
        TestSupport.idleFor(5000);
        // The reply is handled on the server's own thread, so the test polls until "blockApp" is
        // written instead of trusting a single idle.
        assertTrue(TestSupport.waitFor(() -> TestSupport.prefs().getBoolean("blockApp", false)));
        // The block dialog is recognised by its update button.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_update));
    }
}
