/*
 * Drives the launcher's taskbar under Robolectric and checks what each tap starts, locks or shows.
 * The click helper performs a click and then calls HomeScreen.idle, so action and component can
 * read the intent that click produced through HomeScreen.started. Each test writes its preferences
 * first, then calls HomeScreen.comeBack, and only then asserts on the views. The three tests share
 * no state; each builds its own activity with HomeScreen.start.
 */
package com.jaldavia.ubuntulauncher.home;

import static com.jaldavia.ubuntulauncher.home.HomeScreen.choose;
import static com.jaldavia.ubuntulauncher.home.HomeScreen.idle;
import static com.jaldavia.ubuntulauncher.home.HomeScreen.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import com.jaldavia.ubuntulauncher.Home;
import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.MyAdmin;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.recycleBin.RecycleBinActivity;
import com.jaldavia.ubuntulauncher.thisPC.ThisPCActivity;
import com.jaldavia.ubuntulauncher.ui.AppPreferences;
import com.jaldavia.ubuntulauncher.ui.LauncherActivity;
import com.jaldavia.ubuntulauncher.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The taskbar: pinned slots, system buttons, clock and calendar. */
@RunWith(RobolectricTestRunner.class)
public class TaskbarTest {

    /**
     * Returns the clicked view so the caller can inspect it. The idle call runs whatever the click
     * queued before the caller reads started intents or view state.
     */
    private static View click(LauncherActivity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
        return view;
    }

    /**
     * Clicks and returns the action of the intent that click started. For example, pinnedIntent3
     * is expected to give Intent.ACTION_DIAL.
     */
    private static String action(LauncherActivity activity, int id) {
        click(activity, id);
        return started(activity).getAction();
    }

    /**
     * Does not click; the caller must click first, and this reads the class name of the intent
     * that click started.
     */
    private static String component(LauncherActivity activity) {
        return started(activity).getComponent().getClassName();
    }

    /**
     * Slot 1 is expected to start whatever package the secure setting sms_default_application
     * names. Slot 2 falls back to about:blank while unpinned, slot 3 dials, and slot 6 opens the
     * data "tel:+".
     */
    @Test
    public void pinnedSlotsOpenTheirDefaultOrPinnedAppAndOfferUnpinAndUninstall() {
        Home.installApp("com.example.sms", "Messages");
        Home.installApp("com.example.photos", "Photos");
        LauncherActivity activity = HomeScreen.start();
        // Written after start and before the first click, so slot 1 has to read the setting when
        // it is tapped, not when the activity is created.
        Settings.Secure.putString(activity.getContentResolver(), "sms_default_application", "com.example.sms");

        click(activity, R.id.pinnedIntent1);
        assertEquals("com.example.sms", started(activity).getComponent().getPackageName());
        click(activity, R.id.pinnedIntent2);
        assertEquals("about:blank", started(activity).getDataString());
        assertEquals(Intent.ACTION_DIAL, action(activity, R.id.pinnedIntent3));
        click(activity, R.id.pinnedIntent6);
        assertEquals("tel:+", started(activity).getDataString());

        // Pinning a package to slot 2 and disabling slot 5 show up only after comeBack; slot 5 is
        // then GONE.
        PreferenceHelper.putString(activity, "pinned_apps_2", "com.example.photos");
        PreferenceHelper.putBoolean(activity, "pinned_apps_5_enabled", false);
        HomeScreen.comeBack();
        assertEquals(View.GONE, activity.findViewById(R.id.pinnedIntent5).getVisibility());
        click(activity, R.id.pinnedIntent2);
        assertEquals("com.example.photos", started(activity).getComponent().getPackageName());
        // A long press opens the slot dialog. uninstallApp is expected to start an uninstall for
        // result, with the pinned package URI and request code 8823.
        activity.findViewById(R.id.pinnedIntent2).performLongClick();
        choose(R.id.uninstallApp);
        ShadowActivity.IntentForResult uninstall = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("package:com.example.photos", uninstall.intent.getDataString());
        assertEquals(8823, uninstall.requestCode);
        // Unpinning stores "default" for slot 2, so the next tap goes back to the about:blank
        // fallback.
        activity.findViewById(R.id.pinnedIntent2).performLongClick();
        choose(R.id.unpinFromStartMenu);
        assertEquals("default", AppPreferences.getPinnedApp2(activity));
        click(activity, R.id.pinnedIntent2);
        assertEquals("about:blank", started(activity).getDataString());
        // With checkActivities on, Robolectric refuses intents that no activity resolves, so
        // about:blank can no longer start. The launcher is expected to show a toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(activity, R.id.pinnedIntent2);
        assertEquals("Please change the pinned shortcut from the launcher settings.", ShadowToast.getTextOfLatestToast());
        // While the slot is on its default, the dialog hides the unpin row and shows the tip view
        // in its place.
        activity.findViewById(R.id.pinnedIntent2).performLongClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.unpinFromStartMenu).getVisibility());
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tipView).getVisibility());
    }

    /**
     * The first power press asks for device admin with ACTION_ADD_DEVICE_ADMIN and locks once an
     * OK result arrives. A later press, with admin already active, locks straight away and raises
     * no new request.
     */
    @Test
    public void systemButtonsOpenTheirScreensAndPowerLocksThroughDeviceAdmin() {
        LauncherActivity activity = HomeScreen.start();
        KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);

        // Power is pressed only after opening the start menu with startBtn, and the same order is
        // repeated for the second press.
        click(activity, R.id.startBtn);
        click(activity, R.id.power);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        DevicePolicyManager policy = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // MyAdmin is made active before the OK result is delivered, so the result handler finds
        // admin active and locks the keyguard.
        shadowOf(policy).setActiveAdmin(new ComponentName(activity, MyAdmin.class));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(keyguard.isKeyguardLocked());
        // The keyguard is unlocked by hand so the second assertion proves the second press locked
        // it again.
        shadowOf(keyguard).setKeyguardLocked(false);
        click(activity, R.id.startBtn);
        click(activity, R.id.power);
        assertTrue(keyguard.isKeyguardLocked());

        click(activity, R.id.settings);
        assertEquals(SettingsActivity.class.getName(), component(activity));
        // Touching startBtn with true is expected to start SettingsActivity again and to leave
        // startLayout hidden.
        HomeScreen.touch(activity.findViewById(R.id.startBtn), true);
        assertEquals(SettingsActivity.class.getName(), component(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.startLayout).getVisibility());
        assertEquals(Settings.ACTION_SOUND_SETTINGS, action(activity, R.id.soundIntent));
        assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS, action(activity, R.id.batteryIntent));
        click(activity, R.id.fileManagerBtn);
        assertEquals(ThisPCActivity.class.getName(), component(activity));
        click(activity, R.id.recyclebinBtn);
        assertEquals(RecycleBinActivity.class.getName(), component(activity));

        // The icon follows the "plugged" extra of the sticky ACTION_BATTERY_CHANGED broadcast.
        // BATTERY_PLUGGED_AC gives battery_charging and 0 gives battery; idle lets the receiver
        // run before the drawable is checked.
        ImageView battery = activity.findViewById(R.id.batteryIntent);
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("plugged", BatteryManager.BATTERY_PLUGGED_AC));
        idle();
        assertEquals(R.drawable.battery_charging, shadowOf(battery.getDrawable()).getCreatedFromResId());
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("plugged", 0));
        idle();
        assertEquals(R.drawable.battery, shadowOf(battery.getDrawable()).getCreatedFromResId());
    }

    /**
     * By default the clock shows two-digit hours and minutes. After taskbar_show_clock_seconds and
     * comeBack it adds a seconds group, and it keeps that group once 24-hour format is on. The
     * regexes check only digit groups, not the hour range.
     */
    @Test
    public void theClockShowsSecondsWhenAskedAndTheDateOpensTheCalendar() {
        LauncherActivity activity = HomeScreen.start();
        TextClock clock = activity.findViewById(R.id.simpleTextClock);
        assertTrue(clock.getText().toString(), clock.getText().toString().matches("\\d\\d:\\d\\d"));
        PreferenceHelper.putBoolean(activity, "taskbar_show_clock_seconds", true);
        HomeScreen.comeBack();
        assertTrue(clock.getText().toString(), clock.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        ShadowSettings.set24HourTimeFormat(true);
        HomeScreen.comeBack();
        assertTrue(clock.getText().toString(), clock.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));

        // Each click on dateTimeLayout toggles calenderView between visible and gone. The third
        // click reopens it so the month header can be checked.
        View panel = activity.findViewById(R.id.calenderView);
        click(activity, R.id.dateTimeLayout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(activity, R.id.dateTimeLayout);
        assertEquals(View.GONE, panel.getVisibility());
        click(activity, R.id.dateTimeLayout);

        // The expected header is the current month formatted "MMMM yyyy" in English. next_month
        // moves the Calendar +1 and two previous_month clicks move it -2, so if the panel opens on
        // month M, the last check expects M-1.
        SimpleDateFormat month = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
        Calendar shown = Calendar.getInstance(Locale.ENGLISH);
        TextView header = activity.findViewById(R.id.display_current_date);
        assertEquals(month.format(shown.getTime()), header.getText().toString());
        click(activity, R.id.next_month);
        shown.add(Calendar.MONTH, 1);
        assertEquals(month.format(shown.getTime()), header.getText().toString());
        click(activity, R.id.previous_month);
        click(activity, R.id.previous_month);
        shown.add(Calendar.MONTH, -2);
        assertEquals(month.format(shown.getTime()), header.getText().toString());
        // fullDateMothYear is expected to open the system date settings.
        assertEquals(Settings.ACTION_DATE_SETTINGS, action(activity, R.id.fullDateMothYear));
    }
}
