package com.jaldavia.ubuntulauncher.service;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Passes each posted and removed notification to the action center: BaseActivity's receiver
 * listens for the local broadcast "notificationModel" and reads these extras.
 */
public class NotificationService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        send(sbn, false);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        send(sbn, true);
    }

    private void send(StatusBarNotification sbn, boolean removed) {
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        Intent intent = new Intent("notificationModel");
        intent.putExtra("notificationtext", text(extras.getCharSequence(Notification.EXTRA_TEXT)));
        intent.putExtra("notificationGroupKey", sbn.getGroupKey());
        intent.putExtra("notificationPackageName", sbn.getPackageName());
        intent.putExtra("notificationTicker", text(notification.tickerText));
        intent.putExtra("notificationTitle", text(extras.getCharSequence(Notification.EXTRA_TITLE)));
        intent.putExtra("notificationPostTime", sbn.getPostTime());
        intent.putExtra("notificationKey", sbn.getKey());
        intent.putExtra("notificationID", sbn.getId());
        intent.putExtra("notificationTag", sbn.getTag());
        intent.putExtra("typeRemove", removed);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private static String text(CharSequence value) {
        return value == null ? null : value.toString();
    }
}
