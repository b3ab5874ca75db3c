/*
 * Plain pair of a package name and an int usage value, set by the constructor and public
 * afterwards.
 */
package com.jaldavia.ubuntulauncher.models;

/**
 * How often an app was launched from the launcher; the recent-apps drawer lists the most used first.
 */
public class AppUsage {
    public String packageName;
    public int usageDuration;

    public AppUsage(String packageName, int usageDuration) {
        this.packageName = packageName;
        this.usageDuration = usageDuration;
    }
}
