/*
 * Plain holder pairing a tile's title with its icon resource; both fields are public and mutable.
 */
package com.jaldavia.ubuntulauncher.models;

/**
 * One Action XCenter tile: its name (also the start of its "_tile" preference key) and its icon.
 */
public class ActionItem {
    public String title;
    // Drawable resource id.
    public int icon;

    public ActionItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }
}
