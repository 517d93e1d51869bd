/*
 * A thread started early reads the file once into a shared static list; any later caller of
 * getPuzzles reuses that list, or reads the file itself if the thread has not finished, since both
 * paths go through the same synchronized readPuzzles. Callers get copies, so the cached list keeps
 * the file's order.
 */
package com.TalreVex.fourPic1wordPuzzle.data;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads the puzzle list from the asset puzzles.json. Started as a thread when the splash ends;
 * the list is kept in a static field, so a later instance finds it already read.
 */
public class BackgroundTask extends Thread {

    private static ArrayList<PuzzleItem> puzzles;
    private Context context;

    public BackgroundTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        readPuzzles(context);
    }

    /**
     * A copy of the list in the file's order. Reads the file first if the thread has not.
     */
    public ArrayList<PuzzleItem> getPuzzles() {
        readPuzzles(context);
        return new ArrayList<PuzzleItem>(puzzles);
    }

    // Synchronized so the thread and a caller on the main thread never read the file twice.
    private static synchronized void readPuzzles(Context context) {
        // On an IOException below, the field stays null, so the next call tries the file again.
        if (puzzles != null) {
            return;
        }
        try {
            Reader reader = new InputStreamReader(context.getAssets().open("puzzles.json"), "UTF-8");
            PuzzleItem[] items = new Gson().fromJson(reader, PuzzleItem[].class);
            reader.close();
            puzzles = new ArrayList<PuzzleItem>(Arrays.asList(items));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
