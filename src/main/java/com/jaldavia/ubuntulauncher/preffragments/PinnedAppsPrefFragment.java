/*
 * Lets the user choose which installed app fills each of six pinned shortcut slots on a launcher
 * settings screen. Each slot has a clickable row, an icon and a status label, stored in parallel
 * numbered fields. Tapping a slot whose enabled preference is true opens an app-picker dialog;
 * choosing an app saves its package name under that slot's preference key and updates the icon.
 * Views are bound once in onCreateView, listeners are attached then, and every onResume re-reads
 * the six enabled flags and six package names so the screen matches stored preferences.
 */
package com.jaldavia.ubuntulauncher.preffragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.adapters.AppListAdapter;
import com.jaldavia.ubuntulauncher.helpers.DialogHelper;
import com.jaldavia.ubuntulauncher.helpers.AppCache;
import com.jaldavia.ubuntulauncher.helpers.LauncherHelpers;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.helpers.PremiumSettings;
import com.jaldavia.ubuntulauncher.listeners.OnAppSelectedListener;
import com.jaldavia.ubuntulauncher.models.AppInfo2;
import com.jaldavia.ubuntulauncher.ui.SetPreferenceActivity;

import java.util.ArrayList;

/**
 * Settings page fragment from the support library, so getActivity and getContext are only non-null
 * while attached to a host activity.
 */
public class PinnedAppsPrefFragment extends android.support.v4.app.Fragment {

    /**
     * Inflated root returned from onCreateView; every findViewById in bindViews searches under it,
     * so it must be set before bindViews runs.
     */
    private View rootView;

    /**
     * Clickable rows for slots one to six; each one gets its own listener in setClickListeners.
     */
    private LinearLayout shortcutLayout1, shortcutLayout2, shortcutLayout3, shortcutLayout4, shortcutLayout5, shortcutLayout6;
    /**
     * Icon views for slots one to six, set either from a built-in drawable or from the pinned
     * app's icon.
     */
    private ImageView pinnedIcon1, pinnedIcon2, pinnedIcon3, pinnedIcon4, pinnedIcon5, pinnedIcon6;
    /**
     * Status labels for slots one to six, shown only when the matching slot is disabled.
     */
    private TextView statusText1, statusText2, statusText3, statusText4, statusText5, statusText6;

    // Inflates the full or the free layout depending on the premium state
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The premium check runs on every view creation, so a change in premium state takes effect
        // the next time the view is built.
        if (PremiumSettings.isPremiumUnlocked(getActivity())) {
            rootView = inflater.inflate(R.layout.fragment_pinned_apps_pref, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_pinned_apps_pref_free, container, false);
        }

        // Binding happens before returning the view, so listeners are attached and fields are
        // non-null before onResume calls refreshStatus.
        bindViews();
        return rootView;
    }

    /**
     * Looks up all eighteen slot views by id in the inflated layout, then attaches the click
     * handlers. The numeric suffix ties each row, icon and label to the same slot and to the same
     * preference keys.
     */
    private void bindViews() {
        shortcutLayout1 = (LinearLayout) rootView.findViewById(R.id.pilayoutShorcut1);
        shortcutLayout2 = (LinearLayout) rootView.findViewById(R.id.pilayoutShorcut2);
        shortcutLayout3 = (LinearLayout) rootView.findViewById(R.id.pilayoutShorcut3);
        shortcutLayout4 = (LinearLayout) rootView.findViewById(R.id.pilayoutShorcut4);
        shortcutLayout5 = (LinearLayout) rootView.findViewById(R.id.pilayoutShorcut5);
        shortcutLayout6 = (LinearLayout) rootView.findViewById(R.id.pilayoutShorcut6);

        pinnedIcon1 = (ImageView) rootView.findViewById(R.id.pinnedApp1);
        pinnedIcon2 = (ImageView) rootView.findViewById(R.id.pinnedApp2);
        pinnedIcon3 = (ImageView) rootView.findViewById(R.id.pinnedApp3);
        pinnedIcon4 = (ImageView) rootView.findViewById(R.id.pinnedApp4);
        pinnedIcon5 = (ImageView) rootView.findViewById(R.id.pinnedApp5);
        pinnedIcon6 = (ImageView) rootView.findViewById(R.id.pinnedApp6);

        statusText1 = (TextView) rootView.findViewById(R.id.pinnedApp1EnabledDisabledText);
        statusText2 = (TextView) rootView.findViewById(R.id.pinnedApp2EnabledDisabledText);
        statusText3 = (TextView) rootView.findViewById(R.id.pinnedApp3EnabledDisabledText);
        statusText4 = (TextView) rootView.findViewById(R.id.pinnedApp4EnabledDisabledText);
        statusText5 = (TextView) rootView.findViewById(R.id.pinnedApp5EnabledDisabledText);
        statusText6 = (TextView) rootView.findViewById(R.id.pinnedApp6EnabledDisabledText);

        // Called after every field is assigned and before the listeners, so anything added there
        // can rely on all views being bound.
        onViewsBound();
        setClickListeners();
    }

    private void onViewsBound() {

    }

    /**
     * Attaches one handler per slot; the six blocks differ only in slot number, enabled-flag
     * default, preference key and target icon view, so a change to one slot's flow usually has to
     * be repeated in all six.
     */
    private void setClickListeners() {

        // Slot 1 handler: opens the app picker if the slot is enabled, otherwise redirects the
        // user to another tab of the host activity.
        shortcutLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Defaults to true, matching refreshStatus, so a slot with no saved flag is
                // treated as enabled and opens the picker.
                if (PreferenceHelper.getBoolean(getActivity(), "pinned_apps_1_enabled", true)) {
                    // A fresh dialog is built on every tap; it is final because the selection and
                    // close listeners below capture it to dismiss it.
                    final Dialog appPickerDialog = new Dialog(getActivity());
                    appPickerDialog.setContentView(R.layout.select_app_view_from_list);
                    RecyclerView appsRV = (RecyclerView) appPickerDialog.findViewById(R.id.appsRV);

                    ArrayList<AppInfo2> apps;
                    // Uses the shared cached app list when present; otherwise it queries the
                    // package manager on this tap, and the result is not stored back into the
                    // cache here.
                    if (AppCache.getInstance().getAppList() != null)
                        apps = AppCache.getInstance().getAppList();
                    else
                        apps = LauncherHelpers.getLauncherApps(getActivity().getPackageManager(), getActivity());

                    // The adapter reports the tapped entry through onAppSelected, which is where
                    // the slot's choice is persisted.
                    AppListAdapter appListAdapter = new AppListAdapter(apps, getActivity(), new OnAppSelectedListener() {
                        @Override
                        public void onAppSelected(AppInfo2 appInfo) {
                            // Stores only the package name; refreshStatus later reads it back
                            // under the same key, and any value other than the string default is
                            // treated as a real package.
                            PreferenceHelper.putString(getContext(), "pinned_apps_1", appInfo.packageName);
                            // Updates the icon right away so the new choice shows without waiting
                            // for the next onResume.
                            DialogHelper.loadIcon(getActivity(), LauncherHelpers.getAppIcon(getContext(), getActivity().getPackageManager(), appInfo.packageName), pinnedIcon1);
                            // Dismissal comes after saving, so the choice is already written when
                            // the dialog closes.
                            appPickerDialog.dismiss();
                        }
                    });

                    // The close button only dismisses; no preference is changed, so the slot keeps
                    // its previous app.
                    appPickerDialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appPickerDialog.dismiss();
                        }
                    });

                    // The adapter is attached before the dialog is shown, so the list is populated
                    // when it first appears.
                    appsRV.setAdapter(appListAdapter);

                    // Showing goes through DialogHelper rather than calling show directly.
                    DialogHelper.showDialog(getActivity(), appPickerDialog);
                    // Width is stretched to the screen and height wraps the list; this is applied
                    // to the window after the show call.
                    appPickerDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    // Shown when the slot's enabled flag is false; the cast below requires the
                    // host activity to be a SetPreferenceActivity and would throw otherwise.
                    Toast.makeText(getActivity(), "Please enable the Pinned shortcut.", Toast.LENGTH_LONG).show();
                    ((SetPreferenceActivity) getActivity()).selectTab(5);
                }
            }
        });

        // Slot 2 handler, same flow as slot 1, writing to the pinned_apps_2 key and updating the
        // second icon.
        shortcutLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Defaults to true like slot 1, so slot 2 also opens the picker when no flag has
                // been saved.
                if (PreferenceHelper.getBoolean(getActivity(), "pinned_apps_2_enabled", true)) {
                    final Dialog appPickerDialog = new Dialog(getActivity());
                    appPickerDialog.setContentView(R.layout.select_app_view_from_list);
                    RecyclerView appsRV = (RecyclerView) appPickerDialog.findViewById(R.id.appsRV);

                    ArrayList<AppInfo2> apps;
                    if (AppCache.getInstance().getAppList() != null)
                        apps = AppCache.getInstance().getAppList();
                    else
                        apps = LauncherHelpers.getLauncherApps(getActivity().getPackageManager(), getActivity());

                    AppListAdapter appListAdapter = new AppListAdapter(apps, getActivity(), new OnAppSelectedListener() {
                        @Override
                        public void onAppSelected(AppInfo2 appInfo) {
                            PreferenceHelper.putString(getContext(), "pinned_apps_2", appInfo.packageName);
                            DialogHelper.loadIcon(getActivity(), LauncherHelpers.getAppIcon(getContext(), getActivity().getPackageManager(), appInfo.packageName), pinnedIcon2);
                            appPickerDialog.dismiss();
                        }
                    });

                    appPickerDialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appPickerDialog.dismiss();
                        }
                    });

                    appsRV.setAdapter(appListAdapter);

                    DialogHelper.showDialog(getActivity(), appPickerDialog);
                    appPickerDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    Toast.makeText(getActivity(), "Please enable the Pinned shortcut.", Toast.LENGTH_LONG).show();
                    ((SetPreferenceActivity) getActivity()).selectTab(5);
                }
            }
        });

        // Slot 3 handler, same flow as slot 1, writing to pinned_apps_3 and the third icon.
        shortcutLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceHelper.getBoolean(getActivity(), "pinned_apps_3_enabled", true)) {
                    final Dialog appPickerDialog = new Dialog(getActivity());
                    appPickerDialog.setContentView(R.layout.select_app_view_from_list);
                    RecyclerView appsRV = (RecyclerView) appPickerDialog.findViewById(R.id.appsRV);

                    ArrayList<AppInfo2> apps;
                    if (AppCache.getInstance().getAppList() != null)
                        apps = AppCache.getInstance().getAppList();
                    else
                        apps = LauncherHelpers.getLauncherApps(getActivity().getPackageManager(), getActivity());

                    AppListAdapter appListAdapter = new AppListAdapter(apps, getActivity(), new OnAppSelectedListener() {
                        @Override
                        public void onAppSelected(AppInfo2 appInfo) {
                            PreferenceHelper.putString(getContext(), "pinned_apps_3", appInfo.packageName);
                            DialogHelper.loadIcon(getActivity(), LauncherHelpers.getAppIcon(getContext(), getActivity().getPackageManager(), appInfo.packageName), pinnedIcon3);
                            appPickerDialog.dismiss();
                        }
                    });

                    appPickerDialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appPickerDialog.dismiss();
                        }
                    });

                    appsRV.setAdapter(appListAdapter);

                    DialogHelper.showDialog(getActivity(), appPickerDialog);
                    appPickerDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    Toast.makeText(getActivity(), "Please enable the Pinned shortcut.", Toast.LENGTH_LONG).show();
                    ((SetPreferenceActivity) getActivity()).selectTab(5);
                }
            }
        });

        // Slot 4 handler, same flow as slot 1, writing to pinned_apps_4 and the fourth icon.
        shortcutLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike slots 1 to 3, this defaults to false: with no saved flag the tap shows
                // the toast and switches tab instead of opening the picker. The same default is
                // used in refreshStatus.
                if (PreferenceHelper.getBoolean(getActivity(), "pinned_apps_4_enabled", false)) {
                    final Dialog appPickerDialog = new Dialog(getActivity());
                    appPickerDialog.setContentView(R.layout.select_app_view_from_list);
                    RecyclerView appsRV = (RecyclerView) appPickerDialog.findViewById(R.id.appsRV);

                    ArrayList<AppInfo2> apps;
                    if (AppCache.getInstance().getAppList() != null)
                        apps = AppCache.getInstance().getAppList();
                    else
                        apps = LauncherHelpers.getLauncherApps(getActivity().getPackageManager(), getActivity());

                    AppListAdapter appListAdapter = new AppListAdapter(apps, getActivity(), new OnAppSelectedListener() {
                        @Override
                        public void onAppSelected(AppInfo2 appInfo) {
                            PreferenceHelper.putString(getContext(), "pinned_apps_4", appInfo.packageName);
                            DialogHelper.loadIcon(getActivity(), LauncherHelpers.getAppIcon(getContext(), getActivity().getPackageManager(), appInfo.packageName), pinnedIcon4);
                            appPickerDialog.dismiss();
                        }
                    });

                    appPickerDialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appPickerDialog.dismiss();
                        }
                    });

                    appsRV.setAdapter(appListAdapter);

                    DialogHelper.showDialog(getActivity(), appPickerDialog);
                    appPickerDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    Toast.makeText(getActivity(), "Please enable the Pinned shortcut.", Toast.LENGTH_LONG).show();
                    ((SetPreferenceActivity) getActivity()).selectTab(5);
                }
            }
        });

        // Slot 5 handler, same flow as slot 4 including the false default for its enabled flag.
        shortcutLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceHelper.getBoolean(getActivity(), "pinned_apps_5_enabled", false)) {
                    final Dialog appPickerDialog = new Dialog(getActivity());
                    appPickerDialog.setContentView(R.layout.select_app_view_from_list);
                    RecyclerView appsRV = (RecyclerView) appPickerDialog.findViewById(R.id.appsRV);

                    ArrayList<AppInfo2> apps;
                    if (AppCache.getInstance().getAppList() != null)
                        apps = AppCache.getInstance().getAppList();
                    else
                        apps = LauncherHelpers.getLauncherApps(getActivity().getPackageManager(), getActivity());

                    AppListAdapter appListAdapter = new AppListAdapter(apps, getActivity(), new OnAppSelectedListener() {
                        @Override
                        public void onAppSelected(AppInfo2 appInfo) {
                            PreferenceHelper.putString(getContext(), "pinned_apps_5", appInfo.packageName);
                            DialogHelper.loadIcon(getActivity(), LauncherHelpers.getAppIcon(getContext(), getActivity().getPackageManager(), appInfo.packageName), pinnedIcon5);
                            appPickerDialog.dismiss();
                        }
                    });

                    appPickerDialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appPickerDialog.dismiss();
                        }
                    });

                    appsRV.setAdapter(appListAdapter);

                    DialogHelper.showDialog(getActivity(), appPickerDialog);
                    appPickerDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    Toast.makeText(getActivity(), "Please enable the Pinned shortcut.", Toast.LENGTH_LONG).show();
                    ((SetPreferenceActivity) getActivity()).selectTab(5);
                }
            }
        });

        // Slot 6 handler, same flow as slot 4 including the false default for its enabled flag.
        shortcutLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceHelper.getBoolean(getActivity(), "pinned_apps_6_enabled", false)) {
                    final Dialog appPickerDialog = new Dialog(getActivity());
                    appPickerDialog.setContentView(R.layout.select_app_view_from_list);
                    RecyclerView appsRV = (RecyclerView) appPickerDialog.findViewById(R.id.appsRV);

                    ArrayList<AppInfo2> apps;
                    if (AppCache.getInstance().getAppList() != null)
                        apps = AppCache.getInstance().getAppList();
                    else
                        apps = LauncherHelpers.getLauncherApps(getActivity().getPackageManager(), getActivity());

                    AppListAdapter appListAdapter = new AppListAdapter(apps, getActivity(), new OnAppSelectedListener() {
                        @Override
                        public void onAppSelected(AppInfo2 appInfo) {
                            PreferenceHelper.putString(getContext(), "pinned_apps_6", appInfo.packageName);
                            DialogHelper.loadIcon(getActivity(), LauncherHelpers.getAppIcon(getContext(), getActivity().getPackageManager(), appInfo.packageName), pinnedIcon6);
                            appPickerDialog.dismiss();
                        }
                    });

                    appPickerDialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appPickerDialog.dismiss();
                        }
                    });

                    appsRV.setAdapter(appListAdapter);

                    DialogHelper.showDialog(getActivity(), appPickerDialog);
                    appPickerDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    Toast.makeText(getActivity(), "Please enable the Pinned shortcut.", Toast.LENGTH_LONG).show();
                    ((SetPreferenceActivity) getActivity()).selectTab(5);
                }
            }
        });
    }

    // Refreshes the enabled states and icons of the pinned apps
    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here picks up flags or apps changed elsewhere, such as on the tab the
        // disabled-slot toast switches to.
        refreshStatus();
    }

    /**
     * Syncs every slot with stored preferences in two passes: first the disabled labels from the
     * enabled flags, then the icons from the stored package names.
     */
    private void refreshStatus() {
        // The defaults here must match the ones used in the click handlers (true for slots 1 to 3,
        // false for 4 to 6), or the label and the tap behaviour would disagree.
        boolean pinnedApp1Enabled = PreferenceHelper.getBoolean(getActivity(), "pinned_apps_1_enabled", true);
        boolean pinnedApp2Enabled = PreferenceHelper.getBoolean(getActivity(), "pinned_apps_2_enabled", true);
        boolean pinnedApp3Enabled = PreferenceHelper.getBoolean(getActivity(), "pinned_apps_3_enabled", true);
        boolean pinnedApp4Enabled = PreferenceHelper.getBoolean(getActivity(), "pinned_apps_4_enabled", false);
        boolean pinnedApp5Enabled = PreferenceHelper.getBoolean(getActivity(), "pinned_apps_5_enabled", false);
        boolean pinnedApp6Enabled = PreferenceHelper.getBoolean(getActivity(), "pinned_apps_6_enabled", false);

        // Example: with no saved flag for slot 1 the value is true, so the label is hidden; for
        // slot 4 the default false makes the red label appear.
        if (!pinnedApp1Enabled) {
            statusText1.setText("Currently disabled.");
            statusText1.setVisibility(View.VISIBLE);
            // Text and colour are set every time the slot is disabled, so the label is correct
            // even if it was hidden before.
            statusText1.setTextColor(getResources().getColor(R.color.material_red_A400));
        } else {
            // GONE rather than INVISIBLE, so an enabled slot's label takes no space in the row.
            statusText1.setVisibility(View.GONE);
        }

        if (!pinnedApp2Enabled) {
            statusText2.setText("Currently disabled.");
            statusText2.setVisibility(View.VISIBLE);
            statusText2.setTextColor(getResources().getColor(R.color.material_red_A400));
        } else {
            statusText2.setVisibility(View.GONE);
        }

        if (!pinnedApp3Enabled) {
            statusText3.setText("Currently disabled.");
            statusText3.setVisibility(View.VISIBLE);
            statusText3.setTextColor(getResources().getColor(R.color.material_red_A400));
        } else {
            statusText3.setVisibility(View.GONE);
        }

        if (!pinnedApp4Enabled) {
            statusText4.setText("Currently disabled.");
            statusText4.setVisibility(View.VISIBLE);
            statusText4.setTextColor(getResources().getColor(R.color.material_red_A400));
        } else {
            statusText4.setVisibility(View.GONE);
        }

        if (!pinnedApp5Enabled) {
            statusText5.setText("Currently disabled.");
            statusText5.setVisibility(View.VISIBLE);
            statusText5.setTextColor(getResources().getColor(R.color.material_red_A400));
        } else {
            statusText5.setVisibility(View.GONE);
        }

        if (!pinnedApp6Enabled) {
            statusText6.setText("Currently disabled.");
            statusText6.setVisibility(View.VISIBLE);
            statusText6.setTextColor(getResources().getColor(R.color.material_red_A400));
        } else {
            statusText6.setVisibility(View.GONE);
        }

        // The string default marks a slot with no chosen app; a missing key returns it, so a fresh
        // install shows the built-in icons.
        String pinnedApp1 = PreferenceHelper.getString(getActivity(), "pinned_apps_1", "default");
        String pinnedApp2 = PreferenceHelper.getString(getActivity(), "pinned_apps_2", "default");
        String pinnedApp3 = PreferenceHelper.getString(getActivity(), "pinned_apps_3", "default");
        String pinnedApp4 = PreferenceHelper.getString(getActivity(), "pinned_apps_4", "default");
        String pinnedApp5 = PreferenceHelper.getString(getActivity(), "pinned_apps_5", "default");
        String pinnedApp6 = PreferenceHelper.getString(getActivity(), "pinned_apps_6", "default");

        // Example: if pinned_apps_1 was never written, the value is default and the SMS drawable
        // is used; after the user picks an app, its package name is stored and the app's icon is
        // loaded instead.
        if (pinnedApp1.equals("default")) {
            pinnedIcon1.setImageResource(R.drawable.sms_icon);
        } else {
            // Icon loading goes through the same helper path as in the picker callback, so the
            // icon after a fresh pick and after a resume come from the same lookup.
            DialogHelper.loadIcon(getActivity(), (LauncherHelpers.getAppIcon(getContext(), getActivity().getPackageManager(), pinnedApp1)), pinnedIcon1);
        }

        // Slot 2 with no saved app falls back to the internet drawable.
        if (pinnedApp2.equals("default")) {
            pinnedIcon2.setImageResource(R.drawable.internet_icon);
        } else {
            DialogHelper.loadIcon(getActivity(), (LauncherHelpers.getAppIcon(getContext(), getActivity().getPackageManager(), pinnedApp2)), pinnedIcon2);
        }

        // Slot 3 with no saved app falls back to the call drawable.
        if (pinnedApp3.equals("default")) {
            pinnedIcon3.setImageResource(R.drawable.call_icon);
        } else {
            DialogHelper.loadIcon(getActivity(), (LauncherHelpers.getAppIcon(getContext(), getActivity().getPackageManager(), pinnedApp3)), pinnedIcon3);
        }

        // Slots 4 to 6 share one generic drawable when no app is chosen, unlike the distinct icons
        // of slots 1 to 3.
        if (pinnedApp4.equals("default")) {
            pinnedIcon4.setImageResource(R.drawable.ic_android_white_18dp);
        } else {
            DialogHelper.loadIcon(getActivity(), (LauncherHelpers.getAppIcon(getContext(), getActivity().getPackageManager(), pinnedApp4)), pinnedIcon4);
        }

        if (pinnedApp5.equals("default")) {
            pinnedIcon5.setImageResource(R.drawable.ic_android_white_18dp);
        } else {
            DialogHelper.loadIcon(getActivity(), (LauncherHelpers.getAppIcon(getContext(), getActivity().getPackageManager(), pinnedApp5)), pinnedIcon5);
        }

        // Last slot follows the same fallback as slots 4 and 5; the method then ends with every
        // icon and label matching the stored preferences.
        if (pinnedApp6.equals("default")) {
            pinnedIcon6.setImageResource(R.drawable.ic_android_white_18dp);
        } else {
            DialogHelper.loadIcon(getActivity(), (LauncherHelpers.getAppIcon(getContext(), getActivity().getPackageManager(), pinnedApp6)), pinnedIcon6);
        }
    }
}
