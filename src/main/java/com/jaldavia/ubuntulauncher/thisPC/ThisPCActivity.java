/*
 * Runs a desktop-style file manager over external storage, with a home view of shortcut folders
 * and an explorer view that lists one folder's entries in a list or a grid. Once storage
 * permission is granted, setupViews wires every panel, and loadFolder is the single path for
 * navigation: it sets currentFolder, rebuilds the breadcrumb bar, fills a fresh adapter and calls
 * hideSelectionMenu, which then refreshes the bottom menu. Selection state is held both in the
 * adapter and in selectedFiles, and toggleSelection keeps the two in step. Cut and copy fill a
 * clipboard list and set a mode flag. Paste and delete start background tasks, and the listener
 * callbacks at the end clear that state and reload the current folder.
 */
package com.jaldavia.ubuntulauncher.thisPC;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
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

import com.bumptech.glide.Glide;
import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.base.BaseActivity;
import com.jaldavia.ubuntulauncher.helpers.AppCache;
import com.jaldavia.ubuntulauncher.helpers.ColorHelper;
import com.jaldavia.ubuntulauncher.helpers.DialogHelper;
import com.jaldavia.ubuntulauncher.helpers.FileOps;
import com.jaldavia.ubuntulauncher.helpers.FileSizeFormatter;
import com.jaldavia.ubuntulauncher.helpers.LauncherHelpers;
import com.jaldavia.ubuntulauncher.helpers.NonScrollExpandableListView;
import com.jaldavia.ubuntulauncher.helpers.PermissionHelper;
import com.jaldavia.ubuntulauncher.helpers.PremiumSettings;
import com.jaldavia.ubuntulauncher.helpers.StorageHelper;
import com.jaldavia.ubuntulauncher.listeners.ClipboardListener;
import com.jaldavia.ubuntulauncher.listeners.DeleteListener;
import com.jaldavia.ubuntulauncher.listeners.FileOperationListener;
import com.jaldavia.ubuntulauncher.listeners.SelectionListener;
import com.jaldavia.ubuntulauncher.recycleBin.RecycleBinActivity;
import com.jaldavia.ubuntulauncher.recycleBin.RecycleBinSettings;
import com.jaldavia.ubuntulauncher.tasks.CopyFilesTask;
import com.jaldavia.ubuntulauncher.tasks.PasteFilesTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the copy, move and delete listener interfaces so the background tasks can report back
 * to it. OnFileCopied, OnFilesMoved and onDeleteComplete each reset the clipboard state and end by
 * reloading currentFolder.
 */
public class ThisPCActivity extends BaseActivity implements FileOperationListener,
        ClipboardListener, SelectionListener, DeleteListener {
    /**
     * Folder shown in the explorer view. refreshMenuIcons and onBackPressed dereference it without
     * a null check, so loadFolder or openFolder must set it before either runs. It is also passed
     * to the paste, copy and permanent-delete tasks.
     */
    public File currentFolder;
    /**
     * Replaced by a new adapter on each non-empty listing. If it is still null, refreshMenuIcons
     * builds one over folderItems, so code that runs after a menu refresh can assume it exists.
     */
    public FileAdapter fileAdapter;
    public int primaryCount = 0;
    public int secondaryCount = 0;
    /**
     * True while at least one entry is selected. refreshMenuIcons recomputes it from the size of
     * selectedFiles, and onBackPressed checks it so that back clears a selection before it
     * navigates.
     */
    public boolean selectionMode = false;
    /**
     * Clipboard for copy. At most one of filesToCopy and filesToMove holds entries, because cut,
     * copy and delete each clear both lists before filling one of them.
     */
    public ArrayList<File> filesToCopy = new ArrayList<>();
    /**
     * Clipboard for cut. deleteSelectedFiles also reuses it to hand the entries to delete to the
     * delete tasks.
     */
    public ArrayList<File> filesToMove = new ArrayList<>();
    /**
     * Set by showSelectionMenu and cleared by hideSelectionMenu. The task callbacks read it to
     * decide whether the selection still needs clearing.
     */
    public boolean selectionMenuShown = false;
    /**
     * Every assignment in this class leaves isMoving and isCopying never both true. While either
     * is set, refreshMenuIcons shows the clipboard count and enables only paste and new folder.
     */
    public boolean isMoving = false;
    public boolean isCopying = false;
    /**
     * Fixed recycle bin path under external storage. refreshMenuIcons makes no menu changes while
     * currentFolder equals it, and setupViews opens the same path when the activity is launched
     * from another one.
     */
    public File recycleBinFolder = new File(Environment.getExternalStorageDirectory().toString()
            + "/WX Launcher/Recycle Bin/");
    RecyclerView filesRecyclerView;
    TextView cutButton;
    TextView copyButton;
    TextView pasteButton;
    TextView shareButton;
    TextView deleteButton;
    TextView renameButton;
    TextView newFolderButton;
    TextView propertiesButton;
    TextView selectAllButton;
    TextView selectNoneButton;
    TextView invertSelectionButton;
    LinearLayout foldersLayout;
    SeekBar quickAccessWidthSeekBar;
    TextView quickAccessWidthText;
    ImageView quickAccessWidthCloseButton;
    /**
     * One player is reused for every click. playClickSound swaps in a new instance if the current
     * one is still playing, and onDestroy releases whichever instance is current.
     */
    MediaPlayer clickPlayer = new MediaPlayer();
    /**
     * Ancestors of the current folder, deepest first. updateBreadcrumbs refills it on every load
     * and walks it backwards to build the bar.
     */
    ArrayList<File> breadcrumbFiles = new ArrayList<>();
    boolean primaryFlag = true;
    boolean secondaryFlag = true;
    private Context activityContext;
    private TextView titleView;
    private ArrayList<File> folderItems;
    private ProgressBar progressBar;
    /**
     * Top folder for back navigation. Back leaves the explorer when currentFolder equals it, and a
     * breadcrumb for this folder is labelled "Internal Storage" instead of its name.
     */
    private File rootFolder;
    private LinearLayout navigationContainer;
    private HorizontalScrollView navigationScrollView;
    /**
     * Breadcrumb views currently in the bar. updateBreadcrumbs clears it, and showQuickAccess
     * appends its single "/" item without clearing it.
     */
    private ArrayList<View> navigationViews;
    /**
     * Folders left by pressing back, newest at index 0. The forward button loads index 0 and then
     * removes it. loadFolder never touches this list.
     */
    private ArrayList<File> forwardHistory;
    private NonScrollExpandableListView navigationListView;
    /**
     * Child labels for each navigation group, keyed by group name. The click handler compares
     * these strings to decide what to open.
     */
    private HashMap<String, List<String>> navigationChildren;
    private List<String> navigationGroups;
    /**
     * Removable storage roots. Indexes 0 and 1 back drives D and E. Only setupNavigationPanel
     * fills it, so it stays the empty list from the initializer when the quick access panel is
     * turned off.
     */
    private ArrayList<String> storagePaths;
    private NavigationListAdapter navigationAdapter;
    private SeekBar spanCountSeekBar;
    private TextView spanCountText;
    private TextView quickAccessWidthPanelText;
    /**
     * Stored reference to the activity, used inside anonymous listeners where a bare this would
     * mean the listener.
     */
    private ThisPCActivity thisActivity = this;
    /**
     * Folders and files are gathered apart so that each can be sorted on its own and all folders
     * are listed before any file.
     */
    private ArrayList<File> folders = new ArrayList<>();
    private ArrayList<File> files = new ArrayList<>();
    /**
     * True while the explorer view is showing rather than the home view. It decides whether back
     * climbs folders or leaves the screen.
     */
    private boolean inFileExplorer = false;
    private boolean isMaximised = false;
    /**
     * Files the user has selected, kept in step with the adapter's own selection by
     * toggleSelection, select all and hideSelectionMenu.
     */
    private ArrayList<File> selectedFiles = new ArrayList<>();

    {
        // The instance initializer runs before onCreate, so these lists exist even if a callback
        // arrives before any setup has run.
        folderItems = new ArrayList<>();
        navigationViews = new ArrayList<>();
        forwardHistory = new ArrayList<>();
        storagePaths = new ArrayList<>();
        activityContext = ThisPCActivity.this;
    }

    //region Activity Lifecycle

    /**
     * Sets up the layout and the layout manager of the file list.
     *
     * @param savedInstanceState saved state of the app
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before the view lookups. checkPermissions may run the whole of
        // setupViews at once when permission is already held, and that path uses progressBar and
        // titleView, so both are looked up first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thispc);
        //Initialize the views
        filesRecyclerView = (RecyclerView) findViewById(R.id.thisPCRV);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        titleView = (TextView) findViewById(R.id.computerTitle);
        checkPermissions();
        PremiumSettings.isPremiumUnlocked(thisActivity);
        // Restores the saved view mode. Grid mode uses the stored span count, and the two toggle
        // icons are tinted so the active mode is highlighted.
        if (PreferencesHelper.isListMode(getApplicationContext())) {
            //Set the RecyclerView type as List (Linear)
            filesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToListView), ColorStateList.valueOf(getResources().getColor(R.color.blue_600)));
            ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToGridView), ColorStateList.valueOf(getResources().getColor(R.color.material_grey_700)));
        } else {
            //Set the RecyclerView type as Grid
            filesRecyclerView.setLayoutManager(new GridLayoutManager(this, PreferencesHelper.getSpanCount(this)));
            ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToListView), ColorStateList.valueOf(getResources().getColor(R.color.material_grey_700)));
            ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToGridView), ColorStateList.valueOf(getResources().getColor(R.color.blue_600)));
        }
    }

    @Override
    protected void onPause() {
        // Empties Glide's in-memory image cache whenever the screen goes to the background, so
        // thumbnail bitmaps are not held while the screen is hidden.
        Glide.get(activityContext).clearMemory();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Glide.get(activityContext).clearMemory();
        // Frees the click player. After this call playClickSound must not run on this instance.
        clickPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 652 is the request code sent by requestStoragePermission. Any other outcome finishes the
        // activity, including another request code or an empty result array from a cancelled
        // request.
        if (requestCode == 652 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initFileManager();
            Toast.makeText(this, "Storage Permission granted.", Toast.LENGTH_SHORT).show();
        } else {
            finish();
            Toast.makeText(this, "Storage Permission denied . Cannot continue without Storage Permissions", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: close the end drawer, then clear an active selection, then
        // climb folders, and only then leave the screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else if (selectionMode) {
            hideSelectionMenu();
        } else {
            if (inFileExplorer) {
                // This push happens before any branch. Even the root case and the case that only
                // clears the clipboard add currentFolder for the forward button.
                forwardHistory.add(0, currentFolder);
                DialogHelper.log("Current folder", currentFolder.toString());
                DialogHelper.log("Exit folder", rootFolder.toString());
                // The explorer counts as being at its top when it shows either rootFolder or the
                // external storage root.
                if (currentFolder.equals(rootFolder) || currentFolder.equals(Environment.getExternalStorageDirectory())) {
                    // At the top with a pending clipboard, back only cancels the cut or copy and
                    // keeps the folder open. A second back then returns to the home view.
                    if (filesToCopy.size() > 0 || filesToMove.size() > 0) {
                        isMoving = false;
                        isCopying = false;
                        filesToMove.clear();
                        filesToCopy.clear();
                        selectedFiles.clear();
                        refreshMenuIcons();
                        return;
                    }
                    inFileExplorer = false;
                    playClickSound();
                    showQuickAccess(true);
                } else {
                    try {
                        // getParentFile returns null at the filesystem root. The
                        // NullPointerException that follows is caught below and shows a toast
                        // instead.
                        loadFolder(currentFolder.getParentFile().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(thisActivity, "Please report a bug here by email in details", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Outside the explorer, the home view being visible means back should close the
                // activity. Otherwise the default back handling applies.
                if (findViewById(R.id.myPCFirstScreen).getVisibility() == View.VISIBLE) {
                    finish();
                }
                super.onBackPressed();
            }
        }
    }

    //endregion

    //region File System & Default initialization

    /**
     * Checks and requests for user permission to access the file system.
     */
    private void checkPermissions() {
        // Starts setup at once when storage access is already granted. Otherwise setup waits for
        // onRequestPermissionsResult.
        if (PermissionHelper.hasStoragePermission(this)) {
            initFileManager();
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Request to grant file system access to the app.
     */
    private void requestStoragePermission() {
        // Uses the same request code that onRequestPermissionsResult checks.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 652);
    }

    /**
     * Set the default and initialize the file manager.
     */
    private void initFileManager() {
        // Resets the navigation root to the external storage directory before any view is wired.
        rootFolder = Environment.getExternalStorageDirectory();
        setupViews();
    }

    /**
     * Do the initial setup for the file system and action bar.
     */
    void setupViews() {
        // Order matters: setupFileOperations and setupNavigationBar look up the menu buttons and
        // breadcrumb container that showQuickAccess, loadFolder and refreshMenuIcons use later.
        // setupNavigationPanel must fill storagePaths before openLocation can use it.
        setupWindowButtons();
        setupFileOperations();
        setupNavigationBar();
        applyQuickAccessWidth(PreferencesHelper.getQuickAccessWidth(thisActivity));
        setupNavigationPanel();
        setupMenuBar();
        setupQuickAccessFolders();
        setupGridSizeControls();
        // When another activity started this one, the recycle bin folder is created if needed and
        // loaded first. openLocation then acts on the "type" and "driveName" extras, which may
        // load a different folder on top.
        if (isLaunchedFromAnotherActivity()) {
            File file = new File(Environment.getExternalStorageDirectory().toString() + "/WX Launcher/Recycle Bin/");
            if (!file.exists()) {
                file.mkdirs();
            }
            loadFolder(file.toString());
            showQuickAccess(false);
            switchRecycleBinTopBar(true);
            // getExtras is non-null here, because isLaunchedFromAnotherActivity only returns true
            // after reading from it.
            openLocation(getIntent().getExtras().getString("type"), getIntent().getExtras().getString("driveName"));
        } else {
            showQuickAccess(true);
            switchRecycleBinTopBar(false);
        }
    }

    /**
     * Whether the activity was started by another activity.
     */
    boolean isLaunchedFromAnotherActivity() {
        try {
            // A missing extras bundle throws NullPointerException, which is caught here and
            // returns false. A bundle without the key gives getBoolean's default of false.
            return getIntent().getExtras().getBoolean("anotherActivity");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Setup and initialize grid size controls.
     */
    private void setupGridSizeControls() {
        // Wires two floating panels, one for the grid span count and one for the quick access
        // width. Showing either panel hides the other.
        spanCountSeekBar = (SeekBar) findViewById(R.id.spanCountSeekbar);
        spanCountText = (TextView) findViewById(R.id.spanCurrentCount);
        findViewById(R.id.spanCountWindowCloseBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.gridSizeHelper).setVisibility(View.GONE);
            }
        });
        findViewById(R.id.switchToListView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching the layout manager and then setting the adapter again makes the
                // current listing re-bind in the new layout. The choice is saved for the next
                // onCreate.
                filesRecyclerView.setLayoutManager(new LinearLayoutManager(ThisPCActivity.this));
                findViewById(R.id.gridSizeHelper).setVisibility(View.GONE);
                PreferencesHelper.setListMode(getApplicationContext(), true);
                filesRecyclerView.setAdapter(fileAdapter);
                ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToListView), ColorStateList.valueOf(getResources().getColor(R.color.blue_600)));
                ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToGridView), ColorStateList.valueOf(getResources().getColor(R.color.material_grey_700)));
                LauncherHelpers.vibrateIfEnabled(activityContext);
            }
        });
        findViewById(R.id.switchToGridView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the span panel and syncs the bar to the saved span: progress is span times
                // 20, so a span of 4 shows as progress 80.
                findViewById(R.id.quickAccessSizeHelper).setVisibility(View.GONE);
                findViewById(R.id.gridSizeHelper).setVisibility(View.VISIBLE);
                spanCountText.setText("" + PreferencesHelper.getSpanCount(ThisPCActivity.this));
                spanCountSeekBar.setProgress(PreferencesHelper.getSpanCount(ThisPCActivity.this) * 20);
                filesRecyclerView.setLayoutManager(new GridLayoutManager(ThisPCActivity.this, PreferencesHelper.getSpanCount(ThisPCActivity.this)));
                PreferencesHelper.setListMode(getApplicationContext(), false);
                filesRecyclerView.setAdapter(fileAdapter);
                ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToListView), ColorStateList.valueOf(getResources().getColor(R.color.material_grey_700)));
                ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.switchToGridView), ColorStateList.valueOf(getResources().getColor(R.color.blue_600)));
                LauncherHelpers.vibrateIfEnabled(activityContext);
            }
        });
        // Steps the bar by 20, one span per step.
        spanCountSeekBar.incrementProgressBy(20);
        spanCountSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress below 20 is raised to 20, so the span never drops below 1. For
                    // example, progress 73 gives 73 / 20 = 3 columns after integer division.
                    if (progress < 20) {
                        progress = 20;
                    }
                    spanCountText.setText("" + progress / 20);
                    int spanCount = progress / 20;
                    // The grid is only rebuilt when the span actually changes, which happens once
                    // per 20 steps of progress rather than on every tick.
                    if (spanCount != PreferencesHelper.getSpanCount(thisActivity)) {
                        DialogHelper.log("Selected span count", "spanCount=" + spanCount);
                        PreferencesHelper.setSpanCount(thisActivity, spanCount);
                        filesRecyclerView.setLayoutManager(new GridLayoutManager(thisActivity, PreferencesHelper.getSpanCount(thisActivity)));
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
        // Wires the quick access width panel. Tapping the percentage label opens the panel and
        // loads the saved width into the bar and its label.
        quickAccessWidthPanelText = (TextView) findViewById(R.id.quickAccessWidthPanelTV);
        quickAccessWidthSeekBar = (SeekBar) findViewById(R.id.QuickAccessWidthSelectorDialogSeekbar);
        quickAccessWidthText = (TextView) findViewById(R.id.QuickAccessWidthSelectorDialogTV);
        quickAccessWidthCloseButton = (ImageView) findViewById(R.id.QuickAccessWidthSelectorDialogCloseBtn);
        quickAccessWidthCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.quickAccessSizeHelper).setVisibility(View.GONE);
            }
        });
        quickAccessWidthPanelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.gridSizeHelper).setVisibility(View.GONE);
                findViewById(R.id.quickAccessSizeHelper).setVisibility(View.VISIBLE);

                int width = PreferencesHelper.getQuickAccessWidth(thisActivity);
                quickAccessWidthText.setText(width + "%");
                quickAccessWidthSeekBar.setProgress(width);
            }
        });
        // Steps the width bar by 5 percent.
        quickAccessWidthSeekBar.incrementProgressBy(5);
        quickAccessWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Width is held to at least 20 percent. A new value is saved and applied at
                    // once through applyQuickAccessWidth, reading it back from preferences.
                    if (progress < 20) {
                        progress = 20;
                    }
                    quickAccessWidthText.setText(String.valueOf(progress) + " %");
                    if (progress != PreferencesHelper.getQuickAccessWidth(thisActivity)) {
                        DialogHelper.log("Selected QAW % ", "width=" + progress + "%");
                        PreferencesHelper.setQuickAccessWidth(thisActivity, progress);
                        applyQuickAccessWidth(PreferencesHelper.getQuickAccessWidth(thisActivity));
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

    /**
     * Set up the window title bar buttons.
     */
    private void setupWindowButtons() {
        // The maximise button toggles between the two decor visibility states, with isMaximised
        // tracking which one is applied.
        findViewById(R.id.maximiseMinimiseActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMaximised) {
                    restoreWindow();
                } else {
                    maximiseWindow();
                }
            }
        });
        findViewById(R.id.MinimiseActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minimising is delegated to the helper with the application context. Close simply
                // finishes the activity.
                FileSizeFormatter.minimiseWindow(getApplicationContext());
            }
        });
        findViewById(R.id.closeActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Expand the window to maximum size.
     */
    private void maximiseWindow() {
        // Records the state before applying the stored system UI visibility value for the
        // maximised window. restoreWindow applies the other value and clears the flag.
        isMaximised = true;
        getWindow().getDecorView().setSystemUiVisibility(1798);
    }

    /**
     * Get the window back to default state.
     */
    private void restoreWindow() {
        isMaximised = false;
        getWindow().getDecorView().setSystemUiVisibility(1794);
    }

    //endregion

    //region File Operations

    /**
     * Setup selection click listeners
     */
    private void setupFileOperations() {
        // Looks up every bottom-menu button once, so the setXEnabled methods and the listeners
        // below can use the fields.
        copyButton = (TextView) findViewById(R.id.copyLayout);
        cutButton = (TextView) findViewById(R.id.cutLayout);
        pasteButton = (TextView) findViewById(R.id.pasteLayout);
        shareButton = (TextView) findViewById(R.id.shareLayout);
        deleteButton = (TextView) findViewById(R.id.deleteLayout);
        renameButton = (TextView) findViewById(R.id.renameLayout);
        newFolderButton = (TextView) findViewById(R.id.newFolderLayout);
        propertiesButton = (TextView) findViewById(R.id.propertiesLayout);
        selectAllButton = (TextView) findViewById(R.id.selectAllLayout);
        selectNoneButton = (TextView) findViewById(R.id.selectNoneLayout);
        invertSelectionButton = (TextView) findViewById(R.id.invertSelectionLayout);
        // All actions start disabled until the first refreshMenuIcons call enables the ones that
        // fit the current state.
        disableAllMenuItems();
        cutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every menu action follows the same gate: with the premium unlock it runs, and
                // without it a toast appears and the upgrade screen opens.
                if (PremiumSettings.isPremiumUnlocked(thisActivity)) {
                    Toast.makeText(thisActivity, "Please select a local destination folder to paste files", Toast.LENGTH_SHORT).show();
                    isMoving = true;
                    isCopying = false;
                    filesToMove.clear();
                    filesToCopy.clear();
                    // The selection must be copied into the clipboard before hideSelectionMenu,
                    // because that call clears selectedFiles. Its menu refresh then sees isMoving
                    // and shows the clipboard count with paste enabled.
                    filesToMove.addAll(selectedFiles);
                    hideSelectionMenu();
                } else {
                    Toast.makeText(thisActivity, "These features are only available to Pro license Users.", Toast.LENGTH_SHORT).show();
                    LauncherHelpers.openProActivity((Activity) thisActivity);
                }
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PremiumSettings.isPremiumUnlocked(thisActivity)) {
                    Toast.makeText(thisActivity, "Please select a local destination folder to paste files", Toast.LENGTH_SHORT).show();
                    isCopying = true;
                    isMoving = false;
                    filesToMove.clear();
                    filesToCopy.clear();
                    // Same order as cut: selectedFiles is copied into filesToCopy before
                    // hideSelectionMenu clears it.
                    filesToCopy.addAll(selectedFiles);
                    hideSelectionMenu();
                } else {
                    Toast.makeText(thisActivity, "These features are only available to Pro license Users.", Toast.LENGTH_SHORT).show();
                    LauncherHelpers.openProActivity((Activity) thisActivity);
                }
            }
        });
        pasteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PremiumSettings.isPremiumUnlocked(thisActivity)) {
                    if (isMoving) {
                        // Pastes into whatever folder is open now. With neither flag set the click
                        // does nothing. The activity is passed as both constructor arguments, and
                        // its OnFilesMoved and OnFileCopied callbacks reset the clipboard and
                        // reload.
                        new PasteFilesTask(ThisPCActivity.this, ThisPCActivity.this, filesToMove, currentFolder).execute();
                    } else if (isCopying) {
                        new CopyFilesTask(ThisPCActivity.this, ThisPCActivity.this, filesToCopy, currentFolder).execute();
                    }
                } else {
                    Toast.makeText(thisActivity, "These features are only available to Pro license Users.", Toast.LENGTH_SHORT).show();
                    LauncherHelpers.openProActivity((Activity) thisActivity);
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PremiumSettings.isPremiumUnlocked(thisActivity)) {
                    // Sharing is limited to fewer than 500 entries, so 499 are sent and 500 only
                    // show a toast. refreshMenuIcons enables share only when no selected entry is
                    // a directory.
                    if (selectedFiles.size() < 500) {
                        ArrayList<Uri> uris = new ArrayList<>();
                        for (int i = 0; i < selectedFiles.size(); i++) {
                            // Each file is turned into a content URI under the app's FileProvider
                            // authority, so the receiving app gets URIs rather than raw paths.
                            uris.add(FileProvider.getUriForFile(ThisPCActivity.this,
                                    "com.jaldavia.ubuntulauncher.fileprovider", selectedFiles.get(i)));
                        }
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("*/*");
                        intent.putExtra(android.content.Intent.EXTRA_TITLE, "Select a sharing method");
                        intent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
                        PreferencesHelper.shareIntent(ThisPCActivity.this, intent, selectionMenuShown);
                    } else {
                        Toast.makeText(ThisPCActivity.this, "Cannot share more than 500 files at a time", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(thisActivity, "These features are only available to Pro license Users.", Toast.LENGTH_SHORT).show();
                    LauncherHelpers.openProActivity((Activity) thisActivity);
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PremiumSettings.isPremiumUnlocked(thisActivity)) {
                    // With confirmation turned on, a non-cancelable dialog asks first, and only
                    // "Yes" deletes. With it off, deletion starts at once.
                    if (RecycleBinSettings.isDeleteConfirmationEnabled(activityContext)) {
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(thisActivity);
                        builder.setCancelable(false);
                        // The wording depends on two things: permanent delete versus recycle bin,
                        // and one selected entry versus several.
                        if (RecycleBinSettings.isPermanentDelete(activityContext)) {
                            if (selectedFiles.size() == 1) {
                                builder.setTitle("Delete file");
                                builder.setMessage("Are you sure you want to permanently delete this file?");
                            } else {
                                builder.setTitle("Delete multiple items");
                                builder.setMessage("Are you sure you want to permanently delete this files?");
                            }
                        } else {
                            if (selectedFiles.size() == 1) {
                                builder.setTitle("Delete file");
                                builder.setMessage("Are you sure you want to delete this file?");
                            } else {
                                builder.setTitle("Delete multiple items");
                                builder.setMessage("Are you sure you want to delete this files?");
                            }
                        }
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteSelectedFiles();
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        deleteSelectedFiles();
                    }
                } else {
                    Toast.makeText(thisActivity, "These features are only available to Pro license Users.", Toast.LENGTH_SHORT).show();
                    LauncherHelpers.openProActivity((Activity) thisActivity);
                }
            }
        });
        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PremiumSettings.isPremiumUnlocked(thisActivity)) {
                    // Renames the first selected entry. The button is enabled only when exactly
                    // one entry is selected.
                    FileOps.showRenameDialog(selectedFiles.get(0), ThisPCActivity.this);
                } else {
                    Toast.makeText(thisActivity, "These features are only available to Pro license Users.", Toast.LENGTH_SHORT).show();
                    LauncherHelpers.openProActivity((Activity) thisActivity);
                }
            }
        });
        newFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PremiumSettings.isPremiumUnlocked(thisActivity)) {
                    FileOps.showNewFolderDialog(ThisPCActivity.this);
                } else {
                    Toast.makeText(thisActivity, "These features are only available to Pro license Users.", Toast.LENGTH_SHORT).show();
                    LauncherHelpers.openProActivity((Activity) thisActivity);
                }
            }
        });
        propertiesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PremiumSettings.isPremiumUnlocked(thisActivity)) {
                    // Passes the whole selection to the properties dialog. The button is enabled
                    // only for a single selection.
                    FileOps.showProperties(ThisPCActivity.this, selectedFiles);
                } else {
                    Toast.makeText(thisActivity, "These features are only available to Pro license Users.", Toast.LENGTH_SHORT).show();
                    LauncherHelpers.openProActivity((Activity) thisActivity);
                }
            }
        });
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PremiumSettings.isPremiumUnlocked(thisActivity)) {
                    // The adapter marks every position, and then selectedFiles is rebuilt from the
                    // adapter's file list, so the two hold the same entries. An empty folder
                    // leaves selection mode off.
                    selectedFiles.clear();
                    fileAdapter.selectAll(fileAdapter.getItemCount());
                    selectedFiles.addAll(fileAdapter.getFiles());
                    refreshMenuIcons();
                    if (selectedFiles.size() > 0) {
                        selectionMode = true;
                    } else {
                        selectionMode = false;
                    }
                    DialogHelper.log("selectAllLayout", "selected all");
                } else {
                    Toast.makeText(thisActivity, "These features are only available to Pro license Users.", Toast.LENGTH_SHORT).show();
                    LauncherHelpers.openProActivity((Activity) thisActivity);
                }
            }
        });
        selectNoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PremiumSettings.isPremiumUnlocked(thisActivity)) {
                    // Clears the selection in three places, selectedFiles, the per-position flags
                    // and the adapter's stored selection, before refreshing the menu.
                    selectedFiles.clear();
                    fileAdapter.deselectAll(fileAdapter.getItemCount());
                    fileAdapter.clearSelection();
                    refreshMenuIcons();
                    selectionMode = false;
                    DialogHelper.log("selectNoneLayout", "unselected all");
                    DialogHelper.log("sharable array size", "size=" + selectedFiles.size());
                } else {
                    Toast.makeText(thisActivity, "These features are only available to Pro license Users.", Toast.LENGTH_SHORT).show();
                    LauncherHelpers.openProActivity((Activity) thisActivity);
                }
            }
        });
        invertSelectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PremiumSettings.isPremiumUnlocked(thisActivity)) {
                    // selectedFiles is emptied first. toggleSelection then flips every position
                    // and adds back only those that end up selected. For example, with 4 entries
                    // and 1 selected, 3 remain selected afterwards.
                    selectedFiles.clear();
                    for (int i = 0; i < fileAdapter.getItemCount(); i++) {
                        toggleSelection(i, fileAdapter.getFiles().get(i));
                    }
                    // One full redraw after the loop shows all the flipped states. Each
                    // toggleSelection call has already shown or hidden the menu to match.
                    fileAdapter.notifyDataSetChanged();
                    DialogHelper.log("invertSelectionLayout", "inverted all");
                    if (selectedFiles.size() > 0) {
                        selectionMode = true;
                    } else {
                        selectionMode = false;
                    }
                    DialogHelper.log("sharable array size", "size=" + selectedFiles.size());
                    for (int i = 0; i < selectedFiles.size(); i++) {
                        DialogHelper.log("invertSelectionSelected", selectedFiles.get(i).getAbsolutePath());
                    }
                } else {
                    Toast.makeText(thisActivity, "These features are only available to Pro license Users.", Toast.LENGTH_SHORT).show();
                    LauncherHelpers.openProActivity((Activity) thisActivity);
                }
            }
        });
    }

    /**
     * Opens a location named by the launching activity. Bookmark names map to openFolder, "Recycle
     * Bin" starts its own activity, and any other group falls through to matching childName
     * against the drive labels.
     */
    void openLocation(String groupName, String childName) {
        switch (groupName) {
            case "Documents":
                openFolder("Documents");
                break;
            case "Downloads":
                openFolder("Downloads");
                break;
            case "Music":
                openFolder("Music");
                break;
            case "Pictures":
                openFolder("Pictures");
                break;
            case "Videos":
                openFolder("Videos");
                break;
            case "Recycle Bin":
                if (PremiumSettings.isPremiumUnlocked(thisActivity)) {
                    startActivity(new Intent(thisActivity, RecycleBinActivity.class));
                } else {
                    LauncherHelpers.openProActivity((Activity) thisActivity);
                }
                break;
            default:
                // Drive C is the external storage root, and opening it is recorded through
                // PreferencesHelper.markLocalDiskOpened first.
                if (childName.equalsIgnoreCase(getLocalDiskC())) {
                    PreferencesHelper.markLocalDiskOpened(this);
                    loadFolder(Environment.getExternalStorageDirectory().toString());
                } else if (childName.equalsIgnoreCase(getLocalDiskD())) {
                    Toast.makeText(thisActivity, "Coming soon", Toast.LENGTH_SHORT).show();
                    try {
                        // Drives D and E read storagePaths index 0 and 1. When that entry is
                        // missing, the IndexOutOfBoundsException is caught, so only the toast
                        // appears.
                        loadFolder(new File(storagePaths.get(0)).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (childName.equalsIgnoreCase(getLocalDiskE())) {
                    Toast.makeText(thisActivity, "Coming soon", Toast.LENGTH_SHORT).show();
                    try {
                        loadFolder(new File(storagePaths.get(1)).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Reuses the move clipboard to pass the selection to the delete tasks, clearing both lists
     * first. onDeleteComplete later empties filesToMove and resets both flags.
     */
    private void deleteSelectedFiles() {
        isMoving = true;
        isCopying = false;
        filesToCopy.clear();
        filesToMove.clear();
        filesToMove.addAll(selectedFiles);
        // Permanent delete gets the entry list and the current folder. The other path gets only
        // the activity.
        if (RecycleBinSettings.isPermanentDelete(activityContext)) {
            new FileDeleteTask(ThisPCActivity.this, ThisPCActivity.this, filesToMove, currentFolder).execute();
        } else {
            new DeleteFilesTask(this).execute();
        }
    }

    /**
     * Greys out and disables all eleven actions. It is only called before the click listeners are
     * attached.
     */
    private void disableAllMenuItems() {
        setCutEnabled(false);
        setCopyEnabled(false);
        setPasteEnabled(false);
        setShareEnabled(false);
        setDeleteEnabled(false);
        setRenameEnabled(false);
        setNewFolderEnabled(false);
        setPropertiesEnabled(false);
        setSelectAllEnabled(false);
        setSelectNoneEnabled(false);
        setInvertSelectionEnabled(false);
    }

    /**
     * Each setXEnabled method pairs a text colour with the enabled flag, white for active and grey
     * for inactive, so a button looks the way it behaves. The view found by id is the same one
     * held in the field.
     */
    void setCutEnabled(boolean status) {
        if (status) {
            ((TextView) findViewById(R.id.cutLayout)).setTextColor(getResources().getColor(R.color.white));
            cutButton.setEnabled(true);
        } else {
            ((TextView) findViewById(R.id.cutLayout)).setTextColor(getResources().getColor(R.color.grey_700));
            cutButton.setEnabled(false);
        }
    }

    void setCopyEnabled(boolean status) {
        if (status) {
            ((TextView) findViewById(R.id.copyLayout)).setTextColor(getResources().getColor(R.color.white));
            copyButton.setEnabled(true);
        } else {
            ((TextView) findViewById(R.id.copyLayout)).setTextColor(getResources().getColor(R.color.grey_700));
            copyButton.setEnabled(false);
        }
    }

    void setPasteEnabled(boolean status) {
        if (status) {
            ((TextView) findViewById(R.id.pasteLayout)).setTextColor(getResources().getColor(R.color.white));
            pasteButton.setEnabled(true);
        } else {
            ((TextView) findViewById(R.id.pasteLayout)).setTextColor(getResources().getColor(R.color.grey_700));
            pasteButton.setEnabled(false);
        }
    }

    void setShareEnabled(boolean status) {
        if (status) {
            ((TextView) findViewById(R.id.shareLayout)).setTextColor(getResources().getColor(R.color.white));
            shareButton.setEnabled(true);
        } else {
            ((TextView) findViewById(R.id.shareLayout)).setTextColor(getResources().getColor(R.color.grey_700));
            shareButton.setEnabled(false);
        }
    }

    void setDeleteEnabled(boolean status) {
        if (status) {
            ((TextView) findViewById(R.id.deleteLayout)).setTextColor(getResources().getColor(R.color.white));
            deleteButton.setEnabled(true);
        } else {
            ((TextView) findViewById(R.id.deleteLayout)).setTextColor(getResources().getColor(R.color.grey_700));
            deleteButton.setEnabled(false);
        }
    }

    void setRenameEnabled(boolean status) {
        if (status) {
            ((TextView) findViewById(R.id.renameLayout)).setTextColor(getResources().getColor(R.color.white));
            renameButton.setEnabled(true);
        } else {
            ((TextView) findViewById(R.id.renameLayout)).setTextColor(getResources().getColor(R.color.grey_700));
            renameButton.setEnabled(false);
        }
    }

    void setNewFolderEnabled(boolean status) {
        if (status) {
            ((TextView) findViewById(R.id.newFolderLayout)).setTextColor(getResources().getColor(R.color.white));
            newFolderButton.setEnabled(true);
        } else {
            ((TextView) findViewById(R.id.newFolderLayout)).setTextColor(getResources().getColor(R.color.grey_700));
            newFolderButton.setEnabled(false);
        }
    }

    void setPropertiesEnabled(boolean status) {
        if (status) {
            ((TextView) findViewById(R.id.propertiesLayout)).setTextColor(getResources().getColor(R.color.white));
            propertiesButton.setEnabled(true);
        } else {
            ((TextView) findViewById(R.id.propertiesLayout)).setTextColor(getResources().getColor(R.color.grey_700));
            propertiesButton.setEnabled(false);
        }
    }

    void setSelectAllEnabled(boolean status) {
        if (status) {
            ((TextView) findViewById(R.id.selectAllLayout)).setTextColor(getResources().getColor(R.color.white));
            selectAllButton.setEnabled(true);
        } else {
            ((TextView) findViewById(R.id.selectAllLayout)).setTextColor(getResources().getColor(R.color.grey_700));
            selectAllButton.setEnabled(false);
        }
    }

    void setSelectNoneEnabled(boolean status) {
        if (status) {
            ((TextView) findViewById(R.id.selectNoneLayout)).setTextColor(getResources().getColor(R.color.white));
            selectNoneButton.setEnabled(true);
        } else {
            ((TextView) findViewById(R.id.selectNoneLayout)).setTextColor(getResources().getColor(R.color.grey_700));
            selectNoneButton.setEnabled(false);
        }
    }

    void setInvertSelectionEnabled(boolean status) {
        if (status) {
            ((TextView) findViewById(R.id.invertSelectionLayout)).setTextColor(getResources().getColor(R.color.white));
            invertSelectionButton.setEnabled(true);
        } else {
            ((TextView) findViewById(R.id.invertSelectionLayout)).setTextColor(getResources().getColor(R.color.grey_700));
            invertSelectionButton.setEnabled(false);
        }
    }

    //endregion

    //region File Manager Navigation

    /**
     * Initialize the title bar menu and buttons.
     */
    private void setupNavigationBar() {
        // Finds the breadcrumb container and its scroll view. updateBreadcrumbs and
        // showQuickAccess need both, so this must run before either.
        navigationContainer = (LinearLayout) findViewById(R.id.navigationDynamicLayoutContainer);
        navigationScrollView = (HorizontalScrollView) findViewById(R.id.navigationScrollView);
        findViewById(R.id.myPCBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.reloadFileManager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload does nothing until a folder has been opened, because currentFolder starts
                // as null.
                if (currentFolder != null) {
                    loadFolder(currentFolder.toString());
                }
            }
        });
        findViewById(R.id.myPCForwardButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the forward stack before it is used.
                for (File file : forwardHistory) {
                    DialogHelper.log("myPCForwardButton", "---------------" + forwardHistory.size());
                    DialogHelper.log("myPCForwardButton", file.toString());
                }
                try {
                    // The folder is loaded before it is removed from the stack. On an empty stack,
                    // get(0) throws and the catch shows a toast, leaving the list unchanged.
                    ThisPCActivity.this.loadFolder(forwardHistory.get(0).toString());
                    forwardHistory.remove(0);
                    DialogHelper.log("myPCForwardButton", "removed obj at position 0");
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(thisActivity, "myPCForwardButton Exception", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sizes the quick access panel to the given percentage of the width left beside the dock.
     */
    private void applyQuickAccessWidth(int width) {
        // Only sizes the panels while quick access is turned on.
        if (DeviceSettings.isQuickAccessEnabled(this)) {
            quickAccessWidthPanelText = (TextView) findViewById(R.id.quickAccessWidthPanelTV);
            quickAccessWidthPanelText.setText(width + " %");
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(findViewById(R.id.inner_secondary).getLayoutParams());
            // The integer division runs before the multiply, so any remainder under 100 pixels is
            // dropped. For example, screen 1080 and dock 80 give 1000 / 100 * 30 = 300 px at 30
            // percent, while a width of 1050 gives 10 * 30 = 300 rather than 315.
            layoutParams.width = (ColorHelper.getScreenWidth(thisActivity) - (int) AppCache.getInstance().getDockWidth()) / 100 * width;
            findViewById(R.id.inner_secondary).setLayoutParams(layoutParams);
            findViewById(R.id.inner_secondary).requestLayout();
            DialogHelper.log("layoutParams.width", "layoutParams.width=" + layoutParams.width);
            //primary panel takes the remaining width
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(findViewById(R.id.inner_primary).getLayoutParams());
            // The primary panel gets what is left after the dock, the secondary panel and the
            // handle. With the figures above and a 20 px handle, that is 1080 - 80 - 300 - 20 =
            // 680 px.
            layoutParams1.width = ColorHelper.getScreenWidth(thisActivity) - (int) AppCache.getInstance().getDockWidth() - layoutParams.width - findViewById(R.id.inner_handle).getLayoutParams().width;
            findViewById(R.id.inner_primary).setLayoutParams(layoutParams1);
            findViewById(R.id.inner_primary).requestLayout();
            DialogHelper.log("layoutParams.width", "layoutParams1.width=" + layoutParams1.width);
        }
    }

    /**
     * Initializes the navigation panel on the left side of the file manager
     */
    public void setupNavigationPanel() {
        // When quick access is turned on, the panel, its handle and its size helper are shown, and
        // the grouped location list is built from StorageHelper. Otherwise all three are hidden
        // and storagePaths is left as it was.
        if (DeviceSettings.isQuickAccessEnabled(this)) {
            findViewById(R.id.inner_secondary).setVisibility(View.VISIBLE);
            findViewById(R.id.inner_handle).setVisibility(View.VISIBLE);
            findViewById(R.id.quickAccessSizeHelper).setVisibility(View.VISIBLE);
            navigationListView = (NonScrollExpandableListView) findViewById(R.id.expandableListView);
            StorageHelper storageHelper = new StorageHelper(this);
            navigationChildren = storageHelper.getLocationGroups();
            navigationGroups = storageHelper.getGroupNames();
            navigationListView.setGroupIndicator(null);
            navigationListView.setChildIndicator(null);
            storagePaths = StorageHelper.getRemovableStoragePaths(this);
            navigationAdapter = new NavigationListAdapter(this, navigationGroups, navigationChildren, storagePaths);
            navigationListView.setAdapter(navigationAdapter);
            // Expands or collapses groups 0 to 2 together, so the adapter needs at least three
            // groups.
            if (DeviceSettings.isNavigationExpanded(this)) {
                navigationListView.expandGroup(0);
                navigationListView.expandGroup(1);
                navigationListView.expandGroup(2);
            } else {
                navigationListView.collapseGroup(0);
                navigationListView.collapseGroup(1);
                navigationListView.collapseGroup(2);
            }
            navigationListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                    // Clicks are dispatched on the group and child label strings, not on
                    // positions. Labels that match no case do nothing.
                    String groupName = navigationGroups.get(groupPosition);
                    switch (groupName) {
                        case "Bookmarks":
                            switch (navigationChildren.get(navigationGroups.get(groupPosition)).get(childPosition)) {
                                case "Documents":
                                    openFolder("Documents");
                                    break;
                                case "Downloads":
                                    openFolder("Downloads");
                                    break;
                                case "Music":
                                    openFolder("Music");
                                    break;
                                case "Pictures":
                                    openFolder("Pictures");
                                    break;
                                case "Videos":
                                    openFolder("Videos");
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case "Computer":
                            switch (navigationChildren.get(navigationGroups.get(groupPosition)).get(childPosition)) {
                                // The label "Thrash" opens the recycle bin screen when premium is
                                // unlocked, and the upgrade screen otherwise.
                                case "Thrash":
                                    if (PremiumSettings.isPremiumUnlocked(thisActivity)) {
                                        startActivity(new Intent(thisActivity, RecycleBinActivity.class));
                                    } else {
                                        LauncherHelpers.openProActivity((Activity) thisActivity);
                                    }
                                    break;
                                case "File system":
                                    loadFolder(Environment.getExternalStorageDirectory().toString()
                                    );
                                    break;
                                case "Home":
                                    // Home switches back to the shortcut view without changing
                                    // currentFolder. Desktop closes this activity.
                                    inFileExplorer = false;
                                    showQuickAccess(true);
                                    break;
                                case "Desktop":
                                    finish();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case "Devices":
                            // Devices matches the child label against the drive names. D and E
                            // read storagePaths index 0 and 1, which need removable storage
                            // entries to exist.
                            if (navigationChildren.get(navigationGroups.get(groupPosition)).get(childPosition).equalsIgnoreCase(getLocalDiskC())) {
                                PreferencesHelper.markLocalDiskOpened(ThisPCActivity.this);
                                loadFolder(Environment.getExternalStorageDirectory().toString());
                            } else if (navigationChildren.get(navigationGroups.get(groupPosition)).get(childPosition).equalsIgnoreCase(getLocalDiskD())) {
                                loadFolder(new File(storagePaths.get(0)).toString());
                            } else if (navigationChildren.get(navigationGroups.get(groupPosition)).get(childPosition).equalsIgnoreCase(getLocalDiskE())) {
                                loadFolder(new File(storagePaths.get(1)).toString());
                            }
                            break;
                        default:
                            break;
                    }
                    // Returning false leaves the click to the list's default handling.
                    return false;
                }
            });
        } else {
            findViewById(R.id.inner_secondary).setVisibility(View.GONE);
            findViewById(R.id.inner_handle).setVisibility(View.GONE);
            findViewById(R.id.quickAccessSizeHelper).setVisibility(View.GONE);
        }
    }

    /**
     * Drive names used in the navigation panel.
     */
    private String getLocalDiskC() {
        // These labels are compared case-insensitively with the navigation child labels and with
        // the driveName extra.
        return "Local Disk (C:)";
    }

    private String getLocalDiskD() {
        return "Local Disk (D:)";
    }

    private String getLocalDiskE() {
        return "Local Disk (E:)";
    }

    /**
     * Initialize the main file manager bar
     */
    void setupMenuBar() {
        // Wires the menu button to show or hide the extra options panel.
        foldersLayout = (LinearLayout) findViewById(R.id.foldersLayout);
        findViewById(R.id.showMenuOptions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMenuOptions(view);
            }
        });
    }

    private void toggleMenuOptions(View anchorView) {
        // Toggles between VISIBLE and INVISIBLE, so the hidden panel still keeps its space in the
        // layout.
        if (findViewById(R.id.fileManagerExternalMenuLayout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.fileManagerExternalMenuLayout).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.fileManagerExternalMenuLayout).setVisibility(View.VISIBLE);
        }
    }

    private void setupQuickAccessFolders() {
        // Loads each shortcut icon through the helper. Each shortcut below opens its folder
        // through openFolder.
        DialogHelper.loadIcon(this, R.drawable.folder_documents, (ImageView) findViewById(R.id.documentFolderIV));
        DialogHelper.loadIcon(this, R.drawable.folder_downloads, (ImageView) findViewById(R.id.downloadFolderIV));
        DialogHelper.loadIcon(this, R.drawable.folder_music, (ImageView) findViewById(R.id.musicFolderIV));
        DialogHelper.loadIcon(this, R.drawable.folder_picture, (ImageView) findViewById(R.id.pictureFolderIV));
        DialogHelper.loadIcon(this, R.drawable.folder_videos, (ImageView) findViewById(R.id.videoFolderIV));
        findViewById(R.id.documentFolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFolder("Documents");
            }
        });
        findViewById(R.id.downloadFolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFolder("Downloads");
            }
        });
        findViewById(R.id.musicFolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFolder("Music");
            }
        });
        findViewById(R.id.pictureFolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFolder("Pictures");
            }
        });
        findViewById(R.id.videoFolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFolder("Videos");
            }
        });
    }

    private void openFolder(String folderName) {
        // Each case leaves the home view, picks a folder, creates it if missing, resets rootFolder
        // to external storage and loads the folder. loadFolder sets currentFolder again from the
        // same path.
        switch (folderName) {
            case "Documents":
                showQuickAccess(false);
                inFileExplorer = true;
                // Documents always uses the fixed path under the storage root.
                currentFolder = new File(Environment.getExternalStorageDirectory().toString() + "/Documents/");
                if (!currentFolder.exists()) {
                    currentFolder.mkdirs();
                }
                rootFolder = Environment.getExternalStorageDirectory();
                loadFolder(currentFolder.toString());
                break;
            case "Downloads":
                showQuickAccess(false);
                inFileExplorer = true;
                // Downloads, Music, Pictures and Videos try the public directory first. Only if it
                // does not exist do they fall back to a fixed path, which is created when missing.
                currentFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (!currentFolder.exists()) {
                    currentFolder = new File(Environment.getExternalStorageDirectory().toString() + "/Download/");
                    if (!currentFolder.exists()) {
                        currentFolder.mkdirs();
                    }
                }
                rootFolder = Environment.getExternalStorageDirectory();
                loadFolder(currentFolder.toString());
                break;
            case "Music":
                showQuickAccess(false);
                inFileExplorer = true;
                currentFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
                if (!currentFolder.exists()) {
                    currentFolder = new File(Environment.getExternalStorageDirectory().toString() + "/Music/");
                    if (!currentFolder.exists()) {
                        currentFolder.mkdirs();
                    }
                }
                rootFolder = Environment.getExternalStorageDirectory();
                loadFolder(currentFolder.toString());
                break;
            case "Pictures":
                showQuickAccess(false);
                inFileExplorer = true;
                currentFolder = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                if (!currentFolder.exists()) {
                    // The Pictures fallback path lies under a Camera folder, not a top-level
                    // Pictures folder.
                    currentFolder = new File(Environment.getExternalStorageDirectory().toString() + "/Camera/Pictures/");
                    if (!currentFolder.exists()) {
                        currentFolder.mkdirs();
                    }
                }
                rootFolder = Environment.getExternalStorageDirectory();
                loadFolder(currentFolder.toString());
                break;
            case "Videos":
                showQuickAccess(false);
                inFileExplorer = true;
                // Videos opens the public camera (DCIM) directory, with a Camera/Videos fallback.
                currentFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                if (!currentFolder.exists()) {
                    currentFolder = new File(Environment.getExternalStorageDirectory().toString() + "/Camera/Videos/");
                    if (!currentFolder.exists()) {
                        currentFolder.mkdirs();
                    }
                }
                rootFolder = Environment.getExternalStorageDirectory();
                loadFolder(currentFolder.toString());
                break;
            case "Recycle Bin":
                if (PremiumSettings.isPremiumUnlocked(thisActivity)) {
                    startActivity(new Intent(thisActivity, RecycleBinActivity.class));
                } else {
                    LauncherHelpers.openProActivity((Activity) thisActivity);
                }
                break;
        }
    }

    /**
     * Public entry point that other classes can use to navigate. It behaves exactly like
     * loadFolder.
     */
    public void openPath(String folderPath) {
        loadFolder(folderPath);
    }

    public void playClickSound() {
        // Does nothing when click sounds are turned off. Any failure while loading or playing is
        // printed and ignored, so navigation never stops on a sound error.
        if (DeviceSettings.isClickSoundEnabled(this)) {
            try {
                // A player that is still playing is stopped, released and replaced, so a quick
                // second click restarts the sound on a new instance.
                if (clickPlayer.isPlaying()) {
                    clickPlayer.stop();
                    clickPlayer.release();
                    clickPlayer = new MediaPlayer();
                }
                // reset returns the player to the idle state so setDataSource can be called again
                // on every click.
                clickPlayer.reset();
                AssetFileDescriptor afd = getAssets().openFd("click_mouse.mp3");
                clickPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                // prepare runs synchronously on the calling thread, which is the UI thread for
                // clicks and navigation.
                clickPlayer.prepare();
                clickPlayer.setVolume(1f, 1f);
                clickPlayer.setLooping(false);
                clickPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every navigation ends here: click sound, explorer view shown, lists rebuilt from disk, and
     * adapter and menu refreshed.
     */
    public void loadFolder(String path) {
        playClickSound();
        showQuickAccess(false);
        inFileExplorer = true;
        progressBar.setVisibility(View.VISIBLE);
        // currentFolder must be set before hideSelectionMenu, because that call's menu refresh
        // dereferences currentFolder. That refresh also still runs against the previous adapter.
        currentFolder = new File(path);
        folderItems.clear();
        files.clear();
        folders.clear();
        // The new listing starts with nothing selected.
        hideSelectionMenu();
        // The breadcrumb bar is rebuilt before the directory is read, so it shows the new path
        // even when the listing fails.
        updateBreadcrumbs(new File(path));
        File f = new File(path);
        File[] entries = f.listFiles();
        // listFiles() returns null when the path is not a listable directory. In that case the
        // empty view and a toast are shown and the cleared lists stay empty.
        if (entries != null) {
            // With hidden files turned off, names starting with a dot are skipped. Entries are
            // then split into folders and files.
            if (DeviceSettings.showHiddenFiles(this)) {
                for (File entry : entries) {
                    if (entry.isDirectory()) {
                        folders.add(entry);
                    } else {
                        files.add(entry);
                    }
                }
            } else {
                for (File entry : entries) {
                    if (!entry.getName().startsWith(".")) {
                        if (entry.isDirectory()) {
                            folders.add(entry);
                        } else {
                            files.add(entry);
                        }
                    }
                }
            }
            // The sorter's results replace both lists. Folders are then added first, so they come
            // before files in folderItems.
            files = FileSorter.sort(thisActivity, files);
            folders = FileSorter.sort(thisActivity, folders);
            folderItems.addAll(folders);
            folderItems.addAll(files);
            // Zero and one both get the singular form, for example "0 item" and "1 item", while 2
            // or more read "items".
            if (folderItems.size() <= 1) {
                ((TextView) findViewById(R.id.totalItemsCount)).setText(folderItems.size() + " item");
            } else {
                ((TextView) findViewById(R.id.totalItemsCount)).setText(folderItems.size() + " items");
            }
            progressBar.setVisibility(View.GONE);
            if (folderItems.size() > 0) {
                findViewById(R.id.FilesView).setVisibility(View.VISIBLE);
                findViewById(R.id.noFilesView).setVisibility(View.GONE);
                // A new adapter is built for each non-empty folder. An empty folder keeps the old
                // adapter, because only the empty view is shown.
                fileAdapter = new FileAdapter(thisActivity, folderItems);
                filesRecyclerView.setAdapter(fileAdapter);
            } else {
                findViewById(R.id.FilesView).setVisibility(View.GONE);
                findViewById(R.id.noFilesView).setVisibility(View.VISIBLE);
            }
            // Refreshes the menu after the listing is in place, so a cut or copy clipboard still
            // shows paste as enabled in the new folder.
            refreshMenuIcons();
        } else {
            progressBar.setVisibility(View.GONE);
            findViewById(R.id.FilesView).setVisibility(View.GONE);
            findViewById(R.id.noFilesView).setVisibility(View.VISIBLE);
            Toast.makeText(thisActivity, "Error in folder. Please report a bug here.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a breadcrumb bar from the folder up through its readable ancestors. For example, a
     * folder /a/b/c with readable /a/b and /a, but an unreadable /, gives the crumbs a, b, c.
     */
    void updateBreadcrumbs(File file) {
        breadcrumbFiles.clear();
        breadcrumbFiles.add(file);
        navigationViews.clear();
        navigationContainer.removeAllViews();
        // The walk stops at the filesystem root or at the first ancestor whose listFiles returns
        // null. That means an unreadable parent hides every crumb above it too.
        while (file.getParentFile() != null) {
            file = file.getParentFile(); // got the parent
            if (file.listFiles() != null) {
                breadcrumbFiles.add(file); // add to file array list
            } else {
                break;
            }
        }
        // breadcrumbFiles is deepest first, so walking it backwards puts the topmost folder on the
        // left.
        for (int k = (breadcrumbFiles.size() - 1); k >= 0; k--) {
            View view = LayoutInflater.from(this).inflate(R.layout.my_pc_navigation_single_item, null);
            navigationContainer.addView(view);
            navigationViews.add(view);
            // The root folder gets a fixed label instead of its directory name. Each crumb reloads
            // its own folder when clicked.
            if (breadcrumbFiles.get(k).equals(rootFolder)) {
                ((TextView) view.findViewById(R.id.textView)).setText("Internal Storage");
            } else {
                ((TextView) view.findViewById(R.id.textView)).setText(breadcrumbFiles.get(k).getName());
            }
            File crumbFolder = breadcrumbFiles.get(k);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadFolder(crumbFolder.toString());
                }
            });
        }
        // The post waits until the new views are attached, and the extra 100 ms delay lets them be
        // measured. Only then does the scroll to the right edge show the deepest crumb.
        navigationContainer.post(new Runnable() {
            @Override
            public void run() {
                navigationScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navigationScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                    }
                }, 100L);
            }
        });
    }

    /**
     * Changes the file manager visibility to navigation panel
     *
     * @param isQuickAccess True if navigation panel is to be shown, False if files view is to be made visible
     */
    public void showQuickAccess(boolean isQuickAccess) {
        // The true branch shows the home view with a single "/" crumb and hides the details bar.
        // The false branch shows the explorer and its details bar. Both hide the two size panels.
        if (isQuickAccess) {
            titleView.setText("Home");
            findViewById(R.id.myPCFirstScreen).setVisibility(View.VISIBLE);
            findViewById(R.id.gridSizeHelper).setVisibility(View.GONE);
            findViewById(R.id.quickAccessSizeHelper).setVisibility(View.GONE);
            findViewById(R.id.myFileExplorerScreen).setVisibility(View.GONE);
            // Only the container is cleared here. The new "/" view is appended to navigationViews,
            // which only updateBreadcrumbs empties.
            navigationContainer.removeAllViews();
            View view = LayoutInflater.from(this).inflate(R.layout.my_pc_navigation_single_item, null);
            navigationViews.add(view);
            ((TextView) view.findViewById(R.id.textView)).setText("/");
            navigationContainer.addView(view);
            findViewById(R.id.bottom_details_bar).setVisibility(View.GONE);
        } else {
            titleView.setText("Computer");
            findViewById(R.id.myPCFirstScreen).setVisibility(View.GONE);
            findViewById(R.id.myFileExplorerScreen).setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_details_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.gridSizeHelper).setVisibility(View.GONE);
            findViewById(R.id.quickAccessSizeHelper).setVisibility(View.GONE);
        }
    }

    /**
     * Toggles selection for a multi-selection view
     */
    public void toggleSelection(int position, File file) {
        // Does nothing until an adapter exists.
        DialogHelper.log("toggleSelectionn", "position=" + position);
        if (fileAdapter != null) {
            // The adapter flips first and is then queried, so selectedFiles mirrors the adapter's
            // state for this position. remove drops one entry equal to file.
            fileAdapter.toggleSelection(position);
            boolean isChecked = fileAdapter.isSelected(position);
            if (isChecked) {
                selectedFiles.add(file);
            } else {
                selectedFiles.remove(file);
            }
            DialogHelper.log("toggleSelectionn", "==list size=" + selectedFiles.size());
            // The menu follows the adapter's count: the first selection shows it, and removing the
            // last selection hides it, which also clears selectedFiles.
            if (fileAdapter.getSelectedCount() > 0) {
                showSelectionMenu();
            } else {
                hideSelectionMenu();
            }
        }
    }

    /**
     * Show the Bottom Menu with options like move/copy/paste/delete/rename when a file/folder is selected
     */
    public void showSelectionMenu() {
        // Marks the menu as shown and makes the selection count label visible, then refreshes the
        // buttons.
        selectionMenuShown = true;
        findViewById(R.id.selectedCount).setVisibility(View.VISIBLE);
        refreshMenuIcons();
    }

    /**
     * Hide the Bottom Menu
     */
    public void hideSelectionMenu() {
        selectionMenuShown = false;
        // Selection is cleared in the adapter both per position and as a whole. selectionMode is
        // only reset when an adapter exists.
        if (fileAdapter != null) {
            fileAdapter.deselectAll(fileAdapter.getItemCount());
            fileAdapter.clearSelection();
            selectionMode = false;
        }
        // selectedFiles is cleared even with no adapter, so the later refresh always sees an empty
        // selection.
        selectedFiles.clear();
        refreshMenuIcons();
    }

    /**
     * Logs the state of the Recycle Bin top bar.
     *
     * @param showRecycleBinOptions True if Recycle Bin is active, False if the normal file explorer is active
     */
    void switchRecycleBinTopBar(boolean showRecycleBinOptions) {
        // Only records the requested state in the log. No view is changed.
        DialogHelper.log("switchRecycleBinTopBar", showRecycleBinOptions + "");
    }

    /**
     * Update all views and button visibility for file options at the bottom.
     */
    private void refreshMenuIcons() {
        // Picks one of three button states: a pending cut or copy, an active selection, or nothing
        // selected. No buttons change while the recycle bin folder is open.
        DialogHelper.log("currentFolder", "currentFolder=" + currentFolder.toString());
        DialogHelper.log("recycleBinPath", "recycleBinPath=" + recycleBinFolder.toString());
        // Creates an adapter over the current items if none exists yet, so getSelectedCount below
        // always has something to read.
        if (fileAdapter == null) {
            fileAdapter = new FileAdapter(thisActivity, folderItems);
        }
        boolean multipleDirectories;
        int selectedCount = fileAdapter.getSelectedCount();
        if (!currentFolder.equals(recycleBinFolder)) {
            switchRecycleBinTopBar(false);
            DialogHelper.log("refreshMenuIcons", "refreshMenuIcons");
            // Clipboard state: the label shows the size of whichever list is active, for example
            // "1 file in clipboard" or "3 files in clipboard". Only paste and new folder stay
            // enabled.
            if (isMoving || isCopying) {
                DialogHelper.log("refreshMenuIcons", "filesToMove||filesToCopy");
                if (isMoving) {
                    if (filesToMove.size() == 1) {
                        ((TextView) findViewById(R.id.selectedCount)).setText(filesToMove.size() + " file in clipboard");
                    } else {
                        ((TextView) findViewById(R.id.selectedCount)).setText(filesToMove.size() + " files in clipboard");
                    }
                } else {
                    if (filesToCopy.size() == 1) {
                        ((TextView) findViewById(R.id.selectedCount)).setText(filesToCopy.size() + " file in clipboard");
                    } else {
                        ((TextView) findViewById(R.id.selectedCount)).setText(filesToCopy.size() + " files in clipboard");
                    }
                }
                setCutEnabled(false);
                setCopyEnabled(false);
                setPasteEnabled(true);
                setShareEnabled(false);
                setDeleteEnabled(false);
                setRenameEnabled(false);
                setNewFolderEnabled(true);
                setPropertiesEnabled(false);
                setSelectAllEnabled(false);
                setSelectNoneEnabled(false);
                setInvertSelectionEnabled(false);
            } else if (selectedCount != 0) {
                // Selection state: cut, copy, delete and the selection tools are enabled and paste
                // is off. Rename and properties need exactly one selected entry.
                DialogHelper.log("refreshMenuIcons", "else");
                setCutEnabled(true);
                setCopyEnabled(true);
                setPasteEnabled(false);
                // Scans selectedFiles and stops at the first directory. multipleDirectories ends
                // up true if any selected entry is a directory, and then share stays disabled.
                Iterator<File> it = selectedFiles.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        multipleDirectories = false;
                        break;
                    } else if (it.next().isDirectory()) {
                        multipleDirectories = true;
                        break;
                    }
                }
                if (multipleDirectories) {
                    setShareEnabled(false);
                } else {
                    setShareEnabled(true);
                }
                setDeleteEnabled(true);
                // The count label uses the adapter's count. One entry reads "1 item selected", and
                // any other number uses "items".
                if (selectedCount == 1) {
                    ((TextView) findViewById(R.id.selectedCount)).setText(selectedCount + " item selected");
                    setRenameEnabled(true);
                    setPropertiesEnabled(true);
                } else {
                    ((TextView) findViewById(R.id.selectedCount)).setText(selectedCount + " items selected");
                    setRenameEnabled(false);
                    setPropertiesEnabled(false);
                }
                setNewFolderEnabled(true);
                setSelectAllEnabled(true);
                setSelectNoneEnabled(true);
                setInvertSelectionEnabled(true);
            } else {
                // Empty state: the label is blank and only new folder and the selection tools are
                // enabled.
                DialogHelper.log("refreshMenuIcons", "selectedCount == 0");
                ((TextView) findViewById(R.id.selectedCount)).setText("");
                setCutEnabled(false);
                setCopyEnabled(false);
                setPasteEnabled(false);
                setShareEnabled(false);
                setDeleteEnabled(false);
                setRenameEnabled(false);
                setNewFolderEnabled(true);
                setPropertiesEnabled(false);
                setSelectAllEnabled(true);
                setSelectNoneEnabled(true);
                setInvertSelectionEnabled(true);
            }
            // selectionMode is synced to selectedFiles at the end of the normal branches, so
            // callers that skip setting it directly still end consistent.
            if (selectedFiles.size() == 0) {
                selectionMode = false;
            } else if (selectedFiles.size() > 0) {
                selectionMode = true;
            }
        }
    }

    //endregion

    //region Interface Listeners
    @Override
    public void OnFileCopied() {
        // Clears only the copy list and both flags, hides a still-open selection menu, and reloads
        // the folder so copied entries appear.
        DialogHelper.log("OnFileCopied", "OnFileCopied");
        filesToCopy.clear();
        isMoving = false;
        isCopying = false;
        if (selectionMenuShown) {
            hideSelectionMenu();
        }
        loadFolder(currentFolder.toString());
    }

    @Override
    public void OnFilesMoved() {
        DialogHelper.log("OnFilesMoved", "OnFilesMoved");
        // Same reset as after a copy, but for the move list. The reload shows moved entries in the
        // destination.
        filesToMove.clear();
        isMoving = false;
        isCopying = false;
        if (selectionMenuShown) {
            hideSelectionMenu();
        }
        loadFolder(currentFolder.toString());
    }

    @Override
    public void onDeleteComplete() {
        // filesToMove is cleared because deleteSelectedFiles used it to hold the deleted entries.
        // Reloading removes them from the listing.
        filesToMove.clear();
        isMoving = false;
        isCopying = false;
        if (selectionMenuShown) {
            hideSelectionMenu();
        }
        loadFolder(currentFolder.toString());
    }
    //endregion Interface Listeners
}
