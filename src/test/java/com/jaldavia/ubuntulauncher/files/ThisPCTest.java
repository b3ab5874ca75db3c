/*
 * Launches This PC and the recycle bin as separate activities, the way the home screen does.
 * openFromTaskbar clicks a taskbar button and builds the activity from the intent that click
 * started. Files are created under Robolectric's external storage with storage and write. row,
 * listed and text read back the screen's list and labels, and FileOpsTest and RecycleBinTest reuse
 * them. The cases cover the storage permission gate, the sidebar and folder tiles, browsing with
 * breadcrumbs and history, view-mode and sidebar-width settings shared with the bin screen, window
 * buttons, and the click sound setting.
 */
package com.jaldavia.ubuntulauncher.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaldavia.ubuntulauncher.Home;
import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.recycleBin.RecycleBinActivity;
import com.jaldavia.ubuntulauncher.thisPC.FileAdapter;
import com.jaldavia.ubuntulauncher.thisPC.ThisPCActivity;
import com.jaldavia.ubuntulauncher.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** This PC, opened from the taskbar's file-manager button of the home screen, on files in external storage. */
@RunWith(RobolectricTestRunner.class)
public class ThisPCTest {

    /** Starts the home screen, taps a taskbar button and opens the screen it starts. */
    static <T extends Activity> T openFromTaskbar(int button, Class<T> screen, boolean granted) {
        if (granted) {
            // Permissions are granted before the screen is built. Without them the screen asks for
            // them, as the first case shows.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Every call starts a fresh home screen, so two calls in one case give two independent
        // screens.
        LauncherActivity home = Home.start().get();
        home.findViewById(button).performClick();
        // setup takes the new activity through its lifecycle to resumed and visible, so its views
        // are ready.
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    static File write(String path, String text) throws IOException {
        File file = storage(path);
        // Parent folders are created so nested paths such as "Documents/Beta/inner.txt" work.
        // FileWriter replaces any existing content.
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file;
    }

    /** The row of the listed entry at position, once the list is laid out. */
    static View row(Activity screen, int position) {
        // The main looper is idled first so posted loading and layout have run.
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.thisPCRV);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> listed(Activity screen) {
        List<String> names = new ArrayList<>();
        // Names come in the adapter's order, which is the order shown on screen.
        for (File file : ((FileAdapter) ((RecyclerView) screen.findViewById(R.id.thisPCRV)).getAdapter()).getFiles()) {
            names.add(file.getName());
        }
        return names;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void opensAfterThePermissionThenTilesAndSidebarOpenFolders() {
        ThisPCActivity denied = openFromTaskbar(R.id.fileManagerBtn, ThisPCActivity.class, false);
        // The same request code is passed back. A denial finishes the screen and shows a toast.
        assertEquals(652, shadowOf(denied).getLastRequestedPermission().requestCode);
        denied.onRequestPermissionsResult(652, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
        assertEquals("Storage Permission denied . Cannot continue without Storage Permissions", ShadowToast.getTextOfLatestToast());

        ThisPCActivity pc = openFromTaskbar(R.id.fileManagerBtn, ThisPCActivity.class, true);
        // The first screen, titled Home, shows before any folder is opened.
        assertEquals(View.VISIBLE, pc.findViewById(R.id.myPCFirstScreen).getVisibility());
        assertEquals("Home", text(pc, R.id.computerTitle));
        ExpandableListView sidebar = pc.findViewById(R.id.expandableListView);
        assertEquals(Arrays.asList("Bookmarks", "Computer", "Devices"), Arrays.asList(sidebar.getExpandableListAdapter().getGroup(0),
                sidebar.getExpandableListAdapter().getGroup(1), sidebar.getExpandableListAdapter().getGroup(2)));

        pc.findViewById(R.id.documentFolder).performClick();
        // Documents did not exist beforehand, so opening the tile creates the folder.
        assertTrue(storage("Documents").isDirectory());
        assertEquals(storage("Documents"), pc.currentFolder);
        assertEquals(View.GONE, pc.findViewById(R.id.myPCFirstScreen).getVisibility());

        // Bookmarks > Music: the public music folder (Robolectric keeps public folders apart from the storage root).
        sidebar.performItemClick(null, sidebar.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2)), 0);
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), pc.currentFolder);
        // Devices > Local Disk (C:): the storage root.
        sidebar.performItemClick(null, sidebar.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
        assertEquals(Environment.getExternalStorageDirectory(), pc.currentFolder);
    }

    @Test
    public void browsesFoldersWithBreadcrumbsBackForwardAndReload() throws IOException {
        // The hidden ".secret" is left out by default, and folders come before files.
        write("Documents/zeta.txt", "z");
        write("Documents/Beta/inner.txt", "i");
        write("Documents/alpha.txt", "a");
        write("Documents/.secret", "s");
        storage("Documents/Alpha").mkdirs();
        ThisPCActivity pc = openFromTaskbar(R.id.fileManagerBtn, ThisPCActivity.class, true);
        pc.findViewById(R.id.documentFolder).performClick();
        assertEquals(Arrays.asList("Alpha", "Beta", "alpha.txt", "zeta.txt"), listed(pc));
        // The count excludes the hidden file: 4 items, not 5.
        assertEquals("4 items", text(pc, R.id.totalItemsCount));

        PreferenceHelper.putBoolean(pc, "pref_show_hidden_files", true);
        pc.findViewById(R.id.reloadFileManager).performClick();
        // Once hidden files are shown, ".secret" appears after the folders and before "alpha.txt".
        assertEquals(Arrays.asList("Alpha", "Beta", ".secret", "alpha.txt", "zeta.txt"), listed(pc));

        // Row 1 is Beta.
        row(pc, 1).performClick();
        assertEquals(storage("Documents/Beta"), pc.currentFolder);
        assertEquals(Arrays.asList("inner.txt"), listed(pc));
        ViewGroup crumbs = pc.findViewById(R.id.navigationDynamicLayoutContainer);
        View last = crumbs.getChildAt(crumbs.getChildCount() - 1);
        assertEquals("Beta", ((TextView) last.findViewById(R.id.textView)).getText().toString());
        // The third crumb from the end opens the storage root, whose own crumb then reads
        // "Internal Storage".
        crumbs.getChildAt(crumbs.getChildCount() - 3).performClick();
        assertEquals(Environment.getExternalStorageDirectory(), pc.currentFolder);
        assertEquals("Internal Storage", ((TextView) crumbs.getChildAt(crumbs.getChildCount() - 1).findViewById(R.id.textView)).getText().toString());

        pc.findViewById(R.id.documentFolder).performClick();
        row(pc, 1).performClick();
        // Back and forward step through the history: Documents, then Beta again.
        pc.findViewById(R.id.myPCBackButton).performClick();
        assertEquals(storage("Documents"), pc.currentFolder);
        pc.findViewById(R.id.myPCForwardButton).performClick();
        assertEquals(storage("Documents/Beta"), pc.currentFolder);
        // Two back presses go Beta, then Documents, then the root. The third shows the first
        // screen, and only the fourth finishes the activity.
        pc.onBackPressed();
        pc.onBackPressed();
        assertEquals(Environment.getExternalStorageDirectory(), pc.currentFolder);
        pc.onBackPressed();
        assertEquals(View.VISIBLE, pc.findViewById(R.id.myPCFirstScreen).getVisibility());
        assertFalse(pc.isFinishing());
        pc.onBackPressed();
        assertTrue(pc.isFinishing());
    }

    @Test
    public void viewModeGridColumnsSidebarWidthAndWindowButtons() {
        ThisPCActivity pc = openFromTaskbar(R.id.fileManagerBtn, ThisPCActivity.class, true);
        pc.findViewById(R.id.documentFolder).performClick();
        RecyclerView list = pc.findViewById(R.id.thisPCRV);
        // GridLayoutManager extends LinearLayoutManager, so the second check is what proves list
        // mode.
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager && !(list.getLayoutManager() instanceof GridLayoutManager));
        pc.findViewById(R.id.switchToGridView).performClick();
        assertEquals(View.VISIBLE, pc.findViewById(R.id.gridSizeHelper).getVisibility());
        SeekBar columns = pc.findViewById(R.id.spanCountSeekbar);
        // The stored listener is called directly with fromUser true, as a drag would call it.
        // Progress 67 gives 3 columns.
        shadowOf(columns).getOnSeekBarChangeListener().onProgressChanged(columns, 67, true);
        assertEquals("3", text(pc, R.id.spanCurrentCount));
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        pc.findViewById(R.id.spanCountWindowCloseBtn).performClick();
        assertEquals(View.GONE, pc.findViewById(R.id.gridSizeHelper).getVisibility());

        pc.findViewById(R.id.quickAccessWidthPanelTV).performClick();
        assertEquals(View.VISIBLE, pc.findViewById(R.id.quickAccessSizeHelper).getVisibility());
        SeekBar width = pc.findViewById(R.id.QuickAccessWidthSelectorDialogSeekbar);
        // Only the direction of the change is checked: the width must grow.
        int before = pc.findViewById(R.id.inner_secondary).getLayoutParams().width;
        shadowOf(width).getOnSeekBarChangeListener().onProgressChanged(width, 50, true);
        int sidebarWidth = pc.findViewById(R.id.inner_secondary).getLayoutParams().width;
        assertTrue(sidebarWidth > before);
        pc.findViewById(R.id.QuickAccessWidthSelectorDialogCloseBtn).performClick();
        assertEquals(View.GONE, pc.findViewById(R.id.quickAccessSizeHelper).getVisibility());

        // Both screens read the stored mode, columns and width.
        RecycleBinActivity bin = openFromTaskbar(R.id.recyclebinBtn, RecycleBinActivity.class, true);
        // The 3 columns chosen in This PC carry over to the bin screen.
        assertEquals(3, ((GridLayoutManager) ((RecyclerView) bin.findViewById(R.id.thisPCRV)).getLayoutManager()).getSpanCount());
        assertEquals("50 %", text(bin, R.id.quickAccessWidthPanelTV));
        assertEquals(sidebarWidth, bin.findViewById(R.id.inner_secondary).getLayoutParams().width);
        // Switching back to list view in the bin screen also changes a newly opened This PC.
        bin.findViewById(R.id.switchToListView).performClick();
        ThisPCActivity again = openFromTaskbar(R.id.fileManagerBtn, ThisPCActivity.class, true);
        assertFalse(((RecyclerView) again.findViewById(R.id.thisPCRV)).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(sidebarWidth, again.findViewById(R.id.inner_secondary).getLayoutParams().width);

        // Maximise toggles the decor view's flags between two values on each click.
        pc.findViewById(R.id.maximiseMinimiseActivity).performClick();
        assertEquals(1798, pc.getWindow().getDecorView().getSystemUiVisibility());
        pc.findViewById(R.id.maximiseMinimiseActivity).performClick();
        assertEquals(1794, pc.getWindow().getDecorView().getSystemUiVisibility());
        pc.findViewById(R.id.MinimiseActivity).performClick();
        // Minimise starts the launcher's home screen and leaves This PC running. Only close
        // finishes it.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), pc.getPackageManager().resolveActivity(home, 0).activityInfo.name);
        assertFalse(pc.isFinishing());
        pc.findViewById(R.id.closeActivity).performClick();
        assertTrue(pc.isFinishing());
    }

    @Test
    public void clicksSoundOnlyWhenTheSettingIsOn() {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every media player created from here on.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Every source gets a 100 ms duration and no preparation delay, so a player can start
        // without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ThisPCActivity pc = openFromTaskbar(R.id.fileManagerBtn, ThisPCActivity.class, true);
        pc.findViewById(R.id.documentFolder).performClick();
        // While the setting is off, every player created during opening stays idle.
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
        }
        PreferenceHelper.putBoolean(pc, "play_click_sound", true);
        pc.findViewById(R.id.reloadFileManager).performClick();
        // With the setting on, the reload click starts exactly one player.
        int started = 0;
        for (ShadowMediaPlayer player : players) {
            started += player.getState() == ShadowMediaPlayer.State.STARTED ? 1 : 0;
        }
        assertEquals(1, started);
    }
}
