/*
 * Exercises the start menu panel that the start button toggles over the desktop. The panel holds a
 * grid of installed apps with search, and a tiles list built from stored start-menu entries, which
 * include store shortcuts for apps that are not installed. Tests open the panel with performClick,
 * read adapters and cells through HomeScreen, and check which intents start and whether the panel
 * hides. Taps and the swipe in the last test go in through the window's decor view, so whether the
 * panel is shown decides which view receives them.
 */
package com.jaldavia.ubuntulauncher.home;

import static com.jaldavia.ubuntulauncher.home.HomeScreen.cell;
import static com.jaldavia.ubuntulauncher.home.HomeScreen.desktop;
import static com.jaldavia.ubuntulauncher.home.HomeScreen.idle;
import static com.jaldavia.ubuntulauncher.home.HomeScreen.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldavia.ubuntulauncher.Home;
import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start menu: opened from the taskbar over the desktop, with its tiles and every installed app. */
@RunWith(RobolectricTestRunner.class)
public class StartMenuTest {

    /** A tap on the screen where the view shows, as the window receives it. */
    private static void tapOnScreen(LauncherActivity activity, View view) {
        // Uses window coordinates so the decor view routes the tap down the whole hierarchy, much
        // as a real touch would be.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, well short of the long-press time.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void theStartButtonOpensTheInstalledAppsAndBackGivesTheDesktopBack() {
        Home.installApp("com.google.android.gm", "Gmail");
        Home.installApp("com.example.camera", "Camera");
        Home.installApp("com.example.calculator", "Calculator");
        LauncherActivity activity = HomeScreen.start();
        // Set after start but read when the menu opens: the app grid's span count follows this
        // stored rows value, 3 here.
        PreferenceHelper.putInt(activity, "app_drawer_rows_count_portrait", 3);
        View startButton = activity.findViewById(R.id.startBtn);
        View menu = activity.findViewById(R.id.startLayout);
        RecyclerView apps = activity.findViewById(R.id.appsRecyclerView);

        startButton.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(3, apps.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) apps.getLayoutManager()).getSpanCount());
        // A second click on the start button closes the panel.
        startButton.performClick();
        assertEquals(View.GONE, menu.getVisibility());

        startButton.performClick();
        activity.findViewById(R.id.searchAppsBtn).performClick();
        EditText search = activity.findViewById(R.id.searchAppsTitle);
        // The filter ignores case: "CA" matches two of the three labels.
        search.setText("CA");
        assertEquals(2, apps.getAdapter().getItemCount());
        // Pressing search again ends the search, restores the panel title and shows every app
        // again.
        activity.findViewById(R.id.searchAppsBtn).performClick();
        assertEquals("My Apps", search.getText().toString());
        assertEquals(3, apps.getAdapter().getItemCount());

        // Launching from the list also records a recent app and hides the panel.
        cell(apps, 1).performClick();
        assertEquals("com.example.camera", started(activity).getComponent().getPackageName());
        assertEquals("com.example.camera", PreferenceHelper.getRecentAppKeys(activity).get(0).packageName);
        assertEquals(View.GONE, menu.getVisibility());

        startButton.performClick();
        // Back closes the panel.
        activity.onBackPressed();
        assertEquals(View.GONE, menu.getVisibility());
        // With the panel gone, a tap over desktop cell 0 reaches the desktop and launches its
        // shortcut. The following null shows that exactly one activity was started.
        tapOnScreen(activity, cell(desktop(activity), 0));
        assertEquals("com.google.android.gm", started(activity).getComponent().getPackageName());
        assertNull(started(activity));
    }

    @Test
    public void tilesShowTheStoredStartMenuAppsLaunchThemAndNarrowInSearch() {
        Home.installApp("com.google.android.apps.photos", "Photos");
        LauncherActivity activity = HomeScreen.start();
        RecyclerView tiles = activity.findViewById(R.id.tilesRecyclerView);
        activity.findViewById(R.id.startBtn).performClick();
        // Three tiles: the stored entry for the installed app and two store shortcuts.
        assertEquals(3, tiles.getAdapter().getItemCount());
        View photos = cell(tiles, 0), finder = cell(tiles, 1);
        assertEquals("Photos", ((TextView) photos.findViewById(R.id.startMenuTileLabel)).getText().toString());
        // The first tile is two tile units tall and twice as wide as the second, with 1 px
        // tolerance for rounding.
        assertEquals(2 * activity.getResources().getDimensionPixelSize(R.dimen.start_menu_tile), photos.getHeight());
        assertEquals(2 * finder.getWidth(), photos.getWidth(), 1);

        activity.findViewById(R.id.searchAppsBtn).performClick();
        EditText search = activity.findViewById(R.id.searchAppsTitle);
        // Search narrows the tiles too, leaving only the entry whose label matches.
        search.setText("status");
        assertEquals("Easy Status saver", ((TextView) cell(tiles, 0).findViewById(R.id.startMenuTileLabel)).getText().toString());
        assertEquals(1, tiles.getAdapter().getItemCount());
        // Clearing the text brings back all three tiles.
        search.setText("");
        assertEquals(3, tiles.getAdapter().getItemCount());
        search.setText("photo");
        // Ending the search while text is still typed also restores the full tile list.
        activity.findViewById(R.id.searchAppsBtn).performClick();
        assertEquals(3, tiles.getAdapter().getItemCount());

        cell(tiles, 0).performClick();
        assertEquals("com.google.android.apps.photos", started(activity).getComponent().getPackageName());
        assertEquals("com.google.android.apps.photos", PreferenceHelper.getRecentAppKeys(activity).get(0).packageName);
        assertEquals(View.GONE, activity.findViewById(R.id.startLayout).getVisibility());
        DesktopTest.installViewer("com.example.store", "market");
        activity.findViewById(R.id.startBtn).performClick();
        // A tile for an app that is not installed opens its market listing once a market viewer
        // exists.
        cell(tiles, 1).performClick();
        assertEquals("market://details?id=com.sweetsplash.smartfinderpro", started(activity).getDataString());
    }

    @Test
    public void manyTilesScrollInTheUpperHalfAndLeaveTheRestToTheAppList() {
        for (String packageName : new String[]{"com.google.android.calendar", "com.google.android.gm", "com.google.android.apps.maps", "com.android.chrome",
                "com.android.vending", "com.facebook.katana", "com.google.android.apps.photos", "com.facebook.orca", "com.example.notes"}) {
            Home.installApp(packageName, packageName);
        }
        LauncherActivity activity = HomeScreen.start();
        DesktopTest.installViewer("com.example.store", "market");
        RecyclerView tiles = activity.findViewById(R.id.tilesRecyclerView);
        RecyclerView apps = activity.findViewById(R.id.appsRecyclerView);
        View menu = activity.findViewById(R.id.startLayout);
        activity.findViewById(R.id.startBtn).performClick();
        idle();
        // Ten tiles are more than fit, so the tile list must scroll.
        assertEquals(10, tiles.getAdapter().getItemCount());
        // The tiles take at most half the panel's height, and the app list below keeps room for
        // more than one row.
        assertTrue(tiles.getHeight() <= menu.getHeight() / 2);
        assertTrue(apps.getHeight() > cell(apps, 0).getHeight());

        int[] at = new int[2];
        tiles.getLocationInWindow(at);
        float x = at[0] + tiles.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // The finger goes down one pixel above the bottom edge of the tiles.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, at[1] + tiles.getHeight() - 1, 0));
        for (int step = 1; step <= 10; step++) {
            // The finger moves upward in ten 50 ms steps. At step s, y is top + height × (10 − s)
            // / 10, so after step 1 it is at 90% of the height and at step 10 at the top.
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50 * step, MotionEvent.ACTION_MOVE, x, at[1] + tiles.getHeight() * (10 - step) / 10f, 0));
        }
        // Lifting at the top after 600 ms ends the swipe, which scrolls the tiles so the last one
        // comes into view.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_UP, x, at[1], 0));
        // Tile 9 can only be found by cell once the scroll has laid it out, and it opens the
        // market listing for its entry.
        tapOnScreen(activity, cell(tiles, 9));
        assertEquals("market://details?id=com.savestatus.savestatusforwhatsapp", started(activity).getDataString());
    }
}
