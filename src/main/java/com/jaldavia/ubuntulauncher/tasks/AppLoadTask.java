package com.jaldavia.ubuntulauncher.tasks;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.jaldavia.ubuntulauncher.base.BaseActivity;
import com.jaldavia.ubuntulauncher.helpers.LauncherHelpers;
import com.jaldavia.ubuntulauncher.models.AppInfo2;

import java.util.ArrayList;

/**
 * Loads the launcher apps off the main thread (LauncherHelpers also caches them in AppCache) and
 * hands them to the start menu; the progress bar shows while loading.
 */
public class AppLoadTask extends AsyncTask<Void, Void, ArrayList<AppInfo2>> {

    private final PackageManager packageManager;
    private final BaseActivity activity;
    private final ProgressBar progressBar;

    public AppLoadTask(PackageManager packageManager, BaseActivity activity, ProgressBar progressBar) {
        this.packageManager = packageManager;
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    protected void onPreExecute() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected ArrayList<AppInfo2> doInBackground(Void... voids) {
        return LauncherHelpers.getLauncherApps(packageManager, activity);
    }

    @Override
    protected void onPostExecute(ArrayList<AppInfo2> apps) {
        progressBar.setVisibility(View.GONE);
        activity.populateApps(apps);
    }
}
