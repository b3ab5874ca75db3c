/*
 * Shows recently used apps as cells with an icon and a label. A tap hides the start menu and
 * starts the app's launch intent. A long press opens up to three nested dialogs: app options, then
 * more options, then a picker for one of three taskbar slots. The three dialogs live in fields so
 * dismissAllDialogs can close whichever are open. The context is cast to BaseActivity,
 * AppCompatActivity and Activity, so it must be an activity of all three types for start menu,
 * recent list, pinned icon, uninstall and system UI calls.
 */
package com.jaldavia.ubuntulauncher.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.base.BaseActivity;
import com.jaldavia.ubuntulauncher.models.AppEntry;
import com.jaldavia.ubuntulauncher.models.AppInfo;
import com.jaldavia.ubuntulauncher.models.AppInfo2;
import com.jaldavia.ubuntulauncher.helpers.DialogHelper;
import com.jaldavia.ubuntulauncher.helpers.LauncherHelpers;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.helpers.PremiumSettings;

import java.util.ArrayList;

public class RecentAppsAdapter extends RecyclerView.Adapter<RecentAppsAdapter.RecentAppViewHolder> {

    private ArrayList<AppInfo2> apps;
    private Context context;
    /**
     * Each long press replaces this dialog, and each deeper step replaces its own dialog, so the
     * fields always hold the latest instance of each level.
     */
    private Dialog optionsDialog;
    private Dialog moreOptionsDialog;
    private Dialog taskbarDialog;

    public RecentAppsAdapter(ArrayList<AppInfo2> apps, Context context) {
        this.apps = apps;
        this.context = context;
    }

    @Override
    public RecentAppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createRecentAppViewHolder(viewGroup, i);
    }

    public RecentAppViewHolder createRecentAppViewHolder(ViewGroup viewGroup, int viewType) {
        return new RecentAppViewHolder(LayoutInflater.from(context).inflate(R.layout.single_layout_gridview, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecentAppViewHolder recentAppViewHolder, int i) {
            bindRecentApp(recentAppViewHolder, i);
    }

    public void bindRecentApp(final RecentAppViewHolder recentAppViewHolder, final int position) {
        // An error while binding is printed and leaves the cell filled only as far as binding got.
        try {
            recentAppViewHolder.appNameText.setText(apps.get(position).label);
            DialogHelper.loadAppIcon(context, apps.get(position).icon, recentAppViewHolder.iconImage);

            recentAppViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseActivity)context).hideStartMenu();
                    try {
                        // Any failure to resolve or start the launch intent shows a short toast
                        // instead of crashing the click.
                        Intent openApp = context.getPackageManager().getLaunchIntentForPackage(apps.get(position).packageName);
                        context.startActivity(openApp);
                    } catch (Exception ex) {
                        Toast.makeText(context, "There's some error during app execution.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            recentAppViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showAppOptions(apps.get(position));
                    // Returning true consumes the long press, so the click listener does not also
                    // run.
                    return true;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showAppOptions(final AppInfo2 app) {

        optionsDialog = new Dialog(context);
        optionsDialog.setContentView(R.layout.recent_app_options);
        DialogHelper.loadAppIcon(context, app.icon, ((ImageView) optionsDialog.findViewById(R.id.appImage)));
        ((TextView) optionsDialog.findViewById(R.id.appName)).setText(app.label);
        // Showing through showDialogMatchingActivity gives the dialog the activity's system UI
        // visibility; the gravity then places it at the start edge.
        showDialogMatchingActivity(optionsDialog);
        optionsDialog.getWindow().setGravity(Gravity.START);

        optionsDialog.findViewById(R.id.pinToStartMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionsDialog.dismiss();
                // The start menu store takes an AppInfo, so the recent app's fields are copied
                // into a new one.
                AppInfo startMenuAppInfo = new AppInfo(app.label, app.packageName, app.version, app.appVersionCode, false, 1, 1);
                PreferenceHelper.pinAppToStartMenu(context, startMenuAppInfo);
            }
        });

        optionsDialog.findViewById(R.id.removeFromRecentList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recent entry is removed from storage first, then the activity reloads the
                // recent apps so the removed app no longer shows.
                PreferenceHelper.removeRecentApp(context, app.packageName);
                ((BaseActivity) context).loadRecentApps();
                optionsDialog.dismiss();
            }
        });

        optionsDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionsDialog.dismiss();
                // The options dialog closes before the uninstall request is started.
                LauncherHelpers.uninstallPackage((Activity) context, app.packageName);
            }
        });

        optionsDialog.findViewById(R.id.moreOptions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // More options opens on top of the options dialog, which stays showing until
                // dismissAllDialogs closes both.
                moreOptionsDialog = new Dialog(context);
                moreOptionsDialog.setContentView(R.layout.app_options_one);
                showDialogMatchingActivity(moreOptionsDialog);
                moreOptionsDialog.getWindow().setGravity(Gravity.CENTER);

                moreOptionsDialog.findViewById(R.id.properties).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes every open dialog level and the start menu before opening the
                        // app's settings screen.
                        dismissAllDialogs();
                        LauncherHelpers.openAppSettings(context, app.packageName);
                    }
                });

                moreOptionsDialog.findViewById(R.id.hideApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hiding needs the premium unlock; without it the dialogs stay open and
                        // the pro screen is opened instead.
                        if(PremiumSettings.isPremiumUnlocked(context)){
                            dismissAllDialogs();
                            PreferenceHelper.hideApp(context, app.packageName);
                        }else{
                            LauncherHelpers.openProActivity((Activity) context);
                        }
                    }
                });

                moreOptionsDialog.findViewById(R.id.createShortcut).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissAllDialogs();
                        AppInfo appInfo = new AppInfo(app.label, app.packageName, app.version, app.appVersionCode, false, 1, 1);
                        // The shortcut store takes an AppEntry, so the app is wrapped first as an
                        // AppInfo and then as an entry.
                        AppEntry entry = new AppEntry(false, false, appInfo, null);
                        PreferenceHelper.createAppShortcut(context, entry);
                    }
                });

                moreOptionsDialog.findViewById(R.id.pinItemToTaskBar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Third dialog level, shown at the end edge; each button pins the app to
                        // its own slot and then closes every level.
                        taskbarDialog = new Dialog(context);
                        taskbarDialog.setContentView(R.layout.app_options_two);
                        showDialogMatchingActivity(taskbarDialog);
                        taskbarDialog.getWindow().setGravity(Gravity.END);
                        taskbarDialog.findViewById(R.id.shortcut1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Slots are stored under the keys "pinned_apps_1" to
                                // "pinned_apps_3"; dismissAllDialogs then calls setupPinnedIcons,
                                // so the taskbar shows the new pin.
                                PreferenceHelper.pinAppToTaskbar(context, "pinned_apps_1", app.packageName);
                                dismissAllDialogs();
                            }
                        });

                        taskbarDialog.findViewById(R.id.shortcut2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PreferenceHelper.pinAppToTaskbar(context, "pinned_apps_2", app.packageName);
                                dismissAllDialogs();
                            }
                        });

                        taskbarDialog.findViewById(R.id.shortcut3).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PreferenceHelper.pinAppToTaskbar(context, "pinned_apps_3", app.packageName);
                                dismissAllDialogs();
                            }
                        });
                    }
                });

            }
        });

    }

    class RecentAppViewHolder extends RecyclerView.ViewHolder {

        public TextView appNameText;
        public ImageView iconImage;

        public RecentAppViewHolder(View view) {
            super(view);
            appNameText = (TextView) view.findViewById(R.id.appName);
            iconImage = (ImageView) view.findViewById(R.id.icon);
        }
    }

    // shows the dialog unfocusable so it takes over the activity's system UI visibility
    private void showDialogMatchingActivity(Dialog dialog) {
        // The flag must be set before show and cleared after the visibility copy, so the dialog
        // can take input again; if the activity is finishing, show is skipped but the copy and
        // clear still run.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        if (!((AppCompatActivity) context).isFinishing()) {
            dialog.show();
        }
        dialog.getWindow().getDecorView().setSystemUiVisibility(

                ((AppCompatActivity) context).getWindow().getDecorView()
                        .getSystemUiVisibility());
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Dismisses from the innermost dialog outward, touching only those that exist and are showing.
     * It then closes the start menu and refreshes pinned icons, so every caller also closes the
     * start menu.
     */
    private void dismissAllDialogs() {
        if (taskbarDialog != null) {
            if (taskbarDialog.isShowing()) {
                taskbarDialog.dismiss();
            }
        }
        if (moreOptionsDialog != null) {
            if (moreOptionsDialog.isShowing()) {
                moreOptionsDialog.dismiss();
            }
        }
        if (optionsDialog != null) {
            if (optionsDialog.isShowing()) {
                optionsDialog.dismiss();
            }
        }
        ((BaseActivity) context).hideStartMenu();
        ((BaseActivity) context).setupPinnedIcons();
    }

    @Override
    public int getItemCount() {
        // One cell per entry of the list given at construction.
        return apps.size();
    }
}
