/*
 * Runs the whole app on this machine as a program. main drives the start test through JUnitCore so
 * it gets the Robolectric sandbox, prints each failure's trace and exits 0 only on success. start
 * loads the backend and remote-config files, launches the manifest's launcher activity, then
 * builds the next activity from the intent the splash started. list walks each window's view tree
 * to print what a user would see.
 */
package com.TalreVex.fourPic1wordPuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.TalreVex.fourPic1wordPuzzle.app.AppState;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * The start (not a test): serves the backend stand-in on this machine, publishes
 * stubs/remote-config.properties to the Firebase stand-in, starts the manifest's launcher activity
 * as Android would, lets the 2 s splash run and prints what the screen then shows, and the user_id
 * the device registered with.
 * Run: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.startFromSettings(new File("stubs/backend.properties"));
        Properties remote = new Properties();
        // An InputStreamReader with UTF-8 is used because Properties.load on a raw stream reads
        // ISO-8859-1 and would garble non-Latin values.
        try (InputStreamReader in = new InputStreamReader(
                new FileInputStream("stubs/remote-config.properties"), StandardCharsets.UTF_8)) {
            remote.load(in);
        }
        Map<String, String> published = new HashMap<>();
        // Copies into a String map because publish takes Map<String, String>.
        for (String key : remote.stringPropertyNames()) {
            published.put(key, remote.getProperty(key));
        }
        FirebaseRemoteConfig.publish(published);

        Context app = RuntimeEnvironment.getApplication();
        // a device has an id; Robolectric's has none until one is set
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "start-device");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the launch intent's component, so whatever the manifest
        // names is what runs.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        print(splash);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The started intent is reused as is, so extras such as FromSplash reach the next
        // activity.
        Activity home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // the splash's login loop runs every 10 s: the second run registers the device
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        SharedPreferences prefs = app.getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
        // Polls up to 50 × 100 ms = 5 s, idling the looper each time so replies from Volley's
        // threads are handled, until user_id is stored.
        for (int i = 0; i < 50 && !prefs.contains("user_id"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        print(home);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog is null if no dialog was ever shown, and a dismissed dialog is skipped.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            list(dialog.getWindow().getDecorView(), "    ");
        }
        System.out.println("Registered with the backend stand-in: user_id " + prefs.getString("user_id", "none"));
        server.stop();
    }

    static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        list(activity.getWindow().getDecorView(), "  ");
    }

    /**
     * Depth-first walk that skips invisible views together with their subtrees. A TextView with
     * text prints its text, and a clickable non-group view prints its class and resource name. The
     * indent is passed unchanged, so each screen's output is flat.
     */
    static void list(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view.isClickable() && !(view instanceof ViewGroup)) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + resourceName(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    static String resourceName(View view) {
        // Views without an id return a non-positive id, so only positive ids are looked up; the
        // others print an empty name.
        return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
    }
}
