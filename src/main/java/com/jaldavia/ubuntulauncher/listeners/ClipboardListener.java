/*
 * A single callback that a delete task invokes once on the listening screen.
 */
package com.jaldavia.ubuntulauncher.listeners;

/**
 * Told when a file task has finished deleting, so the screen reloads its folder.
 */
public interface ClipboardListener {
    void onDeleteComplete();
}
