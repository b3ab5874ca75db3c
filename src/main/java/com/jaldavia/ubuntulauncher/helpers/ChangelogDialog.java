/*
 * Builds and shows a new AlertDialog on each show() call, reading the version name from the
 * package manager for the title.
 */
package com.jaldavia.ubuntulauncher.helpers;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.jaldavia.ubuntulauncher.R;

/**
 * The "What's new" dialog of the About page, titled with the running version.
 */
public class ChangelogDialog {

    private Activity activity;

    public ChangelogDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // Stays empty if the lookup fails, so the title then ends at "version" with no number. The
        // leading space keeps the number apart from that word.
        String version = "";
        try {
            version = " " + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DialogHelper.log("ChangelogDialog", "" + e);
        }
        new AlertDialog.Builder(activity)
                .setTitle("What's new in version" + version)
                .setMessage(R.string.changelog_text)
                .setPositiveButton("OK", null)
                .show();
    }
}
