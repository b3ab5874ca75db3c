/*
 * Copies a list of files and folders into one folder on an AsyncTask while a dialog at the bottom
 * of the screen shows progress. onPreExecute builds the dialog on the UI thread. doInBackground
 * first walks every tree to total the file count and bytes, then copies each top-level item under
 * a free name, publishing progress after each file. A confirmed cancel stops the work between
 * files. Either way the task ends by closing both dialogs and calling onFinished. Subclasses
 * change the wording, the per-item transfer and the completion call.
 */
package com.jaldavia.ubuntulauncher.tasks;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.FileSizeFormatter;
import com.jaldavia.ubuntulauncher.listeners.FileOperationListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Copies the staged files and folders into the destination folder in the background, with the
 * bottom progress dialog and cancel confirmation that FileDeleteTask uses. Completed or cancelled,
 * it ends in the listener's OnFileCopied, which reloads the folder. PasteFilesTask moves instead.
 */
public class CopyFilesTask extends AsyncTask<Void, Void, Void> {
    protected Activity activity;
    protected FileOperationListener listener;
    private ArrayList<File> files;
    private File destination;
    private Dialog progressDialog;
    private Dialog cancelDialog;
    /**
     * The totals are filled by the counting pass, and the done values grow as files finish. All
     * four are written on the worker thread and read in onProgressUpdate.
     */
    private int totalCount = 0;
    private int doneCount = 0;
    private long totalBytes = 0;
    private long doneBytes = 0;
    /**
     * Path shown in the details panel; it stays empty until the first file has been copied.
     */
    private String currentPath = "";

    public CopyFilesTask(Activity activity, FileOperationListener listener, ArrayList<File> files, File destination) {
        this.activity = activity;
        this.listener = listener;
        this.files = files;
        this.destination = destination;
    }

    /**
     * A free name for name in dir: the name itself, else "name (2).ext", "name (3).ext" and so on,
     * so nothing already there is overwritten.
     */
    public static File target(File dir, String name) {
        // Example: "photo.jpg" splits into "photo" and ".jpg". A name with no dot, or one whose
        // only dot is at index 0 such as ".nomedia", keeps the whole name as the base with no
        // extension, giving ".nomedia (2)".
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        File target = new File(dir, name);
        // Numbering starts at 2, so the first clash for "a.txt" gives "a (2).txt".
        for (int i = 2; target.exists(); i++) {
            target = new File(dir, base + " (" + i + ")" + extension);
        }
        return target;
    }

    /**
     * Verb for the summary line, e.g. "Copying 3 items to Music"; a subclass returns its own verb.
     */
    protected String getAction() {
        return "Copying";
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new Dialog(activity);
        progressDialog.setContentView(R.layout.paste_dialog_layout);
        // Back is not allowed to close the dialog; the key listener below routes it to the
        // confirmation instead.
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.getWindow().setBackgroundDrawable(null);
        progressDialog.getWindow().setGravity(Gravity.BOTTOM);
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setText(R.id.taskSummary, getAction() + " " + files.size() + (files.size() == 1 ? " item to " : " items to ") + destination.getName());
        progressDialog.findViewById(R.id.paste_progress).setEnabled(false);
        final ImageView toggleView = (ImageView) progressDialog.findViewById(R.id.toggleCurrentView);
        toggleView.setImageResource(R.drawable.ic_keyboard_arrow_up_white_18dp);
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View panel = progressDialog.findViewById(R.id.toggleCurrentViewPanel);
                boolean show = panel.getVisibility() != View.VISIBLE;
                panel.setVisibility(show ? View.VISIBLE : View.GONE);
                setText(R.id.toggleCurrentViewStatus, show ? "Fewer details" : "More details");
                toggleView.setImageResource(show ? R.drawable.ic_keyboard_arrow_down_white_18dp : R.drawable.ic_keyboard_arrow_up_white_18dp);
            }
        });
        View.OnClickListener cancelClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCancelDialog();
            }
        };
        progressDialog.findViewById(R.id.cancelTask).setOnClickListener(cancelClick);
        progressDialog.findViewById(R.id.closeActivity).setOnClickListener(cancelClick);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    showCancelDialog();
                }
                // Back is consumed on both the down and the up event, but only the down event
                // opens the confirmation.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // Called directly on the UI thread so every field shows zero before the background work
        // starts.
        onProgressUpdate();
    }

    private void showCancelDialog() {
        // A new dialog is made on each request. The field holds the latest one so that finish can
        // close it if the task ends while it is open.
        cancelDialog = new Dialog(activity);
        cancelDialog.setCancelable(false);
        cancelDialog.setContentView(R.layout.confirm_cancel_layout);
        cancelDialog.findViewById(R.id.cancelBackPress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
            }
        });
        cancelDialog.findViewById(R.id.confirmCancelTask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
                setText(R.id.currentStatusOfTask, "Cancelling ");
                // cancel(true) also interrupts the worker thread. The loops see isCancelled
                // between files, and AsyncTask then runs onCancelled instead of onPostExecute.
                cancel(true);
            }
        });
        cancelDialog.show();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Counted here, off the UI thread, since a large tree takes long to walk.
        for (File f : files) {
            count(f, false);
        }
        publishProgress();
        for (File f : files) {
            // Checked between top-level items here and between children inside copy. A file that
            // is already being copied is finished first.
            if (isCancelled()) {
                break;
            }
            try {
                // Only top-level names are made free: copying "a.txt" into its own folder gives "a
                // (2).txt". Names inside a copied folder are kept as they are.
                transfer(f, target(destination, f.getName()));
            } catch (IOException e) {
                // A failed item is logged and skipped. The remaining items still copy and the task
                // ends normally.
                e.printStackTrace();
            }
        }
        return null;
    }

    protected void transfer(File source, File target) throws IOException {
        copy(source, target);
    }

    /**
     * Copies a file, or a folder with everything in it, stopping at a cancel. Each copied file
     * advances the done count and size.
     */
    protected void copy(File source, File target) throws IOException {
        if (source.isDirectory()) {
            // Made first, so even an empty source folder appears at the target.
            target.mkdirs();
            File[] children = source.listFiles();
            // A folder that cannot be listed is left empty.
            if (children == null) {
                return;
            }
            for (File child : children) {
                if (isCancelled()) {
                    return;
                }
                copy(child, new File(target, child.getName()));
            }
        } else {
            // Kept for the progress update that is published once this file has finished.
            currentPath = source.getPath();
            InputStream in = new FileInputStream(source);
            OutputStream out = new FileOutputStream(target);
            try {
                // Copies in 64 KiB chunks. read on a non-empty buffer returns -1 only at the end
                // and never 0, so "> 0" stops exactly at end of stream.
                byte[] buffer = new byte[65536];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            // Adds this one file to the done totals: one more file and its length.
            count(source, true);
            publishProgress();
        }
    }

    /**
     * Adds the files under f to the totals, or to what is done.
     */
    protected void count(File f, boolean done) {
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            // A folder that cannot be listed adds nothing.
            if (children == null) {
                return;
            }
            for (File child : children) {
                count(child, done);
            }
        } else if (done) {
            doneCount++;
            doneBytes += f.length();
        } else {
            totalCount++;
            totalBytes += f.length();
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        // The percentage is by bytes, not files, and uses long arithmetic before the cast: 750 of
        // 3000 bytes gives 750*100/3000 = 25. A tree of only empty files has zero total bytes and
        // stays at 0%.
        int percent = totalBytes == 0 ? 0 : (int) (doneBytes * 100 / totalBytes);
        ((SeekBar) progressDialog.findViewById(R.id.paste_progress)).setProgress(percent);
        setText(R.id.currentPastingDonePercentageTitle, percent + "% complete");
        setText(R.id.currentPastingDonePercentage, percent + "% complete");
        setText(R.id.currentPastingDoneInSize, doneCount + " (" + FileSizeFormatter.format(doneBytes) + ")");
        // Remaining is total minus done. Example: 10 files of 3000 bytes with 4 done at 750 bytes
        // shows 6 files and 2250 bytes.
        setText(R.id.currentPastingRemainingInSize, (totalCount - doneCount) + " (" + FileSizeFormatter.format(totalBytes - doneBytes) + ")");
        setText(R.id.currentFilePathPasting, currentPath);
    }

    private void setText(int id, String text) {
        ((TextView) progressDialog.findViewById(id)).setText(text);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        finish();
    }

    @Override
    protected void onCancelled() {
        Toast.makeText(activity, "Cancelled Task", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Shared by normal completion and cancellation, so the listener is told in both cases.
     */
    private void finish() {
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
        progressDialog.dismiss();
        onFinished();
    }

    protected void onFinished() {
        listener.OnFileCopied();
    }
}
