/*
 * Everything runs on Robolectric's paused main looper, so posted and delayed work only runs when a
 * test calls idleFor or waitFor. waitFor also lets replies from real threads arrive between idles,
 * and the preference and static helpers put the shared state every test reads into a known form.
 */
package com.TalreVex.fourPic1wordPuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.TalreVex.fourPic1wordPuzzle.Activities.SplashScreen;
import com.TalreVex.fourPic1wordPuzzle.app.AppState;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: the app's preferences, the main looper's clock, and its statics. */
public class TestSupport {

    public static SharedPreferences prefs() {
        // Uses the file name AppState defines in private mode, so writes here are exactly what the
        // app reads.
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String text(Activity activity, int id) {
        // Casts the found view to TextView and returns its text as a String.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger put down on the view, as the app's OnTouchListeners wait for. */
    public static void touch(View view) {
        // Times and coordinates are all 0 and only the ACTION_DOWN action matters; no up event
        // follows, so click listeners never fire.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Runs the main-looper work due within ms (postDelayed timers, animations). */
    public static void idleFor(long ms) {
        // Only work due within the window runs; later postDelayed work stays queued, which lets
        // tests check both sides of a delay, e.g. 499 ms then 1 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Lets real threads (Volley's network calls) answer: idles the main looper until done holds,
     * for at most 10 s. Returns whether it holds.
     */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 passes of 20 ms give the 10 s limit; the condition is read once more after the loop
        // for the result.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /** A server on localhost that refuses every request (403, which Volley retries) and counts them. */
    public static HttpServer refusingServer(AtomicInteger hits) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            // The declared length 2 matches the two bytes of "no" written next.
            exchange.sendResponseHeaders(403, 2);
            exchange.getResponseBody().write("no".getBytes());
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Static fields outlive a test in Robolectric's sandbox: put the app's back to their start. */
    public static void resetStatics() {
        // Restores the ad and tap counters, with both SplashScreen thresholds back at 3, the value
        // tests expect when nothing is published.
        AppState.isAdShowing = false;
        AppState.actionCount = 0;
        AppState.clickCount = 0;
        SplashScreen.actionsBeforeAds = 3;
        SplashScreen.tipActionsBeforeAds = 3;
    }
}
