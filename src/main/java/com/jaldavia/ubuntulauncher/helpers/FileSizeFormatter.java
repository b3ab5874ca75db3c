/*
 * Formats byte counts with one decimal in binary units, and minimises by starting the home screen.
 */
package com.jaldavia.ubuntulauncher.helpers;

import android.content.Context;
import android.content.Intent;

import java.util.Locale;

/**
 * Readable file sizes, and the file manager's minimise button.
 */
public class FileSizeFormatter {

    /**
     * For example 1288490 gives "1.2 MB".
     */
    public static String format(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        // The exponent of 1024: for 1288490 the log ratio is about 2.03, so unit is 2, and 1288490
        // / 1048576 ≈ 1.23 is shown as 1.2. Letter index 1 is 'M'. Counts below 1024 return
        // earlier, so unit is at least 1; Long.MAX_VALUE reaches 6, 'E'. Locale.US keeps the
        // decimal point a dot.
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %cB", bytes / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }

    /**
     * Shows the home screen; the window stays open behind it. The caller passes the application
     * context, hence the new-task flag.
     */
    public static void minimiseWindow(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
    }

    public static void minimiseApp(Context context) {
        minimiseWindow(context);
    }
}
