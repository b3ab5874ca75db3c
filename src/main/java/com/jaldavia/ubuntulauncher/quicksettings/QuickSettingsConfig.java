/*
 * Holds the launcher's quick-settings appearance: drawable resource IDs for icons and tiles, ARGB
 * color ints, and taskbar icon padding and margin in dp. QuickSettingsFactory fills every field
 * from fixed drawables and stored preferences, and consumers read values through the public fields
 * or getters. The two apply methods are the only logic. They multiply the stored dp values by a
 * screen density and write the rounded pixel results onto the views passed in. Nothing is
 * validated, and an unset field stays 0.
 */
package com.jaldavia.ubuntulauncher.quicksettings;

import android.view.View;
import android.view.ViewGroup;

public class QuickSettingsConfig {

    /**
     * Has a setter but no getter, as do menuIcon, the wifi, bluetooth and hotspot tile icons,
     * checkBoxIcon, highlightColor, userIcon, androidIcon, the folder and fullscreen icons,
     * accentColor, applicationSettingsIcon and networkIcon; these are read through the public
     * field.
     */
    public int upArrowIcon;
    public int menuIcon;

    /**
     * Like every icon field, this is a drawable resource ID rather than a loaded drawable, and it
     * is 0 until the factory sets it.
     */
    public int actionCenterIcon;
    /**
     * Taskbar icon padding and margin in dp, stored exactly as given.
     */
    public int taskbarIconPadding;
    public int taskbarIconMargin;
    /**
     * The factory gives these tile icons the same drawables as batteryIcon, wifiIcon,
     * bluetoothIcon and hotspotIcon, so the two groups differ only if someone sets them apart.
     */
    public int wifiTileIcon;
    public int bluetoothTileIcon;
    public int hotspotTileIcon;
    public int batteryTileIcon;

    public int checkBoxIcon;
    /**
     * An ARGB color int parsed from a hex preference, not a resource ID, so it can go to color
     * setters as is, with no resource lookup.
     */
    public int highlightColor;

    public int homeIcon;
    public int messageIcon;
    public int internetIcon;
    public int userIcon;
    public int callIcon;
    public int contactsIcon;
    public int powerIcon;
    public int settingsMenuIcon;
    public int soundIcon;
    public int androidIcon;

    public int folderPictureIcon;
    public int folderDocumentsIcon;

    public int fullscreenIcon;
    public int fullscreenExitIcon;


    /**
     * Background and accent are ARGB color ints like highlightColor; the factory parses both from
     * stored hex strings.
     */
    public int backgroundColor;
    public int accentColor;

    public int batteryIcon;
    public int batteryChargingIcon;
    public int airplaneIcon;
    public int wifiIcon;
    public int settingsIcon;
    public int flashIcon;
    public int timeoutIcon;
    public int dataIcon;
    public int rotateIcon;
    public int locationIcon;
    public int hotspotIcon;
    public int vpnIcon;
    public int brightnessIcon;
    public int bluetoothIcon;

    public int applicationSettingsIcon;
    public int networkIcon;

    /**
     * The accessors below only read or write the fields, with no checks, so any int is accepted,
     * including 0 or the ID of the wrong resource type.
     */
    public int getAirplaneIcon() {
        return airplaneIcon;
    }

    public void setAirplaneIcon( int airplaneIcon ) {
        this.airplaneIcon = airplaneIcon;
    }

    public int getWifiIcon() {
        return wifiIcon;
    }

    public void setWifiIcon( int wifiIcon ) {
        this.wifiIcon = wifiIcon;
    }

    public int getSettingsIcon() {
        return settingsIcon;
    }

    public void setSettingsIcon( int settingsIcon ) {
        this.settingsIcon = settingsIcon;
    }

    public int getFlashIcon() {
        return flashIcon;
    }

    public void setFlashIcon( int flashIcon ) {
        this.flashIcon = flashIcon;
    }

    public int getTimeoutIcon() {
        return timeoutIcon;
    }

    public void setTimeoutIcon( int timeoutIcon ) {
        this.timeoutIcon = timeoutIcon;
    }

    public int getDataIcon() {
        return dataIcon;
    }

    public void setDataIcon( int dataIcon ) {
        this.dataIcon = dataIcon;
    }

    public int getRotateIcon() {
        return rotateIcon;
    }

    public void setRotateIcon( int rotateIcon ) {
        this.rotateIcon = rotateIcon;
    }

    public int getLocationIcon() {
        return locationIcon;
    }

    public void setLocationIcon( int locationIcon ) {
        this.locationIcon = locationIcon;
    }

    public int getHotspotIcon() {
        return hotspotIcon;
    }

    public void setHotspotIcon( int hotspotIcon ) {
        this.hotspotIcon = hotspotIcon;
    }

    public int getVpnIcon() {
        return vpnIcon;
    }

    public void setVpnIcon( int vpnIcon ) {
        this.vpnIcon = vpnIcon;
    }

    public int getBrightnessIcon() {
        return brightnessIcon;
    }

    public void setBrightnessIcon( int brightnessIcon ) {
        this.brightnessIcon = brightnessIcon;
    }

    public int getBluetoothIcon() {
        return bluetoothIcon;
    }

    public void setBluetoothIcon( int bluetoothIcon ) {
        this.bluetoothIcon = bluetoothIcon;
    }

    public int getBatteryIcon() {
        return batteryIcon;
    }

    public void setBatteryIcon( int batteryIcon ) {
        this.batteryIcon = batteryIcon;
    }

    public int getBatteryChargingIcon() {
        return batteryChargingIcon;
    }

    public void setBatteryChargingIcon( int batteryChargingIcon ) {
        this.batteryChargingIcon = batteryChargingIcon;
    }

    public void setFullscreenIcon( int fullscreenIcon ) {
        this.fullscreenIcon = fullscreenIcon;
    }

    public void setFullscreenExitIcon( int fullscreenExitIcon ) {
        this.fullscreenExitIcon = fullscreenExitIcon;
    }

    public int getPowerIcon() {
        return powerIcon;
    }

    public void setSettingsMenuIcon( int settingsMenuIcon ) {
        this.settingsMenuIcon = settingsMenuIcon;
    }

    public int getSettingsMenuIcon() {
        return settingsMenuIcon;
    }

    public int getSoundIcon() {
        return soundIcon;
    }

    public void setPowerIcon( int powerIcon ) {
        this.powerIcon = powerIcon;
    }

    public int getHomeIcon() {
        return homeIcon;
    }

    public void setFolderPictureIcon( int folderPictureIcon ) {
        this.folderPictureIcon = folderPictureIcon;
    }

    public int getMessageIcon() {
        return messageIcon;
    }

    public void setFolderDocumentsIcon( int folderDocumentsIcon ) {
        this.folderDocumentsIcon = folderDocumentsIcon;
    }

    public int getInternetIcon() {
        return internetIcon;
    }

    public void setUserIcon( int userIcon ) {
        this.userIcon = userIcon;
    }

    public int getCallIcon() {
        return callIcon;
    }

    public void setMenuIcon( int menuIcon ) {
        this.menuIcon = menuIcon;
    }

    public int getContactsIcon() {
        return contactsIcon;
    }

    public int getBatteryTileIcon() {
        return batteryTileIcon;
    }

    public void setAndroidIcon( int androidIcon ) {
        this.androidIcon = androidIcon;
    }

    public int getActionCenterIcon() {
        return actionCenterIcon;
    }

    public void setApplicationSettingsIcon( int applicationSettingsIcon ) {
        this.applicationSettingsIcon = applicationSettingsIcon;
    }

    /**
     * Returns the dp value the factory supplied; no conversion to pixels happens here.
     */
    public int getTaskbarIconPadding() {
        return taskbarIconPadding;
    }

    public void setSoundIcon( int soundIcon ) {
        this.soundIcon = soundIcon;
    }

    public int getTaskbarIconMargin() {
        return taskbarIconMargin;
    }

    public void setHomeIcon( int homeIcon ) {
        this.homeIcon = homeIcon;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setCheckBoxIcon( int checkBoxIcon ) {
        this.checkBoxIcon = checkBoxIcon;
    }

    public void setMessageIcon( int messageIcon ) {
        this.messageIcon = messageIcon;
    }

    public void setInternetIcon( int internetIcon ) {
        this.internetIcon = internetIcon;
    }

    public void setCallIcon( int callIcon ) {
        this.callIcon = callIcon;
    }

    public void setContactsIcon( int contactsIcon ) {
        this.contactsIcon = contactsIcon;
    }

    public void setUpArrowIcon( int upArrowIcon ) {
        this.upArrowIcon = upArrowIcon;
    }

    public void setNetworkIcon( int networkIcon ) {
        this.networkIcon = networkIcon;
    }

    public void setWifiTileIcon( int wifiTileIcon ) {
        this.wifiTileIcon = wifiTileIcon;
    }

    public void setBluetoothTileIcon( int bluetoothTileIcon ) {
        this.bluetoothTileIcon = bluetoothTileIcon;
    }

    public void setBatteryTileIcon( int batteryTileIcon ) {
        this.batteryTileIcon = batteryTileIcon;
    }

    public void setHotspotTileIcon( int hotspotTileIcon ) {
        this.hotspotTileIcon = hotspotTileIcon;
    }

    public void setActionCenterIcon( int actionCenterIcon ) {
        this.actionCenterIcon = actionCenterIcon;
    }

    public void setHighlightColor( int highlightColor ) {
        this.highlightColor = highlightColor;
    }

    /**
     * Takes dp, not pixels; the value is converted only when applyTaskbarIconPadding runs, so
     * changing it later does not alter views already padded.
     */
    public void setTaskbarIconPadding( int taskbarIconPadding ) {
        this.taskbarIconPadding = taskbarIconPadding;
    }

    public void setTaskbarIconMargin( int taskbarIconMargin ) {
        this.taskbarIconMargin = taskbarIconMargin;
    }

    public void setAccentColor( int accentColor ) {
        this.accentColor = accentColor;
    }

    public void setBackgroundColor( int backgroundColor ) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * The taskbar icon padding in dp (CustomiseTaskBarIcons) goes inside every given icon on all
     * sides.
     */
    public void applyTaskbarIconPadding( float density, View... icons ) {
        // Each icon gets the same value; an empty argument list does nothing, and a null element
        // throws NullPointerException before later icons are touched.
        for (View icon : icons) {
            // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values:
            // 3 dp at density 2.625 gives 7.875 + 0.5 = 8.375, cast to 8.
            int padding = (int) (taskbarIconPadding * density + 0.5f);
            // Sets all four sides in pixels, replacing any padding the view had from its layout.
            icon.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * The taskbar icon margin in dp goes above and below every given icon.
     */
    public void applyTaskbarIconMargin( float density, View... icons ) {
        for (View icon : icons) {
            // The cast requires the view to already have margin-capable layout params, as views
            // inside LinearLayout or FrameLayout do; other params types throw ClassCastException,
            // and a view with no params yet throws NullPointerException.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
            // Only top and bottom change, and left and right are kept; for example, 2 dp at
            // density 3.0 gives 6.0 + 0.5 = 6.5, cast to 6 px.
            params.topMargin = params.bottomMargin = (int) (taskbarIconMargin * density + 0.5f);
            // Setting the params back makes the view request a new layout; changing the margin
            // fields alone would not be picked up until something else triggered layout.
            icon.setLayoutParams(params);
        }
    }

}
