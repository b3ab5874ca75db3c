/*
 * Dialogs that act on a ThisPCActivity: they read its currentFolder, and after a rename or new
 * folder they call hideSelectionMenu and loadFolder so the list is rebuilt from disk. The
 * properties dialog finds a folder's size by walking it recursively on the calling thread, so a
 * large tree delays the dialog.
 */
package com.jaldavia.ubuntulauncher.helpers;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Toast;

import com.jaldavia.ubuntulauncher.thisPC.ThisPCActivity;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The rename, new folder and properties dialogs of This PC. Rename and new folder reload the
 * current folder afterwards.
 */
public class FileOps {

    public static void showRenameDialog(File file, ThisPCActivity host) {
        showNameDialog(host, "Rename", file.getName(), file);
    }

    public static void showNewFolderDialog(ThisPCActivity host) {
        showNameDialog(host, "New folder", "New folder", null);
    }

    /**
     * Asks for a name in the current folder; renamed is the file to rename, or null to create a
     * folder. An existing name is refused.
     */
    private static void showNameDialog(final ThisPCActivity host, String title, String name, final File renamed) {
        // Single line, so Enter cannot put a line break into the name. The current name, or "New
        // folder", is prefilled.
        final EditText input = new EditText(host);
        input.setSingleLine();
        input.setText(name);
        new AlertDialog.Builder(host)
                .setTitle(title)
                .setView(input)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File target = new File(host.currentFolder, input.getText().toString());
                        // The || short-circuits: an existing target is refused before mkdirs or
                        // renameTo runs. Otherwise a false result from either one also shows the
                        // toast.
                        if (target.exists() || !(renamed == null ? target.mkdirs() : renamed.renameTo(target))) {
                            Toast.makeText(host, "Cannot use this name", Toast.LENGTH_SHORT).show();
                        }
                        // Runs after success and failure alike, so the list always matches the
                        // disk.
                        host.hideSelectionMenu();
                        host.loadFolder(host.currentFolder.toString());
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public static void showProperties(ThisPCActivity host, ArrayList<File> files) {
        // Needs at least one file; when several are selected, only the first is described.
        File file = files.get(0);
        new AlertDialog.Builder(host)
                .setTitle("Properties")
                .setMessage("Name: " + file.getName()
                        + "\nType: " + (file.isDirectory() ? "Folder" : "File")
                        + "\nLocation: " + file.getParent()
                        + "\nSize: " + FileSizeFormatter.format(sizeOf(file))
                        + "\nModified: " + DateFormat.getDateTimeInstance().format(new Date(file.lastModified())))
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Bytes of a file, or of everything inside a folder.
     */
    public static long sizeOf(File file) {
        // listFiles gives null for a plain file, and for a folder it cannot read, which ends the
        // recursion with that file's length. An empty folder gives 0.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
