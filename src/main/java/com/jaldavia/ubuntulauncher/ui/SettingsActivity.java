/*
 * Main settings menu. onCreate picks the pro or standard layout from the premium flag, then wires
 * each row to an action. Most rows start SetPreferenceActivity with a page index in the "type"
 * extra. Two rows open dialogs in place instead: one writes file and recycle-bin toggles straight
 * into preferences, and the other offers ways to change the default home app. The default-launcher
 * row is hidden when LauncherHelpers.isDefaultLauncher reports true.
 */
package com.jaldavia.ubuntulauncher.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.DialogHelper;
import com.jaldavia.ubuntulauncher.helpers.LauncherHelpers;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.helpers.PremiumSettings;
import com.jaldavia.ubuntulauncher.recycleBin.RecycleBinSettings;
import com.jaldavia.ubuntulauncher.thisPC.DeviceSettings;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Each of these views is looked up in setupClickListeners and used without a null check, so
     * both the pro and standard layouts must define every one of these ids.
     */
    private LinearLayout setAsDefaultLayout, acLayout, desktopLayout, pinnedLayout,
            otherSettingsLayout, removeAdsLayout, defaultLauncherLayout, rateUsLayout,
            thisPcLayout, aboutLayout, moreSettingsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The premium flag is read only once, at creation, so an unlock while this screen is open
        // takes effect only when the screen is recreated.
        if (PremiumSettings.isPremiumUnlocked(SettingsActivity.this)) {
            setContentView(R.layout.activity_settings_pro);
        } else {
            setContentView(R.layout.activity_settings);
        }
        setupToolbar();
    }


    /**
     * After enabling the up button, this also wires every row by calling setupClickListeners.
     */
    private void setupToolbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupClickListeners();
    }


    /**
     * The up arrow finishes the activity, and the item still goes to super afterwards.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }



    private void setupClickListeners() {
        setAsDefaultLayout = (LinearLayout) findViewById(R.id.setAsDefaultLayout);
        acLayout = (LinearLayout) findViewById(R.id.aclayout);
        desktopLayout = (LinearLayout) findViewById(R.id.desktoplayout);
        pinnedLayout =(LinearLayout) findViewById(R.id.pinnedlayout);
        otherSettingsLayout =(LinearLayout) findViewById(R.id.othersettings);
        removeAdsLayout =(LinearLayout) findViewById(R.id.removeads);
        defaultLauncherLayout =(LinearLayout) findViewById(R.id.defaultLauncherView);
        rateUsLayout =(LinearLayout) findViewById(R.id.rateUsLayout);
        thisPcLayout =(LinearLayout) findViewById(R.id.thisPClayout);
        aboutLayout =(LinearLayout) findViewById(R.id.aboutsettings);
        moreSettingsLayout =(LinearLayout) findViewById(R.id.moresettings);

        // This call runs only here, during onCreate, so the row's visibility reflects the state
        // when the screen was created. It does not update after the user returns from the system
        // home settings.
        updateDefaultLauncherVisibility();


        setAsDefaultLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDefaultLauncherDialog();
            }
        });

        // Page indices match SectionsPagerAdapter: 0 XCenter, 1 pinned apps, 2 desktop, 3
        // permissions, 4 about, 5 more settings.
        acLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openSettingsPage(0);
            }
        });

        pinnedLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openSettingsPage(1);
            }
        });

        desktopLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openSettingsPage(2);
            }
        });

        otherSettingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsPage(3);
            }
        });

        removeAdsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               LauncherHelpers.openProActivity(SettingsActivity.this);
            }
        });

        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LauncherHelpers.openStoreListing(SettingsActivity.this);
            }
        });

        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsPage(4);
            }
        });

        moreSettingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsPage(5);
            }
        });

        thisPcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showThisPcSettingsDialog();
            }
        });
    }

    /**
     * A dialog rather than a page of SetPreferenceActivity, whose page index stays within 0 to 5.
     * Each switch shows the stored value and stores a change; This PC and the recycle bin read them
     * when they next open.
     */
    private void showThisPcSettingsDialog() {
        final Dialog dialog = new Dialog(SettingsActivity.this);
        dialog.setContentView(R.layout.this_pc_settings_dialog);
        bindSwitch(dialog, R.id.showHiddenFilesSwitch, "pref_show_hidden_files", DeviceSettings.showHiddenFiles(this));
        bindSwitch(dialog, R.id.quickAccessShownSwitch, "quick_access_shown", DeviceSettings.isQuickAccessEnabled(this));
        bindSwitch(dialog, R.id.quickAccessExpandSwitch, "quick_access_expand", DeviceSettings.isNavigationExpanded(this));
        bindSwitch(dialog, R.id.clickSoundSwitch, "play_click_sound", DeviceSettings.isClickSoundEnabled(this));
        bindSwitch(dialog, R.id.deleteConfirmationSwitch, "delete_confirmation_shown", RecycleBinSettings.isDeleteConfirmationEnabled(this));
        bindSwitch(dialog, R.id.deletePermanentlySwitch, "delete_permanently", RecycleBinSettings.isPermanentDelete(this));
        dialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        DialogHelper.showDialog(SettingsActivity.this, dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The stored state is set before the listener is attached, so the initial setChecked does not
     * write back. After that, each toggle writes the new value under key immediately. The initial
     * state and the key are passed separately, so the caller has to keep them matched.
     */
    private void bindSwitch(Dialog dialog, int id, final String key, boolean stored) {
        SwitchCompat settingSwitch = (SwitchCompat) dialog.findViewById(id);
        settingSwitch.setChecked(stored);
        settingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                PreferenceHelper.putBoolean(SettingsActivity.this, key, checked);
            }
        });
    }

    /**
     * The extra is stored as an int, which SetPreferenceActivity.selectTabFromIntent reads back as
     * an Integer page index.
     */
    void openSettingsPage(int settingPosition) {
        Intent intent = new Intent(getApplicationContext(), SetPreferenceActivity.class);
        intent.putExtra("type", settingPosition);
        startActivity(intent);
    }
    

    private void showDefaultLauncherDialog() {
        final Dialog dialog = new Dialog(SettingsActivity.this);
        dialog.setContentView(R.layout.make_launcher_dafault_dialog);

        dialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // option1 opens the system home-app settings and option2 the helper's launcher switch.
        // Neither dismisses the dialog, so it is still open when the user comes back.
        dialog.findViewById(R.id.option1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHomeSettings();
            }
        });

        dialog.findViewById(R.id.option2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLauncherChooser();
            }
        });

        dialog.show();
        // The layout is set after show() so that the dialog spans the screen width and wraps its
        // content height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void openLauncherChooser() {
        LauncherHelpers.switchToHomeLauncher(this);
    }

    /**
     * This acts only on API 21 and up, where ACTION_HOME_SETTINGS exists; on older versions it
     * does nothing. The toast appears only if startActivity returns without throwing, and a
     * failure there is swallowed with no message.
     */
    void openHomeSettings(){
        try{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                final Intent intent= new Intent(Settings.ACTION_HOME_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try{
                    startActivity(intent);
                    Toast.makeText(SettingsActivity.this,"Select UbX Launcher as the default home",Toast.LENGTH_SHORT).show();
                }catch(Exception e){
                }
            }
        }catch(ActivityNotFoundException ex){
            DialogHelper.log("exception",""+ex);
        }
    }

    private void updateDefaultLauncherVisibility() {
        if(LauncherHelpers.isDefaultLauncher(SettingsActivity.this)){
            defaultLauncherLayout.setVisibility(View.GONE);
        }else{
            defaultLauncherLayout.setVisibility(View.VISIBLE);
        }
    }


}
