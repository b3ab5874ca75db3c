/*
 * Collects notifications under one package name. The list starts empty and is never replaced.
 * getNotifications hands back that same live list, so callers add to it and remove from it
 * directly.
 */
package com.jaldavia.ubuntulauncher.models;

import java.util.ArrayList;

/**
 * The stored notifications of one app.
 */
public class NotificationGroup {
    private String packageName;
    private ArrayList<NotificationInfo> notifications = new ArrayList<>();

    public NotificationGroup(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public ArrayList<NotificationInfo> getNotifications() {
        return notifications;
    }
}
