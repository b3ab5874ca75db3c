/*
 * Lets the user tune taskbar icon padding and vertical margin with two seek bars, previewing the
 * result on a taskbar drawn over the current wallpaper. Saved values from PreferenceHelper
 * position both bars and are converted from dp to pixels with the screen density. The pixel values
 * are then applied to each taskbar icon through applyIconSpacing and applyToIcon. Each later bar
 * change recomputes both pixel values, reapplies them, updates that bar's dp label and stores the
 * changed value.
 */
package com.jaldavia.ubuntulauncher.preffragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.ui.WallpaperBackground;

public class CustomiseTaskBarIcons extends AppCompatActivity {
    SeekBar sizeSeekBar,marginSeekBar;
    TextView sizeStatus,marginStatus;
    ImageView wallpaperPreview;
    /**
     * Screen density, read once in initViews and used by both listeners to turn dp progress into
     * pixels.
     */
    private float density;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customise_task_bar_icons);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Customize Icon");

        initViews();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The action bar's up arrow just closes this activity and returns to the previous
            // screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews(){

        wallpaperPreview = findViewById(R.id.previewCurrentWallpaper);
        sizeSeekBar = findViewById(R.id.iconSizeSeekbar);
        marginSeekBar = findViewById(R.id.iconMarginSeekbar);
        sizeStatus = findViewById(R.id.iconSizeSeekbarStatus);
        marginStatus = findViewById(R.id.iconMarginSeekbarStatus);
        sizeSeekBar.incrementProgressBy(10);
        marginSeekBar.incrementProgressBy(10);
        sizeSeekBar.setProgress(8);
        marginSeekBar.setProgress(0);
        // Stored values take precedence, so the defaults 8 and 0 apply only when nothing has been
        // saved yet; the key taskbarIconPadding belongs to the bar named sizeSeekBar.
        sizeSeekBar.setProgress(PreferenceHelper.getInt(getApplicationContext(),"taskbarIconPadding",8));
        marginSeekBar.setProgress(PreferenceHelper.getInt(getApplicationContext(),"taskbarIconMargin",0));
        sizeStatus.setText(sizeSeekBar.getProgress()+" dp");
        marginStatus.setText(marginSeekBar.getProgress()+" dp");
        density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5 px.
        int marginPx = (int) (marginSeekBar.getProgress() * density + 0.5f);
        int paddingPx = (int) (sizeSeekBar.getProgress() * density + 0.5f);
        applyIconSpacing(paddingPx,marginPx);
        // Listeners are attached only after the saved progress is restored, so restoring neither
        // re-applies spacing nor rewrites the preferences.
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Both values are recomputed because applyIconSpacing sets padding and margin
                // together; the other bar's current progress supplies the unchanged half.
                int paddingPx = (int) (seekBar.getProgress() * density + 0.5f);
                int marginPx = (int) (marginSeekBar.getProgress() * density + 0.5f);
               applyIconSpacing(paddingPx,marginPx);
                sizeStatus.setText(seekBar.getProgress()+" dp");
                // Saved on every progress step, including each step of a drag, so the last
                // position reached is what persists.
                PreferenceHelper.putInt(getApplicationContext(),"taskbarIconPadding",seekBar.getProgress());

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        marginSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                int marginPx = (int) (seekBar.getProgress() * density + 0.5f);
                int paddingPx = (int) (sizeSeekBar.getProgress() * density + 0.5f);
                applyIconSpacing(paddingPx,marginPx);
                marginStatus.setText(seekBar.getProgress()+" dp");
                PreferenceHelper.putInt(getApplicationContext(),"taskbarIconMargin",seekBar.getProgress());

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        applyWallpaperPreview();
    }
    private void applyWallpaperPreview(){
        WallpaperBackground.setWallpaperBackground(this,wallpaperPreview);
    }
    /**
     * Looks the icons up in this activity's layout on every call and gives each one the same
     * spacing, except the battery icon, which always gets zero margin.
     */
    private void applyIconSpacing(int padding, int margin) {



        ImageView startBtn = findViewById(R.id.startBtn);
        ImageView recentApps = findViewById(R.id.recentApps);
        ImageView pinned1 = findViewById(R.id.pinnedIntent1);
        ImageView pinned2 = findViewById(R.id.pinnedIntent2);
        ImageView pinned3 = findViewById(R.id.pinnedIntent3);
        ImageView actionCenterBtn = findViewById(R.id.actionCenterBtn);
        ImageView bluetoothShortcut = findViewById(R.id.bluetoothIntentShortcut);
        ImageView soundIntent = findViewById(R.id.soundIntent);
        ImageView hotspotShortcut = findViewById(R.id.hotspotIntentShortcut);
        ImageView networkIntent = findViewById(R.id.networkIntent);
        ImageView wifiShortcut = findViewById(R.id.wifiIntentShortcut);
        ImageView shortcutsBtn = findViewById(R.id.shortcutsBtn);
        ImageView batteryView = findViewById(R.id.batteryIntent1);



        applyToIcon(startBtn,padding,margin);
        applyToIcon(recentApps,padding,margin);
        applyToIcon(pinned1,padding,margin);
        applyToIcon(pinned2,padding,margin);
        applyToIcon(pinned3,padding,margin);
        applyToIcon(actionCenterBtn,padding,margin);
        applyToIcon(bluetoothShortcut,padding,margin);
        applyToIcon(soundIntent,padding,margin);
        applyToIcon(hotspotShortcut,padding,margin);
        applyToIcon(networkIntent,padding,margin);
        applyToIcon(wifiShortcut,padding,margin);
        applyToIcon(shortcutsBtn,padding,margin);
        applyToIcon(batteryView,padding,0);

    }

    /**
     * Only icons inside a LinearLayout or FrameLayout change; under any other parent, neither
     * padding nor margin is applied.
     */
    void applyToIcon(ImageView iconView,int padding,int margin){
        ViewGroup.LayoutParams layoutParams;
        if (iconView.getParent() instanceof LinearLayout){
            // The cast matches the parent's type; margins then go on the top and bottom only,
            // while padding is applied on all four sides.
            layoutParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            ((LinearLayout.LayoutParams) layoutParams).setMargins(0, margin, 0, margin);
            iconView.setPadding(padding, padding, padding, padding);
            // Setting the params back makes the view request a new layout, so the changed margins
            // take effect.
            iconView.setLayoutParams(layoutParams);
        }else if (iconView.getParent() instanceof FrameLayout){
            layoutParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
            ((FrameLayout.LayoutParams) layoutParams).setMargins(0, margin, 0, margin);
            iconView.setPadding(padding, padding, padding, padding);
            iconView.setLayoutParams(layoutParams);
        }

    }


}
