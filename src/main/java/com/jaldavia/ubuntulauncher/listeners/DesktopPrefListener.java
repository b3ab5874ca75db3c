package com.jaldavia.ubuntulauncher.listeners;

/**
 * Marks a desktop settings screen registered with AppCache; nothing is called through it.
 */
public interface DesktopPrefListener {
}
