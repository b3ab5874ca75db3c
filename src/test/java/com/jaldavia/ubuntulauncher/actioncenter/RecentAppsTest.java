/*
 * Drives the launcher home screen under Robolectric to check the recently used apps drawer. Three
 * installed apps are launched different numbers of times, from a desktop cell, the start menu and
 * a pinned taskbar slot, so the drawer order follows launch counts. The helpers fromStartMenu, tap
 * and option build on ActionCenterTest's settle, cell and labels. option relies on each click
 * opening the next dialog, because every option id is looked up in the newest dialog. started
 * turns the next intent the activity launched into one string that can be compared.
 */
package com.jaldavia.ubuntulauncher.actioncenter;

import static com.jaldavia.ubuntulauncher.actioncenter.ActionCenterTest.cell;
import static com.jaldavia.ubuntulauncher.actioncenter.ActionCenterTest.labels;
import static com.jaldavia.ubuntulauncher.actioncenter.ActionCenterTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.jaldavia.ubuntulauncher.Home;
import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.models.AppEntry;
import com.jaldavia.ubuntulauncher.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The recent-apps drawer: what it lists, a tap, and the long-press options. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class RecentAppsTest {

    /**
     * The start menu is opened and settled first because the app cell only exists once the apps
     * list is laid out. The final click then launches that app.
     */
    private static void fromStartMenu(LauncherActivity activity, String label) {
        activity.findViewById(R.id.startBtn).performClick();
        settle(activity);
        cell((RecyclerView) activity.findViewById(R.id.appsRecyclerView), R.id.startMenuAppLabel, label).performClick();
    }

    /**
     * Sends a down and up pair at the cell's centre through the list's own touch dispatch, so the
     * desktop list's touch handling does the launch rather than a click listener. Both events
     * share one down time, and the up follows 10 ms later.
     */
    private static void tap(RecyclerView list, View cell) {
        float x = cell.getX() + cell.getWidth() / 2f, y = cell.getY() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Long-presses the app in the drawer and taps the given options in the dialogs that follow. */
    private static void option(LauncherActivity activity, String label, int... options) {
        // Settles before the lookup so the drawer's list holds current cells after the earlier
        // launches or removals.
        settle(activity);
        cell((RecyclerView) activity.findViewById(R.id.recentlyUsedApps), R.id.appName, label).performLongClick();
        // Each id is found in whichever dialog is newest. A chain such as moreOptions then
        // properties therefore works only when moreOptions opens a second dialog.
        for (int option : options) {
            ShadowDialog.getLatestDialog().findViewById(option).performClick();
        }
        settle(activity);
    }

    private static String started(ShadowActivity screen) {
        Intent intent = screen.getNextStartedActivity();
        // An intent aimed at a component yields its package name. Any other intent yields its
        // action and data, for example the delete action followed by "package:com.example.maps".
        return intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void launchedAppsAreListedMostUsedFirstWithTheirOptions() {
        Home.installApp("com.google.android.gm", "Gmail");
        Home.installApp("com.example.chat", "Chat");
        Home.installApp("com.example.maps", "Maps");
        ActivityController<LauncherActivity> home = Home.start();
        LauncherActivity activity = home.get();
        ShadowActivity screen = shadowOf(activity);
        // Portrait rows become the drawer grid's span count, which is asserted as 3 below. Maps is
        // pinned to the first taskbar slot so pinnedIntent1 can launch it.
        PreferenceHelper.putInt(activity, "recent_app_drawer_rows_count_portrait", 3);
        PreferenceHelper.putString(activity, "pinned_apps_1", "com.example.maps");
        home.pause().resume();
        settle(activity);

        // Gmail once from the desktop, Chat three times from the start menu, Maps twice from the taskbar.
        RecyclerView desktop = activity.findViewById(R.id.MyPCRecyclerView);
        // The first desktop cell is Gmail, the first app installed; it is launched once.
        tap(desktop, desktop.getChildAt(0));
        for (int i = 0; i < 3; i++) {
            fromStartMenu(activity, "Chat");
        }
        activity.findViewById(R.id.pinnedIntent1).performClick();
        activity.findViewById(R.id.pinnedIntent1).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        settle(activity);
        RecyclerView recents = activity.findViewById(R.id.recentlyUsedApps);
        // The order follows launch counts: Chat 3, Maps 2, Gmail 1.
        assertEquals("[Chat, Maps, Gmail]", labels(recents, R.id.appName).toString());
        assertEquals(3, ((GridLayoutManager) recents.getLayoutManager()).getSpanCount());

        // A tap launches the app and leaves the start menu closed.
        screen.clearNextStartedActivities();
        // The start menu is opened before the drawer tap so the check proves the tap closes it.
        // The second tap on Maps proves it stays closed.
        activity.findViewById(R.id.startBtn).performClick();
        cell(recents, R.id.appName, "Maps").performClick();
        assertEquals("com.example.maps", started(screen));
        assertEquals(View.GONE, activity.findViewById(R.id.startLayout).getVisibility());
        cell(recents, R.id.appName, "Maps").performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.startLayout).getVisibility());
        screen.clearNextStartedActivities();

        // Removing Gmail from the recent list drops only its cell and does not start anything.
        option(activity, "Gmail", R.id.removeFromRecentList);
        assertEquals("[Chat, Maps]", labels(recents, R.id.appName).toString());
        option(activity, "Maps", R.id.uninstallApp);
        assertEquals(Intent.ACTION_DELETE + " package:com.example.maps", started(screen));
        option(activity, "Maps", R.id.moreOptions, R.id.properties);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.example.maps", started(screen));
        option(activity, "Maps", R.id.moreOptions, R.id.createShortcut);
        // Only desktop entries backed by an app are checked; entries whose appInfo is null are
        // skipped.
        boolean onDesktop = false;
        for (AppEntry entry : PreferenceHelper.getDesktopItems(activity)) {
            onDesktop |= entry.appInfo != null && "com.example.maps".equals(entry.appInfo.packageName);
        }
        assertTrue(onDesktop);
        option(activity, "Chat", R.id.pinToStartMenu);
        activity.findViewById(R.id.startBtn).performClick();
        settle(activity);
        // The pinned tile sits in the start menu's tiles list, not in its apps list.
        cell((RecyclerView) activity.findViewById(R.id.tilesRecyclerView), R.id.startMenuTileLabel, "Chat").performClick();
        assertEquals("com.example.chat", started(screen));
        int[] slots = {R.id.shortcut1, R.id.shortcut2, R.id.shortcut3};
        int[] icons = {R.id.pinnedIntent1, R.id.pinnedIntent2, R.id.pinnedIntent3};
        // Round i pins Chat to taskbar slot i and then clicks the matching pinned icon. Each of
        // the three slots must therefore map to its own icon.
        for (int i = 0; i < 3; i++) {
            option(activity, "Chat", R.id.moreOptions, R.id.pinItemToTaskBar, slots[i]);
            activity.findViewById(icons[i]).performClick();
            assertEquals("com.example.chat", started(screen));
        }
        // Hiding removes Chat from the start menu's app list, even though it was just pinned there
        // and to the taskbar.
        option(activity, "Chat", R.id.moreOptions, R.id.hideApp);
        activity.findViewById(R.id.startBtn).performClick();
        settle(activity);
        assertFalse(labels((RecyclerView) activity.findViewById(R.id.appsRecyclerView), R.id.startMenuAppLabel).contains("Chat"));
    }
}
