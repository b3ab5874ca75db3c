/*
 * Changes settings on the Desktop tab and checks their effect on the home screen, plus the
 * taskbar-icon screen that tab opens. Each test changes settings in SetPreferenceActivity, then
 * calls Flow.backHome to pause and resume home before inspecting home's views. openRecentApps
 * reopens the start drawer and lays out recentlyUsedApps so its adapter and span count reflect the
 * latest settings.
 */
package com.jaldavia.ubuntulauncher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.jaldavia.ubuntulauncher.Home;
import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.MyAdmin;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.preffragments.CustomiseTaskBarIcons;
import com.jaldavia.ubuntulauncher.ui.LauncherActivity;
import com.jaldavia.ubuntulauncher.ui.SetPreferenceActivity;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Job 5: the Desktop tab, its effect seen on the home screen, and the taskbar-icon screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class DesktopTabTest {

    @Test
    public void gridDialogsSetTheDesktopGridAndTheRecentAppsColumns() {
        ActivityController<LauncherActivity> home = Home.start();
        SetPreferenceActivity tabs = Flow.tab(home.get(), R.id.desktoplayout).get();

        Flow.onTab(tabs, R.id.desktopLayoutDesktopGrid).performClick();
        ShadowLooper.idleMainLooper();
        Dialog grid = ShadowDialog.getLatestDialog();
        // The grid preview starts at 5x8 = 40 cells. After choosing 4 rows and 6 columns, home is
        // expected to show 4x6 = 24 cells with span count 4.
        assertEquals(5 * 8, Flow.dialogList(R.id.gridSimulatedRV).getAdapter().getItemCount());
        ((NumberPicker) grid.findViewById(R.id.rowSelectorPortrait)).setValue(4);
        ((NumberPicker) grid.findViewById(R.id.columnSelectorPortrait)).setValue(6);
        grid.findViewById(R.id.doneBtn).performClick();
        assertEquals("App drawer grid changed.", ShadowToast.getTextOfLatestToast());

        Flow.onTab(tabs, R.id.recentAppsDrawerAppGrid).performClick();
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.portraitRows)).setValue(3);
        ShadowDialog.getLatestDialog().findViewById(R.id.doneBtn).performClick();

        Flow.backHome(home);
        RecyclerView desktop = home.get().findViewById(R.id.MyPCRecyclerView);
        assertEquals(4 * 6, desktop.getAdapter().getItemCount());
        assertEquals(4, ((GridLayoutManager) desktop.getLayoutManager()).getSpanCount());
        RecyclerView recents = openRecentApps(home.get());
        assertEquals(3, ((GridLayoutManager) recents.getLayoutManager()).getSpanCount());
    }

    @Test
    public void switchesHideTheBarsLetIconsDragSleepOnLongPressAndClearRecents() {
        Home.installApp("com.example.mail", "Mail");
        ActivityController<LauncherActivity> home = Home.start();
        home.get().findViewById(R.id.startBtn).performClick();
        ShadowLooper.idleMainLooper();
        // Launching Mail from the start menu gives exactly one recent entry, which the
        // clearRecentApps row later empties.
        Flow.row((RecyclerView) home.get().findViewById(R.id.appsRecyclerView), R.id.startMenuAppLabel, "Mail").performClick();
        assertEquals(1, openRecentApps(home.get()).getAdapter().getItemCount());

        SetPreferenceActivity tabs = Flow.tab(home.get(), R.id.desktoplayout).get();
        // Each switch is tapped once, so each setting flips from its default; the order does not
        // matter to the checks that follow.
        for (int row : new int[]{R.id.desktopLayoutHidestatusbar, R.id.desktopLayoutHidenavigationbar,
                R.id.desktopLayoutEnableDraggingDesktop, R.id.doubeltapToSleep, R.id.clearRecentApps}) {
            Flow.onTab(tabs, row).performClick();
        }
        Flow.backHome(home);

        // Status bar now hidden, navigation bar shown.
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, home.get().getWindow().getDecorView().getSystemUiVisibility());
        assertEquals(0, openRecentApps(home.get()).getAdapter().getItemCount());

        // A long press on a desktop icon now starts dragging it and, with device admin, locks the screen.
        shadowOf((DevicePolicyManager) home.get().getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(new ComponentName(home.get(), MyAdmin.class));
        RecyclerView desktop = home.get().findViewById(R.id.MyPCRecyclerView);
        View icon = desktop.getChildAt(0);
        long down = SystemClock.uptimeMillis();
        // Sends only ACTION_DOWN, 5 px inside the first icon, then advances the looper by 2 s so
        // the press counts as long. The icon is then expected to go INVISIBLE while dragging, and
        // the device to lock because admin is active.
        desktop.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, icon.getX() + 5, icon.getY() + 5, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, icon.getVisibility());
        assertTrue(((KeyguardManager) home.get().getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked());
    }

    private static RecyclerView openRecentApps(LauncherActivity home) {
        DrawerLayout drawers = home.findViewById(R.id.drawer_layout);
        // Closing first, without animation, makes the open a fresh one. laidOut is needed so the
        // list has an adapter state and layout manager to read.
        drawers.closeDrawer(Gravity.START, false);
        drawers.openDrawer(Gravity.START, false);
        return Flow.laidOut((RecyclerView) home.findViewById(R.id.recentlyUsedApps));
    }

    @Test
    public void taskbarIconsRowOpensTheScreenWhoseSeekBarsStoreAndRespaceThePreview() {
        SetPreferenceActivity tabs = Flow.tab(Home.start().get(), R.id.desktoplayout).get();
        Flow.onTab(tabs, R.id.taskbarIconsLayout).performClick();
        CustomiseTaskBarIcons activity = Flow.follow(tabs, CustomiseTaskBarIcons.class).get();
        // Sizes are stored in dp and applied as (int)(dp * density + 0.5f). At density 1.5 that
        // gives 8 dp to 12 px, 20 dp to 30 px, and 6 dp to 9.5 then 9 px.
        float density = activity.getResources().getDisplayMetrics().density;
        ImageView start = activity.findViewById(R.id.startBtn);
        assertEquals((int) (8 * density + 0.5f), start.getPaddingLeft());

        ((SeekBar) activity.findViewById(R.id.iconSizeSeekbar)).setProgress(20);
        ((SeekBar) activity.findViewById(R.id.iconMarginSeekbar)).setProgress(6);

        // Seek bar progress is stored as-is under these keys; the defaults 8 and 0 apply only when
        // nothing is stored.
        assertEquals(20, PreferenceHelper.getInt(activity, "taskbarIconPadding", 8));
        assertEquals(6, PreferenceHelper.getInt(activity, "taskbarIconMargin", 0));
        assertEquals((int) (20 * density + 0.5f), start.getPaddingTop());
        assertEquals((int) (6 * density + 0.5f), ((LinearLayout.LayoutParams) start.getLayoutParams()).topMargin);
        // The margin applies to startBtn, but batteryIntent1 keeps a top margin of 0.
        ImageView battery = activity.findViewById(R.id.batteryIntent1);
        assertEquals(0, ((LinearLayout.LayoutParams) battery.getLayoutParams()).topMargin);
    }
}
