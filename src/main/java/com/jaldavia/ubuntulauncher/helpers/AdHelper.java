/*
 * Counts folder openings in a stored preference for users without the premium unlock, and shows a
 * StartApp ad at set counts; the launcher-ready hook does nothing.
 */
package com.jaldavia.ubuntulauncher.helpers;

import android.app.Activity;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.jaldavia.ubuntulauncher.ui.LauncherActivity;

public class AdHelper {


    private static void showAd(Activity activity) {
        StartAppAd.showAd(activity);
    }

    public static void onFolderOpened(Activity activity)
    {
        if(!PremiumSettings.isPremiumUnlocked(activity))
        {
            // The test runs on the value read before the increment: from a stored 0, the ad shows
            // on the eleventh call (count 10), then at counts 20, 30 and so on.
            int count = PreferenceHelper.getInt(activity, "folder_open_count", 0);

            PreferenceHelper.putInt(activity, "folder_open_count", count + 1);

            // Show an ad on every tenth folder opening, starting at the tenth
            if(count >= 10 && count % 10 == 0)
            {
                showAd(activity);
            }
        }

    }

    public static void onLauncherReady(LauncherActivity activity)
    {
    }

}
