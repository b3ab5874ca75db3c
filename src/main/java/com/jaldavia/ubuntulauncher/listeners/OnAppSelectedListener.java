package com.jaldavia.ubuntulauncher.listeners;

/**
 * The app-picker callback under the name the pinned-apps settings use.
 */
public interface OnAppSelectedListener extends AppSelectListener {
}
