/*
 * Runs a desktop-style home screen: a taskbar with a start button, six pinned shortcuts, a clock,
 * a calendar and sound and battery icons, plus a start menu, a right-hand action center drawer and
 * a recent-apps drawer. onCreate inflates the base layout and calls initViews once, which wires
 * listeners, builds the battery receiver, loads the app list and starts notification sync for
 * premium users. Each onResume rebuilds the style provider and calls refreshContent, which
 * re-reads preferences and restyles the taskbar, start menu and action center, so settings changes
 * show on return. Notifications arrive as local broadcasts, are stored through PreferenceHelper
 * and are re-read into a fresh adapter each time. Layouts of subclasses are placed inside a frame
 * of the base layout through the overridden setContentView methods, so a subclass must call
 * setContentView only after super.onCreate.
 */
package com.jaldavia.ubuntulauncher.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.adapters.ActionTileAdapter;
import com.jaldavia.ubuntulauncher.adapters.AppsAdapter;
import com.jaldavia.ubuntulauncher.adapters.DesktopAdapter;
import com.jaldavia.ubuntulauncher.adapters.NotificationGroupAdapter;
import com.jaldavia.ubuntulauncher.adapters.RecentAppsAdapter;
import com.jaldavia.ubuntulauncher.adapters.TilesAdapter;
import com.jaldavia.ubuntulauncher.listeners.DeleteListener;
import com.jaldavia.ubuntulauncher.models.AppEntry;
import com.jaldavia.ubuntulauncher.models.AppInfo;
import com.jaldavia.ubuntulauncher.models.AppInfo2;
import com.jaldavia.ubuntulauncher.models.NotificationGroup;
import com.jaldavia.ubuntulauncher.models.NotificationInfo;
import com.jaldavia.ubuntulauncher.helpers.AppCache;
import com.jaldavia.ubuntulauncher.helpers.ColorHelper;
import com.jaldavia.ubuntulauncher.helpers.DialogHelper;
import com.jaldavia.ubuntulauncher.helpers.LauncherHelpers;
import com.jaldavia.ubuntulauncher.helpers.PermissionHelper;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.helpers.PremiumSettings;
import com.jaldavia.ubuntulauncher.helpers.RequestCodes;
import com.jaldavia.ubuntulauncher.myCustomWidgets.CalendarCustomView;
import com.jaldavia.ubuntulauncher.service.NotificationService;
import com.jaldavia.ubuntulauncher.tasks.AppLoadTask;
import com.jaldavia.ubuntulauncher.quicksettings.QuickSettingsFactory;
import com.jaldavia.ubuntulauncher.recycleBin.RecycleBinActivity;
import com.jaldavia.ubuntulauncher.thisPC.ThisPCActivity;
import com.jaldavia.ubuntulauncher.ui.AppPreferences;
import com.jaldavia.ubuntulauncher.ui.LauncherActivity;
import com.jaldavia.ubuntulauncher.ui.SettingsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class BaseActivity extends AppCompatActivity implements DeleteListener {

    /**
     * Tiles shown in the start menu. toggleStartMenu reloads them from PreferenceHelper on every
     * opening, and search filters a separate list built from this one, then restores this one when
     * the query is cleared.
     */
    private ArrayList<AppInfo> appTiles = new ArrayList<>();
    private boolean animating = false;
    /**
     * Set true at the end of the opening path of toggleStartMenu. Every hideStartMenu call sets it
     * false, even when the menu was already hidden.
     */
    public boolean startMenuOpen;
    /**
     * Both activity and context alias this, so anonymous listeners below can pass the activity
     * without writing BaseActivity.this.
     */
    private BaseActivity activity = this;
    public AppsAdapter appsAdapter;
    public RecyclerView appsRecyclerView;
    RelativeLayout startLayout;
    private ArrayList<AppInfo2> appList;
    private TextView dateText;
    private BroadcastReceiver batteryReceiver;
    /**
     * Toggled only by the search button, and decides whether the next press enters search or
     * leaves it.
     */
    private boolean searchMode;
    private ImageView pinnedIcon1, pinnedIcon2, pinnedIcon3, pinnedIcon4, pinnedIcon5, pinnedIcon6;
    private View dateTimeLayout, recentAppsNavigation;
    private RecyclerView recentlyUsedAppsRV;
    private EditText searchField;
    /**
     * Holds the last result of the notification-listener check. Every reader re-runs the check
     * just before using it, so a stale value is never acted on.
     */
    private boolean notificationsEnabled = false;
    private Button enableNotificationsButton;
    /**
     * Frame that receives subclass layouts through the setContentView overrides. It stays null
     * until onCreate finds it, and calls made while it is null are dropped.
     */
    private FrameLayout viewStub;
    RecyclerView notificationsRV;
    private View navView;
    private ImageView soundIntentIcon;
    private ImageView batteryIntentIcon;
    private ActionTileAdapter actionTilesAdapter;
    NotificationGroupAdapter notificationsAdapter;
    Dialog dialog;
    Handler handler;
    LinearLayout calendarContainer;
    CalendarCustomView calendarView;
    /**
     * Rebuilt in every onResume. The taskbar icons, backgrounds, pinned glyphs and the battery
     * receiver all read their resources through create(), so those paths depend on onResume having
     * run at least once.
     */
    QuickSettingsFactory styleProvider;
    public Dialog pinnedOptionsDialog = null;
    RelativeLayout actionCenterLayout;
    private Context context = this;
    /**
     * Index of the first fully visible app, saved when the menu hides and restored when it opens
     * again. It starts at 0, so the first opening shows the top of the list.
     */
    private int savedScrollPosition = 0;
    /**
     * Stay empty until a slot is set up or long-pressed. The click handler of slot 1 reads its
     * field when clicked, while slots 2 to 6 capture a local copy when they are set up.
     */
    private String pinnedPackage1 = "", pinnedPackage2 = "", pinnedPackage3 = "", pinnedPackage4 = "", pinnedPackage5 = "", pinnedPackage6 = "";
    /**
     * Groups of stored notifications keyed by string; replaced as a whole on every reload.
     */
    HashMap<String, NotificationGroup> notificationsMap;
    InterstitialAd interstitialAd;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout goes through super.setContentView so it becomes the real content view;
        // the override in this class would try to put it inside viewStub, which is still null
        // here.
        super.setContentView(R.layout.base_activity);

        AudienceNetworkAds.initialize(this);
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");

        // Looked up after the base layout is set and before any subclass setContentView call; if
        // the lookup came later, subclass layouts would be silently dropped.
        viewStub = findViewById(R.id.view_stub);
        handler = new Handler();
        progressBar = findViewById(R.id.progressBar);
        dateTimeLayout = findViewById(R.id.dateTimeLayout);
        // Runs once per creation; everything that must follow preference changes is done per
        // resume in refreshContent instead.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created before refreshContent because most refresh steps fetch icons and colors through
        // it.
        styleProvider = new QuickSettingsFactory(this);
        refreshContent();
        try {
            // The flag in AppCache keeps the receiver from being registered again on later
            // resumes. ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver fires right
            // after registration with the current state and the battery icon is correct at once.
            if (!AppCache.getInstance().isBatteryReceiverRegistered()) {
                registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                AppCache.getInstance().setBatteryReceiverRegistered(true);
            }
        } catch (Exception exception) {
            // A failed registration leaves the flag false, so the next resume tries again.
            exception.printStackTrace();
        }
        loadWallpaper();
        Glide.get(context).clearMemory();
    }

    public void refreshSystemUi() {
        // The navigation-bar preference picks which method runs; both methods also apply the
        // status-bar preference on their own.
        if (AppPreferences.isNavigationBarHidden(context)) {
            hideSystemUi();
        } else {
            showSystemUi();
        }
    }

    public void hideSystemUi() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else {
            // From KitKat on, immersive sticky lets a swipe reveal the bars for a moment before
            // they hide again. FULLSCREEN is added only when the status-bar preference is also
            // set, so the status bar can stay visible while the navigation bar is hidden.
            this.getWindow().getDecorView().setSystemUiVisibility(AppPreferences.isStatusbarHidden(context) ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    private void showSystemUi() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            // With the navigation bar shown, the status bar can still be hidden by its own
            // preference.
            this.getWindow().getDecorView().setSystemUiVisibility(AppPreferences.isStatusbarHidden(context) ? View.SYSTEM_UI_FLAG_FULLSCREEN : View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    public float getDockWidth() {
        // A cached width of 0.0f counts as not cached. The fallback reads the measured width of
        // the dock container, which is 0 until that view has been laid out.
        if (AppCache.getInstance().getCachedDockWidth() != 0.0f) {
            return AppCache.getInstance().getCachedDockWidth();
        } else {
            return findViewById(R.id.ubuntuDesktopDockContainer).getWidth();
        }
    }

    public void loadWallpaper() {
        // The stored path is either the literal "default", meaning the system wallpaper, or a path
        // to an image file.
        String wallpaperPath = AppPreferences.getWallpaperPath(getApplicationContext());
        ImageView rootLayoutDesktop = findViewById(R.id.rootLayoutDesktop);

        if (wallpaperPath.equals("default")) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            try {
                Glide.with(getApplication()).load(wallpaperManager.getDrawable()).into(rootLayoutDesktop);
            } catch (Exception exception) {
                // When the system wallpaper can't be read, the desktop shows the plain blue_500
                // color instead.
                Glide.with(getApplication()).load(new ColorDrawable(getResources().getColor(R.color.blue_500))).into(rootLayoutDesktop);
            }
        } else {
            try {
                // The bitmap is sampled to the screen size, since the view may not be laid out
                // yet; a file that can't be decoded throws so the fallback below applies.
                Bitmap wallpaper = LauncherActivity.decodeSampledBitmap(wallpaperPath, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
                if (wallpaper == null) throw new IllegalStateException("Unreadable wallpaper " + wallpaperPath);
                Glide.with(getApplication()).load(wallpaper).into(rootLayoutDesktop);
            } catch (Exception exception) {
                // Any failure on the custom-file path, including the unreadable-bitmap check
                // above, falls back to the system wallpaper.
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                Glide.with(getApplication()).load(wallpaperManager.getDrawable()).into(rootLayoutDesktop);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        try {
            // Unregisters only when the flag says a receiver is registered, then clears the flag
            // so the next onResume registers again. If this instance's own receiver was never the
            // one registered, unregisterReceiver throws and the catch prints it.
            if (AppCache.getInstance().isBatteryReceiverRegistered()) {
                unregisterReceiver(this.batteryReceiver);
                AppCache.getInstance().setBatteryReceiverRegistered(false);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The notification receiver is registered only in startNotificationService, which runs for
        // premium users, yet it is unregistered here in every case.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this activity; it only closes whichever of the start menu, calendar
        // and action center is open.
        closeMenus();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 822 is used by requestWriteSettings. Before Marshmallow it asks through
        // requestPermissions, and that answer arrives here; from Marshmallow on it comes back
        // through onActivityResult.
        if (requestCode == 822) {
            try {
                // An empty result array, as when the request is interrupted, throws
                // ArrayIndexOutOfBoundsException, which the catch absorbs.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toggleAutoRotation();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 with RESULT_OK is the device-admin answer. Admin status is checked again before
        // locking, so an OK without active admin does nothing.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (PermissionHelper.isDeviceAdminActive(activity)) {
                lockScreen();
            }
        } else if (requestCode == 8823) {
            // Any return with 8823 reloads the app list through AppLoadTask, showing the progress
            // bar while it runs.
            new AppLoadTask(getPackageManager(), this, progressBar).execute();
            String pendingUninstallPackage = AppCache.getInstance().getPendingUninstallPackage();
            // When a package is marked as pending uninstall and is no longer installed, its stored
            // app entry is handled and then removed. The marker is cleared in both branches, so
            // each pending package is checked only once.
            if (pendingUninstallPackage != null) {
                if (!DesktopAdapter.isPackageInstalled(pendingUninstallPackage, context)) {
                    AppEntry appEntry = PreferenceHelper.getAppEntry(context, pendingUninstallPackage);
                    if (appEntry != null) {
                        try {
                            PreferenceHelper.saveAppEntry(context, appEntry);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    PreferenceHelper.removeAppEntry(context, pendingUninstallPackage);
                    AppCache.getInstance().setPendingUninstallPackage(null);
                } else {
                    AppCache.getInstance().setPendingUninstallPackage(null);
                }
            }
        } else if (requestCode == RequestCodes.accessibilityPermission) {
            if (PermissionHelper.isAccessibilityServiceEnabled(activity)) {
                Toast.makeText(context, "ACCESSIBILITY_PERMISSION Successfully Granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "ACCESSIBILITY_PERMISSION Not Granted", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 822 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this)) {
                toggleAutoRotation();
            }
        }
    }

    public void initViews() {
        // The start menu is set up first so loadApps can fill the list while the click listeners
        // and receivers below are wired.
        setupStartMenu();
        setupClickListeners();
        setupSoundAndBatteryIcons();
        setupNotifications();
        setupRecentApps();
    }

    public void refreshContent() {
        // Order matters: setupActionCenter runs setupDrawer, which assigns
        // enableNotificationsButton, and maybeShowNotificationPrompt uses that field later in this
        // sequence. Pinned icons, search, taskbar icons, clock and action center are rebuilt on
        // every resume so preference changes show.
        refreshSystemUi();
        setupPinnedIcons();
        setupSearchButton();
        loadIcons();
        showBottomBar();
        emptyHook1();
        setupClockAndCalendar();
        setupActionCenter();
        setupRecentAppsBackground();
        maybeShowNotificationPrompt();
        updateNotificationButtons();
    }

    private void setupNotifications() {
        // Notification sync runs only for premium users. Others see the toast each time the
        // activity is created.
        if (PremiumSettings.isPremiumUnlocked(this)) {
            startNotificationService();
        } else {
            Toast.makeText(this, "Please consider buying UbX Launcher license to start showing notifications.", Toast.LENGTH_SHORT).show();
        }
    }

    private void startNotificationService() {
        // Stored notifications are shown first, then the listener service is started and the local
        // broadcast action "notificationModel" is registered. The sending side must use that same
        // action string.
        reloadNotifications();
        startService(new Intent(getApplicationContext(), NotificationService.class));
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("notificationModel"));

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);
    }

    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast describes one notification. The stored copy is updated first and then
            // the whole list is reloaded from storage, so the view reflects what is saved rather
            // than the broadcast alone.
            NotificationInfo notificationInfo = parseNotification(intent);
            // A broadcast without the typeRemove extra counts as an addition.
            boolean isRemoval = intent.getBooleanExtra("typeRemove", false);
            if (isRemoval) {
                PreferenceHelper.removeNotification(activity, notificationInfo);
                reloadNotifications();
            } else {
                PreferenceHelper.addNotification(activity, notificationInfo);
                reloadNotifications();
            }

        }
    };

    private NotificationInfo parseNotification(Intent intent) {
        // Extras missing from the intent leave the string fields null and both the post time and
        // id at -1.
        String text = intent.getStringExtra("notificationtext");
        String groupKey = intent.getStringExtra("notificationGroupKey");
        String packageName = intent.getStringExtra("notificationPackageName");
        String ticker = intent.getStringExtra("notificationTicker");
        String title = intent.getStringExtra("notificationTitle");
        long postTime = intent.getLongExtra("notificationPostTime", -1);
        String key = intent.getStringExtra("notificationKey");
        int id = intent.getIntExtra("notificationID", -1);
        String tag = intent.getStringExtra("notificationTag");
        NotificationInfo notificationInfo = new NotificationInfo();
        notificationInfo.setDescription(text);
        notificationInfo.setGroupKey(groupKey);
        notificationInfo.setPackageName(packageName);
        notificationInfo.setTicker(ticker);
        notificationInfo.setTitle(title);
        notificationInfo.setTime(postTime);
        notificationInfo.setKey(key);
        notificationInfo.setId(id);
        notificationInfo.setTag(tag);
        return notificationInfo;
    }

    private void setupActionCenter() {
        // setupDrawer goes first because it assigns navView and enableNotificationsButton, which
        // the next steps use.
        setupDrawer();
        setupActionCenterTiles();
        setupNotificationButtons();
        setActionCenterBackground();
    }

    private void setActionCenterBackground() {
        // The drawer background follows the current style, rebuilt on each resume.
        navView.setBackgroundColor(styleProvider.create().getBackgroundColor());
    }

    private void setupActionCenterTiles() {
        RecyclerView tilesRV = findViewById(R.id.ActionXCenterTilesRV);
        // Quick-setting tiles are laid out three per row; the list holds only the tiles that
        // LauncherHelpers reports as enabled.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        tilesRV.setLayoutManager(gridLayoutManager);

        // Kept in a field so toggleAutoRotation can rebind the tiles after the rotation setting
        // changes.
        actionTilesAdapter = new ActionTileAdapter(this, LauncherHelpers.getEnabledTiles(this));
        tilesRV.setAdapter(actionTilesAdapter);
    }

    private void setupDrawer() {
        navView = findViewById(R.id.nav_view);
        actionCenterLayout = findViewById(R.id.actionCenterLayout);
        enableNotificationsButton = findViewById(R.id.enableNotificationsBtn);
        recentAppsNavigation = findViewById(R.id.recentAppsNavigation);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {
                // Re-checked on every slide event, so the enable button reflects a permission the
                // user just changed in system settings.
                notificationsEnabled = PermissionHelper.isNotificationListenerEnabled(activity);
                if (notificationsEnabled) {
                    enableNotificationsButton.setVisibility(View.GONE);
                } else {
                    enableNotificationsButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDrawerOpened(View view) {

                // Only the recent-apps drawer reloads when it finishes opening; the action center
                // drawer is refreshed by toggleActionCenter instead.
                if (view.getId() == R.id.recentAppsNavigation) {
                    setupRecentApps();
                }
            }

            @Override
            public void onDrawerClosed(View view) {

            }

            @Override
            public void onDrawerStateChanged(int i) {
            }
        });
    }

    private void setupNotificationButtons() {
        findViewById(R.id.cancelActiveNotifications).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every stored notification and reloads the empty list.
                clearAllNotifications();
            }
        });

        enableNotificationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is re-read at click time. When already granted, a dialog asks first
                // and then opens system settings where access can be turned off; otherwise
                // settings open directly.
                notificationsEnabled = PermissionHelper.isNotificationListenerEnabled(activity);
                if (notificationsEnabled) {
                    dialog = DialogHelper.createMessageDialog(activity, "You have already granted notifications Permission.Do you want to disable it?");
                    Button okBtn = dialog.findViewById(R.id.okBtn);
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            PermissionHelper.openNotificationSettings(activity);
                        }
                    });
                    DialogHelper.showDialog(activity, dialog);
                } else {
                    PermissionHelper.openNotificationSettings(activity);
                }
            }
        });

    }

    void updateNotificationButtons() {
        // The button is looked up again, so this works even before setupDrawer has assigned the
        // field.
        notificationsEnabled = PermissionHelper.isNotificationListenerEnabled(this);
        enableNotificationsButton = findViewById(R.id.enableNotificationsBtn);
        if (notificationsEnabled) {
            enableNotificationsButton.setVisibility(View.GONE);
        } else {
            enableNotificationsButton.setVisibility(View.VISIBLE);
        }
    }

    private void maybeShowNotificationPrompt() {
        boolean notificationDummyShown = AppPreferences.isNotificationDummyShown(this);
        // Runs only when the prompt has not been shown, listener access is on and premium is
        // unlocked. The flag is saved before anything is shown, so the prompt happens at most once
        // even if a later step throws.
        if (!notificationDummyShown && PermissionHelper.isNotificationListenerEnabled(this) && PremiumSettings.isPremiumUnlocked(this)) {
            AppPreferences.setNotificationDummyShown(this, true);
            showActionCenterNotification();
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            notificationsEnabled = PermissionHelper.isNotificationListenerEnabled(activity);
            if (notificationsEnabled) {
                enableNotificationsButton.setVisibility(View.GONE);
            } else {
                enableNotificationsButton.setVisibility(View.VISIBLE);
            }

            // Opens the action center so the user sees it next to the notification just posted.
            drawer.openDrawer(Gravity.END);
        }
    }

    public void showActionCenterNotification() {
        // Tapping the notification opens LauncherActivity in a fresh task, clearing whatever task
        // was there.
        Intent actionCenterIntent = new Intent(getApplicationContext(), LauncherActivity.class);
        actionCenterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, actionCenterIntent, 0);
        Notification notification;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later a notification must name a channel, so the channel is created
        // first. Creating a channel whose id already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("wx_launcher_id", "UbX Launcher", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mChannel);

            notification = new Notification.Builder(activity)
                    .setContentTitle("Action XCenter")
                    .setContentText("This is your new Action XCenter.You can find your notifications here along with other useful shortcut tiles.")
                    .setSmallIcon(styleProvider.create().getActionCenterIcon())
                    .setContentIntent(pendingIntent)
                    .setChannelId("wx_launcher_id")
                    .build();
        } else {
            notification = new Notification.Builder(activity)
                    .setContentTitle("Action XCenter")
                    .setContentIntent(pendingIntent)
                    .setContentText("This is your new Action XCenter.You can find your notifications here along with other useful shortcut tiles.")
                    .setSmallIcon(styleProvider.create().getActionCenterIcon())
                    .build();
        }
        // The fixed id 2 means a repeated post replaces the earlier notification instead of adding
        // another.
        mNotificationManager.notify(2, notification);
    }

    private void clearAllNotifications() {
        // The store is cleared before reloading, so the list shows empty right away.
        PreferenceHelper.clearNotifications(this);
        reloadNotifications();
        Toast.makeText(this, "All notifications cleared", Toast.LENGTH_SHORT).show();
    }

    public void reloadNotifications() {
        notificationsMap = new HashMap<>();
        // Rebuilds the adapter and layout manager on every call, so the list scroll position
        // resets to the top each time.
        notificationsMap = PreferenceHelper.loadNotifications(this);
        notificationsAdapter = new NotificationGroupAdapter(notificationsMap, this);
        notificationsRV = findViewById(R.id.notifiactionsRV);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        notificationsRV.setLayoutManager(linearLayoutManager);
        notificationsRV.setAdapter(notificationsAdapter);
    }

    public void toggleActionCenter() {
        // A closed drawer gets a fresh button state and a reloaded list before opening, so stale
        // notifications are not shown.
        LauncherHelpers.vibrateIfEnabled(this);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        } else {
            updateNotificationButtons();
            reloadNotifications();
            drawer.openDrawer(Gravity.END);
        }
    }

    private void setupRecentAppsBackground() {
        recentAppsNavigation = findViewById(R.id.recentAppsNavigation);
        // The stored color string must be in a form Color.parseColor accepts, such as "#RRGGBB";
        // any other value throws IllegalArgumentException.
        recentAppsNavigation.setBackgroundColor(Color.parseColor(PreferenceHelper.getBackgroundColor(this)));
    }

    public void setupRecentApps() {
        // The column count comes from separate portrait and landscape preferences, read again on
        // each call.
        findViewById(R.id.recentAppsNavigation).setVisibility(View.VISIBLE);
        recentlyUsedAppsRV = findViewById(R.id.recentlyUsedApps);
        if (isPortrait()) {
            int recentColumns = PreferenceHelper.getRecentColumnsPortrait(this);
            GridLayoutManager layoutManager = new GridLayoutManager(this, recentColumns);
            recentlyUsedAppsRV.setLayoutManager(layoutManager);
        } else {
            int recentColumns = PreferenceHelper.getRecentColumnsLandscape(this);
            GridLayoutManager layoutManager = new GridLayoutManager(this, recentColumns);
            recentlyUsedAppsRV.setLayoutManager(layoutManager);
        }
        loadRecentApps();
    }

    public void loadRecentApps() {
        try {
            recentlyUsedAppsRV = findViewById(R.id.recentlyUsedApps);
            // Stored keys of recently used apps are turned into AppInfo2 entries by
            // LauncherHelpers. Any failure is printed and the previous adapter stays in place.
            ArrayList<AppInfo2> recentApps = LauncherHelpers.getAppInfosByUsage(PreferenceHelper.getRecentAppKeys(this), this);
            RecentAppsAdapter adapter = new RecentAppsAdapter(recentApps, this);
            recentlyUsedAppsRV.setAdapter(adapter);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void setupStartMenu() {
        startLayout = findViewById(R.id.startLayout);
        // The start menu layout is found first so later steps that check its visibility have it.
        loadApps();
    }

    private void setupClickListeners() {
        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                } catch (ActivityNotFoundException e) {
                    // A missing settings activity is logged rather than crashing the launcher.
                    DialogHelper.logException("exception", "" + e);
                }

            }
        });

        findViewById(R.id.power).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With device admin active the screen locks at once; otherwise admin is requested,
                // and onActivityResult locks the screen for request code 2 once admin is active.
                if (PermissionHelper.isDeviceAdminActive(activity)) {
                    lockScreen();
                } else {
                    PermissionHelper.requestDeviceAdmin(activity);
                }
            }
        });

        findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LauncherHelpers.vibrateIfEnabled(activity);
                // A tap opens the start menu when it is hidden and closes it when it is shown.
                toggleStartMenu();
            }
        });

        findViewById(R.id.fileManagerBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LauncherHelpers.vibrateIfEnabled(activity);
                startActivity(new Intent(getApplicationContext(), ThisPCActivity.class));
            }
        });

        findViewById(R.id.recyclebinBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LauncherHelpers.vibrateIfEnabled(activity);
                startActivity(new Intent(getApplicationContext(), RecycleBinActivity.class));
            }
        });

        findViewById(R.id.startBtn).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the click listener does not also
                // toggle the menu.
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                return true;
            }
        });

        findViewById(R.id.actionCenterBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleActionCenter();
            }
        });
    }

    private void setupSearchButton() {
        // startLayout is refreshed on each resume before the search button's visibility is set.
        initStartLayout();
        if (PreferenceHelper.isSearchEnabled(this)) {
            findViewById(R.id.searchAppsBtn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.searchAppsBtn).setVisibility(View.GONE);
        }
    }

    private void loadApps() {
        // A non-empty cached list is shown at once with the progress bar hidden. A null or empty
        // cache starts AppLoadTask, which is handed the progress bar.
        if (AppCache.getInstance().getCachedApps() != null && AppCache.getInstance().getCachedApps().size() > 0) {
            progressBar.setVisibility(View.GONE);
            populateApps(AppCache.getInstance().getCachedApps());
        } else {
            new AppLoadTask(getPackageManager(), this, progressBar).execute();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void populateApps(ArrayList<AppInfo2> apps) {
        // appList and apps are the same list, so sorting reorders the caller's list in place; that
        // may be the list held by AppCache.
        appList = apps;
        // Labels are compared in lower case. A raw compare would put "Zoom" before "apple" because
        // 'Z' is 90 and 'a' is 97; lowercasing puts "apple" first.
        Collections.sort(appList, new Comparator() {
            public int compareApps(AppInfo2 appInfo, AppInfo2 appInfo2) {
                return appInfo.label.toLowerCase().compareTo(appInfo2.label.toLowerCase());
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareApps((AppInfo2) o1, (AppInfo2) o2);
            }
        });


        appsRecyclerView = findViewById(R.id.appsRecyclerView);
        // Column count follows the orientation at the time the list is populated; showAllApps and
        // showCachedApps set it again on each opening.
        if (isPortrait()) {
            appsRecyclerView.setLayoutManager(new GridLayoutManager(activity, PreferenceHelper.getAppColumnsPortrait(this)));
        } else {
            appsRecyclerView.setLayoutManager(new GridLayoutManager(activity, PreferenceHelper.getAppColumnsLandscape(this)));
        }

        // Built from the full sorted list; search swaps in filtered adapters later and restores
        // one built from the same list.
        appsAdapter = new AppsAdapter(apps, this);
        AppPreferences.isStartMenuAppDrawerDefaultStyle(context);
        setupAppsAnimation();

        searchField = findViewById(R.id.searchAppsTitle);
        findViewById(R.id.searchAppsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving search: setText("My Apps") fires the text watcher, which filters by "my
                // apps". The full adapter and tiles are set right after it, so they win; reversing
                // these steps would leave the menu filtered.
                if (searchMode) {
                    searchMode = false;
                    searchField.setText("My Apps");
                    searchField.setClickable(false);
                    searchField.setFocusable(false);
                    searchField.setFocusableInTouchMode(false);
                    startLayout.requestFocus();
                    appsAdapter = new AppsAdapter(apps, activity);
                    appsRecyclerView.setAdapter(appsAdapter);
                    showTiles(appTiles);
                } else {
                    // Entering search: setText("") fires the watcher's blank branch, which shows
                    // the full lists before the user types anything.
                    searchMode = true;
                    searchField.setText("");
                    searchField.setHint("Search apps,tiles");
                    searchField.setClickable(true);
                    searchField.setFocusable(true);
                    searchField.setFocusableInTouchMode(true);
                    searchField.requestFocus();
                }
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence cs, int start, int before, int count) {
                // Blank or whitespace-only text, such as "   ", restores the full app list and
                // every tile.
                if (cs.equals("") || cs.toString().trim().length() == 0) {
                    appsAdapter = new AppsAdapter(apps, activity);
                    appsRecyclerView.setAdapter(appsAdapter);
                    showTiles(appTiles);
                } else {
                    ArrayList<AppInfo2> filteredAppInfos = new ArrayList<>();

                    // Case-insensitive substring match on labels against the apps list passed to
                    // populateApps. For example "ma" matches both "Maps" and "Gmail".
                    for (AppInfo2 appInfo2 : apps) {
                        if (appInfo2.label.toLowerCase().contains(cs.toString().toLowerCase())) {
                            filteredAppInfos.add(appInfo2);
                        }
                    }

                    appsAdapter = new AppsAdapter(filteredAppInfos, activity);
                    appsRecyclerView.setAdapter(appsAdapter);

                    // Tiles are filtered from appTiles as it stands at typing time, with the same
                    // query rule as the apps.
                    ArrayList<AppInfo> filteredTiles = new ArrayList<>();

                    for (AppInfo appInfo2 : appTiles) {
                        if (appInfo2.label.toLowerCase().contains(cs.toString().toLowerCase())) {
                            filteredTiles.add(appInfo2);
                        }
                    }
                    showTiles(filteredTiles);
                }
            }

            @Override
            public void afterTextChanged(Editable ae) {
            }

        });
    }

    /**
     * Translates the view from its x position to minus its width over 300 ms. fillAfter keeps the
     * end position, while visibility changes at once to GONE.
     */
    public void slidefromRightToLeft(View view) {
        TranslateAnimation animate;
        if (view.getHeight() == 0) {
            viewStub.getHeight();
            animate = new TranslateAnimation(view.getX(), -view.getWidth(), 0, 0);
        } else {
            animate = new TranslateAnimation(view.getX(), -view.getWidth(), 0, 0);
        }
        animate.setDuration(300);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    /**
     * Mirror of the method above: slides in from minus the view's width and sets VISIBLE at once.
     */
    public void slidefromLeftToRight(View view) {
        TranslateAnimation animate;
        if (view.getHeight() == 0) {
            viewStub.getHeight();
            animate = new TranslateAnimation(-view.getWidth(), view.getX(), 0, 0);
        } else {
            animate = new TranslateAnimation(-view.getWidth(), view.getX(), 0, 0);
        }
        animate.setDuration(300);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.VISIBLE);
    }

    // Non-premium users see an interstitial on every fourth opening, starting from the third
    public void recordStartMenuOpen() {
        if (!PremiumSettings.isPremiumUnlocked(activity)) {
            // The count is read before it is incremented. Since i % 4 == 0 and i >= 2 must both
            // hold, the ad loads when the stored count was 4, 8, 12 and so on, which is the fifth,
            // ninth and thirteenth opening; the i >= 2 test only excludes i = 0.
            int i = PreferenceHelper.getInt(activity, "opened_start_menu_count", 0);
            PreferenceHelper.setInt(activity, "opened_start_menu_count", i + 1);
            if (i >= 2) {
                if (i % 4 == 0) {
                    showInterstitialAd();
                }
            }
        }
    }

    private void showInterstitialAd() {
        // The listener is set before loadAd, so onAdLoaded can show the ad as soon as it arrives.
        // Each call replaces the earlier listener.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        interstitialAd.loadAd();
    }

    public void toggleStartMenu() {
        // A visible menu is closed; otherwise the opening is counted for ads and the menu is
        // rebuilt and shown.
        if (startLayout.getVisibility() == View.VISIBLE) {
            hideStartMenu();
        } else {
            recordStartMenuOpen();
            // The container consumes every touch. Touches that reach it outside the menu close the
            // menu.
            findViewById(R.id.startMenuContainer).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (startLayout.getVisibility() == View.VISIBLE) {
                        hideStartMenu();
                    }
                    return true;
                }
            });

            // The default drawer style rebuilds the adapter from AppCache; the other style reuses
            // the current adapter.
            if (AppPreferences.isStartMenuAppDrawerDefaultStyle(this)) {
                showCachedApps();
            } else {
                showAllApps();
            }

            // Tiles pinned since the last opening show now.
            appTiles = PreferenceHelper.getStartMenuApps(this);
            showTiles(appTiles);
            // The container is shown before startLayout so the outside-touch handler is active
            // once the menu appears.
            findViewById(R.id.startMenuContainer).setVisibility(View.VISIBLE);
            startLayout.setVisibility(View.VISIBLE);

            try {
                // GridLayoutManager extends LinearLayoutManager, so this cast also works for the
                // grid. When appsRecyclerView is still null, the call throws NullPointerException
                // and the catch does nothing thanks to its null check.
                LinearLayoutManager linearManager = ((LinearLayoutManager) appsRecyclerView.getLayoutManager());
                linearManager.scrollToPosition(savedScrollPosition);
                appsRecyclerView.setAdapter(appsAdapter);
                runLayoutAnimation(appsRecyclerView, R.anim.layout_animation_slide_from_bottom);

            } catch (Exception exception) {
                if (appsRecyclerView != null) {
                    GridLayoutManager gridManager = ((GridLayoutManager) appsRecyclerView.getLayoutManager());
                    gridManager.scrollToPosition(savedScrollPosition);
                    appsRecyclerView.setAdapter(appsAdapter);
                    runLayoutAnimation(appsRecyclerView, R.anim.layout_animation_slide_from_bottom);
                }
            }
            // Only set on the opening path; hideStartMenu clears it.
            startMenuOpen = true;
        }
    }

    // The tiles grid is four cells wide; each tile spans its own cells.
    private void showTiles(ArrayList<AppInfo> tiles) {
        // A new adapter and layout manager are made on each call. The adapter's span lookup lets a
        // tile cover more than one of the four cells.
        RecyclerView tilesRecyclerView = findViewById(R.id.tilesRecyclerView);
        TilesAdapter tilesAdapter = new TilesAdapter(tiles, this);
        GridLayoutManager tilesLayoutManager = new GridLayoutManager(activity, 4) {
            @Override
            public void setMeasuredDimension(Rect childrenBounds, int widthSpec, int heightSpec) {
                // The tiles take at most half of the start menu and scroll within it; the app
                // list keeps the rest.
                super.setMeasuredDimension(childrenBounds, widthSpec, View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightSpec) / 2, View.MeasureSpec.AT_MOST));
            }
        };
        tilesLayoutManager.setSpanSizeLookup(tilesAdapter.getSpanSizeLookup());
        tilesRecyclerView.setLayoutManager(tilesLayoutManager);
        tilesRecyclerView.setAdapter(tilesAdapter);
    }

    /**
     * Launches an app from the start menu, its app list or a tile: records the launch and closes
     * the menu.
     */
    public void launchFromStartMenu(String packageName) {
        // getLaunchIntentForPackage returns null for a package without a launcher activity; then a
        // toast shows and the menu stays open.
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Toast.makeText(activity, "There's an error while opening the app.Please refresh and try again.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The launch is recorded and the menu hidden before the app starts, so the menu is closed
        // when the user returns.
        PreferenceHelper.recordLaunch(activity, packageName);
        hideStartMenu();
        startActivity(intent);
    }

    private void setupAppsAnimation() {
        animating = true;
        Animation slideAnim = AnimationUtils.loadAnimation(this, R.anim.slide_right);
        if (LauncherHelpers.isStartMenuAnimationEnabled(context)) {
            slideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showAllApps();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // With start menu animations off, the list is shown at once.
            showAllApps();
        }

    }

    void showAllApps() {
        // Reuses appsAdapter as it stands, which can be a filtered adapter left from the last
        // search.
        appsRecyclerView = findViewById(R.id.appsRecyclerView);
        if (isPortrait()) {
            appsRecyclerView.setLayoutManager(new GridLayoutManager(activity, PreferenceHelper.getAppColumnsPortrait(this)));
        } else {
            appsRecyclerView.setLayoutManager(new GridLayoutManager(activity, PreferenceHelper.getAppColumnsLandscape(this)));
        }
        appsRecyclerView.setAdapter(appsAdapter);
    }

    void showCachedApps() {
        appsRecyclerView = findViewById(R.id.appsRecyclerView);
        if (isPortrait()) {
            appsRecyclerView.setLayoutManager(new GridLayoutManager(activity, PreferenceHelper.getAppColumnsPortrait(this)));
        } else {
            appsRecyclerView.setLayoutManager(new GridLayoutManager(activity, PreferenceHelper.getAppColumnsLandscape(this)));
        }

        // With a null cache the current adapter is kept, so the list is never set to a missing
        // adapter.
        if (AppCache.getInstance().getCachedApps() != null) {
            appsAdapter = new AppsAdapter(AppCache.getInstance().getCachedApps(), this);
        }
        appsRecyclerView.setAdapter(appsAdapter);
    }

    public void hideStartMenu() {
        // Acts only on a visible menu: saves the scroll position, plays the fall-down animation,
        // then hides the layout and its container. The open flag is cleared in every case.
        if (startLayout.getVisibility() == View.VISIBLE) {
            if (appsRecyclerView != null) {
                try {
                    // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION,
                    // which is -1, when no item is fully visible.
                    savedScrollPosition = ((LinearLayoutManager) appsRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                } catch (Exception ex) {
                    savedScrollPosition = ((GridLayoutManager) appsRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                }
                runLayoutAnimation(appsRecyclerView, R.anim.layout_animation_fall_down);
                startLayout.setVisibility(View.GONE);
            }
            findViewById(R.id.startMenuContainer).setVisibility(View.GONE);
        }
        startMenuOpen = false;
    }

    // Plays the given layout animation only when start menu animations are enabled
    private void runLayoutAnimation(RecyclerView recyclerView, Integer animationRes) {
        // Does nothing when start menu animations are off. notifyDataSetChanged forces a fresh
        // layout, which is what lets the scheduled layout animation play; a null adapter throws
        // and is printed.
        if (LauncherHelpers.isStartMenuAnimationEnabled(context)) {
            recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), animationRes));
            try {
                recyclerView.getAdapter().notifyDataSetChanged();
                recyclerView.scheduleLayoutAnimation();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    private boolean isPortrait() {
        // Square or undefined orientations count as landscape here.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public void toggleAutoRotation() {
        try {
            // 1 means auto-rotate is on, so this flips it. A missing setting is treated as off and
            // rotation is turned on.
            if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
                // The tiles are rebound so any tile showing the rotation state redraws.
                actionTilesAdapter.notifyDataSetChanged();
                LauncherActivity.setAutoRotation(this, false);
            } else {
                LauncherActivity.setAutoRotation(this, true);
                actionTilesAdapter.notifyDataSetChanged();
            }
        } catch (Settings.SettingNotFoundException e) {
            LauncherActivity.setAutoRotation(this, true);
            actionTilesAdapter.notifyDataSetChanged();
        }

    }

    public void ensureWriteSettings() {
        // Entry point that passes this activity as the one which will receive the permission
        // answer.
        requestWriteSettings(this);
    }

    public void requestWriteSettings(Activity activity) {
        // From Marshmallow on, write access is granted on a system settings screen. With access
        // already granted, rotation is toggled at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(activity)) {
                toggleAutoRotation();
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The package: URI opens the settings page for this launcher itself; the answer
                // arrives in onActivityResult under 822.
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 822);
            }
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
            toggleAutoRotation();
        } else {
            // Before Marshmallow, the runtime request is answered in onRequestPermissionsResult
            // under 822.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_SETTINGS}, 822);
        }
    }

    private void initStartLayout() {
        // Refreshes the field from the layout on each resume.
        startLayout = findViewById(R.id.startLayout);
    }

    public void closeMenus() {
        // hideStartMenu also hides the touch catcher around the menu and clears startMenuOpen.
        if (startLayout.getVisibility() == View.VISIBLE) {
            hideStartMenu();
        }
        // calendarContainer is assigned in setupClockAndCalendar, which runs on every resume.
        if (calendarContainer.getVisibility() == View.VISIBLE) {
            calendarContainer.setVisibility(View.GONE);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The action center is the drawer at the END edge; the recent-apps drawer is not closed
        // here.
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        }
    }

    private void setupSoundAndBatteryIcons() {
        setupSystemIconClicks();

        // Only built here; onResume registers it and onDestroy unregisters it.
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                // A missing EXTRA_PLUGGED gives -1, which matches no power source, so the normal
                // battery icon is shown.
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                // BATTERY_PLUGGED_WIRELESS exists only from API 17, so older versions check AC and
                // USB alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                        DialogHelper.loadIconResource(BaseActivity.this.context, styleProvider.create().getBatteryChargingIcon(), batteryIntentIcon);
                    } else {
                        DialogHelper.loadIconResource(BaseActivity.this.context, styleProvider.create().getBatteryIcon(), batteryIntentIcon);
                    }
                } else {
                    if (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                        DialogHelper.loadIconResource(BaseActivity.this.context, styleProvider.create().getBatteryChargingIcon(), batteryIntentIcon);
                    } else {
                        DialogHelper.loadIconResource(BaseActivity.this.context, styleProvider.create().getBatteryIcon(), batteryIntentIcon);
                    }
                }
            }
        };
    }

    private void setupSystemIconClicks() {

        // Both icons are kept in fields because the battery receiver swaps the battery icon later.
        soundIntentIcon = findViewById(R.id.soundIntent);
        batteryIntentIcon = findViewById(R.id.batteryIntent);

        soundIntentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // FLAG_ACTIVITY_NEW_TASK starts the sound settings in their own task; a device
                    // without that screen only logs.
                    Intent intent = new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    DialogHelper.logException("exception", "" + e);
                }
            }
        });

        batteryIntentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // ACTION_BATTERY_SAVER_SETTINGS needs API 22; on older versions the tap does
                    // nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_BATTERY_SAVER_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    DialogHelper.logException("exception", "" + e);
                }
            }
        });
    }

    private void loadIcons() {
        // Taskbar icons are reloaded from the current style on each resume, so a style change
        // shows on return.
        DialogHelper.loadIconResource(this, styleProvider.create().getPowerIcon(), (ImageView) findViewById(R.id.power));
        DialogHelper.loadIconResource(this, styleProvider.create().getSettingsIcon(), (ImageView) findViewById(R.id.settings));
        DialogHelper.loadIconResource(this, styleProvider.create().getHomeIcon(), (ImageView) findViewById(R.id.startBtn));
        DialogHelper.loadIconResource(this, styleProvider.create().getActionCenterIcon(), (ImageView) findViewById(R.id.actionCenterBtn));
        DialogHelper.loadIconResource(this, styleProvider.create().getSoundIcon(), (ImageView) findViewById(R.id.soundIntent));
        DialogHelper.loadIconResource(this, styleProvider.create().getBatteryIcon(), (ImageView) findViewById(R.id.batteryIntent));

        // Screen density is passed so the style helpers can size padding and margins for this
        // display.
        float density = getResources().getDisplayMetrics().density;

        // Padding goes to twelve views, from the start button through the battery icon.
        styleProvider.create().applyTaskbarIconPadding(density, findViewById(R.id.startBtn), findViewById(R.id.fileManagerBtn), findViewById(R.id.recyclebinBtn),
                findViewById(R.id.pinnedIntent1), findViewById(R.id.pinnedIntent2), findViewById(R.id.pinnedIntent3),
                findViewById(R.id.pinnedIntent4), findViewById(R.id.pinnedIntent5), findViewById(R.id.pinnedIntent6),
                findViewById(R.id.actionCenterBtn), findViewById(R.id.soundIntent), findViewById(R.id.batteryIntent));
        // Margins go to eleven views; the battery icon is left out of this list.
        styleProvider.create().applyTaskbarIconMargin(density, findViewById(R.id.startBtn), findViewById(R.id.fileManagerBtn), findViewById(R.id.recyclebinBtn),
                findViewById(R.id.pinnedIntent1), findViewById(R.id.pinnedIntent2), findViewById(R.id.pinnedIntent3),
                findViewById(R.id.pinnedIntent4), findViewById(R.id.pinnedIntent5), findViewById(R.id.pinnedIntent6),
                findViewById(R.id.actionCenterBtn), findViewById(R.id.soundIntent));
    }

    private void showBottomBar() {
        // The bar is made visible on each resume.
        findViewById(R.id.bottombar).setVisibility(View.VISIBLE);
    }

    private void setupClockAndCalendar() {
        // TextClock needs API 17, so older versions keep the clock's layout format.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            boolean showClockSeconds = AppPreferences.isTaskbarClockSecondsShown(context);
            if (showClockSeconds) {
                TextClock digitalClock = findViewById(R.id.simpleTextClock);
                // Both patterns are set, so it applies whether the device uses 12- or 24-hour
                // time. Letter k counts hours 1 to 24, so five past midnight reads 24:05.
                digitalClock.setFormat12Hour("kk:mm:ss");
                digitalClock.setFormat24Hour("kk:mm:ss");
            } else {
                TextClock digitalClock = findViewById(R.id.simpleTextClock);
                // Without seconds the same 1 to 24 hour pattern is used, giving hours and minutes
                // only.
                digitalClock.setFormat12Hour("kk:mm");
                digitalClock.setFormat24Hour("kk:mm");
            }

        }

        dateText = findViewById(R.id.dateText);
        calendarView = findViewById(R.id.customCalender);
        calendarContainer = findViewById(R.id.calenderView);
        // The calendar container's background follows the current style.
        emptyHook2();

        calendarContainer.setBackgroundColor(styleProvider.create().getBackgroundColor());

        dateTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A tap on the date area toggles the calendar panel; closeMenus and
                    // onBackPressed also hide it.
                    if (calendarContainer.getVisibility() == View.VISIBLE) {
                        calendarContainer.setVisibility(View.GONE);
                    } else {
                        calendarContainer.setVisibility(View.VISIBLE);
                    }
                } catch (ActivityNotFoundException e) {
                    DialogHelper.logException("exception", "" + e);
                }
            }
        });

    }

    public void setupPinnedIcons() {
        // Each of the six slots is shown or hidden by its own preference. An enabled slot shows
        // either a built-in action, when its stored value is "default", or the stored app.
        // Long-press listeners are attached to all six slots, even hidden ones.
        pinnedIcon1 = findViewById(R.id.pinnedIntent1);
        pinnedIcon2 = findViewById(R.id.pinnedIntent2);
        pinnedIcon3 = findViewById(R.id.pinnedIntent3);
        pinnedIcon4 = findViewById(R.id.pinnedIntent4);
        pinnedIcon5 = findViewById(R.id.pinnedIntent5);
        pinnedIcon6 = findViewById(R.id.pinnedIntent6);
        int shortcutPadding = ColorHelper.dpToPx(this, 5);


        boolean isPinnedApp1Enabled = AppPreferences.isPinnedApp1Enabled(this.getApplicationContext());
        boolean isPinnedApp2Enabled = AppPreferences.isPinnedApp2Enabled(this.getApplicationContext());
        boolean isPinnedApp3Enabled = AppPreferences.isPinnedApp3Enabled(this.getApplicationContext());
        boolean isPinnedApp4Enabled = AppPreferences.isPinnedApp4Enabled(this.getApplicationContext());
        boolean isPinnedApp5Enabled = AppPreferences.isPinnedApp5Enabled(this.getApplicationContext());
        boolean isPinnedApp6Enabled = AppPreferences.isPinnedApp6Enabled(this.getApplicationContext());

        if (isPinnedApp1Enabled) {
            pinnedIcon1.setVisibility(View.VISIBLE);
            // The default slot 1 shows the message glyph and opens the default SMS app named by
            // the secure setting sms_default_application.
            if (AppPreferences.getPinnedApp1(activity).equals("default")) {
                DialogHelper.loadIconResource(context, styleProvider.create().getMessageIcon(), pinnedIcon1);
                padIcon(pinnedIcon1);
                pinnedIcon1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String defaultSms = Settings.Secure.getString(getContentResolver(), "sms_default_application");
                        Intent smsIntent = getPackageManager().getLaunchIntentForPackage(defaultSms);

                        // Two failure cases get the same toast: no launch intent for the SMS
                        // package, or a launch intent no activity resolves.
                        if (smsIntent != null) {
                            if (smsIntent.resolveActivity(context.getPackageManager()) != null) {
                                startActivity(smsIntent);
                            } else {
                                Toast.makeText(context, "It seems there's an error with mapping your sms app.You can change the default app from UbX Launcher Settings", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, "It seems there's an error with mapping your sms app.You can change the default app from UbX Launcher Settings", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                // Kept in the field, so the click below reads whatever slot 1 holds at click time.
                pinnedPackage1 = AppPreferences.getPinnedApp1(activity);
                try {
                    // A package that is no longer installed throws NameNotFoundException; the icon
                    // is then left as it was, but the click handler is still attached.
                    PackageInfo pinnedInfo = this.getPackageManager().getPackageInfo(pinnedPackage1, PackageManager.GET_META_DATA);
                    Drawable appIcon = pinnedInfo.applicationInfo.loadIcon(this.getPackageManager());
                    DialogHelper.loadIconDrawable(context, appIcon, pinnedIcon1);
                    // setColorFilter(int) uses SRC_ATOP, so a transparent color leaves the app
                    // icon's own colors and replaces any white tint set by unpinning.
                    pinnedIcon1.setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
                    padIconSmall(pinnedIcon1);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                pinnedIcon1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A package that can't be launched makes startActivity throw, and the
                            // catch skips recordLaunch, so only started apps are counted.
                            Intent pinnedIntent = getPackageManager().getLaunchIntentForPackage(pinnedPackage1);
                            startActivity(pinnedIntent);
                            PreferenceHelper.recordLaunch(context, pinnedPackage1);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
            }
        } else {
            pinnedIcon1.setVisibility(View.GONE);
        }

        if (isPinnedApp2Enabled) {
            pinnedIcon2.setVisibility(View.VISIBLE);
            // The default slot 2 shows the internet glyph and opens about:blank with ACTION_VIEW,
            // which goes to a browser; with no handler a toast points to settings.
            if (AppPreferences.getPinnedApp2(activity).equals("default")) {
                DialogHelper.loadIconResource(context, styleProvider.create().getInternetIcon(), pinnedIcon2);
                padIcon(pinnedIcon2);
                pinnedIcon2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("about:blank"));
                            startActivity(browserIntent);
                        } catch (Exception ex) {
                            Toast.makeText(context, "Please change the pinned shortcut from the launcher settings.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                // A final local shadows the field, so this handler keeps the package read during
                // setup until the next refresh.
                final String pinnedPackage2 = AppPreferences.getPinnedApp2(activity);
                try {
                    PackageInfo pinnedInfo = this.getPackageManager().getPackageInfo(pinnedPackage2, PackageManager.GET_META_DATA);

                    Drawable appIcon = pinnedInfo.applicationInfo.loadIcon(this.getPackageManager());
                    DialogHelper.loadIconDrawable(context, appIcon, pinnedIcon2);
                    pinnedIcon2.setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
                    padIconSmall(pinnedIcon2);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                pinnedIcon2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent pinnedIntent = getPackageManager().getLaunchIntentForPackage(pinnedPackage2);
                            startActivity(pinnedIntent);
                            PreferenceHelper.recordLaunch(context, pinnedPackage2);
                        } catch (Exception exception) {
                            Toast.makeText(context, "Please change the pinned shortcut from the launcher settings.", Toast.LENGTH_SHORT).show();
                            exception.printStackTrace();
                        }

                    }
                });
            }
        } else {
            pinnedIcon2.setVisibility(View.GONE);

        }

        if (isPinnedApp3Enabled) {
            pinnedIcon3.setVisibility(View.VISIBLE);
            if (AppPreferences.getPinnedApp3(activity).equals("default")) {
                // The default slot 3 shows the call glyph and opens the dialer with no number.
                DialogHelper.loadIconResource(context, styleProvider.create().getCallIcon(), pinnedIcon3);
                padIcon(pinnedIcon3);
                pinnedIcon3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                            startActivity(dialIntent);
                        } catch (Exception exception) {
                            Toast.makeText(context, "Please change the pinned shortcut from the launcher settings.", Toast.LENGTH_SHORT).show();
                            exception.printStackTrace();
                        }
                    }
                });
            } else {
                final String pinnedPackage3 = AppPreferences.getPinnedApp3(activity);
                try {
                    PackageInfo pinnedInfo = this.getPackageManager().getPackageInfo(pinnedPackage3, PackageManager.GET_META_DATA);

                    Drawable appIcon = pinnedInfo.applicationInfo.loadIcon(this.getPackageManager());

                    DialogHelper.loadIconDrawable(context, appIcon, pinnedIcon3);
                    pinnedIcon3.setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
                    padIconSmall(pinnedIcon3);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                pinnedIcon3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent pinnedIntent = getPackageManager().getLaunchIntentForPackage(pinnedPackage3);
                            startActivity(pinnedIntent);
                            PreferenceHelper.recordLaunch(context, pinnedPackage3);
                        } catch (Exception exception) {
                            Toast.makeText(context, "Please change the pinned shortcut from the launcher settings.", Toast.LENGTH_SHORT).show();
                            exception.printStackTrace();
                        }
                    }
                });
            }
        } else {
            pinnedIcon3.setVisibility(View.GONE);
        }

        if (isPinnedApp4Enabled) {
            pinnedIcon4.setVisibility(View.VISIBLE);
            if (AppPreferences.getPinnedApp4(activity).equals("default")) {
                // The default slot 4 shows the contacts glyph but opens the dialer prefilled with
                // "+" through a tel: URI; slots 5 and 6 do the same.
                DialogHelper.loadIconResource(context, styleProvider.create().getContactsIcon(), pinnedIcon4);
                padIcon(pinnedIcon4);
                pinnedIcon4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent i = new Intent(Intent.ACTION_DIAL);
                            // The "+" is handed to the dialer as the starting digits of the
                            // number.
                            i.setData(Uri.parse("tel:" + "+"));
                            startActivity(i);
                        } catch (Exception exception) {
                            Toast.makeText(context, "It seems there's an error with mapping your dialer app.You can change the default app from UbX Launcher Settings", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                final String pinnedPackage4 = AppPreferences.getPinnedApp4(activity);
                try {
                    PackageInfo pinnedInfo = this.getPackageManager().getPackageInfo(pinnedPackage4, PackageManager.GET_META_DATA);
                    Drawable appIcon = pinnedInfo.applicationInfo.loadIcon(this.getPackageManager());

                    DialogHelper.loadIconDrawable(context, appIcon, pinnedIcon4);
                    pinnedIcon4.setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
                    padIconSmall(pinnedIcon4);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                pinnedIcon4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent pinnedIntent = getPackageManager().getLaunchIntentForPackage(pinnedPackage4);
                            startActivity(pinnedIntent);
                            PreferenceHelper.recordLaunch(context, pinnedPackage4);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
            }
        } else {
            pinnedIcon4.setVisibility(View.GONE);
        }

        if (isPinnedApp5Enabled) {
            pinnedIcon5.setVisibility(View.VISIBLE);
            if (AppPreferences.getPinnedApp5(activity).equals("default")) {
                DialogHelper.loadIconResource(context, styleProvider.create().getContactsIcon(), pinnedIcon5);
                padIcon(pinnedIcon5);
                pinnedIcon5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent i = new Intent(Intent.ACTION_DIAL);
                            i.setData(Uri.parse("tel:" + "+"));
                            startActivity(i);
                        } catch (Exception exception) {
                            Toast.makeText(context, "It seems there's an error with mapping your dialer app.You can change the default app from UbX Launcher Settings", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                final String pinnedPackage5 = AppPreferences.getPinnedApp5(activity);
                try {
                    PackageInfo pinnedInfo = this.getPackageManager().getPackageInfo(pinnedPackage5, PackageManager.GET_META_DATA);
                    Drawable appIcon = pinnedInfo.applicationInfo.loadIcon(this.getPackageManager());

                    DialogHelper.loadIconDrawable(context, appIcon, pinnedIcon5);
                    pinnedIcon5.setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
                    padIconSmall(pinnedIcon5);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                pinnedIcon5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent pinnedIntent = getPackageManager().getLaunchIntentForPackage(pinnedPackage5);
                            startActivity(pinnedIntent);
                            PreferenceHelper.recordLaunch(context, pinnedPackage5);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
            }
        } else {
            pinnedIcon5.setVisibility(View.GONE);
        }

        if (isPinnedApp6Enabled) {
            pinnedIcon6.setVisibility(View.VISIBLE);
            if (AppPreferences.getPinnedApp6(activity).equals("default")) {
                DialogHelper.loadIconResource(context, styleProvider.create().getContactsIcon(), pinnedIcon6);
                padIcon(pinnedIcon6);
                pinnedIcon6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent i = new Intent(Intent.ACTION_DIAL);
                            i.setData(Uri.parse("tel:" + "+"));
                            startActivity(i);
                        } catch (Exception exception) {
                            Toast.makeText(context, "It seems there's an error with mapping your dialer app.You can change the default app from UbX Launcher Settings", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                final String pinnedPackage6 = AppPreferences.getPinnedApp6(activity);
                try {
                    PackageInfo pinnedInfo = this.getPackageManager().getPackageInfo(pinnedPackage6, PackageManager.GET_META_DATA);
                    Drawable appIcon = pinnedInfo.applicationInfo.loadIcon(this.getPackageManager());

                    DialogHelper.loadIconDrawable(context, appIcon, pinnedIcon6);
                    pinnedIcon6.setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
                    padIconSmall(pinnedIcon6);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                pinnedIcon6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent pinnedIntent = getPackageManager().getLaunchIntentForPackage(pinnedPackage6);
                            startActivity(pinnedIntent);
                            PreferenceHelper.recordLaunch(context, pinnedPackage6);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
            }
        } else {
            pinnedIcon6.setVisibility(View.GONE);
        }

        pinnedIcon1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only a real pinned package is copied to the field, so the uninstall button below
                // targets the app now in slot 1.
                if (!AppPreferences.getPinnedApp1(activity).equals("default")) {
                    pinnedPackage1 = AppPreferences.getPinnedApp1(activity);
                }
                pinnedOptionsDialog = new Dialog(context);
                pinnedOptionsDialog.setContentView(R.layout.pinned_app_options);
                // A default slot has no app to unpin or uninstall, so those two options are hidden
                // and a tip is shown instead.
                if (AppPreferences.getPinnedApp1(activity).equals("default")) {
                    pinnedOptionsDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);
                    pinnedOptionsDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);
                    pinnedOptionsDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);
                }
                pinnedOptionsDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinnedOptionsDialog.dismiss();
                        // The context is this activity, so the cast holds; the uninstall itself is
                        // left to LauncherHelpers.
                        LauncherHelpers.uninstallPackage((Activity) context, pinnedPackage1);
                    }
                });

                pinnedOptionsDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinnedOptionsDialog.dismiss();
                        // Unpinning stores "default" and then swaps the icon, white tint, 8 dp
                        // padding and click action in place, so the taskbar changes without
                        // waiting for the next resume.
                        AppPreferences.setPinnedApp1(context, "default");
                        DialogHelper.loadIconResource(context, styleProvider.create().getMessageIcon(), pinnedIcon1);
                        pinnedIcon1.setColorFilter(ContextCompat.getColor(context, R.color.white));
                        pinnedIcon1.setPadding(ColorHelper.dpToPx(activity, 8), ColorHelper.dpToPx(activity, 8), ColorHelper.dpToPx(activity, 8), ColorHelper.dpToPx(activity, 8));
                        pinnedIcon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String defaultSms = Settings.Secure.getString(getContentResolver(), "sms_default_application");
                                Intent smsIntent = getPackageManager().getLaunchIntentForPackage(defaultSms);


                                if (smsIntent != null) {
                                    if (smsIntent.resolveActivity(context.getPackageManager()) != null) {
                                        startActivity(smsIntent);
                                    } else {
                                        Toast.makeText(context, "It seems there's an error with mapping your sms app.You can change the default app from UbX Launcher Settings", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(context, "It seems there's an error with mapping your sms app.You can change the default app from UbX Launcher Settings", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
                // The dialog is positioned and shown by showPinnedDialog.
                showPinnedDialog(pinnedOptionsDialog);
                return true;
            }
        });

        pinnedIcon2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!AppPreferences.getPinnedApp2(activity).equals("default")) {
                    pinnedPackage2 = AppPreferences.getPinnedApp2(activity);
                }
                pinnedOptionsDialog = new Dialog(context);
                pinnedOptionsDialog.setContentView(R.layout.pinned_app_options);
                if (AppPreferences.getPinnedApp2(activity).equals("default")) {
                    pinnedOptionsDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);
                    pinnedOptionsDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);
                    pinnedOptionsDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);
                }
                pinnedOptionsDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinnedOptionsDialog.dismiss();
                        LauncherHelpers.uninstallPackage((Activity) context, pinnedPackage2);
                    }
                });

                pinnedOptionsDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinnedOptionsDialog.dismiss();
                        // Slot 2 returns to the internet glyph and the about:blank browser action.
                        AppPreferences.setPinnedApp2(context, "default");
                        DialogHelper.loadIconResource(context, styleProvider.create().getInternetIcon(), pinnedIcon2);
                        pinnedIcon2.setColorFilter(ContextCompat.getColor(context, R.color.white));
                        pinnedIcon2.setPadding(ColorHelper.dpToPx(activity, 8), ColorHelper.dpToPx(activity, 8), ColorHelper.dpToPx(activity, 8), ColorHelper.dpToPx(activity, 8));
                        pinnedIcon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("about:blank"));
                                    startActivity(browserIntent);
                                } catch (Exception ex) {
                                    Toast.makeText(context, "Please change the pinned shortcut from the launcher settings.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
                showPinnedDialog(pinnedOptionsDialog);
                return true;
            }
        });

        pinnedIcon3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!AppPreferences.getPinnedApp3(activity).equals("default")) {
                    pinnedPackage3 = AppPreferences.getPinnedApp3(activity);
                }
                pinnedOptionsDialog = new Dialog(context);
                pinnedOptionsDialog.setContentView(R.layout.pinned_app_options);
                if (AppPreferences.getPinnedApp3(activity).equals("default")) {
                    pinnedOptionsDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);
                    pinnedOptionsDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);
                    pinnedOptionsDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);
                }
                pinnedOptionsDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinnedOptionsDialog.dismiss();
                        LauncherHelpers.uninstallPackage((Activity) context, pinnedPackage3);
                    }
                });

                pinnedOptionsDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinnedOptionsDialog.dismiss();
                        // Slot 3 returns to the call glyph and the empty dialer.
                        AppPreferences.setPinnedApp3(context, "default");
                        DialogHelper.loadIconResource(context, styleProvider.create().getCallIcon(), pinnedIcon3);
                        pinnedIcon3.setColorFilter(ContextCompat.getColor(context, R.color.white));
                        pinnedIcon3.setPadding(ColorHelper.dpToPx(activity, 8), ColorHelper.dpToPx(activity, 8), ColorHelper.dpToPx(activity, 8), ColorHelper.dpToPx(activity, 8));
                        pinnedIcon3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                                    startActivity(dialIntent);
                                } catch (Exception exception) {
                                    Toast.makeText(context, "It seems there's an error with mapping your calling app.You can change the default app from UbX Launcher Settings", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
                showPinnedDialog(pinnedOptionsDialog);
                return true;
            }
        });

        pinnedIcon4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!AppPreferences.getPinnedApp4(activity).equals("default")) {
                    pinnedPackage3 = AppPreferences.getPinnedApp4(activity);
                }
                pinnedOptionsDialog = new Dialog(context);
                pinnedOptionsDialog.setContentView(R.layout.pinned_app_options);
                if (AppPreferences.getPinnedApp4(activity).equals("default")) {
                    pinnedOptionsDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);
                    pinnedOptionsDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);
                    pinnedOptionsDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);
                }
                pinnedOptionsDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinnedOptionsDialog.dismiss();
                        LauncherHelpers.uninstallPackage((Activity) context, pinnedPackage3);
                    }
                });

                pinnedOptionsDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinnedOptionsDialog.dismiss();
                        // Slot 4 returns to the contacts glyph and the dialer with "+".
                        AppPreferences.setPinnedApp4(context, "default");
                        DialogHelper.loadIconResource(context, styleProvider.create().getContactsIcon(), pinnedIcon4);
                        pinnedIcon4.setColorFilter(ContextCompat.getColor(context, R.color.white));
                        // Padding here is 5 dp left and top and 8 dp right and bottom, unlike the
                        // 8 dp on every side that padIcon gives on the next refresh.
                        pinnedIcon4.setPadding(ColorHelper.dpToPx(activity, 5), ColorHelper.dpToPx(activity, 5), ColorHelper.dpToPx(activity, 8), ColorHelper.dpToPx(activity, 8));
                        pinnedIcon4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent i = new Intent(Intent.ACTION_DIAL);
                                    i.setData(Uri.parse("tel:" + "+"));
                                    startActivity(i);
                                } catch (Exception exception) {
                                    Toast.makeText(context, "It seems there's an error with mapping your dialer app.You can change the default app from UbX Launcher Settings", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
                showPinnedDialog(pinnedOptionsDialog);
                return true;
            }
        });

        pinnedIcon5.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!AppPreferences.getPinnedApp5(activity).equals("default")) {
                    pinnedPackage3 = AppPreferences.getPinnedApp5(activity);
                }
                pinnedOptionsDialog = new Dialog(context);
                pinnedOptionsDialog.setContentView(R.layout.pinned_app_options);
                if (AppPreferences.getPinnedApp5(activity).equals("default")) {
                    pinnedOptionsDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);
                    pinnedOptionsDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);
                    pinnedOptionsDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);
                }
                pinnedOptionsDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinnedOptionsDialog.dismiss();
                        LauncherHelpers.uninstallPackage((Activity) context, pinnedPackage3);
                    }
                });

                pinnedOptionsDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinnedOptionsDialog.dismiss();
                        // Slot 5 returns to the contacts glyph and the dialer with "+".
                        AppPreferences.setPinnedApp5(context, "default");
                        DialogHelper.loadIconResource(context, styleProvider.create().getContactsIcon(), pinnedIcon5);
                        pinnedIcon5.setColorFilter(ContextCompat.getColor(context, R.color.white));
                        pinnedIcon5.setPadding(ColorHelper.dpToPx(activity, 5), ColorHelper.dpToPx(activity, 5), ColorHelper.dpToPx(activity, 8), ColorHelper.dpToPx(activity, 8));
                        pinnedIcon5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent i = new Intent(Intent.ACTION_DIAL);
                                    i.setData(Uri.parse("tel:" + "+"));
                                    startActivity(i);
                                } catch (Exception exception) {
                                    Toast.makeText(context, "It seems there's an error with mapping your dialer app.You can change the default app from UbX Launcher Settings", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
                showPinnedDialog(pinnedOptionsDialog);
                return true;
            }
        });

        pinnedIcon6.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!AppPreferences.getPinnedApp6(activity).equals("default")) {
                    pinnedPackage3 = AppPreferences.getPinnedApp6(activity);
                }
                pinnedOptionsDialog = new Dialog(context);
                pinnedOptionsDialog.setContentView(R.layout.pinned_app_options);
                if (AppPreferences.getPinnedApp6(activity).equals("default")) {
                    pinnedOptionsDialog.findViewById(R.id.unpinFromStartMenu).setVisibility(View.GONE);
                    pinnedOptionsDialog.findViewById(R.id.tipView).setVisibility(View.VISIBLE);
                    pinnedOptionsDialog.findViewById(R.id.uninstallApp).setVisibility(View.GONE);
                }
                pinnedOptionsDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinnedOptionsDialog.dismiss();
                        LauncherHelpers.uninstallPackage((Activity) context, pinnedPackage3);
                    }
                });

                pinnedOptionsDialog.findViewById(R.id.unpinFromStartMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinnedOptionsDialog.dismiss();
                        // Slot 6 returns to the contacts glyph and the dialer with "+".
                        AppPreferences.setPinnedApp6(context, "default");
                        DialogHelper.loadIconResource(context, styleProvider.create().getContactsIcon(), pinnedIcon6);
                        pinnedIcon6.setColorFilter(ContextCompat.getColor(context, R.color.white));
                        pinnedIcon6.setPadding(ColorHelper.dpToPx(activity, 5), ColorHelper.dpToPx(activity, 5), ColorHelper.dpToPx(activity, 8), ColorHelper.dpToPx(activity, 8));
                        pinnedIcon6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent i = new Intent(Intent.ACTION_DIAL);
                                    i.setData(Uri.parse("tel:" + "+"));
                                    startActivity(i);
                                } catch (Exception exception) {
                                    Toast.makeText(context, "It seems there's an error with mapping your dialer app.You can change the default app from UbX Launcher Settings", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
                showPinnedDialog(pinnedOptionsDialog);
                return true;
            }
        });
    }

    void padIcon(ImageView imageView) {
        // 8 dp on all sides, used for the built-in glyphs; app icons get the 5 dp of padIconSmall.
        int padding = ColorHelper.dpToPx(this, 8);
        imageView.setPadding(padding, padding, padding, padding);
    }

    void padIconSmall(ImageView imageView) {
        int padding = ColorHelper.dpToPx(this, 5);
        imageView.setPadding(padding, padding, padding, padding);
    }

    private void showPinnedDialog(Dialog dialog) {
        // Window attributes are edited before the dialog is shown so it opens at its final spot.
        final WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

        dialog.setCanceledOnTouchOutside(true);
        // x is 50 pixels in from the start edge. y is the bottom bar's scroll offset negated,
        // which is 0 while the bar is not scrolled.
        wmlp.x = 50;   //x position
        wmlp.y = -findViewById(R.id.bottombar).getScrollY();   //y position

        dialog.getWindow().setAttributes(wmlp);
        // Kept unfocusable while showing so the dialog takes over the activity's system UI flags
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // Skipped while the activity is finishing, since its window may already be going away.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
            // Gravity is set after show so the x and y offsets count from the bottom-start corner.
            dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.START);
            // The dialog copies the activity's system UI flags, so hidden bars stay hidden while
            // it is open.
            dialog.getWindow().getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
            // Cleared after show so the dialog can take touches and focus.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public void lockScreen() {
        // An open menu (the power button lives in it) is closed before the screen locks; a closed
        // one stays closed.
        hideStartMenu();
        // lockNow needs an active device admin; each caller here checks that before calling.
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (devicePolicyManager != null) {
            devicePolicyManager.lockNow();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setContentView(int layoutResID) {
        // A subclass layout is inflated into viewStub and added so it fills it. Each call appends
        // another child instead of replacing, and calls made while viewStub is null are ignored.
        if (viewStub != null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View stubView = inflater.inflate(layoutResID, viewStub, false);
            viewStub.addView(stubView, layoutParams);
        }
    }

    @Override
    public void setContentView(View view) {
        if (viewStub != null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The given view is added to viewStub filling it; nothing happens while viewStub is
            // null.
            viewStub.addView(view, layoutParams);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (viewStub != null) {
            // The caller's layout params are used as given.
            viewStub.addView(view, params);
        }
    }

    private void emptyHook1() {
    }

    private void emptyHook2() {
    }
}
