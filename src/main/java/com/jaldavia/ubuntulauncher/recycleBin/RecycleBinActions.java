/*
 * Actions on the recycle bin folder of a RecycleBinActivity: emptying it, showing its properties,
 * and moving items back out. Each item's original location is kept in a private SharedPreferences
 * file, keyed by the item's name in the bin. For that reason keepOriginalPath must run whenever an
 * item enters the bin. Emptying the bin clears every record. Restoring drops only the records of
 * items that moved back. Both end by reloading the bin view.
 */
package com.jaldavia.ubuntulauncher.recycleBin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import com.jaldavia.ubuntulauncher.helpers.FileOps;
import com.jaldavia.ubuntulauncher.helpers.FileSizeFormatter;
import com.jaldavia.ubuntulauncher.listeners.ClipboardListener;
import com.jaldavia.ubuntulauncher.tasks.CopyFilesTask;
import com.jaldavia.ubuntulauncher.thisPC.FileDeleteTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The recycle bin's menu actions. Each item moved into the bin has its original path recorded
 * under its name in the bin, and restoring moves it back there (to the storage root when nothing
 * was recorded).
 */
public class RecycleBinActions {

    private static SharedPreferences originalPaths(Context context) {
        return context.getSharedPreferences("recycle_bin_original_paths", Context.MODE_PRIVATE);
    }

    public static void keepOriginalPath(Context context, File inBin, File original) {
        // commit writes synchronously, so the record exists before the caller moves the file. A
        // later item with the same bin name replaces it.
        originalPaths(context).edit().putString(inBin.getName(), original.getPath()).commit();
    }

    /**
     * Asks, then deletes everything in the bin with FileDeleteTask's progress dialog, which
     * refreshes the bin when it ends.
     */
    public static void emptyRecycleBin(final Activity activity, int itemCount) {
        new AlertDialog.Builder(activity)
                .setTitle("Empty Recycle Bin")
                .setMessage(itemCount == 1 ? "Are you sure you want to permanently delete this item?"
                        : "Are you sure you want to permanently delete these " + itemCount + " items?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity is cast both to RecycleBinActivity and to
                        // ClipboardListener, so it must be both.
                        File bin = ((RecycleBinActivity) activity).recycleBinDir;
                        // All records are removed before the delete starts. Any item still in the
                        // bin afterwards restores to the storage root.
                        originalPaths(activity).edit().clear().apply();
                        new FileDeleteTask(activity, (ClipboardListener) activity,
                                new ArrayList<>(Arrays.asList(bin.listFiles())), bin).execute();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    public static void showRecycleBinProperties(RecycleBinActivity activity) {
        File bin = activity.recycleBinDir;
        new AlertDialog.Builder(activity)
                .setTitle("Recycle Bin properties")
                .setMessage("Location: " + bin.getPath() + "\nItems: " + (bin.listFiles() != null ? bin.listFiles().length : 0)
                        + "\nSize: " + FileSizeFormatter.format(FileOps.sizeOf(bin)))
                .setPositiveButton("OK", null)
                .show();
    }

    public static void restoreAllItems(RecycleBinActivity activity, int itemCount) {
        // Takes a snapshot of the bin's current entries and restores each of them.
        restoreSelectedItems(activity, new ArrayList<>(Arrays.asList(activity.recycleBinDir.listFiles())));
    }

    public static void restoreSelectedItems(RecycleBinActivity activity, ArrayList<File> items) {
        SharedPreferences paths = originalPaths(activity);
        for (File item : items) {
            // Example: a bin item "a.txt" with no record goes to a.txt at the storage root. With a
            // recorded path of Docs/a.txt it goes back there.
            File original = new File(paths.getString(item.getName(),
                    new File(Environment.getExternalStorageDirectory(), item.getName()).getPath()));
            original.getParentFile().mkdirs();
            // target picks a free name, so restoring onto an existing "a.txt" gives "a (2).txt".
            // If the rename fails, the file stays in the bin and keeps its record, so a later
            // restore can try again.
            if (item.renameTo(CopyFilesTask.target(original.getParentFile(), original.getName()))) {
                paths.edit().remove(item.getName()).apply();
            }
        }
        // Reloads the bin listing once, after all the moves.
        activity.onDeleteComplete();
    }
}
