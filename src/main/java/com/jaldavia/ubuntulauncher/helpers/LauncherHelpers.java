/*
 * Static helpers for the launcher that read installed-app data through PackageManager, build
 * quick-settings tile lists, and launch system, store, share and uninstall screens with intents.
 * The methods keep no state of their own. Shared state lives in AppCache, which receives the
 * sorted launchable-app list and the package awaiting uninstall, and in PreferenceHelper keys such
 * as "<Name>_tile", "enable_animations" and "enable_vibration". getLauncherApps and
 * getAppInfosByUsage both turn PackageInfo into AppInfo2 in the same way, copying label, package
 * name, version name, version code and icon.
 */
package com.jaldavia.ubuntulauncher.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.conversion.GetUbXLauncherPro;
import com.jaldavia.ubuntulauncher.models.ActionItem;
import com.jaldavia.ubuntulauncher.models.AppInfo2;
import com.jaldavia.ubuntulauncher.models.AppUsage;
import com.jaldavia.ubuntulauncher.quicksettings.QuickSettingsConfig;
import com.jaldavia.ubuntulauncher.quicksettings.QuickSettingsFactory;
import com.jaldavia.ubuntulauncher.ui.LauncherActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LauncherHelpers {

    /**
     * Four package names, matched case-insensitively, get bundled drawables instead of the
     * installed app's icon. Any other package has its icon loaded from PackageManager. A package
     * that is not installed falls back to fast_finder_icon, so callers get a drawable rather than
     * an exception.
     */
    public static Drawable getAppIcon(Context context, PackageManager pm, String packageName) {

        if (packageName.equalsIgnoreCase("com.sweetsplash.smartfinderpro")) {
            return context.getResources().getDrawable(R.drawable.fast_finder_icon);
        }
        else if (packageName.equalsIgnoreCase("com.indianteamdevelop.largefilesfinder")) {
            return context.getResources().getDrawable(R.drawable.large_files_icon);
        }
        else if (packageName.equalsIgnoreCase("com.jaldavia.ubuntulauncher.getproversionactivity")) {
            return context.getResources().getDrawable(R.drawable.new_icon);
        }
        else if (packageName.equalsIgnoreCase("com.savestatus.savestatusforwhatsapp")) {
            return context.getResources().getDrawable(R.drawable.save_whatsapp_status);
        }

        Drawable icon;
        try {
            icon = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA).applicationInfo.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            return context.getResources().getDrawable(R.drawable.fast_finder_icon);
        }
        return icon;
    }

    /**
     * Returns the installed app's label. If the package is not found, the stack trace is printed
     * and the placeholder "App Name" is returned instead of null.
     */
    public static String getAppLabel(PackageManager pm, String packageName) {
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return packageInfo.applicationInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "App Name";
    }

    /**
     * Builds a MAIN/HOME intent filter and asks PackageManager which preferred activities exist
     * for it. Returns true only if one of the returned components belongs to this app. An empty
     * result, for example when no default home app is set, gives false.
     */
    public static boolean isDefaultLauncher(AppCompatActivity activity) {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);

        List<IntentFilter> filters = new ArrayList<>();
        filters.add(filter);

        final String myPackageName = activity.getPackageName();
        List<ComponentName> activities = new ArrayList<>();
        final PackageManager packageManager = activity.getPackageManager();

        // getPreferredActivities fills both lists in place. Its third argument limits the results
        // to entries for this package, so the loop below in effect checks whether any entry came
        // back.
        packageManager.getPreferredActivities(filters, activities, activity.getPackageName());

        for (ComponentName preferredActivity : activities) {
            if (myPackageName.equals(preferredActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Enables LauncherActivity first, so the system can offer this app as a home screen.
     * DONT_KILL_APP keeps the running process alive while the component state changes. A HOME
     * intent is then sent so the system resolves it or asks the user to pick.
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
     */
    public static void switchToHomeLauncher(Context context) {
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(
                new ComponentName(context, LauncherActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Tries the market: scheme first. If no app handles it, the ActivityNotFoundException triggers
     * the web URL instead. The fallback start is not wrapped, so a failure there reaches the
     * caller.
     */
    public static void openStoreListing(Context context) {
        final String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * The store page of a package that is not installed, for the desktop and the start menu's
     * tiles.
     */
    public static void openStorePage(Context activityContext, String packageName) {
        // The toast is shown before any attempt, so the user sees it even when a store page then
        // opens.
        Toast.makeText(activityContext, "Application not found! Please install the app from Play store", Toast.LENGTH_SHORT).show();
        try {
            Uri uri = Uri.parse(activityContext.getString(R.string.market_url_1) + packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                    .setData(uri);
            // resolveActivity checks that some app can handle the URI before it is started. If
            // none can, the second URL prefix from resources is tried. If that fails too, only a
            // log message is written and nothing opens.
            if (goToMarket.resolveActivity(activityContext.getPackageManager()) != null) {
                activityContext.startActivity(goToMarket);
            } else {
                Intent goToMarket2 = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse(activityContext.getString(R.string.market_url_2) +
                                packageName));
                if (goToMarket2.resolveActivity(activityContext.getPackageManager()) != null) {
                    activityContext.startActivity(goToMarket2);
                } else {
                    DialogHelper.logMessage("TAG", "No Intent available to handle action");
                }
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activityContext, "There's an error while opening. Please download the application from Play Store", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Records the package in AppCache before the system uninstall screen opens. The result comes
     * back to this activity's onActivityResult with request code 8823.
     */
    public static void uninstallPackage(android.app.Activity activity, String packageName) {
        AppCache.getInstance().setPendingUninstallPackage(packageName);

        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null));
        activity.startActivityForResult(intent, 8823);
    }

    /**
     * Closes the taskbar's pinned-app options pop-up, so a desktop menu does not open over it.
     */
    public static void closePopups(Context context) {
        // The cast requires the context to be a BaseActivity; any other Context throws
        // ClassCastException. A null dialog, or one that is not showing, is left alone.
        android.app.Dialog popup = ((com.jaldavia.ubuntulauncher.base.BaseActivity) context).pinnedOptionsDialog;
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * The "package:" URI tells the system app-details screen which app to show.
     */
    public static void openAppSettings(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + packageName));
        context.startActivity(intent);
    }

    /**
     * Returns the modification time of the installed APK at sourceDir, in epoch milliseconds.
     * File.lastModified returns 0 if the file cannot be read. An uninstalled package throws
     * NameNotFoundException to the caller.
     */
    public static long getApkLastModified(Context context, String packageName) throws PackageManager.NameNotFoundException {
        ApplicationInfo apkInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        String filePath = apkInfo.sourceDir;
        File file = new File(filePath);
        return file.lastModified();
    }

    /**
     * Returns all 12 tiles in a fixed order, whatever the preferences say. Each name is also the
     * prefix of its preference key in getEnabledTiles, for example "Airplane" becomes
     * "Airplane_tile".
     */
    public static ArrayList<ActionItem> getDefaultTiles(Context context) {
        ArrayList<ActionItem> tiles = new ArrayList<>();

        QuickSettingsFactory quickSettingsFactory = new QuickSettingsFactory(context);
        QuickSettingsConfig config = quickSettingsFactory.create();

        tiles.add(new ActionItem("Airplane", config.getAirplaneIcon()));
        tiles.add(new ActionItem("Wifi", config.getWifiIcon()));
        tiles.add(new ActionItem("Settings", config.getSettingsIcon()));
        tiles.add(new ActionItem("Flash", config.getFlashIcon()));
        tiles.add(new ActionItem("Timeout", config.getTimeoutIcon()));
        tiles.add(new ActionItem("Data", config.getDataIcon()));
        tiles.add(new ActionItem("Rotate", config.getRotateIcon()));
        tiles.add(new ActionItem("Location", config.getLocationIcon()));
        tiles.add(new ActionItem("Hotspot", config.getHotspotIcon()));
        tiles.add(new ActionItem("VPN", config.getVpnIcon()));
        tiles.add(new ActionItem("Brightness", config.getBrightnessIcon()));
        tiles.add(new ActionItem("Bluetooth", config.getBluetoothIcon()));

        return tiles;
    }

    /**
     * Keeps the same order as getDefaultTiles but drops any tile whose "<name>_tile" preference is
     * false. A missing preference counts as true, so with no saved settings all 12 appear. If only
     * "Flash_tile" is false, the list has 11 entries and Timeout follows Settings.
     */
    public static ArrayList<ActionItem> getEnabledTiles(Context context) {
        ArrayList<ActionItem> tiles = new ArrayList<>();

        QuickSettingsFactory quickSettingsFactory = new QuickSettingsFactory(context);
        QuickSettingsConfig config = quickSettingsFactory.create();

        if (PreferenceHelper.getBoolean(context, "Airplane_tile", true)) tiles.add(new ActionItem("Airplane", config.getAirplaneIcon()));
        if (PreferenceHelper.getBoolean(context, "Wifi_tile", true)) tiles.add(new ActionItem("Wifi", config.getWifiIcon()));
        if (PreferenceHelper.getBoolean(context, "Settings_tile", true)) tiles.add(new ActionItem("Settings", config.getSettingsIcon()));
        if (PreferenceHelper.getBoolean(context, "Flash_tile", true)) tiles.add(new ActionItem("Flash", config.getFlashIcon()));
        if (PreferenceHelper.getBoolean(context, "Timeout_tile", true)) tiles.add(new ActionItem("Timeout", config.getTimeoutIcon()));
        if (PreferenceHelper.getBoolean(context, "Data_tile", true)) tiles.add(new ActionItem("Data", config.getDataIcon()));
        if (PreferenceHelper.getBoolean(context, "Rotate_tile", true)) tiles.add(new ActionItem("Rotate", config.getRotateIcon()));
        if (PreferenceHelper.getBoolean(context, "Location_tile", true)) tiles.add(new ActionItem("Location", config.getLocationIcon()));
        if (PreferenceHelper.getBoolean(context, "Hotspot_tile", true)) tiles.add(new ActionItem("Hotspot", config.getHotspotIcon()));
        if (PreferenceHelper.getBoolean(context, "VPN_tile", true)) tiles.add(new ActionItem("VPN", config.getVpnIcon()));
        if (PreferenceHelper.getBoolean(context, "Brightness_tile", true)) tiles.add(new ActionItem("Brightness", config.getBrightnessIcon()));
        if (PreferenceHelper.getBoolean(context, "Bluetooth_tile", true)) tiles.add(new ActionItem("Bluetooth", config.getBluetoothIcon()));

        return tiles;
    }

    /**
     * Returns 16 color resource IDs, not resolved ARGB values, so callers must resolve each one
     * through Resources before using it as a color.
     */
    public static ArrayList<Integer> getAccentColors() {
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(R.color.red_600);
        colors.add(R.color.pink_600);
        colors.add(R.color.purple_600);
        colors.add(R.color.indigo_600);
        colors.add(R.color.blue_600);
        colors.add(R.color.light_blue_600);
        colors.add(R.color.cyan_600);
        colors.add(R.color.teal_600);
        colors.add(R.color.green_600);
        colors.add(R.color.lime_600);
        colors.add(R.color.yellow_600);
        colors.add(R.color.amber_600);
        colors.add(R.color.orange_600);
        colors.add(R.color.brown_600);
        colors.add(R.color.material_action_center);
        colors.add(R.color.black);
        return colors;
    }

    /**
     * Queries every MAIN/LAUNCHER activity and builds one entry per resolved activity. An app with
     * two launcher activities therefore appears twice. This app and apps hidden in preferences are
     * skipped. The list is sorted by label and handed to AppCache; that same list object is also
     * returned.
     */
    public static ArrayList<AppInfo2> getLauncherApps(PackageManager pm, Activity activity) {
        ArrayList<AppInfo2> appInfoList = new ArrayList<>();

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> appList = pm.queryIntentActivities(intent, 0);
        List<ResolveInfo> results = new ArrayList<>(appList);

        for (int i = 0; i < results.size(); i++) {
            try {
                // A package removed between the query and this lookup throws
                // NameNotFoundException. That entry is then skipped and the loop goes on.
                PackageInfo packageInfo = pm.getPackageInfo(results.get(i).activityInfo.packageName, PackageManager.GET_META_DATA);

                // Don't get Self, nor an app hidden from the start menu
                if (packageInfo.packageName.equals(activity.getPackageName()) || PreferenceHelper.isAppHidden(activity, packageInfo.packageName)) {
                    continue;
                }

                AppInfo2 newInfo = new AppInfo2();
                newInfo.label = packageInfo.applicationInfo.loadLabel(pm).toString();
                newInfo.packageName = packageInfo.packageName;
                newInfo.version = packageInfo.versionName;
                newInfo.appVersionCode = packageInfo.versionCode;
                newInfo.icon = packageInfo.applicationInfo.loadIcon(pm);
                appInfoList.add(newInfo);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        Collections.sort(appInfoList, new Comparator<AppInfo2>() {
            @Override
            public int compare(AppInfo2 o1, AppInfo2 o2) {
                return compareByLabel(o1, o2);
            }

            public int compareByLabel(AppInfo2 o1, AppInfo2 o2) {
                // Both labels are lowercased with the default locale before comparing, so case
                // does not affect order. Compared as-is, "Zoom" would sort before "apple" because
                // 'Z' (90) comes before 'a' (97). Lowercased, "apple" comes first.
                return o1.label.toLowerCase().compareTo(o2.label.toLowerCase());
            }
        });

        AppCache.getInstance().setApps(appInfoList);
        return appInfoList;
    }

    /**
     * One Intent is reused: only its data changes between the market search URI and the web
     * developer page. A toast is shown only when neither can be started.
     */
    public static void openDeveloperPage(Context c) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        final String myDeveloperAccountString = "SampleStudio";

        // see if google play is installed and try to open the developer page
        boolean marketFound = false;
        intent.setData(Uri.parse("market://search?q=pub:" + myDeveloperAccountString));
        if (tryStartActivity(intent, c)) {
            marketFound = true;
        }

        // if google play is not installed, use the default browser to open the page
        if (!marketFound) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + myDeveloperAccountString));
            if (!tryStartActivity(intent, c)) {
                Toast.makeText(c, "Could not open Android Google PlayStore, please install the Google play app.", Toast.LENGTH_SHORT).show();
                // tell the user that he has no means to open
                // the google play resp. the developer page inside
                // the google play store on his device
            }
        }
    }

    /**
     * Returns false only when no activity can handle the intent. Any other exception from
     * startActivity reaches the caller.
     */
    public static boolean tryStartActivity(Intent aIntent, Context c) {
        try
        {
            c.startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e)
        {
            return false;
        }
    }

    /**
     * Shares plain text made of the resource message and a store link built from this app's own
     * package name, shown through the system chooser.
     */
    public static void shareApp(Context c) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, c.getString(R.string.app_share_extra_subject));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, c.getString(R.string.app_share_extra_text) + "\n" + "https://play.google.com/store/apps/details?id=" +c.getPackageName());
        c.startActivity(Intent.createChooser(sharingIntent, c.getString(R.string.app_share_via)));
    }

    /**
     * Sorts the caller's list in place, so the caller sees the new order afterwards. For input
     * [A:10, B:30, A:50] the sort gives [A:50, B:30, A:10], and the loop returns info for A then
     * B. loadAppInfo returns null for a missing package, so the result can hold null entries.
     */
    public static ArrayList<AppInfo2> getAppInfosByUsage(ArrayList<AppUsage> appUsageStatsList, Context context) {
        // most used first, then keep one entry per package name
        Collections.sort(appUsageStatsList, new Comparator<AppUsage>() {
            @Override
            public int compare(AppUsage o1, AppUsage o2) {
                return compareByUsage(o1, o2);
            }

            public int compareByUsage(AppUsage o1, AppUsage o2) {
                // Both branches sort by usageDuration in descending order. The manual comparison
                // is used on versions below KITKAT.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Integer.compare(o2.usageDuration, o1.usageDuration) : (o2.usageDuration > o1.usageDuration ? 1 : (o2.usageDuration  < o1.usageDuration ? -1 : 0));
            }
        });

        ArrayList<AppInfo2> infos = new ArrayList<>();
        // Package names seen so far. Because this is a list, each contains check scans it from the
        // start.
        ArrayList<String> uniquePackages = new ArrayList<>();
        for (AppUsage u : appUsageStatsList) {
            if (!uniquePackages.contains(u.packageName)) {
                infos.add(loadAppInfo(context, u.packageName));
                uniquePackages.add(u.packageName);
            }
        }
        return infos;
    }

    /**
     * Builds one AppInfo2 for the package. Any exception, not only NameNotFoundException, is
     * printed, and null is returned.
     */
    public static AppInfo2 loadAppInfo(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            AppInfo2 newInfo = new AppInfo2();
            newInfo.label = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            newInfo.packageName = packageInfo.packageName;
            newInfo.version = packageInfo.versionName;
            newInfo.appVersionCode = packageInfo.versionCode;
            newInfo.icon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
            return newInfo;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isStartMenuAnimationEnabled(Context context) {
        // Start-menu animation needs both the global animation flag and its own flag. Each
        // defaults to true when unset.
        return isAnimationEnabled(context) && PreferenceHelper.getBoolean(context, "enable_animations_start_menu", true);
    }

    public static boolean isAnimationEnabled(Context context) {
        return PreferenceHelper.getBoolean(context, "enable_animations", true);
    }

    public static boolean isVibrationEnabled(Context context) {
        return PreferenceHelper.getBoolean(context, "enable_vibration", true);
    }


    /**
     * Opens the GetUbXLauncherPro screen from the given activity.
     */
    public static void openProActivity(Activity activity){
        activity.startActivity( new Intent(activity, GetUbXLauncherPro.class));
    }

    /**
     * Vibrates for 50 ms only when the vibration preference is on, which is the default. If the
     * device returns no Vibrator service, it does nothing.
     */
    public static void vibrateIfEnabled(Context c) {
        if (isVibrationEnabled(c)) {
            Vibrator v = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(50);
            }
        }
    }
}
