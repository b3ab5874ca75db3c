/*
 * Checks the settings hub opened from the home screen. The first test clicks each hub row and
 * checks the intent it starts, then checks that the default-launcher row shows or hides according
 * to which home activity the package manager prefers. The second checks the tabbed screen's
 * titles, the tab that the type extra selects, the licences menu and the toast that follows a
 * storage grant. The third turns on hidden files and the click sound in the This PC dialog, then
 * checks that This PC lists a dot file and starts one sound.
 */
package com.jaldavia.ubuntulauncher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.jaldavia.ubuntulauncher.Home;
import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.conversion.GetUbXLauncherPro;
import com.jaldavia.ubuntulauncher.thisPC.FileAdapter;
import com.jaldavia.ubuntulauncher.thisPC.ThisPCActivity;
import com.jaldavia.ubuntulauncher.ui.LauncherActivity;
import com.jaldavia.ubuntulauncher.ui.OSlicenses;
import com.jaldavia.ubuntulauncher.ui.SetPreferenceActivity;
import com.jaldavia.ubuntulauncher.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Jobs 1 and 2: the settings hub, the tabbed settings and the This PC settings it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {

    @Test
    public void hubRowsOpenTheirTabsTheDefaultDialogTheStoreAndTheProScreen() {
        LauncherActivity home = Home.start().get();
        SettingsActivity hub = Flow.hub(home);
        // Row order is tab order: aclayout gives type 0 up to moresettings giving 5, matching the
        // tab titles checked in the next test.
        int[] rows = {R.id.aclayout, R.id.pinnedlayout, R.id.desktoplayout, R.id.othersettings, R.id.aboutsettings, R.id.moresettings};
        for (int tab = 0; tab < rows.length; tab++) {
            hub.findViewById(rows[tab]).performClick();
            Intent started = shadowOf(hub).getNextStartedActivity();
            assertEquals(SetPreferenceActivity.class.getName(), started.getComponent().getClassName());
            // The default -1 makes a missing extra fail instead of passing as tab 0.
            assertEquals(tab, started.getIntExtra("type", -1));
        }
        hub.findViewById(R.id.rateUsLayout).performClick();
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=" + hub.getPackageName(), shadowOf(hub).getNextStartedActivity().getDataString());
        hub.findViewById(R.id.removeads).performClick();
        Flow.follow(hub, GetUbXLauncherPro.class);

        // Another launcher is the default: the row shows, and its dialog opens home settings or the chooser.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.defaultLauncherView).getVisibility());
        // No preferred home activity has been set yet, so the row is expected to be visible and
        // its dialog offered.
        hub.findViewById(R.id.setAsDefaultLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // option1 must both open the system's home settings screen and show the toast.
        dialog.findViewById(R.id.option1).performClick();
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(hub).getNextStartedActivity().getAction());
        assertEquals("Select UbX Launcher as the default home", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.option2).performClick();
        // option2 starts a HOME-category intent, so the system rather than the app picks the home
        // screen.
        assertTrue(shadowOf(hub).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // This launcher is the default: the row is hidden.
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        // Registers LauncherActivity as the preferred handler of MAIN and HOME, which makes this
        // launcher the default.
        hub.getPackageManager().addPreferredActivity(homeFilter, IntentFilter.MATCH_CATEGORY_EMPTY, null, new ComponentName(hub, LauncherActivity.class));
        // A fresh hub is opened so the row's visibility is worked out after the preference exists.
        assertEquals(View.GONE, Flow.hub(home).findViewById(R.id.defaultLauncherView).getVisibility());
    }

    @Test
    public void tabbedSettingsShowSixTitledTabsOpenLicencesAndReportAStorageGrant() {
        LauncherActivity home = Home.start().get();
        SetPreferenceActivity tabs = Flow.tab(home, R.id.othersettings).get();
        TabLayout tabLayout = tabs.findViewById(R.id.tabs);
        String titles = "";
        // Every title is followed by a comma, so the expected string ends with one too.
        for (int i = 0; i < tabLayout.getTabCount(); i++) titles += tabLayout.getTabAt(i).getText() + ",";
        assertEquals("XCenter,Pinned apps,Desktop,Permissions,About,More,", titles);
        // The type extra 3 must set both the pager page and the selected tab.
        assertEquals(3, ((ViewPager) tabs.findViewById(R.id.container)).getCurrentItem());
        assertEquals(3, tabLayout.getSelectedTabPosition());
        assertEquals("Customise UbX Launcher", tabs.getSupportActionBar().getTitle());

        shadowOf(tabs).clickMenuItem(R.id.action_opensource_licenses);
        Flow.follow(tabs, OSlicenses.class);

        // With storage not yet granted, the click is expected to make a runtime permission
        // request.
        Flow.onTab(tabs, R.id.storagePermission).performClick();
        // The cast selects the Activity overload of shadowOf, whose shadow records the last
        // permission request and its code.
        int requestCode = shadowOf((Activity) tabs).getLastRequestedPermission().requestCode;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is handed straight to the activity's callback, with the same request code it
        // asked with.
        tabs.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs work posted to the main looper so that the toast has been shown before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Please continue with the task now.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thisPcRowTurnsOnHiddenFilesAndTheClickSoundThatThisPcThenUses() throws Exception {
        // Every MediaPlayer shadow is collected as it is created, so the sound check can count
        // players started anywhere in the flow.
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Any data source is accepted, with a 100 ms duration and no preparation delay, so players
        // can prepare and start without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // A name starting with a dot, placed in the folder that the documentFolder click is
        // expected to list.
        File secret = new File(Environment.getExternalStorageDirectory(), "Documents/.secret");
        secret.getParentFile().mkdirs();
        secret.createNewFile();
        // Granted before the home screen starts, so This PC can read external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        LauncherActivity home = Home.start().get();
        Flow.hub(home).findViewById(R.id.thisPClayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Hidden files start off, so the later listing proves the switch turned them on.
        assertFalse(((SwitchCompat) dialog.findViewById(R.id.showHiddenFilesSwitch)).isChecked());
        dialog.findViewById(R.id.showHiddenFilesSwitch).performClick();
        dialog.findViewById(R.id.clickSoundSwitch).performClick();
        dialog.findViewById(R.id.closeDialog).performClick();

        home.findViewById(R.id.fileManagerBtn).performClick();
        ThisPCActivity pc = Flow.follow(home, ThisPCActivity.class).get();
        pc.findViewById(R.id.documentFolder).performClick();
        // File equality is by path, so a listing that includes the dot file matches the File made
        // above.
        assertTrue(((FileAdapter) ((RecyclerView) pc.findViewById(R.id.thisPCRV)).getAdapter()).getFiles().contains(secret));
        int started = 0;
        for (ShadowMediaPlayer player : players) {
            started += player.getState() == ShadowMediaPlayer.State.STARTED ? 1 : 0;
        }
        // Exactly one created player must be playing at the end: the sound was started once, not
        // never and not repeatedly.
        assertEquals(1, started);
    }
}
