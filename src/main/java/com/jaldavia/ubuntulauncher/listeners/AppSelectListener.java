/*
 * Callback interface through which an app picker reports the installed app that was chosen.
 */
package com.jaldavia.ubuntulauncher.listeners;

import com.jaldavia.ubuntulauncher.models.AppInfo2;

/**
 * Told which app was tapped in an app picker list.
 */
public interface AppSelectListener {
    void onAppSelected(AppInfo2 app);
}
