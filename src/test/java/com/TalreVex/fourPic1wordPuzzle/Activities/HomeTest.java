/*
 * Exercises the Home activity: the level and resume display, the rate link, the delayed play
 * transition, the ray menu and the interstitial loading dialog its third tap brings, the
 * promoted-app row, and the back-key exit dialog. It also covers the online work Home does when
 * opened from the splash screen. start builds Home with or without the splash extras, next pops
 * the activity the shadow recorded as started, and assertMarket checks a market details intent.
 * Timed steps advance the main looper's fake clock, while network steps use BackendServer or a
 * refusing server plus waitFor, because Volley answers on real threads.
 */
package com.TalreVex.fourPic1wordPuzzle.Activities;

import static com.TalreVex.fourPic1wordPuzzle.TestSupport.idleFor;
import static com.TalreVex.fourPic1wordPuzzle.TestSupport.prefs;
import static com.TalreVex.fourPic1wordPuzzle.TestSupport.touch;
import static com.TalreVex.fourPic1wordPuzzle.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.TalreVex.fourPic1wordPuzzle.OurApp.OurAppActivity;
import com.TalreVex.fourPic1wordPuzzle.R;
import com.TalreVex.fourPic1wordPuzzle.TestSupport;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.atomic.AtomicInteger;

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
public class HomeTest {

    /**
     * Resets AppState and SplashScreen counters so the tap counts that decide when ads appear
     * start from zero in every test.
     */
    @Before
    public void setUp() {
        TestSupport.resetStatics();
    }

    static Home start(boolean fromSplash) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home.class);
        if (fromSplash) {
            // Both extras together mark a launch from the splash, which is what makes Home run its
            // version check and token upload.
            intent.putExtra("FromSplash", true).putExtra("action", Intent.ACTION_MAIN);
        }
        return Robolectric.buildActivity(Home.class, intent).setup().get();
    }

    static Intent next(Home home) {
        // getNextStartedActivity consumes the intent, so each call returns the next started one
        // and null once none are left.
        return shadowOf(home).getNextStartedActivity();
    }

    static void assertMarket(Intent intent, String pkg) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + pkg, intent.getDataString());
    }

    @Test
    public void levelPlayResumeAndRate() {
        // gameSaved true is what shows the resume button; level 4 appears as a ":4" suffix after a
        // resource prefix.
        prefs().edit().putInt("level", 4).putBoolean("gameSaved", true).commit();
        Home home = start(false);
        assertTrue(((TextView) home.findViewById(R.id.level_text)).getText().toString().endsWith(":4"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.resumebutton).getVisibility());

        // rateme reacts to an ACTION_DOWN touch rather than a click, hence touch instead of
        // performClick.
        touch(home.findViewById(R.id.rateme));
        assertMarket(next(home), home.getPackageName());

        home.findViewById(R.id.playbutton).performClick();
        // Play waits 500 ms: at 499 ms nothing has started; one millisecond later GameActivity
        // starts, the continue flag is written false and Home finishes.
        idleFor(499);
        assertNull(next(home));
        idleFor(1);
        assertEquals(GameActivity.class.getName(), next(home).getComponent().getClassName());
        assertFalse(prefs().getBoolean("continue", true));
        assertTrue(home.isFinishing());

        prefs().edit().putBoolean("gameSaved", false).commit();
        // A fresh Home with gameSaved false hides the resume button entirely (GONE, not just
        // invisible).
        assertEquals(View.GONE, start(false).findViewById(R.id.resumebutton).getVisibility());
    }

    @Test
    public void rayMenuItemsAndInterstitialOnEveryNthTap() {
        Home home = start(false);
        // Child 0 of the ray menu is the toggle and child 1 the group of items; the toggle shows
        // the items and tapping an item hides them again.
        ViewGroup menu = home.findViewById(R.id.ray_menu);
        ViewGroup items = (ViewGroup) menu.getChildAt(1);
        // k walks the four items in order: 0 opens OurAppActivity, 1 a web page, 2 a share intent
        // ending in this package's id, and 3 GameSettings. With SplashScreen.actionsBeforeAds
        // reset to 3, only the third tap (k == 2) adds a loading dialog, and that dialog is gone
        // 500 ms later.
        for (int k = 0; k < 4; k++) {
            int dialogs = ShadowDialog.getShownDialogs().size();
            menu.getChildAt(0).performClick();
            assertEquals(View.VISIBLE, items.getVisibility());
            items.getChildAt(k).performClick();
            assertEquals(View.GONE, items.getVisibility());
            assertEquals(k == 2 ? dialogs + 1 : dialogs, ShadowDialog.getShownDialogs().size());
            // getLatestDialog is null until some dialog has been shown in this test, hence the
            // null guards.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertEquals(k == 2, loading != null && loading.isShowing());
            idleFor(500);
            assertFalse(loading != null && loading.isShowing());
            Intent intent = next(home);
            if (k == 0 || k == 3) {
                assertEquals((k == 0 ? OurAppActivity.class : GameSettings.class).getName(),
                        intent.getComponent().getClassName());
            } else if (k == 1) {
                assertEquals("https://www.facebook.com/exampledev", intent.getDataString());
            } else {
                assertEquals(Intent.ACTION_SEND, intent.getAction());
                assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + home.getPackageName()));
            }
        }
        // After the four taps Home is finishing.
        assertTrue(home.isFinishing());
    }

    @Test
    public void promotedRowAndDeveloperPage() {
        Home home = start(false);
        RecyclerView row = home.findViewById(R.id.ourApps);
        // The promoted row holds 8 apps; tapping the first opens its store page as a web URL, and
        // txtrate opens the developer's store page.
        assertEquals(8, row.getAdapter().getItemCount());
        row.getChildAt(0).findViewById(R.id.category_component).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.exampledev.ArfourPic1OddPuzzle",
                next(home).getDataString());
        home.findViewById(R.id.txtrate).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDev", next(home).getDataString());
    }

    /**
     * Sends a back key-down straight to onKeyDown, asserts Home consumed it, and returns the exit
     * dialog it showed.
     */
    static AlertDialog back(Home home) {
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void backOpensExitDialog() {
        Home home = start(false);
        // The neutral button opens this app's market page; idleFor(0) runs work the click posted
        // before the intent is read.
        back(home).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idleFor(0);
        assertMarket(next(home), home.getPackageName());

        AlertDialog dialog = back(home);
        // The negative button only dismisses: nothing starts and Home stays open.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertFalse(dialog.isShowing());
        assertNull(next(home));
        assertFalse(home.isFinishing());

        // The positive button sends the user to the launcher (ACTION_MAIN with CATEGORY_HOME) and
        // finishes Home.
        back(home).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        Intent intent = next(home);
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
    }

    @Test
    public void fromSplashOnlineChecksVersionAndUploadsToken() throws Exception {
        // The installed versionCode as text; passing it to BackendServer.start makes that server
        // report this version as blocked.
        String code = "" + RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode;
        // Two rounds: a server that does not block this version, then one that does.
        for (boolean blocked : new boolean[]{false, true}) {
            BackendServer server = blocked ? BackendServer.start(0, code) : BackendServer.start(0);
            try {
                // clear drops the previous round's preferences so last_check_date and blockApp
                // start absent.
                prefs().edit().clear().putString("domain", "http://localhost:" + server.port()).commit();
                Home home = start(true);
                // The version check fires 5000 ms after opening: nothing is stored at 4999 ms, and
                // one more millisecond fires it before the test waits for Volley's reply.
                idleFor(4999);
                assertFalse(prefs().contains("last_check_date"));
                idleFor(1);
                assertTrue(waitFor(() -> prefs().contains("last_check_date")));
                // The default is the opposite of the expected value, so this also fails if
                // blockApp was never written.
                assertEquals(blocked, prefs().getBoolean("blockApp", !blocked));
                Dialog dialog = ShadowDialog.getLatestDialog();
                View update = dialog.findViewById(R.id.btn_update);
                // Only a blocked version shows the update dialog, whose button opens the app's
                // market page.
                assertEquals(blocked, update != null && dialog.isShowing());
                if (blocked) {
                    update.performClick();
                    assertMarket(next(home), home.getPackageName());
                }

                // With a user id and token stored, the already scheduled tokenRunnable can upload;
                // the server holds no token for user 7 yet.
                prefs().edit().putString("user_id", "7").putString("user_token", "t").commit();
                assertTrue(home.handler.hasCallbacks(home.tokenRunnable));
                assertNull(server.tokenOf("7"));
                // Within 15 s the runnable posts the Firebase token for user 7, stores it as
                // fcm_token and stops rescheduling itself.
                idleFor(15000);
                assertTrue(waitFor(() -> prefs().contains("fcm_token")));
                String token = FirebaseInstanceId.getInstance().getToken();
                assertEquals(token, server.tokenOf("7"));
                assertEquals(token, prefs().getString("fcm_token", null));
                assertFalse(home.handler.hasCallbacks(home.tokenRunnable));
            } finally {
                server.stop();
            }
        }
    }

    @Test
    public void refusedVersionCheckEndsAfterThreeRetries() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = TestSupport.refusingServer(hits);
        prefs().edit().putString("domain", "http://localhost:" + server.getAddress().getPort()).commit();
        start(true);
        idleFor(5000);
        // Four hits are the first request plus three retries; the half-second sleep then shows
        // that no fifth request follows.
        assertTrue(waitFor(() -> hits.get() >= 4));
        Thread.sleep(500);
        assertEquals(4, hits.get());
        server.stop(0);
    }

    @Test
    public void blockDialogAndMarketPage() {
        Home home = start(false);
        // showBlockDialog and openMarketPage are static and take the activity plus a package name.
        Home.showBlockDialog(home, "a.b");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_update).performClick();
        Uri uri = next(home).getData();
        assertEquals("market", uri.getScheme());
        assertEquals("details", uri.getHost());

        Home.openMarketPage(home, "a.b");
        assertMarket(next(home), "a.b");

        // With checkActivities on, an intent no activity resolves is not started, so with no
        // handler at all nothing starts. Once a store activity resolves the web details URL,
        // openMarketPage falls back to that URL.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Home.openMarketPage(home, "a.b");
        assertNull(next(home));
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=a.b"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "Store";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, store);
        Home.openMarketPage(home, "a.b");
        assertEquals(web.getDataString(), next(home).getDataString());
    }
}
