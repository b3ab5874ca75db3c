package com.jaldavia.ubuntulauncher.listeners;

/**
 * Marks a screen that items can be deleted from; nothing is called through it.
 */
public interface DeleteListener {
}
