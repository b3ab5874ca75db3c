/*
 * Feeds a RecyclerView of quick-setting tiles from a list of ActionItem, inflating each tile from
 * single_action_xcenter_tile and binding it in bindAction. The tile's title string drives
 * everything. Binding picks a highlight colour for Rotate, Bluetooth and Wifi from the live system
 * state. The click and long-click listeners switch on the same title to toggle a radio, flip the
 * flash or open a system settings screen. FlashHotspotActions handles the Flash and Hotspot tiles
 * and calls back into this adapter to refresh it.
 */
package com.jaldavia.ubuntulauncher.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.DialogHelper;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.helpers.RadioController;
import com.jaldavia.ubuntulauncher.models.ActionItem;
import com.jaldavia.ubuntulauncher.recycleBin.RecycleBinActivity;
import com.jaldavia.ubuntulauncher.thisPC.ThisPCActivity;
import com.jaldavia.ubuntulauncher.ui.LauncherActivity;

import java.util.ArrayList;

public class ActionTileAdapter extends RecyclerView.Adapter {

    /**
     * Used for resources, preferences, system settings and starting activities. The Hotspot and
     * Flash clicks cast it to Activity, so it must be an Activity for those tiles.
     */
    Context context;
    /**
     * Backing list read by position on every bind and click. Its titles must match the click
     * switch labels exactly for a tap to do anything.
     */
    ArrayList<ActionItem> actions;

    @Override
    public int getItemCount() {
        return actions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ActionViewHolder instances.
        bindAction((ActionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ActionTileAdapter(Context context, ArrayList<ActionItem> actions) {
        this.context = context;
        this.actions = actions;

    }

    /**
     * viewType is ignored, because every tile uses the same layout.
     */
    public ActionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ActionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_action_xcenter_tile, parent, false));
    }

    public void bindAction(final ActionViewHolder holder, final int position) {
        // Holders are recycled, so the base colour and the icon tint are reset on each bind before
        // the per-title styling below. Without this, a white tint from a plain tile would carry
        // over to a toggle tile.
        holder.rootView.setBackgroundColor(Color.parseColor(PreferenceHelper.getBackgroundColor(context)));
        holder.icon.clearColorFilter();

        // Titles are compared ignoring case here, but the click switch below matches exact
        // strings. A title like "wifi" would therefore be coloured here yet do nothing on tap.
        if (actions.get(position).title.equalsIgnoreCase("Rotate")) {
            try {
                boolean autoRotateOn;
                // ACCELEROMETER_ROTATION is 1 when auto-rotate is on. Any other value counts as
                // off and gives the normal background.
                int rotation = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                autoRotateOn = (rotation == 1);


                if (autoRotateOn) {
                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.material_blue_A400));
                } else {
                    holder.itemView.setBackgroundColor(Color.parseColor(PreferenceHelper.getBackgroundColor(context)));

                }
            } catch (Settings.SettingNotFoundException e) {
                // If the setting is missing, no highlight is applied, and the icon is still loaded
                // below.
                e.printStackTrace();
            }
            DialogHelper.loadIcon(context, actions.get(position).icon, holder.icon);

        } else if (actions.get(position).title.equalsIgnoreCase("Bluetooth")) {
            if (RadioController.isBluetoothEnabled()) {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.material_blue_A400));
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor(PreferenceHelper.getBackgroundColor(context)));

            }
            DialogHelper.loadIcon(context, actions.get(position).icon, holder.icon);

        } else if (actions.get(position).title.equalsIgnoreCase("Wifi")) {
            if (RadioController.isWifiEnabled(context)) {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.material_blue_A400));
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor(PreferenceHelper.getBackgroundColor(context)));
            }
            DialogHelper.loadIcon(context, actions.get(position).icon, holder.icon);

        }
        else
            {
                // Only tiles without a state colour get a white icon tint. The Rotate, Bluetooth
                // and Wifi tiles keep the icon's own colours.
                holder.icon.setColorFilter(ContextCompat.getColor(context, android.R.color.white));
                DialogHelper.loadIcon(context, actions.get(position).icon, holder.icon);
            }
        holder.title.setText(actions.get(position).title);

        // The listener captures the position given at bind time and reads that item's title when
        // tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (actions.get(position).title) {
                    case "VPN":
                        try {
                            // Below API 24 (N) the VPN tile does nothing on tap.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                Intent intent = new Intent(Settings.ACTION_VPN_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        } catch (android.content.ActivityNotFoundException exception) {
                            DialogHelper.log("exception", exception + "");
                        }
                        break;
                    case "Rotate":
                        // Each of these host activities has its own ensureWriteSettings. A context
                        // of any other type makes this tap do nothing.
                        if (context instanceof LauncherActivity) {
                            ((LauncherActivity) context).ensureWriteSettings();
                        } else if (context instanceof ThisPCActivity) {
                            ((ThisPCActivity) context).ensureWriteSettings();
                        } else if (context instanceof RecycleBinActivity) {
                            ((RecycleBinActivity) context).ensureWriteSettings();
                        }
                        break;
                    case "Hotspot":
                        // Needs an Activity context, since the cast fails otherwise.
                        FlashHotspotActions.openTetherSettings((Activity) context);
                        break;
                    case "Bluetooth":
                        // The tile is recoloured right away from the state read before the toggle,
                        // without waiting for the radio to change. For example, if Bluetooth was
                        // enabled before the tap, the tile gets the normal background.
                        if (RadioController.isBluetoothEnabled()) {
                            RadioController.setBluetoothEnabled(false, context);
                            holder.itemView.setBackgroundColor(Color.parseColor(PreferenceHelper.getBackgroundColor(context)));

                        } else {
                            RadioController.setBluetoothEnabled(true, context);
                            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.material_blue_A400));
                        }
                        break;
                    case "Location":
                        try {
                            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(myIntent);
                        } catch (android.content.ActivityNotFoundException exception) {
                            DialogHelper.log("exception", exception + "");
                        }
                        break;
                    case "Settings":
                        try {
                            Intent myIntent = new Intent(Settings.ACTION_SETTINGS);
                            context.startActivity(myIntent);
                        } catch (android.content.ActivityNotFoundException exception) {
                            DialogHelper.log("exception", exception + "");
                        }
                        break;
                    case "Wifi":
                        if (RadioController.isWifiEnabled(context)) {
                            // The colour changes before the attempt. If setWifiEnabled returns
                            // false, the tile is rebound to the unchanged state and the user is
                            // sent to Wi-Fi settings to finish by hand.
                            holder.itemView.setBackgroundColor(Color.parseColor(PreferenceHelper.getBackgroundColor(context)));
                            if (!RadioController.setWifiEnabled(false, context)) {
                                Toast.makeText(context, "Error in turning Wifi Off directly.Please try manually", Toast.LENGTH_SHORT).show();
                                notifyItemChanged(position);
                                try {
                                    Intent myIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(myIntent);
                                } catch (android.content.ActivityNotFoundException exception) {
                                    DialogHelper.log("exception", exception + "");
                                }
                            }
                        } else {
                            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.material_blue_A400));
                            // Mirrors the off branch: the tile is highlighted first, then rebound
                            // and Wi-Fi settings are opened if enabling reports failure.
                            if (!RadioController.setWifiEnabled(true, context)) {
                                Toast.makeText(context, "Error in turning Wifi On directly.Please try manually", Toast.LENGTH_SHORT).show();
                                notifyItemChanged(position);
                                try {
                                    Intent myIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(myIntent);
                                } catch (android.content.ActivityNotFoundException exception) {
                                    DialogHelper.log("exception", exception + "");
                                }
                            }
                        }
                        break;
                    case "Data":
                        try {
                            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            // Targets the Settings app's data usage screen by explicit class name.
                            // If no such activity exists, the failure is logged and nothing opens.
                            intent.setClassName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (android.content.ActivityNotFoundException exception) {
                            DialogHelper.log("exception", exception + "");
                        }
                        break;
                    case "Flash":
                        // Passes this adapter so the flash helper can rebind all tiles after
                        // switching.
                        FlashHotspotActions.toggleFlash((Activity) context, ActionTileAdapter.this);
                        break;
                    case "Airplane":
                        // Before API 17 (JELLY_BEAN_MR1) the app writes the airplane setting
                        // itself. From 17 on, it only opens wireless settings.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            try {
                                int isAirplaneModeOn = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
                                boolean isChecked = (isAirplaneModeOn == 1);

                                // Flips the stored value, so 1 becomes 0 and 0 becomes 1. The
                                // broadcast's "state" extra carries the new on/off value so
                                // receivers see the change.
                                Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, (isChecked ? 0 : 1));
                                Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                                intent.putExtra("state", !isChecked);
                                context.sendBroadcast(intent);
                            } catch (android.content.ActivityNotFoundException exception) {
                                try {
                                    Intent myIntent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(myIntent);
                                } catch (android.content.ActivityNotFoundException exception2) {
                                    DialogHelper.log("exception", exception2 + "");

                                }
                            }
                        } else {
                            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        break;
                    // Brightness and Timeout both open the same display settings screen.
                    case "Brightness":
                        try {
                            Intent myIntent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(myIntent);
                        } catch (android.content.ActivityNotFoundException exception) {
                            DialogHelper.log("exception", exception + "");
                        }
                        break;
                    case "Timeout":
                        try {
                            Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (android.content.ActivityNotFoundException exception) {
                            DialogHelper.log("exception", exception + "");
                        }
                        break;
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                switch (actions.get(position).title) {
                    case "Bluetooth":
                        try {
                            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (android.content.ActivityNotFoundException exception) {
                            DialogHelper.log("exception", exception + "");
                        }
                        // Consumed, so no click follows and Bluetooth is not switched.
                        return true;
                    default:
                        break;
                }
                // Returning false leaves the long press unconsumed. For every tile but Bluetooth,
                // the normal click action still runs when the finger is lifted.
                return false;
            }
        });
    }

    /**
     * Holds the tile's icon, title and root views, looked up once per inflated tile so binding
     * avoids repeated findViewById calls.
     */
    public class ActionViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private View rootView;

        public ActionViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.titleIcon);
            title = itemView.findViewById(R.id.titleTitle);
            rootView = itemView.findViewById(R.id.rootView);
        }
    }
}
