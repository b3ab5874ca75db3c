/*
 * Turns the copy task into a move by overriding three hooks: the label, the per-item transfer, and
 * the finishing callback.
 */
package com.jaldavia.ubuntulauncher.tasks;

import android.app.Activity;

import com.jaldavia.ubuntulauncher.listeners.FileOperationListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Moves the cut files into the destination folder with CopyFilesTask's progress dialog, and ends in
 * the listener's OnFilesMoved. A rename moves an item at once; when it fails (another storage
 * volume) the item is copied, then deleted unless the task was cancelled.
 */
public class PasteFilesTask extends CopyFilesTask {

    public PasteFilesTask(Activity activity, FileOperationListener listener, ArrayList<File> files, File destination) {
        super(activity, listener, files, destination);
    }

    @Override
    protected String getAction() {
        return "Moving";
    }

    @Override
    protected void transfer(File source, File target) throws IOException {
        // Pasting into the folder the files were cut from leaves them where they are.
        if (source.getParentFile().equals(target.getParentFile())) {
            return;
        }
        // A successful rename relocates a whole folder tree in one step, so the moved target is
        // counted once and progress is published once for the item.
        if (source.renameTo(target)) {
            count(target, true);
            publishProgress();
        } else {
            // The source is removed only after a copy that was not cancelled, so a cancelled move
            // keeps the originals, perhaps beside a partial copy.
            copy(source, target);
            if (!isCancelled()) {
                delete(source);
            }
        }
    }

    /**
     * Works depth first, removing children before their folder, because File.delete() fails on a
     * non-empty directory. listFiles() returns null for a plain file or an unreadable folder,
     * which ends the recursion. Failed deletes are ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @Override
    protected void onFinished() {
        listener.OnFilesMoved();
    }
}
