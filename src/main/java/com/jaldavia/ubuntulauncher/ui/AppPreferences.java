/*
 * Static getters and setters that map launcher settings to fixed preference keys, with every read
 * and write going through PreferenceHelper. Each getter supplies the default returned when its key
 * has never been written. A setting's getter and setter are tied only by using the same key string
 * literal. The static type of the default picks which PreferenceHelper overload runs, so each key
 * is read and written with a single value type. Several settings have only a getter in this class.
 */
package com.jaldavia.ubuntulauncher.ui;

import android.content.Context;

import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;

public class AppPreferences {

    //Desktop Wallpaper
    public static String getWallpaperPath(Context context) {
        // The string "default" is a sentinel, not a path: WallpaperBackground checks for it to use
        // the system wallpaper, and treats any other value as an image file path.
        return PreferenceHelper.getPreference(context, "wallpaper_path", "default");
    }
    public static void setWallpaperPath(Context context, String wallpaperPath) {
        PreferenceHelper.setPreference(context, "wallpaper_path", wallpaperPath);
    }






    //Taskbar pinned apps
    public static boolean isPinnedApp1Enabled(Context context) {
        return PreferenceHelper.getPreference(context, "pinned_apps_1_enabled", true);
    }
    public static boolean isPinnedApp2Enabled(Context context) {
        return PreferenceHelper.getPreference(context, "pinned_apps_2_enabled", true);
    }
    public static boolean isPinnedApp3Enabled(Context context) {
        return PreferenceHelper.getPreference(context, "pinned_apps_3_enabled", true);
    }
    public static boolean isPinnedApp4Enabled(Context context) {
        return PreferenceHelper.getPreference(context, "pinned_apps_4_enabled", true);
    }
    public static boolean isPinnedApp5Enabled(Context context) {
        return PreferenceHelper.getPreference(context, "pinned_apps_5_enabled", true);
    }
    public static boolean isPinnedApp6Enabled(Context context) {
        return PreferenceHelper.getPreference(context, "pinned_apps_6_enabled", true);
    }

    /**
     * Each slot returns the sentinel "default" until a package name has been stored under its key.
     */
    public static String getPinnedApp1(Context context) {
        return PreferenceHelper.getPreference(context, "pinned_apps_1", "default");
    }
    public static String getPinnedApp2(Context context) {
        return PreferenceHelper.getPreference(context, "pinned_apps_2", "default");
    }
    public static String getPinnedApp3(Context context) {
        return PreferenceHelper.getPreference(context, "pinned_apps_3", "default");
    }
    public static String getPinnedApp4(Context context) {
        return PreferenceHelper.getPreference(context, "pinned_apps_4", "default");
    }
    public static String getPinnedApp5(Context context) {
        return PreferenceHelper.getPreference(context, "pinned_apps_5", "default");
    }
    public static String getPinnedApp6(Context context) {
        return PreferenceHelper.getPreference(context, "pinned_apps_6", "default");
    }

    /**
     * Stores the string as given, with no check that the package exists. Storing "default" makes
     * the slot indistinguishable from one that was never set.
     */
    public static void setPinnedApp1(Context context, String packageName) {
        PreferenceHelper.setPreference(context, "pinned_apps_1", packageName);
    }
    public static void setPinnedApp2(Context context, String packageName) {
        PreferenceHelper.setPreference(context, "pinned_apps_2", packageName);
    }
    public static void setPinnedApp3(Context context, String packageName) {
        PreferenceHelper.setPreference(context, "pinned_apps_3", packageName);
    }
    public static void setPinnedApp4(Context context, String packageName) {
        PreferenceHelper.setPreference(context, "pinned_apps_4", packageName);
    }
    public static void setPinnedApp5(Context context, String packageName) {
        PreferenceHelper.setPreference(context, "pinned_apps_5", packageName);
    }
    public static void setPinnedApp6(Context context, String packageName) {
        PreferenceHelper.setPreference(context, "pinned_apps_6", packageName);
    }


    public static boolean isStartMenuAppDrawerDefaultStyle(Context context) {
        return PreferenceHelper.getPreference(context, "start_menu_app_drawer_default_style", true);
    }



    /**
     * These are plain ints with defaults of 0 for margin and 8 for padding; whatever unit they are
     * in is applied by the caller.
     */
    public static int getTaskbarIconMargin(Context context) {
        return PreferenceHelper.getPreference(context, "taskbarIconMargin", 0);
    }

    public static int getTaskbarIconPadding(Context context) {
        return PreferenceHelper.getPreference(context, "taskbarIconPadding", 8);
    }


    /**
     * Defaults to false, so on a fresh install this reports the dummy notification as not yet
     * shown until the setter stores true.
     */
    public static boolean isNotificationDummyShown(Context context) {
        return PreferenceHelper.getPreference(context, "notification_dummy_shown", false);
    }

    public static void setNotificationDummyShown(Context context, boolean notificationDummyShown) {
        PreferenceHelper.setPreference(context, "notification_dummy_shown", notificationDummyShown);
    }


    /**
     * Both sort values are free strings with defaults "default" and "nameaz"; nothing here checks
     * them against a set of allowed values.
     */
    public static String getDesktopSortIcons(Context context) {
        return PreferenceHelper.getPreference(context, "desktop_sort_icons", "default");
    }
    public static String getDesktopSortIconsOrder(Context context) {
        return PreferenceHelper.getPreference(context, "desktop_sort_icons_order", "nameaz");
    }

    public static String getDesktopArrangeIcons(Context context) {
        return PreferenceHelper.getPreference(context, "desktop_arrange_icons", "default");
    }


    /**
     * Dragging is off unless something has stored true under this key.
     */
    public static boolean isDraggingEnabled(Context context) {
        return PreferenceHelper.getPreference(context, "enable_dragging", false);
    }

    public static void setDraggingEnabled(Context context, boolean draggingEnabled) {
        PreferenceHelper.setPreference(context, "enable_dragging", draggingEnabled);
    }



    public static boolean isNavigationBarHidden(Context context) {
        return PreferenceHelper.getPreference(context, "hide_navigationBar", false);
    }




    public static boolean isStatusbarHidden(Context context) {
        return PreferenceHelper.getPreference(context, "hide_statusbar", false);
    }


    public static boolean isTaskbarClockSecondsShown(Context context) {
        return PreferenceHelper.getPreference(context, "taskbar_show_clock_seconds", false);
    }


    public static boolean isDoubleTapToSleep(Context context) {
        return PreferenceHelper.getPreference(context, "double_tap_to_sleep", false);
    }

    public static void setDoubleTapToSleep(Context context, boolean doubleTapToSleep) {
        PreferenceHelper.setPreference(context, "double_tap_to_sleep", doubleTapToSleep);
    }


    /**
     * Reads an int stored under "desktopIconSizeInPX" with a default of 48 and widens it to float
     * on return, so 48 comes back as 48.0f. The setter writes an int under the same key, which
     * matches the int default used here.
     */
    public static float getDesktopIconSizeInDp(Context context) {
        return PreferenceHelper.getPreference(context, "desktopIconSizeInPX", 48);
    }

    public static void setDesktopIconSizeInDp(Context context, int desktopIconSizeInDp) {
        PreferenceHelper.setPreference(context, "desktopIconSizeInPX", desktopIconSizeInDp);
    }



    /**
     * Both this flag and the visibility flag below default to true, so icons auto-arrange and show
     * until turned off.
     */
    public static boolean isAutoArrangeDesktopIcons(Context context) {
        return PreferenceHelper.getPreference(context, "auto_arrange_desktop_icons", true);
    }

    public static void setAutoArrangeDesktopIcons(Context context, boolean autoArrangeDesktopIcons) {
        PreferenceHelper.setPreference(context, "auto_arrange_desktop_icons", autoArrangeDesktopIcons);
    }

    public static boolean isDesktopIconsVisible(Context context) {
        return PreferenceHelper.getPreference(context, "desktop_icons_visible", true);
    }

    public static void setDesktopIconsVisible(Context context, boolean desktopIconsVisible) {
        PreferenceHelper.setPreference(context, "desktop_icons_visible", desktopIconsVisible);
    }
}
