package com.jaldavia.ubuntulauncher.recycleBin;

import android.content.Context;

import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;

/**
 * Delete preferences of the file manager. The defaults match DefaultSettings: ask before deleting,
 * and move to the recycle bin instead of deleting permanently.
 */
public class RecycleBinSettings {

    public static boolean isDeleteConfirmationEnabled(Context context) {
        return PreferenceHelper.getBoolean(context, "delete_confirmation_shown", true);
    }

    public static boolean isPermanentDelete(Context context) {
        return PreferenceHelper.getBoolean(context, "delete_permanently", false);
    }
}
