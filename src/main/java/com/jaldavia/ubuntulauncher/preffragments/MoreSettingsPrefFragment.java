/*
 * Builds the "more settings" screen from one layout with six rows. Four rows open help dialogs
 * through DialogHelper, one starts the system uninstall flow for this package, and one wipes the
 * app's own data and relaunches the launcher. onCreateView inflates into rootView, then initViews
 * finds the rows and setClickListeners attaches the listeners, so rootView must be set before the
 * lookups.
 */
package com.jaldavia.ubuntulauncher.preffragments;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.DialogHelper;
import com.jaldavia.ubuntulauncher.helpers.MyAdmin;
import com.jaldavia.ubuntulauncher.helpers.PermissionHelper;
import com.jaldavia.ubuntulauncher.ui.LauncherActivity;

import java.io.IOException;

public class MoreSettingsPrefFragment extends Fragment {

    /**
     * Inflated layout root; initViews reads every row from it, so it is assigned before initViews
     * runs.
     */
    View rootView;
    private LinearLayout deviceSupportLayout;
    private LinearLayout newFeaturesLayout;
    private LinearLayout faqLayout;
    private LinearLayout reportBugLayout;
    private LinearLayout uninstallLayout;
    private LinearLayout resetLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_more_settings_pref, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {

        // All six ids must exist in the layout, because the lookups are not null-checked and a
        // missing row throws when its listener is set.
        newFeaturesLayout = rootView.findViewById(R.id.newFeaturesRequest);
        deviceSupportLayout = rootView.findViewById(R.id.deviceSupport);
        faqLayout = rootView.findViewById(R.id.faq);
        reportBugLayout = rootView.findViewById(R.id.reportABug);
        uninstallLayout = rootView.findViewById(R.id.uninstallWXLauncher);
        resetLayout = rootView.findViewById(R.id.resetWXLauncher);

        setClickListeners();
    }

    private void setClickListeners() {
        deviceSupportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showDeviceSupport(getActivity());
            }
        });

        newFeaturesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showFeatureRequest(getActivity());
            }
        });

        faqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showFaq(getActivity());
            }
        });

        reportBugLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showBugReport(getActivity());
            }
        });
        uninstallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(PermissionHelper.isDeviceAdminActive(getActivity())) { // deactivate device admin first, otherwise the uninstall is blocked

                    // Names this app's admin receiver component, which removeActiveAdmin needs in
                    // order to identify the admin to drop.
                    ComponentName myAdmin = new ComponentName(getActivity(), MyAdmin.class);
                    DevicePolicyManager dpm = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
                    // getSystemService can return null for the policy service; the removal is then
                    // skipped and the uninstall intent is still sent.
                    if (dpm != null) {
                        dpm.removeActiveAdmin(myAdmin);
                    }

                }

                // The data URI is "package:" followed by this app's package name, which tells the
                // system uninstaller which app to remove; the system shows its own confirmation.
                Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE) ;
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                startActivity(intent);

            }
        });

        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 19 (KITKAT) the platform call clearApplicationUserData erases this
                // app's data. Below that level the code falls back to the shell package manager
                // command.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                    am.clearApplicationUserData();
                    Toast.makeText(getActivity(),"UbX Launcher reset successful.",
                            Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), LauncherActivity.class));
                } else {
                    try {
                        // exec only starts the "pm clear <package>" process and does not wait for
                        // it, so the success toast and launcher restart run as soon as the command
                        // is launched, not after it finishes.
                        Runtime.getRuntime().exec("pm clear " + getActivity().getPackageName());
                        Toast.makeText(getActivity(),"UbX Launcher reset successful.",
                                Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getActivity(), LauncherActivity.class));
                    } catch (IOException e) {
                        e.printStackTrace();
                         Toast.makeText(getActivity(),"Error in resetting UbX Launcher. Please reset UbX Launcher manually from your device settings.",
                                 Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
}
