/*
 * Robolectric tests of the puzzle screen, driven through small helpers: tile, type and slot find
 * and touch the letter tiles and answer slots, spend confirms a cost dialog, and resume stores a
 * saved game in preferences so GameActivity starts from a chosen puzzle and money. The worked
 * numbers rely on rules the tests pin: a new game starts at 300, a reveal costs 10, a skip costs
 * 50 and each move to the next puzzle adds 10. Puzzle indices run from 0 to 23, and the shown
 * count "Q : n/24" is the index of the puzzle now on screen.
 */
package com.TalreVex.fourPic1wordPuzzle.Activities;

import static com.TalreVex.fourPic1wordPuzzle.TestSupport.idleFor;
import static com.TalreVex.fourPic1wordPuzzle.TestSupport.prefs;
import static com.TalreVex.fourPic1wordPuzzle.TestSupport.text;
import static com.TalreVex.fourPic1wordPuzzle.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TalreVex.fourPic1wordPuzzle.R;
import com.TalreVex.fourPic1wordPuzzle.SoundHelper;
import com.TalreVex.fourPic1wordPuzzle.TestSupport;
import com.TalreVex.fourPic1wordPuzzle.data.BackgroundTask;
import com.TalreVex.fourPic1wordPuzzle.data.PuzzleItem;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Before
    public void setUp() {
        TestSupport.resetStatics();
    }

    /**
     * getIdentifier returns 0 when no raw resource has that name, which the last test relies on.
     */
    static int raw(String name) {
        Context c = RuntimeEnvironment.getApplication();
        return c.getResources().getIdentifier(name, "raw", c.getPackageName());
    }

    /**
     * Scans the letter rows in order and returns the first tile whose text is c, visible or not;
     * null when none matches.
     */
    static Button tile(GameActivity g, char c) {
        for (LinearLayout l : g.letterLines) {
            for (int i = 0; i < l.getChildCount(); i++) {
                Button b = (Button) l.getChildAt(i);
                if (b.getText().toString().equals("" + c)) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Touches one tile per character, in order, so the letters fill the answer slots in that
     * order.
     */
    static void type(GameActivity g, String letters) {
        for (char c : letters.toCharArray()) {
            touch(tile(g, c));
        }
    }

    static Button slot(GameActivity g, int row, int i) {
        return (Button) g.answerLines[row].getChildAt(i);
    }

    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString();
    }

    static void spend() {
        ShadowDialog.getLatestDialog().findViewById(R.id.spend_button).performClick();
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    static int picture(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /**
     * Pops the next started intent and fails unless it targets c; the returned intent can then
     * build that activity.
     */
    static Intent started(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /** A saved game opened as Home's Resume opens it. */
    static GameActivity resume(int index, int money) {
        // The puzzle list is the one BackgroundTask reads, saved as JSON, so the saved game holds
        // the file's order; level is fixed at 1.
        prefs().edit().putBoolean("gameSaved", true).putBoolean("continue", true)
                .putString("images", new Gson().toJson(new BackgroundTask(RuntimeEnvironment.getApplication()).getPuzzles()))
                .putInt("currentImage", index).putInt("money", money).putInt("level", 1).commit();
        // Built with no intent, so the saved flags alone make the activity continue the stored
        // game.
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    static GameActivity play() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.playbutton).performClick();
        // The wait lets Home start the game activity before its intent is read.
        idleFor(500);
        return Robolectric.buildActivity(GameActivity.class, started(home, GameActivity.class)).setup().get();
    }

    static ShadowSoundPool pool() {
        // Reads the private static field soundPool by name; renaming that field in SoundHelper
        // breaks every sound assertion.
        return shadowOf((SoundPool) ReflectionHelpers.getStaticField(SoundHelper.class, "soundPool"));
    }

    @Test
    public void playPuzzle() {
        GameActivity g = play();
        int[] images = { R.id.image1, R.id.image2, R.id.image3, R.id.image4 };
        for (int n = 0; n < 4; n++) {
            assertEquals(raw("pic_1_" + (n + 1)), picture((ImageView) g.findViewById(images[n])));
        }
        // Tapping a picture shows the zoom panel with that picture; tapping the zoomed image hides
        // the panel again as INVISIBLE, not GONE.
        g.findViewById(R.id.image3).performClick();
        assertEquals(View.VISIBLE, g.findViewById(R.id.rZoom).getVisibility());
        assertEquals(raw("pic_1_3"), picture((ImageView) g.findViewById(R.id.Zoom_question_image)));
        g.findViewById(R.id.Zoom_question_image).performClick();
        assertEquals(View.INVISIBLE, g.findViewById(R.id.rZoom).getVisibility());

        assertEquals("أحمر", g.answer);
        Button r = tile(g, 'ر');
        // A tile used in a slot turns INVISIBLE and keeps its letter, and touching the slot
        // empties it and shows the tile again.
        touch(r);
        assertEquals("ر", slot(g, 0, 0).getText().toString());
        assertEquals(View.INVISIBLE, r.getVisibility());
        touch(slot(g, 0, 0));
        assertEquals("", slot(g, 0, 0).getText().toString());
        assertEquals(View.VISIBLE, r.getVisibility());
        assertEquals("ر", r.getText().toString());

        assertFalse(g.answerLines[0].isPivotSet());
        // A full row in the wrong order gives the wrong sound, a toast, a 300 ms vibration, and
        // sets the row's pivot.
        type(g, "أحرم");
        assertTrue(pool().wasResourcePlayed(R.raw.wrong_answ));
        assertEquals("خطأ", toast());
        assertEquals(300, shadowOf((Vibrator) g.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(g.answerLines[0].isPivotSet());

        // Clearing slots 1 and 3 leaves gaps; the next letter goes to the first empty slot, 1, and
        // after clearing 2 the letters م and ر fill 2 and 3.
        touch(slot(g, 0, 1));
        touch(slot(g, 0, 3));
        type(g, "ح");
        assertEquals("ح", slot(g, 0, 1).getText().toString());
        touch(slot(g, 0, 2));
        type(g, "مر");
        assertTrue(pool().wasResourcePlayed(R.raw.correct));
        assertEquals("أحمر", dialogText());
        // One right answer from a new game at 300 gives count 1 and money 310, and the second
        // puzzle's pictures load.
        assertEquals("Q : 1/24", text(g, R.id.guess_text));
        assertEquals("310", text(g, R.id.money_text));
        assertEquals(raw("pic_2_1"), picture((ImageView) g.findViewById(R.id.image1)));
    }

    @Test
    public void revealLetter() {
        GameActivity g = Robolectric.buildActivity(GameActivity.class).setup().get();
        Button r = tile(g, 'ر');
        touch(r);
        // The reveal replaces the wrong letter in slot 0 with the right one in green and sends the
        // tile back; 300 - 10 = 290.
        touch(g.findViewById(R.id.tip_button));
        spend();
        idleFor(500);
        assertEquals("أ", slot(g, 0, 0).getText().toString());
        assertEquals(Color.rgb(56, 130, 53), slot(g, 0, 0).getCurrentTextColor());
        assertEquals(View.VISIBLE, r.getVisibility());
        assertEquals("ر", r.getText().toString());
        assertEquals("290", text(g, R.id.money_text));

        // With 9 the reveal costing 10 is refused: the toast shows, and money and slot stay as
        // they were.
        GameActivity poor = resume(0, 9);
        touch(poor.findViewById(R.id.reveal_text));
        spend();
        idleFor(500);
        assertEquals("لا يوجد رصيد كافي !", toast());
        assertEquals("9", text(poor, R.id.money_text));
        assertEquals("", slot(poor, 0, 0).getText().toString());
    }

    @Test
    public void skipQuestion() {
        // Skipping puzzle 22 with exactly 50 leaves 0, and OK then moves to index 23 and adds 10;
        // a second skip with 10 is refused.
        GameActivity g = resume(22, 50);
        touch(g.findViewById(R.id.skip_text));
        spend();
        idleFor(500);
        assertEquals("مثلث أخضر", dialogText());
        assertEquals("0", text(g, R.id.money_text));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        assertEquals("Q : 23/24", text(g, R.id.guess_text));
        assertEquals("10", text(g, R.id.money_text));
        touch(g.findViewById(R.id.skip_button));
        spend();
        assertEquals("عذرا \n النقود غير كافية", toast());
        assertEquals("10", text(g, R.id.money_text));

        // Skipping the last puzzle, index 23, starts EndGame and finishes this activity.
        GameActivity last = resume(23, 50);
        touch(last.findViewById(R.id.skip_button));
        spend();
        started(last, EndGame.class);
        assertTrue(last.isFinishing());
    }

    /** The answer dialog after a reveal or a skip moves on with Back or "more" as with OK. */
    @Test
    public void answerDialogMovesOnWithoutOk() {
        GameActivity g = resume(0, 300);
        // Three right letters leave one empty slot, so the reveal completes the answer and its
        // dialog opens.
        type(g, "أحم");
        touch(g.findViewById(R.id.tip_button));
        spend();
        idleFor(500);
        assertEquals("أحمر", dialogText());
        // Back on the dialog moves on as OK does: 300 - 10 for the reveal + 10 for moving on =
        // 300.
        ShadowDialog.getLatestDialog().onBackPressed();
        idleFor(0);
        assertEquals("Q : 1/24", text(g, R.id.guess_text));
        assertEquals("300", text(g, R.id.money_text));

        // Skip then "more": 300 - 50 + 10 = 260, and the count goes to 2.
        touch(g.findViewById(R.id.skip_button));
        spend();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonmore).performClick();
        assertEquals("Q : 2/24", text(g, R.id.guess_text));
        assertEquals("260", text(g, R.id.money_text));
    }

    @Test
    public void shareQuestion() {
        GameActivity g = Robolectric.buildActivity(GameActivity.class).setup().get();
        touch(g.findViewById(R.id.share_button));
        idleFor(500);
        Intent chooser = shadowOf(g).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared picture is written to image.jpg in the app's files directory, and its file
        // URI is the stream extra.
        File image = new File(g.getFilesDir(), "image.jpg");
        assertTrue(image.length() > 0);
        assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + g.getPackageName()));
    }

    @Test
    public void twentyAnswersRaiseTheLevelAndResumeRestoresAll() {
        GameActivity g = play();
        for (int q = 0; q < 20; q++) {
            type(g, g.answer);
        }
        g.onBackPressed();
        assertTrue(g.isFinishing());
        Home home = Robolectric.buildActivity(Home.class, started(g, Home.class)).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.resumebutton).getVisibility());
        assertEquals("المستوى:2", text(home, R.id.level_text));
        home.findViewById(R.id.resumebutton).performClick();
        idleFor(500);
        GameActivity r = Robolectric.buildActivity(GameActivity.class, started(home, GameActivity.class)).setup().get();
        assertEquals("Q : 20/24", text(r, R.id.guess_text));
        assertEquals("510", text(r, R.id.money_text));
        assertEquals("المستوى:2", text(r, R.id.level_text));
        assertEquals(raw("pic_21_1"), picture((ImageView) r.findViewById(R.id.image1)));
    }

    /** A rotation would recreate a new game as a new game again and save it over the progress. */
    @Test
    public void everyScreenIsHeldUpright() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        ActivityInfo[] screens = c.getPackageManager()
                .getPackageInfo(c.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // This count must follow the number of activities in the manifest.
        assertEquals(6, screens.length);
        for (ActivityInfo screen : screens) {
            assertEquals(screen.name, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.screenOrientation);
        }
    }

    @Test
    public void soundsPlayAtTheirVolume() {
        GameActivity g = Robolectric.buildActivity(GameActivity.class).setup().get();
        AudioManager am = (AudioManager) g.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        // The expected volume is the notification stream's level over its maximum, with click 0.3
        // lower; for example with a maximum of 7, 5/7 is about 0.714 and click about 0.414.
        float v = 5f / am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        for (String s : new String[] { "click", "correct", "wrong_answ", "cash", "tip" }) {
            SoundHelper.playSound(g, s);
            List<ShadowSoundPool.Playback> p = pool().getResourcePlaybacks(raw(s));
            assertEquals(s, 1, p.size());
            assertEquals(s, s.equals("click") ? v - 0.3f : v, p.get(0).leftVolume, 1e-6f);
        }
    }

    @Test
    public void answerRowsAndReveals() {
        GameActivity g = resume(23, 30);
        // Puzzle 23's answer takes two answer rows, of 6 and 7 slots.
        assertEquals(6, g.answerLines[0].getChildCount());
        assertEquals(7, g.answerLines[1].getChildCount());
        // These expected values pin maxRowWidth, letterIndex and getButtonAt as they stand; the
        // flat indices 7 and 14 land on the second row's first slot and on the second letter row's
        // seventh tile.
        assertEquals(7, g.maxRowWidth(new ArrayList<>(Arrays.asList(6, 7))));
        assertEquals(9, g.maxRowWidth(new ArrayList<>(Arrays.asList(4, 5, 3))));
        assertEquals(8, g.letterIndex(1, 1));
        assertSame(slot(g, 1, 0), g.getButtonAt(g.answerLines, 7));
        assertSame(g.letterLines[1].getChildAt(6), g.getButtonAt(g.letterLines, 14));

        // After these typed letters the first reveal puts ا in the second row's fifth slot and
        // empties the sixth, at 30 - 10 = 20.
        type(g, "مستطيلبرتقيا");
        touch(g.findViewById(R.id.tip_button));
        spend();
        idleFor(500);
        assertEquals("ا", slot(g, 1, 4).getText().toString());
        assertEquals("", slot(g, 1, 5).getText().toString());
        assertEquals("20", text(g, R.id.money_text));
        touch(g.findViewById(R.id.tip_button));
        spend();
        idleFor(500);
        assertEquals("ل", slot(g, 1, 5).getText().toString());
        // A revealed letter stays in its slot when touched.
        touch(slot(g, 1, 4));
        assertEquals("ا", slot(g, 1, 4).getText().toString());
        // The third reveal spends the last 10 and, on this last puzzle, starts EndGame.
        touch(g.findViewById(R.id.tip_button));
        spend();
        idleFor(500);
        assertEquals("0", text(g, R.id.money_text));
        started(g, EndGame.class);
    }

    @Test
    public void everyPuzzleHasPicturesAndFitsTheTiles() {
        List<PuzzleItem> puzzles = new BackgroundTask(RuntimeEnvironment.getApplication()).getPuzzles();
        // Each of the 24 puzzles needs four raw pictures, pic_<id>_1 to pic_<id>_4, and an answer
        // of at most 14 letters once underscores are removed.
        assertEquals(24, puzzles.size());
        for (PuzzleItem p : puzzles) {
            for (int n = 1; n <= 4; n++) {
                assertNotEquals("pic_" + p.getImageId() + "_" + n, 0, raw("pic_" + p.getImageId() + "_" + n));
            }
            assertTrue(p.getAnswer(), p.getAnswer().replace("_", "").length() <= 14);
        }
    }
}
