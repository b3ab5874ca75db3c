/*
 * Static accessors over PreferenceHelper for the side panel, click sound and hidden-file options.
 * Each getter reads one key with a fixed fallback, and several public names are aliases that
 * delegate to another getter, so both names always return the same stored value.
 */
package com.jaldavia.ubuntulauncher.thisPC;

import android.content.Context;

import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;

/**
 * File-manager display settings. Defaults are the first-run values of DefaultSettings.
 */
public class DeviceSettings {

    public static void setName(Context context, String name) {
        // This class only writes this key and never reads it back.
        PreferenceHelper.putString(context, "device_user_name", name);
    }

    // The quick access side panel is shown.
    public static boolean isQuickAccessEnabled(Context context) {
        return PreferenceHelper.getBoolean(context, "quick_access_shown", true);
    }

    public static boolean isDualPaneEnabled(Context context) {
        // Reads the quick access key, so turning the panel off also makes dual pane report off.
        return isQuickAccessEnabled(context);
    }

    // The side panel's groups start expanded.
    public static boolean isNavigationExpanded(Context context) {
        return PreferenceHelper.getBoolean(context, "quick_access_expand", true);
    }

    public static boolean isSidebarExpanded(Context context) {
        // Alias of isNavigationExpanded, backed by the same key.
        return isNavigationExpanded(context);
    }

    public static boolean isClickSoundEnabled(Context context) {
        return PreferenceHelper.getBoolean(context, "play_click_sound", false);
    }

    public static boolean showHiddenFiles(Context context) {
        // False when the key was never written, so hidden entries are off by default.
        return PreferenceHelper.getBoolean(context, "pref_show_hidden_files", false);
    }

    public static boolean isShowHiddenFiles(Context context) {
        return showHiddenFiles(context);
    }
}
