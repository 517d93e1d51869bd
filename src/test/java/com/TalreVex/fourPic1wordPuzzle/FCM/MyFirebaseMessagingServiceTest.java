/*
 * Feeds data and notification messages to MyFirebaseMessagingService and checks which
 * notification, if any, each one leaves. receive clears the notification manager and posts a
 * message with fixed extra fields plus an optional text and notification body. It then reduces the
 * notification's content intent to its data URI, or to the target class's simple name and action.
 * Keyword texts route to store pages, in-app screens or no notification. An admin reply while
 * isOnline is set becomes a local broadcast instead, and a token refresh is uploaded to
 * BackendServer.
 */
package com.TalreVex.fourPic1wordPuzzle.FCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.TalreVex.fourPic1wordPuzzle.TestSupport;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);
    /**
     * JUnit makes a new instance per test, so each test gets its own freshly created service.
     */
    private final MyFirebaseMessagingService service =
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    /** Posts the message and returns the target of the notification it leaves, or null for none. */
    private String receive(String message, String notificationBody) {
        // Clearing first ensures the notification examined afterwards is the one this message
        // posted.
        nm.cancelAll();
        Map<String, String> data = new HashMap<>();
        // packeg_id, spelled as shown, names the app a suggestion links to (the first table row
        // expects its store page); ParentId, msgToSend and last_id reappear in the in-app
        // broadcast.
        data.put("packeg_id", "com.other.app");
        data.put("ParentId", "5");
        data.put("msgToSend", "hi");
        data.put("last_id", "7");
        if (message != null) {
            data.put("message", message);
        }
        service.onMessageReceived(new RemoteMessage("sender", data, notificationBody));
        if (shadowOf(nm).getAllNotifications().isEmpty()) {
            return null;
        }
        // getSavedIntent unwraps the PendingIntent. An intent to SplashScreen with action
        // showRating yields "SplashScreen showRating", and one with no action gives "SplashScreen
        // null".
        Intent i = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        return i.getData() != null ? i.getDataString()
                : i.getComponent().getClassName().replaceAll(".*\\.", "") + " " + i.getAction();
    }

    @Test
    public void dataMessagesRouteByKeywordsAndNotificationPayloadAsksForRating() {
        SharedPreferences prefs = TestSupport.prefs();
        prefs.edit().putBoolean("dontshowagain", true).putBoolean("dontshowagain1", true).commit();
        String own = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        // Each row pairs a message text with receive's expected result, and the row text doubles
        // as the assertion message; null means no notification is posted.
        String[][] table = {
                {"نقترح عليك هذه اللعبة", "https://play.google.com/store/apps/details?id=com.other.app"},
                {"تقييمك يساعدنا", own},
                {"يوجد تحديث", own},
                {"شاهد تطبيقاتنا مشاهدة ممتعة", "OurAppActivity null"},
                {"تابعنا على فيس", "https://www.facebook.com/examplepage"},
                {"مراحل جديدة", "SplashScreen null"},
                {"قامت الإدارة بالرد على رسالتك", "SplashScreen null"},
                {"مرحبا", "SplashScreen showRating"},
                {"تفعيل الاشعارات", null},
        };
        for (String[] row : table) {
            assertEquals(row[0], row[1], receive(row[0], null));
        }
        // Both dontshowagain flags were seeded true, and after the table's messages neither key
        // remains.
        assertFalse(prefs.contains("dontshowagain") || prefs.contains("dontshowagain1"));
        // A notification body brings the rating prompt even for a text that alone posts nothing; a
        // message with no text posts nothing.
        assertEquals("SplashScreen showRating", receive("تفعيل الاشعارات", "قيم التطبيق"));
        assertNull(receive(null, null));
    }

    @Test
    public void adminReplyWhileOnlineIsBroadcastInApp() {
        // isOnline true routes an admin reply into the app instead of posting a notification.
        TestSupport.prefs().edit().putBoolean("isOnline", true).commit();
        List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter("EVENT_Msg"));
        assertNull(receive("قامت الإدارة بالرد على رسالتك", null));
        // idleFor(0) delivers the broadcast LocalBroadcastManager queued on the main looper;
        // ParentId "5" and last_id "7" arrive as int extras.
        TestSupport.idleFor(0);
        assertEquals(1, got.size());
        assertEquals("hi", got.get(0).getStringExtra("msg"));
        assertEquals(5, got.get(0).getIntExtra("parent_id", 0));
        assertEquals(7, got.get(0).getIntExtra("last_id", 0));
    }

    @Test
    public void tokenRefreshSendsTheTokenToTheBackend() throws Exception {
        BackendServer server = BackendServer.start(0);
        SharedPreferences prefs = TestSupport.prefs();
        prefs.edit().putString("domain", "http://localhost:" + server.port())
                .putString("user_id", "9").putString("user_token", "t9").commit();
        // The refresh uploads the current token for stored user 9 and records it as fcm_token once
        // the backend answers, hence waitFor.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertTrue(TestSupport.waitFor(() -> token.equals(prefs.getString("fcm_token", null))));
        assertEquals(token, server.tokenOf("9"));
        server.stop();
    }
}
