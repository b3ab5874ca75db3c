/*
 * Two completion callbacks: one for a copy task and one for a move task.
 */
package com.jaldavia.ubuntulauncher.listeners;

/**
 * Told when a copy or a move of files has finished.
 */
public interface FileOperationListener {
    void OnFileCopied();

    void OnFilesMoved();
}
