/*
 * Plays the last saved puzzle to its end and checks the end screen: Back is ignored, and its
 * button clears every saved preference and finishes after a delay.
 */
package com.TalreVex.fourPic1wordPuzzle.Activities;

import static com.TalreVex.fourPic1wordPuzzle.TestSupport.idleFor;
import static com.TalreVex.fourPic1wordPuzzle.TestSupport.prefs;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.TalreVex.fourPic1wordPuzzle.R;
import com.TalreVex.fourPic1wordPuzzle.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EndGameTest {

    @Test
    public void lastAnswerOpensEndGameWhoseExitClearsAll() {
        TestSupport.resetStatics();
        // Index 23 is the last of the 24 puzzles, so one right answer finishes the game activity.
        GameActivity g = GameActivityTest.resume(23, 0);
        GameActivityTest.type(g, g.answer);
        assertTrue(g.isFinishing());
        EndGame end = Robolectric.buildActivity(EndGame.class, GameActivityTest.started(g, EndGame.class)).setup().get();
        end.onBackPressed();
        assertFalse(end.isFinishing());
        end.findViewById(R.id.end_button).performClick();
        // The clear and the finish happen only after the 500 ms wait.
        idleFor(500);
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(end.isFinishing());
    }
}
