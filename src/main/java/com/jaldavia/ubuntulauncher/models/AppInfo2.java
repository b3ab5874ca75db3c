/*
 * Public-field holder for one installed app. Serializers that honour the transient keyword leave
 * out its icon.
 */
package com.jaldavia.ubuntulauncher.models;

import android.graphics.drawable.Drawable;

/**
 * An installed app as loaded from the PackageManager.
 */
public class AppInfo2 {
    public String label;
    public String packageName;
    public String version;
    public int appVersionCode;
    public transient Drawable icon;
}
