/*
 * Robolectric tests of the notification path. Notifications are fed to a NotificationService
 * created with setupService, the launcher stores them through PreferenceHelper as a map keyed by
 * package, and the action-center list shows one cell per app. The tests remove single
 * notifications, whole groups or everything, then check both the stored map and the list. The
 * w400dp-h900dp qualifier gives a tall screen for the shared helpers, which only see attached
 * cells.
 */
package com.jaldavia.ubuntulauncher.actioncenter;

import static com.jaldavia.ubuntulauncher.actioncenter.ActionCenterTest.cell;
import static com.jaldavia.ubuntulauncher.actioncenter.ActionCenterTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jaldavia.ubuntulauncher.Home;
import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.service.NotificationService;
import com.jaldavia.ubuntulauncher.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

/** Notifications posted on the phone, shown in the action center, and the listener access. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class NotificationsTest {

    private static StatusBarNotification posted(String pkg, int id, String text, long time) {
        // Channel "c" and the star icon are only there so Builder can build a valid notification.
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setContentTitle("From " + pkg).setContentText(text).setSmallIcon(android.R.drawable.star_on).build();
        // pkg is passed as both package and op package, with the current uid and user, and time
        // becomes the post time.
        return new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, notification, UserHandle.getUserHandleForUid(Process.myUid()), null, time);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void postedNotificationsAreListedByAppStoredAndRemoved() {
        // Installed before start so the cells can show the labels Chat and Mail.
        Home.installApp("com.example.chat", "Chat");
        Home.installApp("com.example.mail", "Mail");
        LauncherActivity activity = Home.start().get();
        NotificationService phone = Robolectric.setupService(NotificationService.class);
        // Two chat notifications and one mail notification make two groups; the chat cell should
        // count 2 and show the later text.
        phone.onNotificationPosted(posted("com.example.chat", 1, "first", 1000L));
        phone.onNotificationPosted(posted("com.example.chat", 2, "second", 2000L));
        StatusBarNotification mail = posted("com.example.mail", 3, "invoice", 3000L);
        phone.onNotificationPosted(mail);
        activity.findViewById(R.id.actionCenterBtn).performClick();
        settle(activity);

        RecyclerView list = activity.findViewById(R.id.notifiactionsRV);
        View chat = cell(list, R.id.appName, "Chat");
        assertEquals("2", text(chat, R.id.notificationCount));
        assertEquals("second", text(chat, R.id.notDescription));
        // The expected time is formatted from the later post time, 2000 ms, with the same pattern
        // and default time zone.
        assertEquals(new SimpleDateFormat("dd MMM yyyy, hh:mm:ss aa").format(2000L), text(chat, R.id.notificationTime));
        // The stored map has one entry per package, hence 2.
        assertEquals(2, PreferenceHelper.loadNotifications(activity).size());
        // Removing mail's only notification is expected to drop its group, so no Mail cell
        // remains.
        phone.onNotificationRemoved(mail);
        settle(activity);
        assertNull(cell(list, R.id.appName, "Mail"));

        // The group dialog: remove one, then open the other's app.
        cell(list, R.id.appName, "Chat").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Notifications from Chat", text(dialog.getWindow().getDecorView(), R.id.title));
        RecyclerView rows = dialog.findViewById(R.id.singleGroupNotifications);
        // The dialog's list has no child rows until the looper runs.
        settle(activity);
        assertEquals(2, rows.getChildCount());
        // Removing row 1 leaves one stored chat notification.
        rows.getChildAt(1).findViewById(R.id.removeNotification).performClick();
        assertEquals(1, PreferenceHelper.loadNotifications(activity).get("com.example.chat").getNotifications().size());
        settle(activity);
        // Tapping the last row launches the app, dismisses the dialog and empties the store.
        rows.getChildAt(0).performClick();
        assertEquals("com.example.chat", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(dialog.isShowing());
        assertTrue(PreferenceHelper.loadNotifications(activity).isEmpty());
        settle(activity);
        assertEquals(0, list.getAdapter().getItemCount());

        // A whole group, then "clear all".
        phone.onNotificationPosted(posted("com.example.chat", 1, "first", 1000L));
        phone.onNotificationPosted(mail);
        settle(activity);
        // The group button removes only mail, so only the chat key is left.
        cell(list, R.id.appName, "Mail").findViewById(R.id.removeNotificationsGroup).performClick();
        assertEquals("[com.example.chat]", PreferenceHelper.loadNotifications(activity).keySet().toString());
        // Clear all empties the store, and after settling the list has no items.
        activity.findViewById(R.id.cancelActiveNotifications).performClick();
        assertTrue(PreferenceHelper.loadNotifications(activity).isEmpty());
        settle(activity);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aClosedHomeScreenTakesNoMoreNotifications() {
        Home.installApp("com.example.chat", "Chat");
        // Runs the full lifecycle to destroy before the service posts; afterwards the store must
        // stay empty.
        Home.start().pause().stop().destroy();
        NotificationService phone = Robolectric.setupService(NotificationService.class);
        phone.onNotificationPosted(posted("com.example.chat", 1, "first", 1000L));
        // Runs anything the service queued on the main thread before the store is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceHelper.loadNotifications(RuntimeEnvironment.getApplication()).isEmpty());
    }

    @Test
    public void enableButtonOpensListenerSettingsAndTheFirstGrantShowsTheIntro() {
        ActivityController<LauncherActivity> home = Home.start();
        LauncherActivity activity = home.get();
        View enable = activity.findViewById(R.id.enableNotificationsBtn);
        // The button is visible while listener access is not granted.
        assertEquals(View.VISIBLE, enable.getVisibility());
        enable.performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        // Access granted in the system settings, then the button is tapped again: it offers to turn it off.
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(activity, NotificationService.class).flattenToString());
        enable.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.okBtn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        // Back on the home screen: the intro notification, once, and the drawer opens.
        home.pause().resume();
        settle(activity);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The intro is looked up by notification id 2, and its title is checked.
        assertEquals("Action XCenter", shadowOf(notifications).getNotification(2).extras.getString(Notification.EXTRA_TITLE));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        // The enable button is hidden once access is granted.
        assertEquals(View.GONE, enable.getVisibility());
        // After the intro is cancelled, another pause and resume must not post it again, which
        // shows it appears only once.
        notifications.cancelAll();
        home.pause().resume();
        assertNull(shadowOf(notifications).getNotification(2));
    }
}
