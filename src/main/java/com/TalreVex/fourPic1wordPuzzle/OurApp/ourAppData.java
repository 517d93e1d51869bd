/*
 * Holds one entry of the app list as three values set once in the constructor; there are no
 * setters, so an entry never changes after it is built.
 */
package com.TalreVex.fourPic1wordPuzzle.OurApp;

/**
 * One of the developer's apps: its logo drawable, its name and its store link.
 */
public class ourAppData {

    private int iconId;
    private String name;
    private String link;

    public ourAppData(int iconId, String name, String link) {
        this.iconId = iconId;
        this.name = name;
        this.link = link;
    }

    public int getIconId() {
        return iconId;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
