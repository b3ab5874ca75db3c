/*
 * Exercises This PC's file menu on real files in Robolectric's external storage, opening the
 * Documents folder through ThisPCTest's taskbar helper. File work runs as AsyncTasks. holdTasks
 * reroutes their executor into a list, so a test can inspect a progress dialog before any file
 * changes, and runTasks then drains that list and idles the main looper so results reach the
 * screen. press, click and answer drive the newest dialog and the menu items. RecycleBinTest
 * reuses these package-private helpers.
 */
package com.jaldavia.ubuntulauncher.files;

import static com.jaldavia.ubuntulauncher.files.ThisPCTest.listed;
import static com.jaldavia.ubuntulauncher.files.ThisPCTest.openFromTaskbar;
import static com.jaldavia.ubuntulauncher.files.ThisPCTest.row;
import static com.jaldavia.ubuntulauncher.files.ThisPCTest.storage;
import static com.jaldavia.ubuntulauncher.files.ThisPCTest.text;
import static com.jaldavia.ubuntulauncher.files.ThisPCTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.thisPC.FileAdapter;
import com.jaldavia.ubuntulauncher.thisPC.ThisPCActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** This PC's menu on the selected files: selection, copy, cut and paste, delete, rename, new folder, properties, share. */
@RunWith(RobolectricTestRunner.class)
public class FileOpsTest {

    /** The file tasks started from now on wait here until the test runs them. */
    static List<Runnable> holdTasks() {
        List<Runnable> tasks = new ArrayList<>();
        // The override applies to every task started afterwards, so a test must keep passing this
        // same list to runTasks.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        return tasks;
    }

    static void runTasks(List<Runnable> tasks) {
        // Tasks are removed from the front, so they run in the order they were queued. A task that
        // queues another one during its run is drained by the same loop.
        while (!tasks.isEmpty()) {
            tasks.remove(0).run();
        }
        // Idling afterwards runs the main-thread callbacks the tasks posted, such as dismissing
        // the progress dialog and refreshing the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(ThisPCActivity pc, int menuItem) {
        // Asserting the item is enabled first makes a disabled item fail the test, instead of
        // allowing a click that does nothing.
        assertTrue(pc.findViewById(menuItem).isEnabled());
        pc.findViewById(menuItem).performClick();
    }

    static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Storage permissions are granted, so the screen opens straight to its first screen before the
     * documents tile is clicked.
     */
    static ThisPCActivity openDocuments() {
        ThisPCActivity pc = openFromTaskbar(R.id.fileManagerBtn, ThisPCActivity.class, true);
        pc.findViewById(R.id.documentFolder).performClick();
        return pc;
    }

    private static List<String> selected(ThisPCActivity pc) {
        List<String> names = new ArrayList<>();
        for (File file : ((FileAdapter) ((RecyclerView) pc.findViewById(R.id.thisPCRV)).getAdapter()).getSelectedItems()) {
            names.add(file.getName());
        }
        return names;
    }

    private static List<Boolean> enabled(ThisPCActivity pc, int... items) {
        List<Boolean> states = new ArrayList<>();
        for (int item : items) {
            states.add(pc.findViewById(item).isEnabled());
        }
        return states;
    }

    /**
     * The order here fixes the order of every nine-entry expected list: cut, copy, paste, share,
     * delete, rename, new folder, properties, select all.
     */
    private static final int[] MENU = {R.id.cutLayout, R.id.copyLayout, R.id.pasteLayout, R.id.shareLayout, R.id.deleteLayout,
            R.id.renameLayout, R.id.newFolderLayout, R.id.propertiesLayout, R.id.selectAllLayout};
    private static final Boolean T = true;
    private static final Boolean F = false;

    @Test
    public void selectionCountAndMenuFollowTheSelection() throws IOException {
        storage("Documents/Alpha").mkdirs();
        write("Documents/a.txt", "a");
        write("Documents/b.txt", "b");
        ThisPCActivity pc = openDocuments();
        // With nothing selected, only new folder and select all are enabled.
        assertEquals(Arrays.asList(F, F, F, F, F, F, T, F, T), enabled(pc, MENU));

        row(pc, 1).performLongClick();
        assertEquals("1 item selected", text(pc, R.id.selectedCount));
        // A single selection enables everything except paste, because nothing has been copied yet.
        assertEquals(Arrays.asList(T, T, F, T, T, T, T, T, T), enabled(pc, MENU));
        row(pc, 0).performLongClick();
        assertEquals("2 items selected", text(pc, R.id.selectedCount));
        // With two selected, share, rename and properties also turn off.
        assertEquals(Arrays.asList(T, T, F, F, T, F, T, F, T), enabled(pc, MENU));

        // Rows 0 (Alpha) and 1 (a.txt) were selected, so inverting leaves only b.txt.
        click(pc, R.id.invertSelectionLayout);
        assertEquals(Arrays.asList("b.txt"), selected(pc));
        assertEquals("1 item selected", text(pc, R.id.selectedCount));
        click(pc, R.id.selectAllLayout);
        assertEquals(Arrays.asList("Alpha", "a.txt", "b.txt"), selected(pc));
        assertEquals("3 items selected", text(pc, R.id.selectedCount));
        click(pc, R.id.selectNoneLayout);
        assertEquals(Arrays.asList(), selected(pc));
        assertEquals(Arrays.asList(F, F, F, F, F, F, T, F, T), enabled(pc, MENU));

        // A reload drops the selection, so delete takes only what is selected afterwards.
        List<Runnable> tasks = holdTasks();
        // The list reads Alpha, a.txt, b.txt. a.txt is selected and the reload clears it, so only
        // b.txt (row 2) is deleted, leaving Alpha and a.txt.
        row(pc, 1).performLongClick();
        pc.findViewById(R.id.reloadFileManager).performClick();
        row(pc, 2).performLongClick();
        click(pc, R.id.deleteLayout);
        press(DialogInterface.BUTTON_POSITIVE);
        runTasks(tasks);
        assertEquals(Arrays.asList("Alpha", "a.txt"), listed(pc));
    }

    @Test
    public void copyOrCutThenPasteInAnotherFolder() throws IOException {
        write("Documents/notes.txt", "hello");
        storage("Documents/Target").mkdirs();
        ThisPCActivity pc = openDocuments();
        List<Runnable> tasks = holdTasks();

        row(pc, 1).performLongClick();
        click(pc, R.id.copyLayout);
        // After copy the status line counts clipboard files instead of the selection.
        assertEquals("1 file in clipboard", text(pc, R.id.selectedCount));
        // Folders list first, so row 0 is Target; clicking it opens the folder.
        row(pc, 0).performClick();
        assertEquals(storage("Documents/Target"), pc.currentFolder);
        click(pc, R.id.pasteLayout);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The dialog already shows its summary while the copy task is still queued.
        assertEquals("Copying 1 item to Target", dialogText(progress, R.id.taskSummary));
        runTasks(tasks);
        assertFalse(progress.isShowing());
        // "hello" is 5 bytes, so one item of 5 B is done.
        assertEquals("1 (5 B)", dialogText(progress, R.id.currentPastingDoneInSize));
        assertEquals("hello", new String(Files.readAllBytes(storage("Documents/Target/notes.txt").toPath())));
        assertTrue(storage("Documents/notes.txt").exists());
        assertEquals(Arrays.asList("notes.txt"), listed(pc));
        // After the paste, the clipboard line is cleared.
        assertEquals("", text(pc, R.id.selectedCount));

        // Back returns to Documents, where notes.txt is still row 1, below Target.
        pc.onBackPressed();
        row(pc, 1).performLongClick();
        click(pc, R.id.cutLayout);
        row(pc, 0).performClick();
        click(pc, R.id.pasteLayout);
        runTasks(tasks);
        assertFalse(storage("Documents/notes.txt").exists());
        // Target already holds the copied notes.txt, so the cut file arrives renamed as "notes
        // (2).txt" and the source is removed.
        assertEquals(Arrays.asList("notes (2).txt", "notes.txt"), listed(pc));
    }

    @Test
    public void deleteToTheBinOrPermanentlyWithProgressAndCancel() throws IOException {
        write("Documents/old.txt", "old");
        write("Documents/Folder/one.txt", "one");
        write("Documents/Folder/two.txt", "two");
        write("Documents/keep.txt", "keep");
        ThisPCActivity pc = openDocuments();
        List<Runnable> tasks = holdTasks();

        // The rows are Folder, keep.txt, old.txt, so row 2 is old.txt.
        row(pc, 2).performLongClick();
        click(pc, R.id.deleteLayout);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete this file?", dialogText(confirm, android.R.id.message));
        press(DialogInterface.BUTTON_POSITIVE);
        runTasks(tasks);
        assertFalse(storage("Documents/old.txt").exists());
        // A default delete moves the file into "WX Launcher/Recycle Bin" under the storage root.
        assertTrue(storage("WX Launcher/Recycle Bin/old.txt").exists());
        assertEquals(Arrays.asList("Folder", "keep.txt"), listed(pc));

        // With permanent delete on and this flag false, no confirmation appears. The newest dialog
        // right after the click is already the progress dialog.
        PreferenceHelper.putBoolean(pc, "delete_permanently", true);
        PreferenceHelper.putBoolean(pc, "delete_confirmation_shown", false);
        row(pc, 0).performLongClick();
        click(pc, R.id.deleteLayout);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("Permanently Deleting 1 item from Documents", dialogText(progress, R.id.taskSummary));
        runTasks(tasks);
        assertFalse(storage("Documents/Folder").exists());
        // Folder holds one.txt and two.txt, 3 bytes each, so 2 items of 6 B are done and nothing
        // remains.
        assertEquals("2 (6 B)", dialogText(progress, R.id.currentPastingDoneInSize));
        assertEquals("0 (0 B)", dialogText(progress, R.id.currentPastingRemainingInSize));
        assertEquals(100, ((SeekBar) progress.findViewById(R.id.paste_progress)).getProgress());
        assertFalse(progress.isShowing());
        assertEquals(Arrays.asList("keep.txt"), listed(pc));

        // keep.txt is now the only row.
        row(pc, 0).performLongClick();
        click(pc, R.id.deleteLayout);
        progress = ShadowDialog.getLatestDialog();
        // Cancel asks for confirmation in a second dialog. Confirming before the queued task runs
        // leaves keep.txt in place.
        progress.findViewById(R.id.cancelTask).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmCancelTask).performClick();
        runTasks(tasks);
        assertEquals("Cancelled Task", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        assertTrue(storage("Documents/keep.txt").exists());
    }

    /**
     * Searches the view tree depth-first and returns the first EditText it finds, or null. A view
     * that is not a ViewGroup ends the loop at once.
     */
    private static EditText field(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void answer(String name) {
        // Looks in the newest dialog's whole window, so it finds the field wherever the dialog's
        // layout puts it.
        field(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(name);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void renameNewFolderPropertiesAndShare() throws IOException {
        // "12345" is 5 bytes, which the properties text later shows as "Size: 5 B".
        write("Documents/draft.txt", "12345");
        ThisPCActivity pc = openDocuments();

        row(pc, 0).performLongClick();
        click(pc, R.id.renameLayout);
        // No tasks are held in this case, so the rename and new folder take effect before the
        // checks.
        answer("final.txt");
        assertTrue(storage("Documents/final.txt").exists());
        click(pc, R.id.newFolderLayout);
        answer("Projects");
        assertTrue(storage("Documents/Projects").isDirectory());
        // The new folder lists ahead of the file, which moves final.txt to row 1.
        assertEquals(Arrays.asList("Projects", "final.txt"), listed(pc));

        row(pc, 1).performLongClick();
        click(pc, R.id.propertiesLayout);
        String properties = dialogText(ShadowDialog.getLatestDialog(), android.R.id.message);
        assertTrue(properties, properties.contains("Name: final.txt") && properties.contains("Size: 5 B"));

        click(pc, R.id.shareLayout);
        Intent chooser = shadowOf(pc).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send-multiple intent even when only one file is shared.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        Uri shared = send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        // The file is shared through the app's FileProvider authority. Reading the Uri back
        // through the content resolver returns the file's bytes.
        assertEquals("com.jaldavia.ubuntulauncher.fileprovider", shared.getAuthority());
        assertEquals("12345", new String(pc.getContentResolver().openInputStream(shared).readAllBytes()));
    }
}
