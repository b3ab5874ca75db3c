/*
 * Shows the launcher's recycle bin folder on external storage in a file-manager window, with
 * buttons to empty it, restore all or selected items, and show its properties. Start-up runs
 * onCreate, then checkPermissions, which either calls initRecycleBin directly or waits for
 * onRequestPermissionsResult; initRecycleBin creates the folder, and setupViews wires the controls
 * before the first loadFolder. Each loadFolder lists a folder into fileList, builds a fresh
 * FileAdapter when items exist, resets the breadcrumb and ends in refreshMenuIcons, which changes
 * the action buttons only while the recycle bin root is shown. Selection state lives both in the
 * adapter and in selectedItems, and toggleSelection, clearSelectionFlags and onBackPressed keep
 * the two in step. The list or grid mode, the span count and the side panel width are read from
 * saved preferences and written back to them.
 */
package com.jaldavia.ubuntulauncher.recycleBin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.base.BaseActivity;
import com.jaldavia.ubuntulauncher.listeners.ClipboardListener;
import com.jaldavia.ubuntulauncher.listeners.DeleteListener;
import com.jaldavia.ubuntulauncher.listeners.SelectionListener;
import com.jaldavia.ubuntulauncher.helpers.AppCache;
import com.jaldavia.ubuntulauncher.helpers.ColorHelper;
import com.jaldavia.ubuntulauncher.helpers.DialogHelper;
import com.jaldavia.ubuntulauncher.helpers.FileSizeFormatter;
import com.jaldavia.ubuntulauncher.helpers.LauncherHelpers;
import com.jaldavia.ubuntulauncher.helpers.NonScrollExpandableListView;
import com.jaldavia.ubuntulauncher.helpers.PermissionHelper;
import com.jaldavia.ubuntulauncher.helpers.StorageHelper;
import com.jaldavia.ubuntulauncher.thisPC.DeviceSettings;
import com.jaldavia.ubuntulauncher.thisPC.FileAdapter;
import com.jaldavia.ubuntulauncher.thisPC.FileSorter;
import com.jaldavia.ubuntulauncher.thisPC.NavigationListAdapter;
import com.jaldavia.ubuntulauncher.thisPC.PreferencesHelper;
import com.jaldavia.ubuntulauncher.thisPC.ThisPCActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Passes itself to the FileAdapter and to RecycleBinActions as the clipboard, delete and selection
 * listener; onDeleteComplete is the delete callback, and it reloads the current folder.
 */
public class RecycleBinActivity extends BaseActivity implements ClipboardListener , DeleteListener, SelectionListener {
    /**
     * Replaced by each loadFolder that finds items; refreshMenuIcons creates one over fileList
     * when none exists yet, so code after the first load can read counts from it.
     */
    public FileAdapter fileAdapter ;
    public int sortMode = 0;
    public int viewMode = 0 ;
    public File currentFolder;
    /**
     * Checked by onBackPressed before the selected count; clearSelectionFlags resets it only when
     * an adapter exists.
     */
    public boolean selectAllActive ;
    /**
     * Pending copy and move lists; a back press at the root clears them instead of closing, and
     * onDeleteComplete empties filesToMove.
     */
    public ArrayList<File> filesToCopy = new ArrayList<>();
    public ArrayList<File> filesToMove = new ArrayList<>();
    public boolean selectionMode;
    public  boolean isMoving ;
    public boolean isCopying ;
    RecyclerView recyclerView;
    /**
     * Holds only the folder most recently passed to showBreadcrumb, because that method clears the
     * list before adding.
     */
    ArrayList<File> navigationStack = new ArrayList<>();
    /**
     * playClickSound may release this player and put a new one in its place, so onDestroy releases
     * whichever instance the field holds last.
     */
    MediaPlayer clickPlayer = new MediaPlayer();
    TextView emptyButton;
    TextView propertiesButton;
    TextView restoreAllButton;
    TextView restoreSelectedButton;
    private ArrayList<File> fileList = new ArrayList<>();
    /**
     * Lets the anonymous listeners pass the activity where a Context or this activity type is
     * needed.
     */
    private RecycleBinActivity self = this;
    private ProgressBar progressBar;
    private File recycleBinFolder;
    private ArrayList<File> folderList = new ArrayList<>();
    private ArrayList<File> regularFileList = new ArrayList<>();
    /**
     * Set by every loadFolder and cleared only right before finishing at the root, so once
     * anything has loaded, onBackPressed handles folder navigation itself instead of deferring to
     * the superclass.
     */
    private boolean insideFolder;
    private LinearLayout navigationContainer;
    private ArrayList<View> navigationViews = new ArrayList<>();
    /**
     * Receives each folder the back key leaves, newest first at index 0.
     */
    private ArrayList<File> forwardStack = new ArrayList<>();
    private HorizontalScrollView navigationScroll;
    private ArrayList<String> storagePaths = new ArrayList<>();
    private NonScrollExpandableListView sidebarList;
    private HashMap<String, List<String>> sidebarChildren;
    private List<String> sidebarGroups;
    private SeekBar spanSeekBar;
    private TextView spanCountText;
    private TextView quickAccessWidthText;
    TextView widthLabel;
    SeekBar widthSeekBar;
    private NavigationListAdapter sidebarAdapter;
    /**
     * Records which set of system UI flags was applied last, so the maximise button alternates
     * between enterFullscreen and exitFullscreen.
     */
    private boolean fullscreenActive;
    /**
     * Mirrors the adapter's selection as File objects; toggleSelection adds and removes entries
     * and clearSelectionFlags empties it.
     */
    private ArrayList<File> selectedItems = new ArrayList<>();
    private  boolean menuOpen;
    private boolean secondaryMenuOpen;
    /**
     * Built when the activity object is created. refreshMenuIcons compares the current folder
     * against this path.
     */
    public File recycleBinDir = new File(Environment.getExternalStorageDirectory().toString() + "/WX Launcher/Recycle Bin/");
    ImageView widthCloseButton;

    private Context activityContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_this_recycle_bin);
        recyclerView = findViewById(R.id.thisPCRV);
        progressBar = findViewById(R.id.progressBar);
        // When permission is already held, this finishes the whole setup, including the first
        // folder load, before the layout manager below is chosen; when it is missing, setup waits
        // for onRequestPermissionsResult instead.
        checkPermissions();
        // The saved list/grid preference picks the layout manager, and the switcher for the active
        // mode is tinted blue while the other one is grey.
        if (PreferencesHelper.isListViewEnabled(getApplicationContext())) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            ImageView listViewSwitcher = findViewById(R.id.switchToListView);
            ImageView gridViewSwitcher = findViewById(R.id.switchToGridView);
            ImageViewCompat.setImageTintList(listViewSwitcher, ColorStateList.valueOf(getResources().getColor(R.color.blue_600)));
            ImageViewCompat.setImageTintList(gridViewSwitcher, ColorStateList.valueOf(getResources().getColor(R.color.material_grey_700)));
        } else {
            // Grid mode uses the saved span count as the number of columns.
            recyclerView.setLayoutManager(new GridLayoutManager(this, PreferencesHelper.getSpanCount(this)));
            ImageView listViewSwitcher = findViewById(R.id.switchToListView);
            ImageView gridViewSwitcher = findViewById(R.id.switchToGridView);
            ImageViewCompat.setImageTintList(gridViewSwitcher, ColorStateList.valueOf(getResources().getColor(R.color.blue_600)));
            ImageViewCompat.setImageTintList(listViewSwitcher, ColorStateList.valueOf(getResources().getColor(R.color.material_grey_700)));
        }
    }
    @Override
    public void onDestroy() {
        // Released before super so the player, possibly the replacement made by playClickSound,
        // does not outlive the activity.
        clickPlayer.release();
        super.onDestroy();
    }

    private void checkPermissions() {
        // With permission already held, setup runs at once; otherwise the result of the request
        // decides whether setup runs or the activity closes.
        if (PermissionHelper.hasStoragePermission(this)) {
            initRecycleBin();
        } else {
            requestStoragePermission();
        }
    }
    private void requestStoragePermission() {
        // The request code 652 must match the one checked in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 652);
    }

    private void initRecycleBin() {
        // This is the same path as recycleBinDir. onBackPressed compares currentFolder against
        // this field, while refreshMenuIcons compares it against recycleBinDir. java.io.File
        // drops the trailing slash, so both equal the File built from dir.toString() in
        // setupViews.
        recycleBinFolder = new File(Environment.getExternalStorageDirectory().toString() + "/WX Launcher/Recycle Bin/");
        // Creates the whole path, parent folders included, on first use; the result is not checked
        // here, but loadFolder treats a folder it cannot list as empty.
        if (!recycleBinFolder.exists()) {
            recycleBinFolder.mkdirs();
        }
        setupViews();
    }

    /**
     * Order matters here. setupActionButtons and setupNavigationBar assign the action buttons and
     * breadcrumb views that loadFolder reaches through refreshMenuIcons and showBreadcrumb,
     * so both must run before loadFolder.
     */
    void setupViews() {
        setupWindowButtons();
        setupActionButtons();
        setupNavigationBar();
        // The saved width is applied before the side panel is filled; applyPanelWidth does nothing
        // unless dual-pane mode is on.
        applyPanelWidth(PreferencesHelper.getQuickAccessWidth(self));
        setupNavigationPanel();

        setupGridSizeControls();
        // Built from the same path as recycleBinDir, so after loadFolder sets currentFolder from
        // dir.toString(), the root check in refreshMenuIcons matches.
        File dir = new File(Environment.getExternalStorageDirectory().toString() + "/WX Launcher/Recycle Bin/");

        // Ensure the directory exists
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Load files from the Recycle Bin directory
        loadFolder(dir.toString());
        // Runs after setupNavigationPanel, so it hides the width helper that panel setup makes
        // visible in dual-pane mode; it also replaces the breadcrumb with a single recycle bin
        // item.
        showQuickAccess(false);
        // refreshMenuIcons also calls setupMenuBar at the root; setting the listener again
        // replaces the previous one rather than adding a second.
        setupMenuBar();
    }

    private void setupGridSizeControls() {
        spanSeekBar = findViewById(R.id.spanCountSeekbar);
        spanCountText = findViewById(R.id.spanCurrentCount);
        View spanCloseButton = findViewById(R.id.spanCountWindowCloseBtn);
        spanCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.gridSizeHelper).setVisibility(View.GONE);
            }
        });
        ImageView listViewSwitcher = findViewById(R.id.switchToListView);
        listViewSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to list mode closes the span helper, saves the choice and attaches the
                // current adapter again under the new layout manager.
                recyclerView.setLayoutManager(new LinearLayoutManager(RecycleBinActivity.this));
                findViewById(R.id.gridSizeHelper).setVisibility(View.GONE);
                PreferencesHelper.setListViewEnabled(getApplicationContext(), true);
                recyclerView.setAdapter(fileAdapter);
                ImageView listViewSwitcher = findViewById(R.id.switchToListView);
                ImageView gridViewSwitcher = findViewById(R.id.switchToGridView);
                ImageViewCompat.setImageTintList(listViewSwitcher, ColorStateList.valueOf(getResources().getColor(R.color.blue_600)));
                ImageViewCompat.setImageTintList(gridViewSwitcher, ColorStateList.valueOf(getResources().getColor(R.color.material_grey_700)));
                LauncherHelpers.vibrateIfEnabled(activityContext);
            }
        });
        ImageView gridViewSwitcher = findViewById(R.id.switchToGridView);
        gridViewSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grid mode opens the span helper in place of the width helper, so at most one of
                // the two panels is showing.
                findViewById(R.id.quickAccessSizeHelper).setVisibility(View.GONE);
                findViewById(R.id.gridSizeHelper).setVisibility(View.VISIBLE);

                spanCountText.setText("" + PreferencesHelper.getSpanCount(RecycleBinActivity.this));
                // Each column takes 20 units of seek bar progress, so a saved span count of 3 puts
                // the thumb at 60.
                spanSeekBar.setProgress(PreferencesHelper.getSpanCount(RecycleBinActivity.this) * 20);

                recyclerView.setLayoutManager(new GridLayoutManager(RecycleBinActivity.this, PreferencesHelper.getSpanCount(RecycleBinActivity.this)));
                PreferencesHelper.setListViewEnabled(getApplicationContext(), false);
                recyclerView.setAdapter(fileAdapter);

                ImageView listViewSwitcher = findViewById(R.id.switchToListView);
                ImageView gridViewSwitcher = findViewById(R.id.switchToGridView);
                ImageViewCompat.setImageTintList(listViewSwitcher, android.content.res.ColorStateList.valueOf(getResources().getColor(R.color.material_grey_700)));
                ImageViewCompat.setImageTintList(gridViewSwitcher, android.content.res.ColorStateList.valueOf(getResources().getColor(R.color.blue_600)));
                LauncherHelpers.vibrateIfEnabled(activityContext);
            }
        });

        // Moves the progress by 20 once; the listener below ignores this and the setProgress call
        // above, because programmatic changes arrive with fromUser false.
        spanSeekBar.incrementProgressBy(20);
        spanSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {  // Ensure this is from user interaction
                    // Progress below 20 is raised to 20 so the grid always keeps at least one
                    // column; integer division then drops the remainder, so progress 47 gives 2
                    // columns and progress 10 gives 1.
                    int adjustedProgress = progress < 20 ? 20 : progress;  // Enforce minimum progress
                    int spanCount = adjustedProgress / 20;  // Convert progress to span count

                    spanCountText.setText(String.valueOf(spanCount));  // Update display

                    // Update only if spanCount has changed
                    if (spanCount != PreferencesHelper.getSpanCount(self)) {
                        DialogHelper.log("Selected span count", "spanCount=" + spanCount);
                        PreferencesHelper.setSpanCount(self, spanCount);
                        // The adapter stays attached, so only the column count changes.
                        recyclerView.setLayoutManager(new GridLayoutManager(self, PreferencesHelper.getSpanCount(self)));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        quickAccessWidthText = findViewById(R.id.quickAccessWidthPanelTV);
        widthSeekBar = findViewById(R.id.QuickAccessWidthSelectorDialogSeekbar);
        widthLabel = findViewById(R.id.QuickAccessWidthSelectorDialogTV);
        widthCloseButton = findViewById(R.id.QuickAccessWidthSelectorDialogCloseBtn);

        // Close button listener for the quick access width dialog
        widthCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.quickAccessSizeHelper).setVisibility(View.GONE);
            }
        });

        // Open the QAW selector and initialize seekbar from saved width pref
        quickAccessWidthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.gridSizeHelper).setVisibility(View.GONE);
                findViewById(R.id.quickAccessSizeHelper).setVisibility(View.VISIBLE);

                // The saved value is a percentage of the width left after the dock, and it is used
                // directly as the seek bar position.
                int savedWidth = PreferencesHelper.getQuickAccessWidth(self);
                widthLabel.setText(savedWidth + "%");
                widthSeekBar.setProgress(savedWidth);
            }
        });

        // As with the span seek bar, this shifts the progress once, and the listener ignores it
        // because fromUser is false.
        widthSeekBar.incrementProgressBy(5);
        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Values under 20 are raised to 20, so the side panel never falls below a
                    // fifth of the available width; dragging to 12 saves and applies 20.
                    int adjustedProgress = progress < 20 ? 20 : progress; // enforce minimum 20%
                    widthLabel.setText(String.valueOf(adjustedProgress) + " %");

                    // Save + apply only if changed
                    if (adjustedProgress != PreferencesHelper.getQuickAccessWidth(self)) {
                        DialogHelper.log("SelectedQAW % ", "width=" + adjustedProgress + "%");
                        PreferencesHelper.setQuickAccessWidth(self, adjustedProgress);
                        applyPanelWidth(PreferencesHelper.getQuickAccessWidth(self));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
    private void setupWindowButtons() {
        // maximiseMinimiseActivity
        findViewById(R.id.maximiseMinimiseActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullscreenActive) {
                    exitFullscreen();  // Exit full screen
                } else {
                    enterFullscreen();  // Enter full screen
                }
            }
        });

        findViewById(R.id.MinimiseActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileSizeFormatter.minimiseApp(getApplicationContext());
            }
        });

        findViewById(R.id.closeActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the window ends the activity.
                finish();
            }
        });
    }
    public void navigateTo(String path) {
        loadFolder(path);
    }
    private void enterFullscreen() {
        // The flag is set first so the next maximise click takes the exit branch.
        fullscreenActive = true;
        View decorView = getWindow().getDecorView();
        // Hides the status bar and the navigation bar and lays the content out beneath both;
        // LAYOUT_STABLE keeps the insets fixed while the bars toggle.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
    }

    private void exitFullscreen() {
        fullscreenActive = false;
        View decorView = getWindow().getDecorView();
        // Keeps every flag of the fullscreen set except SYSTEM_UI_FLAG_FULLSCREEN, so only the
        // status bar comes back while the navigation bar stays hidden.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
    }

    private void setupActionButtons() {

        emptyButton = findViewById(R.id.emptyRBLayout);
        propertiesButton = findViewById(R.id.rbPropertiesLayout);
        restoreAllButton = findViewById(R.id.restoreAllItemsLayout);
        restoreSelectedButton = findViewById(R.id.restoreSelectedItemsLayout);

        // The buttons start greyed out because no folder has loaded yet; refreshMenuIcons turns
        // them on once the root is listed.
        disableAllActions();

        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fileAdapter exists here because this button is enabled only after
                // refreshMenuIcons has created an adapter.
                RecycleBinActions.emptyRecycleBin(self, fileAdapter.getItemCount());
            }
        });
        propertiesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecycleBinActions.showRecycleBinProperties(self);
            }
        });
        restoreAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecycleBinActions.restoreAllItems(self, fileAdapter.getItemCount());
            }
        });

        restoreSelectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands over the adapter's own selection, not selectedItems.
                RecycleBinActions.restoreSelectedItems(self, fileAdapter.getSelectedItems());
            }
        });
    }

    /**
     * All four action buttons start disabled. refreshMenuIcons enables them once the recycle
     * bin root has been loaded.
     */
    private void disableAllActions() {
        setEmptyButtonEnabled(false);
        setPropertiesButtonEnabled(false);
        setRestoreAllEnabled(false);
        setRestoreSelectedEnabled(false);
    }
    /**
     * Each of the four setters pairs the enabled flag with a text colour, white when enabled and
     * grey_700 when not, so the look matches whether clicks are accepted.
     */
    void setEmptyButtonEnabled(boolean enabled) {
        if (enabled) {
            ((TextView) findViewById(R.id.emptyRBLayout)).setTextColor(getResources().getColor(R.color.white));
            emptyButton.setEnabled(true);
        } else {
            ((TextView) findViewById(R.id.emptyRBLayout)).setTextColor(getResources().getColor(R.color.grey_700));
            emptyButton.setEnabled(false);
        }
    }
    void setPropertiesButtonEnabled(boolean enabled) {
        if (enabled) {
            ((TextView) findViewById(R.id.rbPropertiesLayout)).setTextColor(getResources().getColor(R.color.white));
            propertiesButton.setEnabled(true);
        } else {
            ((TextView) findViewById(R.id.rbPropertiesLayout)).setTextColor(getResources().getColor(R.color.grey_700));
            propertiesButton.setEnabled(false);
        }
    }
    void setRestoreAllEnabled(boolean enabled) {
        if (enabled) {
            ((TextView) findViewById(R.id.restoreAllItemsLayout)).setTextColor(getResources().getColor(R.color.white));
            restoreAllButton.setEnabled(true);
        } else {
            ((TextView) findViewById(R.id.restoreAllItemsLayout)).setTextColor(getResources().getColor(R.color.grey_700));
            restoreAllButton.setEnabled(false);
        }
    }
    void setRestoreSelectedEnabled(boolean enabled) {
        if (enabled) {
            ((TextView) findViewById(R.id.restoreSelectedItemsLayout)).setTextColor(getResources().getColor(R.color.white));
            restoreSelectedButton.setEnabled(true);
        } else {
            ((TextView) findViewById(R.id.restoreSelectedItemsLayout)).setTextColor(getResources().getColor(R.color.grey_700));
            restoreSelectedButton.setEnabled(false);
        }
    }

    private void setupNavigationBar() {
        // Both views must be found before the first showBreadcrumb or showQuickAccess call,
        // because those methods add to the container and scroll it.
        navigationContainer = findViewById(R.id.navigationDynamicLayoutContainer);
        navigationScroll = findViewById(R.id.navigationScrollView);
        findViewById(R.id.myPCBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow closes the window rather than going up a folder; going up is
                // handled by onBackPressed.
                finish();
            }
        });

        findViewById(R.id.reloadFileManager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload is ignored until a folder has been loaded.
                if (currentFolder != null) {
                    loadFolder(currentFolder.toString());
                }
            }
        });

        findViewById(R.id.myPCForwardButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }
    private void applyPanelWidth(int width) {
        // Resizing applies only in dual-pane mode; otherwise setupNavigationPanel hides the
        // secondary pane and the widths are left alone.
        if (DeviceSettings.isDualPaneEnabled(this)) {

            quickAccessWidthText = findViewById(R.id.quickAccessWidthPanelTV);
            // Keeps the panel label in step with the applied percentage.
            quickAccessWidthText.setText(width + " %");

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(findViewById(R.id.inner_secondary).getLayoutParams());
            // The width available to both panes is the screen width minus the dock width; dividing
            // by 100 before multiplying truncates, so 1050 pixels at 30 percent gives 10 * 30 =
            // 300 rather than 315.
            layoutParams.width = (ColorHelper.getScreenWidth(self) - (int) AppCache.getInstance().getDockWidth()) / 100 * width;
            findViewById(R.id.inner_secondary).setLayoutParams(layoutParams);
            findViewById(R.id.inner_secondary).requestLayout();

            DialogHelper.log("layoutParams.width", "layoutParams.width=" + layoutParams.width);

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(findViewById(R.id.inner_primary).getLayoutParams());
            // The primary pane takes what is left after the secondary pane and the handle, so with
            // 1050 available, 300 for the secondary pane and a 20-pixel handle, it gets 730.
            layoutParams1.width = ((ColorHelper.getScreenWidth(self) - (int) AppCache.getInstance().getDockWidth()) - layoutParams.width) - findViewById(R.id.inner_handle).getLayoutParams().width;
            findViewById(R.id.inner_primary).setLayoutParams(layoutParams1);
            findViewById(R.id.inner_primary).requestLayout();

            DialogHelper.log("layoutParams.width", "layoutParams1.width=" + layoutParams1.width);
        }
    }

    public void setupNavigationPanel() {
        // Check if dual-pane is enabled by configuration settings
        if (!DeviceSettings.isDualPaneEnabled(this)) {
            // Hide the entire "inner_secondary" layout
            findViewById(R.id.inner_secondary).setVisibility(View.GONE);
            findViewById(R.id.inner_handle).setVisibility(View.GONE);
            findViewById(R.id.quickAccessSizeHelper).setVisibility(View.GONE);
        } else {
            findViewById(R.id.inner_secondary).setVisibility(View.VISIBLE);
            findViewById(R.id.inner_handle).setVisibility(View.VISIBLE);
            // This helper is made visible here, but the showQuickAccess(false) call that follows
            // in setupViews hides it again.
            findViewById(R.id.quickAccessSizeHelper).setVisibility(View.VISIBLE);
            sidebarList = findViewById(R.id.expandableListView);

            // Set up the sidebarAdapter with data
            StorageHelper storageHelper = new StorageHelper(this);
            // Group names and their child labels come from StorageHelper; the click handler below
            // looks children up in this map by group name.
            sidebarChildren = storageHelper.getLocationGroups();
            sidebarGroups = storageHelper.getGroupNames();

            // Hide default group indicators
            sidebarList.setGroupIndicator(null);
            sidebarList.setChildIndicator(null);

            storagePaths = StorageHelper.getRemovableStoragePaths(this);
            sidebarAdapter = new NavigationListAdapter(this, sidebarGroups, sidebarChildren, storagePaths);

            sidebarList.setAdapter(sidebarAdapter);
            // The saved preference opens or closes the first three groups together.
            if (DeviceSettings.isSidebarExpanded(this)) {
                sidebarList.expandGroup(0);
                sidebarList.expandGroup(1);
                sidebarList.expandGroup(2);
            } else {
                sidebarList.collapseGroup(0);
                sidebarList.collapseGroup(1);
                sidebarList.collapseGroup(2);
            }

            sidebarList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Dispatch is by group name and then by child label, so these strings must
                    // match the labels StorageHelper supplies exactly; the Devices labels are
                    // compared ignoring case.
                    switch (sidebarGroups.get(groupPosition)) {
                        case "Bookmarks":
                            // A bookmark passes its own label as both the type and the drive name.
                            openThisPC(sidebarChildren.get(sidebarGroups.get(groupPosition)).get(childPosition), sidebarChildren.get(sidebarGroups.get(groupPosition)).get(childPosition));
                            break;

                        case "Computer":
                            switch (sidebarChildren.get(sidebarGroups.get(groupPosition)).get(childPosition)) {
                                case "Home":


                                    // Home opens the file manager without extras, unlike
                                    // openThisPC.
                                    startActivity(new Intent(getApplicationContext(), ThisPCActivity.class));

                                    break;
                                // Choosing this entry only reloads the current folder.
                                case "Thrash":

                                    if (currentFolder != null) {
                                        loadFolder(currentFolder.toString());
                                    }
                                    break;
                                case "Desktop":
                                    // Desktop returns to whatever lies beneath this activity by
                                    // closing it.
                                    finish();
                                    break;
                                case "File system":
                                    openThisPC("", getLocalDiskC());
                                    break;
                            }
                            break;
                        case "Devices":
                            // A device label that matches none of the three disk labels falls
                            // through without action.
                            if (sidebarChildren.get(sidebarGroups.get(groupPosition)).get(childPosition).equalsIgnoreCase(getLocalDiskC())) {
                                openThisPC("", getLocalDiskC());
                                break;
                            } else if (sidebarChildren.get(sidebarGroups.get(groupPosition)).get(childPosition).equalsIgnoreCase(getLocalDiskD())) {
                                openThisPC("", getLocalDiskD());
                                break;
                            } else if (sidebarChildren.get(sidebarGroups.get(groupPosition)).get(childPosition).equalsIgnoreCase(getLocalDiskE())) {
                                openThisPC("", getLocalDiskE());
                                break;
                            }
                    }
                    // Returning false reports the click to the ExpandableListView as unhandled.
                    return false;
                }
            });
        }
    }

    private void openThisPC(String type, String driveName) {
        Intent intent = new Intent(this, ThisPCActivity.class);
        // The three extras carry the flag, the type and the drive name for ThisPCActivity to read.
        intent.putExtra("anotherActivity", true);
        intent.putExtra("type", type);
        intent.putExtra("driveName", driveName);
        startActivity(intent);
    }

    public void playClickSound() {
        // Plays nothing unless click sounds are enabled in device settings.
        if (DeviceSettings.isClickSoundEnabled(this)) {
            try {
                // A player that is still sounding is stopped and released, and a fresh MediaPlayer
                // takes the field, so the new click starts from the beginning.
                if (clickPlayer.isPlaying()) {
                    clickPlayer.stop();
                    clickPlayer.release();
                    clickPlayer = new MediaPlayer();
                }
                // reset returns the player to the idle state, which setDataSource requires when
                // the player has been used before.
                clickPlayer.reset();

                AssetFileDescriptor afd = getAssets().openFd("click_mouse.mp3");
                clickPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();

                // prepare is synchronous, which is why playback can start on the following lines.
                clickPlayer.prepare();
                clickPlayer.setVolume(1.0f, 1.0f);
                clickPlayer.setLooping(false);
                clickPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadFolder(String path) {

        // Both calls share the one clickPlayer, so the second resets or replaces the player the
        // first started instead of layering a second sound.
        playClickSound();
        playClickSound();
        showQuickAccess(false);
        // Marks that back presses should go up a folder; see onBackPressed.
        insideFolder = true;
        progressBar.setVisibility(View.VISIBLE);

        currentFolder = new File(path);
        // All three lists are emptied before refilling; folderList and regularFileList may be the
        // lists FileSorter returned on the previous load.
        fileList.clear();
        regularFileList.clear();
        folderList.clear();

        // The breadcrumb is rebuilt before listing, and it always shows a single recycle bin item
        // whatever the depth of path.
        showBreadcrumb(new File(path));
        File[] files = new File(path).listFiles();
        // A folder that cannot be listed, or was never created, shows as empty.
        if (files == null) {
            files = new File[0];
        }

        // Separate files into two lists: folders and regular files
        if (DeviceSettings.isShowHiddenFiles(this)) {
            for (File file : files) {
                if (file.isDirectory()) {
                    folderList.add(file);
                } else {
                    regularFileList.add(file);
                }
            }
        } else {
            for (File file : files) {
                if (!file.getName().startsWith(".")) {
                    if (file.isDirectory()) {
                        folderList.add(file);
                    } else {
                        regularFileList.add(file);
                    }
                }
            }
        }

        // Sort folders and regular files
        regularFileList = FileSorter.sort(self, regularFileList);
        folderList = FileSorter.sort(self, folderList);

        // Combine folders and regular files into one list
        fileList.addAll(folderList);
        fileList.addAll(regularFileList);

        // Zero and one both take the singular, so the label reads 0 item, 1 item, then 2 items.
        if (fileList.size() <= 1)
            ((TextView) findViewById(R.id.totalItemsCount)).setText(fileList.size() + " item");
        else
            ((TextView) findViewById(R.id.totalItemsCount)).setText(fileList.size() + " items");

        progressBar.setVisibility(View.GONE);

        // A fresh adapter is built only when there are items; an empty folder shows the no-files
        // view and leaves the previous adapter in the field.
        if (fileList.size() > 0) {
            findViewById(R.id.FilesView).setVisibility(View.VISIBLE);
            findViewById(R.id.noFilesView).setVisibility(View.GONE);
            fileAdapter = new FileAdapter(self, fileList);
            recyclerView.setAdapter(fileAdapter);
        } else {
            findViewById(R.id.FilesView).setVisibility(View.GONE);
            findViewById(R.id.noFilesView).setVisibility(View.VISIBLE);
        }
        // Runs last so the buttons reflect the new currentFolder and adapter.
        refreshMenuIcons();
    }

    void showBreadcrumb(File file) {
        navigationStack.clear();
        navigationStack.add(file);

        // Clear navigation layout
        navigationViews.clear();
        navigationContainer.removeAllViews();

        // Inflate and add the "Recycle Bin" navigation item
        View homeView = LayoutInflater.from(this).inflate(R.layout.my_pc_navigation_single_item, null);
        navigationViews.add(homeView);
        ((TextView) homeView.findViewById(R.id.textView)).setText("Recycle Bin");
        navigationContainer.addView(homeView);

        // Scrolling waits until the container has laid out the new item and then another 100 ms,
        // so fullScroll sees the final width and shows the right end.
        navigationContainer.post(new Runnable() {
            @Override
            public void run() {
                navigationScroll.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navigationScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                    }
                }, 100);
            }
        });
    }

    public void showQuickAccess(boolean isQuickAccess) {
        // Only false does anything; it resets the breadcrumb to one recycle bin item, shows the
        // explorer and the details bar, and closes both size helpers.
        if (!isQuickAccess) {
            navigationContainer.removeAllViews();

            // Inflate and add the "Recycle Bin" navigation item
            View homeView = LayoutInflater.from(this).inflate(R.layout.my_pc_navigation_single_item, null);
            navigationViews.add(homeView);
            ((TextView) homeView.findViewById(R.id.textView)).setText("Recycle Bin");
            navigationContainer.addView(homeView);

            findViewById(R.id.myFileExplorerScreen).setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_details_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.gridSizeHelper).setVisibility(View.GONE);
            findViewById(R.id.quickAccessSizeHelper).setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Anything but a grant closes the activity, including an empty result from a cancelled
        // request or a different request code.
        if (requestCode == 652 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initRecycleBin();
            Toast.makeText(this, "Storage Permission granted.", Toast.LENGTH_SHORT).show();
        } else {
            finish();
            Toast.makeText(this, "Storage Permission denied . Cannot continue without Storage Permissions", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onBackPressed() {
        // Check if the sidebar drawer is open
        if (((DrawerLayout) findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.END)) {
            // If the sidebar is open, close it and stop further processing
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.END);
            return;
        }

        // Check if "Select All" is active
        if (selectAllActive) {
            clearSelectionFlags();
            return; // Stop further processing
        }

        // Check if multiple selection mode is active
        if (fileAdapter.getSelectedCount() > 0) {
            clearSelectionFlags();
            return; // Stop further processing
        }

        // Handle navigation in the file explorer
        if (insideFolder) {
            forwardStack.add(0, currentFolder);  // Push to the forward stack

            DialogHelper.log("Current folder", currentFolder.toString());
            DialogHelper.log("Exit folder", recycleBinFolder.toString());

            // Handle different scenarios for going back in the folder structure
            if (currentFolder.equals(recycleBinFolder) || currentFolder.equals(Environment.getExternalStorageDirectory())) {
                // If at the root or recycle bin folder, clear selection flags and exit
                if (filesToCopy.size() > 0 || filesToMove.size() > 0) {
                    isMoving = false;
                    isCopying = false;
                    filesToMove.clear();
                    filesToCopy.clear();
                    selectedItems.clear();
                    refreshMenuIcons();
                } else {
                    insideFolder = false;
                    playClickSound();
                    finish();  // End the activity
                }
            } else {
                // Load the parent folder
                loadFolder(currentFolder.getParentFile().toString());
            }
        } else {
            // If not inside a folder, call the super implementation to handle normal behavior
            super.onBackPressed();
        }
    }

    public void toggleSelection(int position, File file) {
        DialogHelper.log("toggleSelectionn", "position=" + position);
        if (fileAdapter != null) {
            // The adapter flips its flag first, and its new state for this position decides
            // whether file is added to or removed from selectedItems.
            fileAdapter.toggleSelection(position);
            if (fileAdapter.isSelected(position)) {
                selectedItems.add(file);
            } else {
                selectedItems.remove(file);
            }
            DialogHelper.log("toggleSelectionn", "==list size=" + selectedItems.size());
            // When the last selected item is toggled off, selection mode is left completely.
            if (fileAdapter.getSelectedCount() > 0) {
                showSelectionMenu();
            } else {
                clearSelectionFlags();
            }
        }
    }

    public void showSelectionMenu() {
        selectionMode = true;
        // Shows the selected-count view and refreshes the buttons, so restore selected becomes
        // usable at the root.
        findViewById(R.id.selectedCount).setVisibility(View.VISIBLE);
        refreshMenuIcons();
    }

    public void clearSelectionFlags() {
        selectionMode = false;
        if (fileAdapter != null) {
            // The adapter clears every position and its own selection; selectAllActive is reset
            // only when an adapter exists.
            fileAdapter.deselectAll(fileAdapter.getItemCount());
            fileAdapter.clearSelection();
            selectAllActive = false;
        }
        selectedItems.clear();
        refreshMenuIcons();
    }

    void setupMenuBar() {
        findViewById(R.id.showMenuOptions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenuVisibility(v);
            }
        });
    }

    private void toggleMenuVisibility(View v) {
        // INVISIBLE is used rather than GONE, so the hidden menu keeps its space in the layout.
        if (findViewById(R.id.thrashExternalMenuLayout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.thrashExternalMenuLayout).setVisibility(View.INVISIBLE); // Hide menu
        } else {
            findViewById(R.id.thrashExternalMenuLayout).setVisibility(View.VISIBLE); // Show menu
        }
    }

    private void refreshMenuIcons() {
        // currentFolder must already be set, which loadFolder does before it calls this, so this
        // method works only after a folder has loaded.
        DialogHelper.log("currentFolder", "currentFolder=" + currentFolder.toString());
        DialogHelper.log("recycleBinPath", "recycleBinPath=" + recycleBinDir.toString());
        // A lazily created adapter over fileList lets the counts below be read even when the
        // loaded folder was empty.
        if (fileAdapter == null) {
            fileAdapter = new FileAdapter(self, fileList);
        }
        int selectedFilesCount = fileAdapter.getSelectedCount();

        // Outside the recycle bin root none of this runs, so the buttons keep whatever state they
        // had.
        if (currentFolder.equals(recycleBinDir)) {
            // Enable properties button when inside the Recycle Bin folder
            setPropertiesButtonEnabled(true);
            setupMenuBar(); // Set up additional UI interactions
            // Check if there are items in the Recycle Bin
            if (fileAdapter.getItemCount() > 0) {
                setEmptyButtonEnabled(true); // Enable empty trash button
                setRestoreAllEnabled(true); // Enable restore all button

                // Check if there are selected files to enable restore selected button
                if (selectedFilesCount > 0) {
                    setRestoreSelectedEnabled(true);
                    setRestoreAllEnabled(true); // Re-enable restore all if items are selected
                } else {
                    setRestoreSelectedEnabled(false); // Disable restore selected
                }
            } else {
                // Disable empty trash and restore buttons if no items exist
                setEmptyButtonEnabled(false);
                setRestoreSelectedEnabled(false);
                setRestoreAllEnabled(false);
            }
        }
    }
    @Override
    public void onDeleteComplete() {
        // After a delete, the pending move state is dropped and any selection cleared before the
        // view is rebuilt from disk.
        filesToMove.clear();
        isMoving = false;
        isCopying = false;
        if (selectionMode) {
            clearSelectionFlags();
        }
        // Reload the current folder
        loadFolder(currentFolder.toString());
    }

    /**
     * These labels are compared with the sidebar's Devices children and also passed on as drive
     * names.
     */
    private String getLocalDiskC() {
        return "Local Disk (C:)";
    }
    private String getLocalDiskD() {
        return "Local Disk (D:)";
    }
    private String getLocalDiskE() {
        return "Local Disk (E:)";
    }
}
