/*
 * A single callback through which a colour list reports the chosen colour string.
 */
package com.jaldavia.ubuntulauncher.listeners;

/**
 * Told the "#RRGGBB" colour picked in a colour list.
 */
public interface ColorChangeListener {
    void onColorChanged(String color);
}
