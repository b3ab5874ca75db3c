/*
 * Builds a QuickSettingsConfig from the stored color preferences, the stored taskbar icon padding
 * and margin, and fixed drawable resources. The Context passed in is kept for reading preferences,
 * and each create() call reads them anew, so a config reflects the settings at the moment it was
 * built. Every config field is assigned.
 */
package com.jaldavia.ubuntulauncher.quicksettings;

import android.content.Context;
import android.graphics.Color;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.ui.AppPreferences;

public class QuickSettingsFactory {

    private Context context;

    public QuickSettingsFactory( Context context ) {
        this.context = context;
    }

    /**
     * Builds a fresh config on each call; nothing is cached, so a config built earlier keeps its
     * old values after preferences change.
     */
    public QuickSettingsConfig create() {
        return buildConfig();
    }


    private QuickSettingsConfig buildConfig() {

        QuickSettingsConfig config = new QuickSettingsConfig();

        // Color.parseColor accepts #RRGGBB (alpha becomes FF), #AARRGGBB or a few color names, and
        // throws IllegalArgumentException on anything else, so a malformed stored string makes
        // create() fail; for example, #336699 becomes 0xFF336699.
        int backgroundColor = Color.parseColor(PreferenceHelper.getBackgroundColorHex( context ));

        config.setBackgroundColor(backgroundColor);

        int accentColor =  Color.parseColor(PreferenceHelper.getAccentColorHex( context ));

        config.setAccentColor(accentColor);

        // No drawable is loaded here; the config holds only R.drawable IDs.
        config.setHomeIcon(R.drawable.ubuntu_home);

        config.setCheckBoxIcon(R.drawable.ic_check_box_outline_blank_white_24dp);

        config.setUpArrowIcon(R.drawable.up_arrow);

        config.setActionCenterIcon(R.drawable.action_center_icon);
        // The battery, bluetooth, hotspot and wifi tiles use the same drawables that are set again
        // below for the matching status icons.
        config.setBatteryTileIcon(R.drawable.battery);
        config.setBluetoothTileIcon(R.drawable.bluetooth);
        config.setSoundIcon(R.drawable.sound);
        config.setHotspotTileIcon(R.drawable.hotspot);
        config.setNetworkIcon(R.drawable.network);
        config.setWifiTileIcon(R.drawable.wifi);
        config.setMessageIcon(R.drawable.ic_message_black_48dp);
        config.setInternetIcon(R.drawable.internet_icon);
        config.setCallIcon(R.drawable.call_icon);
        config.setContactsIcon(R.drawable.ic_perm_contact_calendar_white_24dp);
        config.setPowerIcon(R.drawable.power);
        config.setSettingsMenuIcon(R.drawable.settings);
        config.setFolderPictureIcon(R.drawable.folder_picture);
        config.setFolderDocumentsIcon(R.drawable.folder_documents);
        config.setUserIcon(R.drawable.user);
        config.setMenuIcon(R.drawable.ic_menu_white_24dp);
        config.setAndroidIcon(R.drawable.ic_android_white_18dp);
        config.setApplicationSettingsIcon(R.drawable.ic_settings_applications_white_18dp);
        config.setFullscreenExitIcon(R.drawable.ic_fullscreen_exit_white_24dp);
        config.setFullscreenIcon(R.drawable.ic_fullscreen_white_24dp);
        config.setBatteryIcon(R.drawable.battery);
        config.setBatteryChargingIcon(R.drawable.battery_charging);
        config.setAirplaneIcon(R.drawable.airplane);
        config.setWifiIcon(R.drawable.wifi);
        config.setSettingsIcon(R.drawable.ic_settings_white_24dp);
        config.setFlashIcon(R.drawable.flash);
        config.setTimeoutIcon(R.drawable.timeout);
        config.setDataIcon(R.drawable.data);
        config.setRotateIcon(R.drawable.rotate);
        config.setLocationIcon(R.drawable.location);
        config.setHotspotIcon(R.drawable.hotspot);
        config.setVpnIcon(R.drawable.vpn);
        config.setBrightnessIcon(R.drawable.brightness);
        config.setBluetoothIcon(R.drawable.bluetooth);
        config.setAccentColor(Color.parseColor(PreferenceHelper.getAccentColorHex( context )));
        // Padding and margin stay in dp here; QuickSettingsConfig converts them to pixels with a
        // density when its apply methods run.
        config.setTaskbarIconPadding(AppPreferences.getTaskbarIconPadding( context ));
        config.setTaskbarIconMargin(AppPreferences.getTaskbarIconMargin( context ));
        // Parsed like the other colors, so a malformed highlight hex also makes the whole build
        // throw.
        config.setHighlightColor(Color.parseColor(PreferenceHelper.getHighlightColorHex( context )));

        return config;
    }
    
}
