/*
 * Static holder read and written directly by other classes; the flag and counters live only in
 * memory and start again from their initial values each time the process starts.
 */
package com.TalreVex.fourPic1wordPuzzle.app;

/**
 * State shared by the whole app: the one preferences file, the "an interstitial is showing" flag
 * and the action counters the interstitials are timed by.
 */
public class AppState {

    public static final String PREFS_NAME = "fourPic1wordPuzzle";

    // True only while an interstitial is on screen. Set and cleared by the ad listeners.
    public static boolean isAdShowing = false;

    // Actions in the game, settings and end screens.
    public static int actionCount = 0;

    // Taps on the Home screen.
    public static int clickCount = 0;
}
