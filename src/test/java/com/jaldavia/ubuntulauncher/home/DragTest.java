/*
 * Tests dragging icons within the desktop grid, and from the start menu's app list onto it.
 * Synthetic DragEvents are sent straight to the RecyclerViews after the long-press that begins a
 * drag. The sequence follows the platform: STARTED goes to every list that takes part, LOCATION
 * and DROP go to the list under the finger, and ENDED goes to all of them. Each send idles the
 * looper so adapter updates land before the next event. Results are read from PreferenceHelper's
 * stored desktop items, so the persisted order is what is checked.
 */
package com.jaldavia.ubuntulauncher.home;

import static com.jaldavia.ubuntulauncher.home.HomeScreen.cell;
import static com.jaldavia.ubuntulauncher.home.HomeScreen.choose;
import static com.jaldavia.ubuntulauncher.home.HomeScreen.desktop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

import com.jaldavia.ubuntulauncher.Home;
import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.models.AppEntry;
import com.jaldavia.ubuntulauncher.ui.AppPreferences;
import com.jaldavia.ubuntulauncher.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Drag and drop on the desktop, and from the start menu onto it. */
@RunWith(RobolectricTestRunner.class)
public class DragTest {

    /** One drag event as the window hands it to the list, with the pointer over a view of the list. */
    private static void send(View list, int action, View over, View dragged) {
        // The position is the centre of the target view. getLeft and getTop are relative to the
        // list, which matches the list-local coordinates the list dispatches with. Events without
        // a target use 0,0.
        float x = over == null ? 0 : over.getLeft() + over.getWidth() / 2f;
        float y = over == null ? 0 : over.getTop() + over.getHeight() / 2f;
        list.dispatchDragEvent(DragEvent.obtain(action, x, y, 0, 0, 0, dragged, null, null, null, null, false));
        HomeScreen.idle();
    }

    /** The finger holds the icon (as long-pressed), moves over the cell and lets go there. */
    private static void dragOnDesktop(LauncherActivity activity, int from, int to) {
        RecyclerView desktop = desktop(activity);
        View icon = cell(desktop, from);
        View target = cell(desktop, to);
        // The long-press comes first so the launcher has begun a drag before STARTED arrives.
        icon.performLongClick();
        send(desktop, DragEvent.ACTION_DRAG_STARTED, null, icon);
        send(desktop, DragEvent.ACTION_DRAG_LOCATION, target, icon);
        send(desktop, DragEvent.ACTION_DROP, target, icon);
        send(desktop, DragEvent.ACTION_DRAG_ENDED, null, icon);
    }

    private static String at(LauncherActivity activity, int position) {
        AppEntry entry = PreferenceHelper.getDesktopItems(activity).get(position);
        // An empty cell has no appInfo and reads as null.
        return entry.appInfo == null ? null : entry.appInfo.label;
    }

    @Test
    public void iconsMoveOnTheDesktopAndStartMenuAppsBecomeShortcuts() {
        Home.installApp("com.google.android.gm", "Gmail");
        Home.installApp("com.facebook.katana", "Facebook");
        Home.installApp("com.example.notes", "Notes");
        LauncherActivity activity = HomeScreen.start();
        // Dragging only works once this preference is on.
        AppPreferences.setDraggingEnabled(activity, true);

        // With auto-arrange on, dropping the first icon onto the second exchanges their places.
        dragOnDesktop(activity, 0, 1);
        assertEquals("Facebook", at(activity, 0));
        assertEquals("Gmail", at(activity, 1));
        // With auto-arrange still on, a drop on far cell 30 leaves no gap. The dragged icon is
        // packed at position 5, right after the filled cells, and the other icon returns to 0.
        dragOnDesktop(activity, 0, 30);
        assertEquals("Gmail", at(activity, 0));
        assertEquals("Facebook", at(activity, 5));
        AppPreferences.setAutoArrangeDesktopIcons(activity, false);
        // With auto-arrange off, the drop lands exactly at 30 and leaves position 0 empty.
        dragOnDesktop(activity, 0, 30);
        assertNull(at(activity, 0));
        assertEquals("Gmail", at(activity, 30));

        activity.findViewById(R.id.startBtn).performClick();
        RecyclerView apps = activity.findViewById(R.id.appsRecyclerView);
        RecyclerView desktop = desktop(activity);
        View notes = cell(apps, 2);
        notes.performLongClick();
        // The drag crosses from the app list to the desktop, so both lists receive STARTED.
        send(apps, DragEvent.ACTION_DRAG_STARTED, null, notes);
        send(desktop, DragEvent.ACTION_DRAG_STARTED, null, notes);
        // A LOCATION event over the app list hides the start menu, which makes the desktop
        // reachable for the drop.
        send(apps, DragEvent.ACTION_DRAG_LOCATION, cell(apps, 0), notes);
        assertEquals(View.GONE, activity.findViewById(R.id.startLayout).getVisibility());
        // Although the drop is over cell 12, the new shortcut is stored at position 0, the cell
        // the previous drag left empty.
        send(desktop, DragEvent.ACTION_DROP, cell(desktop, 12), notes);
        send(apps, DragEvent.ACTION_DRAG_ENDED, null, notes);
        send(desktop, DragEvent.ACTION_DRAG_ENDED, null, notes);
        assertEquals("Notes", at(activity, 0));
        assertEquals("Notes", ((TextView) cell(desktop(activity), 0).findViewById(R.id.appName)).getText().toString());

        // A name sort repacks everything, including the icon parked at 30, into the first seven
        // cells. The ad labels come first because '(' sorts before letters, and position 7 is
        // blank.
        cell(desktop(activity), 20).performLongClick();
        choose(R.id.sortIcons);
        choose(R.id.name);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            shown.add(((TextView) cell(desktop(activity), i).findViewById(R.id.appName)).getText().toString());
        }
        assertEquals(Arrays.asList("(Ads) Easy Status saver ", "(Ads) Large files finder ", "(Ads) Smart Finder Pro ",
                "Facebook", "Get UbX Pro", "Gmail", "Notes", ""), shown);
    }
}
