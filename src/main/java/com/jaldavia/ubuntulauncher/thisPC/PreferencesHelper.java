/*
 * Static getters and setters over PreferenceHelper for view mode, grid columns, quick access width
 * and a local-disk flag, plus a share chooser. Several setter names are aliases that write the
 * same key, so any of them changes what FileAdapter's getItemViewType returns on the next bind.
 */
package com.jaldavia.ubuntulauncher.thisPC;

import android.content.Context;
import android.content.Intent;

import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;

/**
 * File-manager preferences, in the launcher's one preference store. Defaults are the first-run
 * values of DefaultSettings.
 */
public class PreferencesHelper {

    // Files are shown as a list rather than a grid.
    public static boolean isListMode(Context context) {
        // True when unset, so a first run binds list rows (view type 0) in FileAdapter.
        return PreferenceHelper.getBoolean(context, "file_manager_list_mode", true);
    }

    public static boolean isListViewEnabled(Context context) {
        return isListMode(context);
    }

    public static void setListMode(Context context, boolean listMode) {
        PreferenceHelper.putBoolean(context, "file_manager_list_mode", listMode);
    }

    public static void setListViewEnabled(Context context, boolean listMode) {
        // Both this alias and setEnabled write file_manager_list_mode, the key isListMode reads.
        setListMode(context, listMode);
    }

    public static void setEnabled(Context context, boolean listMode) {
        setListMode(context, listMode);
    }

    // Columns of the grid view.
    public static int getSpanCount(Context context) {
        // No range check on read or write: the stored value comes back as given, and 4 is used
        // only when nothing was stored.
        return PreferenceHelper.getInt(context, "file_manager_span_count", 4);
    }

    public static void setSpanCount(Context context, int spanCount) {
        PreferenceHelper.putInt(context, "file_manager_span_count", spanCount);
    }

    // Width of the quick access panel, in percent of the space beside the dock.
    public static int getQuickAccessWidth(Context context) {
        // A whole percent, 30 when unset; no range is enforced here.
        return PreferenceHelper.getInt(context, "quick_access_panel_width", 30);
    }

    public static void setQuickAccessWidth(Context context, int percent) {
        PreferenceHelper.putInt(context, "quick_access_panel_width", percent);
    }

    public static void markLocalDiskOpened(Context context) {
        // Only ever sets true, and this class has no way to reset it.
        PreferenceHelper.putBoolean(context, "local_disk_opened", true);
    }

    /**
     * Lets the user pick the app to share with; the chooser's title is the intent's EXTRA_TITLE.
     */
    public static void shareIntent(Context context, Intent intent, boolean selectionMenuShown) {
        // If the intent has no EXTRA_TITLE, null is passed as the chooser title.
        context.startActivity(Intent.createChooser(intent, intent.getStringExtra(Intent.EXTRA_TITLE)));
    }
}
