/*
 * Robolectric tests of the banner and interstitial behaviour of GameSettings. Each test sets
 * SplashScreen.actionsBeforeAds, then confirms resets through confirmReset, which counts as one
 * action, and checks whether a loading dialog with a progress bar appeared and how long it stays.
 * Static state is reset before every test so counters left by another test do not shift the
 * timing.
 */
package com.TalreVex.fourPic1wordPuzzle.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.TalreVex.fourPic1wordPuzzle.R;
import com.TalreVex.fourPic1wordPuzzle.TestSupport;
import com.TalreVex.fourPic1wordPuzzle.app.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() {
        TestSupport.resetStatics();
    }

    /** Confirms a reset (one action); returns the loading dialog it opened, or null. */
    private static Dialog confirmReset(GameSettings settings) {
        settings.findViewById(R.id.reset_button).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        reset.findViewById(R.id.reset_ok).performClick();
        Dialog latest = ShadowDialog.getLatestDialog();
        // When no dialog newer than the reset dialog exists, the action did not open a loading
        // dialog.
        if (latest == reset) {
            return null;
        }
        assertTrue(latest.isShowing());
        ViewGroup content = (ViewGroup) latest.findViewById(android.R.id.content);
        // The loading dialog is recognised by a ProgressBar as the first child of its content's
        // first child.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof ProgressBar);
        return latest;
    }

    @Test
    public void admobBannerFailsOverToStartAppAndInterstitialComesEveryNthAction() {
        // With 2, every second action brings the loading dialog: the first confirmReset below
        // returns null, the second returns it.
        SplashScreen.actionsBeforeAds = 2;
        GameSettings settings = Robolectric.buildActivity(GameSettings.class).setup().get();
        assertNotNull(settings.findViewById(R.id.adView));
        assertEquals(View.GONE, settings.findViewById(R.id.AdmobAdsPanel).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.adsPanel).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.startAppAdsPanel).getVisibility());

        assertNull(confirmReset(settings));
        TestSupport.idleFor(500);
        Dialog loading = confirmReset(settings);
        // The loading dialog stays for 499 ms and closes at exactly 500 ms.
        TestSupport.idleFor(499);
        assertTrue(loading.isShowing());
        TestSupport.idleFor(1);
        assertFalse(loading.isShowing());

        // While the flag says an interstitial is showing, the next two actions, which include the
        // next second action, open no loading dialog.
        AppState.isAdShowing = true;
        assertNull(confirmReset(settings));
        assertNull(confirmReset(settings));
    }

    @Test
    public void startAppBannerAndInterstitialWhenStartAppIsChosen() {
        // Both flags false choose the other network's banner and interstitial.
        TestSupport.prefs().edit().putBoolean("fourPic1wordPuzzle_isFromAdmob", false)
                .putBoolean("fourPic1wordPuzzle_isCombined", false).commit();
        SplashScreen.actionsBeforeAds = 1;
        ActivityController<GameSettings> controller =
                Robolectric.buildActivity(GameSettings.class).create().start().resume();
        GameSettings settings = controller.get();
        View startAppPanel = settings.findViewById(R.id.startAppAdsPanel);
        // Made visible by hand before the activity becomes visible, so the GONE asserted below
        // proves the activity hides it.
        startAppPanel.setVisibility(View.VISIBLE);
        controller.visible();
        TestSupport.idleFor(0);
        assertNull(settings.findViewById(R.id.adView));
        assertEquals(View.GONE, startAppPanel.getVisibility());

        // With actionsBeforeAds at 1, the very first action opens the loading dialog, and it is
        // closed after 500 ms.
        Dialog loading = confirmReset(settings);
        TestSupport.idleFor(500);
        assertFalse(loading.isShowing());
    }
}
