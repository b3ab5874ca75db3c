/*
 * Callback that receives the desktop cells as a list of AppEntry values, in their new order, so
 * they can be stored.
 */
package com.jaldavia.ubuntulauncher.listeners;

import com.jaldavia.ubuntulauncher.models.AppEntry;

import java.util.ArrayList;

/**
 * Stores the desktop cells after the desktop adapter has reordered them.
 */
public interface DesktopItemsListener {
    void saveDesktopItems(ArrayList<AppEntry> items);
}
