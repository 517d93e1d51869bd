/*
 * Launches SplashScreen the way the launcher would and checks what it does. After 2 s it opens
 * Home with FromSplash and finishes. Meanwhile it loads the puzzle list on another thread, copies
 * published remote-config values into preferences and into the static actionsBeforeAds, and
 * registers the device through a loginRunnable. That runnable repeats until a user_id is stored or
 * three retries have failed. FirebaseRemoteConfig.publish supplies the values, or makes the fetch
 * fail when given null, and BackendServer or a refusing server answers the network calls.
 */
package com.TalreVex.fourPic1wordPuzzle.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.TalreVex.fourPic1wordPuzzle.TestSupport;
import com.TalreVex.fourPic1wordPuzzle.data.BackgroundTask;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void setUp() {
        TestSupport.resetStatics();
    }

    /**
     * Uses the package's launch intent, so the test also proves the manifest declares SplashScreen
     * as the launcher.
     */
    private SplashScreen launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
    }

    @Test
    public void startOpensHomeLoadsPuzzlesStoresSettingsAndRegisters() throws Exception {
        BackendServer server = BackendServer.start(0);
        Map<String, String> published = new HashMap<>();
        String[] keys = {"domain", "http://localhost:" + server.port(), "security_code", "sc",
                "isFromAdmob", "false", "isCombined", "true", "ChangeAdmob", "true", "ChangeStartApp", "true",
                "AdmobBanner", "b1", "AdmobInterstitial", "i1", "StartAppId", "s1",
                "ActionsDisplayAds", "5", "ActionsTipsDisplayAds", "7"};
        // keys alternates name and value. The first two pairs (i 0 and 2) are published under
        // their bare names and the rest with the fourPic1wordPuzzle_ prefix, so AdmobBanner is
        // published as fourPic1wordPuzzle_AdmobBanner.
        for (int i = 0; i < keys.length; i += 2) {
            published.put(i < 4 ? keys[i] : "fourPic1wordPuzzle_" + keys[i], keys[i + 1]);
        }
        FirebaseRemoteConfig.publish(published);
        // Clears BackgroundTask's static puzzles by reflection, so its turning non-null later
        // shows that this launch loaded them.
        Field puzzles = BackgroundTask.class.getDeclaredField("puzzles");
        puzzles.setAccessible(true);
        puzzles.set(null, null);

        // Registration uses the device's ANDROID_ID, which Robolectric leaves unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        SplashScreen splash = launch();
        // The splash lasts 2000 ms: nothing has started at 1900 ms, and Home starts after 100
        // more.
        TestSupport.idleFor(1900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        TestSupport.idleFor(100);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("FromSplash", false));
        assertTrue(splash.isFinishing());
        assertTrue(TestSupport.waitFor(() -> {
            try {
                return puzzles.get(null) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));

        SharedPreferences prefs = TestSupport.prefs();
        assertEquals(published.get("domain"), prefs.getString("domain", null));
        assertEquals("sc", prefs.getString("security_code", null));
        // Booleans and strings keep their prefixed keys, but the two action counts are stored as
        // ints under NumberOfActionsToDisplayAds and NumberOfTipsActionsToDisplayAds.
        assertFalse(prefs.getBoolean("fourPic1wordPuzzle_isFromAdmob", true));
        assertTrue(prefs.getBoolean("fourPic1wordPuzzle_isCombined", false));
        assertTrue(prefs.getBoolean("fourPic1wordPuzzle_ChangeAdmob", false));
        assertTrue(prefs.getBoolean("fourPic1wordPuzzle_ChangeStartApp", false));
        assertEquals("b1", prefs.getString("fourPic1wordPuzzle_AdmobBanner", null));
        assertEquals("i1", prefs.getString("fourPic1wordPuzzle_AdmobInterstitial", null));
        assertEquals("s1", prefs.getString("fourPic1wordPuzzle_StartAppId", null));
        assertEquals(5, prefs.getInt("NumberOfActionsToDisplayAds", 0));
        assertEquals(7, prefs.getInt("NumberOfTipsActionsToDisplayAds", 0));
        assertEquals(5, SplashScreen.actionsBeforeAds);

        // Ten more seconds let loginRunnable run again, and the server assigns "1" to this first
        // device along with a token.
        TestSupport.idleFor(10000);
        assertTrue(TestSupport.waitFor(() -> prefs.contains("user_token")));
        assertEquals("1", prefs.getString("user_id", null));
        server.stop();
    }

    @Test
    public void unsetAdCountsKeepTheirValuesAndAStoredUserEndsTheLoop() {
        Map<String, String> published = new HashMap<>();
        // Only domain is published, so the action count keeps its reset value 3; because user_id
        // is already stored, loginRunnable is not rescheduled.
        published.put("domain", "http://localhost:1");
        FirebaseRemoteConfig.publish(published);
        TestSupport.prefs().edit().putString("user_id", "4").commit();
        SplashScreen splash = launch();
        TestSupport.idleFor(2000);
        assertEquals("http://localhost:1", TestSupport.prefs().getString("domain", null));
        assertEquals(3, TestSupport.prefs().getInt("NumberOfActionsToDisplayAds", 0));
        assertFalse(splash.handler.hasCallbacks(splash.loginRunnable));
    }

    @Test
    public void refusedRegistrationEndsAfterThreeRetries() throws Exception {
        // publish(null) makes the remote-config fetch fail, so the domain comes from the
        // preferences seeded below.
        FirebaseRemoteConfig.publish(null);
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = TestSupport.refusingServer(hits);
        TestSupport.prefs().edit().putString("domain", "http://localhost:" + server.getAddress().getPort()).commit();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        SplashScreen splash = launch();
        // The loop has ended once the runnable is no longer scheduled; 4 hits are one request plus
        // three retries.
        assertTrue(TestSupport.waitFor(() -> !splash.handler.hasCallbacks(splash.loginRunnable)));
        assertEquals(4, hits.get());
        server.stop(0);
    }

    @Test
    public void failedFetchChangesNothing() {
        // With the fetch failing, the splash writes nothing: only the two seeded keys remain, and
        // actionsBeforeAds takes the stored 4 instead of its reset value 3.
        FirebaseRemoteConfig.publish(null);
        TestSupport.prefs().edit().putInt("NumberOfActionsToDisplayAds", 4)
                .putBoolean("fourPic1wordPuzzle_isFromAdmob", false).commit();
        launch();
        TestSupport.idleFor(2000);
        Map<String, ?> stored = TestSupport.prefs().getAll();
        assertEquals(2, stored.size());
        assertEquals(false, stored.get("fourPic1wordPuzzle_isFromAdmob"));
        assertEquals(4, SplashScreen.actionsBeforeAds);
    }
}
