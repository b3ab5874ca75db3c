/*
 * Fills the recycle bin by deleting every file in Documents through This PC, then opens the bin
 * screen from the home taskbar. It checks the bin's listing, properties, restore, empty and
 * sidebar navigation. FileOpsTest's held-task helpers are shared, so one task list must be passed
 * to every deleteAll and runTasks. The second case puts a plain file at the path of the bin's
 * parent folder, so the bin folder cannot exist and the screen must open empty.
 */
package com.jaldavia.ubuntulauncher.files;

import static com.jaldavia.ubuntulauncher.files.FileOpsTest.click;
import static com.jaldavia.ubuntulauncher.files.FileOpsTest.dialogText;
import static com.jaldavia.ubuntulauncher.files.FileOpsTest.holdTasks;
import static com.jaldavia.ubuntulauncher.files.FileOpsTest.openDocuments;
import static com.jaldavia.ubuntulauncher.files.FileOpsTest.press;
import static com.jaldavia.ubuntulauncher.files.FileOpsTest.runTasks;
import static com.jaldavia.ubuntulauncher.files.ThisPCTest.listed;
import static com.jaldavia.ubuntulauncher.files.ThisPCTest.openFromTaskbar;
import static com.jaldavia.ubuntulauncher.files.ThisPCTest.row;
import static com.jaldavia.ubuntulauncher.files.ThisPCTest.storage;
import static com.jaldavia.ubuntulauncher.files.ThisPCTest.text;
import static com.jaldavia.ubuntulauncher.files.ThisPCTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ExpandableListView;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.recycleBin.RecycleBinActivity;
import com.jaldavia.ubuntulauncher.thisPC.ThisPCActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** The recycle bin, opened from the taskbar's recycle-bin button, holding what This PC deleted. */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinTest {

    /**
     * Selects every row, confirms the delete, and then runs the queued moves into the bin.
     */
    private static void deleteAll(ThisPCActivity pc, List<Runnable> tasks) {
        click(pc, R.id.selectAllLayout);
        click(pc, R.id.deleteLayout);
        press(DialogInterface.BUTTON_POSITIVE);
        runTasks(tasks);
    }

    @Test
    public void listsRestoresEmptiesAndOpensThisPC() throws IOException {
        write("Documents/a.txt", "aa");
        write("Documents/b.txt", "b");
        write("Documents/c.txt", "c");
        ThisPCActivity pc = openDocuments();
        // Tasks are held only from here on, after the screen has opened.
        List<Runnable> tasks = holdTasks();
        deleteAll(pc, tasks);

        RecycleBinActivity bin = openFromTaskbar(R.id.recyclebinBtn, RecycleBinActivity.class, true);
        File binFolder = storage("WX Launcher/Recycle Bin");
        assertEquals(Arrays.asList("a.txt", "b.txt", "c.txt"), listed(bin));
        bin.findViewById(R.id.rbPropertiesLayout).performClick();
        // The sizes are "aa" + "b" + "c" = 2 + 1 + 1 = 4 B across 3 items.
        assertEquals("Location: " + binFolder + "\nItems: 3\nSize: 4 B", dialogText(ShadowDialog.getLatestDialog(), android.R.id.message));

        // Row 0 is a.txt, so only it returns to Documents.
        row(bin, 0).performLongClick();
        assertTrue(bin.findViewById(R.id.restoreSelectedItemsLayout).isEnabled());
        bin.findViewById(R.id.restoreSelectedItemsLayout).performClick();
        assertTrue(storage("Documents/a.txt").exists());
        assertEquals(Arrays.asList("b.txt", "c.txt"), listed(bin));
        // Restore all runs without draining tasks, so the files are back and the bin folder is
        // empty straight away.
        bin.findViewById(R.id.restoreAllItemsLayout).performClick();
        assertEquals(Arrays.asList("a.txt", "b.txt", "c.txt"), sorted(storage("Documents").list()));
        assertEquals(0, binFolder.list().length);

        // This PC is reloaded so it lists the restored files before select all.
        pc.findViewById(R.id.reloadFileManager).performClick();
        deleteAll(pc, tasks);
        // The bin screen is reloaded so it shows the new deletions.
        bin.findViewById(R.id.reloadFileManager).performClick();
        assertEquals("3 items", text(bin, R.id.totalItemsCount));
        bin.findViewById(R.id.emptyRBLayout).performClick();
        // Emptying asks for confirmation and runs as a held task. The bin and Documents are both
        // empty only after runTasks.
        press(DialogInterface.BUTTON_POSITIVE);
        runTasks(tasks);
        assertEquals(0, binFolder.list().length);
        assertEquals(0, storage("Documents").list().length);
        assertEquals("0 item", text(bin, R.id.totalItemsCount));

        ExpandableListView sidebar = bin.findViewById(R.id.expandableListView);
        // Group 0, child 0 of the sidebar is turned into its flat position and clicked. The intent
        // this starts opens This PC at Documents.
        sidebar.performItemClick(null, sidebar.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        ThisPCActivity opened = Robolectric.buildActivity(ThisPCActivity.class, shadowOf(bin).getNextStartedActivity()).setup().get();
        assertEquals(storage("Documents"), opened.currentFolder);
    }

    @Test
    public void opensEmptyWhenTheBinFolderCannotBeListed() throws IOException {
        // A plain file named "WX Launcher" blocks creating the "Recycle Bin" folder under it.
        write("WX Launcher", "a file where the bin's folder would go");
        RecycleBinActivity bin = openFromTaskbar(R.id.recyclebinBtn, RecycleBinActivity.class, true);
        assertEquals("0 item", text(bin, R.id.totalItemsCount));
        bin.findViewById(R.id.rbPropertiesLayout).performClick();
        assertEquals("Location: " + storage("WX Launcher/Recycle Bin") + "\nItems: 0\nSize: 0 B",
                dialogText(ShadowDialog.getLatestDialog(), android.R.id.message));
    }

    private static List<String> sorted(String[] names) {
        // Sorts in place because File.list gives no order.
        Arrays.sort(names);
        return Arrays.asList(names);
    }
}
