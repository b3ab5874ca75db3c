/*
 * Static helpers used across screens: thin wrappers over Log and ImageView, and a confirm-dialog
 * builder that leaves the OK action to the caller. It also has a show method that keeps the
 * activity's system-bar state, and mail intents that prefill a subject and device details. Many
 * methods only forward to another with the same arguments, so changing the target changes them
 * all.
 */
package com.jaldavia.ubuntulauncher.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldavia.ubuntulauncher.R;

/**
 * Dialogs, icons and log lines shared by the launcher's screens.
 */
public class DialogHelper {

    public static void log(String tag, String message) {
        // Debug level; logException below logs at error level.
        Log.d(tag, message);
    }

    public static void logMessage(String tag, String message) {
        log(tag, message);
    }

    public static void logException(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Sets the image at once on the calling thread; no caching or background loading happens here.
     */
    public static void loadIcon(Context context, int drawableRes, ImageView view) {
        view.setImageResource(drawableRes);
    }

    public static void loadIcon(Context context, Drawable drawable, ImageView view) {
        view.setImageDrawable(drawable);
    }

    public static void loadIconResource(Context context, int drawableRes, ImageView view) {
        loadIcon(context, drawableRes, view);
    }

    public static void loadIconDrawable(Context context, Drawable drawable, ImageView view) {
        loadIcon(context, drawable, view);
    }

    public static void loadAppIcon(Context context, Drawable drawable, ImageView view) {
        loadIcon(context, drawable, view);
    }

    public static void loadDrawable(Activity activity, Drawable drawable, ImageView view) {
        loadIcon(activity, drawable, view);
    }

    public static void setWallpaper(Context context, Drawable drawable, ImageView view) {
        loadIcon(context, drawable, view);
    }

    /**
     * Shown only while the activity is not finishing. The dialog takes the activity's system UI
     * flags, so bars the activity hides stay hidden.
     */
    public static void showDialog(Activity activity, Dialog dialog) {
        // The window is made unfocusable before show, so appearing does not take focus and bring
        // back bars the activity hid. The activity's system UI flags are copied next, and the flag
        // is then cleared so the dialog can take input.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        // This step and the next also run when the activity is finishing and the dialog was never
        // shown.
        dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Builds, but does not show, a dialog with the message, a cancel button that closes it and
     * an R.id.okBtn button for the caller.
     */
    public static Dialog createConfirmDialog(Activity activity, String message) {
        final Dialog dialog = new Dialog(activity);
        // Android requires requestWindowFeature before setContentView, so these two lines must
        // stay in this order.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm);
        ((TextView) dialog.findViewById(R.id.dialogMessage)).setText(message);
        dialog.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The caller sets the R.id.okBtn listener and shows the dialog, for example through
        // showDialog.
        return dialog;
    }

    public static Dialog createConfirmationDialog(Activity activity, String message) {
        return createConfirmDialog(activity, message);
    }

    public static Dialog createMessageDialog(Activity activity, String message) {
        return createConfirmDialog(activity, message);
    }

    // Opens a new e-mail with the device in the body.
    private static void sendMail(Context context, String subject) {
        // ACTION_SENDTO with a bare mailto: URI limits the choice to e-mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + ": " + subject);
        // Two line breaks follow the device line, so the user writes below it.
        intent.putExtra(Intent.EXTRA_TEXT, "Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + "\n\n");
        // When tryStartActivity reports false, a toast is shown instead of the mail screen.
        if (!LauncherHelpers.tryStartActivity(intent, context)) {
            Toast.makeText(context, R.string.no_email_app, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showDeviceSupport(Activity activity) {
        sendMail(activity, "Device support");
    }

    public static void showFeatureRequest(Activity activity) {
        sendMail(activity, "Feature request");
    }

    public static void showBugReport(Context context) {
        sendMail(context, "Bug report");
    }

    public static void showFaq(Activity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.faq_title).setMessage(R.string.faq_text)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
