/*
 * Permanently deletes a list of files and folders on a background thread, while a dialog at the
 * bottom of the screen shows progress and lets the user cancel. onPreExecute builds the dialog and
 * wires its buttons. doInBackground first walks every root to total the file count and bytes, then
 * deletes each root through deleteRecursive, which publishes progress after each deleted file. The
 * counters are written on the worker thread and read by UI runnables. onPostExecute, onCancelled
 * and the in-loop cancel checks all call onTaskFinished, which the finished flag limits to one run
 * that closes the dialogs and notifies the listener.
 */
package com.jaldavia.ubuntulauncher.thisPC;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.DialogHelper;
import com.jaldavia.ubuntulauncher.helpers.FileSizeFormatter;
import com.jaldavia.ubuntulauncher.listeners.ClipboardListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Stack;

public class FileDeleteTask extends AsyncTask<Void, Void, Void> {

    private WeakReference<TextView> filePathView;

    private WeakReference<TextView> percentView;
    private WeakReference<TextView> totalSizeDoneView;


    private WeakReference<TextView> summaryView;
    private WeakReference<TextView> statusTitleView;

    private WeakReference<TextView> statusView;

    private WeakReference<TextView> toggleStatusView;

    private WeakReference<TextView> percentTitleView;

    // WeakReference for progress bar
    private WeakReference<SeekBar> progressBar;

    private WeakReference<ImageView> toggleView;
    private WeakReference<Activity> activityRef;

    private WeakReference<TextView> remainingSizeView;




    private ClipboardListener callback;

    /**
     * True from onPreExecute until onTaskFinished. While it is true, the Back key and the close
     * button open the cancel confirmation instead of closing the dialog.
     */
    private boolean isRunning = true;

    private Dialog progressDialog;
    private Dialog cancelDialog;

    /**
     * Roots selected for deletion. onPreExecute reads files.get(0) and its parent, so the list
     * must hold at least one entry and that entry must have a parent folder.
     */
    private ArrayList<File> files;
    /**
     * Counts only regular files, so folders add to neither this total nor doneCount.
     */
    private int totalCount = 0;
    private int doneCount = 0;

    private File destination;


    /**
     * Set by the confirm button of the cancel dialog together with cancel(true). Every check tests
     * it alongside isCancelled(), so either one marks the run as cancelled.
     */
    private boolean cancelRequested = false;

    /**
     * Lets onTaskFinished act only once, even though several paths call it.
     */
    private boolean finished = false;

    private WeakReference<TextView> doneSizeView;

    // the total length of all files needed to delete
    private long totalBytes = 0;
    private long doneBytes = 0;

    /**
     * Whole percent of bytes done, recomputed in each onProgressUpdate.
     */
    private long percent = 0;

    /**
     * Dialog setup waits for onPreExecute, which runs on the UI thread; counting waits for
     * doInBackground.
     */
    public FileDeleteTask(Activity activity, ClipboardListener callback, ArrayList<File> files, File destination){

        activityRef = new WeakReference<>(activity);
        this.callback = callback;
        this.files = files;
        this.destination = destination;
    }


    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        isRunning = true;

        showProgressDialog();

        String summaryText;

        // The folder name comes from the first entry's parent only; for example, deleting
        // /sdcard/A/x and /sdcard/B/y shows "Permanently Deleting 2 items from A".
        if(files.size() == 1) {
            summaryText = "Permanently Deleting " + files.size() + " item from " + files.get(0).getParentFile().getName() ;

        }
        else{
            summaryText = "Permanently Deleting " + files.size() + " items from " + files.get(0).getParentFile().getName() ;
        }

        summaryView.get().setText(summaryText);

        // The status rows stay hidden until a cancel is confirmed or the task ends.
        statusTitleView.get().setVisibility(View.GONE);
        statusView.get().setVisibility(View.GONE);
        toggleStatusView.get().setText("More details");
        toggleView.get().setImageResource(R.drawable.ic_keyboard_arrow_up_white_18dp);

        // Shows or hides the detail panel; the up arrow means collapsed and the down arrow means
        // expanded.
        toggleView.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (progressDialog.findViewById(R.id.toggleCurrentViewPanel).getVisibility() == View.VISIBLE){
                    progressDialog.findViewById(R.id.toggleCurrentViewPanel).setVisibility(View.GONE);
                    toggleStatusView.get().setText("More details");
                    toggleView.get().setImageResource(R.drawable.ic_keyboard_arrow_up_white_18dp);
                }
                else {

                    progressDialog.findViewById(R.id.toggleCurrentViewPanel).setVisibility(View.VISIBLE);
                    toggleStatusView.get().setText("Fewer details");
                    toggleView.get().setImageResource(R.drawable.ic_keyboard_arrow_down_white_18dp);
                }

            }
        });



        // Key-up events are consumed, so only the Back press acts. While the task runs, Back asks
        // for confirmation; otherwise returning false leaves the key to the dialog, which
        // setCancelable(false) keeps from closing.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return true;
                else if (keyCode == KeyEvent.KEYCODE_BACK && isRunning) {


                    DialogHelper.log("MyAsyncTaskIsWorking", " KeyEvent.KEYCODE_BACK called" );
                    showCancelDialog();

                    return true;
                }

                return false;
            }
        });


      progressDialog.findViewById(R.id.cancelTask).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              showCancelDialog();
          }
      });

      // Closing during a run goes through the same confirmation; after the run it only dismisses
      // the dialog.
      progressDialog.findViewById(R.id.closeActivity).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {

              if(isRunning) {
                  showCancelDialog();
              }
              else{
                  progressDialog.dismiss();
              }
          }
      });


    }


    @SuppressLint("ClickableViewAccessibility")
    private void showProgressDialog(){

        // show() runs before the window is styled. The views are looked up once here, so the rest
        // of the task reaches them through the weak references.
        progressDialog = new Dialog(activityRef.get());
        progressDialog.setContentView(R.layout.paste_dialog_layout);
        progressDialog.show();

        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(null);
        progressDialog.getWindow().setGravity(Gravity.BOTTOM);
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        filePathView = new WeakReference<>((TextView) progressDialog.findViewById(R.id.currentFilePathPasting));
        summaryView = new WeakReference<>((TextView) progressDialog.findViewById(R.id.taskSummary));
        statusTitleView = new WeakReference<>((TextView) progressDialog.findViewById(R.id.currentStatusOfTaskTitle));
        statusView = new WeakReference<>((TextView) progressDialog.findViewById(R.id.currentStatusOfTask));
        toggleStatusView = new WeakReference<>((TextView) progressDialog.findViewById(R.id.toggleCurrentViewStatus));
        remainingSizeView = new WeakReference<>((TextView) progressDialog.findViewById(R.id.currentPastingRemainingInSize));
        percentView = new WeakReference<>((TextView) progressDialog.findViewById(R.id.currentPastingDonePercentage));
        doneSizeView = new WeakReference<>((TextView) progressDialog.findViewById(R.id.currentPastingDoneInSize));
        percentTitleView = new WeakReference<>((TextView) progressDialog.findViewById(R.id.currentPastingDonePercentageTitle));
        progressBar = new WeakReference<>((SeekBar) progressDialog.findViewById(R.id.paste_progress));
        toggleView = new WeakReference<>((ImageView) progressDialog.findViewById(R.id.toggleCurrentView));
        // The SeekBar is used for display only: it is disabled, and its touch listener returns
        // false.
        progressBar.get().setEnabled(false);

        progressBar.get().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });


    }

    public void showCancelDialog(){

        // Each call builds a new dialog and stores it in cancelDialog, so onTaskFinished can close
        // the most recent one if it is still showing.
        cancelDialog = new Dialog(activityRef.get());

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
                statusTitleView.get().setVisibility(View.VISIBLE);
                statusView.get().setVisibility(View.VISIBLE);
                statusTitleView.get().setText("Cancelling ");
                statusView.get().setText("Cancelling ");
                // Both signals are set. cancelRequested is read by the loop in doInBackground;
                // cancel(true) makes isCancelled() true, interrupts the worker, and ends the task
                // through onCancelled instead of onPostExecute.
                cancelRequested = true;
                cancel(true);


            }
        });


        cancelDialog.show();

    }



    //First parameter is matches the first parameter of AsyncTask
    // <T1, T2, T3>
    @Override
    protected Void doInBackground(Void... voids) {

        // Totals are computed before any deletion, so the percentages and remaining counts share a
        // fixed denominator.
        for (File f: files) {
            countFiles(f);
        }

        for (File f: files) {
            // Checked before each root. On a cancel, the task finishes on the UI thread and the
            // loop stops.
            if(isCancelled() || cancelRequested) {
                cancelRequested = true;
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onTaskFinished();
                    }
                });
                break;
            }


            // Both branches call deleteRecursive, which handles files and folders alike. The
            // labels are refreshed only when the whole root was removed.
            if(f.isDirectory()){

               if(deleteRecursive(f)){
                   activityRef.get().runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           doneSizeView.get().setText(doneCount + " (" + FileSizeFormatter.format(doneBytes) + ")");
                           remainingSizeView.get().setText((totalCount - doneCount) + " (" + FileSizeFormatter.format(totalBytes - doneBytes) + ")");
                           DialogHelper.log("copyFile", " pasteFilesDoneLength=" + doneBytes);
                       }
                   });
               }
            }
            else{

                if(deleteRecursive(f)) {

                    activityRef.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doneSizeView.get().setText(doneCount + " (" + FileSizeFormatter.format(doneBytes) + ")");
                            remainingSizeView.get().setText((totalCount - doneCount) + " (" + FileSizeFormatter.format(totalBytes - doneBytes) + ")");
                            DialogHelper.log("copyFile", " pasteFilesDoneLength=" + doneBytes);
                        }
                    });

                }

            }


            // Checked again after each root, so a cancel raised in the middle of a root finishes
            // at once; the break comes at the top of the next pass.
            if(isCancelled() || cancelRequested) {
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onTaskFinished();
                    }
                });
            }


        }


        return null; // passed on to onPostExecute
    }

    /**
     * Deletes children depth-first, then the folder itself. It stops at the first failure or a
     * cancel and returns false, and whatever was already deleted stays deleted. Null, or a path
     * that is neither a file nor a folder, gives false. Each deleted file advances the progress.
     */
    private boolean deleteRecursive(File dir) {
        if (dir!= null && dir.isDirectory() ) {
            String[] children = dir.list();
            // A folder that cannot be listed is only tried as it is.
            if (children == null) {
                return dir.delete();
            }
            for (String child: children) {
                // isCancelled() is tested before each child, so a cancel stops the walk between
                // entries.
                boolean success = !isCancelled() && deleteRecursive(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
            // A folder is removed only after all its children succeeded, and its removal advances
            // neither count.
            return dir.delete();
        }
        else if(dir!= null && dir.isFile()){
            // The length is read before the delete, because File.length() reports 0 once the file
            // is gone.
            long length = dir.length();
            boolean success = dir.delete();
            if (success) {
                doneCount++;
                doneBytes += length;
                publishProgress();
            }
            return success;
        }
        else {
            return false;
        }

    }

    @Override
    protected void onProgressUpdate(Void... voids) {

            super.onProgressUpdate(voids);



            // The values are converted to double so the division keeps its fraction: 750 of 1000
            // bytes gives 75. With 0 total bytes, 0/0 is NaN and the cast to long gives 0.
            double db = doneBytes;
            double tb = totalBytes;

            percent = (long)((db/tb) * 100);
            progressBar.get().setProgress((int)percent);


        // onProgressUpdate already runs on the UI thread, so this only posts the label updates to
        // a later turn of it.
        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                percentTitleView.get().setText((int)percent + "% complete");
                percentView.get().setText((int)percent + "% complete");
                doneSizeView.get().setText(doneCount + " (" + FileSizeFormatter.format(doneBytes) + ")");
                remainingSizeView.get().setText((totalCount - doneCount) + " (" + FileSizeFormatter.format(totalBytes - doneBytes) + ")");


            }
        });

    }



    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        onTaskFinished();

    }


    /**
     * A cancelled task skips onPostExecute, so the dialog is closed here when the loop ended
     * before seeing the cancel.
     */
    @Override
    protected void onCancelled() {
        onTaskFinished();
    }

    private void onTaskFinished(){


        if(!finished) {
            finished = true;
            DialogHelper.log("onPostExecuteMethod", "onPostExecuteMethod called");

            isRunning = false;

            // A cancel takes priority over a failure. A shortfall against the counted total counts
            // as a failure; for example, 8 of 10 deleted shows "Could not delete 2 of 10 files".
            if (isCancelled() || cancelRequested) {
                Toast.makeText(activityRef.get(), "Cancelled Task", Toast.LENGTH_SHORT).show();
                DialogHelper.log("onPostExecuteMethod", "inside isCancelled() || cancelTask");

                statusTitleView.get().setText("Cancelled ");
                statusView.get().setText("Cancelled ");


            } else if (doneCount < totalCount) {
                // Some files could not be deleted, for example for lack of rights.
                Toast.makeText(activityRef.get(), "Could not delete " + (totalCount - doneCount) + " of " + totalCount + " files", Toast.LENGTH_SHORT).show();
                statusTitleView.get().setText("Failed ");
                statusView.get().setText("Failed ");
            } else {
                DialogHelper.log("onPostExecuteMethod", "not inside isCancelled() || cancelTask");
                statusTitleView.get().setText("Completed ");
                statusView.get().setText("Completed ");
                progressDialog.findViewById(R.id.cancelTask).setVisibility(View.GONE);
            }

            if (cancelDialog != null && cancelDialog.isShowing()) {
                cancelDialog.dismiss();
            }

            progressDialog.dismiss();
            // The listener is called in every outcome: cancelled, failed or completed.
            callback.onDeleteComplete();

        }

    }

    // count all the files to be deleted
    private void countFiles(File root)
    {
        // Instead of the DFS, we can also do it with BFS with a queue instead
        // of a stack
        Stack<File> stack = new Stack<>();
        // An iterative depth-first walk with an explicit stack, so deep trees do not grow the call
        // stack.
        stack.push(root);

        while (!stack.isEmpty()) {
            File current = stack.pop();
            if (current.isDirectory()) {
                File[] files = current.listFiles();
                // A folder that cannot be listed adds nothing.
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    stack.push(file);
                }
            } else if (current.isFile()) {
                // Only regular files are counted; a path that is neither a file nor a folder is
                // skipped.
                totalCount++;
                System.out.println(current.getPath());
                totalBytes += current.length();
            }
        }
    }




}
