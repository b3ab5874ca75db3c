/*
 * Static access to the default SharedPreferences: typed getters and setters, named settings with
 * their defaults, and lists kept as JSON strings through one Gson instance. Each list operation
 * reads the whole list, changes it in memory and writes it back whole. Two changes in a row still
 * see each other, because apply updates the in-memory values at once. Many public methods only
 * forward to another with the same key, so one key or default covers them all.
 */
package com.jaldavia.ubuntulauncher.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldavia.ubuntulauncher.models.AppEntry;
import com.jaldavia.ubuntulauncher.models.AppInfo;
import com.jaldavia.ubuntulauncher.models.AppInfo2;
import com.jaldavia.ubuntulauncher.models.AppUsage;
import com.jaldavia.ubuntulauncher.models.NotificationGroup;
import com.jaldavia.ubuntulauncher.models.NotificationInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Every launcher setting lives in the default SharedPreferences. The desktop cells, start-menu
 * tiles, app launch counts and notifications are kept there as JSON lists. Getter defaults are
 * the values DefaultSettings writes on the first run, because some are read before it runs.
 */
public class PreferenceHelper {

    private static final Gson gson = new Gson();
    /**
     * The TypeTokens keep the element type that erasure drops, so Gson rebuilds model objects
     * rather than generic maps.
     */
    private static final Type DESKTOP_TYPE = new TypeToken<ArrayList<AppEntry>>() {}.getType();
    private static final Type START_MENU_TYPE = new TypeToken<ArrayList<AppInfo>>() {}.getType();
    private static final Type USAGE_TYPE = new TypeToken<ArrayList<AppUsage>>() {}.getType();
    private static final Type NOTIFICATIONS_TYPE = new TypeToken<ArrayList<NotificationInfo>>() {}.getType();

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a read right
        // afterwards sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void setInt(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * The overloads are picked by the type of the default or value: passing 5 reads an int,
     * passing "5" reads a string. Reading a key as a type other than the one stored makes
     * SharedPreferences throw ClassCastException.
     */
    public static String getPreference(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    public static boolean getPreference(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    public static int getPreference(Context context, String key, int defValue) {
        return getInt(context, key, defValue);
    }

    public static void setPreference(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void setPreference(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void setPreference(Context context, String key, int value) {
        putInt(context, key, value);
    }

    // Colour of the Action XCenter tiles that are off, and of the recent-apps drawer.
    public static String getBackgroundColor(Context context) {
        return getString(context, "action_xcenter_tiles_bg_color", "#ff5c5c5c");
    }

    // Colour of the Action XCenter panel.
    public static String getBackgroundColorHex(Context context) {
        return getString(context, "action_xcenter_bg_color", "#90000000");
    }

    public static String getAccentColorHex(Context context) {
        return getString(context, "accent_color", "#ffe95420");
    }

    public static String getHighlightColorHex(Context context) {
        return getString(context, "highlight_color", "#ffffffff");
    }

    public static boolean isSearchEnabled(Context context) {
        return getBoolean(context, "enable_app_search", true);
    }

    private static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getAppColumnsPortrait(Context context) {
        // The portrait column count lives under the app_drawer_rows_count_portrait key. Changing
        // the key would lose values already saved.
        return getInt(context, "app_drawer_rows_count_portrait", 4);
    }

    public static int getAppColumnsLandscape(Context context) {
        return getInt(context, "app_drawer_rows_count_landscape", 6);
    }

    public static int getRecentAppDrawerRowsPortrait(Context context) {
        return getInt(context, "recent_app_drawer_rows_count_portrait", 4);
    }

    public static int getRecentAppDrawerRowsLandscape(Context context) {
        return getInt(context, "recent_app_drawer_rows_count_landscape", 6);
    }

    /**
     * Aliases: the recent columns are the recent_app_drawer_rows_count values, 4 and 6 by default.
     */
    public static int getRecentColumnsPortrait(Context context) {
        return getRecentAppDrawerRowsPortrait(context);
    }

    public static int getRecentColumnsLandscape(Context context) {
        return getRecentAppDrawerRowsLandscape(context);
    }

    // The desktop holds rows x columns cells; a horizontal grid spans the rows, a vertical one the columns.
    public static int getDesktopAppDrawerRowsPortrait(Context context) {
        return getInt(context, "desktop_app_drawer_rows_count_portrait", 5);
    }

    public static int getDesktopAppDrawerRowsLandscape(Context context) {
        return getInt(context, "desktop_app_drawer_rows_count_landscape", 8);
    }

    public static int getDesktopAppDrawerColumnsPortrait(Context context) {
        return getInt(context, "desktop_app_drawer_columns_count_portrait", 8);
    }

    public static int getDesktopAppDrawerColumnsLandscape(Context context) {
        return getInt(context, "desktop_app_drawer_columns_count_landscape", 5);
    }

    /**
     * The getSpanCount methods return the desktop rows (5 portrait, 8 landscape); the Alt ones
     * return the columns (8 and 5).
     */
    public static int getSpanCountPortrait(Context context) {
        return getDesktopAppDrawerRowsPortrait(context);
    }

    public static int getSpanCountLandscape(Context context) {
        return getDesktopAppDrawerRowsLandscape(context);
    }

    public static int getSpanCountPortraitAlt(Context context) {
        return getDesktopAppDrawerColumnsPortrait(context);
    }

    public static int getSpanCountLandscapeAlt(Context context) {
        return getDesktopAppDrawerColumnsLandscape(context);
    }

    public static int getDesktopColumns(Context context) {
        // Chosen by the current configuration, so the result changes after a rotation.
        return isLandscape(context) ? getDesktopAppDrawerColumnsLandscape(context) : getDesktopAppDrawerColumnsPortrait(context);
    }

    public static int getMaxDesktopItems(Context context) {
        // Both orientations default to 40, which matches 5 rows × 8 columns in portrait and 8 × 5
        // in landscape.
        return getInt(context, isLandscape(context) ? "desktop_app_drawer_total_count_landscape" : "desktop_app_drawer_total_count_portrait", 40);
    }

    // "default" sorting sets the name order back to its first-run value.
    public static void resetDesktopOrder(Context context) {
        putString(context, "desktop_sort_icons_order", "nameaz");
    }

    private static <T> ArrayList<T> getList(Context context, String key, Type type) {
        // A missing key yields "[]", which parses to an empty list. Each call returns a new list,
        // so any change must be saved back.
        return gson.fromJson(getString(context, key, "[]"), type);
    }

    private static void putList(Context context, String key, ArrayList<?> list) {
        // The whole list is serialised and replaces the previous string.
        putString(context, key, gson.toJson(list));
    }

    /**
     * The desktop cells in order, empty cells included.
     */
    public static ArrayList<AppEntry> getDesktopItems(Context context) {
        return getList(context, "desktop_items", DESKTOP_TYPE);
    }

    public static void saveDesktopItems(Context context, ArrayList<AppEntry> items) {
        putList(context, "desktop_items", items);
    }

    /**
     * Writes the same desktop_items list as saveDesktopItems.
     */
    public static void setQuickAccessApps(Context context, ArrayList<AppEntry> items) {
        saveDesktopItems(context, items);
    }

    /**
     * Puts the entry in the first empty cell, or after the last cell when none is empty.
     */
    public static void addDesktopItem(Context context, AppEntry entry) {
        ArrayList<AppEntry> items = getDesktopItems(context);
        int i = 0;
        // A cell with a null appInfo is empty. For [A, empty, B] the entry goes to index 1; for
        // [A, B] it is appended at index 2.
        while (i < items.size() && items.get(i).appInfo != null) {
            i++;
        }
        if (i < items.size()) {
            items.set(i, entry);
        } else {
            items.add(entry);
        }
        saveDesktopItems(context, items);
    }

    public static void createAppShortcut(Context context, AppEntry entry) {
        addDesktopItem(context, entry);
    }

    public static AppEntry getAppEntry(Context context, String packageName) {
        for (AppEntry entry : getDesktopItems(context)) {
            // Empty cells are skipped and the first matching cell wins; null means the package has
            // no desktop cell.
            if (entry.appInfo != null && packageName.equals(entry.appInfo.packageName)) {
                return entry;
            }
        }
        return null;
    }

    // Replaces every desktop cell of the package with the given entry, keeping the cell order.
    private static void replaceAppEntries(Context context, String packageName, AppEntry entry) {
        ArrayList<AppEntry> items = getDesktopItems(context);
        for (int i = 0; i < items.size(); i++) {
            // Every matching cell is replaced, not only the first, and the list length never
            // changes.
            if (items.get(i).appInfo != null && packageName.equals(items.get(i).appInfo.packageName)) {
                items.set(i, entry);
            }
        }
        saveDesktopItems(context, items);
    }

    public static void saveAppEntry(Context context, AppEntry entry) {
        // entry.appInfo must be set, since its package picks the cells to replace.
        replaceAppEntries(context, entry.appInfo.packageName, entry);
    }

    /**
     * The package's cells become empty cells, so the other icons keep their places.
     */
    public static void removeAppEntry(Context context, String packageName) {
        replaceAppEntries(context, packageName, new AppEntry(true, false, null, null));
    }

    public static void removeDesktopItem(Context context, AppEntry entry) {
        removeAppEntry(context, entry.appInfo.packageName);
    }

    public static void setStartMenuApps(Context context, ArrayList<AppInfo> apps) {
        putList(context, "start_menu_apps", apps);
    }

    public static ArrayList<AppInfo> getStartMenuApps(Context context) {
        return getList(context, "start_menu_apps", START_MENU_TYPE);
    }

    public static void pinAppToStartMenu(Context context, AppInfo app) {
        // Appended at the end of the stored order, so the newest pin becomes the last tile.
        ArrayList<AppInfo> apps = getList(context, "start_menu_apps", START_MENU_TYPE);
        apps.add(app);
        setStartMenuApps(context, apps);
    }

    public static void pinAppToTaskbar(Context context, String key, String packageName) {
        // Stores the package under the caller's key, replacing whatever that key held.
        putString(context, key, packageName);
    }

    public static void hideApp(Context context, String packageName) {
        // The set returned by getStringSet must not be modified, so a copy is changed and written
        // back. Editing it in place may never be saved.
        Set<String> hidden = new HashSet<>(prefs(context).getStringSet("hidden_apps", new HashSet<String>()));
        hidden.add(packageName);
        prefs(context).edit().putStringSet("hidden_apps", hidden).apply();
        // The start menu shows the cached app list, so the app leaves it at once.
        ArrayList<AppInfo2> apps = AppCache.getInstance().getCachedApps();
        // Counts down so a removal does not shift an item not yet visited. A null cache, before
        // the apps are loaded, sets i to -1 and skips the loop.
        for (int i = apps == null ? -1 : apps.size() - 1; i >= 0; i--) {
            if (packageName.equals(apps.get(i).packageName)) {
                apps.remove(i);
            }
        }
    }

    // Read when the app list is loaded (LauncherHelpers.getLauncherApps).
    public static boolean isAppHidden(Context context, String packageName) {
        // Only reads the set, so no copy is needed.
        return prefs(context).getStringSet("hidden_apps", new HashSet<String>()).contains(packageName);
    }

    /**
     * How many times each app was opened from the launcher.
     */
    public static ArrayList<AppUsage> getRecentAppKeys(Context context) {
        return getList(context, "recent_apps", USAGE_TYPE);
    }

    public static void recordLaunch(Context context, String packageName) {
        ArrayList<AppUsage> usages = getRecentAppKeys(context);
        for (AppUsage usage : usages) {
            // usageDuration serves as a launch count: the first launch stores 1, and the third
            // raises it to 3. Returning at the first match keeps one entry per package.
            if (usage.packageName.equals(packageName)) {
                usage.usageDuration++;
                putList(context, "recent_apps", usages);
                return;
            }
        }
        usages.add(new AppUsage(packageName, 1));
        putList(context, "recent_apps", usages);
    }

    public static void removeRecentApp(Context context, String packageName) {
        ArrayList<AppUsage> usages = getRecentAppKeys(context);
        // Counts down so removing index i does not skip i + 1.
        for (int i = usages.size() - 1; i >= 0; i--) {
            if (usages.get(i).packageName.equals(packageName)) {
                usages.remove(i);
            }
        }
        putList(context, "recent_apps", usages);
    }

    public static void clearRecentApps(Context context) {
        // With the key removed, getRecentAppKeys falls back to "[]", an empty list.
        prefs(context).edit().remove("recent_apps").apply();
    }

    private static ArrayList<NotificationInfo> getNotifications(Context context) {
        return getList(context, "notifications", NOTIFICATIONS_TYPE);
    }

    /**
     * A notification posted again under the same key replaces the stored one and moves to the end.
     */
    public static void addNotification(Context context, NotificationInfo notification) {
        // removeNotification saves first. The read below then sees the list without the old copy,
        // because apply updates memory before returning.
        removeNotification(context, notification);
        ArrayList<NotificationInfo> notifications = getNotifications(context);
        notifications.add(notification);
        putList(context, "notifications", notifications);
    }

    // Matched by key, since a removal broadcast brings a new object.
    public static void removeNotification(Context context, NotificationInfo notification) {
        ArrayList<NotificationInfo> notifications = getNotifications(context);
        for (int i = notifications.size() - 1; i >= 0; i--) {
            // TextUtils.equals also treats two null keys as equal.
            if (TextUtils.equals(notifications.get(i).getKey(), notification.getKey())) {
                notifications.remove(i);
            }
        }
        putList(context, "notifications", notifications);
    }

    public static void removeNotificationGroup(Context context, NotificationGroup group) {
        ArrayList<NotificationInfo> notifications = getNotifications(context);
        for (int i = notifications.size() - 1; i >= 0; i--) {
            // Every notification of the group's package is removed, whatever its key.
            if (TextUtils.equals(notifications.get(i).getPackageName(), group.getPackageName())) {
                notifications.remove(i);
            }
        }
        putList(context, "notifications", notifications);
    }

    public static void clearNotifications(Context context) {
        prefs(context).edit().remove("notifications").apply();
    }

    /**
     * The stored notifications grouped by package, each group oldest first.
     */
    public static HashMap<String, NotificationGroup> loadNotifications(Context context) {
        // A HashMap keeps no order between groups. Within a group, notifications follow the stored
        // order, and addNotification appends, so the oldest comes first.
        HashMap<String, NotificationGroup> groups = new HashMap<>();
        for (NotificationInfo notification : getNotifications(context)) {
            NotificationGroup group = groups.get(notification.getPackageName());
            if (group == null) {
                group = new NotificationGroup(notification.getPackageName());
                groups.put(notification.getPackageName(), group);
            }
            group.getNotifications().add(notification);
        }
        return groups;
    }
}
