/*
 * Opens the Permissions tab with every permission refused and checks, for each of the four rows,
 * its state text and what its click starts. It then grants all four through the shadows and
 * resumes the activity to check that every row now reads as granted. Finally it uses the admin row
 * twice to remove device admin, once with the screen open and once after it is destroyed. ROWS and
 * STATES are parallel: index i pairs a clickable row with its own state text.
 */
package com.jaldavia.ubuntulauncher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import com.jaldavia.ubuntulauncher.Home;
import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.MyAdmin;
import com.jaldavia.ubuntulauncher.service.NotificationService;
import com.jaldavia.ubuntulauncher.ui.SetPreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Job 6: the Permissions tab's four rows, each asking for its permission and showing its state. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTabTest {

    /**
     * The order matters: the loop pairs the first three rows with the first three entries of
     * asked, and expects the fourth (storage) to make a runtime request.
     */
    private static final int[] ROWS = {R.id.writeSettingsPermission, R.id.adminPermission, R.id.notificationsPermission, R.id.storagePermission};
    private static final int[] STATES = {R.id.resultPerm1, R.id.resultPerm2, R.id.resultPerm3, R.id.resultPerm5};

    @Test
    public void eachRowAsksForItsPermissionAndShowsWhetherItIsGranted() {
        Context app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Write-settings starts out refused, before the tab opens, so the first row's first read
        // shows not granted.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // R.id.othersettings is the hub row whose intent carries type 3, the Permissions tab, as
        // SettingsHubTest checks.
        ActivityController<SetPreferenceActivity> controller = Flow.tab(Home.start().get(), R.id.othersettings);
        SetPreferenceActivity tabs = controller.get();
        // Only three actions: the storage row asks at runtime rather than through a settings
        // screen, so its check comes after the loop.
        String[] asked = {Settings.ACTION_MANAGE_WRITE_SETTINGS, DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN,
                "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"};
        for (int i = 0; i < ROWS.length; i++) {
            assertEquals("Permission not granted. Tap to grant now.", ((TextView) Flow.onTab(tabs, STATES[i])).getText().toString());
            Flow.onTab(tabs, ROWS[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is matched
            // against its own launch and not an earlier one.
            if (i < asked.length) assertEquals(asked[i], shadowOf(tabs).getNextStartedActivity().getAction());
        }
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(tabs).getLastRequestedPermission().requestedPermissions[0]);

        // The user grants all four, then comes back to the tab.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        DevicePolicyManager dpm = (DevicePolicyManager) tabs.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(tabs, MyAdmin.class);
        shadowOf(dpm).setActiveAdmin(admin);
        // The setting holds "package/class" of the enabled listener, the form in which this
        // service has to be named to count as enabled.
        Settings.Secure.putString(tabs.getContentResolver(), "enabled_notification_listeners",
                tabs.getPackageName() + "/" + NotificationService.class.getName());
        shadowOf(tabs.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The rows are only expected to show the new grants after this pause and resume cycle.
        controller.pause().resume();
        for (int state : STATES) {
            assertEquals("Permission granted successfully.", ((TextView) Flow.onTab(tabs, state)).getText().toString());
        }
        Flow.onTab(tabs, R.id.storagePermission).performClick();
        // Storage is already granted, so the click is expected to give a toast instead of a second
        // request.
        assertEquals("You have already granted storage Permission", ShadowToast.getTextOfLatestToast());

        // Confirming on the admin row removes device admin, and the row says so.
        Flow.onTab(tabs, R.id.adminPermission).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        // Runs main-looper work due within the next second, so a removal or refresh posted with a
        // delay is done before the asserts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(dpm.isAdminActive(admin));
        assertEquals("Permission not granted. Tap to grant now.", ((TextView) Flow.onTab(tabs, R.id.resultPerm2)).getText().toString());

        // Removed again, and the user leaves the screen before the row is re-read.
        shadowOf(dpm).setActiveAdmin(admin);
        Flow.onTab(tabs, R.id.adminPermission).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        // The activity is destroyed before the looper runs, so any delayed removal must still take
        // effect with no screen left to update.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(dpm.isAdminActive(admin));
    }
}
