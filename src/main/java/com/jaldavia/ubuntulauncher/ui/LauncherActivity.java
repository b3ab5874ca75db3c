/*
 * Runs the launcher's desktop: it builds the icon grid from saved preferences, launches apps on
 * tap, locks the screen on long press, handles drag and drop, and keeps premium flags and ads in
 * step with the c.b_2 callbacks. Every onResume goes through refreshBillingAndDesktop and
 * rebuildDesktop into reloadDesktopItems. That method trims or pads the saved list to maxTiles,
 * sorts it, picks one of the four layout managers made by setupLayouts and attaches a new
 * DesktopAdapter. The list is shared between the adapter and preferences, so drops change it and
 * then reload. Wallpaper picking goes through a permission result, a chooser and onActivityResult.
 */
package com.jaldavia.ubuntulauncher.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.b.a.a.a.c;
import com.b.a.a.a.h;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.adapters.DesktopAdapter;
import com.jaldavia.ubuntulauncher.utils.ItemClickSupport;
import com.jaldavia.ubuntulauncher.base.BaseActivity;
import com.jaldavia.ubuntulauncher.models.AppEntry;
import com.jaldavia.ubuntulauncher.models.AppInfo;
import com.jaldavia.ubuntulauncher.models.AppInfo2;
import com.jaldavia.ubuntulauncher.tasks.AppLoadTask;
import com.jaldavia.ubuntulauncher.helpers.AdHelper;
import com.jaldavia.ubuntulauncher.helpers.AppCache;
import com.jaldavia.ubuntulauncher.helpers.DefaultSettings;
import com.jaldavia.ubuntulauncher.helpers.DialogHelper;
import com.jaldavia.ubuntulauncher.helpers.LauncherHelpers;
import com.jaldavia.ubuntulauncher.helpers.LayoutLoader;
import com.jaldavia.ubuntulauncher.helpers.PermissionHelper;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.helpers.PremiumSettings;
import com.jaldavia.ubuntulauncher.helpers.RequestCodes;
import com.jaldavia.ubuntulauncher.listeners.DeleteListener;
import com.jaldavia.ubuntulauncher.listeners.DesktopItemsListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as its own drag listener for both recycler views, as the c.b_2 callback target passed to
 * billingProcessor, and as the DesktopItemsListener and DeleteListener handed to each
 * DesktopAdapter it builds.
 */
public class LauncherActivity extends BaseActivity
        implements View.OnDragListener, c.b_2, DesktopItemsListener, DeleteListener {

    /**
     * Four managers are kept so reloadDesktopItems can pick one per arrange preference without
     * creating a new one on each reload.
     */
    public GridLayoutManager horizontalLayoutManager;
    public GridLayoutManager verticalLayoutManager;
    public GridLayoutManager reverseVerticalLayoutManager;
    public GridLayoutManager reverseHorizontalLayoutManager;
    /**
     * Created once in onCreate, reused by every showAppOpenAd call and released in onDestroy.
     */
    InterstitialAd interstitialAd2;
    /**
     * Last start-menu entry resolved under a drag; it stays set between drag events, so the drop
     * can use it even when the drop event's own lookup finds no position.
     */
    AppInfo2 pendingStartMenuItem;
    /**
     * Holds the activity itself as a Context for the helpers and the anonymous listeners below.
     */
    private Context activityContext = this;
    private RecyclerView desktopRecyclerView;
    private ProgressBar progressBar;
    private DesktopAdapter desktopAdapter;
    private c billingProcessor;
    /**
     * Adapter position the desktop drag currently points at, updated on each drag-location event
     * and read on drop; -1 means no cell yet.
     */
    private int desktopDropPosition = -1;
    /**
     * Adapter position under the pointer in the apps list during a start-menu drag, compared with
     * the dragged item's position.
     */
    private int startMenuDropPosition = 0;

    @Override
    @SuppressLint("ClickableViewAccessibility")

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
        setContentView(R.layout.activity_main);
        interstitialAd2 = new InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
        // First-run defaults are written before any view or layout work reads preferences.
        DefaultSettings.applyFirstRunDefaults(this);
        progressBar = findViewById(R.id.progressBar);
        desktopRecyclerView = findViewById(R.id.MyPCRecyclerView);
        String licenseKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
        // The activity is passed as the listener, so results arrive in the c.b_2 methods h_,
        // a(int, Throwable), a(String, h) and g_ below.
        billingProcessor = new c(this, licenseKey, this);
        // Creates the layout managers that onResume later attaches through rebuildDesktop.
        setupLayouts("from main");
    }


    @Override
    public void onDestroy() {
        // The billing object and the ad are released before super.onDestroy; the null checks cover
        // an onCreate that stopped before creating them.
        if (billingProcessor != null) {
            billingProcessor.d();
        }
        if (interstitialAd2 != null) {
            interstitialAd2.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void a(int errorCode, Throwable error) {
        // Any error reported here sets both stored premium flags to false until h_ writes them
        // again.
        PremiumSettings.setHasPremium(activityContext, false);
        PremiumSettings.setHasRecentWidget(activityContext, false);
    }

    @Override
    public void h_() {
        // Each flag is written true only when both calls on billingProcessor return true for its
        // product id; otherwise it is written false, so a flag set on an earlier pass is cleared.
        if (billingProcessor.f() && billingProcessor.a("premium_version")) {
            // User purchased the entire app
            PremiumSettings.setHasPremium(activityContext, true);
        } else {
            PremiumSettings.setHasPremium(activityContext, false);
        }
        if (billingProcessor.f() && billingProcessor.a("recent_apps_widget")) {
            // User purchased the recent apps widget
            PremiumSettings.setHasRecentWidget(activityContext, true);

        } else {
            PremiumSettings.setHasRecentWidget(activityContext, false);
        }

        // Without premium, the StartApp SDK is initialised here with its splash disabled and user
        // consent recorded as false with the current time.
        if (!PremiumSettings.isPremiumUnlocked(this)) {
            StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
            StartAppAd.disableSplash();
            StartAppSDK.setUserConsent(this,
                    "pas",
                    System.currentTimeMillis(),
                    false);
        }
    }


    /**
     * Nothing is done here; the premium flags are written only in h_ and in the error callback.
     */
    @Override
    public void a(String productId, h details) {

    }

    @Override
    public void g_() {

    }

    @Override
    protected void onResume() {
        // Each return to the foreground runs refreshBillingAndDesktop, so the desktop list is
        // rebuilt from preferences every time.
        super.onResume();
        refreshBillingAndDesktop();
    }

    /**
     * Counts opens only for non-premium users. The check uses the count read before the increment:
     * stored values 0 to 4 never trigger and 5 fails the modulo test, so the first ad comes when
     * the stored count is 6 (the seventh counted open), then at 9, 12 and so on.
     */
    public void recordAppOpen() {
        if (!PremiumSettings.isPremiumUnlocked(this)) {
            int openCount = PreferenceHelper.getInt(this, "apps_opened", 0);
            PreferenceHelper.putInt(this, "apps_opened", openCount + 1);
            if (openCount >= 5 && openCount % 3 == 0) {
                showAppOpenAd();
            }
        }
    }


    /**
     * Installs a fresh listener on the shared ad and starts a load; the ad is shown only from
     * onAdLoaded, and onError does nothing, so a failed load shows nothing.
     */
    private void showAppOpenAd() {
        interstitialAd2.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd2.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Loading is asynchronous; show() runs later inside the listener callback.
        interstitialAd2.loadAd();

    }

    /**
     * Writes the system auto-rotate setting as 1 or 0; on Android 6.0 and later writing
     * Settings.System needs the WRITE_SETTINGS permission, otherwise the platform throws a
     * SecurityException.
     */
    public static void setAutoRotation(Context context, boolean enabled) {
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION,
                enabled ? 1 : 0);
    }

    /**
     * Calls billingProcessor.c() before rebuilding the desktop; onResume, the desktopRefresh
     * result and refreshDesktop all use this pair.
     */
    public void refreshBillingAndDesktop() {
        billingProcessor.c();
        rebuildDesktop();
    }

    /**
     * Each call replaces all four managers with new 7-span grids. reloadDesktopItems later
     * passes each one an orientation-dependent value.
     */
    public void setupLayouts(String from) {
        horizontalLayoutManager = new GridLayoutManager(this,
                7,
                LinearLayoutManager.HORIZONTAL,
                false);

        verticalLayoutManager = new GridLayoutManager(this,
                7,
                LinearLayoutManager.VERTICAL,
                false);

        reverseHorizontalLayoutManager = new GridLayoutManager(this,
                7,
                LinearLayoutManager.HORIZONTAL,
                true);

        reverseVerticalLayoutManager = new GridLayoutManager(this,
                7,
                LinearLayoutManager.VERTICAL,
                true);
        AdHelper.onLauncherReady(this);
        new LayoutLoader(this).load();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // desktopRefresh rebuilds the layouts and desktop; 8823 reloads the app list; 442 is the
        // picked image from pickWallpaperFromGallery.
        if (requestCode == RequestCodes.desktopRefresh) {
            setupLayouts("onActivityResult");
            refreshBillingAndDesktop();
        } else if (requestCode == 8823) {
            new AppLoadTask(getPackageManager(), this, progressBar).execute();
        } else if (requestCode == 442) {
            try {
                // If the chooser is cancelled, data can be null and this line throws; the outer
                // catch only logs it.
                Uri selectedImage = data.getData();
                // The DATA column turns the content URI into a file path, which both the stored
                // preference and the bitmap decoding need.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(
                        selectedImage,
                        filePathColumn,
                        null,
                        null,
                        null);
                if (cursor != null) {
                    // Only the first row is read, as the URI names a single image.
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath;
                    try {
                        // The cursor is closed in finally even if reading the column fails.
                        picturePath = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }
                    // The path is stored before the wallpaper is applied, so it is kept even if
                    // setting the system wallpaper fails below.
                    AppPreferences.setWallpaperPath(getApplicationContext(), picturePath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    final ImageView imageView = findViewById(R.id.rootLayoutDesktop);
                    try {
                        // The bitmap is decoded down to the desktop ImageView's current size,
                        // keeping memory near that size rather than the photo's. A failure only
                        // shows a toast, and the in-app background below is still set.
                        wallpaperManager.setBitmap(LauncherActivity.decodeSampledBitmap(picturePath, imageView.getWidth(),
                                imageView.getHeight()));
                    } catch (Exception e) {
                        Toast.makeText(activityContext, "Error in setting system Wallpaper", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    // The in-app background is loaded from the full file, separately from the
                    // sampled bitmap given to the system.
                    Drawable drawable = Drawable.createFromPath(picturePath);
                    setWallpaperDrawable(drawable);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant for request code 6213 opens the gallery picker; other codes are passed only to
        // super.
        if (requestCode == 6213) {
            try {
                // An empty result array, as from a cancelled request, throws here and is only
                // logged.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickWallpaperFromGallery();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Opens a chooser for any image type; the pick comes back to onActivityResult under request
     * code 442.
     */
    public void pickWallpaperFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 442);
    }

    public void rebuildDesktop() {
        loadWallpaper();
        // The horizontal manager is attached first; reloadDesktopItems may replace it
        // according to the arrange preference.
        desktopRecyclerView.setLayoutManager(horizontalLayoutManager);
        reloadDesktopItems();
    }

    public void reloadDesktopItems() {
        // maxTiles is the number of desktop cells; the list built below is trimmed or padded
        // toward this size.
        final int maxTiles = PreferenceHelper.getMaxDesktopItems(activityContext);
        final ArrayList<AppEntry> modelItems = new ArrayList<>();
        // modelItems is still empty here, so tilesToNeed always equals maxTiles.
        int tilesToNeed = maxTiles - modelItems.size();
        ArrayList<AppEntry> desktopItems = PreferenceHelper.getDesktopItems(activityContext);
        modelItems.clear();
        // An empty saved list is treated as the first run and takes the else branch.
        if (desktopItems.size() > 0) {
            modelItems.addAll(desktopItems);
            // if savedtiles are greater than existing tiles
            if (desktopItems.size() > maxTiles) {
                // Walks from the end down to index 1, dropping empty cells (null appInfo) until
                // the size reaches maxTiles; index 0 and app cells are never dropped, so the list
                // can stay above maxTiles. Example: 10 saved, max 8, empty cells at 9 and 5:
                // removing 9 leaves 9 items, removing 5 leaves 8 and the loop stops.
                for (int i = desktopItems.size() - 1; i >= 1; i--) {
                    if (modelItems.size() == maxTiles) {
                        break;
                    }
                    if (modelItems.get(i).appInfo == null) {
                        modelItems.remove(i);
                    }
                }
                // The trimmed list is written back so the next load starts at the new size.
                PreferenceHelper.saveDesktopItems(activityContext, modelItems);
            } else if (desktopItems.size() < maxTiles) {
                // if savedtiles are fewer than existing tiles
                int extraTiles = maxTiles - desktopItems.size();
                // Pads with empty cells, for example 5 saved with max 8 appends 3; the padded list
                // is saved only when auto-arrange below is on.
                for (int i = 0; i < extraTiles; i++) {
                    // The arguments (true, false, null, null) are the form every empty cell takes
                    // in this class.
                    AppEntry appEntry = new AppEntry(true, false, null, null);
                    modelItems.add(appEntry);
                }
            }
            boolean autoArrange = AppPreferences.isAutoArrangeDesktopIcons(activityContext);
            if (autoArrange) {
                int removedCount = 0;
                // Auto-arrange packs apps to the front: every empty cell is removed and the same
                // number appended, so [A, empty, B, empty] becomes [A, B, empty, empty] with the
                // size unchanged.
                for (int i = modelItems.size() - 1; i >= 0; i--) {
                    if (modelItems.get(i).appInfo == null) {
                        modelItems.remove(i);
                        removedCount++;
                    }
                }
                if (removedCount > 0) {
                    for (int i = 0; i < removedCount; i++) {
                        AppEntry appEntry = new AppEntry(true, false, null, null);
                        modelItems.add(appEntry);
                    }
                }
                PreferenceHelper.saveDesktopItems(activityContext, modelItems);
            }
        } else {
            // reset_desktop for 1st run
            DefaultSettings.setDefaultQuickApps(activityContext);
            // Reloads what setDefaultQuickApps just stored, then fills the rest of the maxTiles
            // slots with placeholders.
            modelItems.addAll(PreferenceHelper.getDesktopItems(activityContext));
            // As tilesToNeed equals maxTiles, the list ends with maxTiles entries unless the
            // defaults already fill it, in which case nothing is added; this list is not saved
            // here.
            for (int j = modelItems.size(); j < tilesToNeed; j++) {
                AppEntry appEntry = new AppEntry(true, false, null, null);
                modelItems.add(appEntry);
            }
        }

        // The sort preference is read after the size fixes, so sorting sees the padded list; an
        // unknown value leaves the order as loaded.
        String sortIcons = AppPreferences.getDesktopSortIcons(activityContext);
        if (sortIcons.equals("name")) {
            String sortOrder = AppPreferences.getDesktopSortIconsOrder(activityContext);
            if (sortOrder.equals("nameaz")) {
                Collections.sort(modelItems, new Comparator() {

                    @Override
                    public int compare(Object lhs, Object rhs) {
                        // Sorting uses the in-memory list only; it runs after the saves above, so
                        // the sorted order is not written back here. An empty cell (null info)
                        // sorts after every app.
                        try {
                            AppEntry app1 = (AppEntry) lhs;
                            AppEntry app2 = (AppEntry) rhs;
                            if (app1.appInfo == null || app2.appInfo == null) {
                                // Boolean.compare(false, true) is -1, so an app cell placed before
                                // an empty one returns -1, and two empty cells compare equal.
                                return Boolean.compare(app1.appInfo == null, app2.appInfo == null);
                            }
                            if ((lhs instanceof AppEntry) && (rhs instanceof AppEntry)) {
                                return app1.appInfo.label.compareTo(app2.appInfo.label);
                            } else {
                                return 0;
                            }
                        } catch (Exception e) {
                            return 0;
                        }
                    }
                });
            } else if (sortOrder.equals("nameza")) {
                // Same as the A to Z comparator with the labels swapped; empty cells still go last
                // because the null check is not reversed.
                Collections.sort(modelItems, new Comparator() {

                    @Override
                    public int compare(Object lhs, Object rhs) {
                        try {
                            AppEntry app1 = (AppEntry) lhs;
                            AppEntry app2 = (AppEntry) rhs;
                            if (app1.appInfo == null || app2.appInfo == null) {
                                return Boolean.compare(app1.appInfo == null, app2.appInfo == null);
                            }
                            if ((lhs instanceof AppEntry) && (rhs instanceof AppEntry)) {
                                return app2.appInfo.label.compareTo(app1.appInfo.label);
                            } else {
                                return 0;
                            }
                        } catch (Exception e) {
                            return 0;
                        }
                    }
                });
            }
        } else if (sortIcons.equals("installeddate")) {
            // Orders app cells by the last-modified time of their APK, oldest first, with empty
            // cells last by the same null check; any exception makes the pair compare equal.
            Collections.sort(modelItems, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    try {
                        AppEntry app1 = (AppEntry) lhs;
                        AppEntry app2 = (AppEntry) rhs;
                        if (app1.appInfo == null || app2.appInfo == null) {
                            return Boolean.compare(app1.appInfo == null, app2.appInfo == null);
                        }
                        if ((lhs instanceof AppEntry) && (rhs instanceof AppEntry)) {
                            long lastModifiedApp1 = LauncherHelpers.getApkLastModified(activityContext,
                                    app1.appInfo.packageName);
                            long lastModifiedApp2 = LauncherHelpers.getApkLastModified(activityContext,
                                    app2.appInfo.packageName);
                            // Long.compare exists only from API 19, so older releases compare
                            // boxed Long values, with the same result.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                return Long.compare(lastModifiedApp1, lastModifiedApp2);
                            } else {
                                Long x = lastModifiedApp1;
                                Long y = lastModifiedApp2;
                                return x.compareTo(y);
                            }
                        }
                    } catch (Exception ignored) {

                    }
                    return 0;
                }
            });
        } else if (sortIcons.equals("default")) {
            // The default choice sorts nothing in memory and calls resetDesktopOrder instead.
            PreferenceHelper.resetDesktopOrder(activityContext);
        }

        // The arrange value picks the manager and the adapter's last argument: default and right
        // use a horizontal manager, the portrait or landscape span count and 0; top and bottom use
        // a vertical one, the Alt counts and 1. Any other value creates no adapter, so the
        // previous desktopAdapter is attached again.
        String arrangeIcons = AppPreferences.getDesktopArrangeIcons(activityContext);
        switch (arrangeIcons) {
            case "default":
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // The span count set here replaces the 7 given in setupLayouts.
                    horizontalLayoutManager.setSpanCount(PreferenceHelper.getSpanCountPortrait(activityContext));
                } else {
                    horizontalLayoutManager.setSpanCount(PreferenceHelper.getSpanCountLandscape(activityContext));
                }
                // reloadDesktopItems is also called alone after drops, so the chosen manager is
                // set here rather than left to rebuildDesktop.
                desktopRecyclerView.setLayoutManager(horizontalLayoutManager);
                desktopAdapter = new DesktopAdapter(modelItems,
                        this,
                        findViewById(R.id.deskTopFrameView),
                        this,
                        this,
                        maxTiles,
                        0);
                break;
            // With reverseLayout on a horizontal manager the grid fills from the opposite end.
            case "right":
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    reverseHorizontalLayoutManager.setSpanCount(PreferenceHelper.getSpanCountPortrait(activityContext));
                } else {
                    reverseHorizontalLayoutManager.setSpanCount(PreferenceHelper.getSpanCountLandscape(activityContext));
                }
                desktopRecyclerView.setLayoutManager(reverseHorizontalLayoutManager);
                desktopAdapter = new DesktopAdapter(modelItems,
                        this,
                        findViewById(R.id.deskTopFrameView),
                        this,
                        this,
                        maxTiles,
                        0);
                break;
            // For a vertical manager the span count is the number of columns, while for the
            // horizontal ones it is rows, and the Alt counts are read for it.
            case "top":
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    verticalLayoutManager.setSpanCount(PreferenceHelper.getSpanCountPortraitAlt(activityContext));
                } else {
                    verticalLayoutManager.setSpanCount(PreferenceHelper.getSpanCountLandscapeAlt(activityContext));
                }
                desktopRecyclerView.setLayoutManager(verticalLayoutManager);
                desktopAdapter = new DesktopAdapter(modelItems,
                        this,
                        findViewById(R.id.deskTopFrameView),
                        this,
                        this,
                        maxTiles,
                        1);
                break;
            // With reverseLayout on the vertical manager the grid fills from the bottom up.
            case "bottom":
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    reverseVerticalLayoutManager.setSpanCount(PreferenceHelper.getSpanCountPortraitAlt(activityContext));
                } else {
                    reverseVerticalLayoutManager.setSpanCount(PreferenceHelper.getSpanCountLandscapeAlt(activityContext));
                }
                desktopRecyclerView.setLayoutManager(reverseVerticalLayoutManager);
                desktopAdapter = new DesktopAdapter(modelItems,
                        this,
                        findViewById(R.id.deskTopFrameView),
                        this,
                        this,
                        maxTiles,
                        1);
                break;
        }
        // The adapter is replaced on every reload, so the click listener reads items through
        // desktopAdapter at click time.
        desktopRecyclerView.setAdapter(desktopAdapter);
        ItemClickSupport
                .addTo(desktopRecyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, final int position, View v) {
                        // Taps do nothing while desktop icons are hidden.
                        boolean isDesktopShowing = AppPreferences.isDesktopIconsVisible(activityContext);
                        if (isDesktopShowing) {
                            try {
                                // An empty cell has no appInfo, so reading packageName throws and
                                // the catch below logs it, leaving the tap without effect.
                                AppEntry item = desktopAdapter.getItems().get(position);
                                AppInfo appInfo = item.appInfo;
                                if (appInfo.packageName != null) {
                                    boolean isPackageInstalled = DefaultSettings.isPackageInstalled(appInfo.packageName, activityContext);
                                    if (isPackageInstalled) {
                                        // The launch intent is null for a package with no launcher
                                        // activity, and resolveActivity is checked too; either
                                        // failure shows the same toast.
                                        Intent intent = activityContext.getPackageManager().getLaunchIntentForPackage(appInfo.packageName);
                                        if (intent != null) {
                                            if (intent.resolveActivity(activityContext.getPackageManager()) != null) {
                                                // The launch is recorded before the app is started.
                                                PreferenceHelper.recordLaunch(activityContext, appInfo.packageName);
                                                activityContext.startActivity(intent);
                                            } else {
                                                Toast.makeText(activityContext, "There's an error while opening the app.Please refresh and try again.", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(activityContext, "There's an error while opening the app.Please refresh and try again.", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {

                                        // A package that is not installed is either the built-in
                                        // pro-version entry, which calls openProActivity only
                                        // without premium, or any other app, which opens its store
                                        // page.
                                        switch (appInfo.packageName) {
                                            case "com.jaldavia.ubuntulauncher.getproversionactivity": {
                                                if (!PremiumSettings.isPremiumUnlocked(activityContext)) {
                                                    LauncherHelpers.openProActivity((Activity) activityContext);
                                                }
                                                break;
                                            }
                                            default: {
                                                LauncherHelpers.openStorePage(activityContext, appInfo.packageName);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(RecyclerView recyclerView, int position, View v) {
                        // A long press locks the screen at once when icons are shown and the
                        // double-tap-to-sleep preference is on; without an active device admin it
                        // asks for one instead, and only a later long press locks.
                        boolean isDesktopShowing = AppPreferences.isDesktopIconsVisible(activityContext);
                        boolean doubleTapToSleep = AppPreferences.isDoubleTapToSleep(activityContext);
                        if (isDesktopShowing && doubleTapToSleep) {
                            if (PermissionHelper.isDeviceAdminActive(LauncherActivity.this)) {
                                DevicePolicyManager deviceManger = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                                if (deviceManger != null) {
                                    deviceManger.lockNow();
                                }
                            } else {
                                PermissionHelper.requestDeviceAdmin(LauncherActivity.this);
                            }
                        }
                    }

                });

        // Both the desktop grid and the apps list share this listener; onDrag picks its branch per
        // event from the current page.
        desktopRecyclerView.setOnDragListener(this);
        appsRecyclerView = findViewById(R.id.appsRecyclerView);
        appsRecyclerView.setOnDragListener(this);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Example: a 4000x3000 image with a 1000x750 request gives halves of 2000x1500; the loop
        // doubles to 2, then to 4 (1000 and 750 still fit), and stops at 500 < 1000, returning 4,
        // which decodes to 1000x750. An image already within the request keeps 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width at least as large as the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(String pathName,
                                             int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
        // outHeight, so the first call reads the size without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The second pass decodes at 1/inSampleSize of each dimension and returns null if the file
        // can't be decoded.
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Delegates to DialogHelper with the desktop's root ImageView as the target.
     */
    public void setWallpaperDrawable(Drawable drawable) {
        ImageView imageView = findViewById(R.id.rootLayoutDesktop);
        DialogHelper.setWallpaper(activityContext, drawable, imageView);
    }

    /**
     * Full refresh: new layout managers first, since rebuildDesktop attaches them, then billing
     * and desktop, then an asynchronous reload of the app list that uses progressBar.
     */
    public void refreshDesktop() {
        setupLayouts("doRefreshTasks");
        refreshBillingAndDesktop();
        new AppLoadTask(getPackageManager(), this, progressBar).execute();
    }

    @Override
    public void saveDesktopItems(ArrayList<AppEntry> modelItems) {
        PreferenceHelper.saveDesktopItems(activityContext, modelItems);
    }


    @Override
    public boolean onDrag(View target, DragEvent event) {
        int itemPosition;
        // The page recorded in AppCache picks the branch; on any other page false is returned, and
        // a false answer to ACTION_DRAG_STARTED stops further events of that drag reaching this
        // view.
        if (AppCache.getInstance().getCurrentPage().equals("desktop")) {
            // The local state is the dragged child view; itemPosition is its adapter position in
            // the target, and stays -1 if the lookup throws.
            View view = (View) event.getLocalState();
            RecyclerView recyclerView = (RecyclerView) target;
            itemPosition = -1;
            try {
                itemPosition = recyclerView.getChildAdapterPosition(view);
                if (itemPosition != -1) {
                    desktopAdapter.getItem(itemPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED: {
                    break;
                }
                case DragEvent.ACTION_DROP: {
                    // A drop where the last location event left the drop position on the dragged
                    // item, including any drop over the bottom-bar area, changes nothing.
                    if (desktopDropPosition != itemPosition) {
                        if (AppPreferences.isAutoArrangeDesktopIcons(activityContext)) {
                            // With auto-arrange, a drop past the last app cell moves the item to
                            // the end of the apps, for example with 4 apps a drop at 6 calls
                            // moveItem(item, 3); a drop on an app cell swaps the two and reloads.
                            int count = desktopAdapter.countAppItems();
                            if (desktopDropPosition > count - 1) {
                                desktopAdapter.moveItem(itemPosition, count - 1);
                            } else {
                                desktopAdapter.swapItems(itemPosition, desktopDropPosition);
                                reloadDesktopItems();
                            }
                        } else {
                            // Without auto-arrange the two cells swap whether empty or not, and
                            // the desktop is reloaded.
                            desktopAdapter.swapItems(itemPosition, desktopDropPosition);
                            reloadDesktopItems();
                        }
                    }
                    break;
                }
                case DragEvent.ACTION_DRAG_EXITED: {
                    break;
                }
                case DragEvent.ACTION_DRAG_ENTERED: {
                    break;
                }
                case DragEvent.ACTION_DRAG_LOCATION: {
                    float y = event.getY();
                    float x = event.getX();
                    // height is the root view's bottom edge; with a bottom at 1920 and a 144-pixel
                    // bar, any y above 1776 resets the drop position to the dragged item and shows
                    // only its own shadow.
                    float height = target.getRootView().getY() + target.getRootView().getHeight();
                    float actionBarHeight = findViewById(R.id.bottombar).getHeight();
                    if (y > (height - actionBarHeight)) {
                        desktopAdapter.hideDropShadows();
                        desktopDropPosition = itemPosition;
                        desktopAdapter.showDropShadow(desktopDropPosition);
                    } else {
                        View viewUnderPointer = recyclerView.findChildViewUnder(x, y);
                        // The adapter position of the child under the pointer becomes the drop
                        // target.
                        desktopDropPosition = recyclerView.getChildAdapterPosition(viewUnderPointer);
                        // With auto-arrange no shadow is shown from the last app cell onward; with
                        // 4 apps only positions 0 to 2 get one.
                        if (AppPreferences.isAutoArrangeDesktopIcons(activityContext)) {
                            int count = desktopAdapter.countAppItems();
                            if (desktopDropPosition < count - 1) {
                                desktopAdapter.showDropShadow(desktopDropPosition);
                            }
                        } else {
                            desktopAdapter.showDropShadow(desktopDropPosition);
                        }
                        // The options dialog is dismissed once the pointer rests on any cell other
                        // than the dragged one.
                        if (desktopDropPosition != itemPosition) {
                            desktopAdapter.dismissOptionsDialog();
                        }
                    }
                    break;
                }
                case DragEvent.ACTION_DRAG_ENDED: {
                    // ACTION_DRAG_ENDED arrives whether or not a drop happened, so the dragged
                    // item is shown again and all shadows cleared here.
                    target.invalidate();
                    desktopAdapter.showItemAt(itemPosition);
                    desktopAdapter.hideDropShadows();
                    break;
                }
                default: {
                    break;
                }
            }
            return true;
        } else if (AppCache.getInstance().getCurrentPage().equals("startmenu")) {
            View view = (View) event.getLocalState();
            RecyclerView recyclerView = (RecyclerView) target;
            itemPosition = -1;
            try {
                // In the start menu the dragged view belongs to the apps list, and its entry is
                // kept in pendingStartMenuItem for the drop.
                itemPosition = recyclerView.getChildAdapterPosition(view);
                if (itemPosition != -1) {
                    pendingStartMenuItem = appsAdapter.getItem(itemPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED: {
                    break;
                }
                case DragEvent.ACTION_DROP: {
                    // A drop copies the entry's label, package and version fields into a new
                    // AppInfo, wraps it as an app cell (first argument false, unlike empty cells),
                    // stores it with addDesktopItem and reloads the desktop to show it.
                    if (startMenuDropPosition != itemPosition && pendingStartMenuItem != null) {
                        AppInfo appInfo = new AppInfo(pendingStartMenuItem.label,
                                pendingStartMenuItem.packageName,
                                pendingStartMenuItem.version,
                                pendingStartMenuItem.appVersionCode,
                                false,
                                1,
                                1);
                        final AppEntry appEntry = new AppEntry(false,
                                false,
                                appInfo,
                                null);
                        PreferenceHelper.addDesktopItem(activityContext, appEntry);
                        if (activityContext instanceof LauncherActivity) {
                            ((LauncherActivity) activityContext).reloadDesktopItems();
                        }
                    }
                    target.invalidate();
                    break;
                }
                case DragEvent.ACTION_DRAG_EXITED: {
                    break;
                }
                case DragEvent.ACTION_DRAG_ENTERED: {
                    break;
                }
                case DragEvent.ACTION_DRAG_LOCATION: {
                    float x = event.getX();
                    float y = event.getY();
                    View viewUnderPointer = desktopRecyclerView.findChildViewUnder(x, y);
                    desktopRecyclerView.getChildAdapterPosition(viewUnderPointer);
                    // Only the position in the apps list is kept; once the pointer leaves the
                    // dragged item, the start menu is hidden and its selection cleared.
                    startMenuDropPosition = recyclerView.getChildAdapterPosition(recyclerView.findChildViewUnder(event.getX(), event.getY()));
                    if (startMenuDropPosition != itemPosition) {
                        hideStartMenu();
                        appsAdapter.clearSelection();
                    }
                    break;
                }
                case DragEvent.ACTION_DRAG_ENDED: {
                    target.invalidate();
                    // The apps adapter is told the drag ended at the item's position on every
                    // drag, dropped or not.
                    appsAdapter.endDrag(itemPosition);
                    break;
                }
                default: {
                    break;
                }
            }
            return true;
        } else {
            return false;
        }
    }

}
