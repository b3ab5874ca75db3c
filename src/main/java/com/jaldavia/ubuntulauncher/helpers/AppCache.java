/*
 * Keeps one lazily created instance whose fields serve as process-wide variables: the loaded app
 * list, a dock width, the current drag source, a pending uninstall package name and some flags.
 * Nothing is persisted, so every value returns to its default when the process restarts.
 */
package com.jaldavia.ubuntulauncher.helpers;

import com.jaldavia.ubuntulauncher.listeners.DesktopPrefListener;
import com.jaldavia.ubuntulauncher.models.AppInfo2;

import java.util.ArrayList;

/**
 * Values shared by the launcher's screens for as long as the process lives.
 */
public class AppCache {

    private static AppCache instance;

    // Null until the installed apps have been loaded once.
    private ArrayList<AppInfo2> apps;
    private float dockWidth;
    // Which list a drag started from: "desktop" or "startmenu".
    private String dragSource = "desktop";
    private String pendingUninstallPackage;
    private boolean batteryReceiverRegistered;
    private boolean flashOn;
    private DesktopPrefListener desktopPrefListener;

    public static AppCache getInstance() {
        // The first call creates the instance; later calls return that same object.
        if (instance == null) {
            instance = new AppCache();
        }
        return instance;
    }

    public void setApps(ArrayList<AppInfo2> apps) {
        this.apps = apps;
    }

    /**
     * getCachedApps and getAppList return the same list object. Removals made through one, as
     * PreferenceHelper.hideApp does, show through the other.
     */
    public ArrayList<AppInfo2> getCachedApps() {
        return apps;
    }

    public ArrayList<AppInfo2> getAppList() {
        return apps;
    }

    /**
     * Stores the width that getDockWidth and getCachedDockWidth both return; it is 0 until set.
     */
    public void setDesktopInset(float dockWidth) {
        this.dockWidth = dockWidth;
    }

    public float getDockWidth() {
        return dockWidth;
    }

    public float getCachedDockWidth() {
        return dockWidth;
    }

    public void setDragSource(String dragSource) {
        this.dragSource = dragSource;
    }

    /**
     * Returns the drag source last set: "desktop" until a drag from the start menu sets
     * "startmenu".
     */
    public String getCurrentPage() {
        return dragSource;
    }

    public String getPendingUninstallPackage() {
        return pendingUninstallPackage;
    }

    public void setPendingUninstallPackage(String packageName) {
        this.pendingUninstallPackage = packageName;
    }

    public boolean isBatteryReceiverRegistered() {
        return batteryReceiverRegistered;
    }

    public void setBatteryReceiverRegistered(boolean registered) {
        this.batteryReceiverRegistered = registered;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public void setFlashOn(boolean flashOn) {
        this.flashOn = flashOn;
    }

    public void registerListener(DesktopPrefListener listener) {
        this.desktopPrefListener = listener;
    }
}
