/*
 * Lists notification groups, one row per key of a map, showing the app's label and icon, the
 * group's notification count, and the time and description of the last notification in its list.
 * Rows are ordered by groupKeys, a key list built once from the map in the constructor, so the map
 * and groupKeys must always change together. The remove button deletes a group from stored
 * preferences, the map and the key list. Tapping a row opens a dialog that lists the group's
 * notifications newest first through SingleGroupNotificationAdapter. Closing that dialog asks the
 * hosting LauncherActivity, ThisPCActivity or RecycleBinActivity to reload its notifications.
 */
package com.jaldavia.ubuntulauncher.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.models.NotificationGroup;
import com.jaldavia.ubuntulauncher.models.NotificationInfo;
import com.jaldavia.ubuntulauncher.helpers.DialogHelper;
import com.jaldavia.ubuntulauncher.helpers.LauncherHelpers;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.recycleBin.RecycleBinActivity;
import com.jaldavia.ubuntulauncher.thisPC.ThisPCActivity;
import com.jaldavia.ubuntulauncher.ui.LauncherActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class NotificationGroupAdapter extends RecyclerView.Adapter<NotificationGroupAdapter.GroupViewHolder> {

    /**
     * Held by reference, so removing a group here also removes it from the map the caller passed
     * in.
     */
    private HashMap<String, NotificationGroup> entries;
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Maps a row position to its group key; HashMap key order is unspecified, so rows follow
     * whatever order the map iterated in at construction.
     */
    ArrayList<String> groupKeys;
    Object[] keyArray;

    public NotificationGroupAdapter(HashMap<String, NotificationGroup> notifications, Context context) {
        this.entries = notifications;
        this.context = context;
        groupKeys = new ArrayList<>();

        // The key set is copied to an array once; keys added to the map later get no entry in
        // groupKeys.
        keyArray = this.entries.keySet().toArray();

        for (Object key : keyArray) {
            groupKeys.add((String) key);
        }

    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createGroupViewHolder(viewGroup, i);
    }

    public GroupViewHolder createGroupViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is cast to RecyclerView, so rows inflated under any other parent throw
        // ClassCastException.
        recyclerView = (RecyclerView) viewGroup;
        return new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.single_layout_notification_listview_groupview, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(GroupViewHolder groupViewHolder, int i) {
         bindGroup(groupViewHolder, i);
    }

    public void bindGroup(final GroupViewHolder groupViewHolder, final int position) {

        // The whole row is filled inside one try, so an exception at any step, such as size() - 1
        // giving -1 for an empty list, ends binding there and the later text and both listeners
        // are not set.
        try {
            String appName = LauncherHelpers.getAppLabel(context.getPackageManager(), entries.get(groupKeys.get(position)).getPackageName());
            groupViewHolder.appNameText.setText(appName);
            // the last notification of the group is shown in the row
            ArrayList<NotificationInfo> notifications = entries.get(groupKeys.get(position)).getNotifications();
            // The pattern gives day, short month name, four-digit year, then 12-hour time with
            // seconds and an AM/PM marker, in the default locale.
            String date = new SimpleDateFormat("dd MMM yyyy, hh:mm:ss aa").format(notifications.get(notifications.size() - 1).getTime());
            groupViewHolder.timeText.setText(date);
            groupViewHolder.descriptionText.setText(notifications.get(notifications.size() - 1).getDescription());
            Drawable appIcon = LauncherHelpers.getAppIcon(context, context.getPackageManager(), entries.get(groupKeys.get(position)).getPackageName());
            DialogHelper.loadAppIcon(context, appIcon, groupViewHolder.iconImage);
            groupViewHolder.countText.setText(String.valueOf(entries.get(groupKeys.get(position)).getNotifications().size()));
            // The cast needs the indicator's drawable to be a GradientDrawable; setColor then
            // tints it red_500.
            GradientDrawable indicator = (GradientDrawable) groupViewHolder.indicatorImage.getDrawable();
            indicator.setColor(context.getResources().getColor(R.color.red_500));

            groupViewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The stored group is removed first, then its map entry and key;
                    // notifyDataSetChanged redraws every row because each later row moves up one
                    // position.
                    NotificationGroup group = entries.get(groupKeys.get(position));
                    PreferenceHelper.removeNotificationGroup(context, group);
                    String groupKey = groupKeys.get(position);
                    entries.remove(groupKey);
                    groupKeys.remove(groupKey);
                    notifyDataSetChanged();
                }
            });

            groupViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog opens only if the group has a notification list whose first entry
                    // has a package name; the dialog title reads that same first entry after
                    // sorting.
                    if (entries.get(groupKeys.get(position)).getNotifications() != null && entries.get(groupKeys.get(position)).getNotifications().get(0).getPackageName() != null) {
                        showGroupDialog(entries.get(groupKeys.get(position)).getNotifications(), position, groupViewHolder);
                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Sorts the passed list in place, then hands that same list to the dialog's adapter, which
     * removes entries from it as they are cleared or opened.
     */
    private void showGroupDialog(final ArrayList<NotificationInfo> notifications, final int position, GroupViewHolder groupViewHolder) {

        // newest notifications first
        Collections.sort(notifications, new Comparator<NotificationInfo>() {
            @Override
            public int compare(NotificationInfo notification, NotificationInfo t1) {
                return compareByTime(notification, t1);
            }

            public int compareByTime(NotificationInfo x, NotificationInfo y) {
                // Sorts descending by time: for times 100 and 200, compare returns a positive
                // value, so the entry at 200 comes first; both branches give that same order, with
                // Long.compare used from KITKAT on and boxed compareTo otherwise.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        ? Long.compare(y.getTime(), x.getTime())
                        : Long.valueOf(y.getTime()).compareTo(Long.valueOf(x.getTime()));
            }
        });

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.show_group_notifications_layout);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.singleGroupNotifications);
        // The dialog is passed in so the inner adapter can dismiss it when its last notification
        // is removed.
        SingleGroupNotificationAdapter adapter = new SingleGroupNotificationAdapter(notifications, context, dialog);
        recyclerView.setAdapter(adapter);

        dialog.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ((TextView) dialog.findViewById(R.id.title)).setText("Notifications from " + LauncherHelpers.getAppLabel(context.getPackageManager(), notifications.get(0).getPackageName()));
        // Reloading on dismiss makes the host refresh its notifications after removals made in the
        // dialog; any other kind of context gets no reload.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (context instanceof LauncherActivity) {
                    ((LauncherActivity) context).reloadNotifications();
                } else if (context instanceof ThisPCActivity) {
                    ((ThisPCActivity) context).reloadNotifications();
                } else if (context instanceof RecycleBinActivity) {
                    ((RecycleBinActivity) context).reloadNotifications();
                }
            }
        });

        dialog.show();
        // Called after show; the dialog window becomes as wide as its parent and as tall as its
        // content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public int getItemCount() {
        // The count comes from the map rather than groupKeys, so both must hold the same keys for
        // positions to stay in range.
        return entries.size();
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {

        public TextView appNameText;
        public TextView countText;
        public TextView descriptionText;
        public TextView timeText;
        public ImageView indicatorImage;
        public ImageView removeButton;
        public ImageView iconImage;

        public GroupViewHolder(View view) {
            super(view);

            indicatorImage = (ImageView) view.findViewById(R.id.indicator);
            appNameText = (TextView) view.findViewById(R.id.appName);
            countText = (TextView) view.findViewById(R.id.notificationCount);
            timeText = (TextView) view.findViewById(R.id.notificationTime);
            descriptionText = (TextView) view.findViewById(R.id.notDescription);

            removeButton = (ImageView) view.findViewById(R.id.removeNotificationsGroup);
            iconImage = (ImageView) view.findViewById(R.id.icon);
        }
    }
}
