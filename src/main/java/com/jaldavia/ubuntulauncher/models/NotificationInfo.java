/*
 * Bean holding the fields of one notification. Description, package name, title, time and key have
 * getters. Group key, ticker, id and tag only have setters, and nothing in this class reads them
 * back.
 */
package com.jaldavia.ubuntulauncher.models;

/**
 * One posted notification as NotificationService broadcasts it. The key identifies it.
 */
public class NotificationInfo {
    private String description;
    private String groupKey;
    private String packageName;
    private String ticker;
    private String title;
    private long time;
    /**
     * Compare notifications on this key rather than on id. For the notification listener, an id is
     * only unique within one app and tag.
     */
    private String key;
    private int id;
    private String tag;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
