/*
 * Callback that passes both the tapped row's position and its file.
 */
package com.jaldavia.ubuntulauncher.listeners;

import java.io.File;

/**
 * Told when a file in a list is tapped in selection mode.
 */
public interface SelectionListener {
    void toggleSelection(int position, File file);
}
