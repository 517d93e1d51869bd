/*
 * Value type that Gson fills from puzzles.json.
 */
package com.TalreVex.fourPic1wordPuzzle.data;

/**
 * One puzzle: the number of its four pictures (raw pic_<imageId>_<1..4>) and its answer. Gson
 * saves and restores lists of these by their fields.
 */
public class PuzzleItem {

    /**
     * Gson matches these field names to the JSON keys, so renaming either breaks reading
     * puzzles.json and lists saved earlier.
     */
    int imageId;
    String answer;

    public PuzzleItem(int imageId, String answer) {
        this.imageId = imageId;
        this.answer = answer;
    }

    public int getImageId() {
        return imageId;
    }

    public String getAnswer() {
        return answer;
    }
}
