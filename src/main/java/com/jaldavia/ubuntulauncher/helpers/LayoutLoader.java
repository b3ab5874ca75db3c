/*
 * Keeps a reference to the launcher activity for the loader's lifetime; load() returns at once.
 */
package com.jaldavia.ubuntulauncher.helpers;

import com.jaldavia.ubuntulauncher.ui.LauncherActivity;

/**
 * Called each time the launcher has made its desktop layout managers. Nothing further is loaded
 * here: the desktop itself is rebuilt by the launcher right after.
 */
public class LayoutLoader {

    private LauncherActivity activity;

    public LayoutLoader(LauncherActivity activity) {
        this.activity = activity;
    }

    public void load() {
    }
}
