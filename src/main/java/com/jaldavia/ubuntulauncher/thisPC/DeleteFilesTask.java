/*
 * Treats delete as a move into the recycle bin folder, with the host acting as Activity, listener,
 * source of the staged file list and owner of the destination.
 */
package com.jaldavia.ubuntulauncher.thisPC;

import com.jaldavia.ubuntulauncher.recycleBin.RecycleBinActions;
import com.jaldavia.ubuntulauncher.tasks.PasteFilesTask;

import java.io.File;
import java.io.IOException;

/**
 * Moves the files staged in the host's filesToMove into the recycle bin folder, with the paste
 * progress dialog. Each item's original path is recorded so RecycleBinActions can put it back.
 * Ends in the host's onDeleteComplete, which reloads the folder.
 */
public class DeleteFilesTask extends PasteFilesTask {
    private ThisPCActivity host;

    public DeleteFilesTask(ThisPCActivity host) {
        super(host, host, host.filesToMove, host.recycleBinFolder);
        this.host = host;
        // Creates the bin folder before any transfer so a rename into it has a parent. Its result
        // is not checked, so an existing folder is fine.
        host.recycleBinFolder.mkdirs();
    }

    @Override
    protected void transfer(File source, File target) throws IOException {
        // The original path is stored before super.transfer runs, so it is recorded whatever
        // branch the move then takes.
        RecycleBinActions.keepOriginalPath(host, target, source);
        super.transfer(source, target);
    }

    @Override
    protected void onFinished() {
        host.onDeleteComplete();
    }
}
