/*
 * Drives the settings screen through Robolectric against preferences seeded with level 3, image 7
 * and money 120. It checks that the screen shows those values and that the reset confirmation can
 * be cancelled with no effect. Confirming the reset must wipe every preference after exactly 500
 * ms and refresh the displayed values, and the back button must start Home and finish the screen.
 * The reset helper opens the same dialog each time, and the main looper's clock is stepped by hand
 * so both sides of the delay can be observed.
 */
package com.TalreVex.fourPic1wordPuzzle.Activities;

import static com.TalreVex.fourPic1wordPuzzle.TestSupport.idleFor;
import static com.TalreVex.fourPic1wordPuzzle.TestSupport.prefs;
import static com.TalreVex.fourPic1wordPuzzle.TestSupport.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.TalreVex.fourPic1wordPuzzle.R;
import com.TalreVex.fourPic1wordPuzzle.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameSettingsTest {

    /**
     * Clicks reset and returns the latest dialog ShadowDialog recorded, asserting it is showing;
     * callers rely on it being the confirmation dialog that holds reset_cancel and reset_ok.
     */
    static Dialog reset(GameSettings s) {
        s.findViewById(R.id.reset_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void showsSavedDataResetsCancelsAndGoesHome() {
        // Statics survive between tests in the sandbox, so they are restored before the
        // preferences are seeded.
        TestSupport.resetStatics();
        // commit writes synchronously, so the values are in place before the activity's setup
        // reads them.
        prefs().edit().putInt("level", 3).putInt("currentImage", 7).putInt("money", 120).commit();
        GameSettings s = Robolectric.buildActivity(GameSettings.class,
                new Intent(RuntimeEnvironment.getApplication(), GameSettings.class)).setup().get();
        assertTrue(text(s, R.id.level_text).endsWith(":3"));
        assertEquals("Q : 7", text(s, R.id.guess_text));
        assertEquals("120", text(s, R.id.money_text));

        Dialog dialog = reset(s);
        dialog.findViewById(R.id.reset_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Advancing a full 500 ms after cancelling proves no delayed wipe was scheduled: level
        // stays 3.
        idleFor(500);
        assertEquals(3, prefs().getInt("level", 0));

        dialog = reset(s);
        dialog.findViewById(R.id.reset_ok).performClick();
        // At 499 ms the delayed reset has not run yet; the next single millisecond triggers it, so
        // the delay is exactly 500 ms.
        idleFor(499);
        assertTrue(dialog.isShowing());
        assertEquals(3, prefs().getInt("level", 0));
        idleFor(1);
        assertFalse(dialog.isShowing());
        // The reset removes every key, not only level, money and image, and the views then show
        // the defaults 0, 0 and level 1.
        assertTrue(prefs().getAll().isEmpty());
        assertEquals("0", text(s, R.id.money_text));
        assertEquals("Q : 0", text(s, R.id.guess_text));
        assertTrue(text(s, R.id.level_text).endsWith(":1"));

        s.findViewById(R.id.back_button).performClick();
        assertEquals(Home.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }
}
