/*
 * Sorts the given list in place with a case-insensitive name comparator and returns the same list
 * object.
 */
package com.jaldavia.ubuntulauncher.thisPC;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Orders the entries of a folder listing by name, ignoring case. The screens sort folders and files
 * separately and show the folders first.
 */
public class FileSorter {

    public static ArrayList<File> sort(Context context, ArrayList<File> files) {
        // Collections.sort is stable, so names that differ only in case, such as Notes and notes,
        // keep their input order.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return files;
    }
}
