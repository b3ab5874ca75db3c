/*
 * Plain public-field holder for one desktop grid cell. A cell is empty, a single app or a folder,
 * and the two flags say which. The constructor only copies its four arguments.
 */
package com.jaldavia.ubuntulauncher.models;

import java.util.ArrayList;

/**
 * One desktop cell. An empty cell has isEmpty true and a null appInfo.
 */
public class AppEntry {
    public boolean isEmpty;
    public boolean isFolder;
    public AppInfo appInfo;
    // Apps of a folder cell; every caller passes null.
    public ArrayList<AppInfo> folderApps;

    public AppEntry(boolean isEmpty, boolean isFolder, AppInfo appInfo, ArrayList<AppInfo> folderApps) {
        this.isEmpty = isEmpty;
        this.isFolder = isFolder;
        this.appInfo = appInfo;
        this.folderApps = folderApps;
    }
}
