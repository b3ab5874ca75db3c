/*
 * Builds the launcher's desktop settings screen. It picks a full or reduced layout based on
 * premium status, binds each row, and wires the row to a stored preference, the upgrade screen, or
 * a dialog. Toggle rows flip a stored boolean and mirror the new value on their switch, and
 * onResume later re-reads every stored value into the switches and the wallpaper path text. Two
 * dialogs let the user pick per-orientation counts with number pickers and a live preview, and
 * save only when Done is pressed. One sets the desktop app-drawer grid and the other sets the
 * recent-apps drawer rows. Both dialogs read and write the same four row and column fields, so
 * values left by one can show up in the other's preview.
 */
package com.jaldavia.ubuntulauncher.preffragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.shawnlin.numberpicker.NumberPicker;
import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.adapters.GridAdapter;
import com.jaldavia.ubuntulauncher.helpers.AppCache;
import com.jaldavia.ubuntulauncher.helpers.DialogHelper;
import com.jaldavia.ubuntulauncher.helpers.LauncherHelpers;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.helpers.PremiumSettings;
import com.jaldavia.ubuntulauncher.listeners.DesktopPrefListener;
import com.jaldavia.ubuntulauncher.ui.AppPreferences;

import java.util.ArrayList;

public class DesktopPrefFragment extends Fragment
    implements DesktopPrefListener {
  /**
   * Root of whichever layout onCreateView inflated; every lookup in bindViews searches inside it,
   * so it must be set before bindViews runs.
   */
  private View rootView;
  private LinearLayout gridLayout, autoWallpaperLayout, wallpaperPathLayout, dragDesktopLayout,
      shakeLayout, hideNavBarLayout, hideStatusBarLayout, clearRecentAppsLayout,
      recentAppsDrawerLayout, doubleTapSleepLayout;
  private SwitchCompat hideStatusBarSwitch, hideNavBarSwitch, dragDesktopSwitch, shakeSwitch,
      autoWallpaperSwitch, doubleTapSleepSwitch;
  private TextView wallpaperPathText;
  /**
   * Working grid sizes shared by both dialogs' previews and pickers. These start values apply only
   * until showGridDialog loads stored ones. For example, before any grid dialog has opened, the
   * recent-apps portrait preview multiplies its rows by 7 columns.
   */
  private int portraitColumns = 7, portraitRows = 5, landscapeColumns = 5, landscapeRows = 7;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
    // The premium check picks the layout once, when the view is created. Both layouts must contain
    // every id looked up below, because each result is used without a null check.
    if (PremiumSettings.isPremiumUnlocked(getActivity())) {
      rootView = inflater.inflate(
          R.layout.fragment_desktop_pref, container, false);
    } else {
      rootView = inflater.inflate(
          R.layout.fragment_desktop_pref_free, container, false);
    }
    bindViews();
    // Registers this fragment as a DesktopPrefListener with the shared AppCache instance each time
    // the view is created.
    AppCache.getInstance().registerListener(this);
    return rootView;
  }

  /**
   * Looks up every row, switch and text view first, because both listener setups read these
   * fields.
   */
  private void bindViews() {
    gridLayout = (LinearLayout) rootView.findViewById(
        R.id.desktopLayoutDesktopGrid);
    hideStatusBarLayout = (LinearLayout) rootView.findViewById(
        R.id.desktopLayoutHidestatusbar);
    hideNavBarLayout = (LinearLayout) rootView.findViewById(
        R.id.desktopLayoutHidenavigationbar);
    autoWallpaperLayout = (LinearLayout) rootView.findViewById(
        R.id.desktopLayoutAutoChangeWallpapers);
    wallpaperPathLayout = (LinearLayout) rootView.findViewById(
        R.id.desktopLayoutWallpapersPath);
    dragDesktopLayout = (LinearLayout) rootView.findViewById(
        R.id.desktopLayoutEnableDraggingDesktop);
    shakeLayout = (LinearLayout) rootView.findViewById(
        R.id.desktopLayoutShake);
    clearRecentAppsLayout = (LinearLayout) rootView.findViewById(R.id.clearRecentApps);
    recentAppsDrawerLayout = (LinearLayout) rootView.findViewById(
        R.id.recentAppsDrawerAppGrid);
    doubleTapSleepLayout = (LinearLayout) rootView.findViewById(R.id.doubeltapToSleep);

    hideStatusBarSwitch = (SwitchCompat) rootView.findViewById(R.id.hideStatusbarSwitch);
    hideNavBarSwitch = (SwitchCompat) rootView.findViewById(R.id.hidenavbarSwitch);
    dragDesktopSwitch = (SwitchCompat) rootView.findViewById(R.id.dragDesktopSwitch);
    shakeSwitch = (SwitchCompat) rootView.findViewById(R.id.shaketoAutoArrangeSwitch);
    autoWallpaperSwitch = (SwitchCompat) rootView.findViewById(
        R.id.autoChangewallpaperSwitch);
    doubleTapSleepSwitch = (SwitchCompat) rootView.findViewById(R.id.doubeltapToSleepSwitch);

    wallpaperPathText = (TextView) rootView.findViewById(
        R.id.wallpaperPathSelectedText);
    setupPreferenceListeners();
    setupDesktopListeners();
  }

  /**
   * The dragging row's behaviour is fixed when the listener is attached, so a premium change while
   * the view exists does not affect it. The recent-apps and double-tap rows check premium status
   * again on every click.
   */
  private void setupDesktopListeners() {
    if (PremiumSettings.isPremiumUnlocked(getActivity())) {
      dragDesktopLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Flips the stored flag and sets the switch to the new value, so the switch follows
          // storage rather than its own tapped state.
          if (AppPreferences.isDraggingEnabled(getActivity())) {
            AppPreferences.setDraggingEnabled(getActivity(), false);
            dragDesktopSwitch.setChecked(false);
          } else {
            AppPreferences.setDraggingEnabled(getActivity(), true);
            dragDesktopSwitch.setChecked(true);
          }
        }
      });
    } else {
      dragDesktopLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          LauncherHelpers.openProActivity(getActivity());
        }
      });
    }
    recentAppsDrawerLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (PremiumSettings.isPremiumUnlocked(getActivity())) {
          // Builds the recent-apps rows dialog. Both pickers start at the stored row counts, and
          // only the picker for the orientation chosen in the spinner is visible.
          final Dialog dialog = new Dialog(getActivity());
          dialog.setContentView(R.layout.select_app_drawer_grid);
          final NumberPicker landscapeRowsPicker = (NumberPicker) dialog.findViewById(
              R.id.landscapeRows);
          final NumberPicker portraitRowsPicker = (NumberPicker) dialog.findViewById(
              R.id.portraitRows);
          // Read once when the dialog opens; the spinner handler below resets the working row
          // count to these values on every selection.
          final int portraitValue = PreferenceHelper.getRecentAppDrawerRowsPortrait(getActivity());
          final int landscapeValue = PreferenceHelper.getRecentAppDrawerRowsLandscape(getActivity());
          landscapeRowsPicker.setValue(landscapeValue);
          portraitRowsPicker.setValue(portraitValue);
          Spinner spinner = (Spinner) dialog.findViewById(R.id.selectSettingTypeSpinner);
          ArrayAdapter<String> settingSpinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_dropdown_item,
              getOrientationOptions());
          spinner.setAdapter(settingSpinnerAdapter);
          spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
              // Position 0 is Portrait and 1 is Landscape, matching getOrientationOptions. Each
              // selection resets the shared row field and the visible picker to the value read at
              // open time. For example, with 4 stored, picking 6 and then switching to Landscape
              // and back shows 4 again.
              switch (position) {
                case 0:
                  DesktopPrefFragment.this.portraitRows = portraitValue;
                  landscapeRowsPicker.setVisibility(View.GONE);
                  portraitRowsPicker.setVisibility(View.VISIBLE);
                  // The row count serves as span count, and rows times the shared portrait columns
                  // gives the cell count. With 5 rows and 7 columns, that is span 5 and 35 cells.
                  updatePreview(dialog, DesktopPrefFragment.this.portraitRows,
                      DesktopPrefFragment.this.portraitColumns * DesktopPrefFragment.this.portraitRows);
                  portraitRowsPicker.setValue(DesktopPrefFragment.this.portraitRows);
                  break;
                case 1:
                  DesktopPrefFragment.this.landscapeRows = landscapeValue;
                  portraitRowsPicker.setVisibility(View.GONE);
                  landscapeRowsPicker.setVisibility(View.VISIBLE);
                  updatePreview(dialog, DesktopPrefFragment.this.landscapeRows,
                      DesktopPrefFragment.this.landscapeColumns * DesktopPrefFragment.this.landscapeRows);
                  landscapeRowsPicker.setValue(DesktopPrefFragment.this.landscapeRows);
                  break;
              }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
          });
          dialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              dialog.dismiss();
            }
          });
          dialog.findViewById(R.id.doneBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Stores both pickers, including the hidden one, which keeps whatever value it was
              // last set to. Close, by contrast, dismisses without storing anything.
              PreferenceHelper.putInt(getActivity(), "recent_app_drawer_rows_count_portrait", portraitRowsPicker.getValue());
              PreferenceHelper.putInt(getActivity(), "recent_app_drawer_rows_count_landscape", landscapeRowsPicker.getValue());
              dialog.dismiss();
            }
          });
          // Picker changes update the shared row field and redraw the preview, but store nothing
          // until Done.
          portraitRowsPicker.setOnValueChangedListener(
              new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                  DesktopPrefFragment.this.portraitRows = newVal;
                  updatePreview(dialog, DesktopPrefFragment.this.portraitRows,
                      DesktopPrefFragment.this.portraitColumns * DesktopPrefFragment.this.portraitRows);
                }
              });
          landscapeRowsPicker.setOnValueChangedListener(
              new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                  DesktopPrefFragment.this.landscapeRows = newVal;
                  updatePreview(dialog, DesktopPrefFragment.this.landscapeRows,
                      DesktopPrefFragment.this.landscapeColumns * DesktopPrefFragment.this.landscapeRows);
                }
              });
          // The dialog is shown through DialogHelper first and then sized to full width and
          // content height.
          DialogHelper.showDialog(getActivity(), dialog);
          dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
          LauncherHelpers.openProActivity(getActivity());
        }
      }
    });
    doubleTapSleepLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (PremiumSettings.isPremiumUnlocked(getActivity())) {
          // Same flip-and-mirror pattern as dragging. Without premium, this click does nothing and
          // no upgrade screen opens.
          if (AppPreferences.isDoubleTapToSleep(getActivity())) {
            AppPreferences.setDoubleTapToSleep(getActivity(), false);
            doubleTapSleepSwitch.setChecked(false);
          } else {
            AppPreferences.setDoubleTapToSleep(getActivity(), true);
            doubleTapSleepSwitch.setChecked(true);
          }
        }
      }
    });

  }

  private void setupPreferenceListeners() {
    gridLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showGridDialog();
      }
    });
    hideStatusBarLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Reads with default false, so with nothing stored the first click stores true and checks
        // the switch. refreshSwitches uses the same default, keeping the two in step.
        if (PreferenceHelper.getBoolean(getActivity(),
            "hide_statusbar", false)) {
          PreferenceHelper.putBoolean(getActivity(),
              "hide_statusbar", false);
          hideStatusBarSwitch.setChecked(false);
        } else {
          PreferenceHelper.putBoolean(getActivity(),
              "hide_statusbar", true);
          hideStatusBarSwitch.setChecked(true);
        }
      }
    });
    hideNavBarLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // This flag defaults to true here and in refreshSwitches. With nothing stored, the switch
        // therefore starts checked and the first click stores false.
        if (PreferenceHelper.getBoolean(getActivity(),
            "hide_navigationBar", true)) {
          PreferenceHelper.putBoolean(getActivity(),
              "hide_navigationBar", false);
          hideNavBarSwitch.setChecked(false);
        } else {
          PreferenceHelper.putBoolean(getActivity(),
              "hide_navigationBar", true);
          hideNavBarSwitch.setChecked(true);
        }
      }
    });

    clearRecentAppsLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clears the stored recent-apps data through PreferenceHelper; no view on this screen
        // reflects the change.
        PreferenceHelper.clearRecentApps(getActivity());
      }
    });

    // This row is looked up inline instead of being bound to a field, and it opens
    // CustomiseTaskBarIcons.
    rootView.findViewById(R.id.taskbarIconsLayout).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(getActivity(), CustomiseTaskBarIcons.class));
      }
    });
  }

  private void showGridDialog() {
    final Dialog dialog = new Dialog(getActivity());
    dialog.setContentView(R.layout.select_desktop_app_drawer_grid);
    final NumberPicker rowSelectorLandscape = (NumberPicker) dialog.findViewById(R.id.rowSelectorLandscape);
    final NumberPicker columnSelectorLandscape = (NumberPicker) dialog.findViewById(R.id.columnSelectorLandscape);
    final NumberPicker rowSelectorPortrait = (NumberPicker) dialog.findViewById(R.id.rowSelectorPortrait);
    final NumberPicker columnSelectorPortrait = (NumberPicker) dialog.findViewById(R.id.columnSelectorPortrait);
    // Reloads all four working sizes from storage each time the dialog opens. Unsaved values left
    // by an earlier dialog are therefore replaced before the pickers are set.
    portraitRows = PreferenceHelper.getDesktopAppDrawerRowsPortrait(getActivity());
    landscapeColumns = PreferenceHelper.getDesktopAppDrawerColumnsLandscape(getActivity());
    landscapeRows = PreferenceHelper.getDesktopAppDrawerRowsLandscape(getActivity());
    portraitColumns = PreferenceHelper.getDesktopAppDrawerColumnsPortrait(getActivity());
    rowSelectorLandscape.setValue(landscapeRows);
    columnSelectorLandscape.setValue(landscapeColumns);
    rowSelectorPortrait.setValue(portraitRows);
    columnSelectorPortrait.setValue(portraitColumns);
    final Spinner spinner = (Spinner) dialog.findViewById(R.id.selectSettingTypeSpinner);
    ArrayAdapter<String> settingSpinnerAdapter = new ArrayAdapter<>(
        getActivity(), R.layout.simple_spinner_dropdown_item, getOrientationOptions());
    spinner.setAdapter(settingSpinnerAdapter);
    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Unlike the recent-apps dialog, switching orientation here keeps the working fields.
        // Edits made in one orientation survive a switch and are shown again on both of its
        // pickers.
        switch (position) {
          case 0:
            rowSelectorLandscape.setVisibility(View.GONE);
            columnSelectorLandscape.setVisibility(View.GONE);
            rowSelectorPortrait.setVisibility(View.VISIBLE);
            columnSelectorPortrait.setVisibility(View.VISIBLE);
            updatePreview(dialog, DesktopPrefFragment.this.portraitRows, DesktopPrefFragment.this.portraitColumns * DesktopPrefFragment.this.portraitRows);
            columnSelectorPortrait.setValue(DesktopPrefFragment.this.portraitColumns);
            rowSelectorPortrait.setValue(DesktopPrefFragment.this.portraitRows);
            break;
          case 1:
            rowSelectorPortrait.setVisibility(View.GONE);
            columnSelectorPortrait.setVisibility(View.GONE);
            rowSelectorLandscape.setVisibility(View.VISIBLE);
            columnSelectorLandscape.setVisibility(View.VISIBLE);
            updatePreview(dialog, DesktopPrefFragment.this.landscapeRows, DesktopPrefFragment.this.landscapeColumns * DesktopPrefFragment.this.landscapeRows);
            columnSelectorLandscape.setValue(DesktopPrefFragment.this.landscapeColumns);
            rowSelectorLandscape.setValue(DesktopPrefFragment.this.landscapeRows);
            break;
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    dialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.findViewById(R.id.doneBtn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Stores all four pickers, then a cell total per orientation as rows times columns. For
        // example, 5 landscape rows by 7 columns stores 35.
        PreferenceHelper.putInt(getActivity(), "desktop_app_drawer_rows_count_portrait", rowSelectorPortrait.getValue());
        PreferenceHelper.putInt(getActivity(), "desktop_app_drawer_rows_count_landscape", rowSelectorLandscape.getValue());
        PreferenceHelper.putInt(getActivity(), "desktop_app_drawer_columns_count_portrait", columnSelectorPortrait.getValue());
        PreferenceHelper.putInt(getActivity(), "desktop_app_drawer_columns_count_landscape", columnSelectorLandscape.getValue());
        PreferenceHelper.putInt(getActivity(), "desktop_app_drawer_total_count_landscape", rowSelectorLandscape.getValue() * columnSelectorLandscape.getValue());
        PreferenceHelper.putInt(getActivity(), "desktop_app_drawer_total_count_portrait", rowSelectorPortrait.getValue() * columnSelectorPortrait.getValue());
        Toast.makeText(getActivity(), "App drawer grid changed.", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
      }
    });

    // Each of the four pickers updates its own working field, then redraws with that orientation's
    // current rows and columns; nothing is stored until Done.
    columnSelectorPortrait.setOnValueChangedListener(
        new NumberPicker.OnValueChangeListener() {
          @Override
          public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            portraitColumns = newVal;
            updatePreview(dialog, portraitRows, portraitColumns * portraitRows);
          }
        });

    rowSelectorPortrait.setOnValueChangedListener(
        new NumberPicker.OnValueChangeListener() {
          @Override
          public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            portraitRows = newVal;
            updatePreview(dialog, portraitRows, portraitColumns * portraitRows);
          }
        });

    columnSelectorLandscape.setOnValueChangedListener(
        new NumberPicker.OnValueChangeListener() {
          @Override
          public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            landscapeColumns = newVal;
            updatePreview(dialog, landscapeRows, landscapeColumns * landscapeRows);
          }
        });

    rowSelectorLandscape.setOnValueChangedListener(
        new NumberPicker.OnValueChangeListener() {
          @Override
          public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            landscapeRows = newVal;
            updatePreview(dialog, landscapeRows, landscapeColumns * landscapeRows);
          }
        });
    // Shown through DialogHelper first, then the window is sized to full width and content height,
    // as in the recent-apps dialog.
    DialogHelper.showDialog(getActivity(), dialog);
    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  // Rebuilds the simulated grid shown in the dialog's preview list.
  private void updatePreview(final Dialog dialog, int spanCount, int totalCount) {
    // Each call replaces both the layout manager and the adapter, so the preview reflects only the
    // latest counts. Both dialog layouts must contain a gridSimulatedRV view.
    RecyclerView gridSimulatedRV = (RecyclerView) dialog.findViewById(R.id.gridSimulatedRV);
    gridSimulatedRV.setAdapter(null);
    gridSimulatedRV.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
    gridSimulatedRV.setAdapter(new GridAdapter(getActivity(), totalCount, spanCount));
  }


  /**
   * A fixed order, index 0 Portrait and 1 Landscape, which both spinner handlers rely on.
   */
  private ArrayList<String> getOrientationOptions() {
    ArrayList<String> data = new ArrayList<>();
    data.add("Portrait");
    data.add("Landscape");
    return data;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Switches are re-read from storage every time onResume runs, so they show stored values rather than
    // leftover switch state.
    refreshSwitches();
  }

  /**
   * Sets each switch from storage, using the same keys and defaults as the click handlers where a
   * click handler exists.
   */
  private void refreshSwitches() {
    if (!PreferenceHelper.getBoolean(getActivity(),
        "hide_statusbar", false)) {
      hideStatusBarSwitch.setChecked(false);
    } else {
      hideStatusBarSwitch.setChecked(true);
    }

    if (!PreferenceHelper.getBoolean(getActivity(),
        "hide_navigationBar", true)) {
      hideNavBarSwitch.setChecked(false);
    } else {
      hideNavBarSwitch.setChecked(true);
    }

    // The auto-wallpaper and shake switches are only set from storage here; no click listener on
    // this screen changes them.
    if (!PreferenceHelper.getBoolean(getActivity(),
        "auto_change_wallpapers",
        false)) {
      autoWallpaperSwitch.setChecked(false);
    } else {
      autoWallpaperSwitch.setChecked(true);
    }

    if (!PreferenceHelper.getBoolean(getActivity(),
        "enable_dragging",
        false)) {
      dragDesktopSwitch.setChecked(false);
    } else {
      dragDesktopSwitch.setChecked(true);
    }

    if (!PreferenceHelper.getBoolean(getActivity(),
        "shake_auto_arrange",
        false)) {
      shakeSwitch.setChecked(false);
    } else {
      shakeSwitch.setChecked(true);
    }

    if (AppPreferences.isDoubleTapToSleep(getActivity())) {
      doubleTapSleepSwitch.setChecked(true);
    } else {
      doubleTapSleepSwitch.setChecked(false);
    }

    // Shows the wallpaper path stored in AppPreferences as plain text.
    wallpaperPathText.setText(AppPreferences.getWallpaperPath(getActivity()));
    // This check runs after the enable_dragging read above, so its result is what the dragging
    // switch finally shows.
    if (AppPreferences.isDraggingEnabled(getActivity())) {
      dragDesktopSwitch.setChecked(true);
    } else {
      dragDesktopSwitch.setChecked(false);
    }
  }
}
