/*
 * Drives the launcher's desktop grid through Robolectric the way a user would. Each test installs
 * packages with Home.installApp, starts the activity through HomeScreen.start, and then taps,
 * long-presses or picks dialog entries with the HomeScreen helpers. It then checks adapter
 * contents, stored preferences and the intents the activity started. Desktop state is read two
 * ways: from the rendered cells by label, and from PreferenceHelper's stored desktop items. Every
 * menu step relies on HomeScreen.choose finding the latest dialog, so a long-press always comes
 * before the choice it opens.
 */
package com.jaldavia.ubuntulauncher.home;

import static com.jaldavia.ubuntulauncher.home.HomeScreen.cell;
import static com.jaldavia.ubuntulauncher.home.HomeScreen.choose;
import static com.jaldavia.ubuntulauncher.home.HomeScreen.desktop;
import static com.jaldavia.ubuntulauncher.home.HomeScreen.started;
import static com.jaldavia.ubuntulauncher.home.HomeScreen.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldavia.ubuntulauncher.Home;
import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.MyAdmin;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.ui.AppPreferences;
import com.jaldavia.ubuntulauncher.ui.LauncherActivity;
import com.jaldavia.ubuntulauncher.ui.SettingsActivity;
import com.jaldavia.ubuntulauncher.utils.SizeConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The desktop grid: first-run shortcuts, taps, and the long-press menus of icons and empty cells. */
@RunWith(RobolectricTestRunner.class)
public class DesktopTest {

    /**
     * Reads the appName text of the cell at that adapter position. cell idles the main looper
     * first, so the label reflects any pending rebind. Padding cells give an empty string.
     */
    private static String label(RecyclerView desktop, int position) {
        return ((TextView) cell(desktop, position).findViewById(R.id.appName)).getText().toString();
    }

    /** Something on the phone that opens links of this scheme. */
    static void installViewer(String packageName, String scheme) {
        // The fake activity is named after the package plus .View. It is registered with the
        // shadow package manager first, and the filter is then attached to it.
        ComponentName viewer = new ComponentName(packageName, packageName + ".View");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        // An ACTION_VIEW filter in the DEFAULT category for the scheme is what lets an implicit
        // view intent with that scheme resolve. StartMenuTest also uses it to make store links
        // openable.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void firstRunShowsTheDefaultShortcutsPaddedToTheGridSize() {
        Home.installApp("com.google.android.gm", "Gmail");
        LauncherActivity activity = HomeScreen.start();
        RecyclerView desktop = desktop(activity);

        // The adapter always has 40 cells even though only a few shortcuts exist, because the list
        // is padded with blank entries up to the grid size. From position 5 onward the cells are
        // blank, and the last stored item, index 39, has no appInfo.
        assertEquals(40, desktop.getAdapter().getItemCount());
        assertEquals("Gmail", label(desktop, 0));
        // Position 4 holds a built-in shortcut label rather than an installed app, so the
        // first-run defaults include entries beyond what is installed.
        assertEquals("Get UbX Pro", label(desktop, 4));
        assertEquals("", label(desktop, 5));
        assertNull(PreferenceHelper.getDesktopItems(activity).get(39).appInfo);

        // The stored portrait cell count only takes effect after the activity returns through its
        // restart path, which is why comeBack runs before the count is read. The first shortcut
        // keeps position 0 after the grid shrinks to 24.
        PreferenceHelper.putInt(activity, "desktop_app_drawer_total_count_portrait", 24);
        HomeScreen.comeBack();
        assertEquals(24, desktop(activity).getAdapter().getItemCount());
        assertEquals("Gmail", label(desktop(activity), 0));
    }

    @Test
    public void tappingAnIconLaunchesItsAppOrOpensItsStorePage() {
        Home.installApp("com.google.android.gm", "Gmail");
        LauncherActivity activity = HomeScreen.start();
        RecyclerView desktop = desktop(activity);

        // A touch without hold is a tap. Besides launching the app, it records the package as the
        // most recent app key.
        touch(cell(desktop, 0), false);
        assertEquals("com.google.android.gm", started(activity).getComponent().getPackageName());
        assertEquals("com.google.android.gm", PreferenceHelper.getRecentAppKeys(activity).get(0).packageName);

        // Position 1 is a shortcut for a package that is not installed, so a tap opens its store
        // listing instead of launching it. With only an https viewer present, the web listing
        // opens.
        installViewer("com.example.browser", "https");
        touch(cell(desktop, 1), false);
        assertEquals("https://play.google.com/store/apps/details?id=com.savestatus.savestatusforwhatsapp", started(activity).getDataString());
        // Once something handles the market scheme, the same tap opens the market link instead of
        // the web one.
        installViewer("com.example.store", "market");
        touch(cell(desktop, 1), false);
        assertEquals("market://details?id=com.savestatus.savestatusforwhatsapp", started(activity).getDataString());
    }

    @Test
    public void longPressOnAnIconOpensItsOptions() {
        Home.installApp("com.google.android.gm", "Gmail");
        Home.installApp("com.facebook.katana", "Facebook");
        LauncherActivity activity = HomeScreen.start();

        // A fresh long-press comes before every choice, so choose always clicks inside a newly
        // shown options dialog.
        cell(desktop(activity), 0).performLongClick();
        choose(R.id.launchapp);
        assertEquals("com.google.android.gm", started(activity).getComponent().getPackageName());
        cell(desktop(activity), 0).performLongClick();
        choose(R.id.properties);
        Intent details = started(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.google.android.gm", details.getDataString());
        cell(desktop(activity), 0).performLongClick();
        // openDeskTopDialog chains to the desktop menu. It is recognised by the sortIcons view
        // inside the dialog that choose returns.
        assertNotNull(choose(R.id.openDeskTopDialog).findViewById(R.id.sortIcons));

        cell(desktop(activity), 0).performLongClick();
        // Removing a shortcut shifts the following ones up, so the second installed app moves into
        // position 0.
        choose(R.id.removeshortcut);
        assertEquals("Facebook", label(desktop(activity), 0));

        cell(desktop(activity), 0).performLongClick();
        choose(R.id.uninstallApp);
        // Uninstall is started for a result, not as a plain start, so it is read with
        // getNextStartedActivityForResult.
        ShadowActivity.IntentForResult uninstall = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
        assertEquals("package:com.facebook.katana", uninstall.intent.getDataString());
        // The package is deleted from the shadow package manager before RESULT_OK is delivered,
        // mimicking the system uninstaller finishing first.
        shadowOf(activity.getPackageManager()).deletePackage("com.facebook.katana");
        shadowOf(activity).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        HomeScreen.comeBack();
        // After coming back, the removed package has no stored entry and its shortcut is gone. The
        // next default shortcut now leads, and the app list holds only the one app still
        // installed.
        assertNull(PreferenceHelper.getAppEntry(activity, "com.facebook.katana"));
        assertEquals("(Ads) Easy Status saver ", label(desktop(activity), 0));
        assertEquals(1, activity.appsAdapter.getItemCount());
    }

    /** Long-press on an empty cell, then a choice in the desktop menu and, when it has one, in its submenu. */
    private static void desktopMenu(LauncherActivity activity, int option, int choice) {
        // Position 20 stays empty in every test that uses this, because only a handful of
        // shortcuts fill the first cells. A choice of 0 means the option acts at once and has no
        // submenu.
        cell(desktop(activity), 20).performLongClick();
        choose(option);
        if (choice != 0) {
            choose(choice);
        }
    }

    private static GridLayoutManager grid(LauncherActivity activity) {
        return (GridLayoutManager) desktop(activity).getLayoutManager();
    }

    /** An installed app whose package file was last written at the given time. */
    private static void installApp(String packageName, String label, long written) throws Exception {
        // Points the package's sourceDir at a temporary file whose modified time is the given
        // epoch milliseconds. This gives the installed-date sort below a controlled order.
        Home.installApp(packageName, label);
        File apk = File.createTempFile(label, ".apk");
        apk.setLastModified(written);
        // getInternalMutablePackageInfo returns the shadow's own record, so setting sourceDir
        // changes what the activity later reads for this package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(packageName).applicationInfo.sourceDir = apk.getPath();
    }

    @Test
    public void longPressOnAnEmptyCellOpensDesktopOptions() throws Exception {
        // Written at 2,000,000,000,000 ms, after the second app's 1,000,000,000,000 ms, so the
        // second app counts as older.
        installApp("com.google.android.gm", "Gmail", 2_000_000_000_000L);
        installApp("com.facebook.katana", "Facebook", 1_000_000_000_000L);
        LauncherActivity activity = HomeScreen.start();

        desktopMenu(activity, R.id.viewIcons, R.id.largeIconsView);
        // Large icons store 56 dp as the size, and each cell's icon view is laid out 56 dp wide,
        // converted to pixels.
        assertEquals(56f, AppPreferences.getDesktopIconSizeInDp(activity), 0);
        assertEquals(SizeConverter.toPixels(56), cell(desktop(activity), 0).findViewById(R.id.icon).getLayoutParams().width);
        // A single autoArrangeIcons choice leaves auto-arrange off.
        desktopMenu(activity, R.id.viewIcons, R.id.autoArrangeIcons);
        assertFalse(AppPreferences.isAutoArrangeDesktopIcons(activity));
        // The first showDesktopIcons choice hides the icons as INVISIBLE, which keeps their layout
        // space, and the second choice makes them visible again.
        desktopMenu(activity, R.id.viewIcons, R.id.showDesktopIcons);
        assertEquals(View.INVISIBLE, cell(desktop(activity), 0).findViewById(R.id.icon).getVisibility());
        desktopMenu(activity, R.id.viewIcons, R.id.showDesktopIcons);
        assertEquals(View.VISIBLE, cell(desktop(activity), 0).findViewById(R.id.icon).getVisibility());

        // Each arrangement maps to an orientation and direction: top is vertical and forward,
        // bottom is vertical and reversed, and right is horizontal and reversed.
        desktopMenu(activity, R.id.arrangeIcons, R.id.iconsAtTop);
        assertEquals(GridLayoutManager.VERTICAL, grid(activity).getOrientation());
        assertFalse(grid(activity).getReverseLayout());
        desktopMenu(activity, R.id.arrangeIcons, R.id.iconsAtBottom);
        assertEquals(GridLayoutManager.VERTICAL, grid(activity).getOrientation());
        assertTrue(grid(activity).getReverseLayout());
        desktopMenu(activity, R.id.arrangeIcons, R.id.iconsAtRight);
        assertEquals(GridLayoutManager.HORIZONTAL, grid(activity).getOrientation());
        assertTrue(grid(activity).getReverseLayout());
        // Default clears the reversal and is stored as the string "default".
        desktopMenu(activity, R.id.arrangeIcons, R.id.iconsAtDefault);
        assertFalse(grid(activity).getReverseLayout());
        assertEquals("default", AppPreferences.getDesktopArrangeIcons(activity));

        // The first name sort runs A to Z, and ad labels lead because '(' sorts before any letter.
        desktopMenu(activity, R.id.sortIcons, R.id.name);
        assertEquals("(Ads) Easy Status saver ", label(desktop(activity), 0));
        assertEquals("Gmail", label(desktop(activity), 5));
        // Choosing name again reverses the order and stores "nameza". The first-installed app's
        // label now leads, and the other installed app is third.
        desktopMenu(activity, R.id.sortIcons, R.id.name);
        assertEquals("nameza", AppPreferences.getDesktopSortIconsOrder(activity));
        assertEquals("Gmail", label(desktop(activity), 0));
        assertEquals("Facebook", label(desktop(activity), 2));
        // The installed-date sort puts the app whose package file is older first:
        // 1,000,000,000,000 sorts before 2,000,000,000,000.
        desktopMenu(activity, R.id.sortIcons, R.id.installedDate);
        assertEquals("Facebook", label(desktop(activity), 0));
        // The default sort returns to the stored order and saves "default".
        desktopMenu(activity, R.id.sortIcons, R.id.defaultSort);
        assertEquals("Gmail", label(desktop(activity), 0));
        assertEquals("default", AppPreferences.getDesktopSortIcons(activity));

        // Refresh swaps in a new adapter instance, checked by identity rather than content, and
        // shows a toast.
        RecyclerView.Adapter before = desktop(activity).getAdapter();
        desktopMenu(activity, R.id.refreshDesktop, 0);
        assertEquals("Refreshed", ShadowToast.getTextOfLatestToast());
        assertNotSame(before, desktop(activity).getAdapter());
        desktopMenu(activity, R.id.appSettings, 0);
        assertEquals(SettingsActivity.class.getName(), started(activity).getComponent().getClassName());
        desktopMenu(activity, R.id.wallpaperIntent, 0);
        // The wallpaper option opens a dialog, recognised by its gallery choice.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.selectFromGallery));
    }

    @Test
    public void longPressOnTheDesktopLocksTheScreenWhenDoubleTapToSleepIsOn() {
        LauncherActivity activity = HomeScreen.start();
        // The preference is set after start, so the long-press reads it at the moment of the
        // touch.
        AppPreferences.setDoubleTapToSleep(activity, true);

        // A held touch on an empty cell counts as a long-press. Because MyAdmin is not yet an
        // active device admin, it first requests admin rights for a result.
        touch(cell(desktop(activity), 20), true);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        DevicePolicyManager policy = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The admin is marked active in the shadow before RESULT_OK arrives, so the result handler
        // can lock the keyguard. It also hides the start menu.
        shadowOf(policy).setActiveAdmin(new ComponentName(activity, MyAdmin.class));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        assertTrue(keyguard.isKeyguardLocked());
        assertEquals(View.GONE, activity.findViewById(R.id.startLayout).getVisibility());

        // With the keyguard unlocked and desktop icons hidden, the same long-press does not lock.
        // Locking happens again once icons are visible.
        shadowOf(keyguard).setKeyguardLocked(false);
        AppPreferences.setDesktopIconsVisible(activity, false);
        touch(cell(desktop(activity), 20), true);
        assertFalse(keyguard.isKeyguardLocked());
        AppPreferences.setDesktopIconsVisible(activity, true);
        touch(cell(desktop(activity), 20), true);
        assertTrue(keyguard.isKeyguardLocked());
    }
}
