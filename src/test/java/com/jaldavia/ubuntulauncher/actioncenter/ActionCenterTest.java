/*
 * Robolectric tests that drive the real launcher activity. They open the action-center drawer with
 * its button and run the main looper so the slide finishes. They then find tiles by title text and
 * check background colors, radio states and the intents started. The static helpers color, labels,
 * cell and settle are also used by NotificationsTest.
 */
package com.jaldavia.ubuntulauncher.actioncenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.provider.Settings;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jaldavia.ubuntulauncher.Home;
import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.home.HomeScreen;
import com.jaldavia.ubuntulauncher.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.ArrayList;

/** The action-center drawer and its quick-settings tiles. */
@RunWith(RobolectricTestRunner.class)
public class ActionCenterTest {

    static int color(View view) {
        // Throws ClassCastException unless the background is a plain ColorDrawable, so a view with
        // any other background fails here.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** The text each cell of the list shows in its view labelId, in order. */
    static ArrayList<String> labels(RecyclerView list, int labelId) {
        ArrayList<String> labels = new ArrayList<>();
        // Only attached children are read, so a cell scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(labelId)).getText().toString());
        }
        return labels;
    }

    /** The cell showing label, or null. */
    static View cell(RecyclerView list, int labelId, String label) {
        // indexOf gives -1 for a missing label, and getChildAt(-1) returns null, which is how
        // absence is reported.
        return list.getChildAt(labels(list, labelId).indexOf(label));
    }

    private static View tile(LauncherActivity activity, String title) {
        return cell((RecyclerView) activity.findViewById(R.id.ActionXCenterTilesRV), R.id.titleTitle, title);
    }

    /** Lets the drawer slide to its end, as the screen's frames would. */
    static void settle(LauncherActivity activity) {
        // Runs main-looper work due within the next second; computeScroll is then called by hand
        // because no frames are drawn, so the drawer's scroller is otherwise never stepped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        activity.findViewById(R.id.drawer_layout).computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buttonOpensAndClosesTheDrawerWithTheTilesSwitchedOn() {
        ActivityController<LauncherActivity> home = Home.start();
        LauncherActivity activity = home.get();
        // Set in the XCenter settings, then back to the home screen.
        PreferenceHelper.putBoolean(activity, "Flash_tile", false);
        // Colors are #AARRGGBB strings, and the assertions below expect the same values as ints
        // with alpha included, so "#80445566" becomes 0x80445566.
        PreferenceHelper.putString(activity, "action_xcenter_tiles_bg_color", "#ff112233");
        PreferenceHelper.putString(activity, "action_xcenter_bg_color", "#80445566");
        // The flags and colors are written after start, so they are expected to apply only from
        // this resume.
        home.pause().resume();

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The same button opens the drawer at the END edge here and closes it below.
        activity.findViewById(R.id.actionCenterBtn).performClick();
        settle(activity);
        assertTrue(drawer.isDrawerOpen(Gravity.END));

        ArrayList<String> titles = labels((RecyclerView) activity.findViewById(R.id.ActionXCenterTilesRV), R.id.titleTitle);
        assertEquals(11, titles.size());
        assertFalse(titles.contains("Flash"));
        // The tile color applies to every tile; only the Settings tile is checked.
        assertEquals(0xff112233, color(tile(activity, "Settings")));
        assertEquals(0x80445566, color(activity.findViewById(R.id.nav_view)));

        activity.findViewById(R.id.actionCenterBtn).performClick();
        settle(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.END));
    }

    @Test
    public void tilesSwitchTheRadiosAndOpenTheirScreens() throws Exception {
        LauncherActivity activity = Home.start().get();
        Context app = RuntimeEnvironment.getApplication();
        // A flash feature and a camera with id 0 give the Flash tile a torch to switch.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        ShadowAppOpsManager appOps = Shadow.extract(app.getSystemService(AppOpsManager.class));
        // WRITE_SETTINGS starts out refused, so the Rotate tile must ask for it first.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        activity.findViewById(R.id.actionCenterBtn).performClick();
        settle(activity);
        ShadowActivity screen = shadowOf(activity);
        // on is the accent color of an enabled radio tile and off is the user's background color;
        // tile backgrounds are compared with these after each toggle.
        int on = activity.getResources().getColor(R.color.material_blue_A400);
        int off = Color.parseColor(PreferenceHelper.getBackgroundColor(activity));

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The starting state is read rather than assumed, so the checks hold whichever way the
        // shadow starts.
        boolean wifiWasOn = wifi.isWifiEnabled();
        tile(activity, "Wifi").performClick();
        assertEquals(!wifiWasOn, wifi.isWifiEnabled());
        assertEquals(wifiWasOn ? off : on, color(tile(activity, "Wifi")));
        // Once Wi-Fi can't be changed, a tap is expected to open the Wi-Fi settings screen
        // instead.
        shadowOf(wifi).setWifiModifiable(false);
        tile(activity, "Wifi").performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, screen.getNextStartedActivity().getAction());

        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        boolean bluetoothWasOn = bluetooth.isEnabled();
        tile(activity, "Bluetooth").performClick();
        assertEquals(!bluetoothWasOn, bluetooth.isEnabled());
        assertEquals(bluetoothWasOn ? off : on, color(tile(activity, "Bluetooth")));
        // HomeScreen.touch with true is expected to open the Bluetooth settings and leave the
        // radio as the earlier tap set it.
        HomeScreen.touch(tile(activity, "Bluetooth"), true);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, screen.getNextStartedActivity().getAction());
        assertEquals(!bluetoothWasOn, bluetooth.isEnabled());

        // Rotate asks for WRITE_SETTINGS first, and switches auto-rotate once it is granted.
        int rotation = Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        tile(activity, "Rotate").performClick();
        Intent ask = screen.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.getAction());
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The op is granted first, then RESULT_OK is delivered for the request, and that result is
        // what switches auto-rotate.
        screen.receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(1 - rotation, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        // With the permission now held, a second tap flips the value straight back without asking.
        tile(activity, "Rotate").performClick();
        assertEquals(rotation, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));

        tile(activity, "Flash").performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        tile(activity, "Flash").performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        // Pairs of tile title and the component class name or action that the tile's tap starts.
        String[][] screens = {{"Hotspot", "com.android.settings.TetherSettings"},
                {"Location", Settings.ACTION_LOCATION_SOURCE_SETTINGS}, {"Settings", Settings.ACTION_SETTINGS},
                {"Data", "com.android.settings.Settings$DataUsageSummaryActivity"},
                {"Airplane", Settings.ACTION_WIRELESS_SETTINGS}, {"Brightness", Settings.ACTION_DISPLAY_SETTINGS},
                {"Timeout", Settings.ACTION_DISPLAY_SETTINGS}, {"VPN", Settings.ACTION_VPN_SETTINGS}};
        for (String[] tile : screens) {
            tile(activity, tile[0]).performClick();
            Intent opened = screen.getNextStartedActivity();
            // Some tiles start an explicit component and others an action, so whichever is set is
            // compared; the tile title is the failure message.
            assertEquals(tile[0], tile[1], opened.getComponent() != null ? opened.getComponent().getClassName() : opened.getAction());
        }
    }
}
