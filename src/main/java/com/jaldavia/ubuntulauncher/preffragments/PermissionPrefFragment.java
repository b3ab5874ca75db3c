/*
 * Shows the status of four permissions (writing system settings, device admin, notification
 * listener access, and external storage) and turns each row into a shortcut for changing it. A
 * click checks the current state through PermissionHelper. For the first three rows, an already
 * granted state opens a confirm dialog whose OK button starts the settings or removal flow; a
 * granted storage permission only shows a toast. Each row's text and colour come from live checks,
 * not from stored preferences.
 */
package com.jaldavia.ubuntulauncher.preffragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.DialogHelper;
import com.jaldavia.ubuntulauncher.helpers.PermissionHelper;

/**
 * Shows whether four permissions are granted and opens the request or settings flow for each row.
 * The status text is rebuilt by refreshStatus, which onResume calls.
 */
public class PermissionPrefFragment extends Fragment {
  View rootView;
  private LinearLayout writeSettingsLayout, adminLayout, notificationsLayout, storageLayout;
  private TextView writeSettingsResultText, adminResultText, notificationsResultText, storageResultText;

  /**
   * Results of the most recent check. The write-settings and notifications click handlers
   * overwrite their own field before deciding, and refreshStatus overwrites all three, so no value
   * outlives the next check.
   */
  private boolean writeSettingsGranted = false, adminGranted = false,
      notificationsGranted = false;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_other_settings_pref, container, false);
    bindViews();
    return rootView;
  }

  /**
   * Every id must exist in the layout, because listeners and text are applied without null checks.
   */
  private void bindViews() {
    writeSettingsLayout = (LinearLayout) rootView.findViewById(R.id.writeSettingsPermission);
    adminLayout = (LinearLayout) rootView.findViewById(R.id.adminPermission);
    notificationsLayout = (LinearLayout) rootView.findViewById(R.id.notificationsPermission);
    storageLayout = (LinearLayout) rootView.findViewById(R.id.storagePermission);

    writeSettingsResultText = (TextView) rootView.findViewById(R.id.resultPerm1);
    adminResultText = (TextView) rootView.findViewById(R.id.resultPerm2);
    notificationsResultText = (TextView) rootView.findViewById(R.id.resultPerm3);
    storageResultText = (TextView) rootView.findViewById(R.id.resultPerm5);

    setupListeners();

  }

  private void setupListeners() {
    writeSettingsLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Re-checks at click time, so the decision uses the current state rather than the one from
        // the last refresh.
        writeSettingsGranted = PermissionHelper.canWriteSettings(getActivity());
        if (writeSettingsGranted) {
          final Dialog dialog = DialogHelper.createConfirmDialog(getActivity(), "You have already granted WRITE_SETTINGS Permission." +
              "Do you want to disable it?");
          Button okBtn = (Button) dialog.findViewById(R.id.okBtn);
          okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              dialog.dismiss();
              // OK makes the same request call used when the permission is not yet granted.
              PermissionHelper.requestWriteSettings(getActivity());
            }
          });
          DialogHelper.showDialog(getActivity(), dialog);
        } else {
          PermissionHelper.requestWriteSettings(getActivity());
        }
      }
    });
    adminLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Checked live at each click; adminGranted is not updated here and only changes in
        // refreshStatus.
        if (PermissionHelper.isDeviceAdminActive(getActivity())){
          final Dialog dialog = DialogHelper.createConfirmDialog(getActivity(), "You have already granted admin Permission." +
              "Do you want to disable it?");
          Button okBtn = (Button) dialog.findViewById(R.id.okBtn);
          okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              dialog.dismiss();
              PermissionHelper.removeDeviceAdmin(getActivity());
              // The no-argument Handler posts to the thread handling this click. The status is
              // re-read 500 ms after the removal call rather than at once, if the screen is still
              // shown; onResume re-reads it otherwise.
              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  if (isAdded()) refreshStatus();
                }
              }, 500);
            }
          });
          DialogHelper.showDialog(getActivity(), dialog);
        } else {
          PermissionHelper.requestDeviceAdmin(getActivity());
        }
      }
    });
    notificationsLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Updates the cached field and decides from it; both branches end in the notification
        // settings screen, with the granted case asking for confirmation first.
        notificationsGranted = PermissionHelper.isNotificationListenerEnabled(getActivity());
        if (notificationsGranted) {
          final Dialog dialog = DialogHelper.createConfirmDialog(getActivity(), "You have already granted notifications Permission." +
              "Do you want to disable it?");
          Button okBtn = (Button) dialog.findViewById(R.id.okBtn);
          okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              dialog.dismiss();
              PermissionHelper.openNotificationSettings(getActivity());
            }
          });
          DialogHelper.showDialog(getActivity(), dialog);
        } else {
          PermissionHelper.openNotificationSettings(getActivity());
        }
      }
    });
    storageLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // When already granted, only a toast is shown, so storage has no path to turn the
        // permission off from here.
        if (hasStoragePermission(getActivity())) {
          Toast.makeText(getActivity(), "You have already granted storage Permission",
              Toast.LENGTH_SHORT).show();
        } else {
          // Request code 652 is the one SetPreferenceActivity's permission result accepts.
          ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 652);
        }
      }
    });
  }

  /**
   * Runtime permission checks exist from Android 6.0 (API 23). Below that, permissions are granted
   * at install time, so this reports true.
   */
  public static boolean hasStoragePermission(Context ctx) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return ctx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
          == PackageManager.PERMISSION_GRANTED;
    } else {
      return true;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    refreshStatus();
  }

  /**
   * Calls getResources, which needs the fragment attached to an activity; the delayed admin
   * refresh therefore guards with isAdded. Red text means not granted and green means granted.
   * Storage is checked live instead of being cached in a field.
   */
  public void refreshStatus() {
    writeSettingsGranted = PermissionHelper.canWriteSettings(getActivity());
    adminGranted = PermissionHelper.isDeviceAdminActive(getActivity());
    notificationsGranted = PermissionHelper.isNotificationListenerEnabled(getActivity());

    if (!writeSettingsGranted) {
      writeSettingsResultText.setText("Permission not granted. Tap to grant now.");
      writeSettingsResultText.setTextColor(getResources().getColor(R.color.material_red_A400));
    } else {
      writeSettingsResultText.setText("Permission granted successfully.");
      writeSettingsResultText.setTextColor(getResources().getColor(R.color.material_green_500));
    }
    if (!adminGranted) {
      adminResultText.setText("Permission not granted. Tap to grant now.");
      adminResultText.setTextColor(getResources().getColor(R.color.material_red_A400));
    } else {
      adminResultText.setText("Permission granted successfully.");
      adminResultText.setTextColor(getResources().getColor(R.color.material_green_500));
    }
    if (!notificationsGranted) {
      notificationsResultText.setText("Permission not granted. Tap to grant now.");
      notificationsResultText.setTextColor(getResources().getColor(R.color.material_red_A400));
    } else {
      notificationsResultText.setText("Permission granted successfully.");
      notificationsResultText.setTextColor(getResources().getColor(R.color.material_green_500));
    }
    if (!hasStoragePermission(getActivity())) {
      storageResultText.setText("Permission not granted. Tap to grant now.");
      storageResultText.setTextColor(getResources().getColor(R.color.material_red_A400));
    } else {
      storageResultText.setText("Permission granted successfully.");
      storageResultText.setTextColor(getResources().getColor(R.color.material_green_500));
    }
  }
}
