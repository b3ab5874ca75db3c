/*
 * Plain data holder for a saved app shortcut: its label, package, version and tile layout. The
 * no-argument constructor leaves every field at its default: null strings, zero numbers and no
 * live tile. The full constructor copies all seven values.
 */
package com.jaldavia.ubuntulauncher.models;

/**
 * A stored app shortcut (desktop cell or start-menu tile). A live tile spans spanX by spanY cells.
 */
public class AppInfo {
    public String label;
    public String packageName;
    public String versionName;
    public int versionCode;
    public boolean liveTile;
    public int spanX;
    public int spanY;

    public AppInfo() {
    }

    public AppInfo(String label, String packageName, String versionName, int versionCode, boolean liveTile, int spanX, int spanY) {
        this.label = label;
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.liveTile = liveTile;
        this.spanX = spanX;
        this.spanY = spanY;
    }
}
