/*
 * Lists the notifications of one group inside a dialog, one row each with app name, icon, title,
 * description and time. The remove button deletes a notification from stored preferences and from
 * the list. Tapping a row launches the app and then removes its notification the same way. When
 * the last row goes, the dialog passed in at construction is dismissed. The list is the one the
 * caller passed in, so every removal is also seen by whoever holds that list.
 */
package com.jaldavia.ubuntulauncher.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.models.NotificationInfo;
import com.jaldavia.ubuntulauncher.helpers.DialogHelper;
import com.jaldavia.ubuntulauncher.helpers.LauncherHelpers;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SingleGroupNotificationAdapter extends RecyclerView.Adapter<SingleGroupNotificationAdapter.NotificationViewHolder> {

    private ArrayList<NotificationInfo> notifications;
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Dismissed by this adapter once the list is empty, which ends the group view.
     */
    private Dialog dialog;

    public SingleGroupNotificationAdapter(ArrayList<NotificationInfo> notifications, Context context, Dialog dialog) {
        this.notifications = notifications;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createNotificationViewHolder(viewGroup, i);
    }

    public NotificationViewHolder createNotificationViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is cast to RecyclerView, so rows inflated under any other parent throw
        // ClassCastException.
        recyclerView = (RecyclerView) viewGroup;
        return new NotificationViewHolder(LayoutInflater.from(context).inflate(R.layout.single_layout_notification_listview_single_group, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder notificationViewHolder, int i) {
         bindNotification(notificationViewHolder, i);
    }

    public void bindNotification(final NotificationViewHolder notificationViewHolder, final int position) {
        String appName = LauncherHelpers.getAppLabel(context.getPackageManager(), notifications.get(position).getPackageName());
        notificationViewHolder.appNameText.setText(appName);
        // Same pattern as the group rows: day, short month, year, then 12-hour time with seconds
        // and AM/PM.
        String date = new SimpleDateFormat("dd MMM yyyy, hh:mm:ss aa").format(notifications.get(position).getTime());
        notificationViewHolder.timeText.setText(date);

        notificationViewHolder.descriptionText.setText(notifications.get(position).getDescription());

        Drawable appIcon = LauncherHelpers.getAppIcon(context, context.getPackageManager(), notifications.get(position).getPackageName());
        DialogHelper.loadAppIcon(context, appIcon, notificationViewHolder.iconImage);

        // A notification with no title shows "-" so the row never keeps text from an earlier
        // binding.
        if (notifications.get(position).getTitle() != null) {
            notificationViewHolder.titleText.setText(notifications.get(position).getTitle());
        } else {
            notificationViewHolder.titleText.setText("-");
        }
        notificationViewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The stored copy is removed before the list entry, because the call reads the
                    // object from the list at this position.
                    PreferenceHelper.removeNotification(context, notifications.get(position));
                    notifications.remove(position);
                    // notifyDataSetChanged rebinds every row, so each listener gets its row's new
                    // position after the shift.
                    notifyDataSetChanged();
                    // With one row left, removing it brings the count to 0; the dialog closes and
                    // the toast takes the app name from this row's text.
                    if (getItemCount() == 0) {
                        dialog.dismiss();
                        Toast.makeText(context, notificationViewHolder.appNameText.getText().toString() + " notifications cleared", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        notificationViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Launching comes first; if it throws, nothing is removed and only the toast
                    // appears.
                    Intent openApp = context.getPackageManager().getLaunchIntentForPackage(notifications.get(position).getPackageName());
                    context.startActivity(openApp);
                    PreferenceHelper.removeNotification(context, notifications.get(position));
                    notifications.remove(position);
                    notifyDataSetChanged();
                    // As with the remove button, the dialog closes once the last notification has
                    // been opened.
                    if (getItemCount() == 0) dialog.dismiss();
                } catch (Exception ex) {
                    Toast.makeText(context, "Error opening notification.The notification may be expired.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {

        public TextView appNameText;
        public TextView titleText;
        public TextView descriptionText;
        public TextView timeText;
        public ImageView removeButton;
        public ImageView iconImage;

        public NotificationViewHolder(View view) {
            super(view);
            appNameText = (TextView) view.findViewById(R.id.appName);
            titleText = (TextView) view.findViewById(R.id.notificationTitle);
            timeText = (TextView) view.findViewById(R.id.notificationTime);
            descriptionText = (TextView) view.findViewById(R.id.notDescription);
            removeButton = (ImageView) view.findViewById(R.id.removeNotification);
            iconImage = (ImageView) view.findViewById(R.id.icon);
        }
    }

    @Override
    public int getItemCount() {
        // The count is read live, so it drops right after each removal.
        return notifications.size();
    }
}
