/*
 * Static helpers that read and switch the Bluetooth and Wi-Fi radios. They keep no state and look
 * up a fresh handle on every call. Bluetooth goes through the default adapter, and Wi-Fi through
 * the WifiManager taken from the application context. On a device without the radio, the query
 * reports disabled and a change request does nothing; for Wi-Fi it also returns false.
 */
package com.jaldavia.ubuntulauncher.helpers;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Turns Bluetooth and Wi-Fi on and off for the Action XCenter tiles.
 */
public class RadioController {

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static void setBluetoothEnabled(boolean enabled, Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        if (enabled) {
            adapter.enable();
        } else {
            adapter.disable();
        }
    }

    private static WifiManager wifi(Context context) {
        // The service is fetched from the application context, so no activity context is kept by
        // the lookup.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiEnabled(Context context) {
        return wifi(context) != null && wifi(context).isWifiEnabled();
    }

    /**
     * False when the system refuses, so the caller can open the Wi-Fi settings instead.
     */
    public static boolean setWifiEnabled(boolean enabled, Context context) {
        return wifi(context) != null && wifi(context).setWifiEnabled(enabled);
    }
}
