/*
 * Builds the settings screen for the XCenter panel. It shows whether the notification listener
 * permission is granted, lets the user pick the panel and tile background colors with a
 * transparency slider, and opens a grid for toggling tiles. Colors are stored as strings under
 * "action_xcenter_bg_color" and "action_xcenter_tiles_bg_color" through PreferenceHelper and shown
 * as fills on two GradientDrawable previews. onCreateView inflates a premium or free layout,
 * initViews finds the views and wires the listeners, and onResume calls refreshState to redraw the
 * permission label and previews from stored values.
 */
package com.jaldavia.ubuntulauncher.preffragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.adapters.ColorAdapter;
import com.jaldavia.ubuntulauncher.adapters.TileToggleAdapter;
import com.jaldavia.ubuntulauncher.helpers.ColorHelper;
import com.jaldavia.ubuntulauncher.helpers.DialogHelper;
import com.jaldavia.ubuntulauncher.helpers.LauncherHelpers;
import com.jaldavia.ubuntulauncher.helpers.PermissionHelper;
import com.jaldavia.ubuntulauncher.helpers.PremiumSettings;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.listeners.ColorChangeListener;

public class XCenterPrefFragment extends Fragment {

    /**
     * Last read state of the notification listener permission; it is refreshed in initViews, on
     * each notification row click and in refreshState.
     */
    private boolean permissionGranted = false;
    private LinearLayout enableTilesLayout;
    private LinearLayout backgroundColorLayout;
    private LinearLayout notificationLayout;
    private LinearLayout tilesColorLayout;
    private TextView permissionText;
    /**
     * Preview views whose backgrounds must be GradientDrawable, because every color update casts
     * them; any other drawable type throws ClassCastException.
     */
    private ImageView xcenterBackgroundImage,tilesBackgroundImage;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Both layouts must contain every id looked up in initViews, because the views are used
        // without null checks.
        if (PremiumSettings.isPremiumUnlocked(getActivity()))
            rootView = inflater.inflate(R.layout.fragment_action_xcenter_pref, container, false);
        else
            rootView = inflater.inflate(R.layout.fragment_action_xcenter_pref_free, container, false);
        initViews();
        return rootView;
    }

    private void initViews(){

        notificationLayout = rootView.findViewById(R.id.integrateNotificationLayout);
        backgroundColorLayout = rootView.findViewById(R.id.acbackgroundColorlayout);
        enableTilesLayout = rootView.findViewById(R.id.acEnableTileslayout);
        tilesColorLayout = rootView.findViewById(R.id.acTilesColorlayout);
        permissionText = rootView.findViewById(R.id.notifiactionPermission);
        xcenterBackgroundImage = rootView.findViewById(R.id.xcenterBackgroundColorIV);
        tilesBackgroundImage = rootView.findViewById(R.id.tilesBackgroundColorIV);

        // The label is set here and again in refreshState on resume, so it also updates after the
        // user comes back from the system notification settings.
        permissionGranted = PermissionHelper.isNotificationListenerEnabled(getActivity());

        if(!permissionGranted){
            permissionText.setText("Permission not granted. Tap to grant now.");
            permissionText.setTextColor(getResources().getColor(R.color.material_red_A400));
        }else{
            permissionText.setText("Permission granted successfully.");
            permissionText.setTextColor(getResources().getColor(R.color.material_green_500));
        }

        setBackgroundClickListeners();
        setTilesClickListener();

    }
    /**
     * Chooses once, from the premium state at view creation, between full listeners and pro-screen
     * redirects; the choice lasts until the view is recreated.
     */
    private void setBackgroundClickListeners() {

        if (PremiumSettings.isPremiumUnlocked(getActivity())){

            notificationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Premium is checked again at click time; if it reads false then, the click
                    // opens the pro screen instead.
                    if (PremiumSettings.isPremiumUnlocked(getActivity())){
                        // The permission is re-read on each click so the dialog reflects the
                        // current state rather than the value from setup.
                        permissionGranted = PermissionHelper.isNotificationListenerEnabled(getActivity());
                        if(permissionGranted){
                            // When access is already granted, the user confirms first, and OK only
                            // sends them to the system notification settings to turn access off
                            // there; this dialog revokes nothing itself.
                            final Dialog dialog = DialogHelper.createConfirmationDialog(getActivity(),"You have already granted notifications Permission.Do you want to disable it?");
                            ((Button)dialog.findViewById(R.id.okBtn)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    PermissionHelper.openNotificationSettings(getActivity());
                                }
                            });
                            DialogHelper.showDialog(getActivity(),dialog);
                        }else
                            PermissionHelper.openNotificationSettings(getActivity());
                    }
                    else {
                        LauncherHelpers.openProActivity(getActivity());
                    }
                }
            });

            tilesColorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PremiumSettings.isPremiumUnlocked(getActivity())){
                        // Builds the tile color chooser: a list of accent colors from an adapter
                        // preselected with the stored tile color (default "#ff5c5c5c"), plus a
                        // slider giving transparency in percent.
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.setContentView(R.layout.layout_color_chooser_with_transparency);
                        ((TextView)dialog.findViewById(R.id.title)).setText("Select tiles background color");
                        final RecyclerView colorRecyclerView = dialog.findViewById(R.id.colorRV);
                        final TextView valueText = dialog.findViewById(R.id.transparencySeekbarValue);

                        // The change callback is empty; the chosen color is only read back through
                        // getSelectedColor when Done is pressed, so nothing is saved before then.
                        final ColorAdapter colorAdapter = new ColorAdapter(getActivity(), LauncherHelpers.getAccentColors(), new ColorChangeListener() {
                            @Override
                            public void onColorChanged(String color) {

                            }
                        }, PreferenceHelper.getString(getContext(),"action_xcenter_tiles_bg_color","#ff5c5c5c"));
                        // The adapter is attached before the slider is initialised here, so the
                        // setProgress call below already passes the adapter check in
                        // onProgressChanged and applies opacity at once.
                        colorRecyclerView.setAdapter(colorAdapter);

                        dialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.findViewById(R.id.doneChanges).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Transparency is read from the label text, not the slider, so
                                // label and slider must stay in step: onProgressChanged writes
                                // "N%", and stripping "%" gives N back. Example: label "56%" gives
                                // 56, passed on as 0.56.
                                int transparency = Integer.parseInt(valueText.getText().toString().replaceAll("%",""));
                                // Masking with 0xFFFFFF drops the selected color's alpha and
                                // formats the RGB as six hex digits; for example "#ff5c5c5c"
                                // parses to 0xFF5C5C5C, masks to 0x5C5C5C and becomes "#5C5C5C",
                                // so alpha comes only from the slider.
                                String rgbColor = String.format("#%06X", (0xFFFFFF & Color.parseColor(colorAdapter.getSelectedColor())));
                                String colorHex = ColorHelper.addAlpha(rgbColor,(double)transparency/100);
                                // The value is saved first and then read back to paint the
                                // preview, so the preview shows what is stored; the default for
                                // that read is the value just written.
                                PreferenceHelper.putString(getContext(),"action_xcenter_tiles_bg_color",colorHex);
                                ((GradientDrawable) tilesBackgroundImage.getBackground()).setColor(
                                        Color.parseColor(
                                                PreferenceHelper.getString(getContext(),"action_xcenter_tiles_bg_color",colorHex)));
                                dialog.dismiss();
                            }
                        });

                        final SeekBar seekBar = dialog.findViewById(R.id.transparencySeekbar);

                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // onProgressChanged fires both for user drags and for setProgress
                                // calls from code, so the label and the adapter preview follow
                                // both.
                                valueText.setText(progress + "%");
                                // The adapter check skips opacity updates while the RecyclerView
                                // has no adapter yet, as in the background chooser, where
                                // setProgress runs before setAdapter.
                                if (colorRecyclerView.getAdapter() != null)
                                    colorAdapter.applyOpacity(progress);
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                // Releasing the thumb below 10 snaps it to 10, so a dragged value
                                // never ends below 10%; the starting value set from code is not
                                // clamped this way.
                                if(seekBar.getProgress()<10)
                                    seekBar.setProgress(10);
                            }
                        });

                        String storedColor = PreferenceHelper.getString(getContext(),"action_xcenter_tiles_bg_color","#ff5c5c5c");
                        // The slider starts at the stored color's alpha expressed as a percent,
                        // obtained from ColorHelper.getAlphaPercent.
                        seekBar.setProgress(ColorHelper.getAlphaPercent(storedColor));

                        DialogHelper.showDialog(getActivity(),dialog);

                        // Posting to the handler delays this until the current click handling has
                        // finished and the dialog has been shown; it then reapplies the slider's
                        // opacity to the adapter.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                colorAdapter.applyOpacity(seekBar.getProgress()); // apply initial opacity
                            }
                        });

                        // Sizes the dialog window to full screen width and to its content's
                        // height.
                        dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);

                    }
                    else {
                        LauncherHelpers.openProActivity(getActivity());
                    }
                }
            });

            backgroundColorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PremiumSettings.isPremiumUnlocked(getActivity())){
                        // Same chooser as the tile one, but for the panel background, using the
                        // key "action_xcenter_bg_color" with default "#90000000".
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.setContentView(R.layout.layout_color_chooser_with_transparency);
                        ((TextView)dialog.findViewById(R.id.title)).setText("Select XCenter background color");
                        final RecyclerView colorRecyclerView = dialog.findViewById(R.id.colorRV);
                        final TextView valueText = dialog.findViewById(R.id.transparencySeekbarValue);

                        // This adapter is not attached yet; setAdapter comes further down, after
                        // the slider's starting position is set.
                        final ColorAdapter colorAdapter = new ColorAdapter(getActivity(), LauncherHelpers.getAccentColors(), new ColorChangeListener() {
                            @Override
                            public void onColorChanged(String color) {

                            }
                        }, PreferenceHelper.getString(getContext(),"action_xcenter_bg_color","#90000000"));

                        dialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.findViewById(R.id.doneChanges).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int transparency = Integer.parseInt(valueText.getText().toString().replaceAll("%",""));
                                String rgbColor = String.format("#%06X", (0xFFFFFF & Color.parseColor(colorAdapter.getSelectedColor())));
                                // Same conversion as for tiles: RGB from the selected color, alpha
                                // from the label percent.
                                String colorHex = ColorHelper.addAlpha(rgbColor,(double)transparency/100);

                                PreferenceHelper.putString(getContext(),"action_xcenter_bg_color",colorHex);
                                ((GradientDrawable) xcenterBackgroundImage.getBackground()).setColor(Color.parseColor(
                                        PreferenceHelper.getString(getContext(),"action_xcenter_bg_color",colorHex)));
                                dialog.dismiss();
                            }
                        });

                        final SeekBar seekBar = dialog.findViewById(R.id.transparencySeekbar);

                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                valueText.setText(progress + "%");
                                if (colorRecyclerView.getAdapter() != null)
                                    colorAdapter.applyOpacity(progress);
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                if(seekBar.getProgress()<10)
                                    seekBar.setProgress(10);
                            }
                        });

                        String storedColor = PreferenceHelper.getString(getContext(),"action_xcenter_bg_color","#90000000");

                        // Because the adapter is not attached yet, this setProgress updates only
                        // the label; opacity reaches the adapter through the posted runnable
                        // below.
                        seekBar.setProgress(ColorHelper.getAlphaPercent(storedColor));

                        colorRecyclerView.setAdapter(colorAdapter);

                        DialogHelper.showDialog(getActivity(),dialog);

                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                colorAdapter.applyOpacity(seekBar.getProgress()); // apply initial opacity
                            }
                        });

                        dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);

                    }
                    else {
                        LauncherHelpers.openProActivity(getActivity());
                    }
                }
            });
        }
        else{

            // When premium is not unlocked at setup, each of these three rows only opens the pro
            // screen.
            notificationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LauncherHelpers.openProActivity(getActivity());
                }
            });
            backgroundColorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LauncherHelpers.openProActivity(getActivity());
                }
            });
            tilesColorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LauncherHelpers.openProActivity(getActivity());
                }
            });
        }



    }


    /**
     * Opens a dialog with a three-column grid of tiles built from LauncherHelpers.getDefaultTiles.
     * Toggling is left to TileToggleAdapter, and the dialog itself only has a close button. This
     * row is wired whatever the premium state.
     */
    private void setTilesClickListener() {
        enableTilesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.layout_pref_select_actionxcenter_tiles);
                RecyclerView toggleRecyclerView = dialog.findViewById(R.id.toggleActionXCenterTilesRV);
                toggleRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                toggleRecyclerView.setAdapter(new TileToggleAdapter(getActivity(),LauncherHelpers.getDefaultTiles(getActivity())));

                dialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                DialogHelper.showDialog(getActivity(),dialog);
                dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            }
        });
    }

    /**
     * onResume runs after onCreateView, so the views that refreshState touches have already been
     * found. This is also where the label catches up after the user returns from notification
     * settings.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshState();
    }

    /**
     * Redraws the permission label and both previews from the current stored values. It is public
     * but needs initViews to have run first, since it uses the views found there.
     */
    public void refreshState(){
        permissionGranted = PermissionHelper.isNotificationListenerEnabled(getActivity());
        if(!permissionGranted){
            permissionText.setText("Permission not granted. Tap to grant now.");
            permissionText.setTextColor(getResources().getColor(R.color.material_red_A400));
        }else{
            permissionText.setText("Permission granted successfully.");
            permissionText.setTextColor(getResources().getColor(R.color.material_green_500));
        }

        // Color.parseColor throws IllegalArgumentException on a malformed string, so the stored
        // values must stay valid color strings such as "#90000000".
        String bgColor = PreferenceHelper.getString(getContext(),"action_xcenter_bg_color","#90000000");
        ((GradientDrawable) xcenterBackgroundImage.getBackground()).setColor(
                Color.parseColor(bgColor));

        ((GradientDrawable) tilesBackgroundImage.getBackground()).setColor(
                Color.parseColor(
                        PreferenceHelper.getString(getContext(),"action_xcenter_tiles_bg_color","#ff5c5c5c")));


    }


}
